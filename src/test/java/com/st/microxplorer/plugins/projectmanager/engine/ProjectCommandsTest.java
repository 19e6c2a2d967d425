/*
 * Writes typed "project" commands to a temporary script, runs it through CommandLineManager with
 * System.out captured, and returns the printed text. The assertions match the output's echo format
 * ("> command", any value, then OK or KO) and read the resulting ProjectSettings. After each test
 * the configuration is closed.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.TestHost;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The typed "project ..." commands, run as a script through the running program.
 */
class ProjectCommandsTest {

	private static String run(String... lines) throws IOException {
		// The script is created in the host's home folder, which start also returns.
		Path script = Files.createTempFile(TestHost.start(), "script", ".txt");
		Files.write(script, List.of(lines));
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			CommandLineManager.runScript(script);
		} finally {
			System.setOut(out);
		}
		// Carriage returns are removed so the "\n"-only expectations hold on every platform.
		return buffer.toString().replace("\r", "");
	}

	private static ProjectSettings settings() {
		return TestHost.projectManager().getM_clMainProjectManager().getProjectSettings();
	}

	@AfterEach
	void close() {
		MxSystem.getMxSystem().closeConfig();
	}

	@Test
	void setThenGetGivesTheValuesBackGlobalAndPerContext() throws IOException {
		// CM7 heap is never set per context, so "get heapbycontext CM7" falls back to the global
		// 0x800.
		String out = run("config new STM32H745ZITx", "project set heapsize 0x800", "project set stacksize 0x1000",
				"project set heapbycontext CM4 0x300", "project set stackbycontext CM7 0x2000",
				"SetCopyLibrary \"copy as reference\"", "SetStructure Basic", "project couplefilesbyip 1",
				"project get heapsize", "project get stacksize", "project get heapbycontext CM4",
				"project get heapbycontext CM7", "project get stackbycontext CM7");
		assertTrue(out.endsWith("> project get heapsize\n0x800\nOK\n> project get stacksize\n0x1000\nOK\n"
				+ "> project get heapbycontext CM4\n0x300\nOK\n> project get heapbycontext CM7\n0x800\nOK\n"
				+ "> project get stackbycontext CM7\n0x2000\nOK\n"), out);
		// "copy as reference" is stored as library copy type 2.
		assertEquals(2, settings().getLibraryCopyType());
		assertEquals("Basic", settings().getM_mainLocation());
		assertTrue(settings().isCoupleFilesByIp());
	}

	@Test
	void toolchainIsTakenWithItsVersionOrRefusedWithTheList() throws IOException {
		// The toolchain name with its version is accepted and split into toolchain and version
		// V5.38. An unknown name prints the valid list and KO.
		String out = run("config new STM32F401RETx", "project toolchain \"MDK-ARM V5.38\"", "project toolchain Keil");
		assertTrue(out.contains("> project toolchain \"MDK-ARM V5.38\"\nOK\n"), out);
		assertTrue(out.endsWith("> project toolchain Keil\nInvalid toolchain, please select one of:\n  EWARM\n  MDK-ARM\n"
				+ "  MDK-GPDSC\n  STM32CubeIDE\n  Makefile\n  CMake\n  SW4STM32\n  TrueSTUDIO\n"
				+ "  Other Toolchains (GPDSC)\nKO\n"), out);
		assertEquals("MDK-ARM V5.38", settings().getTargetToolchain());
		assertEquals("V5.38", settings().getToolchainVersion());
	}

	@Test
	void compilerIsChosenOnlyForCMake() throws IOException {
		// clang is refused under STM32CubeIDE, icc is refused under CMake as unknown, and clang is
		// then accepted and stored as "Clang".
		String out = run("config new STM32F401RETx", "project toolchain STM32CubeIDE", "project compiler clang",
				"project toolchain CMake", "project compiler icc", "project compiler clang");
		assertTrue(out.contains("> project compiler clang\nThis toolchain does not have multiple compiler/linker to choose from\nKO\n"), out);
		assertTrue(out.contains("> project compiler icc\nNo such compiler or linker supported\nKO\n"), out);
		assertTrue(out.endsWith("> project compiler clang\nOK\n"), out);
		assertEquals("Clang", settings().getCompilerLinker());
	}

	@Test
	void pathCreatesTheProjectFolderOrFails() throws IOException {
		Path home = TestHost.start();
		Path file = Files.writeString(home.resolve("a-file"), "");
		// The second path lies under a regular file, so the folder cannot be created and the
		// command ends in KO. The first creates p1/demo.
		String out = run("config new STM32F401RETx", "project name demo", "project path " + home.resolve("p1"),
				"project path " + file.resolve("sub"));
		assertTrue(Files.isDirectory(home.resolve("p1/demo")));
		assertEquals(home.resolve("p1").toString(), settings().getProjectLocation());
		assertEquals(home.resolve("p1/demo").toString(), settings().getToolChainLocation());
		assertTrue(out.endsWith("KO\n"), out);
	}

	@Test
	void saveWritesTheSettingsAndALoadedProjectGivesThemBack() throws IOException {
		Path home = TestHost.start();
		Path ioc = home.resolve("p2/blinky/blinky.ioc");
		// The settings are saved to a plain file, then the ioc is saved, then heap is changed and
		// the settings are written into that ioc.
		run("config new STM32H745ZITx", "project name blinky", "project toolchain EWARM",
				"project set heapbycontext CM4 0x300", "project save " + home.resolve("s/settings.txt"),
				"config saveext " + ioc, "project set heapsize 0x900", "project save " + ioc);
		Properties settingsFile = read(home.resolve("s/settings.txt"));
		assertEquals("blinky", settingsFile.getProperty("ProjectManager.ProjectName"));
		assertEquals("EWARM", settingsFile.getProperty("ProjectManager.TargetToolchain"));
		assertEquals("0x300", settingsFile.getProperty("ProjectManager.HeapSize.CM4"));
		// Saved into the project file, the settings leave its other keys in place.
		assertEquals("STM32H745ZITx", read(ioc).getProperty("Mcu.Name"));

		String out = run("config new STM32F401RETx", "config load " + ioc, "project get heapsize",
				"project get heapbycontext CM4");
		// Loading the ioc restores the later heap 0x900 and the CM4 value, and sets the project
		// location to the folder above the project's own.
		assertTrue(out.endsWith("0x900\nOK\n> project get heapbycontext CM4\n0x300\nOK\n"), out);
		assertEquals(home.resolve("p2").toString(), settings().getProjectLocation());
	}

	@Test
	void saveNamesAnUnnamedProjectCft() throws IOException {
		Path file = TestHost.start().resolve("s/cft.txt");
		// Saving settings for a project with no name names it "cft", both in the file and in the
		// settings.
		run("config new STM32F401RETx", "project save " + file);
		assertEquals("cft", read(file).getProperty("ProjectManager.ProjectName"));
		assertEquals("cft", settings().getProjectName());
	}

	private static Properties read(Path file) throws IOException {
		Properties p = new Properties();
		try (InputStream in = Files.newInputStream(file)) {
			p.load(in);
		}
		return p;
	}
}
