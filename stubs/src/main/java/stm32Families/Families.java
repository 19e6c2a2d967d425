/*
 * Stand-in for the host application: family data of the device database (default defines,
 * memory regions, linker and startup file names), read from the MCU database entries:
 * "Defines", "MemRegions[.<core or context>]" (name:access:start:sizeKiB, separated by ";"),
 * "LinkerBase[.<core>]" and "Startup[.<core>]".
 */
package stm32Families;

import com.st.microxplorer.mcu.McuDatabase;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.xml.xpath.XPathExpressionException;

public class Families {
	/** A dual-core part handled as a single-core one. */
	public static boolean dualAsSingle = false;
	private static boolean trustZoneProject = false;
	private static boolean secureProject = false;

	private static Properties entry(String mcu) throws IOException {
		Properties p = McuDatabase.getMcu(mcu);
		if (p == null) {
			throw new IOException("Device " + mcu + " not in the database");
		}
		return p;
	}

	public static Vector<String> getDefaultDefines(String mcu, String database) throws IOException {
		return new Vector<>(McuDatabase.list(entry(mcu), "Defines"));
	}

	public static LinkedHashMap<String, Vector<String>> getMemRegions(String mcu, String toolchain, String database)
			throws IOException, XPathExpressionException {
		return regions(entry(mcu).getProperty("MemRegions", ""));
	}

	public static LinkedHashMap<String, Vector<String>> getMemRegions(String mcu, String coreOrContext, String toolchain,
			String database) throws IOException, XPathExpressionException {
		Properties p = entry(mcu);
		return regions(p.getProperty("MemRegions." + coreOrContext, p.getProperty("MemRegions", "")));
	}

	private static LinkedHashMap<String, Vector<String>> regions(String spec) {
		LinkedHashMap<String, Vector<String>> regions = new LinkedHashMap<>();
		for (String region : spec.split(";")) {
			String[] f = region.trim().split(":");
			if (f.length == 4) {
				regions.put(f[0], new Vector<>(List.of(f[1], f[2], f[3])));
			}
		}
		return regions;
	}

	public static void setTrustZoneProject(boolean trustZone) {
		trustZoneProject = trustZone;
	}

	public static void setSecureProject(boolean secure) {
		secureProject = secure;
	}

	/** The linker file of a core, for a boot mode ("FALSH" or "SRAM") and a toolchain. */
	public static List<String> getLinkerFile(String mcu, String core, String bootMode, String toolchain, String database)
			throws IOException, XPathExpressionException {
		Properties p = entry(mcu);
		String base = p.getProperty("LinkerBase." + core, p.getProperty("LinkerBase", mcu.toUpperCase()));
		return List.of(linkerName(base, bootMode.equals("SRAM") ? "RAM" : "FLASH", toolchain));
	}

	public static List<String> getLinkerFile(String mcu, String toolchain, String database)
			throws IOException, XPathExpressionException {
		return getLinkerFile(mcu, "", "FALSH", toolchain, database);
	}

	private static String linkerName(String base, String memory, String toolchain) {
		String side = trustZoneProject ? (secureProject ? "_s" : "_ns") : "";
		if (toolchain.contains("EWARM")) {
			return base.toLowerCase() + "_" + memory.toLowerCase() + side + ".icf";
		}
		if (toolchain.startsWith("MDK-ARM")) {
			return base.toLowerCase() + "_" + memory.toLowerCase() + side + ".sct";
		}
		return base + "_" + memory + side + ".ld";
	}

	/** The startup file of a core for a toolchain, relative to Drivers/CMSIS. */
	public static Vector<String> getStartupFile(String mcu, String core, String toolchain, String database)
			throws IOException {
		Properties p = entry(mcu);
		String startup = p.getProperty("Startup." + core, p.getProperty("Startup", ""));
		String folder = toolchain.startsWith("MDK-ARM") ? "arm" : toolchain.contains("EWARM") ? "iar" : "gcc";
		Vector<String> files = new Vector<>();
		if (!startup.isEmpty()) {
			files.add("Device/ST/" + p.getProperty("FwPrefix", "") + "xx/Source/Templates/" + folder + "/" + startup);
		}
		return files;
	}
}
