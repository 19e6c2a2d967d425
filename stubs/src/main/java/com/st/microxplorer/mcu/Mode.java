/*
 * Stand-in for the host application: a mode selected on an IP.
 */
package com.st.microxplorer.mcu;

public class Mode {
	private final String name;

	public Mode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
