package com.st.microxplorer.plugins.projectmanager.engine;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.model.ToolchainGenerator;

import convertor.Convertor;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.io.FileUtils;

import stm32Families.Families;

/**
 * Generates the project: the sources (through the code generator; in "Core" unless the
 * application structure is "Basic"), then for each context of the MCU ("default" on a
 * single-context MCU) a ProjectConfig whose lists give the project file of the selected
 * toolchain, with the firmware files copied or referenced as the library copy type says.
 */
public class ProjectBuilder implements EngineConstants {
	private static final FileFilter LIBRARY_FILES = clFile -> clFile.isFile()
			&& clFile.getName().matches(".*\\.(h|hpp|c|cpp|a|lib|s|icf)");
	private static final FileFilter FOLDERS = File::isDirectory;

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

	/** True when the last generation wrote the project. */
	public boolean getStatus() {
		return m_bStatus;
	}

	public boolean isGeneratingCode() {
		return m_bGeneratingCode;
	}

	/**
	 * Generates the sources under the project path and, with bGenProject, the project files of
	 * the toolchain from the firmware package of the settings.
	 *
	 * @param updater the Updater plugin, which names the firmware repository
	 */
	public void createProject(PluginView updater, boolean bGenProject) throws Exception {
		m_bGeneratingCode = true;
		m_bStatus = false;
		try {
			if (updater != null && updater.getSpecificTask(3, null) instanceof String) {
				CodeGenerator.setRepositoryFolder((String) updater.getSpecificTask(3, null));
			}
			String sProjectPath = new File(m_clProjectSettings.getProjectPath()).getAbsolutePath();
			String sFwRoot = m_clProjectSettings.getFWLocation();
			String sCoreFolder = m_clProjectSettings.getM_mainLocation().equals("Basic") ? "" : "Core";
			if (!CodeGenerator.generateCode(sProjectPath, sCoreFolder, bGenProject ? sFwRoot : null,
					m_clProjectSettings.isCoupleFilesByIp(), this::setGenerationProgress)) {
				return;
			}
			if (bGenProject) {
				m_clToolchainGenerator = new ToolchainGenerator(m_clProjectSettings);
				Mcu clMcu = MxSystem.getMxMcu();
				List<Context> clContexts = clMcu.getContexts();
				List<String> clCores = clMcu.getCores();
				boolean bMultiContext = clContexts.size() > 1;
				for (int i = 0; i < clContexts.size(); i++) {
					Context clContext = clContexts.get(i);
					String sCore = clCores.size() == clContexts.size() ? clCores.get(i) : clMcu.getCore();
					String sName = clCores.size() > 1 ? sCore : bMultiContext ? clContext.getName() : "default";
					ProjectConfig clConfig = new ProjectConfig(sName, clContext.getName(), clContext.isSecure(),
							clMcu.getTrustZoneEnable(), sCore);
					clConfig.setContextShortName(clContext.getShortName());
					clConfig.setHeapSize(m_clProjectSettings.getHeapSizePerContext().getOrDefault(clContext.getShortName(),
							m_clProjectSettings.getHeapSize()));
					clConfig.setStackSize(m_clProjectSettings.getStackSizePerContext()
							.getOrDefault(clContext.getShortName(), m_clProjectSettings.getStackSize()));
					generateConfig(clConfig, sProjectPath, sFwRoot, bMultiContext ? clContext.getShortName() : "");
				}
			}
			m_bStatus = true;
		} finally {
			m_bGeneratingCode = false;
		}
	}

