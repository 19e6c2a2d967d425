/*
 * Checks the ProjectConfig output that a code generation relies on: the C defines built from
 * driver and clock properties, the split between library sources and the firmware's system file,
 * the memory regions listed per context or core, and the boot mode and linker file of each core of
 * a dual-core MCU. Each test first builds a project through newProject, which starts the host,
 * selects an MCU, sets the given properties and loads the project settings. The AfterEach hook
 * closes the configuration that newProject opened.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.TestHost;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import convertor.Convertor;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The rules of ProjectConfig that a generation rests on: defines, memory regions, boot mode.
 */
class ProjectConfigTest {

	@AfterEach
	void close() {
		MxSystem.getMxSystem().closeConfig();
	}

	/**
	 * Properties are set after the MCU is selected and before settings.load is called, so the
	 * returned settings are loaded with them in place.
	 */
	private static ProjectSettings newProject(String sMcu, String... keys) {
		TestHost.start();
		TestHost.fileManager().getSpecificTask(1, "Mcu:" + sMcu);
		for (String key : keys) {
			// Each key has the form name=value. A key with no '=' throws
			// ArrayIndexOutOfBoundsException, and a value holding a further '=' keeps only the
			// part before that second '='.
			MxSystem.getMxSystem().setProperty(key.split("=")[0], key.split("=")[1]);
		}
		ProjectSettings settings = TestHost.projectManager().getM_clMainProjectManager().getProjectSettings();
		settings.load("");
		return settings;
	}

	@Test
	void definesOfLlOnlyProjectCarryClockValuesAndFullAssert() {
		// Both USART1 and RCC use LL, so the expected list has USE_FULL_LL_DRIVER, no
		// USE_HAL_DRIVER, and the clock values.
		ProjectSettings settings = newProject("STM32F401RETx", "Mcu.IPNb=1", "Mcu.IP0=USART1", "USART1.Driver=LL",
				"RCC.Driver=LL", "RCC.HSE_VALUE=8000000.0", "RCC.VDD_VALUE=1.8", "ProjectManager.FullAssert=true");
		ProjectConfig config = new ProjectConfig("default", "CortexM4", false, false, "ARM Cortex-M4");
		config.setDefines(List.of("STM32F401xE"), settings);
		// The MCU define passed in stays first. Clock values come out as integers: HSE_VALUE
		// 8000000.0 gives 8000000, and VDD_VALUE 1.8 gives 1800, a factor of 1000. FullAssert=true
		// adds USE_FULL_ASSERT=1U.
		assertEquals(List.of("STM32F401xE", "USE_FULL_LL_DRIVER", "USE_FULL_ASSERT=1U", "HSE_VALUE=8000000",
				"HSE_STARTUP_TIMEOUT=100", "LSE_STARTUP_TIMEOUT=5000", "LSE_VALUE=32768", "EXTERNAL_CLOCK_VALUE=12288000",
				"HSI_VALUE=16000000", "LSI_VALUE=32000", "VDD_VALUE=1800", "PREFETCH_ENABLE=1", "INSTRUCTION_CACHE_ENABLE=1",
				"DATA_CACHE_ENABLE=1"), config.getM_sCdefinesList());

		MxSystem.getMxSystem().setProperty("RCC.Driver", "HAL");
		// The list is cleared first so the assertion sees only what the second setDefines
		// produced.
		config.clearCDefines();
		config.setDefines(List.of("STM32F401xE"), settings);
		// With RCC on HAL and USART1 still on LL, both driver defines appear and none of the clock
		// values do.
		assertEquals(List.of("STM32F401xE", "USE_FULL_LL_DRIVER", "USE_HAL_DRIVER"), config.getM_sCdefinesList());
	}

	@Test
	void systemFileOfTheFirmwareIsKeptApartFromTheHalSources() {
		ProjectSettings settings = newProject("STM32F401RETx");
		ProjectConfig config = new ProjectConfig("default", "CortexM4", false, false, "ARM Cortex-M4");
		String hal = "Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal.c";
		String system = "Drivers/CMSIS/Device/ST/STM32F4xx/Source/Templates/system_stm32f4xx.c";
		// Of the two library sources, the HAL file goes to the HAL source list and the system_
		// file is held apart as the system file path. Both get the "../" prefix passed to
		// setHalSourceFilesNameList.
		config.setLibSourceFileNameList(List.of(hal, system));
		config.setHalSourceFilesNameList("", settings, "../", "");
		assertEquals(List.of("../" + hal), config.getM_sHalSourceFilesNameList());
		assertEquals("../" + system, config.getM_sSystemFilePath());
	}

