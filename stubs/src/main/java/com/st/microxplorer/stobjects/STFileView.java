/*
 * Stand-in for the host application: the file view of the host's file choosers (the look and
 * feel's own).
 */
package com.st.microxplorer.stobjects;

import javax.swing.filechooser.FileView;

public class STFileView extends FileView {
}
