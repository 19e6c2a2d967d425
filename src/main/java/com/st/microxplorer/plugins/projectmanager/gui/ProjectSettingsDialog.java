package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The project settings, as a modal dialog.
 */
public class ProjectSettingsDialog extends JDialog implements GuiConstants {
	private final ProjectSettings m_clProjectSettings;
	private final CodeGeneratorChoiceTab m_clCodeGenChoiceDisplay;

	public ProjectSettingsDialog(Frame clFrame, ProjectSettings settings, PluginView updater) throws Exception {
		super(clFrame, "Project Manager", true);
		m_clProjectSettings = settings;
		m_clCodeGenChoiceDisplay = new CodeGeneratorChoiceTab(settings);
	}

	public void showDialog(boolean bSaveAs) {
	}

	public CodeGeneratorChoiceTab getCodeGenChoiceDisplay() {
		return m_clCodeGenChoiceDisplay;
	}
}
