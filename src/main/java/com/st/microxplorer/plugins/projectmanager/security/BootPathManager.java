package com.st.microxplorer.plugins.projectmanager.security;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.bootpath.IBootPathService.BootPathType;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous.AreaType;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous.CubeContext;
import com.st.microxplorer.plugins.projectmanager.util.OSValidator;
import com.st.microxplorer.plugins.projectmanager.util.TrustedPackageCreatorRunner;

import jakarta.xml.bind.JAXBException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The boot path of the current project: its type, the firmware package's provisioning folders and
 * their copies in the project, the trusted package creator's configurations there and the code
 * areas the boot path gives the memory map.
 * <p>
 * The package's rot.xml names, per boot path, the provisioning folder and its files, from the
 * package folder; a file's category tells its role: "Obk" the OBK (or, for DA, the debug
 * authentication) configuration, "CodeImage" and "DataImage" the image configurations,
 * "OEMiRoT_Boot" the OEMiRoT_Boot project folder. The configurations are properties XML files:
 * "Output" names what the trusted package creator generates (from the configuration's folder),
 * "Context" the side of a code image ("Secure", "NonSecure" or "Appli"), "Firmware binary input
 * file" its binary, "Assembled" and "Is the firmware full secure" are true or false. The
 * OEMiRoT_Boot project's map.properties gives FLASH_SIZE (bytes), OEMUROT_ENABLE (1 when it serves
 * as OEMuRoT) and the code areas S_CODE_START, S_CODE_SIZE, NS_CODE_START and NS_CODE_SIZE.
 */
public class BootPathManager implements EngineConstants {
	private static final Logger LOG = LogManager.getLogger(BootPathManager.class.getName());
	private static final String OBK = "Obk";
	private static final String CODE_IMAGE = "CodeImage";
	private static final String DATA_IMAGE = "DataImage";
	private static final String OEMIROT_BOOT = "OEMiRoT_Boot";
	private static final String MAP_PROPERTIES = "map.properties";
	private static final String BINARY_INPUT = "Firmware binary input file";
	private static BootPathManager instance = null;

	private ProjectSettings m_clProjectSettings;
	private BootPathType m_bootPathType = BootPathType.LEGACY;
	private String m_sStm32CubeProgrammerPath = "";
	private String m_sDebugAuthenticationFolder = "";
	private String m_sBootPathFolder = "";
	private String m_sRotBootFolder = "";
	private String m_sFamily = "";
	private boolean m_bUpdateLinkerFile = false;
	private RotFileReader.Custom m_clSelectedCustom = null;
	private RotFileReader m_clRotReader = null;
	private String m_sRotReaderKey = "";
	private File m_clObkConfigFile = null;
	private final Map<File, Properties> m_clDb = new LinkedHashMap<File, Properties>();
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

	private String getFwLocation() {
		return m_clProjectSettings.getFWLocation();
	}

	/**
	 * The rot.xml files of the project's firmware package: those of its folder whose name ends with
	 * "rot.xml".
	 */
	public List<String> getRotConfigFilePath() {
		List<String> paths = new ArrayList<String>();
		File[] files = new File(getFwLocation()).listFiles((dir, name) -> name.toLowerCase().endsWith("rot.xml"));
		if (files != null) {
			for (File file : files) {
				paths.add(file.getPath());
			}
		}
		return paths;
	}

	/**
	 * The rot.xml reader, found on the type's provisioning for the MCU (family, part number, selected
	 * custom) and the package release; null when the package has no single rot.xml or no such
	 * provisioning.
	 */
	private RotFileReader lookup(BootPathType type) {
		List<String> paths = getRotConfigFilePath();
		if (paths.size() != 1) {
			return null;
		}
		File file = new File(paths.get(0));
		try {
			String key = file.getPath() + file.lastModified();
			if (!key.equals(m_sRotReaderKey)) {
				m_clRotReader = RotFileReader.load(file.toURI().toURL());
				m_sRotReaderKey = key;
			}
		} catch (JAXBException | MalformedURLException e) {
			LOG.error("Cannot read " + file + ": " + e.getMessage());
			return null;
		}
		Mcu mcu = MxSystem.getMxMcu();
		boolean found = m_clRotReader.isRotFolderExist(m_sFamily.isEmpty() ? mcu.getFamily() : m_sFamily,
				m_clProjectSettings.getCustomerFirmwarePackageVersion(), mcu.getCPN(), type, m_clSelectedCustom);
		return found ? m_clRotReader : null;
	}

