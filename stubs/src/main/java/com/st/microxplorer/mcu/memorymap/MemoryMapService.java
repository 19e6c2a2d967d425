/*
 * Stand-in for the host application: the memory management tool of an MCU whose database entry
 * lists "AppRegions" (context:name:type:access:start:size:secure:secureAccess:flags, separated by
 * ";"). It applies once activated. A boot path may move a context's default code region.
 */
package com.st.microxplorer.mcu.memorymap;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryMapService implements IMemoryMapService {
	private final Mcu mcu;
	private boolean applied = false;
	private final Map<String, long[]> codeAreas = new HashMap<>();

	public MemoryMapService(Mcu mcu) {
		this.mcu = mcu;
	}

	@Override
	public boolean getMMTProjectManagerApplied() {
		return applied;
	}

	@Override
	public boolean getMMTConfigApplied() {
		return applied;
	}

	@Override
	public Collection<Context> getSupportedContext() {
		return mcu.getContexts();
	}

	@Override
	public void MMTActivated() {
		applied = true;
	}

	/** Moves the context's default code region to {start, size}; null gives back the MCU's one. */
	public void setCodeArea(String contextName, long[] startAndSize) {
		if (startAndSize == null) {
			codeAreas.remove(contextName);
		} else {
			codeAreas.put(contextName, startAndSize);
		}
	}

	@Override
	public Iterable<ApplicationRegion> getAppRegions() {
		return getAppRegionList();
	}

	@Override
	public Collection<ApplicationRegion> getAppRegionList() {
		List<ApplicationRegion> regions = new ArrayList<>();
		for (String r : mcu.getDatabaseEntry().getProperty("AppRegions", "").split(";")) {
			String[] f = r.trim().split(":", -1);
			if (f.length == 9) {
				long[] area = f[8].contains("code") ? codeAreas.get(f[0]) : null;
				regions.add(new ApplicationRegion(f[0], f[1], f[2], f[3], area != null ? area[0] : Long.decode(f[4]),
						area != null ? area[1] : Long.decode(f[5]), f[6], f[7], f[8]));
			}
		}
		return regions;
	}
}
