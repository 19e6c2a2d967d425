package com.st.microxplorer.plugins.projectmanager.security.securityInterface;

/**
 * Builds the application regions of the memory management tool for the boot path.
 */
public interface IAppRegsForMmtTBuilder {
	void buildCommonMMTAppRegs(boolean bNewSetting);
}
