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
 * The "Target" tab of the project comparison: the MCU keys of the two projects ("Mcu.*" but the
 * IP list, the board and the tool and database versions), then their mapped pins.
 */
public class ProductInfoPane extends JPanel {

	private static final List<String> OTHER_TARGET_KEYS = Arrays.asList("board", "MxCube.Version", "MxDb.Version");

	public JTable construct(String sProjectType, ProjectFactory pf1, ProjectFactory pf2, String sModel, boolean bOnlyDiff) {
		return CompareIoc.table(Arrays.asList("Category", "Parameter"), ProductInfoPane::rows, sProjectType, pf1, pf2, sModel, bOnlyDiff);
	}

	private static Map<List<String>, Object> rows(Properties clKeys, Set<String> clIPs) {
		Map<List<String>, Object> clRows = new HashMap<>();
		for (String sKey : clKeys.stringPropertyNames()) {
			String sCategory = category(sKey, clIPs);
			if (sCategory != null) {
				clRows.put(Arrays.asList(sCategory, sCategory.equals("Pin") ? sKey.substring(0, sKey.indexOf('.')) : sKey),
						clKeys.getProperty(sKey));
			}
		}
		return clRows;
	}

	/** "MCU" or "Pin" for a key of this tab, else null. "&lt;pin&gt;.Signal" maps a pin. */
	static String category(String sKey, Set<String> clIPs) {
		if (sKey.startsWith("Mcu.") && !sKey.startsWith("Mcu.IP") || OTHER_TARGET_KEYS.contains(sKey)) {
			return "MCU";
		}
		return sKey.endsWith(".Signal") && PeripheralsPane.ipOf(sKey, clIPs) == null ? "Pin" : null;
	}
}
