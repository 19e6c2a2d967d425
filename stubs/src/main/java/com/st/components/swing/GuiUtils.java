/*
 * Stand-in for the host application: option dialogs with the application icon. While a command
 * script runs, a dialog is not shown: its text is printed and it answers CLOSED_OPTION.
 */
package com.st.components.swing;

import com.st.microxplorer.maingui.MicroXplorer;

import java.awt.Component;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class GuiUtils {

	public static int showOptionDialog(Component parent, Object message, String title, int optionType, int messageType, Image icon) {
		return showOptionDialogWithCustomOptions(parent, message, title, optionType, messageType,
				icon == null ? null : new ImageIcon(icon), null, null);
	}

	/**
	 * Options may be components: clicking one does not close the dialog (as with JOptionPane).
	 */
	public static int showOptionDialogWithCustomOptions(Component parent, Object message, String title, int optionType,
			int messageType, Icon icon, Object[] options, Object initialValue) {
		if (MicroXplorer.isScriptMode()) {
			System.out.println(title + ": " + message);
			return JOptionPane.CLOSED_OPTION;
		}
		return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, icon, options, initialValue);
	}
}
