/*
 * Stand-in for the host application: one boot path the MCU offers.
 */
package com.st.microxplorer.mcu.bootpath;

public class BootPathDescription {
	private final String internalName;
	private final String longDescription;

	public BootPathDescription(String internalName, String longDescription) {
		this.internalName = internalName;
		this.longDescription = longDescription;
	}

	public String getInternalName() {
		return internalName;
	}

	/** Also the file name of the boot path's diagram. */
	public String getLongDescription() {
		return longDescription;
	}
}
