/*
 * Stand-in for the host application: names of the MxSystem events (none used here).
 */
package com.st.microxplorer.mxsystem;

public interface MxSystemChangeEvents {
}
