/*
 * Drives the File menu and FileManagerView's numbered tasks on the one running program, then reads
 * the written project files as properties to check what was saved. Menu clicks run on the event
 * thread; any dialog they open is answered by a watcher set up beforehand through TestHost, and
 * each test ends by closing the project so the next starts with none.
 */
package com.st.microxplorer.plugins.filemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.swing.ToolPreferences;
import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.TestHost;
import com.st.microxplorer.plugins.filemanager.engine.MostRecentFilesMenu;
import com.st.microxplorer.plugins.filemanager.engine.SaveFileManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file jobs of the File menu and of FileManagerView's tasks, on the running program.
 */
class FileJobsTest {
	/**
	 * Created anew for each test and deleted after it, so saved projects never collide between
	 * tests.
	 */
	@TempDir
	Path dir;

	@BeforeAll
	static void start() {
		TestHost.start();
	}

	@AfterEach
	void closeProject() {
		// The program outlives the test, so its project must be closed here; flush lets the events
		// of the close run before the next test.
		MicroXplorer.getInstance().getMainPanel().closeConfig();
		TestHost.flush();
	}

	private static FileManagerView fm() {
		return TestHost.fileManager();
	}

	private static void menu(String item) throws Exception {
		// invokeAndWait returns only when the click's handler ends, so a modal dialog the click
		// opens must already have a watcher (choose or onNextDialog) answering it.
		SwingUtilities.invokeAndWait(() -> TestHost.menuItem("File", item).doClick());
	}

	private static void command(String line) {
		assertTrue(CommandLineManager.execute(line), line);
	}

