/*
 * Project tab that mirrors ProjectSettings into Swing fields: updateSettings copies the settings
 * into the fields, and save copies them back after an optional check. The m_bUpdating flag is
 * raised while code fills the fields, so the listeners that would report a user edit stay quiet.
 * Real edits call ProjectSettingsPanel.fireSettingsChange, and a user-picked toolchain also
 * refills the version choices through showToolchain and marks m_bToolchainChange.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The "Project" tab of the project settings: name, location, toolchain / IDE with its minimum
 * version and, for CMake, the default compiler/linker.
 */
public class ProjectChoiceTab extends JPanel implements GuiConstants {
	private final ProjectSettings m_clProjectSettings;
	private final JTextField m_clNameText = new JTextField();
	private final JTextField m_clLocationText = new JTextField();
	private final JComboBox<String> m_clToolchainCombo = new JComboBox<>(EngineConstants.AllSupported_IDEListCte);
	private final JComboBox<String> m_clVersionCombo = new JComboBox<>();
	private final JComboBox<String> m_clCompilerCombo = new JComboBox<>(EngineConstants.AllSupported_COMPILER_LINKER_ListCte);
	/**
	 * Set only by the toolchain combo's listener on a user pick; cleared by updateSettings(false).
	 */
	private boolean m_bToolchainChange = false;
	/**
	 * True while code fills the fields; combo and document listeners check it so that programmatic
	 * updates neither fire settings changes nor mark a toolchain change.
	 */
	private boolean m_bUpdating = false;

	public ProjectChoiceTab(ProjectSettings settings) {
		super(new BorderLayout());
		m_clProjectSettings = settings;
		m_clNameText.setName(TextField_ProjectName);
		JButton clBrowseButton = new JButton(Button_BrowseCte);
		clBrowseButton.addActionListener(e -> browseLocation());
		// Editable so that a version other than the single default can be typed in.
		m_clVersionCombo.setEditable(true);
		JPanel clProject = new JPanel();
		clProject.setLayout(new BoxLayout(clProject, BoxLayout.Y_AXIS));
		clProject.setBorder(BorderFactory.createTitledBorder(Label_SettingProjectPanelCte));
		clProject.add(row(Label_SettingProjectNameCte, m_clNameText));
		clProject.add(row(Label_SettingProjectLocationCte, m_clLocationText, clBrowseButton));
		clProject.add(row(Label_SettingToolChainCte, m_clToolchainCombo, new JLabel(Label_SettingToolChainVersionCte), m_clVersionCombo));
		clProject.add(row(Label_CompilerLinkerCte, m_clCompilerCombo));
		add(clProject, BorderLayout.NORTH);

		// An empty version makes showToolchain select the new toolchain's default version.
		m_clToolchainCombo.addActionListener(e -> {
			if (!m_bUpdating) {
				m_bToolchainChange = true;
				showToolchain(getSelectedIde(), "");
				ProjectSettingsPanel.fireSettingsChange();
			}
		});
		m_clVersionCombo.addActionListener(e -> edited());
		m_clCompilerCombo.addActionListener(e -> edited());
		// One listener for both text fields; each insert, removal or attribute change counts as an
		// edit.
		DocumentListener clTyping = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				edited();
			}

			public void removeUpdate(DocumentEvent e) {
				edited();
			}