	/** The type's provisioning files of that category, in the folder the provisioning is copied to. */
	private List<File> provisioningFiles(BootPathType type, String category, String folder) {
		List<File> files = new ArrayList<File>();
		RotFileReader reader = folder.isEmpty() ? null : lookup(type);
		if (reader != null) {
			String rotFolder = reader.getRotFolder();
			for (RotFileReader.RoTFile rotFile : reader.getRotFiles(type)) {
				if (category.equalsIgnoreCase(rotFile.getCategory()) && rotFile.getName().startsWith(rotFolder)) {
					File file = new File(folder, rotFile.getName().substring(rotFolder.length()));
					if (file.isFile()) {
						files.add(file);
					}
				}
			}
		}
		return files;
	}

	/** The package's file of that category for the type, "" when rot.xml names none. */
	private String fwFile(BootPathType type, String category) {
		RotFileReader reader = lookup(type);
		if (reader != null) {
			for (RotFileReader.RoTFile rotFile : reader.getRotFiles(type)) {
				if (category.equalsIgnoreCase(rotFile.getCategory())) {
					return getFwLocation() + fileSeparator + rotFile.getName();
				}
			}
		}
		return "";
	}

	/** The package's provisioning folder of the type, "" when rot.xml gives none. */
	private String fwFolder(BootPathType type) {
		RotFileReader reader = lookup(type);
		return reader == null ? "" : getFwLocation() + fileSeparator + reader.getRotFolder();
	}

	public BootPathType getBootPathType() {
		return m_bootPathType;
	}

	public void setBootPathType(BootPathType type) {
		m_bootPathType = type;
	}

	public void setFamily(String family) {
		m_sFamily = family;
	}

	public void setSelectedCustom(RotFileReader.Custom custom, BootPathType type) {
		m_clSelectedCustom = custom;
	}

	public boolean isUpdateLinkerFile() {
		return m_bUpdateLinkerFile;
	}

	/**
	 * With true, the linker files are to follow the boot path: the memory map's code areas become
	 * the boot path's ones.
	 */
	public void updateLinkerFile(boolean update) {
		m_bUpdateLinkerFile = update;
		if (update) {
			Factory.getInstance(MxSystem.getMxMcu(), m_bootPathType).getAppRegsForMmtTBuilderInstance()
					.buildCommonMMTAppRegs(m_bootPathType != BootPathType.LEGACY);
		}
	}

	/** With true, the generation writes the linker files anew. */
	public void reInitLinkerFile(boolean reinit) {
		CodeGenerator.setIsReinitLink(reinit);
	}

	/** Gives the memory map the MCU's own code areas back. */
	public void resetMappingAddr() {
		Factory.getInstance(MxSystem.getMxMcu(), m_bootPathType).getAppRegsForMmtTBuilderInstance()
				.buildCommonMMTAppRegs(false);
	}

	public void setStm32CubeProgrammerPath(String path) {
		m_sStm32CubeProgrammerPath = path;
	}

	public String getStm32CubeProgrammerPath() {
		return m_sStm32CubeProgrammerPath;
	}

	// --- Provisioning folders ---

	public String getBootPathFolderFromFw() {
		return fwFolder(m_bootPathType);
	}

	public String getDebugAuthenticationFolderFromFw() {
		return fwFolder(BootPathType.DA);
	}

