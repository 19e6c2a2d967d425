/*
 * Stand-in for the host application's usage-analytics plugin ("AnalyticsPlugin"): it records
 * nothing.
 */
package com.st.microxplorer.plugin.hostplugins;

import com.st.microxplorer.plugin.PluginView;

public class AnalyticsPlugin extends PluginView {
	@Override
	public String getName() {
		return "AnalyticsPlugin";
	}
}
