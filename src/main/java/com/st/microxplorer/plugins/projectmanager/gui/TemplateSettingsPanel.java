package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The user templates of the code generation, in the settings panel: the folder of the user's
 * templates (".ftl" files) and the folder their output goes to. A ticked box keeps the default
 * (no user templates, output in the project); the folders reach the code generator on save.
 */
public class TemplateSettingsPanel extends JPanel implements GuiConstants {
	private static boolean sourceCheckBoxSelected = true;
	private static boolean destinationCheckBoxSelected = true;

	final JCheckBox m_clSourceCheckBox = new JCheckBox("Use default templates only");
	final JTextField m_clSourceText = new JTextField();
	final JCheckBox m_clDestinationCheckBox = new JCheckBox("Generate user template files into the project");
	final JTextField m_clDestinationText = new JTextField();

	public TemplateSettingsPanel() {
		this(sourceCheckBoxSelected, destinationCheckBoxSelected);
	}

	TemplateSettingsPanel(boolean bSourceSelected, boolean bDestinationSelected) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		m_clSourceText.setText(CodeGenerator.getsExternalTemplateFolder());
		m_clDestinationText.setText(CodeGenerator.getsExternalDestinationFolder());
		folder(m_clSourceCheckBox, bSourceSelected, "User templates folder", m_clSourceText);
		folder(m_clDestinationCheckBox, bDestinationSelected, "Destination folder", m_clDestinationText);
	}

	/** A check box and, enabled while it is not ticked, a folder field with its Browse button. */
	private void folder(JCheckBox clCheckBox, boolean bSelected, String sLabel, JTextField clText) {
		JButton clBrowse = new JButton(Button_BrowseCte);
		clBrowse.addActionListener(e -> {
			JFileChooser clChooser = new JFileChooser(clText.getText());
			clChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (clChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				clText.setText(clChooser.getSelectedFile().getPath());
			}
		});
		clCheckBox.addItemListener(e -> {
			clText.setEnabled(!clCheckBox.isSelected());
			clBrowse.setEnabled(!clCheckBox.isSelected());
		});
		clCheckBox.setSelected(bSelected);
		clText.setEnabled(!bSelected);
		clBrowse.setEnabled(!bSelected);
		add(ProjectChoiceTab.row("", clCheckBox));
		add(ProjectChoiceTab.row(sLabel, clText, clBrowse));
	}

	/** Gives the chosen folders, and the templates of the source folder, to the code generator. */
	void apply() {
		String sSource = m_clSourceCheckBox.isSelected() ? null : m_clSourceText.getText().trim();
		List<String> sTemplates = null;
		if (sSource != null) {
			String[] sFiles = new File(sSource).list((dir, name) -> name.endsWith(".ftl"));
			sTemplates = sFiles == null ? List.of() : Arrays.asList(sFiles);
		}
		CodeGenerator.setsExternalTemplateFolder(sSource);
		CodeGenerator.setCustomerTemplatesList(sTemplates);
		CodeGenerator.setsExternalDestinationFolder(m_clDestinationCheckBox.isSelected() ? null : m_clDestinationText.getText().trim());
	}

	void save() {
		sourceCheckBoxSelected = m_clSourceCheckBox.isSelected();
		destinationCheckBoxSelected = m_clDestinationCheckBox.isSelected();
		apply();
	}

	public static void setSourceCheckBoxSelected(boolean selected) {
		sourceCheckBoxSelected = selected;
	}

	public static void setDestinationCheckBoxSelected(boolean selected) {
		destinationCheckBoxSelected = selected;
	}
}
