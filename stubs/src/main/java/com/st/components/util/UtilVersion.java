/*
 * Stand-in for the host application: version strings as numbers.
 */
package com.st.components.util;

public class UtilVersion {
	/**
	 * "major.minor.patch" as major*10000 + minor*100 + patch, e.g. "5.0.1" gives 50001. Missing
	 * or non-numeric parts count as 0.
	 */
	public static int versionToInt(String version) {
		String[] parts = version == null ? new String[0] : version.trim().split("\\.");
		int value = 0;
		for (int i = 0; i < 3; i++) {
			int part = 0;
			if (i < parts.length) {
				String digits = parts[i].replaceAll("\\D.*", "");
				part = digits.isEmpty() ? 0 : Integer.parseInt(digits);
			}
			value = value * 100 + part;
		}
		return value;
	}
}
