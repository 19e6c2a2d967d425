/*
 * Lays out a firmware package of one-line placeholder files under the host's repository folder,
 * creates a project for an MCU with chosen IPs, and sets its options with typed commands. Code is
 * then generated from the Project Manager view or with "project generate". The tests read the
 * Makefile, CMakeLists, linker scripts and project files to check which firmware files are listed,
 * copied or referenced. After each test the configuration is closed.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.TestHost;

import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Generate code: from the Project Manager view and from "project generate", on a firmware package
 * laid out in the repository folder.
 */
class GenerateCodeTest {

	@AfterEach
	void close() {
		// Leaves no open project for the next test, which starts with its own "new project".
		MxSystem.getMxSystem().closeConfig();
	}

	/** A firmware package with a few CMSIS and HAL files, under the repository folder. */
	private static Path firmware(String sFolder, String sPrefix, String sDevice, String sStartup) throws Exception {
		// The package goes under home/Repository/<folder>. For prefix STM32F4, p is "stm32f4xx"
		// and the device folder is Drivers/CMSIS/Device/ST/STM32F4xx/.
		Path fw = TestHost.start().resolve("Repository").resolve(sFolder);
		String p = sPrefix.toLowerCase() + "xx";
		String device = "Drivers/CMSIS/Device/ST/" + sPrefix + "xx/";
		String hal = "Drivers/" + sPrefix + "xx_HAL_Driver/";
		for (String f : new String[] { "Drivers/CMSIS/Include/core_cm4.h", device + "Include/" + sDevice + ".h",
				device + "Include/" + p + ".h", device + "Include/system_" + p + ".h",
				device + "Source/Templates/system_" + p + ".c", device + "Source/Templates/gcc/" + sStartup,
				hal + "Inc/" + p + "_hal.h", hal + "Src/" + p + "_hal.c", hal + "Src/" + p + "_hal_cortex.c",
				hal + "Src/" + p + "_hal_rcc.c", hal + "Src/" + p + "_hal_gpio.c", hal + "Src/" + p + "_hal_usart.c",
				hal + "Src/" + p + "_hal_spi.c" }) {
			Files.createDirectories(fw.resolve(f).getParent());
			// Each file holds only a comment naming its own path.
			Files.writeString(fw.resolve(f), "/* " + f + " */\n");
		}
		return fw;
	}

	/** A new project for the MCU, with these IPs in use (ip or ip:context). */
	private static void newProject(String sMcu, String... ips) {
		TestHost.fileManager().getSpecificTask(1, "Mcu:" + sMcu);
		// Mcu.IPNb holds the count and Mcu.IP<i> the names. For example, "USART3:CortexM7" gives
		// Mcu.IP0=USART3 and USART3.Context=CortexM7.
		MxSystem.getMxSystem().setProperty("Mcu.IPNb", Integer.toString(ips.length));
		for (int i = 0; i < ips.length; i++) {
			String[] ip = ips[i].split(":");
			MxSystem.getMxSystem().setProperty("Mcu.IP" + i, ip[0]);
			if (ip.length > 1) {
				MxSystem.getMxSystem().setProperty(ip[0] + ".Context", ip[1]);
			}
		}
	}

	private static void run(String... lines) {
		for (String line : lines) {
			// Every command must return true, and the failure message names the command that did
			// not.
			assertTrue(CommandLineManager.execute(line), line);
		}
	}

	/** The values of a Makefile variable or of a CMake command, one per line. */
	private static List<String> values(String sText, String sStart) {
		// Lazily captures the text after sStart up to the first newline followed by a blank line
		// or ")". For example, "C_SOURCES =  \\\na.c \\\nb.c\n\n" gives "  \\", "a.c \\" and
		// "b.c"; the first is dropped as blank, and " \\" is stripped from the second, leaving
		// [a.c, b.c]. No match gives an empty list.
		Matcher m = Pattern.compile(Pattern.quote(sStart) + "(.*?)\n(\n|\\))", Pattern.DOTALL).matcher(sText);
		List<String> values = new ArrayList<>();
		if (m.find()) {
			for (String v : m.group(1).split("\n")) {
				if (!v.replace("\\", "").isBlank()) {
					values.add(v.replace(" \\", "").trim());
				}
			}
		}
		return values;
	}