	@Test
	void memoryRegionsComeFromTheDatabaseByContextSideOrCore() throws Exception {
		ProjectSettings settings = newProject("STM32F401RETx");
		// The single-core MCU lists RAM first, then FLASH, with sizes in bytes.
		assertEquals(List.of("name=\"RAM\" access=\"xrw\" start=\"0x20000000\" size=\"98304\"",
				"name=\"FLASH\" access=\"rx\" start=\"0x08000000\" size=\"524288\""),
				new ProjectConfig("default", "CortexM4", false, false, "ARM Cortex-M4").GetMemoryList(settings, new Convertor(),
						"CortexM4"));

		settings = newProject("STM32H573IIKxQ");
		// Both contexts of this MCU give a RAM of 327680 bytes but at different starts: 0x30000000
		// for the config built with true as third argument, 0x20050000 for the one built with
		// false.
		assertEquals("name=\"RAM\" access=\"xrw\" start=\"0x30000000\" size=\"327680\"",
				new ProjectConfig("CortexM33S", "CortexM33S", true, true, "ARM Cortex-M33")
						.GetMemoryList(settings, new Convertor(), "CortexM33S").get(0));
		assertEquals("name=\"RAM\" access=\"xrw\" start=\"0x20050000\" size=\"327680\"",
				new ProjectConfig("CortexM33NS", "CortexM33NS", false, true, "ARM Cortex-M33")
						.GetMemoryList(settings, new Convertor(), "CortexM33NS").get(0));

		settings = newProject("STM32H745ZITx");
		// For the dual-core MCU, the M4 core's first region is RAM_D2 rather than RAM.
		assertEquals("name=\"RAM_D2\" access=\"xrw\" start=\"0x10000000\" size=\"294912\"",
				new ProjectConfig("ARM Cortex-M4", "CortexM4", false, false, "ARM Cortex-M4")
						.GetMemoryList(settings, new Convertor(), "CortexM4").get(0));

		// STM32MP2: the RAM is the RIF's CM33-Cube-data area, the last one listed.
		settings = newProject("STM32MP257FAIx");
		List<String> mp2 = new ProjectConfig("default", "CortexM33", false, false, "ARM Cortex-M33")
				.GetMemoryList(settings, new Convertor(), "CortexM33");
		// This entry's attributes are in another order and joined by two spaces, and the assertion
		// compares the exact string.
		assertEquals("access=\"rw\"  name=\"RAM\"  size=\"8388608\"  start=\"0x80a00000\"", mp2.get(mp2.size() - 1));
	}

	@Test
	void bootModeOfDualCorePutsOneCoreInSramAndGivesItsLinkerFile() {
		ProjectSettings settings = newProject("STM32H745ZITx", "ProjectManager.TargetToolchain=Makefile");
		ProjectConfig m7 = new ProjectConfig("ARM Cortex-M7", "CortexM7", false, false, "ARM Cortex-M7");
		ProjectConfig m4 = new ProjectConfig("ARM Cortex-M4", "CortexM4", false, false, "ARM Cortex-M4");
		// With no CodeGenerator.BootMode property set, both cores return the same flash value.
		assertEquals(List.of("FALSH", "FALSH"), List.of(m7.GetBootMode(), m4.GetBootMode()));
		MxSystem.getMxSystem().setProperty("CodeGenerator.BootMode", "boot3");
		// boot3 moves only the M4 core to SRAM, and its linker file is then the RAM one named
		// after the MCU and that core.
		assertEquals(List.of("FALSH", "SRAM"), List.of(m7.GetBootMode(), m4.GetBootMode()));
		assertEquals(List.of("STM32H745ZITX_CM4_RAM.ld"), m4.GetLinkerFile(settings, new Convertor()));
		MxSystem.getMxSystem().setProperty("CodeGenerator.BootMode", "boot4");
		// boot4 is the reverse: the M7 core boots from SRAM and gets the CM7 RAM linker file,
		// while the M4 core returns to flash.
		assertEquals(List.of("SRAM", "FALSH"), List.of(m7.GetBootMode(), m4.GetBootMode()));
		assertEquals(List.of("STM32H745ZITX_CM7_RAM.ld"), m7.GetLinkerFile(settings, new Convertor()));
	}
}
