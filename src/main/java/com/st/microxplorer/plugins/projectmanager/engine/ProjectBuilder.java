package com.st.microxplorer.plugins.projectmanager.engine;

import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.model.ToolchainGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates the project: the sources and the toolchain's project files.
 */
public class ProjectBuilder implements EngineConstants {
	private final ProjectSettings m_clProjectSettings;
	private boolean m_bStatus = false;
	private boolean m_bGeneratingCode = false;
	private ToolchainGenerator m_clToolchainGenerator = null;
	private final List<String> m_sExternalToolHeaderFolderNameList = new ArrayList<String>();
	private final List<String> m_sExternalToolGroupList = new ArrayList<String>();
	private final List<String> m_sExternalToolSourceFileNameList = new ArrayList<String>();

	public ProjectBuilder(ProjectSettings settings) {
		m_clProjectSettings = settings;
	}

	public boolean getStatus() {
		return m_bStatus;
	}

	public boolean isGeneratingCode() {
		return m_bGeneratingCode;
	}

	public void createProject(PluginView updater, boolean bGenProject) throws Exception {
	}

	public void createOldProject() {
	}

	public Boolean setGenerationProgress(String sIpName) {
		return m_bGeneratingCode;
	}

	public ToolchainGenerator getToolchainGenerator() {
		return m_clToolchainGenerator;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void addtM_sExternalToolHeaderFolderNameList(List list) {
		m_sExternalToolHeaderFolderNameList.addAll(list);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void addM_sExternalToolGroupList(List list) {
		m_sExternalToolGroupList.addAll(list);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void addM_sExternalToolSourceFileNameList(List list) {
		m_sExternalToolSourceFileNameList.addAll(list);
	}
}
