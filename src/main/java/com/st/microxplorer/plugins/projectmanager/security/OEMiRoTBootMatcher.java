package com.st.microxplorer.plugins.projectmanager.security;

import com.st.microxplorer.mcu.bootpath.IBootPathService.BootPathType;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.stream.Stream;

/**
 * Checks the OEMiRoT_Boot project: that it is compiled (it holds a .bin file) and that its
 * map.properties fits the boot path (OEMUROT_ENABLE is 1 when it serves as OEMuRoT, with an ST
 * iRoT or an OEM iRoT before it, and 0 when it is the OEM iRoT alone).
 */
public class OEMiRoTBootMatcher {
	private String m_sOemiRotBoot = "";
	private String m_sLastError = "";

	public OEMiRoTBootMatcher(ProjectSettings settings) {
	}

	/** The OEMiRoT_Boot project at the location holds a .bin file; the location is kept. */
	public boolean isOemiRoTBootBinaryFileExist(String location) {
		m_sOemiRotBoot = location;
		if (location.isEmpty() || !new File(location).isDirectory()) {
			return false;
		}
		try (Stream<Path> files = Files.walk(new File(location).toPath())) {
			return files.anyMatch(p -> Files.isRegularFile(p) && p.getFileName().toString().endsWith(".bin"));
		} catch (IOException e) {
			m_sLastError = e.getMessage();
			return false;
		}
	}

	/** The OEMiRoT_Boot project location last checked. */
	public String getOemiRotBoot() {
		return m_sOemiRotBoot;
	}

	public boolean isMatching(String mapPropertiesFile, BootPathType type) {
		Properties map = new Properties();
		try (InputStream in = new FileInputStream(mapPropertiesFile)) {
			map.load(in);
		} catch (IOException e) {
			m_sLastError = "Cannot read " + mapPropertiesFile;
			return false;
		}
		String expected;
		switch (type) {
		case OEM_IROT:
			expected = "0";
			break;
		case ST_IROT_UROT:
		case OEM_IROT_UROT:
			expected = "1";
			break;
		default:
			return true;
		}
		String value = map.getProperty("OEMUROT_ENABLE", "").trim();
		if (!value.equals(expected)) {
			m_sLastError = "OEMUROT_ENABLE is " + (value.isEmpty() ? "missing" : value) + " in " + mapPropertiesFile
					+ ", " + expected + " expected for " + type;
			return false;
		}
		return true;
	}

	public String getLastError() {
		return m_sLastError;
	}
}
