/*
 * Progress dialog holding a message label above a JProgressBar. The caller builds it, sets title,
 * message and modality with initProgressBar, sizes it with resizeProgressBar, may switch the bar
 * to indeterminate, and shows it last with startProgressBar.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * A progress bar in a small dialog, shown while a long task runs.
 */
public class ProgressBarDialog extends JDialog {
	private final JProgressBar m_clProgressBar = new JProgressBar();
	private final JLabel m_clMessage = new JLabel();

	public ProgressBarDialog(Component parent, Frame owner, Image icon) {
		super(owner);
		setIconImage(icon);
		getContentPane().add(m_clMessage, BorderLayout.NORTH);
		getContentPane().add(m_clProgressBar, BorderLayout.CENTER);
	}

	public void initProgressBar(String sTitle, String sMessage, boolean bModal) {
		setTitle(sTitle);
		m_clMessage.setText(sMessage);
		setModal(bModal);
	}

	public void resizeProgressBar(int iWidth, int iHeight) {
		setSize(iWidth, iHeight);
	}

	public void setIndeterminate(boolean bIndeterminate) {
		m_clProgressBar.setIndeterminate(bIndeterminate);
	}

	public void startProgressBar(Frame owner, boolean bCentered) {
		if (bCentered) {
			setLocationRelativeTo(owner);
		}
		// When initProgressBar made the dialog modal, setVisible blocks the calling thread until
		// the dialog is hidden, so modality must be set before this call.
		setVisible(true);
	}
}