	@Test
	void generateFromViewWritesMakefileProjectWithNeededFirmwareFiles() throws Exception {
		Path home = TestHost.start();
		firmware("STM32Cube_FW_F4_V1.28.0", "STM32F4", "stm32f401xe", "startup_stm32f401xe.s");
		newProject("STM32F401RETx", "USART1", "GPIO");
		run("project name Blinky", "project path " + home.resolve("ws"), "project toolchain Makefile");
		SwingUtilities.invokeAndWait(() -> TestHost.click((Container) TestHost.projectManager().getUI(), "GENERATE CODE"));

		Path prj = home.resolve("ws/Blinky");
		String make = Files.readString(prj.resolve("Makefile"));
		String hal = "Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal";
		// Only the HAL sources for the IPs in use (USART, GPIO) plus the base, Cortex and RCC
		// files are listed, so SPI is absent.
		assertEquals(List.of("Core/Src/main.c", "Core/Src/stm32f4xx_it.c", "Core/Src/stm32f4xx_hal_msp.c", hal + ".c",
				hal + "_cortex.c", hal + "_rcc.c", hal + "_usart.c", hal + "_gpio.c",
				"Drivers/CMSIS/Device/ST/STM32F4xx/Source/Templates/system_stm32f4xx.c"), values(make, "C_SOURCES ="));
		assertEquals(List.of("Drivers/CMSIS/Device/ST/STM32F4xx/Source/Templates/gcc/startup_stm32f401xe.s"),
				values(make, "ASM_SOURCES ="));
		assertEquals(List.of("-ICore/Inc", "-IDrivers/CMSIS/Device/ST/STM32F4xx/Include", "-IDrivers/STM32F4xx_HAL_Driver/Inc",
				"-IDrivers/CMSIS/Include"), values(make, "C_INCLUDES ="));
		assertEquals(List.of("-DSTM32F401xE", "-DUSE_HAL_DRIVER"), values(make, "C_DEFS ="));
		assertTrue(make.contains("LDSCRIPT = STM32F401RETX_FLASH.ld\n"));
		String ld = Files.readString(prj.resolve("STM32F401RETX_FLASH.ld"));
		assertTrue(ld.contains("RAM (xrw) : ORIGIN = 0x20000000, LENGTH = 98304\n  FLASH (rx) : ORIGIN = 0x08000000, LENGTH = 524288"));
		String main = Files.readString(prj.resolve("Core/Src/main.c"));
		assertTrue(main.contains("  SystemClock_Config();\n  MX_GPIO_Init();\n  MX_USART1_Init();\n"));
		// copy only the needed files, then copy all the files of their folders
		assertTrue(Files.isRegularFile(prj.resolve(hal + "_usart.c")));
		assertTrue(Files.isRegularFile(prj.resolve("Drivers/CMSIS/Device/ST/STM32F4xx/Source/Templates/gcc/startup_stm32f401xe.s")));
		assertFalse(Files.exists(prj.resolve(hal + "_spi.c")));
		// With SetCopyLibrary all, a second generation copies the unlisted SPI file too, while the
		// Makefile stays byte for byte the same.
		run("SetCopyLibrary all");
		SwingUtilities.invokeAndWait(() -> TestHost.click((Container) TestHost.projectManager().getUI(), "GENERATE CODE"));
		assertTrue(Files.isRegularFile(prj.resolve(hal + "_spi.c")));
		assertEquals(make, Files.readString(prj.resolve("Makefile")));
	}

