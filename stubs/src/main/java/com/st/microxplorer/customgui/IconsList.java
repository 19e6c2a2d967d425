/*
 * Stand-in for the host application: the host's icons. The art is not here: each icon is a blank
 * placeholder of the size asked for. The boot path diagrams are named after the boot paths'
 * long descriptions.
 */
package com.st.microxplorer.customgui;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public enum IconsList {
	PeriphWarning("PeriphWarning.png"), PeriphError("PeriphError.png"), Auth_Warning("Auth_Warning.png"),
	PaneInfo("PaneInfo.png"), BootPath_LEGACY("BootPath_LEGACY.png"), BootPath_OEM_IROT("BootPath_OEM_IROT.png"),
	BootPath_OEM_IROT_UROT("BootPath_OEM_IROT_UROT.png"), BootPath_ST_IROT("BootPath_ST_IROT.png"),
	BootPath_ST_IROT_UROT("BootPath_ST_IROT_UROT.png"),
	BootPath_ST_IROT_UROT_SECURE_MANAGER("BootPath_ST_IROT_UROT_SECURE_MANAGER.png");

	private final String fileName;

	IconsList(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public Image getImage(int size) {
		return new BufferedImage(Math.max(size, 1), Math.max(size, 1), BufferedImage.TYPE_INT_ARGB);
	}

	public Icon getIcon(int size) {
		return new ImageIcon(getImage(size));
	}

	public Icon getIcon(int width, int height) {
		return new ImageIcon(new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB));
	}

	public Icon getIcon() {
		return getIcon(16);
	}
}
