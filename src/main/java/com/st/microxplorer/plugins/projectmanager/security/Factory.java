package com.st.microxplorer.plugins.projectmanager.security;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.bootpath.IBootPathService.BootPathType;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IAppRegsForMmtTBuilder;

/**
 * Gives the boot path builders of an MCU.
 */
public class Factory {
	private final Mcu m_clMcu;
	private final BootPathType m_bootPathType;

	private Factory(Mcu mcu, BootPathType type) {
		m_clMcu = mcu;
		m_bootPathType = type;
	}

	public static Factory getInstance(Mcu mcu, BootPathType type) {
		return new Factory(mcu, type);
	}

	public IAppRegsForMmtTBuilder getAppRegsForMmtTBuilderInstance() {
		return bNewSetting -> {
		};
	}
}
