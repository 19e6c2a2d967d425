/*
 * Builds a firmware package once per class under the host's Repository folder: a rot.xml listing
 * three boot paths and the files each names. Each test then drives the boot path tab through the
 * Select wizard, its buttons and saves of the .ioc. Each test starts from a saved project of the
 * boot path MCU in its own temp folder. It checks the files copied under ROT_Provisioning, the
 * fields the tab shows, and the keys written to the .ioc, read back with Properties. find and
 * field walk the Swing tree to reach a component by type, text, or the label before it. Tests that
 * alter the shared package restore it in a finally block.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.plugins.TestHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The boot path tab of a boot path MCU's project, as the Project Manager view shows it, with a
 * small firmware package: its rot.xml, the OEMiRoT and STiRoT provisioning folders, the DA folder
 * and the OEMiRoT_Boot project. A dialog nobody answers fails the test at the timeout.
 */
@Timeout(60)
class BootPathSettingsTabTest {
	/**
	 * Paths are relative to the package root. PROVISIONING ends with a slash, so folder and file
	 * names are appended to it directly.
	 */
	private static final String PROVISIONING = "Projects/NUCLEO-H573ZI/ROT_Provisioning/";
	private static final String OEMIROT_BOOT = "Projects/NUCLEO-H573ZI/Applications/ROT/OEMiRoT_Boot";
	/**
	 * Set once in firmwarePackage and read by config and by the tests, so every test sees the same
	 * package.
	 */
	private static Path fw;

	@TempDir
	Path dir;

	@BeforeAll
	static void firmwarePackage() throws IOException {
		fw = TestHost.start().resolve("Repository/STM32Cube_FW_H5_V1.2.0");
		// Closes a File element with Category Obk, so any configuration file name can be followed
		// by it.
		String obk = "\" Category=\"Obk\"/>";
		// OEM_IROT names an Obk config, a code image config and the boot project; ST_IROT and DA
		// each name one Obk config. The release range 1.0.0:1.3.0 takes in the package's 1.2.0.
		write(fw.resolve("rot.xml"), "<Root><RoT Vendor=\"ACME\"><Series name=\"STM32H5\">"
				+ "<FirmwareRelease Release=\"1.0.0:1.3.0\"><Line name=\"STM32H573\">"
				+ "<Provisioning BootPath=\"OEM_IROT\" Folder=\"" + PROVISIONING + "OEMiROT\">"
				+ "<File Name=\"" + PROVISIONING + "OEMiROT/Config/OEMiRoT_Config.xml" + obk
				+ "<File Name=\"" + PROVISIONING + "OEMiROT/Images/OEMiRoT_S_Code_Image.xml\" Category=\"CodeImage\"/>"
				+ "<File Name=\"" + OEMIROT_BOOT + "\" Category=\"OEMiRoT_Boot\"/></Provisioning>"
				+ "<Provisioning BootPath=\"ST_IROT\" Folder=\"" + PROVISIONING + "STiROT\">"
				+ "<File Name=\"" + PROVISIONING + "STiROT/Config/STiRoT_Config.xml" + obk + "</Provisioning>"
				+ "<Provisioning BootPath=\"DA\" Folder=\"" + PROVISIONING + "DA\">"
				+ "<File Name=\"" + PROVISIONING + "DA/Config/DA_Config.xml" + obk + "</Provisioning>"
				+ "</Line></FirmwareRelease></Series></RoT></Root>");
		// Output is relative to the config's own folder. For this file,
		// ../Binary/OEMiRoT_Config.obk resolves to OEMiROT/Binary, where the first test looks for
		// it after Edit Config Files.
		config(PROVISIONING + "OEMiROT/Config/OEMiRoT_Config.xml", "Output", "../Binary/OEMiRoT_Config.obk");
		config(PROVISIONING + "OEMiROT/Images/OEMiRoT_S_Code_Image.xml", "Output", "../Binary/rot_app_s.bin", "Context", "Secure");
		// Both scripts are written, but the first test expects only the .sh to be copied, as
		// executable, and the .bat left out.
		write(fw.resolve(PROVISIONING + "OEMiROT/provisioning.sh"), "echo provisioning\n");
		write(fw.resolve(PROVISIONING + "OEMiROT/provisioning.bat"), "echo provisioning\n");
		config(PROVISIONING + "STiROT/Config/STiRoT_Config.xml", "Output", "../Binary/STiRoT_Config.obk");
		config(PROVISIONING + "DA/Config/DA_Config.xml", "Output", "../Binary/DA_Config.obk");
		// S_CODE_START here is the 0x0C020000 that the tab shows as Start address.
		write(fw.resolve(OEMIROT_BOOT + "/map.properties"), "FLASH_SIZE=0x200000\nOEMUROT_ENABLE=0\n"
				+ "S_CODE_START=0x0C020000\nS_CODE_SIZE=0x60000\nNS_CODE_START=0x08080000\nNS_CODE_SIZE=0x80000\n");
		// The compiled boot binary. oemIRoTIsRefusedWhileItsBootProjectIsNotCompiled renames it to
		// see OEM_IROT refused.
		write(fw.resolve(OEMIROT_BOOT + "/Binary/OEMiRoT_Boot.bin"), "compiled");
		// The relative path is resolved against the working directory once, here.
		System.setProperty("mx.tpc", new File("stubs/bin/tpc").getAbsolutePath());
	}

