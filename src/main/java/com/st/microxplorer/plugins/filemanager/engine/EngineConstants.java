package com.st.microxplorer.plugins.filemanager.engine;

/**
 * Constants of the file manager engine.
 */
public interface EngineConstants {

	/** The name of a project that has never been saved. */
	public static final String UntitledProjectCte = "Untitled";

	/** The extension of a project file. */
	public static final String ProjectExtensionCte = ".ioc";
}
