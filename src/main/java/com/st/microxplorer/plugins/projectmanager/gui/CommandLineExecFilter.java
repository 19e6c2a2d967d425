/*
 * Swing file-chooser filter that lists folders, so the user can still browse, and files the JVM
 * may execute.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and command-line programs.
 */
public class CommandLineExecFilter extends FileFilter {
	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.canExecute();
	}

	@Override
	public String getDescription() {
		return "Command line executables";
	}
}
