package com.st.microxplorer.plugins.projectmanager.security;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.memorymap.ApplicationRegion;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.security.filler.RegionInfo;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;

/**
 * Reads the code area of one side of the application from the memory management tool (MMT) of the
 * current MCU: the default code region of its secure context (SECURE), of its non-secure one
 * (NON_SECURE) or, without TrustZone, of its context (Application, LEGACY). The area is the same
 * for display and for code execution.
 */
public class MmtServices implements IBootPathMiscellaneous {

	/** Adds the side's code regions to the region; false when there is none. */
	public boolean fillMmtArea(AreaType areaType, CubeContext context, MmtRegion region) {
		Mcu mcu = MxSystem.getMxMcu();
		IMemoryMapService mmt = mcu.getMemoryMapService();
		if (mmt == null) {
			return false;
		}
		boolean found = false;
		for (ApplicationRegion appRegion : mmt.getAppRegionList()) {
			Context regionContext = mcu.getContext(appRegion.getContextName());
			if (appRegion.isDefaultCodeRegion() && regionContext != null && isSide(mcu, regionContext, context)) {
				long start = appRegion.getStartAddress();
				long size = appRegion.getByteSize();
				region.getRegionInfos().add(new RegionInfo(hex(start), hex(start + size - 1), hex(size)));
				found = true;
			}
		}
		return found;
	}

	private static boolean isSide(Mcu mcu, Context regionContext, CubeContext context) {
		switch (context) {
		case SECURE:
			return regionContext.isSecure();
		case NON_SECURE:
			return mcu.getTrustZoneEnable() && !regionContext.isSecure();
		default:
			return !mcu.getTrustZoneEnable();
		}
	}

	private static String hex(long value) {
		return String.format("0x%08X", value);
	}
}
