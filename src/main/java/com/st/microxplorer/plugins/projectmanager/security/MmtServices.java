package com.st.microxplorer.plugins.projectmanager.security;

import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;

/**
 * Reads the memory management tool's regions of one context into a MmtRegion.
 */
public class MmtServices implements IBootPathMiscellaneous {

	public boolean fillMmtArea(AreaType areaType, CubeContext context, MmtRegion region) {
		return false;
	}
}
