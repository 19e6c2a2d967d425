/*
 * Stand-in for the host application: an execution context of the MCU (a core, or one side of
 * TrustZone), e.g. "CortexM4" with short name "CM4".
 */
package com.st.microxplorer.mcu;

public class Context {
	private final String name;
	private final String shortName;
	private final boolean secure;

	public Context(String name, String shortName, boolean secure) {
		this.name = name;
		this.shortName = shortName;
		this.secure = secure;
	}

	public String getName() {
		return name;
	}

	public String getLongName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}

	public boolean isSecure() {
		return secure;
	}

	@Override
	public String toString() {
		return name;
	}
}
