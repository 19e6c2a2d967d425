package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.bootpath.BootPathService;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.security.BootPathManager;
import com.st.microxplorer.plugins.projectmanager.security.Factory;
import com.st.microxplorer.plugins.projectmanager.security.MmtRegion;
import com.st.microxplorer.plugins.projectmanager.security.filler.RegionInfo;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IAppRegsForMmtTBuilder;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;
import com.st.microxplorer.plugins.projectmanager.util.OSValidator;
import com.st.microxplorer.plugins.projectmanager.util.TrustedPackageCreatorRunner;
import com.st.microxplorer.util.MXGuiUtils;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Settings tab for the boot path. It shows the flash address ranges taken from the memory map
 * services, launches TPC for code images and debug authentication, and checks that the required
 * firmware package is present.
 */
@SuppressWarnings("serial")
public class BootPathSettingsTab extends JPanel implements GuiConstants, ActionListener, PluginViewConstants, PropertyChangeListener {

	private ProjectSettings m_clProjectSettings; 
	private BootPathManager m_clBootPathManager;
	
	/** The debug authentication button */
	private JButton m_clDebugAuthenticationButton;
	/** Label shown while TPC for debug authentication is launching */
	private JLabel m_clcloseTPCForDALabel;
	/** The debug authentication check box */
	private JCheckBox m_clDebugAuthCheckBox;

	/** The Secure flash start address */
	private JTextField m_clStartAddr_S_TextF;
	/** The Non-Secure flash start address */
	private JTextField m_clStartAddr_NS_TextF;
	/** The Secure flash end address */
	private JTextField m_clEndAddr_S_TextF;
	/** The Non-Secure flash end address */
	private JTextField m_clEndAddr_NS_TextF;

	/** The flash start address */
	private JTextField m_clStartAddr_TextF;
	/** The flash end address */
	private JTextField m_clEndAddr_TextF;

	private boolean tzActivated = true;
	private PluginView m_clUpdater;
	/**
	 * Chooses the TPC inputs, whether update_config runs and whether the structure check applies.
	 * It starts as LEGACY.
	 */
	private IBootPathService.BootPathType sBootPathType = IBootPathService.BootPathType.LEGACY;
	private IBootPathService.BootPathType m_bootPathType;
	private  String pythonMachinePath = "";
	
	/** Logger. */
	private static final Logger LOG =  LogManager.getLogger(BootPathSettingsTab.class.getName());
	private boolean bootPathNotificationRequired= false;

	private ImageIcon warningIcon = new ImageIcon(IconsList.Auth_Warning.getImage(STGuiConst.resizeInt(16.0)));
	private Window window = null; 
	/**
	 * This flag is static, so all instances share it. isFirmwareAvailable reads it and clears it
	 * once a closed dialog has been turned into a Yes.
	 */
	public static boolean authReturn = false;

	private final static String AUTH_PLUGIN_ERROR = "Error with User Authentication plugin, please restart "+(MainPanel.isIdeMode()?"STM32CubeIDE":"STM32CubeMX"); //$NON-NLS-1$ //$NON-NLS-2$

	private String series = "";
	private Factory factory = null;
	private	boolean bootpathMPUDependencySet = false;

	/** Handle press on enter key events */
	private final KeyAdapter launchTPCForDAKey= new KeyAdapter() {
		@Override
		public void keyPressed(final KeyEvent e) {
			// Pressing Enter only shows the label; the launch happens on release. Both require the
			// button to be enabled.
			if ((e.getKeyCode() == KeyEvent.VK_ENTER) && m_clDebugAuthenticationButton.isEnabled()) {
				m_clcloseTPCForDALabel.setVisible(true);
			}
		}
		@Override
		public void keyReleased(final KeyEvent e) {
			// The main frame stays disabled for the whole launch, including the 300 ms pause
			// before it.
			if ((e.getKeyCode() == KeyEvent.VK_ENTER) && m_clDebugAuthenticationButton.isEnabled()) {
				Frame mainFrame = MicroXplorer.getMainFrame();
				mainFrame.setEnabled(false);
				try {
					// An interrupt is only logged, and the launch still goes ahead.
					Thread.sleep(300);
				} catch (InterruptedException ex) {
					LOG.fatal(ex);
				}
				launchTPCForDA();
				// Turning always-on-top on and then off again brings the main frame back to the
				// front after TPC.
				mainFrame.setAlwaysOnTop(true);
				mainFrame.setEnabled(true);
				mainFrame.setAlwaysOnTop(false);
				m_clcloseTPCForDALabel.setVisible(false);
			}
		}
	};
	
