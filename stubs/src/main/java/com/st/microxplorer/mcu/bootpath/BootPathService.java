/*
 * Stand-in for the host application: the boot path service of a boot-path MCU. The boot paths
 * offered are the MCU database's "BootPaths" entry. The MPU application region and the memory
 * management notification are kept as plain state.
 */
package com.st.microxplorer.mcu.bootpath;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.McuDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BootPathService implements IBootPathService {
	private final Mcu mcu;
	private String userSelectedBootPath = BootPathType.LEGACY.name();
	private boolean nucleoWarningRaised = false;
	private List<String> mpuAppliRegion = new ArrayList<>();

	public BootPathService(Mcu mcu) {
		this.mcu = mcu;
	}

	@Override
	public void setUserSelectedBootPath(String bootPath) {
		userSelectedBootPath = bootPath;
	}

	@Override
	public String getUserSelectedBootPath() {
		return userSelectedBootPath;
	}

	@Override
	public Object getRootWizardChoiceGroup() {
		return getBootPathList();
	}

	@Override
	public Iterable<BootPathDescription> getBootPathList() {
		List<BootPathDescription> list = new ArrayList<>();
		for (String name : McuDatabase.list(mcu.getDatabaseEntry(), "BootPaths")) {
			list.add(new BootPathDescription(name, "BootPath_" + name + ".png"));
		}
		return list;
	}

	public void setNucleoWarningRaised(boolean raised) {
		nucleoWarningRaised = raised;
	}

	/** Sets the MPU application region ("AppliRegion" to [start, end]); true when it changed. */
	public boolean updateMPU(Map<String, List<String>> regions) {
		List<String> region = regions.get("AppliRegion");
		if (region == null || region.equals(mpuAppliRegion)) {
			return false;
		}
		mpuAppliRegion = new ArrayList<>(region);
		return true;
	}

	/**
	 * Tells the memory management tool that the boot path changed. The stand-in's memory map reads
	 * the boot path's code areas when asked: it has nothing to refresh.
	 */
	public void bootPathToMMTNotification() {
	}
}