			public void changedUpdate(DocumentEvent e) {
				edited();
			}
		};
		m_clNameText.getDocument().addDocumentListener(clTyping);
		m_clLocationText.getDocument().addDocumentListener(clTyping);
	}

	/** A line of the tab: its label, then its fields. */
	static JPanel row(String sLabel, Component... clComponents) {
		JPanel clRow = new JPanel(new FlowLayout(FlowLayout.LEFT, Border_HMarginCte, Field_SeparatorCte));
		JLabel clLabel = new JLabel(sLabel);
		// The label has a fixed width, so in left-aligned rows the fields of every row start at
		// the same x.
		clLabel.setPreferredSize(new Dimension(Field_LargeWidthCte + Field_VerySmallWidthCte, Field_HeightCte));
		clRow.add(clLabel);
		for (Component clComponent : clComponents) {
			// Text fields get Combo_WidthCte, combos get Field_LargeWidthCte; other components
			// such as buttons keep their own size.
			if (clComponent instanceof JTextField) {
				clComponent.setPreferredSize(new Dimension(Combo_WidthCte, Field_HeightCte));
			} else if (clComponent instanceof JComboBox) {
				clComponent.setPreferredSize(new Dimension(Field_LargeWidthCte, Combo_HeightCte));
			}
			clRow.add(clComponent);
		}
		return clRow;
	}

	private void edited() {
		if (!m_bUpdating) {
			ProjectSettingsPanel.fireSettingsChange();
		}
	}

	private void browseLocation() {
		JFileChooser clChooser = new JFileChooser(m_clLocationText.getText());
		clChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (clChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// Setting the text fires the document listener, so a browsed location reports a
			// settings change just as typing does.
			m_clLocationText.setText(clChooser.getSelectedFile().getPath());
		}
	}

	/** The supported toolchain that the name holds ("EWARM" for "EWARM V8.32"), or "". */
	private static String toolchainEntry(String sToolchain) {
		// The first entry contained in the name wins, so list order matters when one entry is a
		// substring of another.
		for (String sEntry : EngineConstants.AllSupported_IDEListCte) {
			if (sToolchain.contains(sEntry)) {
				return sEntry;
			}
		}
		return "";
	}

	/** Offers the toolchain's versions; the compiler/linker is chosen for CMake only. */
	private void showToolchain(String sToolchain, String sVersion) {
		// The previous flag is restored at the end rather than cleared, so a call from
		// updateSettings, which already raised it, leaves it raised.
		boolean bUpdating = m_bUpdating;
		m_bUpdating = true;
		// Removing and adding items fires the version combo's action events; the raised flag keeps
		// edited() from reporting them.
		m_clVersionCombo.removeAllItems();
		String sDefault = ProjectSettings.defaultToolchainVersion(sToolchain);
		if (!sDefault.isEmpty()) {
			m_clVersionCombo.addItem(sDefault);
		}
		// An empty version selects the default, and a given version is shown as typed text even
		// when it is not in the list.
		m_clVersionCombo.setSelectedItem(sVersion.isEmpty() ? sDefault : sVersion);
		// Disabled only when there is neither a default nor a stored version, leaving the combo
		// empty.
		m_clVersionCombo.setEnabled(!sDefault.isEmpty() || !sVersion.isEmpty());
		m_clCompilerCombo.setEnabled(sToolchain.equals("CMake"));
		m_bUpdating = bUpdating;
	}

	/**
	 * Shows the settings. A refresh that follows a project change (not a command) also forgets
	 * that the toolchain was changed.
	 */
	public void updateSettings(boolean bFromCommand) {
		m_bUpdating = true;
		m_clNameText.setText(m_clProjectSettings.getProjectName());
		m_clLocationText.setText(m_clProjectSettings.getProjectLocation());
		String sToolchain = m_clProjectSettings.getTargetToolchain();
		// An empty stored toolchain falls back to DEFAULT_TOOLCHAIN; a name matching no list entry
		// gives "", which the non-editable combo ignores, keeping its previous selection.
		m_clToolchainCombo.setSelectedItem(toolchainEntry(sToolchain.isEmpty() ? ProjectSettings.DEFAULT_TOOLCHAIN : sToolchain));
		// Uses the combo's actual selection, so the versions offered match the toolchain shown.
		showToolchain(getSelectedIde(), m_clProjectSettings.getToolchainVersion());
		updateCompilerComboBox();
		if (!bFromCommand) {
			// A refresh triggered by a command keeps the flag, so a toolchain change made earlier
			// is still reported.
			m_bToolchainChange = false;
		}
		// Always ends lowered, so this must not run in the middle of another programmatic update.
		m_bUpdating = false;
	}

	public void updateCompilerComboBox() {
		// Same save-and-restore of the flag as showToolchain, so it can be called alone or during
		// a refresh.
		boolean bUpdating = m_bUpdating;
		m_bUpdating = true;
		m_clCompilerCombo.setSelectedItem(m_clProjectSettings.getCompilerLinker());
		m_bUpdating = bUpdating;
	}

	/**
	 * Takes the shown name, location, toolchain, version and compiler/linker into the settings; an
	 * empty name leaves the settings' one (e.g. "project save" names an unnamed project "cft").
	 * With bCheck a wrong entry is reported and nothing is taken.
	 *
	 * @return false when the check failed
	 */
	public boolean save(boolean bSaveAs, boolean bCheck) {
		if (!MxSystem.getMxSystem().isConfigLoaded()) {
			// Without a loaded configuration nothing is taken, and success is reported so callers
			// carry on.
			return true;
		}
		String sName = m_clNameText.getText().trim();
		String sLocation = m_clLocationText.getText().trim();
		String sToolchain = getSelectedIde();
		// Without bCheck, no entry is validated and the shown values are taken as they are.
		String sError = bCheck ? check(sName, sLocation, sToolchain, bSaveAs) : null;
		if (sError != null) {
			GuiUtils.showOptionDialog(this, sError, Label_SettingProjectPanelCte, JOptionPane.DEFAULT_OPTION,
					JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
			return false;
		}
		if (!sName.isEmpty()) {
			m_clProjectSettings.setProjectName(sName);
		}
		m_clProjectSettings.setProjectLocation(sLocation);
		// Compares list entries, so a stored "EWARM V8.32" with "EWARM" selected counts as
		// unchanged; only a real switch drops the MCU's compiler semaphore and stores the bare
		// name.
		if (!toolchainEntry(m_clProjectSettings.getTargetToolchain()).equals(sToolchain)) {
			m_clProjectSettings.removeCompilerSemaphore(MxSystem.getMxMcu());
			m_clProjectSettings.setTargetToolchain(sToolchain);
		}
		Object clVersion = m_clVersionCombo.getSelectedItem();
		// No selection stores an empty version.
		m_clProjectSettings.setToolchainVersion(clVersion == null ? "" : clVersion.toString().trim());
		// Other toolchains leave the stored compiler/linker untouched, as their combo is disabled.
		if (sToolchain.equals("CMake")) {
			m_clProjectSettings.setCompilerLinker((String) m_clCompilerCombo.getSelectedItem());
		}
		return true;
	}

	/** The error to report on the entries, or null when they are right. */
	private String check(String sName, String sLocation, String sToolchain, boolean bSaveAs) {
		// The checks run in order and the first failure is the one reported.
		if (sName.isEmpty()) {
			return Error_ProjectNameEmptyCte;
		}
		// Rejects a name containing any of \ / : " * ? < > | or &.
		if (sName.matches(".*[\\\\/:\"*?<>|&].*")) {
			return Error_ProjectNameBadCharCte;
		}
		// CMake names may hold only letters, digits, underscore and hyphen: "my_app-2" passes, "my
		// app" fails.
		if (sToolchain.equals("CMake") && !sName.matches("[\\w-]+")) {
			return Error_CMakeProjectNameWithoutSpaceCte;
		}
		if (sToolchain.equals("Makefile") && sName.contains(" ")) {
			return Error_MakefileProjectNameWithoutSpaceCte;
		}
		if (sToolchain.equals("CMake") && m_clProjectSettings.isBootPathActivated()) {
			return Error_CMakeProjectBootPathNotSupportedCte;
		}
		if (sLocation.isEmpty()) {
			return Error_ProjectLocationEmptyCte;
		}
		// A colon is allowed only at index 0 or 1, as in a drive letter: "C:\work" passes,
		// "C:\a:b" fails.
		if (sLocation.matches(".*[\"*?<>|].*") || sLocation.indexOf(':', 2) >= 0) {
			return Error_ProjectLocationBadCharCte;
		}
		File clFolder = new File(sLocation, sName);
		if (clFolder.isFile()) {
			return Error_ProjectTypeCte;
		}
		// Lists the project folder's other .ioc files; list returns null when the folder does not
		// exist or is not a directory.
		String[] sIocFiles = clFolder.list((dir, file) -> file.endsWith(".ioc") && !file.equals(sName + ".ioc"));
		// Only Save As refuses a folder already holding another project file; the first one found
		// is named in the message.
		if (bSaveAs && sIocFiles != null && sIocFiles.length > 0) {
			return Error_AnotherFile1Cte + sIocFiles[0] + Error_AnotherFile2Cte + Error_AnotherIOCFileEndCte;
		}
		return null;
	}

	/** The toolchain chosen in the tab was changed since the project was opened. */
	public boolean isToolchainChange() {
		return m_bToolchainChange;
	}

	public String getSelectedIde() {
		Object clToolchain = m_clToolchainCombo.getSelectedItem();
		// With nothing selected, the stored toolchain name is returned as is, possibly with its
		// version text.
		return clToolchain == null ? m_clProjectSettings.getTargetToolchain() : (String) clToolchain;
	}
}
