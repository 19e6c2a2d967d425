package com.st.microxplorer.plugins.filemanager.gui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.filemanager.engine.EngineConstants;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.util.GuiChangeEvents;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * This modal dialog loads the project inside the chooser's approveSelection. The OK button only
 * closes the dialog.
 */
@SuppressWarnings("serial")
public class PinToPinCompatibilityDialog extends JDialog implements EngineConstants, PluginViewConstants, GuiChangeEvents, MxSystemChangeEvents
{

	private final String mCurrentPathFileName;
	private final IMainframe mMainFrame;
	private final MainPanel mMainPanel;
	private JTextField mImportedFileTextField;

	/**
	 * Class constructor specifying the Mainframe.
	 * @param   parentFrame	is the main frame.
	 */
	public PinToPinCompatibilityDialog(IMainframe parentFrame, String sCurrentPathFileName, MainPanel lMainPanel){
		// 1.1 - Applies the super call and define the modality.
		super(parentFrame.getRootFrame(), "Import Project", true);

		// 1.2 - Save parameters.
		mCurrentPathFileName = sCurrentPathFileName;
		mMainFrame = parentFrame;
		mMainPanel = lMainPanel;
	}


	/**
	 * This method draws the display.
	 */
	public void drawDisplay(boolean forceFileSelection){

		// 1 - Create the UI components.
    	createComponents();

    	// 2 - Sets the location relative to the frame on the screen.
    	setLocationRelativeTo(mMainFrame.getRootFrame());

		// 3- Update loaded file in the text field
		if (forceFileSelection) {
			// The text field is prefilled only when forceFileSelection is set.
			mImportedFileTextField.setText(mCurrentPathFileName);
		}

		// 4 - display the dialog
		this.setMinimumSize(new Dimension(700, 100));
		// The dialog is modal, so this call blocks until dispose.
		this.setVisible(true);
	}

	/**
	 * This method creates UI components.
	 */
	private void createComponents(){

		//Create the main panel.
		final JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout(0, 5));

		// browser panel
		JPanel browserPanel = new JPanel();
		browserPanel.setLayout(new BorderLayout(5, 2));
		browserPanel.setBorder(BorderFactory.createTitledBorder("Imported Project"));

		// text field to display the imported file name
		mImportedFileTextField = new JTextField();
		browserPanel.add(mImportedFileTextField,BorderLayout.CENTER);

		// the button allowing to select another import file
		JButton browse = new JButton("...");
		browse.setToolTipText("Select an import project");
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Create and configure the file chooser object.
				final MyJFileChooser clFileChooser = new MyJFileChooser();
				clFileChooser.setFileView(new STFileView());
				clFileChooser.setDialogTitle("Import Project");
				clFileChooser.setFileFilter(clIocFileFilter);

				// Set default file.
				File clFile = new File(mCurrentPathFileName);
				clFileChooser.setSelectedFile(clFile);

				// Display the import file selection.
				synchronized(this)
				{	
					// When this returns APPROVE_OPTION, MyJFileChooser.approveSelection has
					// already loaded the project.
					int iRet = clFileChooser.showOpenDialog (mMainFrame.getRootFrame());
	
					if(iRet == JFileChooser.APPROVE_OPTION)
					{
						// Get selected file.
						clFile = clFileChooser.getSelectedFile();
						// This is reached only after startLoadConfig succeeded, because approval
						// happens only then.
						mImportedFileTextField.setText(clFile.getPath());
					}
				}
			}
		});
		
		browserPanel.add(browse,BorderLayout.EAST);
		mainPanel.add(browserPanel,BorderLayout.NORTH);

		JPanel importPanel = new JPanel();
		importPanel.setLayout(new BorderLayout(0, 5));

		JPanel resizablePanel = new JPanel();
		resizablePanel.setLayout(new BoxLayout(resizablePanel, BoxLayout.Y_AXIS));
		resizablePanel.add(Box.createVerticalStrut(10));
		importPanel.add(resizablePanel,BorderLayout.CENTER);

		JPanel buttonsPanel = new JPanel();

		JButton clOKButton = new JButton("OK");
		clOKButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Closes the dialog and imports nothing.
				dispose();
	        }
		 });
		 buttonsPanel.add(clOKButton);

		mainPanel.add(buttonsPanel,BorderLayout.SOUTH);

		// Add the main panel to the ContentPane.
    	this.add(mainPanel);

    	// pack the frame size with it sub components
    	this.pack();
	}


	/**
	 * Returns the error message matching the given error code.
	 * @param errorCode
	 */
	private String getErrorCodeMsg(int errorCode) {
		// Code 10 has its own message. Any other code gets a generic text carrying the number, for
		// example "(Error code=7)".
		String errorCodeMsg = "";

		switch (errorCode) {
			case 10:
				errorCodeMsg="Unauthorized pin to pin conversion";
				break;
			default:
				errorCodeMsg="An error occured during import (Error code=" + errorCode + ")";
		}

		return errorCodeMsg;
	}

	/**
	 * Approves only existing .ioc files, and only after startLoadConfig succeeds. Otherwise it
	 * shows an error and keeps the chooser open.
	 */
	public class MyJFileChooser extends JFileChooser
	{
		public MyJFileChooser(){
			super();
		}

		@Override
		public void approveSelection(){
			File clFile = getSelectedFile();

			// If the file selected is an IOC one
			if (clFile.isFile() && (clFile.getName().toLowerCase().endsWith(".ioc")))
			{
				// getRootPane can be null, so the wait cursor is set only when a root pane exists.
				Component root = SwingUtilities.getRootPane(this);
				if (root != null)
				{
					root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				}
				synchronized(this)
				{

					// Close current configuration.
					mMainPanel.closeConfig();

					// The current configuration is already closed by now, even if this load fails.
					// The chooser is approved before completeLoadConfig runs.
					if( MxSystem.getMxSystem().startLoadConfig(clFile.getPath()) ) {
						super.approveSelection();
						MxSystem.getMxSystem().completeLoadConfig();
					}else {
						String error=MxSystem.getMxSystem().getError() ;
						int errorCode = MxSystem.getMxMcu().getErrorCode();
						// The MxSystem error text wins. The error-code message is used only when
						// that text is empty and the code is non-zero.
						if (error.isEmpty() && errorCode !=0) {
							// Display the right pop-up depending on the error
							error=getErrorCodeMsg(errorCode );
						}

						// Display an error to the user.
						GuiUtils.showOptionDialog(
								this,
								error,
								"Import Error",
								JOptionPane.DEFAULT_OPTION,
								JOptionPane.ERROR_MESSAGE,
								PinToPinCompatibilityDialog.this.mMainFrame.getRootFrame().getIconImage());
					}
					// The cursor is restored after both success and failure.
					if (root != null)
					{
						root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				}
			}
			else{
				// Display an error indicating that the user should select an ".ioc" file
				GuiUtils.showOptionDialog(
						this,
						clFile.getName() + " does not seem to be a valid project file",
						"Import Error",
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.ERROR_MESSAGE,
						PinToPinCompatibilityDialog.this.mMainFrame.getRootFrame().getIconImage());			}
		}
	}

	/**
	 * Shows folders for navigation and .ioc files in any letter case.
	 */
	private final FileFilter clIocFileFilter =  new FileFilter() {

		public boolean accept(File clFile){
			return clFile.isDirectory() || (clFile.isFile() && (clFile.getName().toLowerCase().endsWith(".ioc")));
		}

		public String getDescription(){
			return "STM32CubeMX project Files (.ioc)";
		}
	};





}
