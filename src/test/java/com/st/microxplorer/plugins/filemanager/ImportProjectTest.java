/*
 * Runs Import Project from the File menu and the tool bar button on the running program, answering
 * its chooser and message dialogs from a daemon helper thread while the test thread waits on the
 * click. Source projects are saved with one IP, a pin signal, heap size and toolchain, then
 * imported into a new project; checks read the MCU's pins, IPs, properties and the import
 * controls' enablement.
 */
package com.st.microxplorer.plugins.filemanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.McuDatabase;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.pinoutcompatible.ExportMcuInfo;
import com.st.microxplorer.plugins.TestHost;
import com.st.microxplorer.plugins.filemanager.gui.PinToPinCompatibilityDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Import Project (plain and pin-to-pin), its enablement, and the MCU-scan item and
 * pinout-compatible export tasks.
 */
class ImportProjectTest {

	/**
	 * JUnit builds an instance per test and runs field initializers in order, so the program must
	 * be started before the menu item is looked up.
	 */
	private final FileManagerView fm = start();
	private final JMenuItem importMenu = TestHost.menuItem("File", "Import Project ...");

	@AfterEach
	void close() {
		MicroXplorer.getInstance().getMainPanel().closeConfig();
		TestHost.flush();
	}

	@Test
	void importTakesIpsPinsAndSettingsOfASavedProjectOfTheSameMcu() throws Exception {
		File source = saveProject("STM32F401RETx", "src", "PA2", "USART2_TX");

		// A project of another MCU: the host's error, nothing imported.
		newProject("STM32H745ZITx");
		assertEquals(source.getPath() + " is a project of another MCU than STM32H745ZITx", importThroughMenu(source));
		assertTrue(MxSystem.getMxMcu().getInUseIPs().isEmpty());

		newProject("STM32F401RETx");
		assertTrue(importMenu.isEnabled() && importButton().isEnabled());
		assertEquals(null, importThroughMenu(source));
		assertEquals("USART2_TX", MxSystem.getMxMcu().getMappedPins().get("PA2"));
		assertEquals("USART2", MxSystem.getMxMcu().getInUseIPs().get(0).getName());
		assertEquals("115200", MxSystem.getMxSystem().getProperty("USART2.BaudRate", ""));
		assertEquals("0x600", MxSystem.getMxSystem().getProperty("ProjectManager.HeapSize", ""));
		assertEquals("Makefile", MxSystem.getMxSystem().getProperty("ProjectManager.TargetToolchain", ""));
		// The name and file stay those of the untitled target: the import takes IPs, pins and
		// settings but not the project name.
		assertEquals("", MxSystem.getMxSystem().getProperty("ProjectManager.ProjectName", ""));
		assertEquals("Untitled", fm.getSpecificTask(9, null));
		assertTrue(MicroXplorer.getInstance().getMainPanel().isModified());
		// After the import the project is modified and import is no longer offered.
		assertFalse(importMenu.isEnabled() || importButton().isEnabled());

		// The settings panel shows the imported settings (its next save takes what it shows).
		assertEquals("Makefile", TestHost.projectManager().getM_clMainProjectManager().getProjectSettingsPanel()
				.getProjectChoiceDisplay().getSelectedIde());
	}

	@Test
	void theToolbarImportOfAnMcuWithoutADieRunsThePlainImport() throws Exception {
		File source = saveProject("STM32F401RETx", "nodie", "PA2", "USART2_TX");
		newProject("STM32F401RETx");
		// With the entry's "Die" removed, the tool bar button must still run the plain chooser
		// import, which the helper answers.
		MxSystem.getMxMcu().getDatabaseEntry().remove("Die");
		assertEquals(null, importThrough(importButton(), source));
		assertEquals("USART2_TX", MxSystem.getMxMcu().getMappedPins().get("PA2"));
	}

