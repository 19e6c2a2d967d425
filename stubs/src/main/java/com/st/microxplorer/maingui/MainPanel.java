/*
 * Stand-in for the host application: the main panel. It shows the plugin views as tabs and keeps
 * the project's modified flag, which a project-settings change raises.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class MainPanel extends JPanel {
	private final JTabbedPane views = new JTabbedPane();
	private boolean modified = false;

	public MainPanel() {
		super(new BorderLayout());
		add(views, BorderLayout.CENTER);
		MxSystem.getMxSystem().addPropertyChangeListener(e -> {
			if (e.getPropertyName().equals("EventProjectSettingsChange") && isConfigLoaded()) {
				setModified();
			}
		});
	}

	public static boolean isIdeMode() {
		return false;
	}

	/** The stand-in creates no project in the background of another one. */
	public static boolean isCreatingNewProject() {
		return false;
	}

	public void addView(String name, Component ui) {
		views.addTab(name, ui);
	}

	public void removeView(Component ui) {
		views.remove(ui);
	}

	public Component getFrame() {
		return SwingUtilities.getWindowAncestor(this) != null ? SwingUtilities.getWindowAncestor(this) : (Frame) MicroXplorer.getMainFrame();
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified() {
		modified = true;
	}

	public void resetModified() {
		modified = false;
	}

	/** Closes the current project. */
	public void closeConfig() {
		MxSystem.getMxSystem().closeConfig();
		resetModified();
	}

	public boolean isConfigLoaded() {
		return MxSystem.getMxSystem().isConfigLoaded();
	}

	public PluginView getFileManagerPlugin() {
		return PluginManage.getPlugin("File Manager");
	}

	public PluginView getPlugin(String name) {
		return PluginManage.getPlugin(name);
	}

	/** Back to the start page: the stand-in shows its first view. */
	public void goBackDashboard() {
		if (views.getTabCount() > 0) {
			views.setSelectedIndex(0);
		}
	}
}
