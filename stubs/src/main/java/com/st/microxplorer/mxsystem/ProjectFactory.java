/*
 * Stand-in for the host application: a project loaded beside the current one (for comparison),
 * with its own key=value map and Mcu.
 */
package com.st.microxplorer.mxsystem;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.McuDatabase;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ProjectFactory {
	private String mxCubeVersion = "";
	private String mxDataBaseVersion = "";
	private Properties project = new Properties();
	private Mcu mcu = Mcu.empty();
	private String path;

	public void setMxCubeVersion(String version) {
		mxCubeVersion = version;
	}

	public void setMxDataBaseVersion(String version) {
		mxDataBaseVersion = version;
	}

	public String getMxCubeVersion() {
		return mxCubeVersion;
	}

	public String getMxDataBaseVersion() {
		return mxDataBaseVersion;
	}

	/** Reads the project file; false when it is not a readable project of a known MCU. */
	public boolean startLoadConfig(String filePath) {
		Properties loaded = new Properties();
		try (InputStream in = new FileInputStream(filePath)) {
			loaded.load(in);
		} catch (IOException | IllegalArgumentException e) {
			return false;
		}
		Properties entry = McuDatabase.getMcu(loaded.getProperty("Mcu.Name", loaded.getProperty("Mcu.CPN")));
		if (entry == null) {
			return false;
		}
		project = loaded;
		mcu = new Mcu(entry, project);
		path = filePath;
		return true;
	}

	public Properties getProperties() {
		return project;
	}

	public Mcu getMcu() {
		return mcu;
	}

	public String getPath() {
		return path;
	}
}