	private static void write(Path file, String text) throws IOException {
		Files.createDirectories(file.getParent());
		Files.writeString(file, text);
	}

	/**
	 * Entries alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException on
	 * the last key. The name is resolved against fw, which must already be set.
	 */
	private static void config(String name, String... entries) throws IOException {
		Properties config = new Properties();
		for (int i = 0; i < entries.length; i += 2) {
			config.setProperty(entries[i], entries[i + 1]);
		}
		Files.createDirectories(fw.resolve(name).getParent());
		try (OutputStream out = Files.newOutputStream(fw.resolve(name))) {
			config.storeToXML(out, null);
		}
	}

	@AfterEach
	void closeProject() {
		MicroXplorer.getInstance().getMainPanel().closeConfig();
		TestHost.flush();
	}

	private static BootPathSettingsTab tab() {
		return TestHost.projectManager().getM_clMainProjectManager().getProjectSettingsPanel().getBootPathSettingsTabDisplay();
	}

	/** A saved project of the boot path MCU. */
	private Path newProject() {
		// Task 1 picks the MCU, and task 5 saves the project to Sec/Sec.ioc, which is why the
		// tests find ROT_Provisioning under Sec in the temp folder.
		TestHost.fileManager().getSpecificTask(1, "Mcu:STM32H573IIKxQ");
		Path ioc = dir.resolve("Sec/Sec.ioc");
		assertTrue((Boolean) TestHost.fileManager().getSpecificTask(5, List.of(ioc.toString())));
		return ioc;
	}

	/**
	 * The handler must be registered before the click, since the wizard opens inside
	 * invokeAndWait. It picks the boot path by its button text and presses Finish.
	 */
	private static void select(String bootPath) throws Exception {
		TestHost.onNextDialog(d -> {
			TestHost.click(d, bootPath);
			TestHost.click(d, "Finish");
		});
		SwingUtilities.invokeAndWait(() -> TestHost.click(tab(), "Select"));
	}

	private static void save(Path ioc) {
		assertTrue((Boolean) TestHost.fileManager().getSpecificTask(5, List.of(ioc.toString())));
	}

