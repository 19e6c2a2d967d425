package com.st.microxplorer.plugins.projectmanager;

import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.engine.MainProjectManager;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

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

	private final MainProjectManager m_clMainProjectManager;
	private final JPanel m_clPanel = new JPanel(new BorderLayout());

	/**
	 * Create the Project Manager Plugin with its settings panel.
	 */
	public ProjectManagerView() throws Exception {
		m_clMainProjectManager = new MainProjectManager();
		m_clMainProjectManager.showProjectSettingPanel();

		JButton clGenerateButton = new JButton(Button_GenerateCodeCte);
		clGenerateButton.addActionListener(e -> generateCode());
		JPanel clButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		clButtonPanel.add(clGenerateButton);
		m_clPanel.add(m_clMainProjectManager.getProjectSettingsPanel(), BorderLayout.CENTER);
		m_clPanel.add(clButtonPanel, BorderLayout.SOUTH);
		MxSystem.getMxSystem().addPropertyChangeListener(this);
	}

	private void generateCode() {
		try {
			m_clMainProjectManager.verifyFamily();
			m_clMainProjectManager.startGenerateCode();
		} catch (Exception ex) {
			log.error("Code generation failed", ex);
		}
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
		m_clMainProjectManager.saveConfig(sPath);
	}

	@Override
	public void loadConfig(String sPath) throws Exception {
		m_clMainProjectManager.loadConfig(sPath);
	}

	@Override
	public boolean generateTextReport(PrintWriter out) {
		return m_clMainProjectManager.generateTextReport(out);
	}

	/**
	 * The tasks the File Manager asks: 25 sets the project name and folder from a map with "Name"
	 * and "Path"; 26 gives the name, 28 the location; 27 tells whether the settings name a
	 * project not saved there yet; 29 takes the panel's entries into the settings; 30 sets the
	 * save-as flag; 31 checks the versions of the project file about to be loaded (true: load it).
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
			return clSettings.getProjectName();
		case 27:
			return clSettings.isProjectComplete() && !clSettings.isM_bSaveProjectDone();
		case 28:
			return clSettings.getProjectLocation();
		case 29:
			m_clMainProjectManager.getProjectSettingsPanel().getProjectChoiceDisplay().save(false, false);
			return null;
		case 30:
			clSettings.setSaveAsAction((Boolean) clParamTask);
			return null;
		case 31:
			return m_clMainProjectManager.getLoadedFileDbVersion((String) clParamTask);
		default:
			return null;
		}
	}

	/**
	 * A closed or new project starts with the settings of no project.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent clEvent) {
		String sName = clEvent.getPropertyName();
		if (sName.equals("EventMxSystemCloseProject") || sName.equals("EventMxSystemStartNewProject")) {
			m_clMainProjectManager.resetConfig();
		}
	}
}
