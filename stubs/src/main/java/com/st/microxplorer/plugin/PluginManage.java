/*
 * Stand-in for the host application: the registry of plugins. Views with a user interface are
 * "plugins"; the host's service plugins (Updater, UserAuth, ...) are "menu plugins".
 */
package com.st.microxplorer.plugin;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PluginManage {
	private static final List<PluginView> plugins = new ArrayList<>();
	private static final List<PluginView> pluginsMenu = new ArrayList<>();

	public static synchronized PluginView getPlugin(String name) {
		for (PluginView view : getAll()) {
			if (view.getName().equals(name)) {
				return view;
			}
		}
		return null;
	}

	public static Collection<PluginView> getPlugins() {
		return new ArrayList<>(plugins);
	}

	public static Collection<PluginView> getPluginsMenu() {
		return new ArrayList<>(pluginsMenu);
	}

	private static List<PluginView> getAll() {
		List<PluginView> all = new ArrayList<>(plugins);
		all.addAll(pluginsMenu);
		return all;
	}

	/** Registers a plugin view and joins it to the main window. */
	public static synchronized void addPluginView(PluginView view) {
		plugins.add(view);
		MicroXplorer.getInstance().installPlugin(view);
	}

	/** Registers one of the host's own service plugins. */
	public static synchronized void addMenuPlugin(PluginView view) {
		pluginsMenu.add(view);
	}

	/**
	 * Puts the view in place of the loaded one of the same name: the old one leaves the window and
	 * stops hearing MxSystem events. Then a pending command script runs.
	 */
	public static void addDebugPluginView(PluginView view) {
		synchronized (PluginManage.class) {
			PluginView old = getPlugin(view.getName());
			if (old != null) {
				plugins.remove(old);
				MicroXplorer.getInstance().uninstallPlugin(old);
				if (old instanceof PropertyChangeListener) {
					MxSystem.getMxSystem().removePropertyChangeListener((PropertyChangeListener) old);
				}
			}
			addPluginView(view);
		}
		MicroXplorer.runPendingScript();
	}
}
