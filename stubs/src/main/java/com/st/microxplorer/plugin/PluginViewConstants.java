/*
 * Stand-in for the host application: constants shared by plugin views (none used here).
 */
package com.st.microxplorer.plugin;

public interface PluginViewConstants {
}
