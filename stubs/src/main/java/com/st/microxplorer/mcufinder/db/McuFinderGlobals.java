/*
 * Stand-in for the host application: the MCU finder's state. Mode 2 is the pin-to-pin
 * compatibility search, which the stand-in never enters.
 */
package com.st.microxplorer.mcufinder.db;

public class McuFinderGlobals {
	private static int mode = 0;

	public static int getMode() {
		return mode;
	}

}
