package com.st.microxplorer.plugins.projectmanager.util;

/**
 * Tells which operating system the program runs on.
 */
public class OSValidator {
	private static final String OS = System.getProperty("os.name").toLowerCase();

	public static boolean isWindows() {
		return OS.contains("win");
	}

	public static boolean isMac() {
		return OS.contains("mac");
	}
}
