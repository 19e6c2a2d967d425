/*
 * Stand-in for the host application: an MCU that the pinout-compatible search proposes, to which
 * the current project is exported.
 */
package com.st.microxplorer.pinoutcompatible;

public class ExportMcuInfo {
	private final String mcuName;

	public ExportMcuInfo(String mcuName) {
		this.mcuName = mcuName;
	}

	public String getMcuName() {
		return mcuName;
	}
}
