package com.st.microxplorer.plugins.projectmanager.util;

import java.io.File;
import java.util.List;

/**
 * Runs the trusted package creator on a configuration file.
 */
public class TrustedPackageCreatorRunner {
	private int m_iCompletionCode = 0;

	public boolean execute(List<File> images, File configFile, boolean wait) {
		return false;
	}

	public int getCompletionCode() {
		return m_iCompletionCode;
	}
}
