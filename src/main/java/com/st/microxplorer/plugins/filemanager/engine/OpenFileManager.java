package com.st.microxplorer.plugins.filemanager.engine;

import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.stobjects.STFileView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Picks the project file to open, and keeps the backup file of the current one: a copy of its
 * .ioc file beside it, with ".bak" added to its name.
 */
public class OpenFileManager implements EngineConstants {
	private static final Logger log = LogManager.getLogger(OpenFileManager.class.getName());

	/** The project file loaded last: its backup file stays until that project is closed. */
	private Path m_clLoadedFile;

	/** The project file being loaded, once MxSystem has closed the previous project. */
	public void setLoadedFile(String sPathFileName) {
		m_clLoadedFile = Path.of(sPathFileName).toAbsolutePath();
	}

	/**
	 * The chooser of the project file to load, opened at the last project loaded or saved.
	 *
	 * @return the chosen file, or null when the user cancels
	 */
	public String chooseConfiguration() {
		return chooseConfiguration("Load Project");
	}

	/** The chooser of project files, with that title. */
	public String chooseConfiguration(String sTitle) {
		JFileChooser clFileChooser = new JFileChooser();
		clFileChooser.setFileView(new STFileView());
		clFileChooser.setDialogTitle(sTitle);
		clFileChooser.setFileFilter(new FileNameExtensionFilter("Project Files (*" + ProjectExtensionCte + ")", "ioc"));
		clFileChooser.setSelectedFile(new File(ToolPreferences.getPreferencesAccessor().readString("FileManager.FilePathName", "")));
		if (clFileChooser.showOpenDialog(MicroXplorer.getIMainFrame().getRootFrame()) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return clFileChooser.getSelectedFile().getPath();
	}

	/** Copies the loaded project's file, if it has one, to its backup file. */
	public void createBackupFile() {
		Path clIoc = m_clLoadedFile;
		if (clIoc != null && Files.isRegularFile(clIoc)) {
			try {
				Files.copy(clIoc, backupFile(clIoc), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				log.error("Backup of " + clIoc + " failed", e);
			}
		}
	}

	/** Deletes the loaded project's backup file, if there is one. */
	public void deleteBackupFile() {
		Path clIoc = m_clLoadedFile;
		m_clLoadedFile = null;
		if (clIoc != null) {
			try {
				Files.deleteIfExists(backupFile(clIoc));
			} catch (IOException e) {
				log.error("Backup of " + clIoc + " not deleted", e);
			}
		}
	}

	private static Path backupFile(Path clIoc) {
		return clIoc.resolveSibling(clIoc.getFileName() + ".bak");
	}
}
