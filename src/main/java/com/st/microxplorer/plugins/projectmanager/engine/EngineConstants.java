package com.st.microxplorer.plugins.projectmanager.engine;

import java.io.File;

/**
 * Constants of the project manager engine.
 */
public interface EngineConstants {

	/** The platform's file separator. */
	public static final String fileSeparator = File.separator;

	/**
	 * The toolchains a project can be generated for: the names the project generation compares
	 * the target toolchain with. A toolchain argument ("EWARM V9.20") is matched by the first
	 * entry it contains, so an entry that contains another comes first.
	 */
	public static final String[] AllSupported_IDEListCte = { "EWARM", "MDK-ARM", "MDK-GPDSC", "STM32CubeIDE",
			"Makefile", "CMake", "SW4STM32", "TrueSTUDIO", "Other Toolchains (GPDSC)" };

	/** The compilers/linkers the CMake toolchain offers. */
	public static final String[] AllSupported_COMPILER_LINKER_ListCte = { "GCC", "Clang" };
}
