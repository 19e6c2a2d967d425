/*
 * Stand-in for the host application: the resource isolation framework (RIF) of an MP2 MCU, from
 * the MCU database's "RIF.*" entries.
 */
package com.st.microxplorer.mcu.rif;

import com.st.microxplorer.mcu.McuDatabase;

import java.util.List;
import java.util.Properties;

public class RIFService {
	private final Properties database;

	public RIFService(Properties database) {
		this.database = database;
	}

	private String[] array(String key) {
		return McuDatabase.list(database, key).toArray(new String[0]);
	}

	public String[] RisafDDR_Region_Size_RefParameters() {
		return array("RIF.DDR.Sizes");
	}

	public String[] RisafDDR_Start_Adress_RefParameters() {
		return array("RIF.DDR.Starts");
	}

	public List<String> RisafMemory_Region_Names_RefParameters(String memory) {
		return McuDatabase.list(database, "RIF.DDR.Names");
	}

	public List<String> RisabMemoryRegion_Names_RefParameters(String memory) {
		return McuDatabase.list(database, "RIF." + memory + ".Names");
	}

	public String[] RisabMemoryRegion_Start_Adress_RefParameters(String memory) {
		return array("RIF." + memory + ".Starts");
	}

	public String[] RisabMemoryRegion_RegionSize_RefParameters(String memory) {
		return array("RIF." + memory + ".Sizes");
	}
}
