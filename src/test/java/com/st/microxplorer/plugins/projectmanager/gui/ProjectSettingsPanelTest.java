/*
 * Drives the Project Manager settings panel through its Swing components, the File menu and typed
 * commands. It checks what the project settings, the code generator and the saved .ioc then hold.
 * Each test starts or loads a project with config new or config load, edits tabs through
 * components found by field, find or button, and saves with File > Save Project or config saveext.
 * It then starts or loads a project again to see what the tabs show. The static helpers reach the
 * panel and settings of the running Project Manager, so each call sees the current project.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.TestHost;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JToggleButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The settings panel of the Project Manager view: each tab takes its edits into the settings on
 * save, the .ioc keeps them and a loaded project shows them again; the rules of the sorting table.
 */
class ProjectSettingsPanelTest implements GuiConstants {

	private static ProjectSettingsPanel panel() {
		return TestHost.projectManager().getM_clMainProjectManager().getProjectSettingsPanel();
	}

	private static ProjectSettings settings() {
		return TestHost.projectManager().getM_clMainProjectManager().getProjectSettings();
	}

	/**
	 * The command text becomes the failure message when execute returns false.
	 */
	private static void exec(String line) {
		assertTrue(CommandLineManager.execute(line), line);
	}

	@AfterEach
	void close() {
		MxSystem.getMxSystem().closeConfig();
	}

	@Test
	void projectTabTakesNameLocationToolchainOnSaveAndShowsThemAfterLoad() throws Exception {
		Path home = TestHost.start();
		Path ioc = home.resolve("ps/Blinky/Blinky.ioc");
		exec("config new STM32F401RETx");
		ProjectChoiceTab tab = panel().getProjectChoiceDisplay();
		// Generating with no project name reports it.
		AtomicReference<Object> message = new AtomicReference<>();
		TestHost.onNextDialog(d -> {
			// The dialog's first content component is taken as a JOptionPane and its message kept
			// before the dialog is disposed.
			message.set(((JOptionPane) d.getContentPane().getComponent(0)).getMessage());
			d.dispose();
		});
		// The click comes before any name is typed, so generation stops at the empty-name check.
		TestHost.click((Container) TestHost.projectManager().getUI(), "GENERATE CODE");
		assertEquals(Error_ProjectNameEmptyCte, message.get());

		field(tab, Label_SettingProjectNameCte, JTextField.class).setText("Blinky");
		field(tab, Label_SettingProjectLocationCte, JTextField.class).setText(home.resolve("ps").toString());
		field(tab, Label_SettingToolChainCte, JComboBox.class).setSelectedItem("CMake");
		field(tab, Label_CompilerLinkerCte, JComboBox.class).setSelectedItem("Clang");
		// The edits are in the tab only, so the settings still hold an empty name until the save.
		assertTrue(tab.isToolchainChange());
		assertEquals("", settings().getProjectName());
		// The first File > Save goes straight to the typed place: no folder chooser.
		TestHost.menuItem("File", "Save Project").doClick();
		assertTrue(Files.isRegularFile(ioc));
		assertEquals("Blinky", settings().getProjectName());
		assertEquals("CMake", settings().getTargetToolchain());
		assertEquals("Clang", settings().getCompilerLinker());

		// A typed command shows in the tab at once, so the next save keeps it.
		exec("project toolchain EWARM");
		// The version combo follows the toolchain set by command, which shows the command reached
		// the tab.
		assertEquals("V9.20", field(tab, Label_SettingToolChainVersionCte, JComboBox.class).getSelectedItem());
		exec("config saveext " + ioc);
		assertTrue(Files.readString(ioc).contains("ProjectManager.TargetToolchain=EWARM"));

		exec("config new STM32F401RETx");
		// A new project clears the name field, so the values seen after load come from the .ioc.
		assertEquals("", field(tab, Label_SettingProjectNameCte, JTextField.class).getText());
		exec("config load " + ioc);
		assertEquals("Blinky", field(tab, Label_SettingProjectNameCte, JTextField.class).getText());
		assertEquals(home.resolve("ps").toString(), field(tab, Label_SettingProjectLocationCte, JTextField.class).getText());
		assertEquals("EWARM", field(tab, Label_SettingToolChainCte, JComboBox.class).getSelectedItem());
		// Loading resets isToolchainChange, which the edits above had set to true.
		assertFalse(tab.isToolchainChange());
	}

