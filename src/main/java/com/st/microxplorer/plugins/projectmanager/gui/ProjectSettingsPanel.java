package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The project settings, as a panel of the Project Manager view: one tab per group of settings.
 * The tabs show the settings of the current project and follow its changes (new, load, close);
 * what is edited in them reaches the settings when they are saved. The boot path tab is shown
 * when the project's MCU has a boot path.
 */
public class ProjectSettingsPanel extends JPanel implements GuiConstants {
	static final Logger log = LogManager.getLogger(ProjectSettingsPanel.class.getName());

	private final ProjectSettings m_clProjectSettings;
	private final PluginView m_clUpdater;
	private final boolean m_bInDialog;
	private final JTabbedPane m_clTabPanel = new JTabbedPane();
	private final ProjectChoiceTab m_clProjectChoiceDisplay;
	private final CodeGeneratorChoiceTab m_clCodeGenChoiceDisplay;
	private final CodeGenSortingTab m_clCodeGenSortingDisplay;
	private BootPathSettingsTab m_clBootPathSettingsTabDisplay;
	private Mcu m_clBootPathMcu;

	public ProjectSettingsPanel(Frame clFrame, ProjectSettings settings, PluginView updater) throws Exception {
		this(clFrame, settings, updater, false);
	}

	/**
	 * In a dialog, the code generator tab opens its template settings as a dialog; no boot path
	 * tab; the entries are taken on the dialog's Ok only.
	 */
	ProjectSettingsPanel(Frame clFrame, ProjectSettings settings, PluginView updater, boolean bInDialog) throws Exception {
		super(new BorderLayout());
		m_clProjectSettings = settings;
		m_clUpdater = updater;
		m_bInDialog = bInDialog;
		m_clProjectChoiceDisplay = new ProjectChoiceTab(settings);
		m_clCodeGenChoiceDisplay = new CodeGeneratorChoiceTab(settings, bInDialog);
		m_clCodeGenSortingDisplay = new CodeGenSortingTab(settings);
		m_clTabPanel.addTab(TabName_ProjectCte, m_clProjectChoiceDisplay);
		m_clTabPanel.addTab(TabName_CodeGenCte, m_clCodeGenChoiceDisplay);
		m_clTabPanel.addTab(TabName_CodeGenSrtingCte, m_clCodeGenSortingDisplay);
		add(m_clTabPanel, BorderLayout.CENTER);
		MxSystem.getMxSystem().addPropertyChangeListener(this::projectChange);
		UpdateDialog(false, true);
	}

	/** The tabs follow the project: a new or loaded one, or none; a user's save takes the view's entries. */
	private void projectChange(PropertyChangeEvent clEvent) {
		try {
			switch (clEvent.getPropertyName()) {
			case "EventMxSystemChangeProject":
			case "EventMxSystemCloseProject":
				UpdateDialog(false, true);
				break;
			case "RefrechProjectChoiceTab":
				m_clProjectChoiceDisplay.updateSettings(true);
				break;
			case "UserSave":
				if (!m_bInDialog) {
					save(false, false);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			log.error("Project settings not shown", e);
		}
	}

	/**
	 * Shows the current settings in every tab. bFromCommand is true when a typed command has just
	 * changed a setting; otherwise the panel follows a project change.
	 */
	public void UpdateDialog(boolean bFromCommand, boolean bRefresh) throws Exception {
		boolean bLoaded = MxSystem.getMxSystem().isConfigLoaded();
		m_clTabPanel.setVisible(bLoaded);
		m_clProjectChoiceDisplay.updateSettings(bFromCommand);
		m_clCodeGenChoiceDisplay.updateSettings(bRefresh);
		m_clCodeGenSortingDisplay.updateSettings();
		if (m_clBootPathMcu != MxSystem.getMxMcu()) {
			m_clBootPathMcu = MxSystem.getMxMcu();
			if (m_clBootPathSettingsTabDisplay != null) {
				MxSystem.getMxSystem().removePropertyChangeListener(m_clBootPathSettingsTabDisplay);
				m_clTabPanel.remove(m_clBootPathSettingsTabDisplay);
				m_clBootPathSettingsTabDisplay = null;
			}
			if (bLoaded && !m_bInDialog && m_clBootPathMcu.getBootPathAvailable()) {
				// The tab's first build deactivates the boot path; a loaded project's one is kept for it to restore.
				boolean bBootPathActivated = m_clProjectSettings.isBootPathActivated();
				m_clBootPathSettingsTabDisplay = new BootPathSettingsTab(m_clProjectSettings, m_clProjectChoiceDisplay,
						m_clUpdater, m_clTabPanel);
				m_clProjectSettings.setBootPathActivated(bBootPathActivated);
				m_clTabPanel.addTab(TabName_BootPathStringCte, m_clBootPathSettingsTabDisplay);
			}
		}
		// The boot path tab rebuilds itself for a project not loaded: it follows project changes only.
		if (m_clBootPathSettingsTabDisplay != null && !bFromCommand) {
			m_clBootPathSettingsTabDisplay.updateSettings(bRefresh);
		}
		revalidate();
		repaint();
	}

	/**
	 * Takes what the tabs show into the settings. With bCheck, a wrong project name or location is
	 * reported and nothing is taken.
	 *
	 * @return false when the check failed
	 */
	public boolean save(boolean bSaveAs, boolean bCheck) {
		if (!m_clProjectChoiceDisplay.save(bSaveAs, bCheck)) {
			return false;
		}
		m_clCodeGenChoiceDisplay.save();
		m_clCodeGenSortingDisplay.save();
		return true;
	}

	/**
	 * Brings the panel to the front at its Project tab.
	 */
	public void showDialog(boolean bSaveAs) {
		m_clTabPanel.setSelectedComponent(m_clProjectChoiceDisplay);
		JTabbedPane clViews = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, this);
		if (clViews != null) {
			Component clView = this;
			while (clView.getParent() != clViews) {
				clView = clView.getParent();
			}
			clViews.setSelectedComponent(clView);
		}
	}

	/** Tells the listeners (the main panel, the boot path tab) that the user changed a setting. */
	static void fireSettingsChange() {
		MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
	}

	public ProjectChoiceTab getProjectChoiceDisplay() {
		return m_clProjectChoiceDisplay;
	}

	public CodeGeneratorChoiceTab getCodeGenChoiceDisplay() {
		return m_clCodeGenChoiceDisplay;
	}

	public CodeGenSortingTab getCodeGenSortingDisplay() {
		return m_clCodeGenSortingDisplay;
	}

	public BootPathSettingsTab getBootPathSettingsTabDisplay() {
		return m_clBootPathSettingsTabDisplay;
	}
}
