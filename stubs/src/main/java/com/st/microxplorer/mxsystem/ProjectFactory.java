/*
 * Stand-in for the host application: a project loaded beside the current one (for comparison),
 * with its own key=value map and Mcu. The caller sets the tool and database versions first.
 */
package com.st.microxplorer.mxsystem;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.McuDatabase;

import java.io.IOException;
import java.util.Properties;

public class ProjectFactory {
	private String mxCubeVersion = "";
	private String mxDataBaseVersion = "";
	private Properties project = new Properties();
	private Mcu mcu = Mcu.empty();

	public void setMxCubeVersion(String version) {
		mxCubeVersion = version;
	}

	public void setMxDataBaseVersion(String version) {
		mxDataBaseVersion = version;
	}

	/**
	 * Reads the project file in place of the one loaded before; false, leaving no project, when it
	 * is not a readable project of a known MCU.
	 */
	public boolean startLoadConfig(String filePath) {
		project = new Properties();
		mcu = Mcu.empty();
		Properties loaded;
		try {
			loaded = MxSystem.readProjectFile(filePath);
		} catch (IOException | IllegalArgumentException e) {
			return false;
		}
		Properties entry = McuDatabase.getMcu(loaded);
		if (entry == null) {
			return false;
		}
		project = loaded;
		mcu = new Mcu(entry, project);
		return true;
	}

	public Properties getProperties() {
		return project;
	}

	public Mcu getMcu() {
		return mcu;
	}
}
