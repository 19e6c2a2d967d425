/*
 * Stand-in for the host application: the main program. It opens the main window (menu bar, tool
 * bar, main panel), registers the host's service plugins, loads the plugin views listed for
 * java.util.ServiceLoader and, with "-q <script>", runs the script's typed commands once the
 * debug view is registered, then exits. Its own commands give a script a project: "config new
 * <mcu>" and "config load <file>" (File Manager tasks 1 and 2). Its own menu, after the plugins'
 * menus, calls File Manager tasks 8, 12, 13 and 14, and 23.
 */
package com.st.microxplorer.maingui;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mcu.McuDatabase;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.pinoutcompatible.ExportMcuInfo;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.hostplugins.AnalyticsPlugin;
import com.st.microxplorer.plugin.hostplugins.ThirdPartyPlugin;
import com.st.microxplorer.plugin.hostplugins.UpdaterPlugin;
import com.st.microxplorer.plugin.hostplugins.UserAuthPlugin;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MicroXplorer extends JFrame implements IMainframe, IPluginMenuBar, IPluginToolBar {
	private static final Logger log = LogManager.getLogger(MicroXplorer.class.getName());
	private static MicroXplorer instance;
	private static Path pendingScript;

	private final JMenuBar menuBar = new JMenuBar();
	private final JPanel toolBars = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	private final MainPanel mainPanel;
	private final Map<PluginView, List<Component>> pluginParts = new HashMap<>();
	private PluginView installing;

	private MicroXplorer() {
		super("MicroXplorer");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setJMenuBar(menuBar);
		mainPanel = new MainPanel();
		getContentPane().add(toolBars, BorderLayout.NORTH);
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		setSize(1200, 800);
		// Dialogs that take the main window's minimum size (the compare dialog) get this one.
		setMinimumSize(new Dimension(1000, 700));
	}

	public static void main(String[] args) {
		for (int i = 0; i + 1 < args.length; i++) {
			if (args[i].equals("-q")) {
				pendingScript = Path.of(args[i + 1]);
			}
		}
		runOnEdt(() -> instance = new MicroXplorer());
		CommandLineManager.addCommand("config new", "config new <mcu>: new project for the MCU", 1, a -> {
			instance.mainPanel.getFileManagerPlugin().getSpecificTask(1, "Mcu:" + a[0]);
			return MxSystem.getMxSystem().isConfigLoaded() && MxSystem.getMxSystem().getError().isEmpty();
		});
		CommandLineManager.addCommand("config load", "config load <file>: load a project", 1,
				a -> Boolean.TRUE.equals(instance.mainPanel.getFileManagerPlugin().getSpecificTask(2, a[0])));
		PluginManage.addMenuPlugin(new UpdaterPlugin());
		PluginManage.addMenuPlugin(new UserAuthPlugin());
		PluginManage.addMenuPlugin(new AnalyticsPlugin());
		PluginManage.addMenuPlugin(new ThirdPartyPlugin());
		ServiceLoader<PluginView> loader = ServiceLoader.load(PluginView.class);
		for (ServiceLoader.Provider<PluginView> provider : loader.stream().toList()) {
			try {
				PluginView view = provider.get();
				runOnEdt(() -> PluginManage.addPluginView(view));
			} catch (ServiceConfigurationError e) {
				log.fatal("Plugin " + provider.type().getName() + " not loaded", e);
			}
		}
		runOnEdt(() -> instance.menuBar.add(instance.hostMenu()));
		if (!isScriptMode()) {
			runOnEdt(() -> instance.setVisible(true));
		}
	}

	private static void runOnEdt(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** True while a command script is to be run instead of a user session. */
	public static boolean isScriptMode() {
		return pendingScript != null;
	}

	/** Runs the "-q" script, if any, then exits. */
	public static void runPendingScript() {
		if (pendingScript == null) {
			return;
		}
		int status = 0;
		try {
			CommandLineManager.runScript(pendingScript);
		} catch (Exception e) {
			log.fatal("Script " + pendingScript + " failed", e);
			status = 1;
		}
		// As the Exit of the File menu: the project is closed (its backup file goes).
		runOnEdt(instance.mainPanel::closeConfig);
		System.out.flush();
		System.exit(status);
	}

	public static MicroXplorer getInstance() {
		return instance;
	}

	public static Frame getMainFrame() {
		return instance;
	}

	public static IMainframe getIMainFrame() {
		return instance;
	}

	public static String getDefaultDataBaseVersion() {
		return "DB.6.0.120";
	}

	@Override
	public MainPanel getMainPanel() {
		return mainPanel;
	}

	@Override
	public Frame getRootFrame() {
		return this;
	}

	@Override
	public void addCustomMenu(JMenu menu, int position) {
		menuBar.add(menu, Math.min(Math.max(position, 0), menuBar.getMenuCount()));
		track(menu);
		menuBar.revalidate();
	}

	@Override
	public void addCustomToolBar(JToolBar toolBar, int position) {
		toolBars.add(toolBar, Math.min(Math.max(position, 0), toolBars.getComponentCount()));
		track(toolBar);
		toolBars.revalidate();
	}

	private void track(Component part) {
		if (installing != null) {
			pluginParts.computeIfAbsent(installing, k -> new ArrayList<>()).add(part);
		}
	}

	/**
	 * The host's menu: File Manager tasks that the host's windows call, each item enabled when its
	 * task can run.
	 */
	private JMenu hostMenu() {
		JMenu menu = new JMenu("Window");
		JMenuItem newProject = menu.add("New Project from the MCU List...");
		JMenuItem reload = menu.add("Reload Project");
		JMenuItem export = menu.add("Export to a Pinout-Compatible MCU...");
		JMenuItem compare = menu.add("Compare with a Project File...");
		newProject.addActionListener(e -> {
			String mcu = pickMcu("New Project from the MCU List", false);
			if (mcu != null) {
				mainPanel.getFileManagerPlugin().getSpecificTask(8, McuDatabase.getMcuNames().indexOf(mcu));
			}
		});
		reload.addActionListener(e -> mainPanel.getFileManagerPlugin().getSpecificTask(12, null));
		export.addActionListener(e -> {
			String mcu = pickMcu("Export to a Pinout-Compatible MCU", true);
			if (mcu != null && Boolean.TRUE.equals(mainPanel.getFileManagerPlugin().getSpecificTask(13, new ExportMcuInfo(mcu)))) {
				mainPanel.getFileManagerPlugin().getSpecificTask(14, null);
			}
		});
		compare.addActionListener(e -> mainPanel.getFileManagerPlugin().getSpecificTask(23, null));
		menu.addMenuListener(new MenuListener() {
			@Override
			public void menuSelected(MenuEvent e) {
				boolean open = MxSystem.getMxSystem().isConfigLoaded();
				// A project is reloaded from its file: an untitled one has none.
				reload.setEnabled(open && !((String) mainPanel.getFileManagerPlugin().getSpecificTask(10, null)).isEmpty());
				export.setEnabled(open);
				compare.setEnabled(open);
			}

			@Override
			public void menuDeselected(MenuEvent e) {
			}

			@Override
			public void menuCanceled(MenuEvent e) {
			}
		});
		return menu;
	}

	/** The MCU the user picks in the database's list (or types, when typed); null on Cancel. */
	private String pickMcu(String title, boolean typed) {
		JComboBox<String> names = new JComboBox<>(McuDatabase.getMcuNames().toArray(new String[0]));
		names.setEditable(typed);
		if (JOptionPane.showConfirmDialog(this, names, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
			return null;
		}
		return (String) (typed ? names.getEditor().getItem() : names.getSelectedItem());
	}

	/** Joins a plugin view to the window: its menus, tool bars and UI. */
	public void installPlugin(PluginView view) {
		installing = view;
		try {
			view.setParentPanel(mainPanel);
			view.addToMenuBar(this);
			view.addToToolBar(this);
			Component ui = view.getUI();
			if (ui != null) {
				mainPanel.addView(view.getViewName(), ui);
				track(ui);
			}
		} finally {
			installing = null;
		}
	}

	/** Takes a plugin view's menus, tool bars and UI out of the window. */
	public void uninstallPlugin(PluginView view) {
		for (Component part : pluginParts.getOrDefault(view, List.of())) {
			menuBar.remove(part);
			toolBars.remove(part);
			mainPanel.removeView(part);
		}
		pluginParts.remove(view);
		menuBar.revalidate();
		toolBars.revalidate();
	}
}
