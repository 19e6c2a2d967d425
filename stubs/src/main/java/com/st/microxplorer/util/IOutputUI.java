/*
 * Stand-in for the host application: where MxSystem's messages go.
 */
package com.st.microxplorer.util;

public interface IOutputUI {
	void printMessage(String message);

	/**
	 * @param optionType  as JOptionPane's, -1 for the default
	 * @param messageType as JOptionPane's
	 * @return the option chosen
	 */
	int showDialog(String message, String title, int optionType, int messageType);
}
