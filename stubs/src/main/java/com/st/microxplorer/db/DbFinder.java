/*
 * Stand-in for the host application: patch information of the MCU database. An MCU is patched
 * when its database entry names a "PatchFirmware"; the stand-in database has none.
 */
package com.st.microxplorer.db;

import com.st.microxplorer.mcu.McuDatabase;

import java.util.Properties;

public class DbFinder {
	public static boolean isPatchedMcu(String mcuName) {
		Properties entry = McuDatabase.getMcu(mcuName);
		return entry != null && entry.containsKey("PatchFirmware");
	}

	/** True when the firmware package is a patch for some MCU of the database. */
	public static boolean mcuPatchFirmware(String fwName) {
		for (Properties entry : McuDatabase.getMcus()) {
			if (entry.getProperty("PatchFirmware", "").equals(fwName)) {
				return true;
			}
		}
		return false;
	}
}
