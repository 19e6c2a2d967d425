/*
 * Stand-in for the host application: the MCU database. Each MCU is one properties file under
 * "db/" on the class path, listed in "db/mcu.list".
 */
package com.st.microxplorer.mcu;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class McuDatabase {
	/** The name the host gives its device database. */
	public static final String DATABASE_NAME = "db";

	public static List<String> getMcuNames() {
		List<String> names = new ArrayList<>();
		try (InputStream in = McuDatabase.class.getResourceAsStream("/db/mcu.list")) {
			for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
				if (!line.isBlank()) {
					names.add(line.trim());
				}
			}
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("MCU database not found", e);
		}
		return names;
	}

	/**
	 * @return the MCU's properties, or null when the database has no such MCU (matched on the name
	 *         or the commercial part number)
	 */
	public static Properties getMcu(String name) {
		if (name == null) {
			return null;
		}
		for (Properties p : getMcus()) {
			if (p.getProperty("Name", "").equalsIgnoreCase(name) || p.getProperty("CPN", "").equalsIgnoreCase(name)) {
				return p;
			}
		}
		return null;
	}

	/** The entries of every MCU of the database, in the order of its list. */
	public static List<Properties> getMcus() {
		List<Properties> entries = new ArrayList<>();
		for (String mcuName : getMcuNames()) {
			entries.add(read(mcuName));
		}
		return entries;
	}

	/** The entry of a project's MCU (its "Mcu.Name", else "Mcu.CPN" key), or null. */
	public static Properties getMcu(Properties project) {
		return getMcu(project.getProperty("Mcu.Name", project.getProperty("Mcu.CPN")));
	}

	private static Properties read(String mcuName) {
		Properties p = new Properties();
		try (InputStream in = McuDatabase.class.getResourceAsStream("/db/" + mcuName + ".properties")) {
			p.load(in);
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("MCU " + mcuName + " not readable", e);
		}
		return p;
	}

	/** A comma-separated list of the entry, empty when absent. */
	public static List<String> list(Properties p, String key) {
		List<String> values = new ArrayList<>();
		for (String v : p.getProperty(key, "").split(",")) {
			if (!v.isBlank()) {
				values.add(v.trim());
			}
		}
		return values;
	}
}
