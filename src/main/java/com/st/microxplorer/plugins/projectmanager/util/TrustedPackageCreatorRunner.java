package com.st.microxplorer.plugins.projectmanager.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Runs the trusted package creator (TPC), the program that the setting "mx.tpc" names, on a
 * configuration file (OBK or debug authentication) and the image configuration files. The program
 * generates the outputs the configurations name and prints "Generated: &lt;file&gt;" for each.
 */
public class TrustedPackageCreatorRunner {
	/** The setting (system property) naming the program. */
	public static final String PROGRAM_SETTING = "mx.tpc";
	private static final String GENERATED = "Generated:";
	private static final Logger LOG = LogManager.getLogger(TrustedPackageCreatorRunner.class.getName());

	private int m_iCompletionCode = 0;

	/** The program the setting names, or null when it names none that can run. */
	public static File getProgram() {
		String path = System.getProperty(PROGRAM_SETTING, "");
		File program = new File(path);
		return !path.isEmpty() && program.isFile() && program.canExecute() ? program : null;
	}

	/**
	 * Starts the program on the configuration and the images. When waiting for its end, the
	 * completion code is the number of generated files found on disk, or minus its exit status
	 * when it failed.
	 *
	 * @return false when there is no program or configuration, or it cannot be started
	 */
	public boolean execute(List<File> images, File configFile, boolean wait) {
		m_iCompletionCode = 0;
		File program = getProgram();
		if (program == null || configFile == null) {
			LOG.error("No trusted package creator (setting " + PROGRAM_SETTING + ") or no configuration");
			return false;
		}
		List<String> command = new ArrayList<String>();
		command.add(program.getPath());
		command.add(configFile.getPath());
		for (File image : images) {
			command.add(image.getPath());
		}
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		if (!wait) {
			builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		}
		try {
			Process process = builder.start();
			if (wait) {
				int generated = 0;
				try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
					for (String line = out.readLine(); line != null; line = out.readLine()) {
						if (line.startsWith(GENERATED) && new File(line.substring(GENERATED.length()).trim()).isFile()) {
							generated++;
						} else {
							LOG.info("TPC: " + line);
						}
					}
				}
				int status = process.waitFor();
				m_iCompletionCode = status == 0 ? generated : -status;
			}
			return true;
		} catch (IOException e) {
			LOG.error("Cannot run " + program + ": " + e.getMessage());
			return false;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}

	public int getCompletionCode() {
		return m_iCompletionCode;
	}
}
