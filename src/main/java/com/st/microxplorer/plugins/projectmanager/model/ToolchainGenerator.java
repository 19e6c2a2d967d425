package com.st.microxplorer.plugins.projectmanager.model;

/**
 * Writes the project files of the selected toolchain.
 */
public class ToolchainGenerator {
	public void installPatch(String sPatchPath) {
	}
}
