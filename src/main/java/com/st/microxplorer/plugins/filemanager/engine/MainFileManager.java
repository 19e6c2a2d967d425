package com.st.microxplorer.plugins.filemanager.engine;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.McuDatabase;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.pinoutcompatible.ExportMcuInfo;
import com.st.microxplorer.plugins.filemanager.iocCompare.IocCompareDialog;
import com.st.microxplorer.plugins.filemanager.iocCompare.IocComparePanel;
import com.st.microxplorer.plugins.filemanager.iocCompare.IocCompareSelectorDialog;
import com.st.microxplorer.util.MXGuiUtils;

import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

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
		}
	}

	/**
	 * Loads the project file: MxSystem reads it, then every plugin takes its settings.
	 *
	 * @return true when the project is loaded
	 */
	public Object userLoadConfig(String sPathFileName) {
		if (sPathFileName == null || !MxSystem.getMxSystem().startLoadConfig(sPathFileName)) {
			showError("Load Project", sPathFileName == null ? "No project file" : MxSystem.getMxSystem().getError());
			return false;
		}
		MxSystem.getMxSystem().completeLoadConfig();
		m_clMainFrame.getMainPanel().resetModified();
		m_sCurrentPathFileName = new File(sPathFileName).getAbsolutePath();
		m_sCurrentFileName = new File(sPathFileName).getName();
		return true;
	}

	private void showError(String sTitle, String sMessage) {
		GuiUtils.showOptionDialog(m_clMainFrame.getRootFrame(), sMessage, sTitle, JOptionPane.DEFAULT_OPTION,
				JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
	}

	public Object userLoadConfig(String sPathFileName, boolean bFlag) {
		return false;
	}

	public void userChoiceAndLoadConfig() {
	}

	public Object userSaveConfig() {
		return false;
	}

	public Object userSaveConfigAs() {
		return false;
	}

	public Object userSaveConfigAs(String sFileName, String sPathFileName) {
		return false;
	}

	public void userCloseConfig() {
	}

	public void userExit() {
	}

	/**
	 * A new current project: it has no file yet.
	 */
	public void changeConfig() {
		m_clSaveFileManager.changeConfiguration();
		m_sCurrentFileName = null;
		m_sCurrentPathFileName = null;
	}

	public Object reloadConfig() {
		return false;
	}

	/** The project's file name, "Untitled" before its first save. */
	public String getCurrentFileName() {
		return m_sCurrentFileName == null ? UntitledProjectCte : m_sCurrentFileName;
	}

	public String getCurrentPathFileName() {
		return m_sCurrentPathFileName == null ? "" : m_sCurrentPathFileName;
	}

	public boolean isFirstSaveNeeded() {
		return m_bFirstSaveNeeded;
	}

	public void setFirstSaveNeeded(boolean bFirstSaveNeeded) {
		m_bFirstSaveNeeded = bFirstSaveNeeded;
	}

	public void resetPinoutCompatibleOutput() {
	}

	public void openAnMcuScanItem(Integer iItem, boolean bFlag) {
	}

	public boolean exportMcuItem(ExportMcuInfo clInfo, boolean bFlag) {
		return false;
	}

	public Object SaveExportIocFile() {
		return false;
	}

	public void userChoiceAndImportConfig() {
	}

	public void userChoicePinToPinCompatibility() {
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
