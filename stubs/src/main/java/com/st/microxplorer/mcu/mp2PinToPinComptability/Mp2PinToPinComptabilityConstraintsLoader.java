/*
 * Stand-in for the host application: the pin-to-pin compatibility constraints of an MP2 MCU. The
 * packages authorized for pin-to-pin conversion are the MCU database's "PinToPinPackages" entry.
 */
package com.st.microxplorer.mcu.mp2PinToPinComptability;

import com.st.microxplorer.mcu.McuDatabase;

import java.util.Properties;

public class Mp2PinToPinComptabilityConstraintsLoader {
	private final Properties database;

	public Mp2PinToPinComptabilityConstraintsLoader(Properties database) {
		this.database = database;
	}

	public boolean isPantherAuthorizedCpn(String mcuPackage) {
		return McuDatabase.list(database, "PinToPinPackages").contains(mcuPackage);
	}
}
