/*
 * Stand-in for the host application: the colours of the host's graphic chart.
 */
package com.st.microxplorer.customgui;

import java.awt.Color;

public enum STGraphicChart {
	WhiteBG(Color.WHITE), LightBlue(new Color(60, 180, 230));

	private final Color color;

	STGraphicChart(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
}
