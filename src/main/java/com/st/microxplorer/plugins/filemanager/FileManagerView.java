package com.st.microxplorer.plugins.filemanager;

import com.st.components.swing.ToolPreferences;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.mp2PinToPinComptability.Mp2PinToPinComptabilityConstraintsLoader;
import com.st.microxplorer.mcufinder.db.McuFinderGlobals;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.pinoutcompatible.ExportMcuInfo;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginRibbonBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.filemanager.engine.MainFileManager;
import com.st.microxplorer.plugins.filemanager.engine.MostRecentFilesMenu;
import com.st.microxplorer.plugins.projectmanager.engine.MainProjectManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class manages the "File Manager" Plugin.
 *
 */
public class FileManagerView extends PluginView implements PropertyChangeListener, MxSystemChangeEvents {

	static final Logger log = LogManager.getLogger(FileManagerView.class.getName());

	/* File menu */
	private static final String Menu_FileCte = "File";
	private static final String Menu_NewProjectCte = "New Project ...";
	private static final String Menu_LoadProjectCte = "Load Project ...";
	private static final String Menu_ImportProjectCte = "Import Project ...";

	/* Pin to pin compatibility */
	private static final String Menu_PinToPinCompatibilityCte = "Pin to pin compatibility";
	/**
	 * Static, so one value is shared by every instance. When set, pin to pin compatibility gets
	 * its own File menu item instead of going through Import.
	 */
	private static boolean mPinToPinCompatibilitySeparateMenu = false;

	private static final String Menu_CompareProjectCte = "Compare Project ...";
	private static final String Menu_SaveProjectCte = "Save Project";
	private static final String Menu_SaveProjectAsCte = "Save Project As ..";
	private static final String Menu_CloseProjectCte = "Close Project";
	private static final String Menu_GenerateReportCte = "Generate Report";
	private static final String Menu_RecentProjectsCte = "Recent Projects";
	private static final String Menu_ExitSoftwareCte = "Exit";
	private static final int FileMenuPositionCte = 0;

	/* Pop-up text */
	private static final String ToolTips_NewProjectCte = "Create a New Project";
	private static final String ToolTips_LoadProjectCte = "Load a Project";
	private static final String ToolTips_ImportProjectCte = "Import project: available for new Project without compound pins";
	private static final String ToolTips_CompareProjectCte = "Compare existing IOC with current project configuration";
	private static final String ToolTips_SaveProjectCte = "Save the current Project";
	private static final String ToolTips_SaveProjectAsCte = "Save the Project in a new file";
	private static final String ToolTips_CloseCte = "Close current Project";
	private static final String ToolTips_GenerateReportCte = "Generate Project report files (pdf and txt)";
	private static final String ToolTips_ExitCte = "Exit STM32CubeMX";

	/* Menu components */
	private JMenu m_clFileMenu;
	private JToolBar m_clFileToolBar;

	private JMenuItem m_clNewProjectMenu;
	private JMenuItem m_clLoadProjectMenu;
	private JMenuItem m_clSaveProjectMenu;
	private JMenuItem m_clSaveProjectAsMenu;
	private JMenuItem m_clCloseProjectMenu;
	private JMenuItem m_clCompareProjectMenu;
	private JMenuItem m_clGenerateReportMenu;
	private JMenuItem m_clImportProjectMenu;
	/* Pin to pin compatibility */
	private JMenuItem m_clPinToPinCompatibilityOption;
	private MostRecentFilesMenu m_clRecentProjectsMenu;
	private JMenuItem m_clExitSoftwareMenu;
	private JButton m_clNewProjectButton;
	private JButton m_clLoadProjectButton;
	private JButton m_clSaveProjectButton;
	private JButton m_clSaveProjectAsButton;
	private JButton m_clImportProjectButton;
	private JButton m_clCompareButton;
	private ImageIcon m_clNewProjectIcon;
	private ImageIcon m_clLoadProjectIcon;
	private ImageIcon m_clSaveProjectIcon;
	private ImageIcon m_clSaveProjectAsIcon;
	private ImageIcon m_clImportProjectIcon;
	private ImageIcon m_clIocCompareIcon;

	private MainProjectManager m_clMainProjectManager;
	private MainFileManager m_clMainFileManager;

	/**
	 * True after EventMxSystemChangeProject until the next close or new-project event. Every
	 * enable/disable update is driven from it.
	 */
	private boolean m_bCurrentState = false;
	private boolean m_bListenerDone = false;

	private JPanel m_comparePanel;

