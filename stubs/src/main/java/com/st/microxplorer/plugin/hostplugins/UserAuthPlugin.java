/*
 * Stand-in for the host application's sign-in plugin ("UserAuth"): nobody is ever logged in and
 * the login dialog is never offered.
 */
package com.st.microxplorer.plugin.hostplugins;

import com.st.microxplorer.plugin.PluginView;

public class UserAuthPlugin extends PluginView {
	@Override
	public String getName() {
		return "UserAuth";
	}

	@Override
	public Object getSpecificTask(int task, Object param) {
		switch (task) {
		case 1: // is a user logged in
			return false;
		case 15: // open the login dialog: refused
			return 1;
		default:
			return null;
		}
	}
}
