package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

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
		JButton clOk = new JButton(Button_OkCte);
		clOk.addActionListener(e -> {
			if (m_clPanel.save(m_bSaveAs, true)) {
				setVisible(false);
			}
		});
		JButton clCancel = new JButton(Button_CancelCte);
		clCancel.addActionListener(e -> setVisible(false));
		JPanel clButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		clButtons.add(clOk);
		clButtons.add(clCancel);
		add(m_clPanel, BorderLayout.CENTER);
		add(clButtons, BorderLayout.SOUTH);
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
