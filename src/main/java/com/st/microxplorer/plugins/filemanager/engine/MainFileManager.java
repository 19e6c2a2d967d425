package com.st.microxplorer.plugins.filemanager.engine;

import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.pinoutcompatible.ExportMcuInfo;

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

	public MainFileManager(MostRecentFilesMenu clRecentProjectsMenu) throws Exception {
		m_clMainFrame = MicroXplorer.getIMainFrame();
		m_clRecentProjectsMenu = clRecentProjectsMenu;
		m_clSaveFileManager = new SaveFileManager(m_clMainFrame);
		m_clOpenFileManager = new OpenFileManager();
	}

	public OpenFileManager getM_clOpenFileManager() {
		return m_clOpenFileManager;
	}

	public void userNewConfig(String sTitle, String sParam) {
	}

	public Object userLoadConfig(String sPathFileName) {
		return false;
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

	public void changeConfig() {
	}

	public Object reloadConfig() {
		return false;
	}

	public String getCurrentFileName() {
		return UntitledProjectCte;
	}

	public String getCurrentPathFileName() {
		return "";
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

	public void userChoiceAndIocCompare() {
	}

	public JPanel userCompareProjectsTool(String sPathFileName) {
		return null;
	}

	public void userCompareExternalsProjects() {
	}
}
