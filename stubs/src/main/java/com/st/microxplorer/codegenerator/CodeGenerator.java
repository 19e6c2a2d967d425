/*
 * Stand-in for the host application: the code generator's state for the current project (the
 * firmware prefix, contexts, drivers, boot path flags, the initialization functions and their
 * order) and the lists of files of the last generation (getConfigs).
 */
package com.st.microxplorer.codegenerator;

import com.st.components.util.UtilVersion;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodeGenerator {
	/** Project key holding the order and choices of the initialization functions. */
	public static final String FUNCTION_LIST_KEY = "ProjectManager.functionlistsort";

	private static String repositoryFolder = "";
	private static boolean isMXOldVersion = false;
	private static String currentConfig = "";
	private static boolean dropProjectManagerListner = false;
	private static String cubeFWPrefix = null;
	private static boolean isBootPathActivated = false;
	private static boolean isReinitLink = false;
	private static String region_ROM_NS_start = "";
	private static String vectorTableAddress = "";
	private static String sExternalDestinationFolder = null;
	private static String sExternalTemplateFolder = null;
	private static List<String> customerTemplatesList = null;
	private static final Map<String, Object> configs = new HashMap<>();
	private static final List<String> nodeleteFiles = new ArrayList<>();

	public static String getRepositoryFolder() {
		return repositoryFolder;
	}

	public static void setRepositoryFolder(String folder) {
		repositoryFolder = folder == null ? "" : folder;
	}

	public static void setIsMXOldVersion(boolean old) {
		isMXOldVersion = old;
	}

	public static boolean isMXOldVersion() {
		return isMXOldVersion;
	}

	public static void setCurrentConfig(String config) {
		currentConfig = config;
	}

	public static String getCurrentConfig() {
		return currentConfig;
	}

	/** The stand-in MCUs have no LPBAM configuration. */
	public static boolean isLPBAMCOnfigExists(String config) {
		return false;
	}

	public static void setDropProjectManagerListner(boolean drop) {
		dropProjectManagerListner = drop;
	}

	public static void resetCurrentGeneratedConfig() {
		configs.clear();
	}

	/** Sets the driver ("HAL" or "LL") of an IP, kept in the project as "<ip>.Driver". */
	public static void addIPDriver(String ip, String driver) {
		MxSystem.getMxSystem().setProperty(ip + ".Driver", driver);
	}

	public static String getIPDriver(String ip) {
		return MxSystem.getMxSystem().getProperty(ip + ".Driver", "HAL");
	}

	public static void clearPppUsedModules() {
		configs.clear();
	}

	public static void clearEnabledRegCallBacks() {
	}

	public static void setsExternalDestinationFolder(String folder) {
		sExternalDestinationFolder = folder;
	}

	public static String getsExternalDestinationFolder() {
		return sExternalDestinationFolder;
	}

	public static void setsExternalTemplateFolder(String folder) {
		sExternalTemplateFolder = folder;
	}

	public static String getsExternalTemplateFolder() {
		return sExternalTemplateFolder;
	}

	public static void setCustomerTemplatesList(List<String> templates) {
		customerTemplatesList = templates;
	}

	public static List<String> getCustomerTemplatesList() {
		return customerTemplatesList;
	}

	/** The firmware prefix of the current MCU, e.g. "STM32F4". */
	public static String getCubeFWPrefix() {
		if (cubeFWPrefix == null) {
			cubeFWPrefix = MxSystem.getMxMcu().getDatabaseEntry().getProperty("FwPrefix", "");
		}
		return cubeFWPrefix;
	}

	public static void resetCubeFWPrefix() {
		cubeFWPrefix = null;
	}

	public static void clearConfigCache() {
		cubeFWPrefix = null;
		configs.clear();
	}

	public static boolean isIsBootPathActivated() {
		return isBootPathActivated;
	}

	public static void setIsBootPathActivated(boolean activated) {
		isBootPathActivated = activated;
	}

	public static boolean isIsReinitLink() {
		return isReinitLink;
	}

	public static void setIsReinitLink(boolean reinit) {
		isReinitLink = reinit;
	}

	public static void setRegion_ROM_NS_start(String start) {
		region_ROM_NS_start = start;
	}

	public static String getRegion_ROM_NS_start() {
		return region_ROM_NS_start;
	}

	public static void setVectorTableAddress(String address) {
		vectorTableAddress = address;
	}

	public static String getVectorTableAddress() {
		return vectorTableAddress;
	}

	/**
	 * The files of the last generation, per context (or "default"): "listOfRefComponent" and
	 * "listOfGeneratedFiles", each with "headers", "sources" and "libraries" lists.
	 */
	public static Map<String, Object> getConfigs() {
		return configs;
	}

	public static List<String> getNodeleteFiles() {
		return nodeleteFiles;
	}

	public static boolean isMCUMultiContext() {
		return MxSystem.getMxMcu().getContexts().size() > 1;
	}

	public static boolean isMCUDualCore() {
		return MxSystem.getMxMcu().getCores().size() > 1;
	}

	public static boolean isSecureProject() {
		return MxSystem.getMxMcu().getTrustZoneEnable();
	}

	public static boolean isNonSecureOnlyProject() {
		return false;
	}

	public static boolean isM33TD() {
		return false;
	}

	public static boolean isStaticLibrary() {
		return false;
	}

	/** The dual-core boot mode, from the project's "CodeGenerator.BootMode" key ("boot0" default). */
	public static String getBootMode() {
		return MxSystem.getMxSystem().getProperty("CodeGenerator.BootMode", "boot0");
	}

	public static boolean isDBversionOlderThan(String version) {
		return UtilVersion.versionToInt(MxSystem.getMxSystem().getMxDataBaseVersion().replace("DB.", "")) < UtilVersion
				.versionToInt(version.replace("DB.", ""));
	}

	/** The IPs in use in the context (all of them on a single-context MCU). */
	public static List<String> getListOfUsedIP(String context) {
		List<String> names = new ArrayList<>();
		for (IP ip : MxSystem.getMxMcu().getInUseIPs()) {
			if (!isMCUMultiContext() || getIPContext(ip.getName()).equals(context)) {
				names.add(ip.getName());
			}
		}
		return names;
	}

	public static List<String> getListOfUsedInstances(Context context) {
		return getListOfUsedIP(context == null ? "" : context.getName());
	}

	public static boolean isLLUsed(String context) {
		return getListOfUsedIP(context).stream().anyMatch(ip -> getIPDriver(ip).equals("LL"));
	}

	public static boolean isLLUsed() {
		return isLLUsed("");
	}

	public static boolean isHALUsed(String context) {
		return getListOfUsedIP(context).stream().anyMatch(ip -> getIPDriver(ip).equals("HAL"));
	}

	public static boolean isHALUsed() {
		return isHALUsed("");
	}

	/** The context an IP runs in: the project's "<ip>.Context" key, else the first context. */
	public static String getIPContext(String ip) {
		Mcu mcu = MxSystem.getMxMcu();
		String first = mcu.getContexts().isEmpty() ? "" : mcu.getContexts().get(0).getName();
		return MxSystem.getMxSystem().getProperty(ip + ".Context", first);
	}

	/**
	 * The initialization functions of the IPs in use in the context, in the order and with the
	 * choices saved under FUNCTION_LIST_KEY ("rank-function-ip-genCode-notGenerated-static",
	 * comma separated); new ones come last, but the clock, GPIO and DMA ones first, in that order.
	 */
	public static ArrayList<fctDefinition> getFunctionList(String context) {
		ArrayList<fctDefinition> list = new ArrayList<>();
		Map<String, String[]> saved = new HashMap<>();
		for (String entry : MxSystem.getMxSystem().getProperty(FUNCTION_LIST_KEY, "").split(",")) {
			String[] f = entry.split("-");
			if (f.length == 6) {
				saved.put(f[1], f);
			}
		}
		List<String> middlewares = List.of(MxSystem.getMxMcu().getDatabaseEntry().getProperty("Middlewares", "").split(","));
		for (IP ip : MxSystem.getMxMcu().getInUseIPs()) {
			String name = ip.getName();
			String generic = name.replaceAll("\\d+$", "");
			String function = name.equals("RCC") ? "SystemClock_Config" : "MX_" + name + "_Init";
			if (name.equals("SYS") || name.equals("NVIC")) {
				continue;
			}
			int first = List.of("RCC", "GPIO", "DMA").indexOf(generic);
			fctDefinition fct = new fctDefinition(function, name, generic, middlewares.contains(name) ? "middleware" : "peripheral",
					getIPContext(name), first >= 0 ? first - 3 : Integer.MAX_VALUE);
			String[] f = saved.get(function);
			if (f != null) {
				fct.setRank(Integer.parseInt(f[0]));
				fct.setGenCode(Boolean.parseBoolean(f[3]));
				fct.setIsNotGenerated(Boolean.parseBoolean(f[4]));
				fct.setIsStatic(Boolean.parseBoolean(f[5]));
			}
			list.add(fct);
		}
		list.sort(Comparator.comparingInt(fctDefinition::getRank));
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setRank(i + 1);
		}
		return list;
	}
}
