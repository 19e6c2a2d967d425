package com.st.microxplorer.plugins.filemanager.engine;

import javax.swing.JMenu;

/**
 * The "Recent Projects" menu: the last projects loaded or saved. Opening one fires
 * "ProjectLoad".
 */
public class MostRecentFilesMenu extends JMenu {
	private MainFileManager m_clMainFileManager;

	public MostRecentFilesMenu(String sTitle) {
		super(sTitle);
	}

	public void setFileManager(MainFileManager clMainFileManager) {
		m_clMainFileManager = clMainFileManager;
	}

	public void initMostRecentFilesList() {
	}
}
