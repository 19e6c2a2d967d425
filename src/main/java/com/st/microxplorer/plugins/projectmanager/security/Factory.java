package com.st.microxplorer.plugins.projectmanager.security;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.bootpath.IBootPathService.BootPathType;
import com.st.microxplorer.mcu.memorymap.MemoryMapService;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IAppRegsForMmtTBuilder;

/**
 * Gives the boot path builders of an MCU.
 */
public class Factory {
	private final Mcu m_clMcu;

	private Factory(Mcu mcu, BootPathType type) {
		m_clMcu = mcu;
	}

	public static Factory getInstance(Mcu mcu, BootPathType type) {
		return new Factory(mcu, type);
	}

	/**
	 * The builder of the MMT application regions: with a boot path, each context's code region is
	 * the code area that the boot path's map.properties gives its side (the MCU's own one when it
	 * gives none); without, every context gets the MCU's own code region back.
	 */
	public IAppRegsForMmtTBuilder getAppRegsForMmtTBuilderInstance() {
		return bBootPath -> {
			if (m_clMcu.getMemoryMapService() instanceof MemoryMapService) {
				MemoryMapService mmt = (MemoryMapService) m_clMcu.getMemoryMapService();
				for (Context context : m_clMcu.getContexts()) {
					mmt.setCodeArea(context.getName(),
							bBootPath ? BootPathManager.getInstance().getMappingAddr(context.isSecure() ? "S" : "NS") : null);
				}
			}
		};
	}
}
