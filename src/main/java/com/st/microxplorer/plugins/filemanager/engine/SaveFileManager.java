/*
 * Saves the current project configuration to disk, either to a given path, through a "Save Project
 * As" flow or through an extended-save console command. Each save runs the same sequence: MxSystem
 * starts the save, every plugin and then every menu plugin writes its data to the same path, and
 * MxSystem completes the save. Save As first picks the target, either from the Project Manager
 * plugin's tasks or from a folder chooser. Before writing into an existing project it asks the
 * user to confirm overwriting. The last saved name and path are kept in fields.
 */
package com.st.microxplorer.plugins.filemanager.engine;

import com.st.components.swing.GuiUtils;
import com.st.components.swing.ToolPreferences;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.components.util.UtilMem;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.Frame;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class SaveFileManager implements EngineConstants
{
	/**
	 * Shown after the folder path in the overwrite warning, followed by the notice that the
	 * folder's contents will be deleted.
	 */
	private final String ProjectOverWriteCte = " project already exists would you like to overwrite it ?";
	private final String ReadOnlyFile = " file cannot be written (Read Only)";

	private IMainframe m_clMainFrame;
	private MainPanel m_clMainPanel;

	/**
	 * Set by saveConfiguration once MxSystem accepts the start of a save, and cleared by
	 * changeConfiguration.
	 */
	private String m_sCurrentPathFileName;
    private String m_sCurrentFileName;

	public SaveFileManager(IMainframe clMainFrame){

		m_clMainFrame = clMainFrame;
		m_clMainPanel = m_clMainFrame.getMainPanel();

		initCommands();
	}

	public String getCurrentFileName() {
        return m_sCurrentFileName;
    }

	public String getCurrentPathFileName() {
        return m_sCurrentPathFileName;
    }


    public void changeConfiguration()
    {
        m_sCurrentPathFileName = null;
        m_sCurrentFileName = null;
    }

	/**
	 * Writes the project to sPathFileName and returns true only if MxSystem completes the save. If
	 * the start step fails, nothing is written and the current names stay unchanged.
	 */
	public boolean saveConfiguration(String sFileName, String sPathFileName)
	{
		boolean bSaveOk = false;
		PluginView clPluginView = null;
		PluginView clPluginMenu = null;


		// The old-version code generation flag is set only when the loaded version is 4.6 or lower
		// and the database version equals the default one.
		if (isMxVersionlt6() && MxSystem.getMxSystem().getMxDataBaseVersion().equals(MicroXplorer.getDefaultDataBaseVersion()) ) {
		 	CodeGenerator.setIsMXOldVersion(true);
		}
		else {
		  CodeGenerator.setIsMXOldVersion(false);
		}


		// When Updater task 11 returns true, the loaded version is replaced by the running cube
		// version before the save starts.
		if ((Boolean)(PluginManage.getPlugin("Updater").getSpecificTask(11, null)) == true)
		{
				MxSystem.getMxSystem().setMxVersionLoaded(MxSystem.getMxSystem().getMxCubeVersion());
		}


		//	1.1 - Start save configuration.
		if( MxSystem.getMxSystem().startSaveConfig(sPathFileName)  ) {


            UtilMem.printUsedHeapMemory("End SaveConfig()");


			// 1.2 - Fill the configuration files with the plugins data.
			for (Iterator<PluginView> clItePlugins = PluginManage.getPlugins().iterator(); clItePlugins.hasNext();) {

				clPluginView = clItePlugins.next();
				clPluginView.saveConfig(sPathFileName);

				clPluginView = null;
			}

			// 1.3 - Fill the configuration files with the menu plugins data.
			for (Iterator<PluginView> clItePluginsMenu = PluginManage.getPluginsMenu().iterator(); clItePluginsMenu.hasNext();) {

				clPluginMenu = clItePluginsMenu.next();
				clPluginMenu.saveConfig(sPathFileName);

				clPluginMenu = null;
			}

			// 1.4 - Create the destination folder.
			File fileName = new File (sPathFileName).getParentFile();
			// The parent folder must exist before completeSaveConfig writes the file into it, so
			// any missing folders are created here.
			if (!fileName.exists()) {
				fileName.mkdirs();
			}

			// 1.5 - Save the configuration.
			bSaveOk = MxSystem.getMxSystem().completeSaveConfig(MxSystem.getMxMcu());

			// On failure the modified flag is left set, so the project still shows unsaved
			// changes.
			if( !bSaveOk ){
				GuiUtils.showOptionDialog(
						m_clMainPanel.getFrame(),
						MxSystem.getMxSystem().getError(),
						"Save Project",
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.ERROR_MESSAGE,
						MXGuiUtils.getApplicationIcon());

			}
			else {

				m_clMainPanel.resetModified();
			}

		    // These are recorded even when the complete step failed, as long as the start step
		    // succeeded.
		    m_sCurrentFileName = sFileName;
		    m_sCurrentPathFileName = sPathFileName;
		}

		return bSaveOk;
	}


	/**
	 * Returns true only if a save ran and succeeded. Cancelling the chooser, the environment
	 * variable or declining the overwrite warning all return false.
	 */
	public boolean saveConfigurationAs()
	{
		String sExtension = "";
		boolean bSaveAsDone = false;
		boolean bSaveOk = true;

        int iRet ;
        PluginView clProjectManager = PluginManage.getPlugin("Project Manager");

    	// 1 - Get the last used file path from the preferences.
	    String sLastPathFileName = ToolPreferences.getPreferencesAccessor().readString("FileManager.FilePathName", "");

        // choose a file to save
    	if (bSaveAsDone == false) {
			// 2 - Get the project name and location.
	    	String displayedPrjName = (String) clProjectManager.getSpecificTask(26, null);
	    	String displayedPrjLocation = (String) clProjectManager.getSpecificTask(28, null);
	    	Frame  clRootFrame = m_clMainFrame.getRootFrame();

	    	// 2.1 - If a project name is defined, save directly into the project location.
	    	if (!((String)clProjectManager.getSpecificTask(26, null)).isEmpty()
	    			&& (Boolean)clProjectManager.getSpecificTask(27, null))

		    {

			    // Specific for saveAs
	    		clProjectManager.getSpecificTask(30, false);
			    // Adds a trailing separator so the concatenations below form a path. For example,
			    // location "/work" and name "blinky" give "/work/blinky/blinky.ioc".
			    if (!displayedPrjLocation.endsWith(File.separator)) displayedPrjLocation += File.separator;

			    if ((Boolean)clProjectManager.getSpecificTask(27, null)) {
			    			    	// The folder checked is location plus name, which is the
			    			    	// folder the .ioc file will be written into.
			    			    	bSaveOk = validateSaveProject(displayedPrjLocation + displayedPrjName);
			    }
			    if (bSaveOk) {
			    	// 6 - Save the configuration.
					bSaveAsDone = saveConfiguration(
								displayedPrjName + ".ioc",
								displayedPrjLocation + displayedPrjName + File.separator + displayedPrjName + ".ioc");
			    }

		    }
		    // 3 - Select project file to display.
		    else{

		    	// 3.1 - Display the file chooser dialog to select the project name and location.
		    	clProjectManager.getSpecificTask(29, null);

				NoReadOnlyFileChooser clFileChooser = new NoReadOnlyFileChooser();
				clFileChooser.setFileView(new STFileView());
				clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				clFileChooser.setDialogTitle("Save Project As");
				clFileChooser.setFileFilter(clIocFileFilter);
				clFileChooser.setSelectedFile(new File(sLastPathFileName));

				// The dialog is skipped (cancelled) when popups are disabled by the environment
				String envVar = System.getenv("DISABLE_DIFF_JOB_POPUP");
				// With DISABLE_DIFF_JOB_POPUP set to "true", no dialog is shown and the flow
				// behaves as if the user cancelled.
				if (((envVar != null) && (envVar.equals("true"))))
				{
					iRet = JFileChooser.CANCEL_OPTION;
				}
				else
				{
					iRet = clFileChooser.showSaveDialog(clRootFrame);
				}


				if( iRet ==  JFileChooser.APPROVE_OPTION){
					File clFile = clFileChooser.getSelectedFile();

					//ARE we doing a saveAs on an existing project? (even if an ioc?)
					String sUserFileName = clFile.getName();

					// The extension is added only at the time the path is rebuilt below. The name
					// itself is checked here so that a name already ending in .ioc keeps a single
					// extension.
					if (!sUserFileName.toLowerCase().endsWith(".ioc"))
                    {
                        sExtension = ".ioc";
                    }

					// The overwrite check runs for an existing file, for any name ending in .ioc,
					// or for a non-empty directory. A new or empty folder is saved into without
					// asking.
					if(clFile.isFile() || sUserFileName.toLowerCase().endsWith(".ioc")) {
						bSaveOk = validateSaveProject(clFile.getPath().replace(".ioc", ""));
					}

					if(clFile.isDirectory() && clFile.list().length != 0) {
						bSaveOk = validateSaveProject(clFile.getPath().replace(".ioc", ""));
					}

					if (bSaveOk) {

						// Example: choosing "/work/demo" gives "/work/demo.ioc". Name is "demo",
						// Path is "/work/demo", and the file is saved as "/work/demo/demo.ioc".
						clFile = new File(clFile.getPath() + sExtension);
						HashMap<String, String> mapProperties=new HashMap<String, String>();

						mapProperties.put("Name", clFile.getName().replace(".ioc", ""));
						mapProperties.put("Path", new File(clFile.getPath().replace(".ioc", "") + File.separator + clFile.getName()).getParent());

				    	clProjectManager.getSpecificTask(29, null);
				    	clProjectManager.getSpecificTask(25, mapProperties);
						MxSystem.MxFirePropertyChange("RefrechProjectChoiceTab", null, null);


				    	// 6 - Save the configuration.
				    	// Specific for saveAs
	    				clProjectManager.getSpecificTask(30, false);
						bSaveAsDone = saveConfiguration(
									clFile.getName(),
									clFile.getPath().replace(".ioc", "") + File.separator + clFile.getName());
					}
			    }
			}
		}
		return bSaveAsDone;
	}

	/**
	 * Returns false only when an existing project file is found and the user declines. Confirming
	 * runs Project Manager task 33 before the save goes on.
	 */
	private boolean validateSaveProject(String projectName) {
		boolean bSaveOk = true;
        Frame  clRootFrame = m_clMainFrame.getRootFrame();
		File projectFolder = new File(projectName);

		PluginView clProjectManager = PluginManage.getPlugin("Project Manager");
		String displayedPrjName = (String) clProjectManager.getSpecificTask(26, null);
		// When the plugin reports an empty name, the folder's last path element is used as the
		// project name.
		if ("".equals(displayedPrjName)) {
			displayedPrjName = projectFolder.getName();
		}
		File projectFile = new File(projectName + File.separator + displayedPrjName + ".ioc");

		// Display warning : the project already exists.
		String ProjectOverWritemsg =
				 ProjectOverWriteCte + "\n ALL Files and Directories in " + projectFolder.getPath() + " will be deleted";

		// A warning appears only if both the folder and name.ioc inside it exist. A folder without
		// that file is written into silently.
		if(projectFolder.exists() && projectFile.exists()) {
			int iRet = GuiUtils.showOptionDialog(
					clRootFrame,
					projectFolder.getPath() + ProjectOverWritemsg,
					"Warning: Save Project As",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE,
					MXGuiUtils.getApplicationIcon());

			// OK_OPTION and YES_OPTION share the same value in JOptionPane, so only Yes confirms.
			// No or closing the dialog cancels.
			if(iRet != JOptionPane.OK_OPTION) {
					bSaveOk = false;



			} else {
				clProjectManager.getSpecificTask(33, null);

			}
		}
		return bSaveOk;
	}


	/**
	 * This method save an extended configuration.
	 *
	 * @param sPathFileName is the file name to save.
	 * @return true if the configuration is saved successfully, false else.
	 */
	private boolean saveConfigurationExt(String sPathFileName)
	{
		// Follows the same plugin sequence as saveConfiguration but starts with startSaveConfigEx.
		// It creates no folders, does not update the current names, and returns true once the
		// start succeeds, whatever completeSaveConfig returns.
		boolean bSaveOk = false;
		PluginView clPluginView = null;
		PluginView clPluginMenu = null;

		//	1.1 - Start save configuration.
		if( MxSystem.getMxSystem().startSaveConfigEx(sPathFileName) ) {


            UtilMem.printUsedHeapMemory("End SaveConfig()");


			// 1.2 - Fill the configuration files with the plugins data.
			for (Iterator<PluginView> clItePlugins = PluginManage.getPlugins().iterator(); clItePlugins.hasNext();) {

				clPluginView = clItePlugins.next();
				clPluginView.saveConfig(sPathFileName);

				clPluginView = null;
			}

			// 1.3 - Fill the configuration files with the menu plugins data.
			for (Iterator<PluginView> clItePluginsMenu = PluginManage.getPluginsMenu().iterator(); clItePluginsMenu.hasNext();) {

				clPluginMenu = clItePluginsMenu.next();
				clPluginMenu.saveConfig(sPathFileName);

				clPluginMenu = null;
			}

			// The modified flag is reset before the save completes.
			m_clMainPanel.resetModified();

			// 1.5 - Save the configuration.
			MxSystem.getMxSystem().completeSaveConfig(MxSystem.getMxMcu());
			bSaveOk = true;
		}

		return bSaveOk;
	}

	private void initCommands()
	{
		// Registers the console command "config saveext" with a count of 1. Its first argument is
		// passed on as the file path, and the result is returned as the command's outcome.
		CommandLineManager.addCommand("config saveext", "save < file>: save extended config", 1, new CommandLineListener()
		{
			public boolean onCommandEntered(String []saArgs)
			{
				return saveConfigurationExt(saArgs[0]);
			}
		} );
	}



	/**
	 * Accepts directories only. Together with DIRECTORIES_ONLY mode, the chooser therefore lists
	 * and selects folders, and no .ioc files are shown.
	 */
	private FileFilter clIocFileFilter =  new FileFilter() {

		public boolean accept(File clFile){
			return clFile.isDirectory();
		}

		public String getDescription(){
			return "STM32CubeMX project Files";
		}
	};

	/**
	 * Compares only the major and minor parts of the loaded version. "3.x" gives true, "4.6.1"
	 * gives true, "4.7" gives false and "5.0" gives false. A major of 4 needs a minor part, or
	 * mx[1] throws.
	 */
	public boolean isMxVersionlt6() {
		boolean bReturn = true;
		String mxVersion = MxSystem.getMxSystem().getMxVersionLoaded();
		String[] mx = mxVersion.split("[.]");
	 	if (Integer.parseInt(mx[0]) > 4) {
	      bReturn = false;
	    }
		else
		{
		    if (Integer.parseInt(mx[0]) < 4)
		    {
				bReturn = true;
			}
			else
			{
  	 		    if (Integer.parseInt(mx[1]) <= 6) {
			    	  bReturn = true;
	 		   	}
			    else {
					bReturn = false;
		    	}
			}
		}

	  	return bReturn;


	}


	/**
	 * Inner class so that it can reach the main frame for its dialog icon. It stops the approval
	 * of an existing file or folder that cannot be written, while a path that does not exist yet
	 * is always accepted.
	 */
	public class NoReadOnlyFileChooser extends JFileChooser
	{
		public NoReadOnlyFileChooser()
		{
			super();
		}

		public void approveSelection()
		{
			File clFile;
			boolean bReadOnly = false;

			clFile = getSelectedFile();

			// Check if the file is read only.
			if (clFile.exists() && (clFile.canWrite() == false)) bReadOnly = true;

			// If the selected file can be written
			if (bReadOnly == false)
			{	// Execute the default action.
				// Only this call closes the chooser with APPROVE_OPTION. The read-only branch
				// leaves it open so the user can pick again.
				super.approveSelection();
			}
			else
			{	// Ask the user to select another file.
				GuiUtils.showOptionDialog(
		   				this,
		   				clFile.getName() + ReadOnlyFile,
		   				"Save Project As",
   						JOptionPane.DEFAULT_OPTION,
		   				JOptionPane.ERROR_MESSAGE,
	    				m_clMainFrame.getRootFrame().getIconImage());
			}
		}
	}
}
