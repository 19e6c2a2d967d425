/*
 * Shows and edits the code generator choices of the project settings: the library copy type, two
 * generation check boxes and the user templates. updateSettings loads the choices from
 * ProjectSettings into the controls and save writes them back, while every control also calls
 * ProjectSettingsPanel.fireSettingsChange when used. Templates are edited either in a
 * TemplateSettingsDialog opened by a button, when the tab lives in a dialog, or in a
 * TemplateSettingsPanel embedded in the tab and created on the first updateSettings.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The "Code Generator" tab of the project settings: how the firmware library files reach the
 * project, how the peripheral initialization is generated, and the user templates.
 */
public class CodeGeneratorChoiceTab extends JPanel implements GuiConstants {
	/**
	 * Used both as the title of the template area and as the text of the button that opens the
	 * dialog.
	 */
	private static final String Label_TemplateSettingsCte = "Template Settings";

	private final ProjectSettings m_clProjectSettings;
	/**
	 * Chooses where templates are edited: true gives a button that opens a dialog, false an
	 * embedded panel.
	 */
	private final boolean m_bInDialog;
	/** Indexed by library copy type: 0 copy all, 1 copy only the needed files, 2 reference. */
	private final JRadioButton[] m_clLibraryCopyButtons = { new JRadioButton(Label_LibraryAllCopyCte),
			new JRadioButton(Label_LibraryNeedCopyCte), new JRadioButton(Label_LibraryLinkFileCte) };
	private final JCheckBox m_clCoupleFilesCheckBox = new JCheckBox(Label_GenerateCoupleFilesCte);
	private final JCheckBox m_clUnderRootCheckBox = new JCheckBox(Label_SettingProjectGenerateUnderRootCte);
	private final JPanel m_clTemplateArea = new JPanel(new BorderLayout());
	/**
	 * Created on the first click of the settings button and reused afterwards, unless one is
	 * supplied through setTemplateSettingDialog.
	 */
	private TemplateSettingsDialog m_clTemplateSettingDialog;
	/**
	 * Stays null in dialog mode unless set from outside; save forwards to it only when present.
	 */
	private TemplateSettingsPanel m_clTemplateSettingPanel;

	public CodeGeneratorChoiceTab(ProjectSettings settings, boolean bInDialog) {
		super(new BorderLayout());
		m_clProjectSettings = settings;
		m_bInDialog = bInDialog;
		JPanel clContent = new JPanel();
		clContent.setLayout(new BoxLayout(clContent, BoxLayout.Y_AXIS));

		// Parallel to m_clLibraryCopyButtons, so each tooltip matches the button at the same
		// index.
		String[] sTooltips = { Tooltip_LibraryAllCopyCte, Tooltip_LibraryNeedCopyCte, Tooltip_LibraryLinkFileCte };
		// The group keeps at most one copy type selected at a time.
		ButtonGroup clGroup = new ButtonGroup();
		AbstractButton[] clLibraryButtons = new AbstractButton[m_clLibraryCopyButtons.length];
		for (int i = 0; i < m_clLibraryCopyButtons.length; i++) {
			m_clLibraryCopyButtons[i].setToolTipText(sTooltips[i]);
			clGroup.add(m_clLibraryCopyButtons[i]);
			clLibraryButtons[i] = m_clLibraryCopyButtons[i];
		}
		clContent.add(group(Label_FirmwareFilesPanelCte, clLibraryButtons));
		m_clCoupleFilesCheckBox.setToolTipText(Tooltip_GenerateCoupleFilesCte);
		clContent.add(group(Label_GeneratedFilesPanelCte, m_clCoupleFilesCheckBox, m_clUnderRootCheckBox));

		m_clTemplateArea.setBorder(BorderFactory.createTitledBorder(Label_TemplateSettingsCte));
		if (bInDialog) {
			JButton clSettingsButton = new JButton(Label_TemplateSettingsCte);
			clSettingsButton.addActionListener(e -> {
				if (m_clTemplateSettingDialog == null) {
					m_clTemplateSettingDialog = new TemplateSettingsDialog(MicroXplorer.getMainFrame());
				}
				m_clTemplateSettingDialog.setVisible(true);
			});
			m_clTemplateArea.add(clSettingsButton, BorderLayout.WEST);
		}
		clContent.add(m_clTemplateArea);
		add(clContent, BorderLayout.NORTH);

		// The five controls share one listener, so any change of choice calls
		// ProjectSettingsPanel.fireSettingsChange.
		for (AbstractButton clButton : new AbstractButton[] { m_clLibraryCopyButtons[0], m_clLibraryCopyButtons[1],
				m_clLibraryCopyButtons[2], m_clCoupleFilesCheckBox, m_clUnderRootCheckBox }) {
			clButton.addActionListener(e -> ProjectSettingsPanel.fireSettingsChange());
		}
	}

