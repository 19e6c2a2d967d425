/*
 * Stand-in for the host application: a peripheral or middleware of the MCU. Its parameters are
 * the project's "<IP>.<parameter>" keys; its modes the comma-separated "<IP>.Mode" key.
 */
package com.st.microxplorer.mcu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

public class IP {
	private final String name;
	private final boolean used;
	private final Properties project;

	public IP(String name, boolean used, Properties project) {
		this.name = name;
		this.used = used;
		this.project = project;
	}

	public String getName() {
		return name;
	}

	public boolean isUsed() {
		return used;
	}

	public String getParameterValue(String parameter, Object context) {
		return project.getProperty(name + "." + parameter);
	}

	public Collection<Mode> getModesSet() {
		List<Mode> modes = new ArrayList<>();
		for (String m : project.getProperty(name + ".Mode", "").split(",")) {
			if (!m.isBlank()) {
				modes.add(new Mode(m.trim()));
			}
		}
		return modes;
	}
}
