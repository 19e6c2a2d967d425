package com.st.microxplorer.plugins.filemanager.iocCompare;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.filemanager.engine.EngineConstants;
import com.st.microxplorer.util.GuiChangeEvents;
import com.st.microxplorer.util.IOutputUI;

import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Modal compare dialog that hosts the file manager's compare panel. Callers read cancelled() and
 * getPath() after the constructor returns.
 */
public class IocCompareDialog extends JDialog implements
		EngineConstants,
		PluginViewConstants,
		GuiChangeEvents,
		MxSystemChangeEvents
{
	private String					m_sCurrentPathFileName;

	private IMainframe				m_clMainFrame;

	private JTextField				m_clComparedFileTextField = new JTextField();


	private String					iocMcuName;

	private final JLabel			selectComparedProject	= new JLabel("A valid existing Project must be selected", IconsList.PeriphWarning.getIcon(16, 16), SwingConstants.CENTER);

	private IOutputUI				currentOutputUI			= null;

	private boolean					m_bCancelled			= false;

	/**
	 * Constructor
	 * @param _clMainFrame
	 * @param _sCurrentPathFileName
	 * @param forceFileSelection
	 */
	public IocCompareDialog(IMainframe _clMainFrame, String _sCurrentPathFileName, boolean forceFileSelection)
	{
		super(_clMainFrame.getRootFrame(), "Compare Projects", true);

		// keep the current output UI to restore it on cancel
		currentOutputUI = MxSystem.output();

		m_sCurrentPathFileName = _sCurrentPathFileName;
		m_clMainFrame = _clMainFrame;

		// retrieve the compare panel from the file manager plugin
		if (m_clMainFrame.getMainPanel().getFileManagerPlugin() != null)
		{
			// Nothing is added when the file manager plugin is absent, which leaves the dialog
			// empty.
			JPanel comparePanel = (JPanel) m_clMainFrame.getMainPanel().getFileManagerPlugin().getSpecificTask(22,
																												"Compare Projects");
			add(comparePanel);
		}

		adjustLabelFont(selectComparedProject);

		// Closing the window counts as a cancel, so the saved output UI is restored.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				cancel();
			}
		});

		setMinimumSize(_clMainFrame.getRootFrame().getMinimumSize());
		setLocationRelativeTo(_clMainFrame.getRootFrame());

		if (forceFileSelection)
		{
			m_clComparedFileTextField.setText(_sCurrentPathFileName);

		}

		// The dialog is modal, so this call blocks until dispose() runs.
		setVisible(true);
	}

	private void cancel()
	{
		// revert the output UI
		MxSystem.setOutput(currentOutputUI);
		m_bCancelled = true;
		dispose();
	}


	/**
	 * Scales the label's font to fit its current size, in bold.
	 * @param label
	 */
	private void adjustLabelFont(JLabel label)
	{
		Font labelFont = label.getFont();
		String labelText = label.getText();

		int stringWidth = label.getFontMetrics(labelFont).stringWidth(labelText);
		int componentWidth = label.getWidth();

		// Find out how much the font can grow in width.
		double widthRatio = (double)componentWidth / stringWidth;

		// Example: with font size 12, a 200 px wide label and 100 px of text, the ratio is 2.0 and
		// the size is 24. A 20 px high label then caps it at 20.
		int newFontSize = (int)(labelFont.getSize() * widthRatio);
		int componentHeight = label.getHeight();

		// Pick a new font size so it will not be larger than the height of label.
		int fontSizeToUse = Math.min(newFontSize, componentHeight);

		// Set the label's font size to the newly determined size.
		label.setFont(new Font(labelFont.getName(), Font.BOLD, fontSizeToUse));
	}


	/**
	 * True only when the dialog was closed through cancel().
	 */
	public boolean cancelled()
	{
		return m_bCancelled;
	}

	public String getPath()
	{
		return m_clComparedFileTextField.getText();
	}

}
