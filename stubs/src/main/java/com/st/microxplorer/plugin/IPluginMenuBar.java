/*
 * Stand-in for the host application: the main menu bar as the plugins see it.
 */
package com.st.microxplorer.plugin;

import javax.swing.JMenu;

public interface IPluginMenuBar {
	void addCustomMenu(JMenu menu, int position);
}