	/** A titled group of buttons, one a line. */
	private static JPanel group(String sTitle, AbstractButton... clButtons) {
		JPanel clGroup = new JPanel();
		clGroup.setLayout(new BoxLayout(clGroup, BoxLayout.Y_AXIS));
		clGroup.setBorder(BorderFactory.createTitledBorder(sTitle));
		for (AbstractButton clButton : clButtons) {
			// Left-aligned, with Border_HMarginCte as the horizontal gap and no vertical gap.
			JPanel clLine = new JPanel(new FlowLayout(FlowLayout.LEFT, Border_HMarginCte, 0));
			clLine.add(clButton);
			clGroup.add(clLine);
		}
		return clGroup;
	}

	/** Takes the shown choices into the settings, and the user templates into the code generator. */
	public void save() {
		// Without a loaded configuration nothing is taken from the controls.
		if (!MxSystem.getMxSystem().isConfigLoaded()) {
			return;
		}
		// The index of the selected button is the stored copy type; if none is selected, the type
		// keeps its previous value.
		for (int i = 0; i < m_clLibraryCopyButtons.length; i++) {
			if (m_clLibraryCopyButtons[i].isSelected()) {
				m_clProjectSettings.setLibraryCopyType(i);
			}
		}
		m_clProjectSettings.setCoupleFilesByIp(m_clCoupleFilesCheckBox.isSelected());
		m_clProjectSettings.setGeneratingUnderRoot(m_clUnderRootCheckBox.isSelected());
		if (m_clTemplateSettingPanel != null) {
			m_clTemplateSettingPanel.save();
		}
	}

	/** Shows the settings; the user templates start again from their defaults after a reset. */
	public void updateSettings(boolean bRefresh) {
		int iCopyType = m_clProjectSettings.getLibraryCopyType();
		// An out-of-range copy type leaves the current selection as it was instead of failing on
		// the array.
		if (iCopyType >= 0 && iCopyType < m_clLibraryCopyButtons.length) {
			m_clLibraryCopyButtons[iCopyType].setSelected(true);
		}
		m_clCoupleFilesCheckBox.setSelected(m_clProjectSettings.isCoupleFilesByIp());
		m_clUnderRootCheckBox.setSelected(m_clProjectSettings.isGeneratingUnderRoot());
		// The embedded panel is built once and later calls keep it; removeAll clears whatever the
		// area held before it.
		if (!m_bInDialog && m_clTemplateSettingPanel == null) {
			m_clTemplateSettingPanel = new TemplateSettingsPanel();
			m_clTemplateArea.removeAll();
			m_clTemplateArea.add(m_clTemplateSettingPanel, BorderLayout.CENTER);
			m_clTemplateArea.revalidate();
		}
	}

	public void setTemplateSettingDialog(TemplateSettingsDialog dialog) {
		m_clTemplateSettingDialog = dialog;
	}

	public void setTemplateSettingPanel(TemplateSettingsPanel panel) {
		m_clTemplateSettingPanel = panel;
	}
}
