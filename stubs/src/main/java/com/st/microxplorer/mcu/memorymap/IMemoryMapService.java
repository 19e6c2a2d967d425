/*
 * Stand-in for the host application: the memory management tool (MMT) of the MCU.
 */
package com.st.microxplorer.mcu.memorymap;

import com.st.microxplorer.mcu.Context;

import java.util.Collection;

public interface IMemoryMapService {
	boolean getMMTProjectManagerApplied();

	boolean getMMTConfigApplied();

	Collection<Context> getSupportedContext();

	void MMTActivated();

	Iterable<ApplicationRegion> getAppRegions();

	Collection<ApplicationRegion> getAppRegionList();
}
