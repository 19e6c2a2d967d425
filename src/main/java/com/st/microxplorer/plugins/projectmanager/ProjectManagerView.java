package com.st.microxplorer.plugins.projectmanager;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.MainProjectManager;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class manages the "Project Manager" Plugin: the project settings panel and the code
 * generation of the current project.
 */
public class ProjectManagerView extends PluginView implements PropertyChangeListener {

	static final Logger log = LogManager.getLogger(ProjectManagerView.class.getName());

	private static final String ViewNameCte = "Project Manager";
	private static final String Button_GenerateCodeCte = "GENERATE CODE";
	private static final String Menu_ProjectCte = "Project";
	private static final String Menu_ProjectSettingsCte = "Project Settings…";
	/** The Project menu follows the File menu. */
	private static final int ProjectMenuPositionCte = 1;

	private final MainProjectManager m_clMainProjectManager;
	private final JPanel m_clPanel = new JPanel(new BorderLayout());
	private final JButton m_clGenerateButton = new JButton(Button_GenerateCodeCte);
	private final JMenuItem m_clProjectSettingsMenu = new JMenuItem(Menu_ProjectSettingsCte);
	/** The project file the version check let through, and what the check decided for its load. */
	private String m_sCheckedFile = null;
	private boolean m_bCheckedImport = false;
	private boolean m_bCheckedMigrate = false;
	private String m_sCheckedFwForBootPath = "";
	/** The user agreed that the next save replaces all of its project folder (task 33). */
	private boolean m_bOverwriteConfirmed = false;

	/**
	 * Create the Project Manager Plugin with its settings panel.
	 */
	public ProjectManagerView() throws Exception {
		m_clMainProjectManager = new MainProjectManager();
		m_clMainProjectManager.showProjectSettingPanel();

		m_clGenerateButton.addActionListener(e -> generateCode());
		m_clGenerateButton.setEnabled(MxSystem.getMxSystem().isConfigLoaded());
		m_clProjectSettingsMenu.addActionListener(e -> showProjectSettings());
		m_clProjectSettingsMenu.setEnabled(MxSystem.getMxSystem().isConfigLoaded());
		JPanel clButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		clButtonPanel.add(m_clGenerateButton);
		m_clPanel.add(m_clMainProjectManager.getProjectSettingsPanel(), BorderLayout.CENTER);
		m_clPanel.add(clButtonPanel, BorderLayout.SOUTH);
		MxSystem.getMxSystem().addPropertyChangeListener(this);
	}

	/**
	 * Takes the panel's entries into the settings (a wrong project name or location is reported),
	 * then generates the code.
	 */
	private void generateCode() {
		if (!m_clMainProjectManager.getProjectSettingsPanel().save(false, true)) {
			return;
		}
		try {
			m_clMainProjectManager.verifyFamily();
			m_clMainProjectManager.startGenerateCode();
		} catch (Exception ex) {
			log.error("Code generation failed", ex);
		}
	}

	/** Opens the project settings dialog. */
	private void showProjectSettings() {
		try {
			m_clMainProjectManager.showProjectSetting();
		} catch (Exception ex) {
			log.error("Project settings not shown", ex);
		}
	}

	/** The Project menu, with its Project Settings item. */
	@Override
	public void addToMenuBar(IPluginMenuBar clMainMenu) {
		JMenu clProjectMenu = new JMenu(Menu_ProjectCte);
		clProjectMenu.add(m_clProjectSettingsMenu);
		clMainMenu.addCustomMenu(clProjectMenu, ProjectMenuPositionCte);
	}

	public MainProjectManager getM_clMainProjectManager() {
		return m_clMainProjectManager;
	}

	@Override
	public String getName() {
		return ViewNameCte;
	}

