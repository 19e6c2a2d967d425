/*
 * Stand-in for the host application: a text pane that shows MxSystem's messages, one per line.
 */
package com.st.microxplorer.util;

import com.st.components.swing.GuiUtils;

import java.awt.Frame;

import javax.swing.JTextPane;

public class ImportTextPane extends JTextPane implements IOutputUI {
	private final Frame owner;

	public ImportTextPane(Frame owner) {
		this.owner = owner;
		setEditable(false);
	}

	@Override
	public void printMessage(String message) {
		setText(getText().isEmpty() ? message : getText() + "\n" + message);
	}

	@Override
	public int showDialog(String message, String title, int optionType, int messageType) {
		return GuiUtils.showOptionDialog(owner, message, title, optionType, messageType, null);
	}
}
