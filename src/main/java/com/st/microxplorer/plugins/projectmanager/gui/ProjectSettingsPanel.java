package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The project settings, as a panel of the Project Manager view: one tab per group of settings.
 */
public class ProjectSettingsPanel extends JPanel implements GuiConstants {
	private final ProjectSettings m_clProjectSettings;
	private final PluginView m_clUpdater;
	private final JTabbedPane m_clTabPanel = new JTabbedPane();
	private final ProjectChoiceTab m_clProjectChoiceDisplay;
	private final CodeGeneratorChoiceTab m_clCodeGenChoiceDisplay;
	private final CodeGenSortingTab m_clCodeGenSortingDisplay;
	private BootPathSettingsTab m_clBootPathSettingsTabDisplay;

	public ProjectSettingsPanel(Frame clFrame, ProjectSettings settings, PluginView updater) throws Exception {
		super(new BorderLayout());
		m_clProjectSettings = settings;
		m_clUpdater = updater;
		m_clProjectChoiceDisplay = new ProjectChoiceTab(settings);
		m_clCodeGenChoiceDisplay = new CodeGeneratorChoiceTab(settings);
		m_clCodeGenSortingDisplay = new CodeGenSortingTab(settings);
		m_clTabPanel.addTab(TabName_ProjectCte, m_clProjectChoiceDisplay);
		m_clTabPanel.addTab(TabName_CodeGenCte, m_clCodeGenChoiceDisplay);
		m_clTabPanel.addTab(TabName_CodeGenSrtingCte, m_clCodeGenSortingDisplay);
		add(m_clTabPanel, BorderLayout.CENTER);
	}

	public void UpdateDialog(boolean bFromCommand, boolean bRefresh) throws Exception {
	}

	public void showDialog(boolean bSaveAs) {
	}

	public ProjectChoiceTab getProjectChoiceDisplay() {
		return m_clProjectChoiceDisplay;
	}

	public CodeGeneratorChoiceTab getCodeGenChoiceDisplay() {
		return m_clCodeGenChoiceDisplay;
	}

	public CodeGenSortingTab getCodeGenSortingDisplay() {
		return m_clCodeGenSortingDisplay;
	}

	public BootPathSettingsTab getBootPathSettingsTabDisplay() {
		return m_clBootPathSettingsTabDisplay;
	}
}