	@Test
	void pinToPinImportConvertsAProjectOntoTheDie503McuOnlyFromAnAuthorizedPackage() throws Exception {
		File f401 = saveProject("STM32F401RETx", "f401", "PA2", "USART2_TX");
		File mp257 = saveProject("STM32MP257FAIx", "mp257", "PA0", "GPIO_Output");
		newProject("STM32MP235FAIx");
		assertTrue(importMenu.isEnabled());

		String[] error = new String[1];
		// The helper drives the whole dialog sequence: the pin-to-pin dialog, its "..." chooser,
		// the first file, the error it raises, then the second file and OK.
		Thread user = background(() -> {
			JDialog dialog = waitFor(w -> w instanceof PinToPinCompatibilityDialog);
			// Steps are queued with invokeLater: an action whose click opens a modal dialog would
			// not return until it closed, and the helper must stay free to find the next dialog.
			later(() -> TestHost.click(dialog, "..."));
			JFileChooser chooser = chooser(waitFor(w -> chooser(w) != null));
			later(() -> choose(chooser, f401));
			// Choosing the first saved project must raise this error; its message is kept before
			// the dialog is disposed.
			JDialog message = waitFor(w -> ((JDialog) w).getTitle().equals("Import Error"));
			error[0] = (String) optionPane(message).getMessage();
			later(message::dispose);
			later(() -> {
				choose(chooser, mp257);
				TestHost.click(dialog, "OK");
			});
		});
		// The test thread waits here until the click's handler, with its modal dialogs, ends, then
		// gives the helper up to 20 seconds to finish.
		SwingUtilities.invokeAndWait(importMenu::doClick);
		user.join(20000);
		TestHost.flush();

		assertEquals("Unauthorized pin to pin conversion", error[0]);
		assertEquals("STM32MP235FAIx", MxSystem.getMxMcu().getName());
		assertEquals("GPIO_Output", MxSystem.getMxMcu().getMappedPins().get("PA0"));
		assertFalse(MxSystem.getMxMcu().isPinToPinCompatibilityRequest());
		assertFalse(importMenu.isEnabled() || importButton().isEnabled());
	}

	@Test
	void importIsOfferedOnlyForAnUntouchedUntitledProject() throws Exception {
		assertFalse(importMenu.isEnabled() || importButton().isEnabled());
		newProject("STM32MP257FAIx");
		assertTrue(importMenu.isEnabled() && importButton().isEnabled());

		MxSystem.getMxSystem().setProperty("PA0.Signal", "GPIO_Output");
		// Enablement is checked after each fired event: a mapped pin disables import, and removing
		// it enables import again.
		MxSystem.MxFirePropertyChange("EventPinChange", null, null);
		assertFalse(importMenu.isEnabled() || importButton().isEnabled());
		MxSystem.getMxSystem().removeProperty("PA0.Signal");
		MxSystem.MxFirePropertyChange("EventPinChange", null, null);
		assertTrue(importMenu.isEnabled());

		MxSystem.MxFirePropertyChange("EventProjectSettingsChange", null, null);
		assertFalse(importMenu.isEnabled() || importButton().isEnabled());

		// Once saved, the project is no longer "Untitled".
		close();
		newProject("STM32F401RETx");
		assertTrue(importMenu.isEnabled());
		File ioc = new File(TestHost.start().toFile(), "named/named.ioc");
		// Saving gives the project a file, so it is no longer Untitled and import is withdrawn.
		assertEquals(true, fm.getSpecificTask(5, List.of(ioc.getName(), ioc.getPath())));
		assertFalse(importMenu.isEnabled() || importButton().isEnabled());
	}

	@Test
	void mcuScanItemOpensANewProjectAndThePinoutCompatibleExportIsSavedOnTheOtherMcu() throws Exception {
		// Task 8 takes an index into the database's MCU name list and opens a new project of that
		// MCU.
		fm.getSpecificTask(8, McuDatabase.getMcuNames().indexOf("STM32MP257FAIx"));
		assertEquals("STM32MP257FAIx", MxSystem.getMxMcu().getName());
		assertTrue(importMenu.isEnabled());
		assertEquals(false, fm.getSpecificTask(14, null));

		MxSystem.getMxSystem().setProperty("PA1.Signal", "GPIO_Input");
		// Task 13 sets the export's target MCU; the pin signal set just before is what the export
		// must carry.
		assertEquals(true, fm.getSpecificTask(13, new ExportMcuInfo("STM32MP235FAIx")));
		File export = new File(TestHost.start().toFile(), "export.ioc");
		// The name is given without extension; the file written is export.ioc in the same folder,
		// as the load below shows.
		TestHost.onNextDialog(d -> choose(chooser(d), new File(export.getParent(), "export")));
		assertEquals(true, fm.getSpecificTask(14, null));

		// Loading the export shows it was saved on the target MCU, with the pin and a project name
		// taken from the file name.
		assertEquals(true, fm.getSpecificTask(2, export.getPath()));
		assertEquals("STM32MP235FAIx", MxSystem.getMxMcu().getName());
		assertEquals("GPIO_Input", MxSystem.getMxMcu().getMappedPins().get("PA1"));
		assertEquals("export", MxSystem.getMxSystem().getProperty("ProjectManager.ProjectName", ""));
	}

