package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.bootpath.BootPathService;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.security.BootPathManager;
import com.st.microxplorer.plugins.projectmanager.security.Factory;
import com.st.microxplorer.plugins.projectmanager.security.OEMiRoTBootMatcher;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IAppRegsForMmtTBuilder;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.util.MXGuiUtils;
import com.st.microxplorer.util.SemaphoreTrue;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Boot path settings panel: applies a selected boot path, validates the ROT folder and
 * OEMiRoT_Boot binary, and refreshes the related UI.
 */
public class BootPathSettingsTab extends JPanel
		implements GuiConstants, ActionListener, PluginViewConstants, PropertyChangeListener  {

	/** project settings */
	private ProjectSettings m_clProjectSettings;
	/** Boot Path Manager */
	private BootPathManager m_clBootPathManager;
	/** Panel Boot Path Info */
	private javax.swing.JPanel Panel_BootPathInfo;
	/** Reference Path */
	private javax.swing.JLabel m_clReferencePathLabel;
	/** Use default location CheckBox */
	private javax.swing.JCheckBox m_clLocationCheckBox;
	/** Debug Authentication check box */
	private javax.swing.JCheckBox m_clDebugAuthCheckBox;
	/** Selected custom used to build boot path */
	private RotFileReader.Custom mSelectedCustom = null;
	/** Start Address for AppliRegion text Field */
	private javax.swing.JTextField m_clStartAddr_TextF;
	/** End Address for AppliRegion text Field */
	private javax.swing.JTextField m_clEndAddr_TextF;
	/** Project Folder */
	private String m_sProjectFolder;
	/** Boot Path Type currently applied */
	private IBootPathService.BootPathType sBootPathType = IBootPathService.BootPathType.LEGACY;
	/** Boot Path Settings Tab Panel */
	private javax.swing.JTabbedPane m_clTabPanel;
	/** Boot Path Settings Map */
	private LinkedHashMap<String, String> bootPathSettings = new LinkedHashMap<String, String>();
	/** value of old boot path setting */
	private IBootPathService.BootPathType m_oldBootPathType;
	/** value of new boot path setting */
	private IBootPathService.BootPathType m_bootPathType;
	/** path of the selected rot folder */
	private String sRotFolder;
	/** path of project boot path folder */
	private	String projectBootPathFolder;
	/** Log. */
	private static final Logger LOG = LogManager.getLogger(BootPathSettingsTab.class.getName());
	/** Relative path of the folder holding map.properties */
	private String sMapPropertiesRelativePath = "";
	/** Absolute path to map.properties file */
	private String sMapPropertiesAbsolutePath = "";
	/**
	 * This keeps the ROT boot folder even when sMapPropertiesAbsolutePath is emptied because
	 * map.properties is missing.
	 */
	private String sOriginalMapPropertiesAbsolutePath = "";
	/** This boolean indicates if the map.properties file is available in boot path application. */
	private boolean bMapProperties = false;
	/** indicate that user is loading the boot path for the firt time */
	private boolean bFirstLoading = true;
	/** indicate that a boot path has been changed required a notification */
	private boolean bootPathNotificationRequired = false;
	/** indicate that setting bootpath has been done succefully */
	private boolean setBootPathSuccesFully = true;
	/** path string for cube programmer tool */
	private String currentStm32CubeProgrammerPath = "";
	/** factory pattern variable */
	private Factory factory = null;
	/** oem-irtot boot matcher */
	private OEMiRoTBootMatcher oEMiRoTBootMatcher = null;
	/** indicate that the current boot path flash size is compatible with the one defined in flash_layout.h */
	private boolean m_flashSizeNotAligned = false;
	/** action done by clicking boot path to enable mpu */
	private boolean bootpathMPUDependencySet = false;
	/** indicate that oemirot_boot binary exists for the current project */
	private boolean isOemiRoTBootBinaryFileExist = true;
	/** indicate that OEMIROT_ENABLE property value is aligned with boot path type selected for the current project */
	private boolean verifyRoT = true;
	
	
/**
	 * @param bootPathType boot path address type
	 * @param bootPathNewSetting true when the boot path is newly set
	 * @return boolean to indicate success or not
	 */
	public boolean setBootPath(IBootPathService.BootPathType bootPathType, boolean bootPathNewSetting) {
		// The success flag is reset on each call. Every branch below decides its own final value.
		setBootPathSuccesFully = true;
		bFirstLoading = false;
		boolean rotFolderFound = false;
		// The warning is cleared up front and is set again only when the ROT folder is invalid.
		setWarningPath(m_clReferencePathLabel, false);
		// The old and new types are shifted on every call, including failing ones. The getters
		// below return these two values.
		m_oldBootPathType = m_bootPathType;
		m_bootPathType = bootPathType;
		// A notification is required only for a new setting whose type differs from the previous
		// one. On the first call the previous type is null, so this is false even for a new
		// setting.
		bootPathNotificationRequired = bootPathNewSetting && (m_oldBootPathType != null) && (!m_oldBootPathType.equals(m_bootPathType));
		Mcu lMcu = MxSystem.getMxMcu();
		if (bootPathType.name().equals("LEGACY")) {
			removeAll();
			defineWindowsFields(true);
			/*
			 * - Remove semaphore "S_BOOTPATH" from parser
			 * - Notify that BootPath has been deactivated
			 * - Change BootPath Manager field
			 */
			lMcu.getParser().removeSemaphore("S_BOOTPATH");
			MxSystem.MxFirePropertyChange("EventMcuUpdateIPParameters", "BOOTPATH", "False");
			MxSystem.MxFirePropertyChange("EventMcuChangeMode", "BOOTPATH", "False");
			m_clBootPathManager = BootPathManager.getInstance();
			m_clBootPathManager.setProjectSettings(m_clProjectSettings);
			m_clBootPathManager.cleardb();
			m_clBootPathManager.setFamily(lMcu.getFamily());
			m_clBootPathManager.clearBinaryDirectory();
			m_clBootPathManager.clearROTProvisioningFolder(true,false);
			// Recording LEGACY here makes a later new non-legacy setting differ from it, which
			// clears the provisioning folder.
			sBootPathType = m_bootPathType; 
			m_clBootPathManager.setBootPathType(bootPathType);
			m_clBootPathManager.setStm32CubeProgrammerPath(currentStm32CubeProgrammerPath);

			// The AppliRegion addresses are sent to updateMPU as two empty strings. The flag is
			// cleared only when updateMPU succeeds, so it is retried on the next switch to LEGACY.
			if (bootpathMPUDependencySet) {
				m_clStartAddr_TextF.setText("");
				m_clEndAddr_TextF.setText("");
				if (MxSystem.getMxMcu().getParser().checkCondition("CORTEX_M7_APPLI_S_M7_SPECULATION1")){
					Map<String, List<String>> lBootPathRegionsAddesses;
					lBootPathRegionsAddesses = new HashMap<>();
					lBootPathRegionsAddesses.put("AppliRegion", new ArrayList<>(Arrays.asList(m_clStartAddr_TextF.getText(), m_clEndAddr_TextF.getText())));
					if (((BootPathService) lMcu.getBootPathService()).updateMPU(lBootPathRegionsAddesses)) {
						bootpathMPUDependencySet = false;
					}
				}
			}
			
			((BootPathService)MxSystem.getMxMcu().getBootPathService()).setNucleoWarningRaised(false);
		}else {
			// This must run before sBootPathType is overwritten below, because the provisioning
			// folder is cleared only when a new setting changes the type that was last applied.
			if (bootPathNewSetting && sBootPathType != m_bootPathType) {
				m_clBootPathManager.clearROTProvisioningFolder(true,false);
			}
			
			sBootPathType = m_bootPathType;
			m_clBootPathManager = BootPathManager.getInstance();
			m_clBootPathManager.cleardb();
			m_clBootPathManager.signBinaries(true);
			m_clBootPathManager.updateLinkerFile(true);
			m_clBootPathManager.setProjectSettings(m_clProjectSettings);
			m_clBootPathManager.setBootPathType(bootPathType);
			m_clBootPathManager.setStm32CubeProgrammerPath(currentStm32CubeProgrammerPath);
			
			/**
			 * set the default tool to location checkbox
			 */
			m_clLocationCheckBox.setSelected(true);

			Panel_BootPathInfo.setVisible(false);

			/**
			 * retrieving rot folder in cube fw
			 */
			sRotFolder = m_clBootPathManager.getBootPathFolderFromFw();
			/**
			 * set the selected rot provisioning folder custom 
			 */
			m_clBootPathManager.setSelectedCustom(mSelectedCustom,m_bootPathType);

			/**
			 * get the project folder from the project settings
			 */
			m_sProjectFolder = m_clProjectSettings.getProjectPath();
			
			//for old prj created without new provisioning dir
			String oldProjectBootPathFolder = m_sProjectFolder+ EngineConstants.fileSeparator + "rot".toUpperCase();
			String bootPathProvisioning =  m_clBootPathManager.getBootPathFolderName(m_bootPathType);
			// Built as <project>/ROT_Provisioning/<name>. For example, project "/p" and name
			// "OEMiRoT" give "/p/ROT_Provisioning/OEMiRoT" when the separator is "/".
			projectBootPathFolder = m_sProjectFolder + EngineConstants.fileSeparator + "rot".toUpperCase()+"_Provisioning"+EngineConstants.fileSeparator+ bootPathProvisioning;
			String daFolder = m_sProjectFolder + EngineConstants.fileSeparator + "rot".toUpperCase()+"_Provisioning"+EngineConstants.fileSeparator+ "DA";
			
			if (isValidRotFolder(sRotFolder)) {
				// A differing entry count is only logged and does not stop the setup.
				if (!isSameStructureFolder(sRotFolder,projectBootPathFolder)) {
					LOG.warn("not same folder structure");
				} 
				/**
				 * delete old provisioning folder
				 */
				File file = new File(oldProjectBootPathFolder);
				// The legacy <project>/ROT folder is deleted only if it is a directory. A failure
				// is logged and setup continues.
				if (file.exists()) {
	            	try {
	            		if (file.isDirectory())
	            			FileUtils.deleteDirectory(file);
	            		
	        		} catch (IOException e) {
	        			LOG.error(e.getStackTrace());
	        		}
	            }
				/**
				 * locate the OEMiRoT_Boot binary
				 */
				String oemiRotBootFileName = m_clBootPathManager.getOEMiRotBootFileLocation(bootPathNewSetting);
				// An empty location falls back to the matcher. The matcher is created once and
				// reused on later calls.
				if (oemiRotBootFileName.isEmpty()) {
					if (null == oEMiRoTBootMatcher) {
						oEMiRoTBootMatcher = new OEMiRoTBootMatcher(m_clProjectSettings);
					}
					oemiRotBootFileName = oEMiRoTBootMatcher.getOemiRotBoot();
				}

				setBootPathSuccesFully = verifyOEMiRotBootBinary(m_bootPathType, oemiRotBootFileName);
				if (setBootPathSuccesFully) {
					// Files are copied only into a missing or empty target. This keeps files
					// already present in the project's provisioning folder. A copy failure is only
					// logged.
					if (isFolderEmpty(projectBootPathFolder)) {
						if (!copyAllFiles(sRotFolder, projectBootPathFolder)) 
							LOG.error("Error during copy provisioning folder : "+ sRotFolder);
					}
					m_clBootPathManager.setDebugAuthenticationFolder(daFolder);
					boolean setBootPathFolderStatus = m_clBootPathManager.setBootPathFolder(projectBootPathFolder);
					verifyRoT = m_clBootPathManager.isVerifyRoT();

					// The issue dialog is shown only for a new setting whose type changed, or the
					// first time a type is set (previous type null). Types are compared through
					// toString().
					if (bootPathNewSetting && ( ( (m_bootPathType != null) && (m_oldBootPathType != null) && (!m_oldBootPathType.toString().equals(m_bootPathType.toString())) ) || ( (m_bootPathType != null) && (m_oldBootPathType == null) ) ) ) {
						if (!(isOemiRoTBootBinaryFileExist && verifyRoT)) {
							String detectedIssues = "";
							if (!isOemiRoTBootBinaryFileExist) {
								detectedIssues += "\n    - It is not compiled.";
								// The flag is reset once it is reported, so the same issue is not
								// raised again on the next call unless it is detected again.
								isOemiRoTBootBinaryFileExist = true;
							}
							if (!verifyRoT) {
								detectedIssues += "\n    - The OEMUROT_ENABLE parameter is not aligned with the selected bootpath.";
								verifyRoT = true;
							}
							int iReturn = GuiUtils.showOptionDialog(MicroXplorer.getIMainFrame().getRootFrame(),
									"The OEMiRoT_Boot project, at location :\n" + m_clBootPathManager.getAbsoluteRotBootFolder() + "\n"
									+ " has the following(s) problem(s):" + detectedIssues + "\n\n"
									+ "1- Do you want to continue, the OEMiRoT_Boot project must be compiled during the provisioning, please click OK\n"
									+ "2- Do you want to compile it now and stop the boot path configuration, please click Cancel", "OEMiRoT_Boot detected errors",
									JOptionPane.OK_CANCEL_OPTION,
									JOptionPane.QUESTION_MESSAGE, MXGuiUtils.getApplicationIcon());

							// Only OK keeps the boot path. Cancel, and closing the dialog (the
							// default branch), both abort it.
							switch (iReturn) {
								case JOptionPane.OK_OPTION:
									setBootPathFolderStatus = true;
									setBootPathSuccesFully = true;
									break;
								case JOptionPane.CANCEL_OPTION:
									setBootPathFolderStatus = false;
									setBootPathSuccesFully = false;
									break;
								default:
									setBootPathFolderStatus = false;
									setBootPathSuccesFully = false;
									break;
							}
						}
					}
					
					// The result of checkProjectStructure is not used here. The boot path is
					// activated even when the structure warning was shown.
					if (setBootPathFolderStatus) {
						/**
						 * check project structure
						 */
						checkProjectStructure();
						

						LOG.info("rotFolder Found: "+sRotFolder);
						rotFolderFound = true;

						/**
						 * Add the new S_BOOTPATH to the parser
						 * Notify that BootPath has been activated
						 */
						lMcu.getParser().addSemaphore("S_BOOTPATH", new SemaphoreTrue("S_BOOTPATH"));
						MxSystem.MxFirePropertyChange("EventMcuUpdateIPParameters", "BOOTPATH", "True");
				    }else {
				    	removeAll();
						defineWindowsFields(true);
						m_clDebugAuthCheckBox.setSelected(false);
						m_clDebugAuthCheckBox.setEnabled(true);
						revalidate();
						repaint();
						// Clearing the flag here suppresses the memory map notification at the end
						// of the method, since the boot path was not actually applied.
						bootPathNewSetting = false;
				    }
				}else {
					removeAll();
					defineWindowsFields(true);
					m_clDebugAuthCheckBox.setSelected(false);
					m_clDebugAuthCheckBox.setEnabled(true);
					revalidate();
					repaint();
					// Clearing the flag here suppresses the memory map notification at the end of
					// the method, since the OEMiRoT_Boot check failed.
					bootPathNewSetting = false;
					
				}
			}else {
				// An invalid ROT folder still counts as success. rotFolderFound stays false, so no
				// semaphore is added, the project settings are not updated, and the reference path
				// is shown as a warning instead.
				if (isShowing())
					GuiUtils.showOptionDialog(null, invalidFolderMsg(),"Invalid path.", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
				setBootPathSuccesFully = true;
				m_clLocationCheckBox.setSelected(false);
				setWarningPath(m_clReferencePathLabel, true);
			}
			// The binary directory is cleared on every non-legacy path, whether or not the ROT
			// folder was found.
			m_clBootPathManager.clearBinaryDirectory();
			/*
			 *  update the codeImageFiles
			 */
			if (rotFolderFound) {
				List<Context> contexts = m_clProjectSettings.getCubeContexts();
				// The success flag is overwritten by the code image update. The database is
				// flushed only if that update succeeded.
				setBootPathSuccesFully = m_clBootPathManager.updateCodeImageFiles(contexts);
				if (setBootPathSuccesFully) {
					m_clBootPathManager.flushDb();
					LOG.info("codeImages files updated succesfully");
				} else
					LOG.error("codeImages files not updated with current project location");
			}

			if (rotFolderFound){
				//Save bootpath map
				m_clProjectSettings.setBootPathActivated(true);
				m_clProjectSettings.setBootPathSettings(bootPathSettings);

				// map.properties is looked up only for OEM_IROT and ST_IROT_UROT. When it is
				// missing, the paths are emptied and the mapping addresses are reset.
				if (sBootPathType.equals(IBootPathService.BootPathType.OEM_IROT) || sBootPathType.equals(IBootPathService.BootPathType.ST_IROT_UROT)) {
					sMapPropertiesAbsolutePath = m_clBootPathManager.getAbsoluteRotBootFolder();
					sOriginalMapPropertiesAbsolutePath = m_clBootPathManager.getAbsoluteRotBootFolder();
					if (isFileExist(sMapPropertiesAbsolutePath + EngineConstants.fileSeparator + "map.properties")) {
						bMapProperties = true;
						sMapPropertiesRelativePath = m_clBootPathManager.getRelativeRotBootFolder();
					} else {
						bMapProperties = false;
						sMapPropertiesRelativePath = "";
						sMapPropertiesAbsolutePath = "";
						m_clBootPathManager.resetMappingAddr();
						String msg = sBootPathType +" application " + "is not currently provided by the Cube FW, you will be able to select path for your own just after ";
						if (isShowing())
							GuiUtils.showOptionDialog(null, msg,"File not found", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
					}
				}

				processDebugAuthenticationCheckBox(sBootPathType);
				// A flash size mismatch returns false at once. This skips buildUIBootPathTab, the
				// Nucleo warning flag and the memory map notification below, but the S_BOOTPATH
				// semaphore and setBootPathActivated(true) set just before stay in place. The
				// sizes are in kB; sizes other than 256, 512, 1024 and 2048 get no flash_layout.h
				// hint.
				if (m_clBootPathManager.flashSizeNotCompatible()) {
					String flagToUpdate = "";
					switch (MxSystem.getMxMcu().getFlash()) {
					case 256:
						flagToUpdate = "\n - DEVICE_256K_FLASH_ENABLE should be defined in flash_layout.h";
						break;
					case 512:
						flagToUpdate = "\n - DEVICE_256K_FLASH_ENABLE should be undefined in flash_layout.h";
						break;
					case 1024:
						flagToUpdate = "\n - DEVICE_1M_FLASH_ENABLE should be defined in flash_layout.h";
						break;
					case 2048:
						flagToUpdate = "\n - DEVICE_1M_FLASH_ENABLE should be undefined in flash_layout.h";
						break;
					default:
						break;
					}

					String warningMessage = "Not possible to set " + bootPathType.toString() + " boot path:\n"
							+ " - The flash size of this SOC ("+ MxSystem.getMxMcu().getFlash()
							+ " kB) is not aligned with the map.properties FLASH_SIZE property value"
							+ flagToUpdate + "\n"
							+ " - OEM-iROT should be recompiled accordingly.\n"
							+ " - The previous boot path will be restored meanwhile.";
					GuiUtils.showOptionDialog(getParent(), warningMessage, "WARNING", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
					m_flashSizeNotAligned = true;
					return false;
				}
				buildUIBootPathTab(bootPathType);
				m_flashSizeNotAligned = false;
			}

			((BootPathService)MxSystem.getMxMcu().getBootPathService()).setNucleoWarningRaised(true);
		}

		
		// Notify if mmt event need to be fired : boot path is new and of a different type
		// or this is the 1st boot path creation
		if ((bootPathNewSetting) && ((m_oldBootPathType == null) || !bootPathType.toString().equals(m_oldBootPathType.toString()))) {
			IMemoryMapService lMMService = lMcu.getMemoryMapService();
			IAppRegsForMmtTBuilder appRegsForMmtTBuilder = factory.getAppRegsForMmtTBuilderInstance();
			if (lMMService != null) {
				if (bootPathType.equals(IBootPathService.BootPathType.LEGACY)) {
					if (!lMMService.getAppRegionList().isEmpty())
						appRegsForMmtTBuilder.buildCommonMMTAppRegs(false);
				} else {
					appRegsForMmtTBuilder.buildCommonMMTAppRegs(true);
				}
				// The memory map tool is activated and notified only when at least one application
				// region exists.
				if (!lMMService.getAppRegionList().isEmpty()) {
					lMMService.MMTActivated();
					((BootPathService)MxSystem.getMxMcu().getBootPathService()).bootPathToMMTNotification();
				}
			}
		}
		
		return setBootPathSuccesFully;
	}
	
	public IBootPathService.BootPathType getOldBootPathType() {
		return m_oldBootPathType;
	}
	
	public IBootPathService.BootPathType getBootPathType() {
		return m_bootPathType;
	}
	
	public boolean isFlashSizeNotAligned() {
		return m_flashSizeNotAligned;
	}

	public void buildAppRegsForMMT(boolean rotFolderFound) {
		IAppRegsForMmtTBuilder appRegsForMmtTBuilder = factory.getAppRegsForMmtTBuilderInstance();
		appRegsForMmtTBuilder.buildCommonMMTAppRegs(rotFolderFound);
	}
	/*
	* used to get the boot path folder name 
	*/
	private String bootPathFolderName(String bootPathString) {
		// Maps a boot path name to its provisioning folder name. Any name not listed here falls
		// back to "STiRoT".
		String bootPathProvisioning = "";
		switch (bootPathString) {
		case "ST_IROT":
			bootPathProvisioning = "STiRoT";
			break;

		case "UROT":
			bootPathProvisioning = "OEMuRoT";
			break;
		case "OEM_IROT":
			bootPathProvisioning = "OEMiRoT";
			break;

		case "ST_IROT_UROT_SECURE_MANAGER":
			bootPathProvisioning = "SMAK";
			break;
		default:
			bootPathProvisioning = "STiRoT";
			break;
		}
		return bootPathProvisioning;
	}
	
	/*
	 * check that the project structure is in line with the boot path
	 */
	private boolean checkProjectStructure(){
		// The alignment instructions are built only when TrustZone is enabled. The wording depends
		// on whether the boot path manager reports a full secure firmware.
		String prjStructureMssg = "";
		if (MxSystem.getMxMcu().getTrustZoneEnable()) {
			if (m_clBootPathManager.isFullSecure()) {
				prjStructureMssg = prjStructureMssg + "Project structure and boot path should be aligned by doing :\n"
						+ " - Edit your STiROT configuration,\n" + 
						" - Click on \"Edit Config Files\" to open Trusted Package Creator, \n" + 
						" - Uncheck the box \"Is the firmware full secure\",\n" + 
						" - Generate OBKEY.\n";
			} else {
				prjStructureMssg = prjStructureMssg + "Project structure and boot path should be aligned by doing :\n"
						+ " - Edit your STiROT configuration,\n" + 
						" - Click on \"Edit Config Files\" to open Trusted Package Creator, \n" + 
						" - Check the box \"Is the firmware full secure\",\n" + 
						" - Generate OBKEY.\n";
			}
		}
		if (!isValidStructProject()) {
			GuiUtils.showOptionDialog(null, prjStructureMssg, "Project Structure not in line with the STiRoT Bootpath",JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
			return false;
		}
		// The linker file is updated only when the project structure is valid.
		m_clBootPathManager.updateLinkerFile(true);
		return true;
	}
	
	private String invalidFolderMsg() {
		String msg = "Boot Path files not found.";
		return msg;
	}
	/*
	 * check if the folder exist
	 */
	private boolean isValidRotFolder(String rotFolder) {
		// Only existence is checked, so a regular file at this path also passes.
		File file = new File(rotFolder);
		if (file.exists()) {
			return true;
		}
		return false;
	}
	
	private boolean isFolderEmpty(String folderPath) {
		File file = new File(folderPath);
		int nFile = 0;
		// A missing folder counts as empty. Only direct entries are counted.
		if (file.exists()) {
			File[] listOfFiles = file.listFiles();
			nFile = listOfFiles.length;
		}
		if (nFile > 0)
			return false;
		else
			return true;
	}
	/*
	 * check if two folders hold the same number of files
	 */
	private boolean isSameStructureFolder(String cubeFwFolder, String currentBootPathFolder) {
		// Compares only the number of direct entries, not their names. A missing folder counts as
		// zero entries, so two missing folders compare equal.
		boolean result = false;
		File fileCubeFW = new File(cubeFwFolder);
		int nFileCubeFw = 0;
		int nFileCurrent = 0;
		if (fileCubeFW.exists()) {
			File[] listOfCubeFwFiles = fileCubeFW.listFiles();
			nFileCubeFw = listOfCubeFwFiles.length;
		}
		File file = new File(currentBootPathFolder);
		if (file.exists()) {
			File[] listOfCurrentFiles = file.listFiles();
			nFileCurrent = listOfCurrentFiles.length;
		}
		if (nFileCubeFw == nFileCurrent)
			result = true;
		
		return result;
	}
	
	private void cleanAllFiles(String currentBootPathFolder) {
		File fileCubeFW = new File(currentBootPathFolder);
		if (fileCubeFW != null) {
			// Deletes direct entries only. File.delete does not remove a non-empty subdirectory,
			// and its failures are ignored.
			File[] listOfCubeFwFiles = fileCubeFW.listFiles();
			if (listOfCubeFwFiles != null) {
				for (File file : listOfCubeFwFiles) {
					file.delete();
				}
			}
		}
	}
/*
 * method to check if the project has been saved
 */
private boolean isProjectSaved() {
	// The check passes once the project has been either saved or loaded. Otherwise the user is
	// warned (download the firmware, or save the project) and sent back to the first tab.
	if (!(m_clProjectSettings.isM_bSaveProjectDone() || m_clProjectSettings.isM_bLoadProjectDone())) {
		if(!m_clProjectSettings.isFirmwareAvailable()) {
			GuiUtils.showOptionDialog(null, "Please download the Cube Firmware " ,"STM2Cube FW Not Avaialable.", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
			m_clTabPanel.setSelectedIndex(0);
		}else {
			GuiUtils.showOptionDialog(null, "Please save your project. " ,"Project not saved", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
			m_clTabPanel.setSelectedIndex(0);
		}
		return false;
	}
	return true;
}
/**
 * 
 * This method open a file explorer window to select desired file. 
 * 
 * @param dialogTitle title of the dialog window.
 * @param path the reference path
 * @return the absolute path string.
 */

private String browseFile( String dialogTitle,String path) {

	String sName	= null;
	javax.swing.JFileChooser clFileChooser;

	clFileChooser	= new javax.swing.JFileChooser();
	clFileChooser.setFileView( new STFileView() );
	clFileChooser.setDialogTitle( dialogTitle );
	clFileChooser.setSelectedFile(new File(path));
	// Returns null when the dialog is cancelled or closed. The given path is preselected.
	int iRet = clFileChooser.showOpenDialog( MicroXplorer.getIMainFrame().getMainPanel().getRootPane() );
	if( iRet == javax.swing.JFileChooser.APPROVE_OPTION )
		sName	= clFileChooser.getSelectedFile().getPath();

	return sName;
}

}
