/*
 * Stand-in for the host application: the MCU parser's semaphores, the named conditions that the
 * configuration sets and the code generation tests.
 */
package com.st.microxplorer.mcu;

import com.st.microxplorer.util.SemaphoreTrue;

import java.util.HashMap;
import java.util.Map;

public class Parser {
	private final Map<String, SemaphoreTrue> semaphores = new HashMap<>();

	public void addSemaphore(String name, SemaphoreTrue semaphore) {
		semaphores.put(name, semaphore);
	}

	public void removeSemaphore(String name) {
		semaphores.remove(name);
	}

	public boolean checkCondition(String condition) {
		return semaphores.containsKey(condition);
	}
}
