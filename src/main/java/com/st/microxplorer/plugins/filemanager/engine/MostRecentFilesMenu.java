package com.st.microxplorer.plugins.filemanager.engine;

import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The "Recent Projects" menu: the last projects loaded or saved, newest first, kept in the
 * preferences through the File Manager's tasks 16 and 17. Opening one fires "ProjectLoad".
 */
public class MostRecentFilesMenu extends JMenu {
	private static final int MaxRecentFilesCte = 8;

	private MainFileManager m_clMainFileManager;

	public MostRecentFilesMenu(String sTitle) {
		super(sTitle);
	}

	public void setFileManager(MainFileManager clMainFileManager) {
		m_clMainFileManager = clMainFileManager;
	}

	/** Rebuilds the menu from the kept list. */
	public void initMostRecentFilesList() {
		removeAll();
		for (String sPathFileName : readList()) {
			JMenuItem clItem = new JMenuItem(sPathFileName);
			clItem.addActionListener(e -> {
				if (m_clMainFileManager.userLoadConfig(sPathFileName)) {
					firePropertyChange("ProjectLoad", null, sPathFileName);
				}
			});
			add(clItem);
		}
	}

	/** Puts the project file first in the list. */
	public void addMostRecentFile(String sPathFileName) {
		List<String> clList = readList();
		clList.remove(sPathFileName);
		clList.add(0, sPathFileName);
		PluginView clFileManager = PluginManage.getPlugin("File Manager");
		if (clFileManager != null) {
			clFileManager.getSpecificTask(16,
					String.join(File.pathSeparator, clList.subList(0, Math.min(clList.size(), MaxRecentFilesCte))));
		}
		initMostRecentFilesList();
	}

	private static List<String> readList() {
		PluginView clFileManager = PluginManage.getPlugin("File Manager");
		String sList = clFileManager == null ? "" : (String) clFileManager.getSpecificTask(17, null);
		List<String> clList = new ArrayList<>(Arrays.asList(sList.split(File.pathSeparator)));
		clList.remove("");
		return clList;
	}
}
