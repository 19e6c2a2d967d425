package com.st.microxplorer.plugins.filemanager.iocCompare;

import com.st.microxplorer.mxsystem.ProjectFactory;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * One tab of the project comparison.
 */
public class ProjectSettingsPane extends JPanel {

	public JTable construct(String sProjectType, ProjectFactory pf1, ProjectFactory pf2, String sModel, boolean bOnlyDiff) {
		return new JTable();
	}
}
