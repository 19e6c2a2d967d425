/*
 * Stand-in for the host application: the current project. It holds the project's Mcu (from the
 * stand-in MCU database) and its key=value map. An .ioc file is a java.util.Properties file:
 * loading reads it into the map and builds the Mcu, then each plugin reads its keys; saving lets
 * each plugin put its keys, then writes the map. Events go to the listeners with this object as
 * their source; a loaded project file gets its backup file until the project is closed.
 */
package com.st.microxplorer.mxsystem;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.maingui.About;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.McuDatabase;
import com.st.microxplorer.mcu.mp2PinToPinComptability.Mp2PinToPinComptabilityConstraintsLoader;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.util.IOutputUI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MxSystem {
	private static final Logger log = LogManager.getLogger(MxSystem.class.getName());
	private static final MxSystem instance = new MxSystem();
	private static final Board board = new Board();
	private static IOutputUI output = new IOutputUI() {
		@Override
		public void printMessage(String message) {
			System.out.println(message);
		}

		@Override
		public int showDialog(String message, String title, int optionType, int messageType) {
			return GuiUtils.showOptionDialog(MicroXplorer.getMainFrame(), message, title, optionType, messageType, null);
		}
	};

	private final List<PropertyChangeListener> listeners = new CopyOnWriteArrayList<>();
	private final LPBAMProjectConfigurator lpbamProjectConfigurator = new LPBAMProjectConfigurator();
	private Properties project = new Properties();
	private Mcu mcu = Mcu.empty();
	private Mcu closedMcu = Mcu.empty();
	private Properties importedProject = new Properties();
	private boolean configLoaded = false;
	private String loadPath;
	private String error = "";
	private String repositoryFolder = "";
	private String mxVersionLoaded = About.getVersion();

	public static MxSystem getMxSystem() {
		return instance;
	}

	public static Mcu getMxMcu() {
		return instance.mcu;
	}

	public static Board getMxBoard() {
		return board;
	}

	public static IOutputUI output() {
		return output;
	}

	public static void setOutput(IOutputUI outputUI) {
		output = outputUI;
	}

	/** Sends the event to every listener, even when both values are equal. */
	public static void MxFirePropertyChange(String name, Object oldValue, Object newValue) {
		PropertyChangeEvent event = new PropertyChangeEvent(instance, name, oldValue, newValue);
		for (PropertyChangeListener listener : instance.listeners) {
			listener.propertyChange(event);
		}
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.add(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		listeners.remove(listener);
	}

	public boolean isConfigLoaded() {
		return configLoaded;
	}

	public String getProperty(String key, String defaultValue) {
		return project.getProperty(key, defaultValue);
	}

	public void setProperty(String key, String value) {
		project.setProperty(key, value);
	}

	public void removeProperty(String key) {
		project.remove(key);
	}

	/** A copy of the project's keys. */
	public Properties getProjectProperties() {
		Properties copy = new Properties();
		copy.putAll(project);
		return copy;
	}

	public String getError() {
		return error;
	}

	public LPBAMProjectConfigurator getLPBAMProjectConfigurator() {
		return lpbamProjectConfigurator;
	}

	public void setRepositoryFolder(String folder) {
		repositoryFolder = folder;
	}

	public String getRepositoryFolder() {
		return repositoryFolder;
	}

	public String getMxDataBaseVersion() {
		return MicroXplorer.getDefaultDataBaseVersion();
	}

	public String getMxCubeVersion() {
		return About.getVersion();
	}

	/** The version of the program that wrote the loaded project. */
	public String getMxVersionLoaded() {
		return mxVersionLoaded;
	}

	public void setMxVersionLoaded(String version) {
		mxVersionLoaded = version;
	}

	/**
	 * Closes the current project and opens a new, empty one for the MCU (name or part number).
	 *
	 * @return false, with getError set, when the database has no such MCU
	 */
	public boolean startNewConfig(String mcuName) {
		Properties entry = McuDatabase.getMcu(mcuName);
		if (entry == null) {
			error = "Unknown MCU: " + mcuName;
			return false;
		}
		closeConfig();
		MxFirePropertyChange("EventMxSystemStartNewProject", null, null);
		project = new Properties();
		mcu = new Mcu(entry, project);
		board.setBoardName("");
		mxVersionLoaded = getMxCubeVersion();
		configLoaded = true;
		error = "";
		MxFirePropertyChange("EventMxSystemChangeProject", null, mcu.getName());
		return true;
	}

	/** Closes the current project, if any. */
	public void closeConfig() {
		if (!configLoaded) {
			return;
		}
		MxFirePropertyChange("EventMxSystemDeleteIocBackupFile", null, null);
		configLoaded = false;
		project = new Properties();
		importedProject = new Properties();
		closedMcu = mcu;
		mcu = Mcu.empty();
		MxFirePropertyChange("EventMxSystemCloseProject", null, null);
	}

	/** Reads a project file; null, with getError set, when it is not a project of a known MCU. */
	private Properties readProject(String path) {
		Properties loaded;
		try {
			loaded = readProjectFile(path);
		} catch (IOException | IllegalArgumentException e) {
			error = path + " cannot be read: " + e.getMessage();
			return null;
		}
		if (McuDatabase.getMcu(loaded) == null) {
			error = path + " is not a project of a known MCU";
			return null;
		}
		return loaded;
	}

	/** The keys of a project file. */
	static Properties readProjectFile(String path) throws IOException {
		Properties loaded = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			loaded.load(in);
		}
		return loaded;
	}

	/**
	 * Reads the project file and builds its Mcu. When the project was closed while its MCU asked
	 * for a pin-to-pin conversion, the project is converted to that MCU, which must authorize the
	 * project's package (else the Mcu's error code is 10 and getError is empty).
	 *
	 * @return false, with getError set, when the file is not a readable project
	 */
	public boolean startLoadConfig(String path) {
		Properties loaded = readProject(path);
		if (loaded == null) {
			return false;
		}
		Properties entry = McuDatabase.getMcu(loaded);
		if (!configLoaded && closedMcu.isPinToPinCompatibilityRequest()) {
			Mp2PinToPinComptabilityConstraintsLoader constraints = closedMcu.getMp2PinToPinComptabilityConstraintsLoader();
			if (constraints == null || !constraints.isPantherAuthorizedCpn(entry.getProperty("Package"))) {
				error = "";
				mcu.setErrorCode(10);
				return false;
			}
			entry = closedMcu.getDatabaseEntry();
			for (String key : new String[] { "Mcu.Name", "Mcu.CPN", "Mcu.Family", "Mcu.Package" }) {
				loaded.remove(key);
			}
		}
		closeConfig();
		project = loaded;
		mcu = new Mcu(entry, project);
		board.setBoardName(project.getProperty("board", ""));
		mxVersionLoaded = project.getProperty("MxCube.Version", "0.0.0");
		loadPath = path;
		configLoaded = true;
		error = "";
		MxFirePropertyChange("EventMxSystemStartLoadProject", null, path);
		return true;
	}

	/** Lets every plugin read its keys, then announces the project. */
	public boolean completeLoadConfig() {
		boolean ok = true;
		for (PluginView view : PluginManage.getPlugins()) {
			try {
				view.loadConfig(loadPath);
			} catch (Exception e) {
				log.error("Plugin " + view.getName() + " could not load " + loadPath, e);
				error = view.getName() + ": " + e.getMessage();
				ok = false;
			}
		}
		MxFirePropertyChange("EventMxSystemChangeProject", null, mcu.getName());
		MxFirePropertyChange("EventMxSystemCreateIocBackupFile", null, null);
		return ok;
	}

	/**
	 * Imports the IPs, pins and IP settings of another project of the same MCU into the current
	 * one; the other keys of that project stay available to the plugins through
	 * getImportedProjectProperties.
	 *
	 * @return false, with getError set, when the file is not a project of the current MCU
	 */
	public boolean importConfig(String path) {
		Properties imported = readProject(path);
		if (imported == null) {
			return false;
		}
		if (!configLoaded || !McuDatabase.getMcu(imported).getProperty("Name").equals(mcu.getName())) {
			error = path + " is a project of another MCU than " + (configLoaded ? mcu.getName() : "the current project's");
			return false;
		}
		for (String key : imported.stringPropertyNames()) {
			if (!key.startsWith("ProjectManager.") && !key.matches("Mcu\\.(Name|CPN|Family|Package)|MxCube\\.Version|MxDb\\.Version|board")) {
				project.setProperty(key, imported.getProperty(key));
			}
		}
		importedProject = imported;
		error = "";
		return true;
	}

	/** A copy of the keys of the project last imported into the current one. */
	public Properties getImportedProjectProperties() {
		Properties copy = new Properties();
		copy.putAll(importedProject);
		return copy;
	}

	private String savePath;
	private boolean saveExtended;

	/** Prepares a save: puts the MCU's keys in the map. False when no project is open. */
	public boolean startSaveConfig(String path) {
		if (!configLoaded) {
			error = "No project to save";
			return false;
		}
		savePath = path;
		saveExtended = false;
		project.setProperty("Mcu.Name", mcu.getName());
		project.setProperty("Mcu.Family", mcu.getFamily());
		project.setProperty("Mcu.Package", mcu.getPackage());
		project.setProperty("Mcu.CPN", mcu.getCPN());
		project.setProperty("MxCube.Version", getMxCubeVersion());
		project.setProperty("MxDb.Version", getMxDataBaseVersion());
		project.setProperty("board", board.getBoardName());
		return true;
	}

	/** As startSaveConfig; the file will also describe the MCU ("Mcu.Db.*" keys). */
	public boolean startSaveConfigEx(String path) {
		boolean ok = startSaveConfig(path);
		saveExtended = ok;
		return ok;
	}

	/** Writes the map to the file named at the start of the save. */
	public boolean completeSaveConfig(Mcu savedMcu) {
		Properties out = new Properties() {
			@Override
			public Set<Map.Entry<Object, Object>> entrySet() {
				TreeMap<Object, Object> sorted = new TreeMap<>();
				for (Map.Entry<Object, Object> e : super.entrySet()) {
					sorted.put(e.getKey(), e.getValue());
				}
				return sorted.entrySet();
			}
		};
		out.putAll(project);
		if (saveExtended) {
			for (String key : savedMcu.getDatabaseEntry().stringPropertyNames()) {
				out.setProperty("Mcu.Db." + key, savedMcu.getDatabaseEntry().getProperty(key));
			}
		}
		try (OutputStream os = new FileOutputStream(new File(savePath))) {
			out.store(os, null);
			error = "";
			return true;
		} catch (IOException e) {
			error = "Cannot write " + savePath + ": " + e.getMessage();
			return false;
		}
	}
}
