/*
 * Drives the Compare Projects dialog, the cpload and cpexport commands, and task 23's text view
 * through the running program, then checks what they show and what they write. Actions that open a
 * dialog are posted with invokeLater so the test thread stays free. The test thread then polls
 * with await until the dialog shows, and reads all Swing state through onEdt. choose and
 * answerOptionDialog fill in the file choosers and option panes. rows and sheetRows turn table
 * models and exported sheets into lists the assertions can compare, and find and findAll search
 * the component tree.
 */
package com.st.microxplorer.plugins.filemanager.iocCompare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.TestHost;
import com.st.microxplorer.util.IOutputUI;
import com.st.microxplorer.util.ImportTextPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

/**
 * Compare projects: the compare button's dialog and its tables, the cp commands and their
 * workbook, and task 23's text comparison with the current project. uart.ioc and i2c.ioc differ in
 * pins, IPs (uart.ioc uses the middleware FREERTOS) and the toolchain.
 */
class CompareProjectsTest {

	/**
	 * Absolute file paths of the two classpath resources, resolved once per test instance.
	 */
	private final String uart = resource("uart.ioc");
	private final String i2c = resource("i2c.ioc");

	@Test
	void compareButtonShowsBothProjectsThenDifferencesOnlyAndExports() throws Exception {
		Path home = TestHost.start();
		AbstractButton compare = find(MicroXplorer.getInstance(), AbstractButton.class,
				b -> "Compare existing IOC with current project configuration".equals(b.getToolTipText()));
		// Posted rather than run with invokeAndWait, so the test thread can look for the dialog
		// while the click is still being handled.
		SwingUtilities.invokeLater(compare::doClick);
		JDialog dialog = await(d -> d.getTitle().equals("Compare Projects"));
		// The first Browse button loads project 1 and the second loads project 2, as the "Load
		// project 2" message after the first choice shows.
		List<AbstractButton> browse = findAll(dialog, AbstractButton.class, b -> "Browse".equals(b.getText()));
		JTabbedPane tabs = find(dialog, JTabbedPane.class, t -> true);
		// The listener appends on whichever thread adds the tabs while the test thread reads the
		// list, hence a thread-safe list.
		List<Boolean> addedOnEdt = new CopyOnWriteArrayList<>();
		tabs.addContainerListener(new ContainerAdapter() {
			@Override
			public void componentAdded(ContainerEvent e) {
				addedOnEdt.add(SwingUtilities.isEventDispatchThread());
			}
		});

		// i2c.ioc first: task 23's test leaves uart.ioc as the file manager's last project path.
		choose(browse.get(0), new File(i2c));
		// With only project 1 loaded, the dialog answers with a message, which answerOptionDialog
		// closes and returns.
		assertEquals("Load project 2 then try again", answerOptionDialog());
		choose(browse.get(1), new File(uart));
		AbstractButton refresh = find(dialog, AbstractButton.class, b -> "Refresh".equals(b.getText()));
		// Polls up to 100 times at 50 ms, about 5 s, until Refresh is enabled, three tabs exist
		// and three add events were seen. A timeout does not fail here; the next assertion does.
		for (int i = 0; i < 100 && !onEdt(() -> refresh.isEnabled() && tabs.getTabCount() == 3 && addedOnEdt.size() == 3); i++) {
			Thread.sleep(50);
		}
		// The tabs are built on the event thread, which paints them.
		assertEquals(List.of(true, true, true), addedOnEdt);
		// Tab 0 rows read category, parameter, project 1 value, project 2 value. PA2 is unused in
		// i2c.ioc (project 1) and USART2_TX in uart.ioc (project 2).
		List<List<Object>> target = rows(tabs, 0);
		assertTrue(target.contains(Arrays.asList("Pin", "PA2", "", "USART2_TX")), target.toString());
		assertTrue(target.contains(Arrays.asList("MCU", "Mcu.Name", "STM32F401RETx", "STM32F401RETx")));

		// The following reads expect the filter to be applied by the time this click returns.
		SwingUtilities.invokeAndWait(() -> TestHost.click(dialog, "Show differences only"));
		target = rows(tabs, 0);
		assertTrue(target.contains(Arrays.asList("Pin", "PB6", "I2C1_SCL", "")));
		// Mcu.Name is the same in both projects, so the filter drops it.
		assertFalse(target.toString().contains("Mcu.Name"), target.toString());
		// Tab 2 is project settings, where only the toolchain differs.
		assertEquals(List.of(Arrays.asList("ProjectManager", "TargetToolchain", "STM32CubeIDE", "Makefile")), rows(tabs, 2));

		// Saving to "gui" yields gui.xlsx, so the extension is added to the chosen name.
		choose(find(dialog, AbstractButton.class, b -> " Export".equals(b.getText())), home.resolve("gui").toFile());
		TestHost.flush();
		File workbook = home.resolve("gui.xlsx").toFile();
		assertEquals(List.of("Category | Parameter | Project 1 | Project 2", "ProjectManager | TargetToolchain | STM32CubeIDE | Makefile"),
				sheetRows(workbook, "Project Settings"));

		// The host's reset (leaving the pinout view of an untitled project) disables the boxes.
		TestHost.fileManager().getSpecificTask(1, "Mcu:STM32F401RETx");
		SwingUtilities.invokeAndWait(() -> {
			// The leave event and the click run in one event-thread task, and the Project 1 box
			// must end disabled.
			MxSystem.MxFirePropertyChange("EventGuiLeavePinoutAndConfiguration", null, null);
			TestHost.click(dialog, "Project 1");
		});
		assertFalse(onEdt(() -> find(dialog, JCheckBox.class, c -> "Project 1".equals(c.getText())).isEnabled()));
		MxSystem.getMxSystem().closeConfig();
		// Closing the dialog keeps it from matching await in later tests.
		SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
	}

