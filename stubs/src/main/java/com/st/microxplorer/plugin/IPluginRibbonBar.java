/*
 * Stand-in for the host application: the ribbon bar (the stand-in main window has none).
 */
package com.st.microxplorer.plugin;

public interface IPluginRibbonBar {
}
