/*
 * Builds the build files for one project configuration as plain text and writes them to disk. The
 * toolchain name is read from the settings once, at construction, and chooses every branch:
 * getProjectFolder gives where the files go, and generate writes a linker file and then the
 * project file. The linker file is built from memory-region attribute strings, which regions
 * parses and linkerScript places. The project file is built by appending to one StringBuilder
 * through the list, cmakeList, group, externalGroup and element helpers. installPatch copies files
 * on its own, using only the project settings.
 */
package com.st.microxplorer.plugins.projectmanager.model;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.engine.ProjectConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Writes the project files of the selected toolchain: for each project configuration its project
 * file (Makefile, CMakeLists.txt, or the IDE's project file listing groups, files, include paths,
 * defines and linker file) and its linker file, from the configuration's memory regions.
 */
public class ToolchainGenerator implements EngineConstants {
	static final Logger log = LogManager.getLogger(ToolchainGenerator.class);
	/**
	 * Captures each name="value" pair of a memory string. For example, name="FLASH" access="rx"
	 * start="0x08000000" size="524288" gives four pairs; a value holding a double quote would end
	 * its match early.
	 */
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private final ProjectSettings m_clProjectSettings;
	/**
	 * Later calls to setTargetToolchain on the settings do not change this instance.
	 */
	private final String m_sToolchain;

	public ToolchainGenerator(ProjectSettings settings) {
		m_clProjectSettings = settings;
		m_sToolchain = settings.getTargetToolchain();
	}

