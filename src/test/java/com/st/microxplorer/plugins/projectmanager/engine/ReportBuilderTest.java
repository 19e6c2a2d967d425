/*
 * Drives File > Generate Report from the menu on the event thread and checks what it produces. For
 * a saved project, it writes a .txt and a .pdf named after the project beside its .ioc, holding
 * the MCU, its IPs and pins, and the project settings. For an unsaved project, it shows a dialog
 * titled "Project not saved". The AfterEach hook closes the configuration and flushes the host.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.TestHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ReportBuilderTest {

	@AfterEach
	void close() {
		MxSystem.getMxSystem().closeConfig();
		TestHost.flush();
	}

	@Test
	void generateReportWritesPdfAndTextBesideASavedProject() throws Exception {
		// The folder name Blinky gives the expected file names Blinky.txt and Blinky.pdf, and its
		// parent is the expected project location.
		Path folder = Files.createDirectories(TestHost.start().resolve("report").resolve("Blinky"));
		Path ioc = folder.resolve("Blinky.ioc");
		Files.writeString(ioc, String.join("\n", "Mcu.Name=STM32F401RETx", "Mcu.IPNb=2", "Mcu.IP0=USART2", "Mcu.IP1=SPI1",
				"PA2.Signal=USART2_TX", "PA5.Signal=SPI1_SCK", "ProjectManager.TargetToolchain=EWARM",
				"ProjectManager.HeapSize=0x300", "ProjectManager.LibraryCopy=0"));
		// The project must open before the menu item is clicked, and task 2 returns true when it
		// does.
		assertEquals(true, TestHost.fileManager().getSpecificTask(2, ioc.toString()));

		SwingUtilities.invokeAndWait(() -> TestHost.menuItem("File", "Generate Report").doClick());

		String text = Files.readString(folder.resolve("Blinky.txt"));
		// Some expected lines are not in the .ioc: the package, the core and stack size 0x400 come
		// from the MCU and defaults. LibraryCopy=0 reads as "Copy all used libraries".
		for (String line : new String[] { "MCU: STM32F401RETx", "Package: LQFP64", "Cores: ARM Cortex-M4",
				"IPs in use: USART2, SPI1", "Pins in use: PA2 (USART2_TX), PA5 (SPI1_SCK)", "Project Name: Blinky",
				"Project Location: " + folder.getParent(), "Toolchain / IDE: EWARM", "Heap Size: 0x300",
				"Stack Size: 0x400", "Library Copy: Copy all used libraries", "Firmware Package: STM32Cube FW_F4 V1.28.0" }) {
			assertTrue(text.contains(line), line);
		}
		PdfReader pdf = new PdfReader(folder.resolve("Blinky.pdf").toString());
		// Only the first page of the PDF is searched, for three of the lines the text report
		// holds.
		String page = new PdfTextExtractor(pdf).getTextFromPage(1);
		pdf.close();
		assertTrue(page.contains("MCU: STM32F401RETx"), page);
		assertTrue(page.contains("Project Settings"), page);
		assertTrue(page.contains("Heap Size: 0x300"), page);
	}

	@Test
	void unsavedProjectGetsTheSaveMessage() throws Exception {
		TestHost.start();
		MxSystem.getMxSystem().startNewConfig("STM32F401RETx");
		TestHost.flush();
		AtomicReference<String> title = new AtomicReference<>();
		// The handler is registered before the click. It records the dialog's title and closes it
		// with OK so the click can finish, and the AtomicReference carries the title out of the
		// lambda.
		TestHost.onNextDialog(d -> {
			title.set(d.getTitle());
			TestHost.click(d, "OK");
		});
		SwingUtilities.invokeAndWait(() -> TestHost.menuItem("File", "Generate Report").doClick());
		assertEquals("Project not saved", title.get());
	}
}