	/**
	 * Create the FileManager Plugin
	 */
	public FileManagerView() throws Exception {
		// This must run first, because it creates m_clRecentProjectsMenu, which MainFileManager
		// receives on the next line.
		initMenuToolbar();
		// The manager and the recent-files menu reference each other. The menu is handed the
		// manager right after this.
		m_clMainFileManager = new MainFileManager(m_clRecentProjectsMenu); /*
																			 * --- Create the MainFileManager object to
																			 * use in FileManagerView ---
																			 */
		m_clRecentProjectsMenu.setFileManager(m_clMainFileManager); /*
																	 * --- Initialize the MostRecentFilesMenu with the
																	 * MainFileManager object ---
																	 */
		m_clMainProjectManager = new MainProjectManager();
		/* Keep the separate pin to pin compatibility menu only for DIE503/DIE505 devices */
		String lMcuDie = MxSystem.getMxMcu().getDie();
		// A null die leaves the flag as it was.
		if (lMcuDie != null) {
			// This can only keep the flag or clear it. It stays true only when it was already true
			// and the MCU die is DIE503 or DIE505.
			mPinToPinCompatibilitySeparateMenu = (mPinToPinCompatibilitySeparateMenu
					&& (lMcuDie.equals("DIE503") || lMcuDie.equals("DIE505")));
		}
	}

	/* (non-Javadoc)
	 * @see com.st.microxplorer.plugin.PluginView#getUI()
	 */
	@Override
	public Component getUI() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.st.microxplorer.plugin.PluginView#addToRibbonBar(com.st.microxplorer.plugin.IPluginRibbonBar)
	 */
	@Override
	public void addToRibbonBar(IPluginRibbonBar ribbon) {
		// nothing to do
	}

	/**
	 * UpdateRibbonBar
	 * Plugin the menu event.
	 *
	 * @param newCurrentRibbonLocation
	 * @param newMcuButtonLbl
	 * @param newProjectButtonLbl
	 * @param newConfigurationButtonLbl
	 */
	@Override
	public void UpdateRibbonBar(String newCurrentRibbonLocation,
			String newMcuButtonLbl,
			String newProjectButtonLbl,
			String newConfigurationButtonLbl) {
		// nothing to do
	}

	/**
	 * getPathName
	 * this function (pure abstract) is reserved for PluginView. Not for sub-class
	 */
	@Override
	public String getPathName() {
		return "";
	}

	/**
	 * getViewName
	 * this function (pure abstract) is reserved for PluginView. Not for sub-class
	 */
	@Override
	public String getViewName() {
		return "File Manager";
	}

	/**
	 * This class interface method add the Menu Item
	 *
	 * @param clMainMenu
	 */
	@Override
	public void addToMenuBar(IPluginMenuBar clMainMenu) {
		// The flag keeps this view registered only once with MxSystem even if the menu is added
		// again, so events are not handled twice.
		if (m_bListenerDone == false) {
			MxSystem.getMxSystem().addPropertyChangeListener(this);
			m_bListenerDone = true;
		}
		// Close and Generate Report are created enabled. They are only disabled here or on a
		// project event.
		updateMenuSettings(m_bCurrentState);
		// Position 0 puts File first. The same constant places the toolbar.
		clMainMenu.addCustomMenu(m_clFileMenu, FileMenuPositionCte);
	}

	/**
	 * This method add the Toolbar
	 *
	 * @param clToolBar
	 */
	@Override
	public void addToToolBar(IPluginToolBar clToolBar) {
		updateToolbarSettings(m_bCurrentState);
		clToolBar.addCustomToolBar(m_clFileToolBar, FileMenuPositionCte);
	}

	/**
	 * Manage the addToOutputTab interface method
	 *
	 * @param outputTab
	 */
	@Override
	public void addToOutputTab(JTabbedPane outputTab) {
		// Nothing to do
	}

	/**
	 * Method need by PluginView
	 *
	 */
	@Override
	public String getName() {
		return "File Manager";
	}

	/**
	 * Manage the isVisible interface method
	 *
	 * @return boolean
	 */
	@Override
	public boolean isVisible() {
		return true;
	}

	/**
	 * Manage the resize interface method
	 *
	 */
	@Override
	public void resize() {
		// nothing to do
	}

	/**
	 * Manage the generateTextReport interface method
	 *
	 * @param out
	 * @return boolean
	 */
	@Override
	public boolean generateTextReport(PrintWriter out) {
		// nothing to do
		return (false);
	}

	/**
	 * Manage the skipToError interface method
	 *
	 * @param error
	 */
	@Override
	public void skipToError(String error) {
		// nothing to do
	}

