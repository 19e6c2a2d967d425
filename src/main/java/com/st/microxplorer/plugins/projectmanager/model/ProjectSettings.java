package com.st.microxplorer.plugins.projectmanager.model;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.McuDatabase;
import com.st.microxplorer.mcu.bootpath.IBootPathService.BootPathType;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectSettingsPanel;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader;
import com.st.microxplorer.plugins.projectmanager.util.ICodeGenerationStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The settings of the current project. The settings saved in the project are the
 * "ProjectManager.*" keys of the project that MxSystem holds, so every instance reads and writes
 * the one current project; the other members are the state of this instance.
 */
public class ProjectSettings implements EngineConstants {

	private static final Logger log = LogManager.getLogger(ProjectSettings.class.getName());
	private static final String KEY = "ProjectManager.";
	/** The toolchain of a project that names none. */
	public static final String DEFAULT_TOOLCHAIN = "STM32CubeIDE";
	private static ICodeGenerationStatus cubeIdeCallback = null;

	private boolean m_bUsedCommandLine = false;
	private boolean m_bSaveAsAction = false;
	private boolean m_bLoadImportProject = false;
	private PluginView m_clUpdater = null;
	private boolean m_bIsMigrateLoad = false;
	private boolean m_bBrowseInformation = true;
	private boolean m_bIsISRRegion = false;
	private boolean m_bIsOtaTagsRegion = false;
	private boolean m_bIsBootInfoRegion = false;
	private boolean m_bIsOpenAMPTagsRegion = false;
	private boolean m_bBootpathValidStructure = true;
	private String m_sCubeFwVersionNeededForBootPath = "";
	private RotFileReader.Custom m_clSelectedCustom = null;
	private LinkedHashMap<String, String> m_clBootPathSettings = null;
	private ProjectSettingsPanel m_clBootPathSettingsTabDisplay = null;
	private String m_sPathOfLoadedIoc = "";

	// --- Access to the project's keys ---

	private static String get(String name, String defaultValue) {
		return MxSystem.getMxSystem().getProperty(KEY + name, defaultValue);
	}

	private static void set(String name, String value) {
		MxSystem.getMxSystem().setProperty(KEY + name, value == null ? "" : value);
	}

	private static boolean getBoolean(String name, boolean defaultValue) {
		return Boolean.parseBoolean(get(name, Boolean.toString(defaultValue)));
	}

	// --- Load, save, reset ---

	/** The location a project file gives: the parent of its folder (the folder itself at the root). */
	public static String locationOf(File ioc) {
		File folder = ioc.getAbsoluteFile().getParentFile();
		return folder.getParent() == null ? folder.getPath() : folder.getParent();
	}

	/**
	 * Completes the project's settings with their defaults, keeping those already set; an MCU
	 * with several contexts gets a heap and stack size per context too. A non-empty path is the
	 * .ioc being loaded: it gives the project's location.
	 */
	public void load(String sPath) {
		Mcu mcu = MxSystem.getMxMcu();
		if (sPath != null && !sPath.isEmpty()) {
			File ioc = new File(sPath).getAbsoluteFile();
			m_sPathOfLoadedIoc = ioc.getPath();
			set("ProjectName", ioc.getName().replaceAll("\\.ioc$", ""));
			set("ProjectFileName", ioc.getName());
			set("ProjectLocation", locationOf(ioc));
		}
		set("DeviceId", get("DeviceId", mcu.getName()));
		set("TargetToolchain", get("TargetToolchain", DEFAULT_TOOLCHAIN));
		set("ToolchainVersion", get("ToolchainVersion", defaultToolchainVersion(getTargetToolchain())));
		set("HeapSize", get("HeapSize", "0x200"));
		set("StackSize", get("StackSize", "0x400"));
		getHeapSizePerContext().forEach(this::setHeapSize);
		getStackSizePerContext().forEach(this::setStackSize);
		set("LibraryCopy", get("LibraryCopy", "1"));
		set("FirmwarePackage", get("FirmwarePackage", mcu.getDatabaseEntry().getProperty("FwPackage", "")));
		if (m_bLoadImportProject && sPath != null && !sPath.isEmpty()) {
			// A project file read as an import (migrated) takes the package its family now expects.
			setFirmwarePackage(getMcuFirmwarePackageList(m_clUpdater).get(0));
		}
		m_bLoadImportProject = false;
		set("DefaultFWLocation", get("DefaultFWLocation", "true"));
		set("MainLocation", get("MainLocation", "Advanced"));
		set("ProjectStructure", get("ProjectStructure", "0"));
	}

