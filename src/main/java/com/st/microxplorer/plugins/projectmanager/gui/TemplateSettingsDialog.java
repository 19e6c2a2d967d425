package com.st.microxplorer.plugins.projectmanager.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JComponent;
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
		okCancel(this, clPanel, () -> {
			sourceCheckBoxSelected = clPanel.m_clSourceCheckBox.isSelected();
			destinationCheckBoxSelected = clPanel.m_clDestinationCheckBox.isSelected();
			clPanel.apply();
			return true;
		});
		pack();
		setLocationRelativeTo(clFrame);
	}

	/** Puts the content in the dialog above Ok and Cancel; Ok hides it when its action succeeds. */
	static void okCancel(JDialog clDialog, JComponent clContent, BooleanSupplier clOkAction) {
		JButton clOk = new JButton(Button_OkCte);
		clOk.addActionListener(e -> {
			if (clOkAction.getAsBoolean()) {
				clDialog.setVisible(false);
			}
		});
		JButton clCancel = new JButton(Button_CancelCte);
		clCancel.addActionListener(e -> clDialog.setVisible(false));
		JPanel clButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		clButtons.add(clOk);
		clButtons.add(clCancel);
		clDialog.add(clContent, BorderLayout.CENTER);
		clDialog.add(clButtons, BorderLayout.SOUTH);
	}

	public static void setSourceCheckBoxSelected(boolean selected) {
		sourceCheckBoxSelected = selected;
	}

	public static void setDestinationCheckBoxSelected(boolean selected) {
		destinationCheckBoxSelected = selected;
	}
}
