/*
 * Shows a modal dialog where the user picks an .ioc project file and sees the comparison result.
 * The constructor first saves the current MxSystem output. createComponents then sends that output
 * to an ImportTextPane, so anything written to MxSystem output while the dialog is open shows up
 * in the "Compare Result" pane. The browse button opens MyJFileChooser, and approving an .ioc file
 * there runs CompareIoc.doCompareConfigV2 on it. OK, Cancel and closing the window put the saved
 * output back. Because the dialog is modal, the constructor returns only after dispose, and
 * callers then read cancelled() and getPath().
 */
package com.st.microxplorer.plugins.filemanager.iocCompare;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.filemanager.engine.EngineConstants;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.stobjects.STScrollPane;
import com.st.microxplorer.util.GuiChangeEvents;
import com.st.microxplorer.util.IOutputUI;
import com.st.microxplorer.util.ImportTextPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class IocCompareSelectorDialog extends JDialog implements
		EngineConstants,
		PluginViewConstants,
		GuiChangeEvents,
		MxSystemChangeEvents
{
	/**
	 * Used as the chooser's initial selection on every browse click, and as the text field's
	 * initial value when forceFileSelection is true.
	 */
	private String					m_sCurrentPathFileName;

	private IMainframe				m_clMainFrame;

	private JTextField				m_clComparedFileTextField;


	private String					iocMcuName;

	private final JLabel			selectComparedProject	= new JLabel("A valid existing Project must be selected", IconsList.PeriphWarning.getIcon(16, 16), SwingConstants.CENTER);

	private IOutputUI				currentOutputUI			= null;

	/** Filter for the import file (IOC file) */
	private FileFilter				clIocFileFilter			= new FileFilter()
															{
																public boolean accept(File clFile)
																{
																	// Directories are accepted so the user can move
																	// through folders. The extension test ignores case,
																	// so "Board.IOC" passes.
																	return (clFile.isDirectory() || (clFile.isFile() && clFile.getName().toLowerCase().endsWith(".ioc")));
																}

																public String getDescription()
																{
																	return "STM32CubeMX project Files (.ioc)";
																}
															};

	private JButton					m_clOKButton;


	/**
	 * Set only by cancel(). The OK button leaves it false.
	 */
	private boolean					m_bCancelled			= false;

	/**
	 * Constructor
	 * @param _clMainFrame
	 * @param _sCurrentPathFileName
	 * @param forceFileSelection
	 */
	public IocCompareSelectorDialog(IMainframe _clMainFrame, String _sCurrentPathFileName, boolean forceFileSelection)
	{
		super(_clMainFrame.getRootFrame(), "Compare Projects", true);

		// keep the current output UI to restore it on close
		currentOutputUI = MxSystem.output();

		m_sCurrentPathFileName = _sCurrentPathFileName;
		m_clMainFrame = _clMainFrame;
		
		// Must run after currentOutputUI is saved above, because it replaces the MxSystem output.
		// Saving it later would store the text pane instead, and closing would not restore the
		// previous output.
		createComponents();

		adjustLabelFont(selectComparedProject);

		// Closing the window with its frame button counts as Cancel: it restores the output and
		// sets the cancelled flag.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				cancel();
			}
		});

		setLocationRelativeTo(_clMainFrame.getRootFrame());

		// Only fills in the text field. No comparison runs until a file is approved in the
		// chooser.
		if (forceFileSelection)
		{
			m_clComparedFileTextField.setText(_sCurrentPathFileName);

		}

		// The dialog is modal, so this call blocks until one of the buttons or the window close
		// calls dispose().
		setVisible(true);
	}

	/**
	 * Restores the output saved in the constructor. The OK button restores it too, but leaves
	 * cancelled() false.
	 */
	private void cancel()
	{
		// revert the output UI
		MxSystem.setOutput(currentOutputUI);
		m_bCancelled = true;
		dispose();
	}


	private void createComponents()
	{
		final JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout(0 /*hgap*/, 5 /*vgap*/));

		// Create a panel to select the IOC File to compare
		JPanel browserPanel = new JPanel();
		browserPanel.setLayout(new BorderLayout(5, 2));
		browserPanel.setBorder(BorderFactory.createTitledBorder("Compare Project"));

		m_clComparedFileTextField = new JTextField();
		browserPanel.add(m_clComparedFileTextField, BorderLayout.CENTER);

		final JButton clBrowse = new JButton("...");
		clBrowse.setToolTipText("Select an existing project");
		clBrowse.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A new chooser is made on each click. new File throws NullPointerException if
				// m_sCurrentPathFileName is null.
				MyJFileChooser clFileChooser = new MyJFileChooser();
				clFileChooser.setFileView(new STFileView());
				clFileChooser.setDialogTitle("Import Project");
				clFileChooser.setFileFilter(clIocFileFilter);
				File clFile = new File(m_sCurrentPathFileName);
				clFileChooser.setSelectedFile(clFile);
				int iRet = clFileChooser.showOpenDialog(m_clMainFrame.getRootFrame());
				// The text field changes only on approval. A cancelled chooser keeps the earlier
				// path.
				if (iRet == JFileChooser.APPROVE_OPTION)
				{
					clFile = clFileChooser.getSelectedFile();
					m_clComparedFileTextField.setText(clFile.getPath());
				}
			}
		});
		browserPanel.add(clBrowse, BorderLayout.EAST);
		mainPanel.add(browserPanel, BorderLayout.NORTH);

		final JPanel comparePanel = new JPanel();
		comparePanel.setLayout(new BorderLayout(0 /*hgap*/, 5 /*vgap*/));
		JPanel resizablePanel = new JPanel();
		resizablePanel.setLayout(new BoxLayout(resizablePanel, BoxLayout.Y_AXIS));

		// create the output text area
		ImportTextPane compareResultTextArea = new ImportTextPane(m_clMainFrame.getRootFrame());

		// redirect the output to the result text area
		MxSystem.setOutput(compareResultTextArea);

		resizablePanel.add(Box.createVerticalStrut(20));
		// In the Y-axis box this strut sets a minimum width of 500 for the column.
		resizablePanel.add(Box.createHorizontalStrut(500));
		JPanel resultPanel = new JPanel(new BorderLayout());
		// The text pane sits at SOUTH of a BorderLayout panel inside the scroll pane, so it keeps
		// its preferred height and does not stretch to fill the 800x500 view.
		resultPanel.add(compareResultTextArea, BorderLayout.SOUTH);

		STScrollPane resultScrollPane = new STScrollPane(resultPanel);
		resultScrollPane.setPreferredSize(new Dimension(800, 500));
		resultScrollPane.setBorder(BorderFactory.createTitledBorder("Compare Result"));
		resultScrollPane.setBackground(STGraphicChart.WhiteBG.getColor());
		resizablePanel.add(resultScrollPane);
		comparePanel.add(resizablePanel, BorderLayout.CENTER);

		mainPanel.add(comparePanel, BorderLayout.CENTER);
		// Create OK and Cancel buttons
		final JPanel buttonsPanel = new JPanel();
		m_clOKButton = new JButton("OK");
		m_clOKButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Restores the saved output just as cancel() does, but does not set m_bCancelled,
				// so cancelled() stays false.
				MxSystem.setOutput(currentOutputUI);
				dispose();
			}
		});
		buttonsPanel.add(m_clOKButton);
		final JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancel();
			}
		});
		buttonsPanel.add(cancelButton);
		mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
		add(mainPanel);
		// Sizes the dialog from preferred sizes, mostly the 800x500 result pane. It runs before
		// setLocationRelativeTo so the centring uses the final size.
		pack();
	}

	/**
	 * Scales the label's font to fit its current size, in bold.
	 * @param label
	 */
	private void adjustLabelFont(JLabel label)
	{
		// Scales the font by available width divided by text width, then caps it at the label
		// height. For example, a 300-wide, 20-high label, 150-wide text and size 12 give a ratio
		// of 2.0 and a size of 24, capped to 20.
		Font labelFont = label.getFont();
		String labelText = label.getText();

		int stringWidth = label.getFontMetrics(labelFont).stringWidth(labelText);
		int componentWidth = label.getWidth();

		// Find out how much the font can grow in width.
		double widthRatio = (double)componentWidth / stringWidth;

		int newFontSize = (int)(labelFont.getSize() * widthRatio);
		int componentHeight = label.getHeight();

		// Pick a new font size so it will not be larger than the height of label.
		int fontSizeToUse = Math.min(newFontSize, componentHeight);

		// Set the label's font size to the newly determined size.
		label.setFont(new Font(labelFont.getName(), Font.BOLD, fontSizeToUse));
	}

	/**
	 * File chooser that runs the comparison when an IOC file is approved.
	 */
	@SuppressWarnings("serial")
	public class MyJFileChooser extends JFileChooser
	{
		/**
		 * @see javax.swing.JFileChooser#approveSelection()
		 */
		public void approveSelection()
		{
			File clFile = getSelectedFile();
			// Checked again here because a typed file name skips the chooser's filter. The same
			// extension test is used.
			if (clFile.isFile() && clFile.getName().toLowerCase().endsWith(".ioc"))
			{
				Component root = SwingUtilities.getRootPane(this);
				if (root != null)
				{
					// The comparison runs synchronously on the event thread, so a wait cursor
					// shows on the chooser's root pane until it returns.
					root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				}

				CompareIoc lCompareIoc = new CompareIoc();
				lCompareIoc.doCompareConfigV2(clFile.getPath(), true);

				if (root != null)
				{
					root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}

			}
			else
			{
				GuiUtils.showOptionDialog(this, clFile.getName() + " does not seem to be a valid project file", "Compare Error",
						JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, m_clMainFrame.getRootFrame().getIconImage());
			}
			// Runs on both branches, so after the error message the chooser still closes with
			// APPROVE_OPTION and the file name goes into the text field.
			super.approveSelection();
		}
	}

	public boolean cancelled()
	{
		return m_bCancelled;
	}

	public String getPath()
	{
		// Returns the raw field text, which may be typed by hand or left over from an invalid
		// selection. Nothing here checks it.
		return m_clComparedFileTextField.getText();
	}

}