	@Test
	void theCompareDialogOpenedOnAFileKeepsItsPath() throws Exception {
		TestHost.start();
		AtomicReference<IocCompareDialog> opened = new AtomicReference<>();
		// opened is set only after the constructor returns, and the test reads it only after
		// closing the dialog and flushing.
		SwingUtilities.invokeLater(() -> opened.set(new IocCompareDialog(MicroXplorer.getIMainFrame(), uart, true)));
		JDialog dialog = await(d -> d.getTitle().equals("Compare Projects"));
		SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		TestHost.flush();
		assertEquals(uart, opened.get().getPath());
	}

	@Test
	void cpCommandsRefuseTheSameProjectTwiceAndExportTheComparison() throws Exception {
		Path home = TestHost.start();
		// The trailing false is passed with project 1. The command still returns true while
		// reporting that project 2 is missing.
		assertEquals("Load project 2 then try again", executeAnswering("cpload project1 \"" + uart + "\" false"));
		// Loading the file already loaded as project 1 into slot 2 is refused with a message.
		assertEquals("It's the same project as project 1.Please load another project.", executeAnswering("cpload project2 \"" + uart + "\""));

		// Called directly because this load opens no dialog.
		assertTrue(CommandLineManager.execute("cpload project2 \"" + i2c + "\""));
		File workbook = home.resolve("cp.xlsx").toFile();
		assertTrue(CommandLineManager.execute("cpexport \"" + workbook + "\""));

		// Here uart.ioc is project 1, so the columns are the reverse of the dialog test's: PA2
		// shows USART2_TX under Project 1.
		List<String> target = sheetRows(workbook, "Target");
		assertEquals("Category | Parameter | Project 1 | Project 2", target.get(0));
		assertTrue(target.containsAll(List.of("MCU | Mcu.Name | STM32F401RETx | STM32F401RETx", "Pin | PA2 | USART2_TX | ",
				"Pin | PB7 |  | I2C1_SDA")), target.toString());
		// This sheet has five columns, category, IP, parameter and the two values, with an empty
		// cell where a project lacks the parameter.
		assertTrue(sheetRows(workbook, "Peripherals & Middleware").containsAll(List.of("Peripherals | USART2 | Mode | Asynchronous | ",
				"Peripherals | I2C1 | ClockSpeed |  | 400000", "Peripherals | RCC | HSE_VALUE | 8000000 | 8000000",
				"Middleware | FREERTOS | Mode | CMSIS_V2 | ")));
		assertTrue(sheetRows(workbook, "Project Settings").contains("ProjectManager | TargetToolchain | Makefile | STM32CubeIDE"));

		// A file that does not exist is reported, not compared as the project loaded before.
		String missing = home.resolve("missing.ioc").toString();
		// Both slots report a missing file with the same message.
		assertEquals(missing + " file not found", executeAnswering("cpload project2 \"" + missing + "\""));
		assertEquals(missing + " file not found", executeAnswering("cpload project1 \"" + missing + "\" false"));
	}

