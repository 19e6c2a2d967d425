package com.st.microxplorer.plugins.projectmanager.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The user templates of the code generation, in the settings dialog: the fields of
 * TemplateSettingsPanel, given to the code generator on Ok.
 */
public class TemplateSettingsDialog extends JDialog implements GuiConstants {
	private static boolean sourceCheckBoxSelected = true;
	private static boolean destinationCheckBoxSelected = true;

	public TemplateSettingsDialog(Frame clFrame) {
		super(clFrame, "Template Settings", true);
		TemplateSettingsPanel clPanel = new TemplateSettingsPanel(sourceCheckBoxSelected, destinationCheckBoxSelected);
		JButton clOk = new JButton(Button_OkCte);
		clOk.addActionListener(e -> {
			sourceCheckBoxSelected = clPanel.m_clSourceCheckBox.isSelected();
			destinationCheckBoxSelected = clPanel.m_clDestinationCheckBox.isSelected();
			clPanel.apply();
			setVisible(false);
		});
		JButton clCancel = new JButton(Button_CancelCte);
		clCancel.addActionListener(e -> setVisible(false));
		JPanel clButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		clButtons.add(clOk);
		clButtons.add(clCancel);
		add(clPanel, BorderLayout.CENTER);
		add(clButtons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(clFrame);
	}

	public static void setSourceCheckBoxSelected(boolean selected) {
		sourceCheckBoxSelected = selected;
	}

	public static void setDestinationCheckBoxSelected(boolean selected) {
		destinationCheckBoxSelected = selected;
	}
}
