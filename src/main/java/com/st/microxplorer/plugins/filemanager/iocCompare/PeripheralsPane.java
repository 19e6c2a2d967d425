package com.st.microxplorer.plugins.filemanager.iocCompare;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.McuDatabase;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mxsystem.ProjectFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * The "Peripherals &amp; Middleware" tab of the project comparison: for each IP in use, its modes
 * (a list) and its parameters ("&lt;IP&gt;.&lt;parameter&gt;" keys). An IP that either MCU database
 * lists under Middlewares, or that neither lists under IPs, is a middleware.
 */
public class PeripheralsPane extends JPanel {

	public JTable constructPeripheralsList(String sProjectType, ProjectFactory pf1, ProjectFactory pf2, String sModel, boolean bOnlyDiff) {
		Mcu clMcu1 = CompareIoc.mcu(sProjectType, pf1);
		Mcu clMcu2 = CompareIoc.mcu(null, pf2);
		Set<String> clIPs = CompareIoc.inUseIPs(clMcu1, clMcu2);
		Map<String, String> clCategories = new HashMap<>();
		for (String sIP : clIPs) {
			boolean bPeripheral = listed(sIP, "IPs", clMcu1, clMcu2) && !listed(sIP, "Middlewares", clMcu1, clMcu2);
			clCategories.put(sIP, bPeripheral ? "Peripherals" : "Middleware");
		}
		return CompareIoc.table(Arrays.asList("Category", "IP", "Parameter"), rows(CompareIoc.keys(sProjectType, pf1), clMcu1, clCategories),
				rows(CompareIoc.keys(null, pf2), clMcu2, clCategories), sModel, bOnlyDiff);
	}

	/** True when either MCU's database lists the IP under that key. */
	private static boolean listed(String sIP, String sKey, Mcu clMcu1, Mcu clMcu2) {
		return McuDatabase.list(clMcu1.getDatabaseEntry(), sKey).contains(sIP) || McuDatabase.list(clMcu2.getDatabaseEntry(), sKey).contains(sIP);
	}

	private static Map<List<String>, Object> rows(Properties clKeys, Mcu clMcu, Map<String, String> clCategories) {
		Map<List<String>, Object> clRows = new HashMap<>();
		for (IP clIP : clMcu.getInUseIPs()) {
			List<String> clModes = new ArrayList<>();
			for (Mode clMode : clIP.getModesSet()) {
				clModes.add(clMode.getName());
			}
			clRows.put(Arrays.asList(clCategories.get(clIP.getName()), clIP.getName(), "Mode"), clModes);
		}
		for (String sKey : clKeys.stringPropertyNames()) {
			String sIP = ipOf(sKey, clCategories.keySet());
			if (sIP != null && !sKey.equals(sIP + ".Mode")) {
				clRows.put(Arrays.asList(clCategories.get(sIP), sIP, sKey.substring(sIP.length() + 1)), clKeys.getProperty(sKey));
			}
		}
		return clRows;
	}

	/** The IP a key belongs to ("&lt;IP&gt;.&lt;parameter&gt;"), or null. */
	static String ipOf(String sKey, Set<String> clIPs) {
		int iDot = sKey.indexOf('.');
		return iDot > 0 && clIPs.contains(sKey.substring(0, iDot)) ? sKey.substring(0, iDot) : null;
	}
}
