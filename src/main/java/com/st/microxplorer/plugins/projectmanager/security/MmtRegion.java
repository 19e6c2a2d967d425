package com.st.microxplorer.plugins.projectmanager.security;

import com.st.microxplorer.plugins.projectmanager.security.filler.RegionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The regions of one memory management tool area, filled by MmtServices.fillMmtArea.
 */
public class MmtRegion {
	private final List<RegionInfo> m_clRegionInfos = new ArrayList<RegionInfo>();

	public List<RegionInfo> getRegionInfos() {
		return m_clRegionInfos;
	}
}
