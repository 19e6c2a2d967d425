package com.st.microxplorer.plugins.filemanager.engine;

import com.st.components.swing.GuiUtils;
import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.McuDatabase;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.pinoutcompatible.ExportMcuInfo;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.filemanager.gui.PinToPinCompatibilityDialog;
import com.st.microxplorer.plugins.filemanager.iocCompare.IocCompareDialog;
import com.st.microxplorer.plugins.filemanager.iocCompare.IocComparePanel;
import com.st.microxplorer.plugins.filemanager.iocCompare.IocCompareSelectorDialog;
import com.st.microxplorer.plugins.projectmanager.ProjectManagerView;
import com.st.microxplorer.util.MXGuiUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The File Manager engine: new, load, save, close, import and compare of projects.
 */
public class MainFileManager implements EngineConstants {

	private final IMainframe m_clMainFrame;
	private final MostRecentFilesMenu m_clRecentProjectsMenu;
	private final SaveFileManager m_clSaveFileManager;
	private final OpenFileManager m_clOpenFileManager;
	private boolean m_bFirstSaveNeeded = false;
	private String m_sCurrentFileName = null;
	private String m_sCurrentPathFileName = null;
	/** The current project exported to a pinout-compatible MCU, until the project changes. */
	private Properties m_clPinoutCompatibleOutput = null;
	/** The compare tool, built with the engine so that its typed commands (cpload, cpexport) exist from the start. */
	private final IocComparePanel m_clIocComparePanel = new IocComparePanel(MicroXplorer.getIMainFrame(), "", false);
	{
		m_clIocComparePanel.CreateUI2(false);
	}

	public MainFileManager(MostRecentFilesMenu clRecentProjectsMenu) throws Exception {
		m_clMainFrame = MicroXplorer.getIMainFrame();
		m_clRecentProjectsMenu = clRecentProjectsMenu;
		m_clSaveFileManager = new SaveFileManager(m_clMainFrame);
		m_clOpenFileManager = new OpenFileManager();
	}

	public OpenFileManager getM_clOpenFileManager() {
		return m_clOpenFileManager;
	}

	/**
	 * Opens a new untitled project for the MCU named by sParam, or for the MCU the user picks in
	 * the MCU database when there is none.
	 */
	public void userNewConfig(String sTitle, String sParam) {
		if (!askSaveModified(sTitle)) {
			return;
		}
		String sMcuName = sParam;
		if (sMcuName == null || sMcuName.isEmpty()) {
			List<String> clMcuNames = McuDatabase.getMcuNames();
			Object clChoice = JOptionPane.showInputDialog(m_clMainFrame.getRootFrame(), "Select the MCU of the new project",
					sTitle, JOptionPane.QUESTION_MESSAGE, null, clMcuNames.toArray(), clMcuNames.get(0));
			if (clChoice == null) {
				return;
			}
			sMcuName = (String) clChoice;
		}
		if (!MxSystem.getMxSystem().startNewConfig(sMcuName)) {
			showError(sTitle, MxSystem.getMxSystem().getError());
			return;
		}
		m_clMainFrame.getMainPanel().resetModified();
	}

	/**
	 * Loads the project file, once a modified current project is saved or given up.
	 *
	 * @return true when the project is loaded
	 */
	public boolean userLoadConfig(String sPathFileName) {
		if (!askSaveModified("Load Project")) {
			return false;
		}
		// The Project Manager checks the file's versions (task 31): a refused or cancelled file is
		// not loaded.
		if (sPathFileName != null && !(boolean) PluginManage.getPlugin("Project Manager").getSpecificTask(31, sPathFileName)) {
			return false;
		}
		return loadConfig(sPathFileName);
	}

	/**
	 * MxSystem reads the file, then every plugin takes its settings; the file becomes the current
	 * and the most recent one.
	 */
	private boolean loadConfig(String sPathFileName) {
		if (sPathFileName == null || !MxSystem.getMxSystem().startLoadConfig(sPathFileName)) {
			showError("Load Project", sPathFileName == null ? "No project file" : MxSystem.getMxSystem().getError());
			return false;
		}
		m_clOpenFileManager.setLoadedFile(sPathFileName);
		MxSystem.getMxSystem().completeLoadConfig();
		m_clMainFrame.getMainPanel().resetModified();
		setCurrentFile(new File(sPathFileName).getName(), sPathFileName);
		m_bFirstSaveNeeded = false;
		return true;
	}

