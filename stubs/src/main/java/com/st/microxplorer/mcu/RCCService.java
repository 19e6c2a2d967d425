/*
 * Stand-in for the host application: the clock tree. A parameter is the project's "RCC.<name>"
 * key, else the MCU database's "RCC.<name>" entry.
 */
package com.st.microxplorer.mcu;

import java.util.Properties;

public class RCCService {
	private final Properties project;
	private final Properties database;

	public RCCService(Properties project, Properties database) {
		this.project = project;
		this.database = database;
	}

	public String getParameterValue(String parameter, Object context) {
		return project.getProperty("RCC." + parameter, database.getProperty("RCC." + parameter));
	}
}