	private static Properties read(Path ioc) throws IOException {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(ioc.toFile())) {
			p.load(in);
		}
		return p;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && child.isVisible() && test.test((T) child)) {
				return (T) child;
			}
			T found = child instanceof Container ? find((Container) child, type, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The text field that follows the label in its row. */
	private static String field(String label) {
		// Throws NullPointerException when no visible label has that text. The component right
		// after the label must be a JTextField, or the cast fails.
		JLabel clLabel = find(tab(), JLabel.class, l -> label.equals(l.getText()));
		Container row = clLabel.getParent();
		// The bound stops one short, so a label that is last in its row yields null.
		for (int i = 0; i < row.getComponentCount() - 1; i++) {
			if (row.getComponent(i) == clLabel) {
				return ((JTextField) row.getComponent(i + 1)).getText();
			}
		}
		return null;
	}

	@Test
	void chosenBootPathIsCopiedRunsTheTrustedPackageCreatorAndComesBackWithTheProject() throws Exception {
		Path ioc = newProject();
		select("OEM_IROT");
		Path provisioning = dir.resolve("Sec/ROT_Provisioning");
		// The chosen OEMiROT folder is copied along with the DA folder, and the start address is
		// read from the package's map.properties.
		assertTrue(Files.isRegularFile(provisioning.resolve("OEMiROT/Images/OEMiRoT_S_Code_Image.xml")));
		assertTrue(Files.isExecutable(provisioning.resolve("OEMiROT/provisioning.sh")));
		assertFalse(Files.exists(provisioning.resolve("OEMiROT/provisioning.bat")));
		assertTrue(Files.isRegularFile(provisioning.resolve("DA/Config/DA_Config.xml")));
		assertEquals("0x0C020000", field("Start address"));

		// "Edit Config Files" runs the trusted package creator on the OBK and code image configurations.
		AbstractButton tpc = find(tab(), AbstractButton.class, b -> "Edit Config Files".equals(b.getText()));
		SwingUtilities.invokeAndWait(() -> {
			// Mouse press and release are dispatched directly; doClick would send no mouse events.
			tpc.dispatchEvent(new MouseEvent(tpc, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
			tpc.dispatchEvent(new MouseEvent(tpc, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
		});
		assertTrue(Files.isRegularFile(provisioning.resolve("OEMiROT/Binary/OEMiRoT_Config.obk")));
		assertTrue(Files.isRegularFile(provisioning.resolve("OEMiROT/Binary/rot_app_s.bin")));
		// The main frame must be enabled again once the config files have been processed.
		assertTrue(MicroXplorer.getMainFrame().isEnabled());

		save(ioc);
		// Saving writes the chosen boot path under ProjectManager.BootPath.Type.
		assertEquals("OEM_IROT", read(ioc).getProperty("ProjectManager.BootPath.Type"));
		MicroXplorer.getInstance().getMainPanel().closeConfig();
		// Reopening the .ioc with task 2 must bring back the type, the folder and the start
		// address, and keep the generated .obk.
		assertTrue((Boolean) TestHost.fileManager().getSpecificTask(2, ioc.toString()));
		assertNotNull(find(tab(), JLabel.class, l -> "OEM_IROT".equals(l.getText())));
		assertEquals(provisioning.resolve("OEMiROT").toString(), field("Config Files Location"));
		assertEquals("0x0C020000", field("Start address"));
		assertTrue(Files.isRegularFile(provisioning.resolve("OEMiROT/Binary/OEMiRoT_Config.obk")));

		// The user unticks "Generate DA Folder" but keeps the folder, then goes back to the legacy boot path.
		TestHost.onNextDialog(d -> TestHost.click(d, "Yes"));
		// The Yes handler is registered before the checkbox is clicked.
		SwingUtilities.invokeAndWait(() -> TestHost.click(tab(), "Generate DA Folder"));
		select("LEGACY");
		// Going back to LEGACY removes the OEMiROT folder, while the DA folder stays, and the next
		// save drops the type key.
		assertFalse(Files.exists(provisioning.resolve("OEMiROT")));
		assertTrue(Files.isRegularFile(provisioning.resolve("DA/Config/DA_Config.xml")));
		save(ioc);
		assertNull(read(ioc).getProperty("ProjectManager.BootPath.Type"));
	}

	@Test
	void oemIRoTIsRefusedWhileItsBootProjectIsNotCompiled() throws Exception {
		newProject();
		// The binary is renamed only for the duration of select and restored in finally, since fw
		// is shared with the other tests.
		Path bin = fw.resolve(OEMIROT_BOOT + "/Binary/OEMiRoT_Boot.bin");
		Files.move(bin, bin.resolveSibling("OEMiRoT_Boot.txt"));
		try {
			select("OEM_IROT");
		} finally {
			Files.move(bin.resolveSibling("OEMiRoT_Boot.txt"), bin);
		}
		// A refusal leaves nothing copied and the boot path not activated.
		assertFalse(Files.exists(dir.resolve("Sec/ROT_Provisioning/OEMiROT")));
		assertFalse(TestHost.projectManager().getM_clMainProjectManager().getProjectSettings().isBootPathActivated());
	}

	@Test
	void readmeOnlyOtherBoardIsSavedAsAReadmeOnlyBoardIs() throws Exception {
		Path rot = fw.resolve("rot.xml");
		String plain = Files.readString(rot);
		// One ST_IROT provisioning with a single Obk config, used in two board Customs.
		String stIRoT = "<Provisioning BootPath=\"ST_IROT\" Folder=\"" + PROVISIONING + "STiROT\">"
				+ "<File Name=\"" + PROVISIONING + "STiROT/Config/STiRoT_Config.xml\" Category=\"Obk\"/></Provisioning>";
		// Keeps the text before the first Provisioning and from </Line> on, so the original
		// provisioning entries are replaced by two board Customs and one Custom with no board
		// whose only file is a readme.
		Files.writeString(rot, plain.substring(0, plain.indexOf("<Provisioning"))
				+ "<Custom board=\"B1\">" + stIRoT + "</Custom><Custom board=\"B2\">" + stIRoT + "</Custom>"
				+ "<Custom><Provisioning BootPath=\"ST_IROT\" Folder=\"x\">"
				+ "<File Name=\"readme.txt\" Category=\"readMe\" Application=\"Readme\"/></Provisioning></Custom>"
				+ plain.substring(plain.indexOf("</Line>")));
		try {
			Path ioc = newProject();
			SwingUtilities.invokeAndWait(() -> TestHost.click(tab(), "Other"));
			save(ioc);
			// With this file, choosing Other is saved as WIKI_README.
			assertEquals("WIKI_README", read(ioc).getProperty("ProjectManager.BootPath.Type"));
		} finally {
			Files.writeString(rot, plain);
		}
	}

	@Test
	void stIRoTKeepsTheProgrammerChosenOffWindowsAndItsReferenceLocation() throws Exception {
		Path ioc = newProject();
		select("ST_IROT");
		// A typed command refreshes the settings panel and keeps the boot path chosen.
		assertTrue(CommandLineManager.execute("project set heapsize 0x800"));
		// An executable file under the temp folder becomes the programmer path picked in the file
		// chooser.
		File cli = dir.resolve("bin/STM32_Programmer_CLI").toFile();
		write(cli.toPath(), "#!/bin/sh\n");
		assertTrue(cli.setExecutable(true));
		// Use Default Path is clicked before the browse button, which is found by its action
		// command and opens the chooser the handler fills.
		SwingUtilities.invokeAndWait(() -> TestHost.click(tab(), "Use Default Path"));
		TestHost.onNextDialog(d -> {
			JFileChooser chooser = find(d, JFileChooser.class, c -> true);
			chooser.setSelectedFile(cli);
			chooser.approveSelection();
		});
		SwingUtilities.invokeAndWait(() -> find(tab(), AbstractButton.class,
				b -> "BrowseCubeProgrammerLoc".equals(b.getActionCommand())).doClick());
		SwingUtilities.invokeAndWait(() -> TestHost.click(tab(), "Use Default Reference Location"));

		save(ioc);
		// The settings key is one semicolon-separated string. It must start with the type and the
		// package's STiROT folder, hold the chosen programmer path, and have no
		// OEMiRoTCurrentLocation entry.
		String settings = read(ioc).getProperty("ProjectManager.BootPath.Settings");
		assertTrue(settings.startsWith("Type=ST_IROT;Location=" + fw.resolve(PROVISIONING + "STiROT") + ";"), settings);
		assertTrue(settings.contains(";STM32CubeProgrammerPath=" + cli + ";"), settings);
		assertFalse(settings.contains("OEMiRoTCurrentLocation"), settings);
	}
}
