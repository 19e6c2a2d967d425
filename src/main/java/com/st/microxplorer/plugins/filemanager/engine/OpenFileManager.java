package com.st.microxplorer.plugins.filemanager.engine;

/**
 * Opens projects, and keeps the backup file of the current one.
 */
public class OpenFileManager implements EngineConstants {

	public void createBackupFile() {
	}

	public void deleteBackupFile() {
	}
}
