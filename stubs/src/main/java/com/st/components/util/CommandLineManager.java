/*
 * Stand-in for the host application: the registry of typed commands and the runner of a
 * command script ("-q <script>").
 */
package com.st.components.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandLineManager {
	private static final Map<String, CommandLineListener> commands = new LinkedHashMap<>();
	private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	/**
	 * Registers a command. The first registration of a name is kept.
	 */
	public static synchronized void addCommand(String name, String help, int nArgs, CommandLineListener listener) {
		commands.putIfAbsent(name, listener);
	}

	/**
	 * Runs one typed line: the longest registered name that begins the line is the command, the
	 * rest, split on blanks with double quotes grouping words, are its arguments.
	 *
	 * @return the command's result, or null when no command matches
	 */
	public static Boolean execute(String line) {
		String sLine = line.trim();
		String sName = null;
		for (String name : commands.keySet()) {
			if ((sLine.equals(name) || sLine.startsWith(name + " ")) && (sName == null || name.length() > sName.length())) {
				sName = name;
			}
		}
		if (sName == null) {
			return null;
		}
		List<String> args = new ArrayList<>();
		Matcher m = WORD.matcher(sLine.substring(sName.length()));
		while (m.find()) {
			args.add(m.group(1) != null ? m.group(1) : m.group(2));
		}
		return commands.get(sName).onCommandEntered(args.toArray(new String[0]));
	}

	/**
	 * Runs each non-empty line of a script and prints whether it returned true.
	 */
	public static void runScript(Path script) throws IOException {
		for (String line : Files.readAllLines(script)) {
			if (line.isBlank() || line.trim().startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.trim());
			Boolean result;
			try {
				result = execute(line);
			} catch (RuntimeException e) {
				System.out.println("error: " + e);
				result = false;
			}
			System.out.println(result == null ? "unknown command: " + line.trim() : (result ? "OK" : "KO"));
		}
	}

}
