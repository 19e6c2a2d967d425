package com.st.microxplorer.plugins.projectmanager.security;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.bootpath.IBootPathService.BootPathType;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The boot path of the current project: its type, the firmware package's provisioning folders
 * and their copies in the project, the tools it runs and the memory mapping it implies.
 */
public class BootPathManager {
	private static BootPathManager instance = null;

	private ProjectSettings m_clProjectSettings;
	private BootPathType m_bootPathType = BootPathType.LEGACY;
	private String m_sStm32CubeProgrammerPath = "";
	private String m_sDebugAuthenticationFolder = "";
	private String m_sBootPathFolder = "";
	private String m_sRotBootFolder = "";
	private String m_sFamily = "";
	private RotFileReader.Custom m_clSelectedCustom = null;
	private final MmtServices m_clMmtServices = new MmtServices();

	public static BootPathManager getInstance() {
		if (instance == null) {
			instance = new BootPathManager();
		}
		return instance;
	}

	public void setProjectSettings(ProjectSettings settings) {
		m_clProjectSettings = settings;
	}

	public List<String> getRotConfigFilePath() {
		return new ArrayList<String>();
	}

	public BootPathType getBootPathType() {
		return m_bootPathType;
	}

	public void setBootPathType(BootPathType type) {
		m_bootPathType = type;
	}

	public boolean isUpdateLinkerFile() {
		return false;
	}

	public void updateLinkerFile(boolean update) {
	}

	public void reInitLinkerFile(boolean reinit) {
	}

	public void setStm32CubeProgrammerPath(String path) {
		m_sStm32CubeProgrammerPath = path;
	}

	public String getStm32CubeProgrammerPath() {
		return m_sStm32CubeProgrammerPath;
	}

	public void setDebugAuthenticationFolder(String folder) {
		m_sDebugAuthenticationFolder = folder;
	}

	public void cleanDebugAutenthication() {
		m_sDebugAuthenticationFolder = "";
	}

	public String getDebugAuthenticationFolderFromFw() {
		return "";
	}

	public File getObkForDaConfigFile() {
		return new File(m_sDebugAuthenticationFolder);
	}

	public File getObkConfigFile() {
		return new File(m_sBootPathFolder);
	}

	public List<File> getCodeImageFiles() {
		return new ArrayList<File>();
	}

	public boolean isTPCAvailable() {
		return false;
	}

	public void clearROTProvisioningFolder(boolean bootPathFolder, boolean daFolder) {
	}

	public String getOEMiRotBootFileLocation(boolean defaultFw) {
		return "";
	}

	public String getMapPropertieFile(boolean defaultFw, String oemirotLocation) {
		return "";
	}

	public String getBootPathFolderFromFw() {
		return "";
	}

	public String getBootPathFolderName(BootPathType type) {
		return BootPathType.referenceLocationDirectoryName(type);
	}

	public boolean setBootPathFolder(String folder) {
		m_sBootPathFolder = folder;
		return true;
	}

	public String getBootPathFolder() {
		return m_sBootPathFolder;
	}

	public void setRotBootFolder(String folder) {
		m_sRotBootFolder = folder;
	}

	public String getAbsoluteRotBootFolder() {
		return m_sRotBootFolder;
	}

	public String getRelativeRotBootFolder() {
		return m_sRotBootFolder;
	}

	public String getRotFolder() {
		return "";
	}

	public boolean updateCodeImageFiles(List<Context> contexts) {
		return true;
	}

	public void flushDb() {
	}

	public void cleardb() {
	}

	public boolean reLoadDb(BootPathType type) {
		return true;
	}

	public void setFamily(String family) {
		m_sFamily = family;
	}

	public void clearBinaryDirectory() {
	}

	public void signBinaries(boolean sign) {
	}

	public void setSelectedCustom(RotFileReader.Custom custom, BootPathType type) {
		m_clSelectedCustom = custom;
	}

	public boolean isVerifyRoT() {
		return false;
	}

	public void resetMappingAddr() {
	}

	public boolean flashSizeNotCompatible() {
		return false;
	}

	public boolean isFullSecure() {
		return false;
	}

	public boolean isAssemblyImage() {
		return false;
	}

	public boolean isDataImageExist() {
		return false;
	}

	public MmtServices getMmtServices() {
		return m_clMmtServices;
	}

	public List<Context> getFilterContext(List<Context> contexts) {
		return contexts;
	}

	public void createEnvBatFile(boolean create, List<Context> contexts) throws Exception {
	}

	public String getNonSecureInterruptVectorTableAddress() {
		return "";
	}

	public String getSecureInterruptVectorTableAddress() {
		return "";
	}

	public String getInterruptVectorTableAddress() {
		return "";
	}
}