	/**
	 * Manage the getSpecificTask interface method
	 *
	 * @param iTypeTask
	 * @param clParamTask
	 */
	@Override
	public Object getSpecificTask(int iTypeTask, Object clParamTask) {
		// 0 - NOTHING : pas d'action
		// 1 - NEW PROJECT : Nouveau projet type NewMCU/MPU, Board ou Example. Lancer la boite de dialogue et
		// créer le projet sur base de ce choix
		// 2 - LOAD PROJECT : Projet dont le nom est indiqué en paramètre à charger
		// 3 - OPEN PROJECT : Choisir le projet à charger puis déclenche une tâche de chargement
		// 4 - SAVE PROJECT : Sauvegarde du projet courant sous le même nom sans passer par la fenêtre de dialogue
		// 5 - SAVE PROJECT AS : Sauvegarde sous
		// 7 - EXIT : Fermer l'application
		// 8 - MCU SELECTOR ITEM : reçoit en paramètre un Integer décrivant le type de menu sélecteur

		try {
			// When no repository folder is set yet, the Updater plugin is asked for it (task 3)
			// and the answer is stored in both MxSystem and CodeGenerator. Any exception is
			// swallowed so the requested task still runs.
			if (CodeGenerator.getRepositoryFolder().isEmpty()) {
				PluginView clPlugin = PluginManage.getPlugin("Updater");
				// retreive the folder
				String folder = (String) clPlugin.getSpecificTask(3, null);

				// and store it in necessary places
				MxSystem.getMxSystem().setRepositoryFolder(folder);
				CodeGenerator.setRepositoryFolder(folder);
			}
		} catch (Exception e) {

		}

		// The guard avoids building the message when debug logging is off.
		if (log.isDebugEnabled()) {
			log.debug("iTypeTask=" + iTypeTask + ", clParamTask=" + clParamTask);
		}

		String selectorType;
		String selectorParam;
		String[] paramParts;

		switch (iTypeTask) {
		case 1:
			if ((clParamTask != null) && (clParamTask instanceof String)) {

				// The expected form is "Type:param". The limit of 2 keeps later colons in the
				// parameter, e.g. "Board:A:B" gives type "Board" and param "A:B". With no colon
				// the param is "".
				paramParts = ((String) clParamTask).split(":", 2);
				selectorType = paramParts[0];
				selectorParam = (paramParts.length > 1) ? paramParts[1] : "";

				// Only Mcu and Board pass the parameter on. Example and CrossSelector ignore it,
				// and an unknown type opens a plain New Project.
				switch (selectorType) {
				case "Mcu":
					m_clMainFileManager.userNewConfig("New Project from a MCU/MPU", selectorParam);
					break;
				case "Board":
					m_clMainFileManager.userNewConfig("New Project from a Board", selectorParam);
					break;
				case "Example":
					m_clMainFileManager.userNewConfig("New Project from Example", null);
					break;
				case "CrossSelector":
					m_clMainFileManager.userNewConfig("New Project from Cross Selector", null);
					break;
				default:
					m_clMainFileManager.userNewConfig("New Project", null);
					break;
				}
			} else {
				m_clMainFileManager.userNewConfig("New Project", null);
			}
			// Import enablement depends on the file name and mapped pins, so it is recomputed
			// after the new project.
			updateImportSettings(m_bCurrentState);
			// update the pantherPlugin test checking if the outgoing CPN was changed by user
			// or not
			m_clMainFileManager.resetPinoutCompatibleOutput();
			break;
		case 2:
			m_clMainFileManager.resetPinoutCompatibleOutput();
			// The parameter must be a String or null; anything else throws ClassCastException.
			return m_clMainFileManager.userLoadConfig((String) clParamTask);

		case 3:
			m_clMainFileManager.resetPinoutCompatibleOutput();
			m_clMainFileManager.userChoiceAndLoadConfig();
			break;

		case 4:
			// Unlike the Save menu action, this neither fires "UserSave" nor asks the Project
			// Manager about a first save.
			return m_clMainFileManager.userSaveConfig();

		case 5: {
			// No parameter means the interactive Save As, preceded by the same event the menu
			// fires. A one-element list passes "" first and the element second. A longer list uses
			// its first two elements, and an empty list throws IndexOutOfBoundsException.
			if (clParamTask == null) {
				// --- Construction du message ---
				MxSystem.MxFirePropertyChange("EventGuiUserSaveAs", null, null);
				return m_clMainFileManager.userSaveConfigAs();
			}

			@SuppressWarnings("unchecked")
			List<String> clParamList = (List<String>) clParamTask;
			if (clParamList.size() == 1) {
				return m_clMainFileManager.userSaveConfigAs("", clParamList.get(0));
			} else {
				return m_clMainFileManager.userSaveConfigAs(clParamList.get(0), clParamList.get(1));
			}
		}

		case 7:
			m_clMainFileManager.userExit();
			break;

		case 8:
			m_clMainFileManager.openAnMcuScanItem((Integer) clParamTask, true);
			// update the pantherPlugin test checking if the outgoing CPN was changed by user
			// or not
			m_clMainFileManager.resetPinoutCompatibleOutput();
			updateImportSettings(m_bCurrentState);
			break;

		case 9:
			return m_clMainFileManager.getCurrentFileName();

		case 10:
			return m_clMainFileManager.getCurrentPathFileName();

		case 11:
			return m_clMainFileManager.isFirstSaveNeeded();

		case 12:
			// update the pantherPlugin test checking if the outgoing CPN was changed by user
			// or not
			m_clMainFileManager.resetPinoutCompatibleOutput();
			return m_clMainFileManager.reloadConfig();

		case 13:
			// Import enablement is refreshed only when the export succeeds.
			boolean ret = m_clMainFileManager.exportMcuItem((ExportMcuInfo) clParamTask, true);
			if (ret) {
				// update the pantherPlugin flag about the outgoing cpn change here
				updateImportSettings(m_bCurrentState);
			}
			return ret;

		case 14:
			return m_clMainFileManager.SaveExportIocFile();

		case 15:
			// update the pantherPlugin flag about the outgoing cpn change here
			updateImportSettings(m_bCurrentState);
			break;

		case 16:
			// Tasks 16 and 17 write and read the recent-files list as one preference string.
			// Reading returns "" when nothing was stored.
			ToolPreferences.getPreferencesAccessor().writeString("FileManager.MostRecentFiles",
					(String) clParamTask);
			break;
		case 17:
			return ToolPreferences.getPreferencesAccessor().readString("FileManager.MostRecentFiles", "");
		case 21:
			// update the pantherPlugin test checking if the outgoing CPN was changed by user or not
			m_clMainFileManager.resetPinoutCompatibleOutput();
			// This is task 2 with the extra flag set to true.
			return m_clMainFileManager.userLoadConfig((String) clParamTask, true);

		case 22:
			return m_clMainFileManager.userCompareProjectsTool(m_clMainFileManager.getCurrentPathFileName());

		case 23:

			m_clMainFileManager.userCompareExternalsProjects();
			break;
		}

		// Tasks that break out of the switch return null, as does any unhandled code such as 0 or
		// 6.
		return null;
	}

	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange
	 * (java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent clEvent) {

		// Only MCU and MxSystem events change project state. A MostRecentFilesMenu "ProjectLoad"
		// event below only refreshes import enablement.
		if (clEvent.getSource() instanceof Mcu || clEvent.getSource() instanceof MxSystem) {

			// --- Specific treatment ---
			if (clEvent.getPropertyName().equals("EventMxSystemCloseProject")
					|| clEvent.getPropertyName().equals("EventMxSystemStartNewProject")) {
				// Closing or starting a project disables save, close, report and import until a
				// change-project event arrives.
				m_bCurrentState = false;
				updateMenuSettings(m_bCurrentState);
				updateToolbarSettings(m_bCurrentState);
				updateImportSettings(m_bCurrentState);
			} else {
				if (clEvent.getPropertyName().equals("EventMxSystemChangeProject")) {
					m_bCurrentState = true;
					updateMenuSettings(m_bCurrentState);
					updateToolbarSettings(m_bCurrentState);
					updateImportSettings(m_bCurrentState);
					m_clMainFileManager.changeConfig();
				}
				else if (clEvent.getPropertyName().equals("EventMxSystemCreateIocBackupFile")) {
					m_clMainFileManager.getM_clOpenFileManager().createBackupFile();
				} else if (clEvent.getPropertyName().equals("EventMxSystemDeleteIocBackupFile")) {
					m_clMainFileManager.getM_clOpenFileManager().deleteBackupFile();
				} else {
					// Every other MCU or MxSystem event just recomputes import enablement, which
					// depends on mapped pins and the modified state.
					updateImportSettings(m_bCurrentState);
				}
			}
		}
		if ((clEvent.getSource() instanceof MostRecentFilesMenu)
				&& (clEvent.getPropertyName().equals("ProjectLoad"))) {
			updateImportSettings(m_bCurrentState);
		}

	}

