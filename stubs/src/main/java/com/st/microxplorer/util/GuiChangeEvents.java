/*
 * Stand-in for the host application: names of the GUI events (none used here).
 */
package com.st.microxplorer.util;

public interface GuiChangeEvents {
}