	@Test
	void projectGenerateWritesOneCMakeProjectPerContextReferencingTheFirmware() throws Exception {
		Path home = TestHost.start();
		Path fw = firmware("STM32Cube_FW_H7_V1.12.1", "STM32H7", "stm32h745xx", "startup_stm32h745xx.s");
		newProject("STM32H745ZITx", "USART3:CortexM7", "SPI1:CortexM4");
		run("project name Dual", "project path " + home.resolve("ws"), "project toolchain CMake",
				"SetCopyLibrary \"copy as reference\"", "project generate");

		Path prj = home.resolve("ws/Dual");
		// Copying "as reference" puts no Drivers folder in the project; the files are referenced
		// in place.
		assertFalse(Files.exists(prj.resolve("Drivers")));
		// Each row gives the context folder, the IP its CMakeLists must list, the IP it must not
		// list, and a RAM line from its linker script.
		for (String[] c : new String[][] { { "CM7", "usart", "spi", "RAM_D1 (xrw) : ORIGIN = 0x24000000" },
				{ "CM4", "spi", "usart", "RAM_D2 (xrw) : ORIGIN = 0x10000000" } }) {
			String cmake = Files.readString(prj.resolve(c[0] + "/CMakeLists.txt"));
			// The path from the context folder to the firmware, with forward slashes, is the
			// prefix the generated sources use.
			String toFw = prj.resolve(c[0]).relativize(fw).toString().replace('\\', '/') + "/";
			List<String> sources = values(cmake, "add_executable(${PROJECT_NAME}");
			assertTrue(sources.contains("../" + c[0] + "/Core/Src/main.c"), sources.toString());
			assertTrue(sources.contains(toFw + "Drivers/STM32H7xx_HAL_Driver/Src/stm32h7xx_hal_" + c[1] + ".c"));
			assertFalse(sources.contains(toFw + "Drivers/STM32H7xx_HAL_Driver/Src/stm32h7xx_hal_" + c[2] + ".c"));
			assertTrue(sources.contains(toFw + "Drivers/CMSIS/Device/ST/STM32H7xx/Source/Templates/gcc/startup_stm32h745xx.s"));
			assertTrue(values(cmake, "target_include_directories(${PROJECT_NAME} PRIVATE").contains(toFw + "Drivers/CMSIS/Include"));
			assertEquals(List.of("CORE_" + c[0], "STM32H745xx", "USE_HAL_DRIVER"),
					values(cmake, "target_compile_definitions(${PROJECT_NAME} PRIVATE"));
			String ld = "STM32H745ZITX_" + c[0] + "_FLASH.ld";
			assertTrue(cmake.contains("-T${CMAKE_CURRENT_SOURCE_DIR}/" + ld));
			assertTrue(Files.readString(prj.resolve(c[0]).resolve(ld)).contains(c[3]));
		}
	}

	@Test
	void mdkArmProjectGeneratedUnderRootListsTheMdkArmStartupFile() throws Exception {
		Path home = TestHost.start();
		firmware("STM32Cube_FW_F4_V1.28.0", "STM32F4", "stm32f401xe", "startup_stm32f401xe.s");
		newProject("STM32F401RETx", "GPIO");
		run("project name Keil", "project path " + home.resolve("ws"), "project toolchain \"MDK-ARM V5.38\"",
				"project generateunderroot 1", "project generate");
		String project = Files.readString(home.resolve("ws/Keil/Keil.uvprojx"));
		assertTrue(project.contains("<file>Drivers/CMSIS/Device/ST/STM32F4xx/Source/Templates/arm/startup_stm32f401xe.s</file>"), project);
	}

	@Test
	void projectGenerateWithoutFirmwareAndLoginPrintsLoginTextAndGeneratesNothing() throws Exception {
		Path home = TestHost.start();
		newProject("STM32MP257FAIx", "USART2");
		run("project name NoFw", "project path " + home.resolve("ws"));
		// System.out is swapped so the login text can be read, and it is restored in finally even
		// if the command throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			assertFalse(CommandLineManager.execute("project generate"));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().startsWith("This download action requires prior login."), printed.toString());
		// No Core folder means nothing was generated.
		assertFalse(Files.exists(home.resolve("ws/NoFw/Core")));
	}
}
