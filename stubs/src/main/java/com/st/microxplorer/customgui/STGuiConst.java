/*
 * Stand-in for the host application: sizes of the host's GUI, scaled to the screen.
 */
package com.st.microxplorer.customgui;

import java.awt.Dimension;

public class STGuiConst {
	public static final Dimension DIMENSION_MENUBAR = new Dimension(60, 24);

	/** A size in pixels at the default scale (the stand-in scale is 1). */
	public static int resizeInt(double size) {
		return (int) Math.round(size);
	}
}