	/**
	 * Completes the settings and writes them into the file; the other keys of a file that exists
	 * are kept. When the file is the project file being saved, MxSystem then writes the whole
	 * project, these settings included.
	 */
	public void save(String sPath) {
		writeBootPathSettings();
		load("");
		if (!getProjectName().isEmpty()) {
			set("ProjectFileName", getProjectName() + ".ioc");
		}
		File file = new File(sPath).getAbsoluteFile();
		Properties clFile = new Properties();
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				clFile.load(in);
			} catch (IOException | IllegalArgumentException e) {
				log.error("Cannot read " + file, e);
			}
		}
		clFile.keySet().removeIf(k -> k.toString().startsWith(KEY));
		Properties project = MxSystem.getMxSystem().getProjectProperties();
		for (String key : project.stringPropertyNames()) {
			if (key.startsWith(KEY)) {
				clFile.setProperty(key, project.getProperty(key));
			}
		}
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			clFile.store(out, null);
		} catch (IOException e) {
			log.error("Cannot write " + file, e);
		}
	}

	/** Forgets this instance's state of the previous project. */
	public void reset() {
		m_bSaveAsAction = false;
		m_bLoadImportProject = false;
		m_bIsMigrateLoad = false;
		m_bBrowseInformation = true;
		m_bBootpathValidStructure = true;
		m_sCubeFwVersionNeededForBootPath = "";
		m_clSelectedCustom = null;
		m_clBootPathSettings = null;
		m_sPathOfLoadedIoc = "";
	}

	/**
	 * The project name, location and toolchain are all set.
	 */
	public boolean isProjectComplete() {
		return !getProjectName().isEmpty() && !getProjectLocation().isEmpty() && !getTargetToolchain().isEmpty();
	}

	// --- Project name and location ---

	public String getProjectName() {
		return get("ProjectName", "");
	}

	public void setProjectName(String name) {
		set("ProjectName", name);
	}

	/** The folder that holds the project folder. */
	public String getProjectLocation() {
		return get("ProjectLocation", "");
	}

	public void setProjectLocation(String location) {
		set("ProjectLocation", location);
	}

	/** The project folder: location/name. */
	public String getProjectPath() {
		if (getProjectName().isEmpty()) {
			return getProjectLocation();
		}
		return getProjectLocation() + fileSeparator + getProjectName();
	}

	/**
	 * Sets the project folder; its parent becomes the location when the folder is named after the
	 * project.
	 */
	public void setProjectPath(String path) {
		File folder = new File(path);
		if (!getProjectName().isEmpty() && folder.getName().equals(getProjectName()) && folder.getParent() != null) {
			setProjectLocation(folder.getParent());
		} else {
			setProjectLocation(path);
		}
	}

	public String getProjectFileName() {
		return getProjectName() + ".ioc";
	}

	public String getProjectFullFileName() {
		return getProjectPath() + fileSeparator + getProjectFileName();
	}

	public String getPathOfLoadedIoc() {
		return m_sPathOfLoadedIoc;
	}

	public boolean isM_bLoadProjectDone() {
		return !m_sPathOfLoadedIoc.isEmpty();
	}

	public boolean isM_bSaveProjectDone() {
		return !getProjectName().isEmpty() && new File(getProjectFullFileName()).isFile();
	}

	public String getDeviceId() {
		return get("DeviceId", MxSystem.getMxMcu().getName());
	}

	public void setDeviceId(String id) {
		set("DeviceId", id);
	}

	/** 0: default; for TrustZone projects 1 (only secure), 2 (only non-secure) or 3 (both). */
	public int getProjectStructure() {
		return Integer.parseInt(get("ProjectStructure", "0"));
	}

	/** The folder of the core's files inside the project; empty on a single-core MCU. */
	public String getM_sCoreFolder() {
		return "";
	}

	public List<Context> getCubeContexts() {
		return MxSystem.getMxMcu().getContexts();
	}

	// --- Toolchain ---

	public String getTargetToolchain() {
		return get("TargetToolchain", "");
	}

	public void setTargetToolchain(String toolchain) {
		set("TargetToolchain", toolchain);
	}

	public String getToolchainVersion() {
		return get("ToolchainVersion", "");
	}

	/** The version written after the toolchain's name, else the toolchain's default one. */
	public void setToolchainVersionFromToolchainName(String toolchain) {
		int index = toolchain.lastIndexOf(" V");
		set("ToolchainVersion", index >= 0 ? toolchain.substring(index + 1) : defaultToolchainVersion(toolchain));
	}

	public void setToolchainVersion(String version) {
		set("ToolchainVersion", version);
	}

	/** The minimum version of the toolchain that a project names when it names none ("" if any). */
	public static String defaultToolchainVersion(String toolchain) {
		if (toolchain.contains("EWARM")) {
			return "V9.20";
		}
		if (toolchain.startsWith("MDK-ARM")) {
			return "V5.32";
		}
		return "";
	}

	public String getToolChainLocation() {
		return get("ToolChainLocation", "");
	}

	public void setToolChainLocation(String location) {
		set("ToolChainLocation", location);
	}

	public String getCompilerLinker() {
		return get("CompilerLinker", AllSupported_COMPILER_LINKER_ListCte[0]);
	}

	public void setCompilerLinker(String compilerLinker) {
		set("CompilerLinker", compilerLinker);
	}

	/** Takes the compiler semaphores out of the MCU's parser, before a toolchain change. */
	public void removeCompilerSemaphore(Mcu mcu) {
		for (String compiler : AllSupported_COMPILER_LINKER_ListCte) {
			mcu.getParser().removeSemaphore("S_COMPILER_" + compiler);
		}
	}

	public void setUsedCommandLine(boolean used) {
		m_bUsedCommandLine = used;
	}

	public void disableBrowseInformation() {
		m_bBrowseInformation = false;
	}

	// --- Linker settings ---

	public String getHeapSize() {
		return get("HeapSize", "0x200");
	}

	public void setHeapSize(String size) {
		set("HeapSize", size);
	}

	public void setHeapSize(String context, String size) {
		set("HeapSize." + context, size);
	}

	public Map<String, String> getHeapSizePerContext() {
		return perContext("HeapSize.", getHeapSize());
	}

	public String getStackSize() {
		return get("StackSize", "0x400");
	}

	public void setStackSize(String size) {
		set("StackSize", size);
	}

	public void setStackSize(String context, String size) {
		set("StackSize." + context, size);
	}

	public Map<String, String> getStackSizePerContext() {
		return perContext("StackSize.", getStackSize());
	}

	/** The sizes set per context; on an MCU with several contexts, the others have the global size. */
	private Map<String, String> perContext(String prefix, String globalSize) {
		Map<String, String> sizes = new LinkedHashMap<>();
		for (Context context : getCubeContexts().size() > 1 ? getCubeContexts() : List.<Context>of()) {
			sizes.put(context.getShortName(), globalSize);
		}
		MxSystem.getMxSystem().getProjectProperties().stringPropertyNames().stream().sorted()
				.filter(k -> k.startsWith(KEY + prefix))
				.forEach(k -> sizes.put(k.substring((KEY + prefix).length()), MxSystem.getMxSystem().getProperty(k, "")));
		return sizes;
	}

	// --- Code generator settings ---

	/** 0 copy all used libraries, 1 copy only the needed files, 2 reference the firmware files. */
	public int getLibraryCopyType() {
		return Integer.parseInt(get("LibraryCopy", "1"));
	}

	public void setLibraryCopyType(int type) {
		set("LibraryCopy", Integer.toString(type));
	}

	public boolean isCoupleFilesByIp() {
		return getBoolean("CoupleFile", false);
	}

	public void setCoupleFilesByIp(boolean couple) {
		set("CoupleFile", Boolean.toString(couple));
	}

	public boolean isGeneratingUnderRoot() {
		return getBoolean("UnderRoot", false);
	}

	public void setGeneratingUnderRoot(boolean underRoot) {
		set("UnderRoot", Boolean.toString(underRoot));
	}

	/** The generated init functions, in the form CodeGenerator.getFunctionList reads. */
	public void setFunctionListSort(String functions) {
		set("functionlistsort", functions);
	}

	/** The application structure: "Advanced" (the default) or "Basic". */
	public String getM_mainLocation() {
		return get("MainLocation", "Advanced");
	}

	public void setM_mainLocation(String location) {
		set("MainLocation", location);
	}

	public boolean isHalFullAssert() {
		return getBoolean("FullAssert", false);
	}

	// --- Firmware package ---

	public String getFirmwarePackage() {
		return get("FirmwarePackage", MxSystem.getMxMcu().getDatabaseEntry().getProperty("FwPackage", ""));
	}

	public void setFirmwarePackage(String fwPackage) {
		set("FirmwarePackage", fwPackage);
	}

	/** The firmware packages for the MCU's family (as set on the MCU), newest first. */
	public List<String> getMcuFirmwarePackageList(PluginView updater) {
		List<String> list = new ArrayList<>();
		String fw = "";
		for (Properties entry : McuDatabase.getMcus()) {
			if (fw.isEmpty() && entry.getProperty("Family", "").equals(MxSystem.getMxMcu().getFamily())) {
				fw = entry.getProperty("FwPackage", "");
			}
		}
		list.add(fw.isEmpty() ? "No Firmware Available" : fw);
		return list;
	}

	@SuppressWarnings("rawtypes")
	public List getDbFirmwarePackageList(PluginView updater) {
		return getMcuFirmwarePackageList(updater);
	}

	public boolean isDefaultFWLocation() {
		return getBoolean("DefaultFWLocation", true);
	}

	public void setDefaultFWLocation(boolean defaultLocation) {
		set("DefaultFWLocation", Boolean.toString(defaultLocation));
	}

	public String getM_sCustomerFirmwarePackage() {
		return get("CustomerFirmwarePackage", "");
	}

	public void setM_sCustomerFirmwarePackage(String path) {
		set("CustomerFirmwarePackage", path);
	}

	/** The version part ("1.2.0") of the project's firmware package name. */
	public String getCustomerFirmwarePackageVersion() {
		String fw = getFirmwarePackage();
		int index = fw.lastIndexOf('V');
		return index >= 0 ? fw.substring(index + 1) : "";
	}

	/** The folder of the project's firmware package in the repository. */
	public String getRepositoryFolder() {
		String repository = CodeGenerator.getRepositoryFolder();
		if (m_clUpdater != null && m_clUpdater.getSpecificTask(3, null) != null) {
			repository = (String) m_clUpdater.getSpecificTask(3, null);
		}
		return repository + fileSeparator + getFirmwarePackage().replace(" ", "_");
	}

	/** The firmware package used: the repository's or the customer's. */
	public String getFWLocation() {
		return isDefaultFWLocation() ? getRepositoryFolder() : getM_sCustomerFirmwarePackage();
	}

	public boolean isFirmwareAvailable() {
		return new File(getFWLocation()).isDirectory();
	}

	public void setAskForMigrate(boolean ask) {
		set("AskForMigrate", Boolean.toString(ask));
	}

	public void setCubeFwVersionNeededForBootPath(String fw) {
		m_sCubeFwVersionNeededForBootPath = fw;
	}

	public String getCubeFwVersionNeededForBootPath() {
		return m_sCubeFwVersionNeededForBootPath;
	}

	// --- Load, import, save as ---

	public void setLoadImportProject(boolean loadImport, PluginView updater) {
		m_bLoadImportProject = loadImport;
		m_clUpdater = updater;
	}

	public boolean isLoadImportProject() {
		return m_bLoadImportProject;
	}

	public void setIsMigrateLoad(boolean migrate) {
		m_bIsMigrateLoad = migrate;
	}

	public boolean isIsMigrateLoad() {
		return m_bIsMigrateLoad;
	}

	public void setSaveAsAction(boolean saveAs) {
		m_bSaveAsAction = saveAs;
	}

	/**
	 * Takes the settings of the project imported into the current one as this project's ones,
	 * except those that name and place the project, then completes them with their defaults.
	 */
	public void importProject() {
		Properties clImported = MxSystem.getMxSystem().getImportedProjectProperties();
		for (String sKey : clImported.stringPropertyNames()) {
			if (sKey.startsWith(KEY) && !sKey.matches(KEY + "(ProjectName|ProjectFileName|ProjectLocation|ToolChainLocation)")) {
				set(sKey.substring(KEY.length()), clImported.getProperty(sKey));
			}
		}
		load("");
	}

	// --- Memory regions of the last memory list ---

	public void setIsISRRegion(boolean isISRRegion) {
		m_bIsISRRegion = isISRRegion;
	}

	public boolean isISRRegion() {
		return m_bIsISRRegion;
	}

	public void setIsOtaTagsRegion(boolean isOtaTagsRegion) {
		m_bIsOtaTagsRegion = isOtaTagsRegion;
	}

	public boolean isOtaTagsRegion() {
		return m_bIsOtaTagsRegion;
	}

	public void setIsBootInfoRegion(boolean isBootInfoRegion) {
		m_bIsBootInfoRegion = isBootInfoRegion;
	}

	public boolean isBootInfoRegion() {
		return m_bIsBootInfoRegion;
	}

	public void setIsOpenAMPTagsRegion(boolean isOpenAMPTagsRegion) {
		m_bIsOpenAMPTagsRegion = isOpenAMPTagsRegion;
	}

	// --- Boot path ---

	public boolean isBootPathActivated() {
		return getBoolean("BootPath.Activated", false);
	}

	public void setBootPathActivated(boolean activated) {
		set("BootPath.Activated", Boolean.toString(activated));
		CodeGenerator.setIsBootPathActivated(activated);
	}

	/** The boot path type's name ("LEGACY" when none is chosen). */
	public String getBootPathType() {
		return get("BootPath.Type", BootPathType.getStringFromEnum(BootPathType.LEGACY));
	}

	/** The boot path settings, kept as "key=value" pairs separated by ";". */
	public LinkedHashMap<String, String> getBootPathSettings() {
		LinkedHashMap<String, String> settings = new LinkedHashMap<>();
		for (String pair : get("BootPath.Settings", "").split(";")) {
			int index = pair.indexOf('=');
			if (index > 0) {
				settings.put(pair.substring(0, index), pair.substring(index + 1));
			}
		}
		return settings;
	}

	/**
	 * Keeps the boot path settings: the map itself, which the boot path tab completes until the
	 * project is saved.
	 */
	public void setBootPathSettings(LinkedHashMap<String, String> settings) {
		m_clBootPathSettings = settings;
		writeBootPathSettings();
	}

	/**
	 * Writes the boot path settings kept into the project's keys; a project with no boot path
	 * activated, and not reduced to its board's wiki/readme, keeps none.
	 */
	private void writeBootPathSettings() {
		if (!isBootPathActivated() && !getBootPathType().equals(BootPathType.getStringFromEnum(BootPathType.WIKI_README))) {
			MxSystem.getMxSystem().removeProperty(KEY + "BootPath.Settings");
			MxSystem.getMxSystem().removeProperty(KEY + "BootPath.Type");
		} else if (m_clBootPathSettings != null) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : m_clBootPathSettings.entrySet()) {
				sb.append(sb.length() == 0 ? "" : ";").append(e.getKey()).append('=').append(e.getValue());
			}
			set("BootPath.Settings", sb.toString());
			set("BootPath.Type", m_clBootPathSettings.getOrDefault("Type", getBootPathType()));
		}
	}

	/** The custom of rot.xml chosen for the board, and the boot path type it leads to. */
	public void setSelectedCustom(RotFileReader.Custom custom, BootPathType type) {
		m_clSelectedCustom = custom;
		set("BootPath.Type", BootPathType.getStringFromEnum(type));
	}

	public void setBootpathValidStructure(boolean valid) {
		m_bBootpathValidStructure = valid;
	}

	public void setBootPathSettingsTabDisplay(ProjectSettingsPanel panel) {
		m_clBootPathSettingsTabDisplay = panel;
	}

	public ProjectSettingsPanel getBootPathSettingsTabDisplay() {
		return m_clBootPathSettingsTabDisplay;
	}

	// --- IDE ---

	/** Set only when the generation was started from an IDE. */
	public static ICodeGenerationStatus getCubeIdeCallback() {
		return cubeIdeCallback;
	}

}
