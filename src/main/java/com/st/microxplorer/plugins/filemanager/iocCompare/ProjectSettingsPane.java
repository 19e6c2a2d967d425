package com.st.microxplorer.plugins.filemanager.iocCompare;

import com.st.microxplorer.mxsystem.ProjectFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * The "Project Settings" tab of the project comparison: every key the other two tabs do not show
 * (the project manager's settings and the rest), by its prefix and parameter.
 */
public class ProjectSettingsPane extends JPanel {

	public JTable construct(String sProjectType, ProjectFactory pf1, ProjectFactory pf2, String sModel, boolean bOnlyDiff) {
		return CompareIoc.table(Arrays.asList("Category", "Parameter"), ProjectSettingsPane::rows, sProjectType, pf1, pf2, sModel, bOnlyDiff);
	}

	private static Map<List<String>, Object> rows(Properties clKeys, Set<String> clIPs) {
		Map<List<String>, Object> clRows = new HashMap<>();
		for (String sKey : clKeys.stringPropertyNames()) {
			// The IP list ("Mcu.IPNb", "Mcu.IP<n>") is the Peripherals tab's Mode rows.
			if (!sKey.startsWith("Mcu.IP") && ProductInfoPane.category(sKey, clIPs) == null && PeripheralsPane.ipOf(sKey, clIPs) == null) {
				int iDot = sKey.indexOf('.');
				clRows.put(Arrays.asList(iDot < 0 ? "" : sKey.substring(0, iDot), sKey.substring(iDot + 1)), clKeys.getProperty(sKey));
			}
		}
		return clRows;
	}
}
