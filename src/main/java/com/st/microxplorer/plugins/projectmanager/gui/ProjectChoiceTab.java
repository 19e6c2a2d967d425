package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import javax.swing.JPanel;

/**
 * The "Project" tab of the project settings: name, location, toolchain.
 */
public class ProjectChoiceTab extends JPanel implements GuiConstants {
	private final ProjectSettings m_clProjectSettings;
	private boolean m_bToolchainChange = false;

	public ProjectChoiceTab(ProjectSettings settings) {
		m_clProjectSettings = settings;
	}

	public void updateCompilerComboBox() {
	}

	public void save(boolean bSaveAs, boolean bCheck) {
	}

	public boolean isToolchainChange() {
		return m_bToolchainChange;
	}

	public String getSelectedIde() {
		return m_clProjectSettings.getTargetToolchain();
	}
}
