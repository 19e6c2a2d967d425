/*
 * Lets the user reorder and edit the generated initialization calls, in one JTable backed by a
 * ModeleTable per context. updateSettings rebuilds the tables from the loaded configuration, the
 * Up, Down and Reset Order buttons act on the table currently shown, and save flattens every table
 * back into one string in the project settings. updateSettings must run before the buttons or save
 * have anything to work on.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

/**
 * The "Advanced Settings" tab of the project settings: the order of the generated
 * initialization functions and, for each, whether it is generated, called and static; one table
 * per context on a multi-context MCU.
 */
public class CodeGenSortingTab extends JPanel implements GuiConstants {
	private final ProjectSettings m_clProjectSettings;
	private final JPanel m_clTableArea = new JPanel(new BorderLayout());
	private final List<JTable> m_clTables = new ArrayList<>();
	/**
	 * Null when a single table is shown; the current table is then the first in m_clTables.
	 */
	private JTabbedPane m_clContextTabs;

	public CodeGenSortingTab(ProjectSettings settings) {
		super(new BorderLayout());
		m_clProjectSettings = settings;
		m_clTableArea.setBorder(BorderFactory.createTitledBorder("Generated Function Calls"));
		JButton clUpButton = new JButton("Up");
		clUpButton.addActionListener(e -> move(-1));
		JButton clDownButton = new JButton("Down");
		clDownButton.addActionListener(e -> move(1));
		JButton clResetButton = new JButton("Reset Order");
		// Reset, like Up and Down, acts on the model of the table currently shown.
		clResetButton.addActionListener(e -> currentModel().reset());
		JPanel clButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		clButtons.add(clUpButton);
		clButtons.add(clDownButton);
		clButtons.add(clResetButton);
		add(m_clTableArea, BorderLayout.CENTER);
		add(clButtons, BorderLayout.SOUTH);
	}

	private JTable currentTable() {
		// Relies on m_clTables and the tabs being filled in the same order, so a tab index is also
		// the table index.
		return m_clTables.get(m_clContextTabs == null ? 0 : m_clContextTabs.getSelectedIndex());
	}

	private ModeleTable currentModel() {
		return (ModeleTable) currentTable().getModel();
	}

	/** Moves the selected function one rank up (-1) or down (1), keeping it selected. */
	private void move(int iStep) {
		JTable clTable = currentTable();
		// With no row selected iRow is -1; the model is still called, but no row is reselected.
		int iRow = clTable.getSelectedRow();
		if (iStep < 0) {
			currentModel().upFunction(iRow);
		} else {
			currentModel().downFunction(iRow);
		}
		// Example: moving row 2 down in a five-row table selects row 3; moving row 0 up gives -1,
		// which fails the bounds check, so the selection is left as it is.
		int iNewRow = iRow + iStep;
		if (iRow >= 0 && iNewRow >= 0 && iNewRow < clTable.getRowCount()) {
			clTable.setRowSelectionInterval(iNewRow, iNewRow);
		}
	}

	/** Shows the functions of the current project as the code generator lists them. */
	public void updateSettings() {
		// All previous tables and tabs are dropped first, so a call with no configuration loaded
		// leaves the area empty.
		m_clTables.clear();
		m_clTableArea.removeAll();
		m_clContextTabs = null;
		if (!MxSystem.getMxSystem().isConfigLoaded()) {
			return;
		}
		if (!CodeGenerator.isMCUMultiContext()) {
			m_clTables.add(new JTable(new ModeleTable(this, "", m_clProjectSettings)));
			m_clTableArea.add(new JScrollPane(m_clTables.get(0)), BorderLayout.CENTER);
		} else {
			m_clContextTabs = new JTabbedPane();
			for (Context clContext : MxSystem.getMxMcu().getContexts()) {
				ModeleTable clModel = new ModeleTable(this, clContext.getName(), m_clProjectSettings);
				// The model is pointed at this context before its function list is read and stored
				// back, then the ranks are renumbered 1 to n in list order, so three functions get
				// ranks 1, 2 and 3.
				clModel.setContext(clContext.getName());
				clModel.setFunctionList(clModel.getFunctionList());
				List<fctDefinition> clFunctions = clModel.getFunctionList();
				for (int i = 0; i < clFunctions.size(); i++) {
					clFunctions.get(i).setRank(i + 1);
				}
				JTable clTable = new JTable(clModel);
				m_clTables.add(clTable);
				m_clContextTabs.addTab(clContext.getName(), new JScrollPane(clTable));
			}
			m_clTableArea.add(m_clContextTabs, BorderLayout.CENTER);
		}
		m_clTableArea.revalidate();
	}

	/**
	 * Writes the shown order and choices to the project, as
	 * "rank-function-ip-generate-notGenerated-static" entries separated by ",".
	 */
	public void save() {
		// With no table shown the stored order is left untouched.
		if (m_clTables.isEmpty()) {
			return;
		}
		StringBuilder sFunctions = new StringBuilder();
		// Entries of every context are joined into one string in table order; the comma is added
		// only before entries after the first.
		for (JTable clTable : m_clTables) {
			for (fctDefinition clFunction : ((ModeleTable) clTable.getModel()).getFunctionList()) {
				sFunctions.append(sFunctions.length() == 0 ? "" : ",").append(clFunction.getRank()).append('-')
						.append(clFunction.getFunctionName()).append('-').append(clFunction.getIpName()).append('-')
						.append(clFunction.getGenCode()).append('-').append(clFunction.getIsNotGenerated()).append('-')
						.append(clFunction.IsStatic());
			}
		}
		m_clProjectSettings.setFunctionListSort(sFunctions.toString());
	}
}
