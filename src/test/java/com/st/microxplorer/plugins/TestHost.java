package com.st.microxplorer.plugins;

import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.filemanager.FileManagerView;
import com.st.microxplorer.plugins.projectmanager.ProjectManagerView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;

/**
 * Starts the program once per test run, as FileManagerView.main does, with its preferences and
 * firmware repository in a temporary folder, and helps the tests to reach its window and dialogs.
 */
public final class TestHost {
	private static Path home;
	/** The thread waiting for the next dialog: a new wait replaces it. */
	private static Thread watcher;

	private TestHost() {
	}

	/** Starts the program on first use; returns the temporary folder of the run. */
	public static synchronized Path start() {
		if (home == null) {
			try {
				home = Files.createTempDirectory("mxtest");
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("mx.preferences.node", "mxtest/" + home.getFileName());
			Path run = home;
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				FileUtils.deleteQuietly(run.toFile());
				try {
					Preferences.userRoot().node("mxtest/" + run.getFileName()).removeNode();
				} catch (BackingStoreException e) {
					// The preferences of the run stay behind.
				}
			}));
			System.setProperty("mx.repository", home.resolve("Repository").toString());
			FileManagerView.main(new String[0]);
			flush();
		}
		return home;
	}

	public static FileManagerView fileManager() {
		return (FileManagerView) PluginManage.getPlugin("File Manager");
	}

	public static ProjectManagerView projectManager() {
		return (ProjectManagerView) PluginManage.getPlugin("Project Manager");
	}

	/** Waits until the event queue has run what is in it. */
	public static void flush() {
		try {
			SwingUtilities.invokeAndWait(() -> {
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The item of the menu bar's menu with that text, searched in sub-menus too. */
	public static JMenuItem menuItem(String menu, String item) {
		for (Component c : MicroXplorer.getInstance().getJMenuBar().getComponents()) {
			if (c instanceof JMenu && ((JMenu) c).getText().equals(menu)) {
				for (Component i : ((JMenu) c).getMenuComponents()) {
					if (i instanceof JMenuItem && ((JMenuItem) i).getText().equals(item)) {
						return (JMenuItem) i;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Runs the action on the next dialog that shows, from another thread, so that a test can
	 * answer a modal dialog that its own call opens.
	 */
	public static synchronized void onNextDialog(Consumer<JDialog> action) {
		if (watcher != null) {
			watcher.interrupt();
		}
		Thread t = new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						try {
							// An option pane clears its value when its "shown" event comes: act after it.
							Thread.sleep(200);
							SwingUtilities.invokeAndWait(() -> action.accept((JDialog) w));
						} catch (InterruptedException e) {
							return;
						} catch (Exception e) {
							throw new IllegalStateException(e);
						}
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
		watcher = t;
	}

	/** Clicks the button with that text in the dialog. */
	public static void click(Container dialog, String text) {
		AbstractButton b = find(dialog, text);
		if (b == null) {
			throw new IllegalStateException("No button " + text);
		}
		b.doClick();
	}

	private static AbstractButton find(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
			if (child instanceof Container) {
				AbstractButton b = find((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