	/** The package's provisioning folder of the boot path, from the package folder. */
	public String getRotFolder() {
		RotFileReader reader = lookup(m_bootPathType);
		return reader == null ? "" : reader.getRotFolder();
	}

	/** The name of the type's folder in the project's ROT_Provisioning. */
	public String getBootPathFolderName(BootPathType type) {
		return BootPathType.referenceLocationDirectoryName(type);
	}

	/** Takes the folder as the boot path's provisioning folder, when it is one, and reads it. */
	public boolean setBootPathFolder(String folder) {
		if (!new File(folder).isDirectory()) {
			return false;
		}
		m_sBootPathFolder = folder;
		reLoadDb(m_bootPathType);
		return true;
	}

	public String getBootPathFolder() {
		return m_sBootPathFolder;
	}

	public void setDebugAuthenticationFolder(String folder) {
		m_sDebugAuthenticationFolder = folder;
	}

	public void cleanDebugAuthentication() {
		m_sDebugAuthenticationFolder = "";
	}

	/** Deletes the project's copies in ROT_Provisioning: the boot path folders, the DA folder, or both. */
	public void clearROTProvisioningFolder(boolean bBootPathFolders, boolean bDaFolder) {
		if (m_clProjectSettings == null || m_clProjectSettings.getProjectPath().isEmpty()) {
			return;
		}
		File[] folders = new File(m_clProjectSettings.getProjectPath(), "ROT_Provisioning").listFiles(File::isDirectory);
		for (File folder : folders == null ? new File[0] : folders) {
			if (folder.getName().equals(getBootPathFolderName(BootPathType.DA)) ? bDaFolder : bBootPathFolders) {
				try {
					FileUtils.deleteDirectory(folder);
				} catch (IOException e) {
					LOG.error("Cannot delete " + folder, e);
				}
			}
		}
	}

	// --- The trusted package creator's configurations ---

	public boolean isTPCAvailable() {
		return TrustedPackageCreatorRunner.getProgram() != null;
	}

	/** The OBK configuration of the boot path folder, or null. */
	public File getObkConfigFile() {
		List<File> files = provisioningFiles(m_bootPathType, OBK, m_sBootPathFolder);
		return files.isEmpty() ? null : files.get(0);
	}

	/** The debug authentication configuration of the DA folder, or null. */
	public File getObkForDaConfigFile() {
		List<File> files = provisioningFiles(BootPathType.DA, OBK, m_sDebugAuthenticationFolder);
		return files.isEmpty() ? null : files.get(0);
	}

	public List<File> getCodeImageFiles() {
		return provisioningFiles(m_bootPathType, CODE_IMAGE, m_sBootPathFolder);
	}

	public boolean isDataImageExist() {
		return !provisioningFiles(m_bootPathType, DATA_IMAGE, m_sBootPathFolder).isEmpty();
	}

	/** Forgets what was read for the previous setting. */
	public void cleardb() {
		m_clDb.clear();
		m_clObkConfigFile = null;
		m_sFamily = "";
		m_sRotBootFolder = "";
	}

	/** Reads the boot path folder's OBK and code image configurations; false without the OBK one. */
	public boolean reLoadDb(BootPathType type) {
		m_clDb.clear();
		List<File> files = provisioningFiles(type, OBK, m_sBootPathFolder);
		m_clObkConfigFile = files.isEmpty() ? null : files.get(0);
		files.addAll(provisioningFiles(type, CODE_IMAGE, m_sBootPathFolder));
		for (File file : files) {
			Properties config = new Properties();
			try (InputStream in = new FileInputStream(file)) {
				config.loadFromXML(in);
				m_clDb.put(file, config);
			} catch (IOException e) {
				LOG.error("Cannot read " + file + ": " + e.getMessage());
			}
		}
		return m_clDb.containsKey(m_clObkConfigFile);
	}

