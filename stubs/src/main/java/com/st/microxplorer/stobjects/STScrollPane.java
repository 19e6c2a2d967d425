/*
 * Stand-in for the host application: the host's scroll pane.
 */
package com.st.microxplorer.stobjects;

import java.awt.Component;

import javax.swing.JScrollPane;

public class STScrollPane extends JScrollPane {
	public STScrollPane(Component view) {
		super(view);
	}
}
