/*
 * Stand-in for the host application: the program's version.
 */
package com.st.microxplorer.maingui;

public class About {
	public static String getVersion() {
		return "6.12.0";
	}
}