	@Test
	void codeGeneratorTabTakesCopyCoupleAndTemplatesOnSave() throws Exception {
		Path home = TestHost.start();
		Path ioc = home.resolve("cg/cg/cg.ioc");
		Path templates = Files.createDirectories(home.resolve("templates"));
		// One empty template file, which later shows as user.c.ftl in the customer templates list.
		Files.writeString(templates.resolve("user.c.ftl"), "");
		exec("config new STM32F401RETx");
		CodeGeneratorChoiceTab tab = panel().getCodeGenChoiceDisplay();
		// These clicks change the tab only: getLibraryCopyType reads 1 until saveext, then 0.
		TestHost.click(tab, Label_LibraryAllCopyCte);
		TestHost.click(tab, Label_GenerateCoupleFilesCte);
		TestHost.click(tab, "Use default templates only");
		field(tab, "User templates folder", JTextField.class).setText(templates.toString());
		assertEquals(1, settings().getLibraryCopyType());
		exec("config saveext " + ioc);
		assertEquals(0, settings().getLibraryCopyType());
		assertTrue(settings().isCoupleFilesByIp());
		assertEquals(templates.toString(), CodeGenerator.getsExternalTemplateFolder());
		assertEquals(List.of("user.c.ftl"), CodeGenerator.getCustomerTemplatesList());

		// The user templates belong to the session: a new project starts without them.
		exec("config new STM32F401RETx");
		// The external template folder is null again, and the default-templates choice and the
		// couple-files box are back to their start.
		assertNull(CodeGenerator.getsExternalTemplateFolder());
		assertTrue(button(tab, "Use default templates only").isSelected());
		assertFalse(button(tab, Label_GenerateCoupleFilesCte).isSelected());
		// Loading restores the library copy choice and couple files from the .ioc.
		exec("config load " + ioc);
		assertTrue(button(tab, Label_LibraryAllCopyCte).isSelected());
		assertTrue(button(tab, Label_GenerateCoupleFilesCte).isSelected());
	}

	@Test
	void sortingTabSavesOrderAndChoicesAndShowsThemAfterLoad() throws Exception {
		// The IPs are listed as USART2, GPIO, RCC, TIM2, yet the table opens with
		// SystemClock_Config and MX_GPIO_Init, so its order is not the .ioc order.
		Path ioc = load("sort", "STM32F401RETx", "USART2", "GPIO", "RCC", "TIM2");
		JTable table = find(panel().getCodeGenSortingDisplay(), JTable.class);
		assertEquals(List.of("SystemClock_Config", "MX_GPIO_Init", "MX_USART2_Init", "MX_TIM2_Init"), names(table));
		// Row 2 is MX_USART2_Init. Down moves it, and the selection with it, to row 3, below
		// MX_TIM2_Init.
		table.setRowSelectionInterval(2, 2);
		TestHost.click(panel().getCodeGenSortingDisplay(), "Down");
		assertEquals(3, table.getSelectedRow());
		// Unticking column 0 of row 3 shows in the saved entry, which reads rank-function-IP and
		// three flags: MX_USART2_Init's first flag becomes false and its rank 4.
		table.setValueAt(false, 3, 0);
		exec("config saveext " + ioc);
		assertTrue(Files.readString(ioc).contains("ProjectManager.functionlistsort=1-SystemClock_Config-RCC-true-false-true,"
				+ "2-MX_GPIO_Init-GPIO-true-false-true,3-MX_TIM2_Init-TIM2-true-false-true,4-MX_USART2_Init-USART2-false-false-true"));

		exec("config new STM32F401RETx");
		exec("config load " + ioc);
		table = find(panel().getCodeGenSortingDisplay(), JTable.class);
		assertEquals(List.of("SystemClock_Config", "MX_GPIO_Init", "MX_TIM2_Init", "MX_USART2_Init"), names(table));
		assertEquals(false, table.getValueAt(3, 0));
	}

	@Test
	void bootPathTabIsShownOnlyForAnMcuWithBootPath() {
		TestHost.start();
		// The same JTabbedPane is checked twice: the boot path tab is at index 3 for this MCU and
		// gone once a project of an MCU without boot path is started.
		exec("config new STM32H573IIKxQ");
		JTabbedPane tabs = find(panel(), JTabbedPane.class);
		assertNotNull(panel().getBootPathSettingsTabDisplay());
		assertEquals(3, tabs.indexOfTab(TabName_BootPathStringCte));
		exec("config new STM32F401RETx");
		assertNull(panel().getBootPathSettingsTabDisplay());
		assertEquals(-1, tabs.indexOfTab(TabName_BootPathStringCte));
	}

