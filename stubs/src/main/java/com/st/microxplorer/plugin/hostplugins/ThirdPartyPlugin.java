/*
 * Stand-in for the host application's third-party packs plugin ("ThirdParty"): it offers no pack.
 */
package com.st.microxplorer.plugin.hostplugins;

import com.st.microxplorer.plugin.PluginView;

public class ThirdPartyPlugin extends PluginView {
	@Override
	public String getName() {
		return "ThirdParty";
	}
}