	/** Picks the file in the next file chooser. */
	private static void choose(File file) {
		// The chooser sits somewhere inside the dialog, so it is searched for; approving it acts
		// as the user's Open or Save.
		TestHost.onNextDialog(d -> {
			JFileChooser chooser = find(d, JFileChooser.class);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/**
	 * Depth-first, in component order; returns the first component of the type, or null.
	 */
	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			T found = child instanceof Container ? find((Container) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Properties read(Path ioc) throws IOException {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(ioc.toFile())) {
			p.load(in);
		}
		return p;
	}

	@Test
	void newSaveCloseAndLoadBack() throws Exception {
		fm().getSpecificTask(1, "Mcu:STM32F401RETx");
		assertTrue(TestHost.menuItem("File", "Save Project").isEnabled());
		// Task 11 answers true while the new project has no file, and false once the path command
		// below has written dir/Blinky/Blinky.ioc, which task 10 then returns.
		assertTrue((Boolean) fm().getSpecificTask(11, null));
		command("project name Blinky");
		command("project set heapsize 0x800");
		command("project path " + dir);
		Path ioc = dir.resolve("Blinky/Blinky.ioc");
		assertEquals(ioc.toString(), fm().getSpecificTask(10, null));
		assertFalse((Boolean) fm().getSpecificTask(11, null));

		// A second Save goes to the project's file.
		command("project set stacksize 0x1000");
		menu("Save Project");
		assertEquals("0x1000", read(ioc).getProperty("ProjectManager.StackSize"));
		assertEquals("STM32F401RETx", read(ioc).getProperty("Mcu.Name"));

		menu("Close Project");
		assertFalse(TestHost.menuItem("File", "Save Project").isEnabled());
		assertEquals("Untitled", fm().getSpecificTask(9, null));

		choose(ioc.toFile());
		menu("Load Project ...");
		assertEquals("STM32F401RETx", MxSystem.getMxMcu().getName());
		// 0x800 was set before the first save, so reading it back shows the load took the saved
		// file.
		assertEquals("0x800", TestHost.projectManager().getM_clMainProjectManager().getProjectSettings().getHeapSize());
		assertEquals("Blinky.ioc", fm().getSpecificTask(9, null));
		assertTrue(TestHost.menuItem("File", "Save Project").isEnabled());
	}

	@Test
	void saveAsToAFolderAndToAFile() throws Exception {
		fm().getSpecificTask(1, "Mcu:STM32H745ZITx");
		// A path with no extension is taken as a folder: the file becomes Dual/Dual.ioc, with the
		// folder name as project name and its parent as location.
		choose(dir.resolve("Dual").toFile());
		menu("Save Project As ..");
		Properties saved = read(dir.resolve("Dual/Dual.ioc"));
		assertEquals("STM32H745ZITx", saved.getProperty("Mcu.Name"));
		assertEquals("Dual", saved.getProperty("ProjectManager.ProjectName"));
		assertEquals(dir.toString(), saved.getProperty("ProjectManager.ProjectLocation"));

		Path other = dir.resolve("Other/Other.ioc");
		// Task 5 given a one-path list saves to that exact file, and the project name follows the
		// file name.
		assertTrue((Boolean) fm().getSpecificTask(5, List.of(other.toString())));
		assertEquals("Other", read(other).getProperty("ProjectManager.ProjectName"));
		assertEquals(other.toString(), fm().getSpecificTask(10, null));
	}

	@Test
	void aCancelledSaveAsLeavesTheCurrentNamesAlone() throws Exception {
		fm().getSpecificTask(1, "Mcu:STM32F401RETx");
		ToolPreferences.getPreferencesAccessor().writeString("FileManager.FilePathName", dir.resolve("Last/Last.ioc").toString());
		SaveFileManager save = new SaveFileManager(MicroXplorer.getInstance());
		// Starts true so that the check proves the call returned false; an array lets the lambda
		// write it.
		boolean[] saved = { true };
		TestHost.onNextDialog(d -> find(d, JFileChooser.class).cancelSelection());
		SwingUtilities.invokeAndWait(() -> saved[0] = save.saveConfigurationAs());
		assertFalse(saved[0]);
		assertNull(save.getCurrentPathFileName());
	}

	@Test
	void saveToTheSettingsPlaceAsksBeforeOverwritingTheProjectFolder() throws Exception {
		fm().getSpecificTask(1, "Mcu:STM32F401RETx");
		command("project name Blinky");
		command("project path " + dir);
		Path ioc = dir.resolve("Blinky/Blinky.ioc");
		Files.writeString(dir.resolve("Blinky/keep.txt"), "mine");

		fm().getSpecificTask(1, "Mcu:STM32H745ZITx");
		command("project name Blinky");
		// The second project, of another MCU, gets the same name and location, so its save targets
		// the folder the first project wrote; the settings panel is updated from these settings
		// before the save.
		TestHost.projectManager().getM_clMainProjectManager().getProjectSettings().setProjectLocation(dir.toString());
		TestHost.projectManager().getM_clMainProjectManager().getProjectSettingsPanel().UpdateDialog(true, true);
		TestHost.onNextDialog(d -> TestHost.click(d, "No"));
		menu("Save Project");
		assertEquals("STM32F401RETx", read(ioc).getProperty("Mcu.Name"));
		assertTrue(Files.exists(dir.resolve("Blinky/keep.txt")));

		TestHost.onNextDialog(d -> TestHost.click(d, "Yes"));
		menu("Save Project");
		assertEquals("STM32H745ZITx", read(ioc).getProperty("Mcu.Name"));
		// Yes replaces the folder: the file holds the second MCU and the extra file is gone.
		assertFalse(Files.exists(dir.resolve("Blinky/keep.txt")));
	}

	@Test
	void saveOfAProjectLoadedFromAFolderOfAnotherNameWritesItsFile() throws Exception {
		fm().getSpecificTask(1, "Mcu:STM32F401RETx");
		fm().getSpecificTask(5, List.of(dir.resolve("gamma/gamma.ioc").toString()));
		// The folder is renamed so its name no longer matches the file's; the save must still
		// write the loaded file and not recreate the old folder.
		Path ioc = Files.move(dir.resolve("gamma"), dir.resolve("proj1")).resolve("gamma.ioc");
		fm().getSpecificTask(2, ioc.toString());
		command("project set stacksize 0x1000");
		menu("Save Project");
		assertEquals("0x1000", read(ioc).getProperty("ProjectManager.StackSize"));
		assertFalse(Files.exists(dir.resolve("gamma")));
	}

	@Test
	void saveExtendedConfig() throws Exception {
		fm().getSpecificTask(1, "Mcu:STM32H745ZITx");
		Path ext = dir.resolve("ext.ioc");
		command("config saveext " + ext);
		Properties saved = read(ext);
		assertEquals("STM32H745ZITx", saved.getProperty("Mcu.Name"));
		// The extended save must hold MCU database keys (prefix Mcu.Db.) and the target toolchain.
		assertTrue(saved.stringPropertyNames().stream().anyMatch(k -> k.startsWith("Mcu.Db.")));
		assertTrue(saved.containsKey("ProjectManager.TargetToolchain"));
	}

	@Test
	void closeAndExitAskToSaveAModifiedProject() throws Exception {
		fm().getSpecificTask(1, "Mcu:STM32F401RETx");
		// Marking the project modified is what makes close and task 7 ask to save; Cancel in each
		// must keep the project loaded.
		MicroXplorer.getInstance().getMainPanel().setModified();
		TestHost.onNextDialog(d -> TestHost.click(d, "Cancel"));
		fm().getSpecificTask(7, null);
		TestHost.onNextDialog(d -> TestHost.click(d, "Cancel"));
		menu("Close Project");
		assertTrue(MxSystem.getMxSystem().isConfigLoaded());

		TestHost.onNextDialog(d -> TestHost.click(d, "No"));
		menu("Close Project");
		assertFalse(MxSystem.getMxSystem().isConfigLoaded());
		assertFalse(TestHost.menuItem("File", "Save Project As ..").isEnabled());
	}

	@Test
	void recentProjectsAreKeptAndOpenTheProject() throws Exception {
		fm().getSpecificTask(1, "Mcu:STM32H745ZITx");
		Path first = dir.resolve("A/A.ioc");
		fm().getSpecificTask(5, List.of(first.toString()));
		fm().getSpecificTask(1, "Mcu:STM32F401RETx");
		fm().getSpecificTask(5, List.of(dir.resolve("B/B.ioc").toString()));
		// Task 17 lists the recent files joined by the path separator, newest first: B, then A.
		assertTrue(((String) fm().getSpecificTask(17, null)).startsWith(dir.resolve("B/B.ioc") + File.pathSeparator + first));

		// The list is in the preferences; the menu shows it when the pointer enters it.
		MostRecentFilesMenu recent = (MostRecentFilesMenu) TestHost.menuItem("File", "Recent Projects");
		boolean[] fired = { false };
		recent.addPropertyChangeListener("ProjectLoad", e -> fired[0] = true);
		// A synthetic mouse-entered event, dispatched on the event thread, fills the items before
		// one is read.
		SwingUtilities.invokeAndWait(() -> recent.dispatchEvent(new MouseEvent(recent, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
		((JMenuItem) recent.getMenuComponent(1)).doClick();
		assertEquals("STM32H745ZITx", MxSystem.getMxMcu().getName());
		assertTrue(fired[0]);
	}

	@Test
	void backupFileAndReload() throws Exception {
		fm().getSpecificTask(1, "Mcu:STM32F401RETx");
		Path ioc = dir.resolve("R/R.ioc");
		fm().getSpecificTask(5, List.of(ioc.toString()));
		Path bak = dir.resolve("R/R.ioc.bak");
		assertFalse(Files.exists(bak));
		assertTrue((Boolean) fm().getSpecificTask(2, ioc.toString()));
		assertEquals(Files.readString(ioc), Files.readString(bak));

		command("project set heapsize 0x999");
		assertTrue((Boolean) fm().getSpecificTask(12, null));
		// Task 12 reloads from the file: 0x200 is the heap size saved there, since this test set
		// none before saving, so the unsaved 0x999 is dropped.
		assertEquals("0x200", TestHost.projectManager().getM_clMainProjectManager().getProjectSettings().getHeapSize());
		MicroXplorer.getInstance().getMainPanel().closeConfig();
		assertFalse(Files.exists(bak));
	}

	@Test
	void loadingAFileThatIsNoProjectShowsAnErrorAndKeepsTheProject() throws Exception {
		fm().getSpecificTask(1, "Mcu:STM32H745ZITx");
		Path text = Files.writeString(dir.resolve("notes.ioc"), "just some notes\n");
		TestHost.onNextDialog(d -> TestHost.click(d, "OK"));
		// The file has none of the project keys; the error dialog is answered with OK and the load
		// returns false.
		assertFalse((Boolean) fm().getSpecificTask(2, text.toString()));
		assertEquals("STM32H745ZITx", MxSystem.getMxMcu().getName());
		assertEquals("Untitled", fm().getSpecificTask(9, null));
	}
}
