/*
 * Writes a rot.xml into a temp folder and checks how RotFileReader picks a provisioning folder for
 * the started MCU. It matches by release, either inside a from:to range or exactly, and by Custom
 * element, where a Custom of the board named in MxBoard comes before one of the part number. read
 * starts a project of the MCU before loading the file, so getCPN gives its part number. The
 * AfterEach hook clears the board name and closes the configuration.
 */
package com.st.microxplorer.plugins.projectmanager.security.reader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.st.microxplorer.mcu.bootpath.IBootPathService.BootPathType;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.TestHost;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The lookups of a package's rot.xml that give the boot path manager its provisioning folder.
 */
class RotFileReaderTest {
	@TempDir
	Path dir;

	@AfterEach
	void close() {
		MxSystem.getMxBoard().setBoardName("");
		MxSystem.getMxSystem().closeConfig();
	}

	private RotFileReader read() throws Exception {
		TestHost.start();
		MxSystem.getMxSystem().startNewConfig("STM32H573IIKxQ");
		Path rot = dir.resolve("rot.xml");
		// Release 1.0.0:1.3.0 holds only Custom entries, two by part number and one by board.
		// Release 2.0.0 has one plain Provisioning. Release 3.0.0 has Customs with no
		// Provisioning, two naming only a board.
		Files.writeString(rot, "<Root><RoT Vendor=\"ACME\"><Series name=\"STM32H5\">"
				+ "<FirmwareRelease Release=\"1.0.0:1.3.0\"><Line name=\"STM32H573\">"
				+ "<Custom cpn=\"STM32H573IIK6Q\"><Provisioning BootPath=\"OEM_IROT\" Folder=\"OtherCpn\"/></Custom>"
				+ "<Custom cpn=\"STM32H573IIK3Q\"><Provisioning BootPath=\"OEM_IROT\" Folder=\"ByCpn\"/></Custom>"
				+ "<Custom board=\"NUCLEO-H573ZI\"><Provisioning BootPath=\"OEM_IROT\" Folder=\"ByBoard\"/></Custom>"
				+ "</Line></FirmwareRelease><FirmwareRelease Release=\"2.0.0\"><Line name=\"STM32H573\">"
				+ "<Provisioning BootPath=\"OEM_IROT\" Folder=\"Exact\"/></Line></FirmwareRelease><FirmwareRelease Release=\"3.0.0\">"
				+ "<Line name=\"STM32H573\"><Custom board=\"A\"/><Custom cpn=\"STM32H573IIK6Q\"/><Custom board=\"B\"/></Line>"
				+ "</FirmwareRelease></Series></RoT></Root>");
		return RotFileReader.load(rot.toUri().toURL());
	}

	private static String folder(RotFileReader reader, String release) {
		// The result is dropped and the folder is read from the reader afterwards, so the lookup
		// must run before getRotFolder.
		reader.isRotFolderExist("STM32H5", release, MxSystem.getMxMcu().getCPN(), BootPathType.OEM_IROT, null);
		return reader.getRotFolder();
	}

	@Test
	void releaseIsMatchedInItsRangeOrExactly() throws Exception {
		RotFileReader reader = read();
		// Both ends of the range 1.0.0:1.3.0 match and give ByCpn, not the OtherCpn Custom of
		// another part number. 2.0.0 matches exactly, and 1.4.0 matches nothing and gives an empty
		// folder.
		assertEquals("ByCpn", folder(reader, "1.0.0"));
		assertEquals("ByCpn", folder(reader, "1.3.0"));
		assertEquals("Exact", folder(reader, "2.0.0"));
		assertEquals("", folder(reader, "1.4.0"));
		// No Provisioning in the file has BootPath ST_IROT, so the lookup is false.
		assertFalse(reader.isRotFolderExist("STM32H5", "1.2.0", MxSystem.getMxMcu().getCPN(), BootPathType.ST_IROT, null));
	}

	@Test
	void noCustomOfThePartNumberAndSeveralWithoutOneGiveNone() throws Exception {
		RotFileReader reader = read();
		// In 3.0.0 the only part-number Custom is for another part, and two Customs name only a
		// board, so getCustom finds nothing.
		reader.isLineExist("STM32H5", "3.0.0", MxSystem.getMxMcu().getCPN());
		assertNull(reader.getCustom(MxSystem.getMxMcu().getCPN()));
	}

	@Test
	void customOfTheBoardComesBeforeTheOneOfThePartNumber() throws Exception {
		RotFileReader reader = read();
		// A board name in no Custom falls back to ByCpn. The board of the third Custom picks
		// ByBoard, and a different board falls back again.
		MxSystem.getMxBoard().setBoardName("custom");
		assertEquals("ByCpn", folder(reader, "1.2.0"));
		MxSystem.getMxBoard().setBoardName("NUCLEO-H573ZI");
		assertEquals("ByBoard", folder(reader, "1.2.0"));
		MxSystem.getMxBoard().setBoardName("NUCLEO-H563ZI");
		assertEquals("ByCpn", folder(reader, "1.2.0"));
	}
}