	@Test
	void task23WritesTheDifferencesWithTheCurrentProject() throws Exception {
		TestHost.start();
		// Task 2 loads uart.ioc as the current project, which task 23 compares against.
		assertEquals(Boolean.TRUE, TestHost.fileManager().getSpecificTask(2, uart));
		try {
			// Posted because the task does not return while its dialog is open.
			SwingUtilities.invokeLater(() -> TestHost.fileManager().getSpecificTask(23, null));
			JDialog dialog = await(d -> d.getTitle().equals("Compare Projects"));
			choose(find(dialog, AbstractButton.class, b -> "...".equals(b.getText())), new File(i2c));
			String text = onEdt(() -> find(dialog, ImportTextPane.class, p -> true).getText());
			// Each text line reads "[sheet] category parameter: current | chosen", and rows with
			// equal values, such as Mcu.Name, are left out.
			assertTrue(text.contains("[Target] Pin PA2: USART2_TX | \n"), text);
			assertTrue(text.contains("[Project Settings] ProjectManager TargetToolchain: Makefile | STM32CubeIDE"), text);
			assertFalse(text.contains("Mcu.Name"), text);
			SwingUtilities.invokeAndWait(() -> TestHost.click(dialog, "Cancel"));

			// OK, as Cancel, gives the program's output back.
			IOutputUI output = MxSystem.output();
			SwingUtilities.invokeLater(() -> TestHost.fileManager().getSpecificTask(23, null));
			JDialog again = await(d -> d.getTitle().equals("Compare Projects"));
			SwingUtilities.invokeAndWait(() -> TestHost.click(again, "OK"));
			assertSame(output, MxSystem.output());
		} finally {
			MxSystem.getMxSystem().closeConfig();
		}
	}

