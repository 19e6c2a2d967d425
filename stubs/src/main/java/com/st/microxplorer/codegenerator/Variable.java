/*
 * Stand-in for the host application: a named value of the code generation (e.g. a define).
 */
package com.st.microxplorer.codegenerator;

public class Variable {
	private final String name;
	private final String value;

	public Variable(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value == null || value.isEmpty() ? name : name + "=" + value;
	}
}
