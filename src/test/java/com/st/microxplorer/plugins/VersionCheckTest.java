/*
 * Writes small project files with a chosen program version, firmware package and board, loads each
 * through the File Manager's load task, and checks which loads are refused, which open silently
 * and which ask first. A helper thread answers each expected dialog and keeps its message, and the
 * project settings read afterwards show whether the load replaced or kept the open project and
 * whether it migrated.
 */
package com.st.microxplorer.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The version check of a project file, run by the File Manager's load before the project opens.
 */
class VersionCheckTest {

	/**
	 * The tests treat this package as the one the running program offers: a file naming it opens
	 * without a question, and a migration ends on it.
	 */
	private static final String CURRENT_FW = "STM32Cube FW_F4 V1.28.0";

	@AfterEach
	void close() {
		MxSystem.getMxSystem().closeConfig();
	}

	@Test
	void newerProgramVersionIsRefused() throws IOException {
		// A project is opened first so that the refused load can be shown to leave it in place.
		load(ioc("current", "6.12.0", CURRENT_FW, ""), null);
		AtomicReference<String> message = answer("OK");
		assertFalse(load(ioc("newer", "6.13.0", CURRENT_FW, ""), message));
		assertTrue(message.get().contains("version 6.13.0"), message.get());
		assertEquals("current", settings().getProjectName());
	}

	@Test
	void currentFileOpensWithoutQuestion() throws IOException {
		Path file = ioc("current", "6.12.0", CURRENT_FW, "");
		// No question is expected and no watcher answers one, so a dialog would block the load;
		// the preemptive timeout turns that into a failure after 30 seconds.
		assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(30), () -> load(file, null)));
		assertEquals(CURRENT_FW, settings().getFirmwarePackage());
		assertFalse(settings().isIsMigrateLoad());
	}

	@Test
	void olderFirmwareAsksAndMigratesToTheFamilyPackage() throws IOException {
		load(ioc("current", "6.12.0", CURRENT_FW, ""), null);
		AtomicReference<String> message = answer("Migrate");
		assertTrue(load(ioc("older", "6.10.0", "STM32Cube FW_F4 V1.27.0", ""), message));
		assertTrue(message.get().contains("can work with " + CURRENT_FW), message.get());
		assertEquals(CURRENT_FW, settings().getFirmwarePackage());
		assertTrue(settings().isIsMigrateLoad());
	}

	@Test
	void migrateOnlyWhenChosen() throws IOException {
		// A package of no known family can only be migrated.
		AtomicReference<String> message = answer("Migrate");
		assertTrue(load(ioc("unmanaged", "6.10.0", "STM32Cube FW_F9 V1.0.0", ""), message), message.get());
		assertTrue(message.get().contains("no longer managed"), message.get());
		assertEquals(CURRENT_FW, settings().getFirmwarePackage());
		// An obsolete board offers Continue or Cancel: Cancel opens nothing.
		message = answer("Cancel");
		assertFalse(load(ioc("board", "6.10.0", "STM32Cube FW_F4 V1.27.0", "STM32MP157C-DK2"), message));
		assertTrue(message.get().contains("no more supported"), message.get());
		assertEquals("unmanaged", settings().getProjectName());
	}

	private static ProjectSettings settings() {
		return TestHost.projectManager().getM_clMainProjectManager().getProjectSettings();
	}

	/** Answers the next dialog with that button and keeps its message. */
	private static AtomicReference<String> answer(String button) {
		AtomicReference<String> message = new AtomicReference<>();
		// The watcher must be set before the load, since the load's modal dialog holds the calling
		// thread until it is answered.
		TestHost.onNextDialog(d -> {
			message.set(String.valueOf(((JOptionPane) d.getContentPane().getComponent(0)).getMessage()));
			TestHost.click(d, button);
		});
		return message;
	}

	/** Loads the file as the File Manager's task 2 does; a question must have been answered when one is expected. */
	private static boolean load(Path file, AtomicReference<String> message) {
		boolean loaded = (Boolean) TestHost.fileManager().getSpecificTask(2, file.toString());
		// With a holder given, a null message means no dialog was answered before the load
		// returned.
		assertTrue(message == null || message.get() != null, "no question asked");
		return loaded;
	}

	private static Path ioc(String name, String version, String fw, String board) throws IOException {
		// Files go under the run's temporary folder, one folder per name, so writing the same name
		// again overwrites the earlier file.
		Path folder = TestHost.start().resolve("versions").resolve(name);
		folder.toFile().mkdirs();
		Properties p = new Properties();
		p.setProperty("Mcu.Name", "STM32F401RETx");
		p.setProperty("Mcu.CPN", "STM32F401RET6");
		p.setProperty("Mcu.Family", "STM32F4");
		p.setProperty("MxCube.Version", version);
		p.setProperty("MxDb.Version", "DB.6.0.120");
		p.setProperty("ProjectManager.FirmwarePackage", fw);
		p.setProperty("ProjectManager.ProjectName", name);
		p.setProperty("board", board);
		Path file = folder.resolve(name + ".ioc");
		try (OutputStream out = new FileOutputStream(file.toFile())) {
			// Properties.store writes escaped key=value lines, which the load reads as a project
			// file.
			p.store(out, null);
		}
		return file;
	}
}
