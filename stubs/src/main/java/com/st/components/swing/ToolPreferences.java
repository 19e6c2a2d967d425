/*
 * Stand-in for the host application: user preferences, kept with java.util.prefs under the node
 * named by the system property "mx.preferences.node" (default "stm_microxplorer").
 */
package com.st.components.swing;

import java.util.prefs.Preferences;

public class ToolPreferences {
	private static final PreferencesAccessor accessor = new PreferencesAccessor();

	public static PreferencesAccessor getPreferencesAccessor() {
		return accessor;
	}

	public static class PreferencesAccessor {
		private Preferences node() {
			return Preferences.userRoot().node(System.getProperty("mx.preferences.node", "stm_microxplorer"));
		}

		public void writeString(String key, String value) {
			node().put(key, value == null ? "" : value);
		}

		public String readString(String key, String defaultValue) {
			return node().get(key, defaultValue);
		}
	}
}