	// --- The user's steps ---

	private static FileManagerView start() {
		TestHost.start();
		return TestHost.fileManager();
	}

	private void newProject(String mcu) {
		fm.getSpecificTask(1, "Mcu:" + mcu);
		TestHost.flush();
	}

	/** Saves a new project of the MCU, with USART2 and the pin's signal, heap and toolchain set. */
	private File saveProject(String mcu, String name, String pin, String signal) throws Exception {
		newProject(mcu);
		MxSystem.getMxSystem().setProperty(pin + ".Signal", signal);
		// One IP is declared by count and index so that the import has an in-use IP to copy.
		MxSystem.getMxSystem().setProperty("Mcu.IPNb", "1");
		MxSystem.getMxSystem().setProperty("Mcu.IP0", "USART2");
		MxSystem.getMxSystem().setProperty("USART2.BaudRate", "115200");
		CommandLineManager.execute("project toolchain Makefile");
		CommandLineManager.execute("project set heapsize 0x600");
		CommandLineManager.execute("project name " + name);
		// Saved under the run's folder, shared by all tests, so a later save of the same name
		// overwrites it.
		File ioc = new File(TestHost.start().toFile(), name + "/" + name + ".ioc");
		assertEquals(true, fm.getSpecificTask(5, List.of(ioc.getName(), ioc.getPath())));
		return ioc;
	}

	/** Imports through the File menu; returns the error shown, or null. */
	private String importThroughMenu(File ioc) throws Exception {
		return importThrough(importMenu, ioc);
	}

	/** Imports through the menu item or button; returns the error shown, or null. */
	private String importThrough(AbstractButton button, File ioc) throws Exception {
		String[] error = new String[1];
		// The helper answers the chooser, then waits for a message dialog whose text becomes the
		// returned error.
		Thread user = background(() -> {
			JFileChooser chooser = chooser(waitFor(w -> chooser(w) != null));
			later(() -> choose(chooser, ioc));
			JDialog message = waitFor(w -> optionPane(w) != null);
			if (message != null) {
				error[0] = (String) optionPane(message).getMessage();
				later(message::dispose);
			}
		});
		SwingUtilities.invokeAndWait(button::doClick);
		TestHost.flush();
		// After a successful import no message shows and the helper is still polling; the
		// interrupt makes waitFor return null, so the error stays null.
		user.interrupt();
		user.join(20000);
		return error[0];
	}

	private static JButton importButton() {
		// The button is found by its tool tip; String.valueOf turns a missing tip into "null"
		// instead of throwing.
		return (JButton) find(MicroXplorer.getInstance().getContentPane(), c -> c instanceof JButton
				&& String.valueOf(((JButton) c).getToolTipText()).startsWith("Import project"));
	}

	private static void choose(JFileChooser chooser, File file) {
		chooser.setSelectedFile(file);
		chooser.approveSelection();
	}

	private static Thread background(Runnable steps) {
		Thread t = new Thread(steps);
		t.setDaemon(true);
		t.start();
		return t;
	}

	private static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** Waits (from a helper thread) until a dialog that matches shows; null when interrupted. */
	private static JDialog waitFor(Predicate<Window> which) {
		// Polls every 50 ms for 200 rounds, about 10 seconds, before failing.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && which.test(w)) {
					return (JDialog) w;
				}
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return null;
			}
		}
		throw new IllegalStateException("no such dialog");
	}

	private static JFileChooser chooser(Window w) {
		return (JFileChooser) find(w, c -> c instanceof JFileChooser);
	}

	private static JOptionPane optionPane(Window w) {
		return (JOptionPane) find(w, c -> c instanceof JOptionPane);
	}

	private static Component find(Container c, Predicate<Component> which) {
		for (Component child : c.getComponents()) {
			if (which.test(child)) {
				return child;
			}
			if (child instanceof Container && find((Container) child, which) != null) {
				return find((Container) child, which);
			}
		}
		return null;
	}
}
