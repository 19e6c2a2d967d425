/*
 * Stand-in for the host application: the main window as the plugins see it.
 */
package com.st.microxplorer.maingui;

import java.awt.Frame;

public interface IMainframe {
	MainPanel getMainPanel();

	Frame getRootFrame();
}