	/** The index of the toolchain in AllSupported_IDEListCte (first entry it contains), else -1. */
	public int getIdeIndex() {
		// Matching is by substring and in array order, so the first entry contained in the name
		// wins even when a later entry would match more closely.
		for (int i = 0; i < AllSupported_IDEListCte.length; i++) {
			if (m_sToolchain.contains(AllSupported_IDEListCte[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The folder of the project file: the IDE's folder for EWARM and MDK-ARM (unless generated
	 * under the project's root), then the context's.
	 */
	public File getProjectFolder(String sProjectPath, String sContextFolder) {
		File folder = new File(sProjectPath);
		// EWARM is found anywhere in the name but MDK-ARM only at its start, the same tests
		// ProjectSettings.defaultToolchainVersion uses. For example, path "/p", toolchain "EWARM
		// V9.20" and context "CM4" give /p/EWARM/CM4.
		if ((m_sToolchain.contains("EWARM") || m_sToolchain.startsWith("MDK-ARM")) && !m_clProjectSettings.isGeneratingUnderRoot()) {
			folder = new File(folder, m_sToolchain.contains("EWARM") ? "EWARM" : "MDK-ARM");
		}
		return sContextFolder.isEmpty() ? folder : new File(folder, sContextFolder);
	}

	/**
	 * Writes the configuration's linker file(s) and project file in the folder.
	 *
	 * @param clLinkerFiles the linker file names (the first one is used)
	 * @param clMemories    the memory regions, as attribute strings (name, access, start, size)
	 */
	public File generate(ProjectConfig clConfig, File clFolder, List<String> clLinkerFiles, List<String> clMemories)
			throws IOException {
		// Creates the folder before any file is written; write also creates each file's parent.
		clFolder.mkdirs();
		// With no linker file name, no linker file is written, but the project file still names an
		// empty linker.
		String sLinker = clLinkerFiles.isEmpty() ? "" : clLinkerFiles.get(0);
		if (!sLinker.isEmpty()) {
			write(new File(clFolder, sLinker), linkerScript(sLinker, clConfig, clMemories));
		}
		// The system file joins the driver list, so it is listed with the sources in Makefile and
		// CMake output and under Drivers in the XML output.
		List<String> clDrivers = clConfig.getM_sHalSourceFilesNameList();
		if (!clConfig.getM_sSystemFilePath().isEmpty()) {
			clDrivers.add(clConfig.getM_sSystemFilePath());
		}
		// A new list, so adding drivers and the startup file does not touch the configuration's
		// own source list. Sources come in order: generated ones, then drivers, then startup.
		List<String> clSources = new ArrayList<String>(clConfig.getM_sMxSourceFilesNameList());
		clSources.addAll(clDrivers);
		if (!clConfig.getM_sStartupFilePath().isEmpty()) {
			clSources.add(clConfig.getM_sStartupFilePath());
		}
		List<String> clIncludes = new ArrayList<String>(clConfig.getM_sMxIncludePathNameList());
		clIncludes.addAll(clConfig.getM_sHalIncludePathList());
		List<String> clDefines = clConfig.getM_sCdefinesList();
		String sName = m_clProjectSettings.getProjectName();
		// Turns the core name into a GCC -mcpu value; for example, "ARM Cortex-M4" becomes
		// "cortex-m4".
		String sCpu = clConfig.getCore().replace("ARM Cortex-", "cortex-").toLowerCase();
		StringBuilder sb = new StringBuilder();
		File clFile;
		// Makefile and CMake need an exact name; any other toolchain falls through to the XML
		// project file.
		if (m_sToolchain.equals("Makefile")) {
			clFile = new File(clFolder, "Makefile");
			sb.append("# Makefile of ").append(sName).append(" for ").append(MxSystem.getMxMcu().getName()).append("\n\n");
			sb.append("TARGET = ").append(sName).append("\nBUILD_DIR = build\n");
			// Sources are split by extension; a file that ends in none of .c, .s or .a is left out
			// of the Makefile.
			list(sb, "C_SOURCES", "", filter(clSources, ".c"));
			list(sb, "ASM_SOURCES", "", filter(clSources, ".s"));
			list(sb, "LIBS", "", filter(clSources, ".a"));
			list(sb, "C_DEFS", "-D", clDefines);
			list(sb, "C_INCLUDES", "-I", clIncludes);
			sb.append("LDSCRIPT = ").append(sLinker).append("\n\n");
			sb.append("PREFIX = arm-none-eabi-\nCC = $(PREFIX)gcc\nAS = $(PREFIX)gcc -x assembler-with-cpp\n");
			sb.append("MCU = -mcpu=").append(sCpu).append(" -mthumb\n");
			sb.append("CFLAGS = $(MCU) $(C_DEFS) $(C_INCLUDES) -Og -Wall\n");
			sb.append("LDFLAGS = $(MCU) -specs=nano.specs -T$(LDSCRIPT) $(LIBS) -Wl,--gc-sections\n\n");
			// Object files go flat into BUILD_DIR by base name; the vpath lines let make find each
			// source again from that base name.
			sb.append("OBJECTS = $(addprefix $(BUILD_DIR)/,$(notdir $(C_SOURCES:.c=.o) $(ASM_SOURCES:.s=.o)))\n");
			sb.append("vpath %.c $(sort $(dir $(C_SOURCES)))\nvpath %.s $(sort $(dir $(ASM_SOURCES)))\n\n");
			sb.append("all: $(BUILD_DIR)/$(TARGET).elf\n\n");
			sb.append("$(BUILD_DIR)/%.o: %.c | $(BUILD_DIR)\n\t$(CC) -c $(CFLAGS) $< -o $@\n\n");
			sb.append("$(BUILD_DIR)/%.o: %.s | $(BUILD_DIR)\n\t$(AS) -c $(CFLAGS) $< -o $@\n\n");
			sb.append("$(BUILD_DIR)/$(TARGET).elf: $(OBJECTS)\n\t$(CC) $(OBJECTS) $(LDFLAGS) -o $@\n\n");
			sb.append("$(BUILD_DIR):\n\tmkdir $@\n\nclean:\n\t-rm -fR $(BUILD_DIR)\n");
		} else if (m_sToolchain.equals("CMake")) {
			clFile = new File(clFolder, "CMakeLists.txt");
			// Clang changes both the compiler and the flags, adding an explicit --target for the
			// bare-metal ARM triple.
			boolean bClang = m_clProjectSettings.getCompilerLinker().equals("Clang");
			sb.append("cmake_minimum_required(VERSION 3.22)\n\n");
			sb.append("set(CMAKE_SYSTEM_NAME Generic)\nset(CMAKE_SYSTEM_PROCESSOR arm)\n");
			sb.append("set(CMAKE_C_COMPILER ").append(bClang ? "clang" : "arm-none-eabi-gcc").append(")\n");
			sb.append("set(CMAKE_ASM_COMPILER ${CMAKE_C_COMPILER})\nset(CMAKE_TRY_COMPILE_TARGET_TYPE STATIC_LIBRARY)\n");
			sb.append("set(MCU_FLAGS ").append(bClang ? "--target=arm-none-eabi " : "").append("-mcpu=").append(sCpu)
					.append(" -mthumb)\n\n");
			sb.append("project(").append(sName).append(" C ASM)\n\n");
			sb.append("add_executable(${PROJECT_NAME}\n");
			cmakeList(sb, clSources);
			sb.append("target_include_directories(${PROJECT_NAME} PRIVATE\n");
			cmakeList(sb, clIncludes);
			sb.append("target_compile_definitions(${PROJECT_NAME} PRIVATE\n");
			cmakeList(sb, clDefines);
			sb.append("target_compile_options(${PROJECT_NAME} PRIVATE ${MCU_FLAGS})\n");
			sb.append("target_link_options(${PROJECT_NAME} PRIVATE ${MCU_FLAGS} -T${CMAKE_CURRENT_SOURCE_DIR}/")
					.append(sLinker).append(" -Wl,--gc-sections)\n");
		} else {
			// For example, name "demo" gives Project.ewp for EWARM, demo.uvprojx for MDK-ARM,
			// demo.gpdsc for GPDSC, and .cproject for anything else.
			clFile = new File(clFolder, m_sToolchain.contains("EWARM") ? "Project.ewp"
					: m_sToolchain.startsWith("MDK-ARM") ? sName + ".uvprojx"
							: m_sToolchain.contains("GPDSC") ? sName + ".gpdsc" : ".cproject");
			sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<project name=\"").append(xml(sName))
					.append("\" toolchain=\"").append(xml(m_sToolchain)).append("\" device=\"")
					.append(MxSystem.getMxMcu().getName()).append("\" configuration=\"").append(xml(clConfig.getConfigName()))
					.append("\" core=\"").append(clConfig.getCore()).append("\">\n");
			group(sb, "Application/User", clConfig.getM_sMxSourceFilesNameList());
			// External source files are taken out of Drivers so they appear only in their external
			// groups below.
			clDrivers.removeAll(clConfig.getExternalSourceFileNameList());
			group(sb, "Drivers", clDrivers);
			if (!clConfig.getM_sStartupFilePath().isEmpty()) {
				group(sb, "Application/Startup", List.of(clConfig.getM_sStartupFilePath()));
			}
			// Each external group is written with its sub-groups nested, one indent level deeper
			// per level.
			for (Group clGroup : clConfig.getClExternalGroupList()) {
				externalGroup(sb, clGroup, "  ");
			}
			element(sb, "includePath", clIncludes);
			element(sb, "define", clDefines);
			element(sb, "linkerFile", List.of(sLinker));
			element(sb, "heapSize", List.of(clConfig.getHeapSize()));
			element(sb, "stackSize", List.of(clConfig.getStackSize()));
			sb.append("</project>\n");
		}
		write(clFile, sb.toString());
		return clFile;
	}

	/** The regions as name -> [access, start, size]. */
	private static Map<String, String[]> regions(List<String> clMemories) {
		// Insertion order keeps the memory list's order, which linkerScript relies on to pick the
		// first matching region. A repeated name replaces the earlier value but keeps the earlier
		// position.
		Map<String, String[]> clRegions = new LinkedHashMap<String, String[]>();
		for (String sMemory : clMemories) {
			Map<String, String> clAttributes = new LinkedHashMap<String, String>();
			Matcher m = ATTRIBUTE.matcher(sMemory);
			while (m.find()) {
				clAttributes.put(m.group(1), m.group(2));
			}
			// A memory string with no access attribute is taken as "rw"; a missing start or size
			// stays null.
			clRegions.put(clAttributes.get("name"), new String[] { clAttributes.getOrDefault("access", "rw"),
					clAttributes.get("start"), clAttributes.get("size") });
		}
		return clRegions;
	}

	/**
	 * The linker file for its format (.ld, .icf, .sct): the regions, with code in the first
	 * read-only executable region and data, heap and stack in the first writable one.
	 */
	private static String linkerScript(String sLinker, ProjectConfig clConfig, List<String> clMemories) {
		Map<String, String[]> clRegions = regions(clMemories);
		String sCode = null;
		String sData = null;
		for (Map.Entry<String, String[]> e : clRegions.entrySet()) {
			// Code needs execute access without write access, so "rx" qualifies but "xrw" does
			// not. Any region with write access, "xrw" included, can hold data.
			if (sCode == null && e.getValue()[0].contains("x") && !e.getValue()[0].contains("w")) {
				sCode = e.getKey();
			}
			if (sData == null && e.getValue()[0].contains("w")) {
				sData = e.getKey();
			}
		}
		// When no region matches a role, the first region takes that role; with no regions at all,
		// the name "RAM" is used even though no such region is defined.
		String sFirst = clRegions.isEmpty() ? "RAM" : clRegions.keySet().iterator().next();
		sCode = sCode == null ? sFirst : sCode;
		sData = sData == null ? sFirst : sData;
		StringBuilder sb = new StringBuilder();
		if (sLinker.endsWith(".icf")) {
			for (Map.Entry<String, String[]> e : clRegions.entrySet()) {
				// Start is read with Long.decode, so hex works, but size goes through
				// Long.parseLong and must be decimal. For example, start 0x20000000 and size
				// 131072 give an end of 0x2001ffff.
				long lStart = Long.decode(e.getValue()[1]);
				sb.append("define symbol __ICFEDIT_region_").append(e.getKey()).append("_start__ = ").append(e.getValue()[1])
						.append(";\ndefine symbol __ICFEDIT_region_").append(e.getKey()).append("_end__ = ")
						.append(String.format("0x%08x", lStart + Long.parseLong(e.getValue()[2]) - 1)).append(";\n");
			}
			sb.append("define symbol __ICFEDIT_size_cstack__ = ").append(clConfig.getStackSize()).append(";\n");
			sb.append("define symbol __ICFEDIT_size_heap__ = ").append(clConfig.getHeapSize()).append(";\n");
			sb.append("define memory mem with size = 4G;\n");
			for (String sRegion : clRegions.keySet()) {
				sb.append("define region ").append(sRegion).append("_region = mem:[from __ICFEDIT_region_").append(sRegion)
						.append("_start__ to __ICFEDIT_region_").append(sRegion).append("_end__];\n");
			}
			sb.append("define block CSTACK with alignment = 8, size = __ICFEDIT_size_cstack__ { };\n");
			sb.append("define block HEAP with alignment = 8, size = __ICFEDIT_size_heap__ { };\n");
			sb.append("initialize by copy { readwrite };\n");
			sb.append("place at address mem:__ICFEDIT_region_").append(sCode).append("_start__ { readonly section .intvec };\n");
			sb.append("place in ").append(sCode).append("_region { readonly };\n");
			sb.append("place in ").append(sData).append("_region { readwrite, block CSTACK, block HEAP };\n");
		} else if (sLinker.endsWith(".sct")) {
			// The scatter file describes only the code and data regions. A role name that is not
			// in the map, such as the "RAM" fallback, gets a region at 0x0 with size 0.
			String[] clCode = clRegions.getOrDefault(sCode, new String[] { "rx", "0x0", "0" });
			String[] clData = clRegions.getOrDefault(sData, new String[] { "rw", "0x0", "0" });
			sb.append("LR_IROM1 ").append(clCode[1]).append(' ').append(clCode[2]).append(" {\n");
			sb.append("  ER_IROM1 ").append(clCode[1]).append(' ').append(clCode[2])
					.append(" {\n    *.o (RESET, +First)\n    *(InRoot$$Sections)\n    .ANY (+RO)\n  }\n");
			sb.append("  RW_IRAM1 ").append(clData[1]).append(' ').append(clData[2]).append(" {\n    .ANY (+RW +ZI)\n  }\n}\n");
		} else {
			sb.append("ENTRY(Reset_Handler)\n\n");
			// The initial stack pointer is the end of the data region.
			sb.append("_estack = ORIGIN(").append(sData).append(") + LENGTH(").append(sData).append(");\n");
			sb.append("_Min_Heap_Size = ").append(clConfig.getHeapSize()).append(";\n");
			sb.append("_Min_Stack_Size = ").append(clConfig.getStackSize()).append(";\n\nMEMORY\n{\n");
			for (Map.Entry<String, String[]> e : clRegions.entrySet()) {
				sb.append("  ").append(e.getKey()).append(" (").append(e.getValue()[0]).append(") : ORIGIN = ")
						.append(e.getValue()[1]).append(", LENGTH = ").append(e.getValue()[2]).append("\n");
			}
			sb.append("}\n\nSECTIONS\n{\n");
			sb.append("  .isr_vector : { . = ALIGN(4); KEEP(*(.isr_vector)) . = ALIGN(4); } >").append(sCode).append("\n");
			sb.append("  .text : { *(.text*) *(.rodata*) . = ALIGN(4); _etext = .; } >").append(sCode).append("\n");
			sb.append("  _sidata = LOADADDR(.data);\n");
			// .data runs from the data region but is loaded in the code region; _sidata marks
			// where it is loaded.
			sb.append("  .data : { _sdata = .; *(.data*) . = ALIGN(4); _edata = .; } >").append(sData).append(" AT> ")
					.append(sCode).append("\n");
			sb.append("  .bss : { _sbss = .; *(.bss*) *(COMMON) . = ALIGN(4); _ebss = .; } >").append(sData).append("\n");
			sb.append("  ._user_heap_stack : { . = ALIGN(8); . = . + _Min_Heap_Size; . = . + _Min_Stack_Size; . = ALIGN(8); } >")
					.append(sData).append("\n}\n");
		}
		return sb.toString();
	}

	private static List<String> filter(List<String> clFiles, String sExtension) {
		List<String> clResult = new ArrayList<String>();
		for (String sFile : clFiles) {
			// Quotes are removed and case is ignored only for the test; the file is added
			// unchanged, so "main.C" counts as a .c file.
			if (sFile.replace("\"", "").toLowerCase().endsWith(sExtension)) {
				clResult.add(sFile);
			}
		}
		return clResult;
	}

	private static void list(StringBuilder sb, String sVariable, String sPrefix, List<String> clValues) {
		sb.append(sVariable).append(" =");
		for (String sValue : clValues) {
			// Each value goes on its own continued line with its flag prefix (-D or -I), and
			// backslashes become forward slashes for make.
			sb.append(" \\\n").append(sPrefix).append(sValue.replace("\\", "/"));
		}
		sb.append("\n\n");
	}

	private static void cmakeList(StringBuilder sb, List<String> clValues) {
		for (String sValue : clValues) {
			sb.append("    ").append(sValue.replace("\\", "/")).append("\n");
		}
		// Closes the CMake command whose opening line the caller has already appended.
		sb.append(")\n\n");
	}

	private static void group(StringBuilder sb, String sName, List<String> clFiles) {
		sb.append("  <group name=\"").append(xml(sName)).append("\">\n");
		for (String sFile : clFiles) {
			sb.append("    <file>").append(xml(sFile)).append("</file>\n");
		}
		sb.append("  </group>\n");
	}

	private static void externalGroup(StringBuilder sb, Group clGroup, String sIndent) {
		sb.append(sIndent).append("<group name=\"").append(xml(clGroup.getName())).append("\">\n");
		for (String sFile : clGroup.getM_sSourceFilesNameList()) {
			sb.append(sIndent).append("  <file>").append(xml(sFile)).append("</file>\n");
		}
		for (Group clSub : clGroup.getSubGroups()) {
			externalGroup(sb, clSub, sIndent + "  ");
		}
		sb.append(sIndent).append("</group>\n");
	}

	/**
	 * Writes one element per value, so an empty list writes nothing.
	 */
	private static void element(StringBuilder sb, String sName, List<String> clValues) {
		for (String sValue : clValues) {
			sb.append("  <").append(sName).append('>').append(xml(sValue)).append("</").append(sName).append(">\n");
		}
	}

	private static String xml(String s) {
		// The ampersand is escaped first so the entities added after it are not escaped again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void write(File clFile, String sText) throws IOException {
		clFile.getParentFile().mkdirs();
		// Replaces any existing file of that name.
		Files.writeString(clFile.toPath(), sText, StandardCharsets.UTF_8);
	}

	/**
	 * Installs a toolchain patch: copies the file or folder into the toolchain's location (the
	 * project folder when none is set).
	 */
	public void installPatch(String sPatchPath) {
		File clPatch = new File(sPatchPath);
		String sLocation = m_clProjectSettings.getToolChainLocation();
		// With no toolchain location set, the project folder is the target.
		File clTarget = new File(sLocation.isEmpty() ? m_clProjectSettings.getProjectPath() : sLocation);
		try {
			if (clPatch.isDirectory()) {
				// A folder's contents are merged into the target; a single file is copied into it.
				// A failed copy is logged, not thrown, so the caller cannot tell it failed.
				FileUtils.copyDirectory(clPatch, clTarget);
			} else {
				FileUtils.copyFileToDirectory(clPatch, clTarget);
			}
		} catch (IOException e) {
			log.error("Patch not installed", e);
		}
	}
}
