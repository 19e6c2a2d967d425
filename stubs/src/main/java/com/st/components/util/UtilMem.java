/*
 * Stand-in for the host application: heap usage trace.
 */
package com.st.components.util;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UtilMem {
	private static final Logger log = LogManager.getLogger(UtilMem.class.getName());

	public static void printUsedHeapMemory(String where) {
		Runtime rt = Runtime.getRuntime();
		log.debug(where + ": used heap " + (rt.totalMemory() - rt.freeMemory()) / 1024 + " KiB");
	}
}