	/**
	 * Launch TPC for code-World image
	 * 
	 */
	private void launchTPC() {
		TrustedPackageCreatorRunner	tpc=new TrustedPackageCreatorRunner();
		boolean result  =false;
		boolean scriptResult = true;
		if (m_clBootPathManager != null) {
			// The secure manager path runs TPC with an empty image list and only the OBK config
			// file.
			if (sBootPathType.equals(IBootPathService.BootPathType.ST_IROT_UROT_SECURE_MANAGER)) {
				List<File> images= new  ArrayList<File>();
				result=tpc.execute(images,m_clBootPathManager.getObkConfigFile(), true);
			} else {
				result=tpc.execute(m_clBootPathManager.getCodeImageFiles(),m_clBootPathManager.getObkConfigFile(), true);
			}
			if (!result) {
				LOG.error("TPC error : "+tpc.getCompletionCode());  //$NON-NLS-1$
				GuiUtils.showOptionDialog(null,"Unable to launch TPC","TPC error",JOptionPane.DEFAULT_OPTION,  JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon()); //$NON-NLS-1$
			}
			else {
				int rc = tpc.getCompletionCode();
				// A secure manager run counts as a success whatever the return code. Any other
				// path needs a positive code.
				if ((rc > 0) || sBootPathType.equals(IBootPathService.BootPathType.ST_IROT_UROT_SECURE_MANAGER) ) {
					LOG.info("TPC success"); //$NON-NLS-1$
					if (sBootPathType.equals(IBootPathService.BootPathType.ST_IROT_UROT_SECURE_MANAGER)) {
						// If update_config fails, the failure is only logged and the DB reload
						// below still runs.
						scriptResult = launchUpdateConfigScript(true);
						if (!scriptResult) {
							LOG.error("Secure Manager script update_config failed");
						}
					}
					// The linker file is regenerated only when reloading flips the full-secure
					// state and the project structure check passes. The notification flag is set
					// on any flip.
					boolean isFullSecureBefore = m_clBootPathManager.isFullSecure();
					boolean isFullSecureAfter  = isFullSecureBefore;
					if (m_clBootPathManager.reLoadDb(sBootPathType)) {
						LOG.info("OBkey and Code Image file must reloaded"); //$NON-NLS-1$
						isFullSecureAfter = m_clBootPathManager.isFullSecure();
						if (isFullSecureBefore != isFullSecureAfter) {
							bootPathNotificationRequired = true;
							if(checkProjectStructure()) {
								m_clBootPathManager.updateLinkerFile(true);
							}
						}
						
						// The addresses are refreshed after every successful reload, not only when
						// the state flips.
						updateMappingAddress();
					}
					else {
						LOG.error("TPC or DB error"); //$NON-NLS-1$
					}
				}
				else {
					LOG.error("TPC return code : "+rc);  //$NON-NLS-1$
				}
			}
			if (m_clBootPathManager.isDataImageExist()) {
				LOG.info("TPC must be open with Data Image");	
			}
		}
	}

