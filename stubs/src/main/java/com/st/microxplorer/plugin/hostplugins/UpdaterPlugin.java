/*
 * Stand-in for the host application's firmware updater ("Updater"). The firmware repository is
 * the folder named by the system property "mx.repository" (default: "Repository" in the user's
 * home); a package is the sub-folder named after the package, blanks turned to "_". Its download copies the package from
 * the folder named by "mx.server", which stands in for the vendor's server.
 */
package com.st.microxplorer.plugin.hostplugins;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugin.PluginView;

import java.io.File;
import java.io.IOException;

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
		case 8: // is the server reachable
			File server = getServerFolder();
			return server != null && server.isDirectory();
		case 11: // replace the loaded version by the current one on save
			return false;
		default:
			return null;
		}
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
