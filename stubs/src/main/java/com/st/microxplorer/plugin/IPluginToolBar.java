/*
 * Stand-in for the host application: the main tool bar as the plugins see it.
 */
package com.st.microxplorer.plugin;

import javax.swing.JToolBar;

public interface IPluginToolBar {
	void addCustomToolBar(JToolBar toolBar, int position);
}