	/**
	 * Launch TPC for debug authentication
	 * 
	 */
	private void launchTPCForDA() {
		TrustedPackageCreatorRunner	tpc=new TrustedPackageCreatorRunner();
		boolean result  =false;
		// The singleton is fetched lazily, so this can run before launchTPC has set the manager.
		if (m_clBootPathManager == null) {
			m_clBootPathManager = BootPathManager.getInstance();
			m_clBootPathManager.setProjectSettings(m_clProjectSettings);
		}
		if ((m_clBootPathManager != null) && (m_clDebugAuthCheckBox.isSelected())) {
			String currentDaFolderLocation =""; //$NON-NLS-1$
			currentDaFolderLocation = CopyDAFolder();
			m_clBootPathManager.setDebugAuthenticationFolder(currentDaFolderLocation);
		
			List<File> images= new  ArrayList<File>();
			File debugAuthenticationConfigFile =  m_clBootPathManager.getObkForDaConfigFile();
			if (debugAuthenticationConfigFile != null) {
				result=tpc.execute(images, debugAuthenticationConfigFile, true);
			}
		}
		// result also stays false when the check box is unselected or no OBK config file exists,
		// so the error dialog shows in those cases too.
		if (!result) {
			LOG.error("TPC error : "+tpc.getCompletionCode());  //$NON-NLS-1$
			GuiUtils.showOptionDialog(null,"Unable to launch TPC","TPC error",JOptionPane.DEFAULT_OPTION,  JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
		}
		else {
			tpc.getCompletionCode();
			LOG.info("TPC success"); //$NON-NLS-1$
		}

	}
	
	/** 
	 * Find python executable 
	 * 
	 */
	private static Path findPythonExecutable(Path baseDir) {
		boolean winOS = OSValidator.isWindows();
		//For Windows, search "python.exe" or "python[digits].exe" (e.g: python3.exe)
		//For UNIX, search "python[digits]" (e.g: python3)
   		String pythonExecutablePattern = winOS ? "python(\\d+)?\\.exe" : "python\\d+";  //$NON-NLS-1 //$NON-NLS-2
   		// Only the top level of baseDir is searched. matches() must hit the whole name: on Windows
   		// "python.exe" and "python3.exe" match, on UNIX "python3" matches but plain "python" and
   		// "python3.11" do not.
   		try (Stream<Path> paths = Files.list(baseDir)) {
            Optional<Path> pythonExecutable = paths
                    .filter(Files::isRegularFile)
                    .filter(p -> p.getFileName().toString().matches(pythonExecutablePattern))
                    .findFirst();

            // Files.list has no defined order, so when several names match, any one of them can be
            // returned. Null means no match or an I/O error.
            return pythonExecutable.orElse(null);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
	}

	/**
	 * Launch boot path script update_config. Only for secure manager bootpath
	 * 
	 */
	private boolean launchUpdateConfigScript(boolean wait) {
		boolean result = false;
		// The folder name comes from m_bootPathType, not from sBootPathType.
		String bootPathProvisioning = m_clBootPathManager.getBootPathFolderName(m_bootPathType);
		List<Context> myContexts = m_clBootPathManager.getFilterContext(m_clProjectSettings.getCubeContexts());
		
		try {
			m_clBootPathManager.createEnvBatFile(false,myContexts);
		} catch (Exception e) {
			LOG.error("", e);
		}
		
		boolean winOS = OSValidator.isWindows();
		String s = "update_config.py"; //$NON-NLS-1$
		
		// This builds <project>/ROT_Provisioning/<folder>/PyHelper/update_config.py.
		String fileName =m_clProjectSettings.getProjectPath()	+ EngineConstants.fileSeparator 
				+ "rot".toUpperCase()	+"_Provisioning" 
				+ EngineConstants.fileSeparator  
				+ bootPathProvisioning
				+ EngineConstants.fileSeparator  
				+"PyHelper"
				+ EngineConstants.fileSeparator  
				+ s;
		File clOutputFile = new File(fileName);

		if (clOutputFile.exists()) {
			// find python executable according to OS
			Path pythonExecutablePath = findPythonExecutable(Paths.get(pythonMachinePath));
			
			if (pythonExecutablePath != null && !pythonExecutablePath.toString().isEmpty()) {
				ProcessBuilder processBuilder = new ProcessBuilder(pythonExecutablePath.toString(), fileName);
				// stderr is merged into stdout and both are sent to the null device, so the script
				// output is never seen.
				processBuilder.redirectErrorStream(true);
				if(winOS) {
					processBuilder.redirectOutput(new File("NUL:")); //$NON-NLS-1$
				} else {
					processBuilder.redirectOutput(new File("/dev/null"));  //$NON-NLS-1$
				}
		
				LOG.debug("Start process"); //$NON-NLS-1$
				try {
					Process process = processBuilder.start();
		
					// A script that has already exited at this point gives false, even if it
					// succeeded.
					if (!process.isAlive()) {
						LOG.debug("Process is not alive");  //$NON-NLS-1$
					} else if (wait) {
						// When waiting, the exit code is logged but ignored, so any exit returns
						// true.
						int endStatus = process.waitFor();
						LOG.debug("TPC process terminated with code " + endStatus);  //$NON-NLS-1$
						result = true;
					} else {
						result = true;
					}
				} catch (IOException e) {
					e.printStackTrace();
		
				} catch (InterruptedException ex) {
					LOG.warn("TPC wait interrupted" ,ex);
					Thread.currentThread().interrupt(); // restore interrupted status
				} catch (Exception ex) {
					LOG.error(" Error while launching TPC. " +ex.getMessage());  //$NON-NLS-1$
		            if (LOG.isDebugEnabled()) {
		                LOG.error(ex);
		            }
				}
		    }
		} else {
			LOG.error("script file not exist : " + fileName);  //$NON-NLS-1$
		    
		}
		return result;
	}
	
	/**
	 * check if the BootPath  structure is compatible with current project requirement
	 */
	public boolean isValidStructProject(){
		boolean bValid = true;
		int projectStructure = m_clProjectSettings.getProjectStructure();
		// Only ST_IROT with TrustZone on is checked. Full secure needs structure 1, otherwise
		// structure 0 is needed. Every other case is valid.
		if (sBootPathType.equals(IBootPathService.BootPathType.ST_IROT) && MxSystem.getMxMcu().getTrustZoneEnable() ) {
			if (m_clBootPathManager.isFullSecure() && projectStructure == 1 ) {
				bValid = true;
			}
			else if (!m_clBootPathManager.isFullSecure() && projectStructure == 0 ) {
				bValid = true;
			}
			else {
				bValid = false;
			}				
		}
		// The result is stored in the project settings as well as returned.
		m_clProjectSettings.setBootpathValidSructure(bValid);
		return bValid;
	}
	
	/**
	 * update the mapping addresses
	 */
	private void updateMappingAddress() {
		Mcu lMcu = MxSystem.getMxMcu();
		switch (lMcu.getDie()) {
		case "DIE474":
		case "DIE484":
		case "DIE478":
			// Only the first region of each context is shown.
			if (tzActivated) {
				MmtRegion mmtRegion = new MmtRegion();
				boolean result = m_clBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY, IBootPathMiscellaneous.CubeContext.SECURE, mmtRegion);
				if (result) {
					if (!mmtRegion.getRegionInfos().isEmpty()) {
						RegionInfo regionInfo = (RegionInfo) mmtRegion.getRegionInfos().get(0);
						m_clStartAddr_S_TextF.setText(regionInfo.getAddressStart());
						m_clEndAddr_S_TextF.setText(regionInfo.getAddressEnd());
					}
				}

				// The same MmtRegion is reused for the non-secure query, so the secure entries are
				// cleared first.
				mmtRegion.getRegionInfos().clear();
				result = m_clBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY, IBootPathMiscellaneous.CubeContext.NON_SECURE, mmtRegion);
				if (result) {
					if (!mmtRegion.getRegionInfos().isEmpty()) {
						RegionInfo regionInfo = (RegionInfo) mmtRegion.getRegionInfos().get(0);
						m_clStartAddr_NS_TextF.setText(regionInfo.getAddressStart());
						m_clEndAddr_NS_TextF.setText(regionInfo.getAddressEnd());
					}	
				}	
				int projectStructure = m_clProjectSettings.getProjectStructure();
				// Fields for the side the project does not build are blanked after being filled.
				if (projectStructure == 1) { //Secure project
					m_clStartAddr_NS_TextF.setText("");
					m_clEndAddr_NS_TextF.setText("");					
				}
				else if (projectStructure == 2) { //Non-Secure Project
					m_clStartAddr_S_TextF.setText("");
					m_clEndAddr_S_TextF.setText("");	
				}

			}
			else {
				MmtRegion mmtRegion = new MmtRegion();
				IBootPathMiscellaneous.CubeContext cubeContext = IBootPathMiscellaneous.CubeContext.LEGACY;
				IBootPathMiscellaneous.AreaType areaType = IBootPathMiscellaneous.AreaType.CODE_EXECUTION;
				series = lMcu.getFamily();
				// The default is CODE_EXECUTION in LEGACY context. STM32H7 and STM32H5 use the
				// display area instead.
				switch (series) {
				case "STM32H7":
					cubeContext = IBootPathMiscellaneous.CubeContext.Application;
					areaType = IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY;
					break;
				case "STM32H5":
					cubeContext = IBootPathMiscellaneous.CubeContext.LEGACY;
					areaType = IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY;
					break;
				default:
					break;
				}

				boolean result = m_clBootPathManager.getMmtServices().fillMmtArea(areaType, cubeContext, mmtRegion);
				if (result) {
					if (!mmtRegion.getRegionInfos().isEmpty()) {
						RegionInfo regionInfo = (RegionInfo) mmtRegion.getRegionInfos().get(0);
						m_clStartAddr_TextF.setText(regionInfo.getAddressStart());
						m_clEndAddr_TextF.setText(regionInfo.getAddressEnd());
					}
				}
			}			
			break;
		case "DIE485":
			MmtRegion mmtRegion = new MmtRegion();
			boolean result = m_clBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY, IBootPathMiscellaneous.CubeContext.Application, mmtRegion);
			if (result) {
				if (!mmtRegion.getRegionInfos().isEmpty()) {
					RegionInfo regionInfo = (RegionInfo) mmtRegion.getRegionInfos().get(0);
					m_clStartAddr_TextF.setText(regionInfo.getAddressStart());
					m_clEndAddr_TextF.setText(regionInfo.getAddressEnd());
					manageBootpathMpuDependancy(regionInfo);
				}
			}
			break;
		// For other dies the address fields are left unchanged.
		default:
			break;
		}
		// Rebuild the MMT application regions and notify the boot path change when required
		IMemoryMapService lMMService = lMcu.getMemoryMapService();
		// The flag is cleared only when a memory map service exists. Otherwise it stays set for
		// the next call.
		if (lMMService != null) {
			if(bootPathNotificationRequired) {
				IAppRegsForMmtTBuilder appRegsForMmtTBuilder = factory.getAppRegsForMmtTBuilderInstance();
				appRegsForMmtTBuilder.buildCommonMMTAppRegs(true);
				if (!lMMService.getAppRegionList().isEmpty()) {
					// The MMT is activated and notified only if application regions already
					// existed after the rebuild.
					LOG.debug(" MMT App Regs already created ==> Perform the notification"); //$NON-NLS-1$
					lMMService.MMTActivated();
					((BootPathService)lMcu.getBootPathService()).bootPathToMMTNotification();
				}
				bootPathNotificationRequired = false;
			}	
		}
	}
	
	/**
	 * Manage the MPU dependency with bootpath when M7_SPECULATION1 is supported and no MMT configuration is applied.
	 */

	public void manageBootpathMpuDependancy(RegionInfo regionInfo) {
		Mcu lMcu = MxSystem.getMxMcu();
		// The MPU is updated only under this condition and only while no MMT configuration is
		// applied.
		if(lMcu.getParser().checkCondition("CORTEX_M7_APPLI_S_M7_SPECULATION1")){
			if(!lMcu.getMemoryMapService().getMMTConfigApplied()) {
				// Inform MPU services with Bootpath regions values :
				Map<String, List<String>> lBootPathRegionsAddesses = new HashMap<>();
				// End is start + size as hex, e.g. start "0x08000000" and size "0x10000" give
				// "8010000": lowercase with no 0x prefix. Input that is not hex throws
				// NumberFormatException.
				String endAddress = Long.toHexString(Long.parseLong(regionInfo.getAddressStart().replace("0x", "").replace("0X",""),16) + Long.parseLong(regionInfo.getSize().replace("0x", "").replace("0X",""),16));	
				lBootPathRegionsAddesses.put("AppliRegion", new ArrayList<>(Arrays.asList(regionInfo.getAddressStart(),endAddress)));

				if (((BootPathService)MxSystem.getMxMcu().getBootPathService()).updateMPU(lBootPathRegionsAddesses)) {
					// The flag stays false if updateMPU refuses.
					bootpathMPUDependencySet  = true;
				}		
			}	
		}	
	}
		
	/**
	 * Check that located firmware is available. <Br> If no, pop-up a box to ask user if firmware should be downloaded. <BR>
	 * If yes : launch the Updater
	 * 
	 * @return True or false to tell if firmware is (or not) available.
	 */
	public boolean isFirmwareAvailable(){

		// --- Authentication
 		PluginView authPlugin = PluginManage.getPlugin("UserAuth");
		 		 
		String dialogBoxTitleCte = "Project Manager Settings";
		boolean bContinue = true;
		String sFwName = m_clProjectSettings.getFirmwarePackage();

				if (m_clProjectSettings.isDefaultFWLocation()) {
					if (!sFwName.equals("No Firmware Available") ) {
						if ( (boolean)m_clUpdater.getSpecificTask(8, null) == true ){
							int iRet = (int) m_clUpdater.getSpecificTask(4, sFwName) ;
							// If FW not available : ask user if he wants to download it
							if (iRet == 0 && m_clProjectSettings.isDefaultFWLocation()) {
								String sWarningMessage = "The Firmware Package ("+sFwName+") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\nDo you want to download this now ?\n\n"; //$NON-NLS-1$
								// In IDE mode no question is asked and the download is taken as
								// accepted.
								if (MainPanel.isIdeMode()) {
									iRet = 0;
								}
								else {
									if (authPlugin != null && !((boolean) authPlugin.getSpecificTask(1, false))) {
										JButton yesButton = new JButton("Yes", warningIcon);
										yesButton.addActionListener(new ActionListener() {
									         @Override
									         public void actionPerformed(final ActionEvent event) {
									        	 PluginView authPlugin = PluginManage.getPlugin("UserAuth");
									     		 if (authPlugin!= null) {
									    			 int retValue = (Integer) authPlugin.getSpecificTask(15, MicroXplorer.getMainFrame());
									    			 if (retValue == 0) {
									    				 authPlugin.getSpecificTask(5, BootPathSettingsTab.this);
									    				 authPlugin.getSpecificTask(7, BootPathSettingsTab.class.getName() + "yesButton");
									    				 window = SwingUtilities.getWindowAncestor(yesButton);
									    			 }
														 }	
												  		 else {JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), AUTH_PLUGIN_ERROR, 
												  			 "Authentication Manager",JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
												  		 }
									         }
									    });
										// The Yes button is option 0, so picking it returns the
										// same value as YES_OPTION. Its listener only runs the
										// authentication step and does not close the dialog.
										iRet = JOptionPane.showOptionDialog(null, sWarningMessage, dialogBoxTitleCte, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
												null, //do not use a custom Icon
												new Object[] {yesButton, "No"}, //the titles of buttons
												yesButton); //default button title
									}
									else {
										iRet = JOptionPane.showConfirmDialog(null, sWarningMessage, dialogBoxTitleCte, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
									}
									// A closed dialog (-1) counts as Yes only after authentication
									// has set authReturn.
									if (iRet == -1 && authReturn) {
										iRet = 0;
										authReturn = false;
									}
								}
								if (iRet==0) {
									// For a patch firmware, nothing is downloaded and the caller
									// is told to stop.
									if (DbFinder.mcuPatchFirmware(sFwName)) { // patch case
										bContinue = false;
									} else {
										// If the updater task does not report the package as
										// missing, none of this runs and bContinue stays true.
										bContinue = (boolean)m_clUpdater.getSpecificTask(5, sFwName);
									}
								}
								else {
									bContinue = false;
								}
							}
						 } 
					}
					else {
						JOptionPane.showMessageDialog(null, "No Firmware Package is selected on Project Setting.\n"
					             + "Please use 'Updater' Module to check connection on 'ST Server' and set proxy if necessary.", dialogBoxTitleCte, JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
								 bContinue = false;
					}
				}
				else { //customer FwPackage
					// A customer package is only checked for presence. Nothing is offered for
					// download.
					if(isAvailablleFW(m_clProjectSettings.getM_sCustomerFirmwarePackage())) {
						bContinue = true;
					}
					else {
						String sWarningMessage = "The Firmware Package ("+sFwName+") or one of its dependencies required by the Project is not available.\nPlease check selected Firmware."; //$NON-NLS-1$
						JOptionPane.showMessageDialog(null, sWarningMessage, dialogBoxTitleCte, JOptionPane.WARNING_MESSAGE);  
						bContinue = false;
					}
				}

		return bContinue;
	}
	
}