	@Override
	public Component getUI() {
		return m_clPanel;
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public void saveConfig(String sPath) {
		if (m_bOverwriteConfirmed) {
			m_bOverwriteConfirmed = false;
			try {
				FileUtils.cleanDirectory(new File(sPath).getAbsoluteFile().getParentFile());
			} catch (IOException | IllegalArgumentException ex) {
				log.error("The project folder of " + sPath + " is not emptied", ex);
			}
		}
		m_clMainProjectManager.saveConfig(sPath);
	}

	/**
	 * The load of the project file that the version check let through takes up the check's
	 * decision again: the close of the previous project has reset the settings since.
	 */
	@Override
	public void loadConfig(String sPath) throws Exception {
		if (sPath != null && sPath.equals(m_sCheckedFile)) {
			ProjectSettings clSettings = m_clMainProjectManager.getProjectSettings();
			clSettings.setLoadImportProject(m_bCheckedImport, PluginManage.getPlugin("Updater"));
			clSettings.setIsMigrateLoad(m_bCheckedMigrate);
			clSettings.setCubeFwVersionNeededForBootPath(m_sCheckedFwForBootPath);
		}
		m_sCheckedFile = null;
		m_clMainProjectManager.loadConfig(sPath);
	}

	/**
	 * The version check of a project file before its load. The check sets the file's family and
	 * part number on the current MCU to find the package it may migrate to: the current project
	 * gets its own back.
	 */
	private boolean checkVersions(String sPath) {
		Mcu clMcu = MxSystem.getMxMcu();
		String sFamily = clMcu.getFamily();
		String sCPN = clMcu.getCPN();
		boolean bOk = m_clMainProjectManager.getLoadedFileDbVersion(sPath);
		clMcu.setMcuFamily(sFamily);
		clMcu.setCPN(sCPN);
		ProjectSettings clSettings = m_clMainProjectManager.getProjectSettings();
		m_sCheckedFile = bOk ? sPath : null;
		m_bCheckedImport = clSettings.isLoadImportProject();
		m_bCheckedMigrate = clSettings.isIsMigrateLoad();
		m_sCheckedFwForBootPath = clSettings.getCubeFwVersionNeededForBootPath();
		return bOk;
	}

	@Override
	public boolean generateTextReport(PrintWriter out) {
		return m_clMainProjectManager.generateTextReport(out);
	}

	/**
	 * The tasks the File Manager asks: 25 sets the project name and folder from a map with "Name"
	 * and "Path"; 26 gives the name, 28 the location; 27 tells whether the settings name a
	 * complete project whose name or location is not the one of the File Manager's current file
	 * (its name, and the parent of its folder, as a load gives them), so a save goes to the
	 * settings' place; 29 takes the panel's entries into the settings; 30 sets the save-as flag.
	 * 31 checks the versions of the project file about to be loaded (true: load it).
	 * 33 follows the user's yes to overwrite an existing project, whose folder's files "will be
	 * deleted": the save that follows empties the folder of the project file first. Task 26 opens
	 * each save-as decision, so a yes that no save followed is forgotten.
	 */
	@Override
	public Object getSpecificTask(int iTypeTask, Object clParamTask) {
		ProjectSettings clSettings = m_clMainProjectManager.getProjectSettings();
		switch (iTypeTask) {
		case 25:
			@SuppressWarnings("unchecked")
			Map<String, String> clNameAndPath = (Map<String, String>) clParamTask;
			clSettings.setProjectName(clNameAndPath.get("Name"));
			clSettings.setProjectPath(clNameAndPath.get("Path"));
			return null;
		case 26:
			m_bOverwriteConfirmed = false;
			return clSettings.getProjectName();
		case 27:
			File clCurrentFile = new File((String) PluginManage.getPlugin("File Manager").getSpecificTask(10, null));
			return clSettings.isProjectComplete() && !(clCurrentFile.getName().equals(clSettings.getProjectFileName())
					&& Path.of(clSettings.getProjectLocation()).toAbsolutePath().normalize()
							.equals(Path.of(ProjectSettings.locationOf(clCurrentFile)).normalize()));
		case 28:
			return clSettings.getProjectLocation();
		case 29:
			m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().save(false, false);
			return null;
		case 30:
			clSettings.setSaveAsAction((Boolean) clParamTask);
			return null;
		case 31:
			return checkVersions((String) clParamTask);
		case 33:
			m_bOverwriteConfirmed = true;
			return null;
		default:
			return null;
		}
	}

	/**
	 * A closed or new project starts with the settings of no project; the family of a new or
	 * loaded project's MCU tells how its code is generated. Code is generated and the settings
	 * dialog opened only for an open project.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent clEvent) {
		String sName = clEvent.getPropertyName();
		if (sName.equals("EventMxSystemCloseProject") || sName.equals("EventMxSystemStartNewProject")) {
			m_clMainProjectManager.resetConfig();
		} else if (sName.equals("EventMxSystemChangeProject")) {
			m_clMainProjectManager.verifyFamily();
		}
		m_clGenerateButton.setEnabled(MxSystem.getMxSystem().isConfigLoaded());
		m_clProjectSettingsMenu.setEnabled(MxSystem.getMxSystem().isConfigLoaded());
	}
}