	/** Writes the configurations back. */
	public void flushDb() {
		for (Map.Entry<File, Properties> entry : m_clDb.entrySet()) {
			try (OutputStream out = new FileOutputStream(entry.getKey())) {
				entry.getValue().storeToXML(out, null);
			} catch (IOException e) {
				LOG.error("Cannot write " + entry.getKey() + ": " + e.getMessage());
			}
		}
	}

	/**
	 * Points each code image configuration at the project's binary of its side,
	 * "&lt;project&gt;/Binary/&lt;name&gt;_&lt;side&gt;.bin"; false when one names no side the contexts have.
	 */
	public boolean updateCodeImageFiles(List<Context> contexts) {
		boolean result = true;
		for (Map.Entry<File, Properties> entry : m_clDb.entrySet()) {
			String side = entry.getValue().getProperty("Context");
			if (entry.getKey().equals(m_clObkConfigFile)) {
				continue;
			}
			boolean hasSide = false;
			for (Context context : contexts) {
				hasSide |= CubeContext.getStringFromEnum(CubeContext.Application).equals(side)
						|| CubeContext.getStringFromEnum(context.isSecure() ? CubeContext.SECURE : CubeContext.NON_SECURE).equals(side);
			}
			if (hasSide) {
				entry.getValue().setProperty(BINARY_INPUT, m_clProjectSettings.getProjectPath() + fileSeparator
						+ "Binary" + fileSeparator + m_clProjectSettings.getProjectName() + "_" + side + ".bin");
			}
			result &= hasSide;
		}
		return result;
	}

	/** Forgets the binaries the code image configurations were pointed at (updateCodeImageFiles sets them). */
	public void clearBinaryDirectory() {
		for (Properties config : m_clDb.values()) {
			config.remove(BINARY_INPUT);
		}
	}

	/** Nothing to keep: the trusted package creator signs every image its configurations name. */
	public void signBinaries(boolean sign) {
	}

	public boolean isFullSecure() {
		Properties obk = m_clDb.get(m_clObkConfigFile);
		return obk != null && Boolean.parseBoolean(obk.getProperty("Is the firmware full secure"));
	}

	public boolean isAssemblyImage() {
		for (Map.Entry<File, Properties> entry : m_clDb.entrySet()) {
			if (!entry.getKey().equals(m_clObkConfigFile) && Boolean.parseBoolean(entry.getValue().getProperty("Assembled"))) {
				return true;
			}
		}
		return false;
	}

	// --- The OEMiRoT_Boot project ---

	/** The OEMiRoT_Boot project: the package's one for the boot path, or the one the user chose. */
	public String getOEMiRotBootFileLocation(boolean bDefaultFw) {
		return bDefaultFw || m_sRotBootFolder.isEmpty() ? fwFile(m_bootPathType, OEMIROT_BOOT) : m_sRotBootFolder;
	}

	public void setRotBootFolder(String folder) {
		m_sRotBootFolder = folder;
	}

	public String getAbsoluteRotBootFolder() {
		return getOEMiRotBootFileLocation(false);
	}

	/** The OEMiRoT_Boot project from the package folder when it is inside, else absolute. */
	public String getRelativeRotBootFolder() {
		String folder = getAbsoluteRotBootFolder();
		String fw = getFwLocation() + fileSeparator;
		return folder.startsWith(fw) ? folder.substring(fw.length()) : folder;
	}

	/**
	 * The OEMiRoT_Boot project's map.properties: in the given location (from the package folder
	 * unless absolute), else in the project of getOEMiRotBootFileLocation; "" when there is none.
	 */
	public String getMapPropertieFile(boolean bDefaultFw, String sOemirotLocation) {
		String folder = getOEMiRotBootFileLocation(bDefaultFw);
		if (sOemirotLocation != null && !sOemirotLocation.isEmpty()) {
			folder = new File(sOemirotLocation).isAbsolute() ? sOemirotLocation : getFwLocation() + fileSeparator + sOemirotLocation;
		}
		File file = new File(folder, MAP_PROPERTIES);
		return !folder.isEmpty() && file.isFile() ? file.getPath() : "";
	}

