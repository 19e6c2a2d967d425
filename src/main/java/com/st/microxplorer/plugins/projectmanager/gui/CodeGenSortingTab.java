package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import javax.swing.JPanel;

/**
 * The "Advanced Settings" tab of the project settings: the order of the generated
 * initialization functions.
 */
public class CodeGenSortingTab extends JPanel implements GuiConstants {
	private final ProjectSettings m_clProjectSettings;

	public CodeGenSortingTab(ProjectSettings settings) {
		m_clProjectSettings = settings;
	}

	public void save() {
	}
}
