/*
 * Stand-in for the host application: the low-power background autonomous mode (LPBAM) service.
 * The stand-in MCUs have no LPBAM configuration; the active one is only remembered.
 */
package com.st.microxplorer.mcu.lpbam;

public class ILPBAMService {
	private String activeConfiguration = "";

	public void setActiveConfiguration(String configuration, boolean notify) {
		activeConfiguration = configuration;
	}

}
