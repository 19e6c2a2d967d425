package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The project settings, as a modal dialog: the tabs of the settings panel, taken into the
 * settings on Ok once the project name and location are checked.
 */
public class ProjectSettingsDialog extends JDialog implements GuiConstants {
	private final ProjectSettingsPanel m_clPanel;
	private boolean m_bSaveAs = false;

	public ProjectSettingsDialog(Frame clFrame, ProjectSettings settings, PluginView updater) throws Exception {
		super(clFrame, Label_SettingProjectPanelCte, true);
		m_clPanel = new ProjectSettingsPanel(clFrame, settings, updater, true);
		TemplateSettingsDialog.okCancel(this, m_clPanel, () -> m_clPanel.save(m_bSaveAs, true) && showInPanel(settings));
	}

	/** The settings panel of the view shows what Ok took, so that its next save keeps it. */
	private static boolean showInPanel(ProjectSettings settings) {
		try {
			if (settings.getBootPathSettingsTabDisplay() != null) {
				settings.getBootPathSettingsTabDisplay().UpdateDialog(true, true);
			}
		} catch (Exception e) {
			ProjectSettingsPanel.log.error("Project settings not shown", e);
		}
		return true;
	}

	/** Shows the current settings; with bSaveAs, Ok also refuses a folder holding another project. */
	public void showDialog(boolean bSaveAs) {
		m_bSaveAs = bSaveAs;
		try {
			m_clPanel.UpdateDialog(false, true);
		} catch (Exception e) {
			ProjectSettingsPanel.log.error("Project settings not shown", e);
		}
		pack();
		setSize(Math.max(getWidth(), ProjectSettings_Width), getHeight());
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	public CodeGeneratorChoiceTab getCodeGenChoiceDisplay() {
		return m_clPanel.getCodeGenChoiceDisplay();
	}
}