	private Properties readMapProperties() {
		Properties map = new Properties();
		String file = getMapPropertieFile(false, "");
		if (!file.isEmpty()) {
			try (InputStream in = new FileInputStream(file)) {
				map.load(in);
			} catch (IOException e) {
				LOG.error("Cannot read " + file + ": " + e.getMessage());
			}
		}
		return map;
	}

	/** The OEMiRoT_Boot project agrees with the boot path; true when there is none to check. */
	public boolean isVerifyRoT() {
		String file = getMapPropertieFile(false, "");
		return file.isEmpty() || new OEMiRoTBootMatcher(m_clProjectSettings).isMatching(file, m_bootPathType);
	}

	/** The map.properties FLASH_SIZE differs from the MCU's flash. */
	public boolean flashSizeNotCompatible() {
		String size = readMapProperties().getProperty("FLASH_SIZE", "").trim();
		try {
			return !size.isEmpty() && Long.decode(size) != MxSystem.getMxMcu().getFlash() * 1024L;
		} catch (NumberFormatException e) {
			LOG.error("FLASH_SIZE is not a number: " + size);
			return false;
		}
	}

	/** The code area {start, size} that map.properties gives the side ("S" or "NS"), or null. */
	long[] getMappingAddr(String side) {
		Properties map = readMapProperties();
		try {
			String start = map.getProperty(side + "_CODE_START");
			String size = map.getProperty(side + "_CODE_SIZE");
			return start == null || size == null ? null : new long[] { Long.decode(start.trim()), Long.decode(size.trim()) };
		} catch (NumberFormatException e) {
			LOG.error("map.properties has no number for the " + side + " code area");
			return null;
		}
	}

	// --- Memory map ---

	public MmtServices getMmtServices() {
		return m_clMmtServices;
	}

	private String codeStart(CubeContext context) {
		MmtRegion region = new MmtRegion();
		return m_clMmtServices.fillMmtArea(AreaType.CODE_EXECUTION, context, region)
				? region.getRegionInfos().get(0).getAddressStart() : "";
	}

	public String getNonSecureInterruptVectorTableAddress() {
		return codeStart(CubeContext.NON_SECURE);
	}

	public String getSecureInterruptVectorTableAddress() {
		return codeStart(CubeContext.SECURE);
	}

	public String getInterruptVectorTableAddress() {
		return codeStart(CubeContext.Application);
	}

	// --- Scripts ---

	/** The contexts the boot path's scripts build: the secure manager owns the secure side. */
	public List<Context> getFilterContext(List<Context> contexts) {
		List<Context> filtered = new ArrayList<Context>();
		for (Context context : contexts) {
			if (!(context.isSecure() && m_bootPathType == BootPathType.ST_IROT_UROT_SECURE_MANAGER)) {
				filtered.add(context);
			}
		}
		return filtered;
	}

	/**
	 * Writes ROT_Provisioning/env.bat (env.sh off Windows) that the provisioning scripts read: the
	 * programmer and each context's binary. An existing file is kept unless bOverwrite.
	 */
	public void createEnvBatFile(boolean bOverwrite, List<Context> contexts) throws Exception {
		boolean winOS = OSValidator.isWindows();
		File file = new File(m_clProjectSettings.getProjectPath() + fileSeparator + "ROT_Provisioning", winOS ? "env.bat" : "env.sh");
		if (file.exists() && !bOverwrite) {
			return;
		}
		try (PrintWriter out = new PrintWriter(file)) {
			String set = winOS ? "set " : "";
			out.println(set + "stm32programmercli=\"" + m_sStm32CubeProgrammerPath + "\"");
			for (Context context : contexts) {
				out.println(set + context.getShortName() + "_binary=\"" + m_clProjectSettings.getProjectPath() + fileSeparator + "Binary"
						+ fileSeparator + m_clProjectSettings.getProjectName() + "_" + context.getShortName() + ".bin\"");
			}
		}
	}
}
