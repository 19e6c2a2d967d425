/*
 * Stand-in for the host application: the fonts of the host's GUI.
 */
package com.st.microxplorer.customgui;

import java.awt.Font;

public class STFonts {
	public static Font getFONT_SMALL_REGULAR() {
		return new Font(Font.SANS_SERIF, Font.PLAIN, 11);
	}

	public static Font getFONT_LARGE_REGULAR() {
		return new Font(Font.SANS_SERIF, Font.PLAIN, 14);
	}
}
