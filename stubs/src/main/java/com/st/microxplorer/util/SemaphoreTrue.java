/*
 * Stand-in for the host application: a parser semaphore that is set.
 */
package com.st.microxplorer.util;

public class SemaphoreTrue {
	private final String name;

	public SemaphoreTrue(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