	/**
	 * This method create all Menu and Toolbar
	 *
	 */
	private void initMenuToolbar() {
		// --- Icons loading ---
		m_clNewProjectIcon = new ImageIcon(FileManagerView.class.getResource("gui/new.gif"));

		m_clLoadProjectIcon = new ImageIcon(FileManagerView.class.getResource("gui/open_config.png"));
		m_clSaveProjectIcon = new ImageIcon(FileManagerView.class.getResource("gui/save.png"));
		m_clSaveProjectAsIcon = new ImageIcon(FileManagerView.class.getResource("gui/save_as.png"));
		m_clImportProjectIcon = new ImageIcon(FileManagerView.class.getResource("gui/import.png"));
		m_clIocCompareIcon = new ImageIcon(FileManagerView.class.getResource("gui/import.png"));

		// --- Menu instanciation --->
		m_clFileMenu = new JMenu(Menu_FileCte);
		m_clFileMenu.setCursor(new Cursor(Cursor.HAND_CURSOR));
		m_clFileMenu.setPreferredSize(STGuiConst.DIMENSION_MENUBAR);

		m_clNewProjectMenu = new JMenuItem(Menu_NewProjectCte);
		m_clNewProjectMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
		m_clNewProjectMenu.setToolTipText(ToolTips_NewProjectCte);
		m_clNewProjectMenu.addActionListener(clNewProjectListener);
		m_clFileMenu.add(m_clNewProjectMenu);

		m_clLoadProjectMenu = new JMenuItem(Menu_LoadProjectCte);
		m_clLoadProjectMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK));
		m_clLoadProjectMenu.setToolTipText(ToolTips_LoadProjectCte);
		m_clLoadProjectMenu.addActionListener(clLoadProjectListener);
		m_clFileMenu.add(m_clLoadProjectMenu);

		m_clImportProjectMenu = new JMenuItem(Menu_ImportProjectCte);
		m_clImportProjectMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK));
		m_clImportProjectMenu.setToolTipText(ToolTips_ImportProjectCte);
		m_clImportProjectMenu.addActionListener(clImportProjectListener);
		// Import starts disabled. updateImportSettings enables it once the project allows it.
		m_clImportProjectMenu.setEnabled(false);
		m_clFileMenu.add(m_clImportProjectMenu);

		m_clPinToPinCompatibilityOption = new JMenuItem(Menu_PinToPinCompatibilityCte);
		m_clPinToPinCompatibilityOption.setEnabled(false);
		if (mPinToPinCompatibilitySeparateMenu) {
			m_clPinToPinCompatibilityOption.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK));
			m_clPinToPinCompatibilityOption.setToolTipText(ToolTips_ImportProjectCte);
			m_clPinToPinCompatibilityOption.addActionListener(clPinToPinCompatibilityOption);
			m_clPinToPinCompatibilityOption.setEnabled(true);
			m_clImportProjectMenu.setEnabled(false);
			m_clFileMenu.add(m_clPinToPinCompatibilityOption);
		}

		m_clSaveProjectMenu = new JMenuItem(Menu_SaveProjectCte);
		m_clSaveProjectMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
		m_clSaveProjectMenu.setToolTipText(ToolTips_SaveProjectCte);
		m_clSaveProjectMenu.addActionListener(clSaveProjectListener);
		m_clSaveProjectMenu.setEnabled(false);
		m_clFileMenu.add(m_clSaveProjectMenu);

		m_clSaveProjectAsMenu = new JMenuItem(Menu_SaveProjectAsCte);
		m_clSaveProjectAsMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK));
		m_clSaveProjectAsMenu.setToolTipText(ToolTips_SaveProjectAsCte);
		m_clSaveProjectAsMenu.addActionListener(clSaveProjectAsListener);
		m_clSaveProjectAsMenu.setEnabled(false);
		m_clFileMenu.add(m_clSaveProjectAsMenu);

		m_clCloseProjectMenu = new JMenuItem(Menu_CloseProjectCte);
		m_clCloseProjectMenu.setToolTipText(ToolTips_CloseCte);
		m_clCloseProjectMenu.addActionListener(clCloseProjectListener);
		m_clFileMenu.add(m_clCloseProjectMenu);

		m_clGenerateReportMenu = new JMenuItem(Menu_GenerateReportCte);
		m_clGenerateReportMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK));
		m_clGenerateReportMenu.setToolTipText(ToolTips_GenerateReportCte);
		m_clGenerateReportMenu.addActionListener(clReportListener);
		m_clFileMenu.add(m_clGenerateReportMenu);

		m_clFileMenu.addSeparator();

		m_clRecentProjectsMenu = new MostRecentFilesMenu(Menu_RecentProjectsCte);
		// This view hears the menu's "ProjectLoad" event through propertyChange.
		m_clRecentProjectsMenu.addPropertyChangeListener(this);

		m_clRecentProjectsMenu.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(final MouseEvent e) {
				// nothing to do
			}

			@Override
			public void mousePressed(final MouseEvent e) {
				// nothing to do
			}

			@Override
			public void mouseReleased(final MouseEvent e) {
				// nothing to do
			}

			@Override
			public void mouseEntered(final MouseEvent e) {
				// The list is rebuilt only when the mouse pointer enters the submenu. Keyboard
				// navigation does not trigger it.
				m_clRecentProjectsMenu.initMostRecentFilesList();
			}

			@Override
			public void mouseExited(final MouseEvent e) {
				// nothing to do
			}

		});

		m_clFileMenu.add(m_clRecentProjectsMenu);

		m_clFileMenu.addSeparator();

		m_clExitSoftwareMenu = new JMenuItem(Menu_ExitSoftwareCte);
		m_clExitSoftwareMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK));
		m_clExitSoftwareMenu.setToolTipText(ToolTips_ExitCte);
		m_clExitSoftwareMenu.addActionListener(clExitSoftwareListener);
		m_clFileMenu.add(m_clExitSoftwareMenu);

		// --- Toolbar instanciation ---
		m_clFileToolBar = new JToolBar(Menu_FileCte);

		m_clNewProjectButton = new JButton(m_clNewProjectIcon);
		m_clNewProjectButton.setToolTipText(ToolTips_NewProjectCte);
		m_clNewProjectButton.addActionListener(clNewProjectListener);
		m_clFileToolBar.add(m_clNewProjectButton);

		m_clLoadProjectButton = new JButton(m_clLoadProjectIcon);
		m_clLoadProjectButton.setToolTipText(ToolTips_LoadProjectCte);
		m_clLoadProjectButton.addActionListener(clLoadProjectListener);
		m_clFileToolBar.add(m_clLoadProjectButton);

		m_clImportProjectButton = new JButton(m_clImportProjectIcon);
		m_clImportProjectButton.setToolTipText(ToolTips_ImportProjectCte);
		m_clImportProjectButton.addActionListener(clImportProjectListener);
		m_clImportProjectButton.setEnabled(false);
		m_clFileToolBar.add(m_clImportProjectButton);

		// No update method disables the compare button, so it is available with or without an open
		// project.
		m_clCompareButton = new JButton(m_clIocCompareIcon);
		m_clCompareButton.setToolTipText(ToolTips_CompareProjectCte);
		m_clCompareButton.addActionListener(clCompareProjectListener);
		m_clFileToolBar.add(m_clCompareButton);

		m_clSaveProjectButton = new JButton(m_clSaveProjectIcon);
		m_clSaveProjectButton.setToolTipText(ToolTips_SaveProjectCte);
		m_clSaveProjectButton.addActionListener(clSaveProjectListener);
		m_clSaveProjectButton.setEnabled(false);
		m_clFileToolBar.add(m_clSaveProjectButton);

		m_clSaveProjectAsButton = new JButton(m_clSaveProjectAsIcon);
		m_clSaveProjectAsButton.setToolTipText(ToolTips_SaveProjectAsCte);
		m_clSaveProjectAsButton.addActionListener(clSaveProjectAsListener);
		m_clSaveProjectAsButton.setEnabled(false);
		m_clFileToolBar.add(m_clSaveProjectAsButton);
	}

	/**
	 * This method update the Menu when started project
	 *
	 */
	private void updateMenuSettings(boolean bState) {
		// --- Menu enable/disable ---

		m_clSaveProjectMenu.setEnabled(bState);
		m_clSaveProjectAsMenu.setEnabled(bState);
		m_clCloseProjectMenu.setEnabled(bState);
		m_clGenerateReportMenu.setEnabled(bState);
	}

	/**
	 * This method update the import menus and button when started project
	 *
	 */
	private void updateImportSettings(boolean bState) {
		// --- Import and pin to pin check enable/disable ---

		boolean isImportAllowed = bState && m_clMainFileManager.getCurrentFileName().equals("Untitled")
				&& !parentPanel.isModified()
				&& MxSystem.getMxMcu().getMappedPins().isEmpty();
		// Import is offered only for an open project still named "Untitled" that is unmodified and
		// has no mapped pins, on an MCU without compounds that contains a Cube context. These
		// terms feed both the menu item and the toolbar button.
		boolean isTargetMcuHasNoCompound = !MxSystem.getMxMcu().hasCompounds();
		boolean isTargetMcuContainingCubeContext = MxSystem.getMxMcu().isContainingCubeContext();
		boolean enableImportMenus = isImportAllowed && isTargetMcuHasNoCompound && isTargetMcuContainingCubeContext;

		Mcu lMcu = MxSystem.getMxMcu();

		String lDie = lMcu.getDie();
		boolean isPantherAuthorizedCpn = false;
		// Panther authorization works like this. A null die gives false. Any die other than DIE503
		// or DIE505 gives true. For those two dies the constraints loader decides from the MCU
		// package, and the answer is false when there is no loader.
		if (lDie != null) {
			isPantherAuthorizedCpn = (!lDie.equals("DIE503") && !lDie.equals("DIE505"));
			if (!isPantherAuthorizedCpn) {
				/* Check if target MCU is a member of Panther family */
				Mp2PinToPinComptabilityConstraintsLoader lMp2PinToPinComptabilityConstraintsLoader = lMcu
						.getMp2PinToPinComptabilityConstraintsLoader();
				/* get Mcu package */
				String targetMcuPackage = lMcu.getPackage();
				if (lMp2PinToPinComptabilityConstraintsLoader != null) {
					isPantherAuthorizedCpn = lMp2PinToPinComptabilityConstraintsLoader
							.isPantherAuthorizedCpn(targetMcuPackage);
				}
			}
		}
		// Without the separate menu, the pin to pin item follows the import conditions. With it,
		// the item is enabled and shown only for an authorized CPN. In both branches the Import
		// menu item also needs that authorization.
		if (!mPinToPinCompatibilitySeparateMenu) {
			m_clImportProjectMenu.setEnabled(enableImportMenus && isPantherAuthorizedCpn);
			m_clPinToPinCompatibilityOption.setEnabled(enableImportMenus);
		} else {
			m_clImportProjectMenu.setEnabled(enableImportMenus && isPantherAuthorizedCpn);
			m_clPinToPinCompatibilityOption.setEnabled(isPantherAuthorizedCpn);
			m_clPinToPinCompatibilityOption.setVisible(isPantherAuthorizedCpn);
		}
		// The toolbar button skips the Panther check, so it can be enabled while the Import menu
		// item is not.
		m_clImportProjectButton.setEnabled(isImportAllowed && isTargetMcuHasNoCompound && isTargetMcuContainingCubeContext);
	}

	/**
	 * This method update the import menus and button after a pin to pin compatibility request
	 *
	 */
	private void pinToPinCompatibility(boolean bState) {
		// --- Import and pin to pin check enable/disable ---

		boolean isImportAllowed = bState && m_clMainFileManager.getCurrentFileName().equals("Untitled")
				&& !parentPanel.isModified()
				&& MxSystem.getMxMcu().getMappedPins().isEmpty();
		boolean isTargetMcuHasNoCompound = !MxSystem.getMxMcu().hasCompounds();
		boolean isTargetMcuContainingCubeContext = MxSystem.getMxMcu().isContainingCubeContext();

		// After a pin to pin request, the separate option stays usable and Import is switched off.
		// The button is recomputed without the Panther check.
		if (mPinToPinCompatibilitySeparateMenu) {
			m_clPinToPinCompatibilityOption.setEnabled(true);
			m_clImportProjectMenu.setEnabled(false);
		}
		m_clImportProjectButton.setEnabled(isImportAllowed && isTargetMcuHasNoCompound && isTargetMcuContainingCubeContext);
	}

	/**
	 * This method update the Toolbar when started project
	 *
	 */
	private void updateToolbarSettings(boolean bState) {
		// --- Toolbar enable/disable ---
		m_clSaveProjectButton.setEnabled(bState);
		m_clSaveProjectAsButton.setEnabled(bState);
	}

	/**
	 * This class is called for the new Project on File menu
	 *
	 */
	private final ActionListener clNewProjectListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent clActionEvent) {
			log.debug("New Project from File menu");
			m_clMainFileManager.userNewConfig("New Project", null);
			updateImportSettings(m_bCurrentState);
			// update the pantherPlugin flag about the outgoing cpn change here
			m_clMainFileManager.resetPinoutCompatibleOutput();
		}
	};

	/**
	 * This class is called for the Load Project on File menu
	 *
	 */
	private final ActionListener clLoadProjectListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent clActionEvent) {
			m_clMainFileManager.userChoiceAndLoadConfig();
			// update the pantherPlugin test checking if the outgoing CPN was changed by
			// user or not
			updateImportSettings(m_bCurrentState);
			m_clMainFileManager.resetPinoutCompatibleOutput();
		}
	};

	/**
	 * This class is called for the Import Project on File menu
	 *
	 */
	private final ActionListener clImportProjectListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent clActionEvent) {
			// Mode 2 clears the static flag. Nothing in this class sets it back to true, so every
			// later Import takes the die-based branch below.
			if (McuFinderGlobals.getMode() == 2) {
				mPinToPinCompatibilitySeparateMenu = false;
			}
			if (!mPinToPinCompatibilitySeparateMenu) {
				Mcu lMcu = MxSystem.getMxMcu();
				String lMcuDie = lMcu.getDie();
				// An MCU without a die takes the default branch.
				switch (lMcuDie == null ? "" : lMcuDie) {
				case "DIE503":
				case "DIE505":
					// The MCU's pin to pin request flag is raised before the dialog and the
					// enablement refresh, and lowered only after both have run.
					lMcu.setPinToPinCompatibilityRequest(true);
					m_clMainFileManager.userChoicePinToPinCompatibility();
					pinToPinCompatibility(m_bCurrentState);
					lMcu.setPinToPinCompatibilityRequest(false);
					break;
				default:
					m_clMainFileManager.userChoiceAndImportConfig();
					break;
				}
				updateImportSettings(m_bCurrentState);
			} else {
				m_clMainFileManager.userChoiceAndImportConfig();
				updateImportSettings(m_bCurrentState);
			}
		}
	};

	/**
	 * This class is called for the Pin to pin compatibility option on File menu
	 *
	 */
	private final ActionListener clPinToPinCompatibilityOption = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent clActionEvent) {
			Mcu lMcu = MxSystem.getMxMcu();
			lMcu.setPinToPinCompatibilityRequest(true);
			m_clMainFileManager.userChoicePinToPinCompatibility();
			pinToPinCompatibility(m_bCurrentState);
			lMcu.setPinToPinCompatibilityRequest(false);
		}
	};

	/**
	 * Compare current project with a IOC file listener
	 *
	 */
	private final ActionListener clCompareProjectListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent clActionEvent) {
			m_clMainFileManager.userChoiceAndIocCompare();
		}
	};

	/**
	 * This class is called for the Save Project on File menu
	 *
	 */
	private final ActionListener clSaveProjectListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent e) {
			// Firing "UserSave" update the CodeGenerationPanel
			MxSystem.MxFirePropertyChange("UserSave", null, null);

			// Task 27 of the Project Manager must return a Boolean. When it is true, the
			// first-save flag is forced before saving.
			PluginView clProjectManager = PluginManage.getPlugin("Project Manager");
			if ((boolean) clProjectManager.getSpecificTask(27, null)) {
				m_clMainFileManager.setFirstSaveNeeded(true);
			}
			m_clMainFileManager.userSaveConfig();
		}
	};

	/**
	 * This class is called for the Save As Project on File menu
	 *
	 */
	private final ActionListener clSaveProjectAsListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent e) {
			MxSystem.MxFirePropertyChange("EventGuiUserSaveAs", null, null);

			m_clMainFileManager.userSaveConfigAs();
		}
	};

	/**
	 * This class is called for the Close Project on File menu
	 *
	 */
	private final ActionListener clCloseProjectListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent e) {
			m_clMainFileManager.userCloseConfig();
		}
	};

	/**
	 * Report Listener.
	 *
	 */
	private final ActionListener clReportListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent e) {

			// The analytics plugin is optional. When present, it is told about the report before
			// generation starts.
			PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");

			if (analytics != null) {
				analytics.getSpecificTask(0, "generateReport");
			}

			// The wait cursor is shown on the File menu around startGenerateReport and reset to
			// the default afterwards.
			m_clFileMenu.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			m_clMainProjectManager.verifyFamily();
			m_clMainProjectManager.startGenerateReport();
			m_clFileMenu.setCursor(Cursor.getDefaultCursor());
		}
	};

	/**
	 * This class is called for the Exit Software on File menu
	 *
	 */
	private final ActionListener clExitSoftwareListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent clActionEvent) {
			m_clMainFileManager.userExit();
		}
	};

	/**
	 * Starts MicroXplorer, then registers a FileManager Plugin instance as debug plugin view.
	 *
	 * @param args
	 */
	static public void main(String[] args) {
		FileManagerView clObject = null;
		// The application starts first. The plugin is then built through its no-arg constructor
		// and registered as a debug view.
		MicroXplorer.main(args);

		try {
			clObject = FileManagerView.class.getDeclaredConstructor().newInstance();
		} catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException ex) {
			// A failed construction is logged and nothing is registered. Exceptions thrown by the
			// constructor arrive wrapped in InvocationTargetException.
			log.fatal("Exception caught", ex);
		}
		if (clObject != null) {
			PluginManage.addDebugPluginView(clObject);
		}
	}

	public MainProjectManager getM_clMainProjectManager() {
		return m_clMainProjectManager;
	}

	public MainFileManager getM_clMainFileManager() {
		return m_clMainFileManager;
	}
}
