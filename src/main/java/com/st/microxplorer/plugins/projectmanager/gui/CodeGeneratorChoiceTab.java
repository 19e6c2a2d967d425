package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import javax.swing.JPanel;

/**
 * The "Code Generator" tab of the project settings.
 */
public class CodeGeneratorChoiceTab extends JPanel implements GuiConstants {
	private final ProjectSettings m_clProjectSettings;
	private TemplateSettingsDialog m_clTemplateSettingDialog;
	private TemplateSettingsPanel m_clTemplateSettingPanel;

	public CodeGeneratorChoiceTab(ProjectSettings settings) {
		m_clProjectSettings = settings;
	}

	public void save() {
	}

	public void updateSettings(boolean bRefresh) {
	}

	public void setTemplateSettingDialog(TemplateSettingsDialog dialog) {
		m_clTemplateSettingDialog = dialog;
	}

	public void setTemplateSettingPanel(TemplateSettingsPanel panel) {
		m_clTemplateSettingPanel = panel;
	}
}
