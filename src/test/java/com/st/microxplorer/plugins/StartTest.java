/*
 * Checks the window the program shows at start: the File menu's items and their enablement with no
 * project open, the tool bar's component count, the menu bar's menu count, and that the project
 * manager view sits inside the main panel.
 */
package com.st.microxplorer.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JToolBar;

import org.junit.jupiter.api.Test;

class StartTest {

	@Test
	void startShowsFileMenuToolBarAndProjectManagerView() {
		TestHost.start();
		// TestHost starts the program only once per run, so a project left open by another test
		// would enable Save Project; closing first gives the no-project state, and flush lets the
		// events the close queues run before the menus are read.
		MxSystem.getMxSystem().closeConfig();
		TestHost.flush();
		assertEquals("File", MicroXplorer.getInstance().getJMenuBar().getMenu(0).getText());
		for (String item : new String[] { "New Project ...", "Load Project ...", "Import Project ...", "Save Project",
				"Save Project As ..", "Close Project", "Generate Report", "Recent Projects", "Exit" }) {
			assertNotNull(TestHost.menuItem("File", item), item);
		}
		assertFalse(TestHost.menuItem("File", "Save Project").isEnabled());
		assertTrue(TestHost.menuItem("File", "New Project ...").isEnabled());

		JToolBar toolBar = findToolBar(MicroXplorer.getInstance().getContentPane());
		assertNotNull(toolBar);
		assertEquals(6, toolBar.getComponentCount());

		// The debug view took the place of the loaded File Manager view: one File menu, then Project, then the host's menu.
		assertEquals(3, MicroXplorer.getInstance().getJMenuBar().getMenuCount());
		assertSame(MicroXplorer.getInstance().getMainPanel(),
				javax.swing.SwingUtilities.getAncestorOfClass(com.st.microxplorer.maingui.MainPanel.class, TestHost.projectManager().getUI()));
	}

	/**
	 * Depth-first search in component order: the first tool bar found is returned, even one nested
	 * below other containers, or null when there is none.
	 */
	private static JToolBar findToolBar(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JToolBar) {
				return (JToolBar) child;
			}
			if (child instanceof Container) {
				JToolBar t = findToolBar((Container) child);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
