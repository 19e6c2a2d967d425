package com.st.microxplorer.plugins.projectmanager.gui;

import javax.swing.JDialog;

/**
 * The modal wizard where the user chooses a boot path.
 */
public class WizardBox extends JDialog implements GuiConstants {
	private final BootPathSettingsTab m_clBootPathSettingsTab;

	public WizardBox(BootPathSettingsTab tab) {
		m_clBootPathSettingsTab = tab;
		setModal(true);
	}

	public void init() {
	}
}
