package com.st.microxplorer.plugins.projectmanager.security;

import com.st.microxplorer.mcu.bootpath.IBootPathService.BootPathType;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

/**
 * Checks the OEMiRoT_Boot binary and that a map.properties file matches it.
 */
public class OEMiRoTBootMatcher {
	private final ProjectSettings m_clProjectSettings;
	private String m_sOemiRotBoot = "";
	private String m_sLastError = "";

	public OEMiRoTBootMatcher(ProjectSettings settings) {
		m_clProjectSettings = settings;
	}

	public boolean isOemiRoTBootBinaryFileExist(String location) {
		return false;
	}

	public String getOemiRotBoot() {
		return m_sOemiRotBoot;
	}

	public boolean isMatching(String mapPropertiesFile, BootPathType type) {
		return false;
	}

	public String getLastError() {
		return m_sLastError;
	}
}
