/*
 * Stand-in for the host application: the application icon, numbered option dialogs and the web
 * browser.
 */
package com.st.microxplorer.util;

import com.st.components.swing.GuiUtils;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URI;

import javax.swing.Icon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MXGuiUtils {
	private static final Logger log = LogManager.getLogger(MXGuiUtils.class.getName());
	private static final Image applicationIcon = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);

	/** A blank placeholder. */
	public static Image getApplicationIcon() {
		return applicationIcon;
	}

	/** The dialog id names the question for the host's "do not ask again" choices; none is kept. */
	public static int showOptionDialog(int dialogId, Component parent, Object message, String title, int optionType,
			int messageType, Icon icon, Object[] options, Object initialValue) {
		return GuiUtils.showOptionDialogWithCustomOptions(parent, message, title, optionType, messageType, icon, options,
				initialValue);
	}

	public static void openWebPage(String url) {
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			log.error("Cannot open " + url + ": " + e.getMessage());
		}
	}
}
