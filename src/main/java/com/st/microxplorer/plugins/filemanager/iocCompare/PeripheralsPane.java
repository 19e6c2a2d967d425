package com.st.microxplorer.plugins.filemanager.iocCompare;

import com.st.microxplorer.mxsystem.ProjectFactory;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * The "Peripherals & Middleware" tab of the project comparison.
 */
public class PeripheralsPane extends JPanel {

	public JTable constructPeripheralsList(String sProjectType, ProjectFactory pf1, ProjectFactory pf2, String sModel, boolean bOnlyDiff) {
		return new JTable();
	}
}
