package com.st.microxplorer.plugins.filemanager.iocCompare;

/**
 * Compares the current project with a project file.
 */
public class CompareIoc {

	public boolean doCompareConfigV2(String sIocPath, boolean bFlag) {
		return false;
	}
}
