/*
 * Stand-in for the host application: the base class of a plugin. Every member has a plain
 * default; a plugin overrides what it offers.
 */
package com.st.microxplorer.plugin;

import com.st.microxplorer.maingui.MainPanel;

import java.awt.Component;
import java.io.PrintWriter;

import javax.swing.JTabbedPane;

public abstract class PluginView {
	/** The main panel of the application, set when the plugin is registered. */
	protected MainPanel parentPanel;

	public abstract String getName();

	public String getViewName() {
		return getName();
	}

	public String getPathName() {
		return "";
	}

	public Component getUI() {
		return null;
	}

	public boolean isVisible() {
		return getUI() != null;
	}

	public void addToMenuBar(IPluginMenuBar menuBar) {
	}

	public void addToToolBar(IPluginToolBar toolBar) {
	}

	public void addToRibbonBar(IPluginRibbonBar ribbonBar) {
	}

	public void UpdateRibbonBar(String location, String mcuLabel, String projectLabel, String configurationLabel) {
	}

	public void addToOutputTab(JTabbedPane outputTab) {
	}

	public void resize() {
	}

	public boolean generateTextReport(PrintWriter out) {
		return false;
	}

	public void skipToError(String error) {
	}

	public Object getSpecificTask(int task, Object param) {
		return null;
	}

	/** Adds the plugin's keys to the project being saved. */
	public void saveConfig(String path) {
	}

	/** Reads the plugin's keys from the project being loaded. */
	public void loadConfig(String path) throws Exception {
	}

	public void setParentPanel(MainPanel panel) {
		parentPanel = panel;
	}
}
