/*
 * Stand-in for the host application: the project's LPBAM configurations. The stand-in MCUs have
 * none.
 */
package com.st.microxplorer.mxsystem;

import java.util.LinkedList;

public class LPBAMProjectConfigurator {
	public LinkedList<String> getLPBAMConfigurations() {
		return new LinkedList<>();
	}

	public String getActiveConfig() {
		return "";
	}
}
