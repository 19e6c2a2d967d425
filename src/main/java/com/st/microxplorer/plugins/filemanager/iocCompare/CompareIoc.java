package com.st.microxplorer.plugins.filemanager.iocCompare;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.ProjectFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiFunction;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Compares two projects key by key. doCompareConfigV2 writes the differences between the current
 * project and a project file to MxSystem's output; the three panes of the comparison build their
 * tables with the helpers here. Project 1 is the current project when the project type is
 * "current", else the first project factory; project 2 is always the second one.
 */
public class CompareIoc {

	private static final String[] TABS = { "Target", "Peripherals & Middleware", "Project Settings" };

	/**
	 * Loads the project file beside the current project and prints the rows of the three compare
	 * tables, then the number of rows that differ.
	 *
	 * @param bOnlyDiff true to print the rows that differ only
	 * @return false when the file is not a readable project
	 */
	public boolean doCompareConfigV2(String sIocPath, boolean bOnlyDiff) {
		ProjectFactory clFile = new ProjectFactory();
		clFile.setMxCubeVersion(MxSystem.getMxSystem().getMxCubeVersion());
		clFile.setMxDataBaseVersion(MxSystem.getMxSystem().getMxDataBaseVersion());
		if (!clFile.startLoadConfig(sIocPath)) {
			MxSystem.output().printMessage(sIocPath + " is not a readable project file");
			return false;
		}
		MxSystem.output().printMessage("Current project compared with " + sIocPath);
		String sModel = "show both configs ";
		TableModel[] clModels = { new ProductInfoPane().construct("current", null, clFile, sModel, bOnlyDiff).getModel(),
				new PeripheralsPane().constructPeripheralsList("current", null, clFile, sModel, bOnlyDiff).getModel(),
				new ProjectSettingsPane().construct("current", null, clFile, sModel, bOnlyDiff).getModel() };
		int iDiffs = 0;
		for (int iTab = 0; iTab < clModels.length; iTab++) {
			TableModel clModel = clModels[iTab];
			int iLast = clModel.getColumnCount() - 1;
			for (int iRow = 0; iRow < clModel.getRowCount(); iRow++) {
				StringBuilder clLine = new StringBuilder("[" + TABS[iTab] + "]");
				for (int iCol = 0; iCol < iLast - 1; iCol++) {
					clLine.append(' ').append(clModel.getValueAt(iRow, iCol));
				}
				Object clValue1 = clModel.getValueAt(iRow, iLast - 1);
				Object clValue2 = clModel.getValueAt(iRow, iLast);
				if (!Objects.equals(clValue1, clValue2)) {
					iDiffs++;
				}
				MxSystem.output().printMessage(clLine + ": " + clValue1 + " | " + clValue2);
			}
		}
		MxSystem.output().printMessage(iDiffs + " difference(s)");
		return true;
	}

	/** The keys of a compared project. */
	static Properties keys(String sProjectType, ProjectFactory clProject) {
		return "current".equals(sProjectType) ? MxSystem.getMxSystem().getProjectProperties() : clProject.getProperties();
	}

	/** The MCU of a compared project. */
	static Mcu mcu(String sProjectType, ProjectFactory clProject) {
		return "current".equals(sProjectType) ? MxSystem.getMxMcu() : clProject.getMcu();
	}

	/** The IPs in use in either project. */
	static Set<String> inUseIPs(Mcu clMcu1, Mcu clMcu2) {
		Set<String> clIPs = new HashSet<>();
		for (IP clIP : clMcu1.getInUseIPs()) {
			clIPs.add(clIP.getName());
		}
		for (IP clIP : clMcu2.getInUseIPs()) {
			clIPs.add(clIP.getName());
		}
		return clIPs;
	}

	/**
	 * A tab's table from the rows it takes from each project's keys, given the IPs in use in either
	 * project.
	 */
	static JTable table(List<String> clNames, BiFunction<Properties, Set<String>, Map<List<String>, Object>> clRows, String sProjectType,
			ProjectFactory pf1, ProjectFactory pf2, String sModel, boolean bOnlyDiff) {
		Set<String> clIPs = inUseIPs(mcu(sProjectType, pf1), mcu(null, pf2));
		return table(clNames, clRows.apply(keys(sProjectType, pf1), clIPs), clRows.apply(keys(null, pf2), clIPs), sModel, bOnlyDiff);
	}

	/**
	 * A read-only table: the name columns of each row, then its value in project 1 and/or project 2
	 * as the model asks ("project1", "project2", or both). A single-project table lists the rows
	 * that project has; where a project lacks a row its value is "". With onlyDiff, rows whose two
	 * values are equal are left out.
	 */
	static JTable table(List<String> clNames, Map<List<String>, Object> clRows1, Map<List<String>, Object> clRows2, String sModel,
			boolean bOnlyDiff) {
		boolean bProject1 = !"project2".equals(sModel);
		boolean bProject2 = !"project1".equals(sModel);
		List<String> clColumns = new ArrayList<>(clNames);
		TreeSet<List<String>> clKeys = new TreeSet<>(Comparator.comparing(List::toString));
		if (bProject1) {
			clColumns.add("Project 1");
			clKeys.addAll(clRows1.keySet());
		}
		if (bProject2) {
			clColumns.add("Project 2");
			clKeys.addAll(clRows2.keySet());
		}
		DefaultTableModel clModel = new DefaultTableModel(clColumns.toArray(), 0) {
			@Override
			public boolean isCellEditable(int iRow, int iColumn) {
				return false;
			}
		};
		for (List<String> clKey : clKeys) {
			Object clValue1 = clRows1.getOrDefault(clKey, "");
			Object clValue2 = clRows2.getOrDefault(clKey, "");
			if (bOnlyDiff && Objects.equals(clValue1, clValue2)) {
				continue;
			}
			List<Object> clRow = new ArrayList<>(clKey);
			if (bProject1) {
				clRow.add(clValue1);
			}
			if (bProject2) {
				clRow.add(clValue2);
			}
			clModel.addRow(clRow.toArray());
		}
		return new JTable(clModel);
	}
}
