/*
 * Stand-in for the host application: the code generator's state for the current project (the
 * firmware prefix, contexts, drivers, boot path flags, the initialization functions and their
 * order) and the lists of files of the last generation (getConfigs). Its generation writes plain
 * C sources for the IPs in use and refers to the HAL driver files of the firmware they need.
 */
package com.st.microxplorer.codegenerator;

import com.st.components.util.UtilVersion;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class CodeGenerator {
	/** Project key holding the order and choices of the initialization functions. */
	public static final String FUNCTION_LIST_KEY = "ProjectManager.functionlistsort";

	private static String repositoryFolder = "";
	private static boolean isMXOldVersion = false;
	private static String currentConfig = "";
	private static boolean dropProjectManagerListner = false;
	private static String cubeFWPrefix = null;
	private static Mcu cubeFWPrefixMcu = null;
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

	public static void setCurrentConfig(String config) {
		currentConfig = config;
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
		if (cubeFWPrefix == null || cubeFWPrefixMcu != MxSystem.getMxMcu()) {
			cubeFWPrefixMcu = MxSystem.getMxMcu();
			cubeFWPrefix = cubeFWPrefixMcu.getDatabaseEntry().getProperty("FwPrefix", "");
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

	public static void setVectorTableAddress(String address) {
		vectorTableAddress = address;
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

	/** The generated code always configures the clock (RCC) besides the IPs in use. */
	private static Set<String> getGeneratedIPs(String context) {
		Set<String> ips = new LinkedHashSet<>(List.of("RCC"));
		ips.addAll(getListOfUsedIP(context));
		return ips;
	}

	public static boolean isLLUsed(String context) {
		return getGeneratedIPs(context).stream().anyMatch(ip -> getIPDriver(ip).equals("LL"));
	}

	public static boolean isLLUsed() {
		return isLLUsed("");
	}

	public static boolean isHALUsed(String context) {
		return getGeneratedIPs(context).stream().anyMatch(ip -> getIPDriver(ip).equals("HAL"));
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

	/**
	 * Generates the sources of the current project under projectPath (in a folder per context on
	 * a multi-context MCU), in coreFolder ("" for none): Src/main.c with the initialization
	 * functions, the interrupt,
	 * MSP and HAL configuration files, and with coupleFilesByIp a source and header per IP. Fills
	 * getConfigs with the generated files and, when fwRoot is a firmware package, the HAL driver
	 * files they need. progress is asked before each IP and stops the generation when false.
	 *
	 * @return false when progress stopped it
	 */
	public static boolean generateCode(String projectPath, String coreFolder, String fwRoot, boolean coupleFilesByIp,
			Predicate<String> progress) throws IOException {
		configs.clear();
		Mcu mcu = MxSystem.getMxMcu();
		String p = getCubeFWPrefix().toLowerCase() + "xx";
		for (Context context : mcu.getContexts()) {
			String ctx = context.getName();
			File core = new File(isMCUMultiContext() ? new File(projectPath, context.getShortName()) : new File(projectPath), coreFolder);
			List<String> headers = new ArrayList<>();
			List<String> sources = new ArrayList<>();
			Set<String> modules = new LinkedHashSet<>(List.of("cortex"));
			StringBuilder decls = new StringBuilder();
			StringBuilder calls = new StringBuilder();
			StringBuilder bodies = new StringBuilder();
			StringBuilder includes = new StringBuilder();
			for (String ip : getGeneratedIPs(ctx)) {
				if (!progress.test(ip)) {
					return false;
				}
				if (!ip.equals("SYS") && !ip.equals("NVIC")) {
					modules.add((getIPDriver(ip).equals("LL") ? "ll_" : "") + ip.replaceAll("\\d+$", "").toLowerCase());
				}
			}
			List<fctDefinition> functions = getFunctionList(ctx);
			if (functions.stream().noneMatch(f -> f.getIpName().equals("RCC"))) {
				functions.add(0, new fctDefinition("SystemClock_Config", "RCC", "RCC", "peripheral", ctx, 0));
			}
			for (fctDefinition f : functions) {
				if (isMCUMultiContext() && !f.getCore().equals(ctx) || !f.getGenCode()) {
					continue;
				}
				String body = "void " + f.getFunctionName() + "(void)\n{\n" + parameters(f.getIpName()) + "}\n\n";
				if (!f.getIsNotGenerated()) {
					calls.append("  ").append(f.getFunctionName()).append("();\n");
				}
				String unit = f.getIpName().toLowerCase();
				if (coupleFilesByIp && !f.getIpName().equals("RCC")) {
					write(core, "Inc/" + unit + ".h", sources, headers, "#include \"main.h\"\n\nvoid " + f.getFunctionName() + "(void);\n");
					write(core, "Src/" + unit + ".c", sources, headers, "#include \"" + unit + ".h\"\n\n" + body);
					includes.append("#include \"").append(unit).append(".h\"\n");
				} else {
					String modifier = f.IsStatic() ? "static " : "";
					decls.append(modifier).append("void ").append(f.getFunctionName()).append("(void);\n");
					bodies.append(modifier).append(body);
				}
			}
			write(core, "Inc/main.h", sources, headers, "#include \"" + p + "_hal.h\"\n\nvoid Error_Handler(void);\n");
			write(core, "Inc/" + p + "_it.h", sources, headers, "void SysTick_Handler(void);\n");
			StringBuilder conf = new StringBuilder("#define HAL_MODULE_ENABLED\n");
			for (String m : modules) {
				if (!m.startsWith("ll_")) {
					conf.append("#define HAL_").append(m.toUpperCase()).append("_MODULE_ENABLED\n#include \"").append(p)
							.append("_hal_").append(m).append(".h\"\n");
				}
			}
			write(core, "Inc/" + p + "_hal_conf.h", sources, headers, conf.toString());
			write(core, "Src/main.c", sources, headers, "#include \"main.h\"\n" + includes + "\n" + decls
					+ "\nint main(void)\n{\n  HAL_Init();\n" + calls + "  while (1)\n  {\n  }\n}\n\n" + bodies
					+ "void Error_Handler(void)\n{\n  while (1)\n  {\n  }\n}\n");
			write(core, "Src/" + p + "_it.c", sources, headers,
					"#include \"main.h\"\n#include \"" + p + "_it.h\"\n\nvoid SysTick_Handler(void)\n{\n  HAL_IncTick();\n}\n");
			write(core, "Src/" + p + "_hal_msp.c", sources, headers, "#include \"main.h\"\n\nvoid HAL_MspInit(void)\n{\n}\n");
			Map<String, List<String>> generated = new HashMap<>();
			generated.put("headers", headers);
			generated.put("sources", sources);
			Map<String, List<String>> refs = new HashMap<>();
			refs.put("headers", new ArrayList<>());
			refs.put("sources", new ArrayList<>());
			refs.put("libraries", new ArrayList<>());
			String driver = "Drivers/" + getCubeFWPrefix() + "xx_HAL_Driver/";
			if (fwRoot != null && new File(fwRoot, driver + "Inc").isDirectory()) {
				refs.get("headers").add(driver + "Inc/*.h");
				List<String> names = new ArrayList<>(List.of(p + "_hal.c"));
				for (String m : modules) {
					names.addAll(m.startsWith("ll_") ? List.of(p + "_" + m + ".c")
							: List.of(p + "_hal_" + m + ".c", p + "_hal_" + m + "_ex.c"));
				}
				for (String name : names) {
					if (new File(fwRoot, driver + "Src/" + name).isFile()) {
						refs.get("sources").add(driver + "Src/" + name);
					}
				}
			}
			Map<String, Map<String, List<String>>> config = new HashMap<>();
			config.put("listOfGeneratedFiles", generated);
			config.put("listOfRefComponent", refs);
			configs.put(isMCUMultiContext() ? ctx : "default", config);
		}
		return true;
	}

	/** The IP's settings ("<ip>.<parameter>" keys), as comments of its initialization. */
	private static String parameters(String ip) {
		StringBuilder sb = new StringBuilder();
		MxSystem.getMxSystem().getProjectProperties().stringPropertyNames().stream().sorted()
				.filter(k -> k.startsWith(ip + ".")).forEach(k -> sb.append("  /* ").append(k.substring(ip.length() + 1))
						.append(" = ").append(MxSystem.getMxSystem().getProperty(k, "")).append(" */\n"));
		return sb.toString();
	}

	private static void write(File core, String name, List<String> sources, List<String> headers, String text)
			throws IOException {
		File file = new File(core, name);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), "/* Generated code: " + file.getName() + " */\n" + text, StandardCharsets.UTF_8);
		(name.endsWith(".h") ? headers : sources).add(file.getAbsolutePath());
	}
}
