/*
 * Stand-in for the host application's firmware updater ("Updater"). The firmware repository is
 * the folder named by the system property "mx.repository" (default: "Repository" in the user's
 * home); a package is the sub-folder named after the package, blanks turned to "_". Its download copies the package from
 * the folder named by "mx.server", which stands in for the vendor's server. An older database
 * ("DB.x.y.z") is kept and downloaded the same way. The package a family expects, and the
 * OpenSTLinux manifest of an MPU family, come from the MCU database.
 */
package com.st.microxplorer.plugin.hostplugins;

import com.st.components.util.UtilVersion;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.McuDatabase;
import com.st.microxplorer.plugin.PluginView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class UpdaterPlugin extends PluginView {
	@Override
	public String getName() {
		return "Updater";
	}

	public static String getRepositoryFolder() {
		return System.getProperty("mx.repository", System.getProperty("user.home") + File.separator + "Repository");
	}

	private static File getServerFolder() {
		String server = System.getProperty("mx.server");
		return server == null ? null : new File(server);
	}

	/** The folder of a package in the repository. */
	public static File getPackageFolder(String fwName) {
		return new File(getRepositoryFolder(), fwName.replace(" ", "_"));
	}

	@Override
	public Object getSpecificTask(int task, Object param) {
		switch (task) {
		case 3: // repository folder
			return getRepositoryFolder();
		case 4: // package status: 0 not in the repository, 1 available
			return param != null && !((String) param).isEmpty() && getPackageFolder((String) param).isDirectory() ? 1 : 0;
		case 5: // download a package
			return download((String) param);
		case 6: // connection settings: the folder standing in for the server
			if (!MicroXplorer.isScriptMode()) {
				String server = JOptionPane.showInputDialog(MicroXplorer.getMainFrame(), "Folder of the firmware server",
						System.getProperty("mx.server", ""));
				if (server != null) {
					System.setProperty("mx.server", server);
				}
			}
			return null;
		case 7: // version check of a project: [firmware, database, version] -> [code, database]
			@SuppressWarnings("unchecked")
			List<String> info = (List<String>) param;
			return checkVersions(info.get(0), info.get(1));
		case 8: // is the server reachable
			File server = getServerFolder();
			return server != null && server.isDirectory();
		case 10: // download a database
			String db = (String) param;
			return db.equals(MicroXplorer.getDefaultDataBaseVersion()) || getPackageFolder(db).isDirectory() || download(db);
		case 11: // replace the loaded version by the current one on save
			return false;
		case 33: // the OpenSTLinux manifest of an MPU family ("MP2"): [1, version], or [0]
			for (Properties entry : McuDatabase.getMcus()) {
				if (entry.getProperty("Family", "").equals("STM32" + param) && entry.containsKey("Manifest")) {
					return Arrays.asList(1, entry.getProperty("Manifest"));
				}
			}
			return Arrays.asList(0);
		case 35: // the firmware packages of a manifest: [1, {name: version}], or [0]
			Map<String, String> versions = new LinkedHashMap<>();
			for (Properties entry : McuDatabase.getMcus()) {
				String fw = entry.getProperty("FwPackage", "");
				if (param.equals(entry.getProperty("Manifest")) && fw.contains(" V")) {
					versions.put(fw.substring(0, fw.lastIndexOf(" V")), fw.substring(fw.lastIndexOf(" V") + 2));
				}
			}
			return versions.isEmpty() ? Arrays.asList(0) : Arrays.asList(1, versions);
		default:
			return null;
		}
	}

	/**
	 * Blanks (a reset of the version info) give 1. Else the package is compared with the one the
	 * MCUs of its family expect in the database: unknown family 3, newer 7, the same 1. An older
	 * package goes with the project's own database (the program's when none): 0 when the package
	 * is not in the repository, 8 when the database is neither the program's nor in the
	 * repository, else 4.
	 */
	private static List<Object> checkVersions(String fw, String projectDb) {
		String programDb = MicroXplorer.getDefaultDataBaseVersion();
		if (fw.isEmpty()) {
			return Arrays.asList(1, programDb);
		}
		int index = fw.lastIndexOf(" V");
		String expected = null;
		for (Properties entry : McuDatabase.getMcus()) {
			String candidate = entry.getProperty("FwPackage", "");
			if (index > 0 && candidate.startsWith(fw.substring(0, index + 2))) {
				expected = candidate;
			}
		}
		if (expected == null) {
			return Arrays.asList(3, "");
		}
		int cmp = Integer.compare(UtilVersion.versionToInt(fw.substring(index + 2)),
				UtilVersion.versionToInt(expected.substring(index + 2)));
		if (cmp >= 0) {
			return cmp > 0 ? Arrays.asList(7, "") : Arrays.asList(1, programDb);
		}
		String db = projectDb.isEmpty() ? programDb : projectDb;
		if (!getPackageFolder(fw).isDirectory()) {
			return Arrays.asList(0, db);
		}
		if (!db.equals(programDb) && !getPackageFolder(db).isDirectory()) {
			return Arrays.asList(8, db);
		}
		return Arrays.asList(4, db);
	}

	private boolean download(String fwName) {
		File server = getServerFolder();
		File source = server == null || fwName == null ? null : new File(server, fwName.replace(" ", "_"));
		if (source == null || !source.isDirectory()) {
			return false;
		}
		try {
			FileUtils.copyDirectory(source, getPackageFolder(fwName));
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