	@Test
	void modeleTableLocksCellsMovesByRankAndResetsTheOrder() throws Exception {
		// Seven IPs of the dual-core MCU give seven rows. The model is built fresh on the loaded
		// settings, not taken from the panel.
		load("rules", "STM32H745ZITx", "SPI1", "FREERTOS", "DMA", "USART3", "RCC", "I2C1", "GPIO");
		ModeleTable model = new ModeleTable(new JPanel(), "", settings());
		assertEquals(List.of("SystemClock_Config", "MX_GPIO_Init", "MX_DMA_Init", "MX_SPI1_Init", "MX_FREERTOS_Init",
				"MX_USART3_Init", "MX_I2C1_Init"), names(model));
		// Row 0 is not editable in column 0, and column 1 is not editable on row 1. Column 5 is
		// editable on row 3 but not on row 4, and row 3 loses it once coupling by IP is set.
		assertFalse(model.isCellEditable(0, 0));
		assertTrue(model.isCellEditable(1, 0));
		assertFalse(model.isCellEditable(1, 1));
		assertFalse(model.isCellEditable(4, 5));
		assertTrue(model.isCellEditable(3, 5));
		settings().setCoupleFilesByIp(true);
		assertFalse(model.isCellEditable(3, 5));

		// Moving the first row up and the last row down leaves MX_I2C1_Init at row 6.
		model.upFunction(0);
		model.downFunction(6);
		assertEquals("MX_I2C1_Init", model.getfctAt(6).getFunctionName());
		// downFunction(3) swaps rows 3 and 4 and renumbers them: the row at index 3 gets rank 4
		// and the one at index 4 rank 5.
		model.downFunction(3);
		assertEquals(List.of("MX_FREERTOS_Init", "MX_SPI1_Init"), names(model).subList(3, 5));
		assertEquals(4, model.getfctAt(3).getRank());
		assertEquals(5, model.getfctAt(4).getRank());

		model.upFunction(6);
		// Here, reset puts SystemClock_Config and MX_GPIO_Init first and the rest by name, DMA
		// through USART3. Column 1 is renumbered 1 to 7.
		model.reset();
		assertEquals(List.of("SystemClock_Config", "MX_GPIO_Init", "MX_DMA_Init", "MX_FREERTOS_Init", "MX_I2C1_Init",
				"MX_SPI1_Init", "MX_USART3_Init"), names(model));
		for (int i = 0; i < model.getRowCount(); i++) {
			assertEquals(i + 1, model.getValueAt(i, 1));
		}
	}

	/** Loads a new project file of the MCU with those IPs in use. */
	private static Path load(String name, String mcu, String... ips) throws Exception {
		// The file sits at name/name/name.ioc under the host home, with Mcu.IPNb equal to the
		// number of IPs and entries Mcu.IP0 onward in the order given.
		Path ioc = TestHost.start().resolve(name + "/" + name + "/" + name + ".ioc");
		StringBuilder text = new StringBuilder("Mcu.Name=" + mcu + "\nMxCube.Version=6.12.0\nMcu.IPNb=" + ips.length + "\n");
		for (int i = 0; i < ips.length; i++) {
			text.append("Mcu.IP").append(i).append('=').append(ips[i]).append('\n');
		}
		Files.createDirectories(ioc.getParent());
		Files.writeString(ioc, text);
		exec("config load " + ioc);
		return ioc;
	}

	private static List<String> names(JTable table) {
		return names((ModeleTable) table.getModel());
	}

	/**
	 * Column 2 holds the function name, and the model is read row by row from 0.
	 */
	private static List<String> names(ModeleTable model) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < model.getRowCount(); i++) {
			names.add((String) model.getValueAt(i, 2));
		}
		return names;
	}

	/**
	 * Depth first, returns the first JToggleButton whose text equals text. A container holding a
	 * match is searched twice, once to test and once to return.
	 */
	private static JToggleButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof JToggleButton && ((JToggleButton) child).getText().equals(text)) {
				return (JToggleButton) child;
			}
			if (child instanceof Container && button((Container) child, text) != null) {
				return button((Container) child, text);
			}
		}
		return null;
	}

	/**
	 * Depth first: returns the first component of the type, and does not search inside a match;
	 * visibility is not checked.
	 */
	private static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first component of the type after the label with that text, in the label's line. */
	private static <T> T field(Container c, String label, Class<T> type) {
		// Only components after the label in the same container are tried. If none is of the type,
		// the search goes on into nested containers.
		Component[] line = c.getComponents();
		for (int i = 0; i < line.length; i++) {
			if (line[i] instanceof JLabel && label.equals(((JLabel) line[i]).getText())) {
				for (int j = i + 1; j < line.length; j++) {
					if (type.isInstance(line[j])) {
						return type.cast(line[j]);
					}
				}
			}
			T found = line[i] instanceof Container ? field((Container) line[i], label, type) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