	/**
	 * A missing resource makes getResource return null. The resulting exception, like a bad URI,
	 * is rethrown unchecked so the field initializers can call this method.
	 */
	private static String resource(String name) {
		try {
			return Path.of(CompareProjectsTest.class.getResource("/iocCompare/" + name).toURI()).toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Clicks the button, then picks the file in the chooser it opens. */
	private static void choose(AbstractButton button, File file) throws Exception {
		// Posted so the chooser can open while the test thread waits for it in await.
		SwingUtilities.invokeLater(button::doClick);
		// Matches any showing dialog that contains a file chooser anywhere below its root.
		JDialog dialog = await(d -> find(d, JFileChooser.class, c -> true) != null);
		SwingUtilities.invokeAndWait(() -> {
			JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
			chooser.setSelectedFile(file);
			// Approving sets the chooser's result and closes it, which lets the posted click
			// finish.
			chooser.approveSelection();
		});
	}

	/** Runs the typed command, which must show an option dialog; returns the dialog's message. */
	private static Object executeAnswering(String line) throws Exception {
		AtomicReference<Boolean> result = new AtomicReference<>();
		// The command runs on its own thread because it does not return until its option pane is
		// answered on this thread.
		Thread command = new Thread(() -> result.set(CommandLineManager.execute(line)));
		command.start();
		Object message = answerOptionDialog();
		// Waits at most 10 s. If the command has not finished, result stays null and the next
		// assertion fails.
		command.join(10000);
		assertEquals(Boolean.TRUE, result.get());
		return message;
	}

	/** Answers the option dialog that shows; returns its message. */
	private static Object answerOptionDialog() throws Exception {
		JDialog dialog = await(d -> find(d, JOptionPane.class, p -> true) != null);
		// An option pane clears its value when its "shown" event comes: act after it.
		Thread.sleep(200);
		return onEdt(() -> {
			JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
			// Setting a value closes the pane's dialog, which lets the waiting command go on. The
			// message object is returned unchanged.
			pane.setValue(JOptionPane.OK_OPTION);
			return pane.getMessage();
		});
	}

	private static List<List<Object>> rows(JTabbedPane tabs, int tab) throws Exception {
		return onEdt(() -> {
			// The tab's component is searched for its first JTable, and only that table's model is
			// read.
			TableModel model = find((Container) tabs.getComponentAt(tab), JTable.class, t -> true).getModel();
			List<List<Object>> rows = new ArrayList<>();
			for (int r = 0; r < model.getRowCount(); r++) {
				List<Object> row = new ArrayList<>();
				for (int c = 0; c < model.getColumnCount(); c++) {
					// List-valued cells are joined with "; " so rows compare as plain values; for
					// example, a cell holding [a, b] becomes "a; b".
					row.add(model.getValueAt(r, c) instanceof List ? String.join("; ", (List<String>) model.getValueAt(r, c)) : model.getValueAt(r, c));
				}
				rows.add(row);
			}
			return rows;
		});
	}

	/** The sheet's rows from its header on, cells joined with " | "; the sheet must have its auto filter. */
	private static List<String> sheetRows(File file, String sheetName) throws Exception {
		try (XSSFWorkbook workbook = new XSSFWorkbook(file)) {
			// Every exported workbook must hold exactly three sheets.
			assertEquals(3, workbook.getNumberOfSheets());
			Sheet sheet = workbook.getSheet(sheetName);
			assertTrue(((XSSFSheet) sheet).getCTWorksheet().isSetAutoFilter());
			List<String> rows = new ArrayList<>();
			for (Row row : sheet) {
				List<String> cells = new ArrayList<>();
				// DataFormatter gives each cell's text as displayed, so numbers such as 400000
				// come back as strings.
				row.forEach(c -> cells.add(new DataFormatter().formatCellValue(c)));
				rows.add(String.join(" | ", cells));
			}
			return rows;
		}
	}

	/**
	 * Polls up to 200 times at 50 ms, about 10 s, over all windows on the event thread. It returns
	 * the first showing JDialog that passes the test, and throws otherwise.
	 */
	private static JDialog await(Predicate<JDialog> test) throws Exception {
		for (int i = 0; i < 200; i++) {
			JDialog found = onEdt(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && test.test((JDialog) w)) {
						return (JDialog) w;
					}
				}
				return null;
			});
			if (found != null) {
				return found;
			}
			Thread.sleep(50);
		}
		throw new IllegalStateException("no dialog");
	}

	/**
	 * Runs the callable on the event thread and waits for its value, wrapping checked exceptions.
	 * It must not be called from the event thread, where invokeAndWait throws.
	 */
	private static <T> T onEdt(java.util.concurrent.Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return result.get();
	}

	/**
	 * Returns the first match in findAll's order, or null when none matches.
	 */
	private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
		List<T> all = findAll(c, type, test);
		return all.isEmpty() ? null : all.get(0);
	}

	/**
	 * Walks depth-first, listing a parent before its descendants and children in component order.
	 * The root container itself is never tested.
	 */
	private static <T extends Component> List<T> findAll(Container c, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(findAll((Container) child, type, test));
			}
		}
		return found;
	}
}