	private void showError(String sTitle, String sMessage) {
		GuiUtils.showOptionDialog(m_clMainFrame.getRootFrame(), sMessage, sTitle, JOptionPane.DEFAULT_OPTION,
				JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
	}

	/**
	 * Offers to save a modified project before it is replaced or closed.
	 *
	 * @return false when the user cancels, or when the save he asked for failed
	 */
	private boolean askSaveModified(String sTitle) {
		if (!MxSystem.getMxSystem().isConfigLoaded() || !m_clMainFrame.getMainPanel().isModified()) {
			return true;
		}
		int iRet = GuiUtils.showOptionDialog(m_clMainFrame.getRootFrame(),
				"The project " + getCurrentFileName() + " has been modified. Save it?", sTitle,
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, MXGuiUtils.getApplicationIcon());
		return iRet == JOptionPane.NO_OPTION || (iRet == JOptionPane.YES_OPTION && userSaveConfig());
	}

	/** Task 21: the same load as task 2. */
	public boolean userLoadConfig(String sPathFileName, boolean bFlag) {
		return userLoadConfig(sPathFileName);
	}

	/** Loads the project file the user picks. */
	public void userChoiceAndLoadConfig() {
		String sPathFileName = m_clOpenFileManager.chooseConfiguration();
		if (sPathFileName != null) {
			userLoadConfig(sPathFileName);
		}
	}

	/**
	 * Saves the project in its file; a project never saved, or whose settings name another file,
	 * goes through Save As.
	 */
	public boolean userSaveConfig() {
		if (m_bFirstSaveNeeded || m_sCurrentPathFileName == null) {
			return userSaveConfigAs();
		}
		return saved(m_clSaveFileManager.saveConfiguration(m_sCurrentFileName, m_sCurrentPathFileName));
	}

	/** Saves the project where its settings say, or in the folder the user picks. */
	public boolean userSaveConfigAs() {
		return saved(m_clSaveFileManager.saveConfigurationAs());
	}

	/**
	 * Saves the project in the file sPathFileName, named sFileName ("" for the path's file name);
	 * the project's settings take the file's name and folder.
	 */
	public boolean userSaveConfigAs(String sFileName, String sPathFileName) {
		File clFile = new File(sPathFileName).getAbsoluteFile();
		String sName = sFileName.isEmpty() ? clFile.getName() : sFileName;
		Map<String, String> mapProperties = new HashMap<String, String>();
		mapProperties.put("Name", sName.replaceAll("\\.ioc$", ""));
		mapProperties.put("Path", clFile.getParent());
		PluginManage.getPlugin("Project Manager").getSpecificTask(25, mapProperties);
		MxSystem.MxFirePropertyChange("RefrechProjectChoiceTab", null, null);
		return saved(m_clSaveFileManager.saveConfiguration(sName, clFile.getPath()));
	}

	/** After a save: the file saved becomes the current and the most recent one. */
	private boolean saved(boolean bSaveOk) {
		if (bSaveOk) {
			setCurrentFile(m_clSaveFileManager.getCurrentFileName(), m_clSaveFileManager.getCurrentPathFileName());
			m_bFirstSaveNeeded = false;
		}
		return bSaveOk;
	}

	/** The project has a file: it is no longer "Untitled", so the import is offered again or not (task 15). */
	private void setCurrentFile(String sFileName, String sPathFileName) {
		m_sCurrentFileName = sFileName;
		m_sCurrentPathFileName = new File(sPathFileName).getAbsolutePath();
		m_clRecentProjectsMenu.addMostRecentFile(m_sCurrentPathFileName);
		ToolPreferences.getPreferencesAccessor().writeString("FileManager.FilePathName", m_sCurrentPathFileName);
		m_clMainFrame.getMainPanel().getFileManagerPlugin().getSpecificTask(15, null);
	}

	/** Closes the project, once a modified one is saved or given up. */
	public void userCloseConfig() {
		if (askSaveModified("Close Project")) {
			m_clMainFrame.getMainPanel().closeConfig();
			changeConfig();
			m_bFirstSaveNeeded = false;
		}
	}

	/** Ends the program, once a modified project is saved or given up. */
	public void userExit() {
		if (askSaveModified("Exit")) {
			m_clMainFrame.getMainPanel().closeConfig();
			System.exit(0);
		}
	}

	/**
	 * A new current project: it has no file yet.
	 */
	public void changeConfig() {
		m_clSaveFileManager.changeConfiguration();
		m_sCurrentFileName = null;
		m_sCurrentPathFileName = null;
		m_bFirstSaveNeeded = true;
	}

	/** Loads the current project's file again, dropping the changes not saved. */
	public boolean reloadConfig() {
		return m_sCurrentPathFileName != null && loadConfig(m_sCurrentPathFileName);
	}

	/** The project's file name, "Untitled" before its first save. */
	public String getCurrentFileName() {
		return m_sCurrentFileName == null ? UntitledProjectCte : m_sCurrentFileName;
	}

	public String getCurrentPathFileName() {
		return m_sCurrentPathFileName == null ? "" : m_sCurrentPathFileName;
	}

	/** True for a project that was never saved. */
	public boolean isFirstSaveNeeded() {
		return m_bFirstSaveNeeded;
	}

	public void setFirstSaveNeeded(boolean bFirstSaveNeeded) {
		m_bFirstSaveNeeded = bFirstSaveNeeded;
	}

	/** Forgets the pinout-compatible export of the previous project. */
	public void resetPinoutCompatibleOutput() {
		m_clPinoutCompatibleOutput = null;
	}

	/**
	 * Opens a new project on the MCU of that item of the MCU list that the MCU selector scans.
	 *
	 * @param bNewProject the File Manager always passes true
	 */
	public void openAnMcuScanItem(Integer iItem, boolean bNewProject) {
		userNewConfig("New Project from a MCU/MPU", McuDatabase.getMcuNames().get(iItem));
	}

	/**
	 * Exports the current project to the pinout-compatible MCU: its keys, on that MCU. The export
	 * is written by SaveExportIocFile.
	 *
	 * @param bShowError the failure is shown to the user
	 * @return false when no project is open or the MCU database has no such MCU
	 */
	public boolean exportMcuItem(ExportMcuInfo clInfo, boolean bShowError) {
		Properties clMcu = McuDatabase.getMcu(clInfo.getMcuName());
		if (clMcu == null || !MxSystem.getMxSystem().isConfigLoaded()) {
			if (bShowError) {
				showError("Export Project", "The project cannot be exported to " + clInfo.getMcuName());
			}
			return false;
		}
		m_clPinoutCompatibleOutput = MxSystem.getMxSystem().getProjectProperties();
		for (String sKey : new String[] { "Name", "CPN", "Family", "Package" }) {
			m_clPinoutCompatibleOutput.setProperty("Mcu." + sKey, clMcu.getProperty(sKey));
		}
		m_clPinoutCompatibleOutput.setProperty("ProjectManager.DeviceId", clMcu.getProperty("Name"));
		return true;
	}

	/**
	 * Lets the user choose the project file of the pinout-compatible export and writes it; the
	 * project is named after the file.
	 *
	 * @return true when the export is written
	 */
	public Object SaveExportIocFile() {
		if (m_clPinoutCompatibleOutput == null) {
			return false;
		}
		JFileChooser clFileChooser = m_clSaveFileManager.new NoReadOnlyFileChooser();
		clFileChooser.setDialogTitle("Save Exported Project");
		clFileChooser.setFileFilter(new FileNameExtensionFilter("Project Files (*" + ProjectExtensionCte + ")", "ioc"));
		if (clFileChooser.showSaveDialog(m_clMainFrame.getRootFrame()) != JFileChooser.APPROVE_OPTION) {
			return false;
		}
		String sPath = clFileChooser.getSelectedFile().getPath();
		sPath = sPath.endsWith(".ioc") ? sPath : sPath + ".ioc";
		m_clPinoutCompatibleOutput.setProperty("ProjectManager.ProjectName", new File(sPath).getName().replaceAll("\\.ioc$", ""));
		try (OutputStream clOut = new FileOutputStream(sPath)) {
			m_clPinoutCompatibleOutput.store(clOut, null);
		} catch (IOException e) {
			showError("Export Project", "Cannot write " + sPath + ": " + e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Lets the user choose a project of the same MCU and imports its IPs, pins and project
	 * settings (through the Project Manager view's engine, whose panel shows them) into the
	 * current project, which becomes modified.
	 */
	public void userChoiceAndImportConfig() {
		String sPathFileName = m_clOpenFileManager.chooseConfiguration("Import Project");
		if (sPathFileName == null) {
			return;
		}
		if (!MxSystem.getMxSystem().importConfig(sPathFileName)) {
			showError("Import Project", MxSystem.getMxSystem().getError());
			return;
		}
		((ProjectManagerView) PluginManage.getPlugin("Project Manager")).getM_clMainProjectManager().importConfig();
	}

	/**
	 * Opens the pin-to-pin import dialog: the project chosen there replaces the current one,
	 * converted by the host to the current MCU.
	 */
	public void userChoicePinToPinCompatibility() {
		new PinToPinCompatibilityDialog(m_clMainFrame, getCurrentPathFileName(), m_clMainFrame.getMainPanel()).drawDisplay(false);
	}

	/**
	 * The compare button: the "Compare Projects" dialog, which shows the compare tool (task 22).
	 */
	public void userChoiceAndIocCompare() {
		new IocCompareDialog(m_clMainFrame, getCurrentPathFileName(), false);
	}

	/**
	 * The compare tool's view. The one tool keeps its projects while the dialog closes and opens
	 * again; it drops its view when the project closes, and the view is built anew here. It reads
	 * the current project's path itself ("Use current project", tasks 9 and 10).
	 */
	public JPanel userCompareProjectsTool(String sPathFileName) {
		return m_clIocComparePanel.getMainPanel() != null ? m_clIocComparePanel.getMainPanel() : m_clIocComparePanel.CreateUI2(false);
	}

	/**
	 * Task 23: compares a project file that the user picks with the current project, the result
	 * as text in the dialog.
	 */
	public void userCompareExternalsProjects() {
		new IocCompareSelectorDialog(m_clMainFrame, getCurrentPathFileName(), false);
	}
}