	/**
	 * Computes the configuration's files, paths, defines, linker file and memory regions, puts the
	 * firmware files in the project as the library copy type says, and writes the project file.
	 */
	private void generateConfig(ProjectConfig clConfig, String sProjectPath, String sFwRoot, String sContextFolder)
			throws Exception {
		Convertor clConvertor = new Convertor();
		File clFolder = m_clToolchainGenerator.getProjectFolder(sProjectPath, sContextFolder);
		String sRelativePath = relativePath(clFolder, sProjectPath);
		int iIdeIndex = m_clToolchainGenerator.getIdeIndex();

		clConfig.searchNeededFiles(sFwRoot, LIBRARY_FILES, FOLDERS, LIBRARY_FILES);
		clConfig.searchToolChainFiles();
		String sStartup = clConfig.GetStartupFile(m_clProjectSettings, clConvertor);
		if (!sStartup.isEmpty()) {
			sStartup = sStartup.substring(m_clProjectSettings.getM_sCustomerFirmwarePackage().length() + fileSeparator.length())
					.replace(fileSeparator, "/");
		}
		String sFwRelativePath = sRelativePath;
		if (m_clProjectSettings.getLibraryCopyType() == 2) {
			sFwRelativePath = relativePath(clFolder, sFwRoot);
		} else {
			copyLibraryFiles(clConfig, sStartup, sFwRoot, sProjectPath);
		}

		clConfig.setMxSourceFilesNameList(sProjectPath, sRelativePath);
		clConfig.setMxIncludePath(sProjectPath, sRelativePath);
		clConfig.setHalIncludePath(m_clProjectSettings, sFwRelativePath, iIdeIndex);
		clConfig.setHalSourceFilesNameList(sRelativePath, m_clProjectSettings, sFwRelativePath,
				sStartup.isEmpty() ? "" : sFwRelativePath + sStartup);
		clConfig.setDefines(Families.getDefaultDefines(MxSystem.getMxMcu().getName(), clConvertor.getDeviceDataBase()),
				m_clProjectSettings);
		clConfig.GetBootMode();
		List<String> clLinkerFiles = clConfig.GetLinkerFile(m_clProjectSettings, clConvertor);
		List<String> clMemories = clConfig.GetMemoryList(m_clProjectSettings, clConvertor, clConfig.getContext());
		if (!m_sExternalToolHeaderFolderNameList.isEmpty() || !m_sExternalToolSourceFileNameList.isEmpty()) {
			clConfig.addExternalHeaderFolderNameList(m_sExternalToolHeaderFolderNameList);
			clConfig.setExternalLibFiles(
					m_sExternalToolGroupList.isEmpty() ? "Application/User" : String.join("/", m_sExternalToolGroupList),
					new ArrayList<String>(m_sExternalToolSourceFileNameList), m_sExternalToolHeaderFolderNameList,
					m_clProjectSettings, iIdeIndex, clFolder.getPath());
		}
		m_clToolchainGenerator.generate(clConfig, clFolder, clLinkerFiles, clMemories);
	}

	/**
	 * Copies the needed firmware files and the startup file into the project, at the same place
	 * relative to it as in the firmware; copy type 0 copies every file of their folders.
	 */
	private void copyLibraryFiles(ProjectConfig clConfig, String sStartup, String sFwRoot, String sProjectPath)
			throws IOException {
		List<String> clNeeded = new ArrayList<String>(clConfig.getNeededFileNameList());
		if (!sStartup.isEmpty()) {
			clNeeded.add(sStartup);
		}
		Set<File> clFiles = new LinkedHashSet<File>();
		for (String sNeeded : clNeeded) {
			File clFile = new File(sFwRoot, sNeeded);
			File[] clFolderFiles = clFile.getParentFile().listFiles(File::isFile);
			if (m_clProjectSettings.getLibraryCopyType() == 0 && clFolderFiles != null) {
				clFiles.addAll(List.of(clFolderFiles));
			} else if (clFile.isFile()) {
				clFiles.add(clFile);
			}
		}
		Path clFwRoot = Path.of(sFwRoot).toAbsolutePath().normalize();
		for (File clFile : clFiles) {
			FileUtils.copyFile(clFile, Path.of(sProjectPath)
					.resolve(clFwRoot.relativize(clFile.toPath().toAbsolutePath().normalize())).toFile());
		}
	}

	/** The path from the folder to the target, ending with "/" ("" for the folder itself). */
	private static String relativePath(File clFrom, String sTo) {
		Path clBase = clFrom.toPath().toAbsolutePath().normalize();
		Path clTarget = Path.of(sTo).toAbsolutePath().normalize();
		if (!Objects.equals(clBase.getRoot(), clTarget.getRoot())) {
			return clTarget.toString().replace(File.separatorChar, '/') + "/";
		}
		String sPath = clBase.relativize(clTarget).toString().replace(File.separatorChar, '/');
		return sPath.isEmpty() ? "" : sPath + "/";
	}

	/** Generates the sources only (families without a HAL project). */
	public void createOldProject() throws Exception {
		createProject(null, false);
	}

	/**
	 * The code generator tells each IP it generates.
	 *
	 * @return true to go on with the generation
	 */
	public Boolean setGenerationProgress(String sIpName) {
		return m_bGeneratingCode;
	}

	/** The generator of the last project written, or null. */
	public ToolchainGenerator getToolchainGenerator() {
		return m_clToolchainGenerator;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void addM_sExternalToolHeaderFolderNameList(List list) {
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
