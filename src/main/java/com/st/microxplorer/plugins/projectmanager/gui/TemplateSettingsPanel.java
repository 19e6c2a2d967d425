package com.st.microxplorer.plugins.projectmanager.gui;

import javax.swing.JPanel;

/**
 * The user templates of the code generation, in the settings panel.
 */
public class TemplateSettingsPanel extends JPanel {
	private static boolean sourceCheckBoxSelected = true;
	private static boolean destinationCheckBoxSelected = true;

	public static void setSourceCheckBoxSelected(boolean selected) {
		sourceCheckBoxSelected = selected;
	}

	public static void setDestinationCheckBoxSelected(boolean selected) {
		destinationCheckBoxSelected = selected;
	}
}
