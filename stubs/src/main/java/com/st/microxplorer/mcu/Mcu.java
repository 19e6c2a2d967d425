/*
 * Stand-in for the host application: the MCU of the current project, built from its MCU database
 * entry and the project's keys ("Mcu.IPn" for the IPs in use, "<pin>.Signal" for mapped pins).
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.mcu.bootpath.BootPathService;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mcu.lpbam.ILPBAMService;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.mcu.memorymap.MemoryMapService;
import com.st.microxplorer.mcu.mp2PinToPinComptability.Mp2PinToPinComptabilityConstraintsLoader;
import com.st.microxplorer.mcu.rif.RIFService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Mcu {
	private final Properties database;
	private final Properties project;
	private final Parser parser = new Parser();
	private final List<Context> contexts = new ArrayList<>();
	private final IBootPathService bootPathService;
	private final IMemoryMapService memoryMapService;
	private final ILPBAMService lpbamService = new ILPBAMService();
	private int errorCode = 0;
	private boolean pinToPinCompatibilityRequest = false;

	/**
	 * @param database the MCU database entry (empty for no MCU)
	 * @param project  the project's keys, read live
	 */
	public Mcu(Properties database, Properties project) {
		this.database = database;
		this.project = project;
		for (String c : McuDatabase.list(database, "Contexts")) {
			String[] parts = c.split(":");
			contexts.add(new Context(parts[0], parts.length > 1 ? parts[1] : parts[0], parts.length > 2 && parts[2].equals("secure")));
		}
		bootPathService = getBootPathAvailable() ? new BootPathService(this) : null;
		memoryMapService = Boolean.parseBoolean(database.getProperty("MemoryMap")) ? new MemoryMapService(this) : null;
	}

	/** No MCU: the state before a project is opened. */
	public static Mcu empty() {
		return new Mcu(new Properties(), new Properties());
	}

	public Properties getDatabaseEntry() {
		return database;
	}

	public String getName() {
		return database.getProperty("Name", "");
	}

	public String getCPN() {
		return project.getProperty("Mcu.CPN", database.getProperty("CPN", ""));
	}

	public void setCPN(String cpn) {
		project.setProperty("Mcu.CPN", cpn);
	}

	public String getFamily() {
		return project.getProperty("Mcu.Family", database.getProperty("Family", ""));
	}

	public void setMcuFamily(String family) {
		project.setProperty("Mcu.Family", family);
	}

	public String getMcuSubFamily() {
		return database.getProperty("SubFamily", "");
	}

	public String getPackage() {
		return database.getProperty("Package", "");
	}

	public String getDie() {
		return database.getProperty("Die");
	}

	public List<String> getCores() {
		return McuDatabase.list(database, "Cores");
	}

	public String getCore() {
		List<String> cores = getCores();
		return cores.isEmpty() ? "" : cores.get(0);
	}

	public int getFlash() {
		return Integer.parseInt(database.getProperty("Flash", "0"));
	}

	public String getFwLibrary() {
		return database.getProperty("FwLibrary", "");
	}

	public boolean getTrustZoneAvailable() {
		return Boolean.parseBoolean(database.getProperty("TrustZone"));
	}

	public boolean getTrustZoneEnable() {
		return getTrustZoneAvailable();
	}

	public boolean getBootPathAvailable() {
		return Boolean.parseBoolean(database.getProperty("BootPath"));
	}

	public boolean isHALSupported() {
		return Boolean.parseBoolean(database.getProperty("HAL", "false"));
	}

	public boolean isContainingCubeContext() {
		return !getName().isEmpty();
	}

	public boolean hasCompounds() {
		return Boolean.parseBoolean(database.getProperty("Compounds"));
	}

	public boolean getKeepOneContext() {
		return false;
	}

	/** Mapped pins: pin name to signal. */
	public Map<String, String> getMappedPins() {
		Map<String, String> pins = new LinkedHashMap<>();
		for (String pin : McuDatabase.list(database, "Pins")) {
			String signal = project.getProperty(pin + ".Signal");
			if (signal != null) {
				pins.put(pin, signal);
			}
		}
		return pins;
	}

	public List<IP> getInUseIPs() {
		List<IP> ips = new ArrayList<>();
		int nb = Integer.parseInt(project.getProperty("Mcu.IPNb", "0"));
		for (int i = 0; i < nb; i++) {
			String name = project.getProperty("Mcu.IP" + i);
			if (name != null) {
				ips.add(new IP(name, true, project));
			}
		}
		return ips;
	}

	/** The IP of that name, used or not, or null when the MCU has none. */
	public IP getIP(String name) {
		for (IP ip : getInUseIPs()) {
			if (ip.getName().equals(name)) {
				return ip;
			}
		}
		return McuDatabase.list(database, "IPs").contains(name) ? new IP(name, false, project) : null;
	}

	public List<Context> getContexts() {
		return contexts;
	}

	public Context getContext(String name) {
		for (Context c : contexts) {
			if (c.getName().equals(name) || c.getShortName().equals(name)) {
				return c;
			}
		}
		return null;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setPinToPinCompatibilityRequest(boolean request) {
		pinToPinCompatibilityRequest = request;
	}

	public boolean isPinToPinCompatibilityRequest() {
		return pinToPinCompatibilityRequest;
	}

	public Mp2PinToPinComptabilityConstraintsLoader getMp2PinToPinComptabilityConstraintsLoader() {
		return database.containsKey("PinToPinPackages") ? new Mp2PinToPinComptabilityConstraintsLoader(database) : null;
	}

	public Parser getParser() {
		return parser;
	}

	public RCCService getRCCService() {
		return new RCCService(project, database);
	}

	public RIFService getRIFService() {
		return database.containsKey("RIF.DDR.Names") ? new RIFService(database) : null;
	}

	public IMemoryMapService getMemoryMapService() {
		return memoryMapService;
	}

	public IBootPathService getBootPathService() {
		return bootPathService;
	}

	public ILPBAMService getLPBAMService() {
		return lpbamService;
	}
}
