package com.st.microxplorer.plugins.projectmanager.gui;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.security.BootPathManager;
import com.st.microxplorer.plugins.projectmanager.security.MmtRegion;
import com.st.microxplorer.plugins.projectmanager.security.filler.RegionInfo;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("serial")
public class BootPathSettingsTab extends JPanel implements GuiConstants, ActionListener, PluginViewConstants, PropertyChangeListener {

    private ProjectSettings m_clProjectSettings;
    private BootPathManager m_clBootPathManager;
    private Map<String, RotFileReader.Custom> mConsolidatedCustoms = null;

    private JButton m_clBootPathSettingButton;
    private JButton m_clDebugAuthenticationButton;
	private JButton m_clLaunchTpcButton;

    private JLabel m_clReferencePathLabel;
    private JLabel m_selectedBootPathLabel;
    private JLabel m_clcloseTPCLabel;
    private JLabel m_clcloseTPCForDALabel;
   

    private JCheckBox m_clLocationCheckBox;
    private JCheckBox m_clLinkReinitCheckBox;
    private JCheckBox m_clDebugAuthCheckBox;
    private JCheckBox m_clCubeProgrammerLocationCheckBox;

    private JTextField m_clReferencePathTextF;
    private JTextField m_clFolderLocationTextF;
    private JTextField m_clMapPropertiesLocText;

    
    private RotFileReader.Custom mSelectedCustom = null;

    private String m_sProjectFolder;
    /**
     * LEGACY is also the type that reset selects in the boot path service.
     */
    private IBootPathService.BootPathType sBootPathType = IBootPathService.BootPathType.LEGACY;
    private String sDAfolderLocation = "";
    private JTabbedPane m_clTabPanel;
    private LinkedHashMap<String, String> bootPathSettings = new LinkedHashMap<>();
   
    
    private IBootPathService.BootPathType m_oldBootPathType; // backup of the previous boot path type
    private IBootPathService.BootPathType m_bootPathType;
    /**
     * Shared by setWarningPath and setErrorBootPath for the reference path label.
     */
    private ImageIcon errorIcon = new ImageIcon(IconsList.PeriphWarning.getImage(STGuiConst.resizeInt(16d)), "Warning14x14");
    private String sRotFolder;
    private Icon bootPathIcon;
    private Icon mOldBootPathIcon;
    private String projectBootPathFolder;
    
    private boolean bSaveAs = false;
    private IBootPathService lBootPathService;
    private static final Logger LOG = LogManager.getLogger(BootPathSettingsTab.class.getName());
    private String sMapPropertiesRelativePath = "";
    private String sOEMiRoTRelativeLocation = Boolean.toString(true);
    private boolean bFirstLoading = true;
    private String ENABLE_CTN       = "ENABLE";
    private String m_clBootPathPreviousSettingButton;
    
    private Window window = null;
    public static boolean authReturn = false;
    private HashMap<String, String> mReadMeWikiUrls = null;

    /**
     * Adds execute rights for owner, group and others to the existing permissions. On a file
     * system without POSIX attributes the call throws. The exception is logged at debug level and
     * the file is left unchanged.
     */
    private static final void setExecutablePermissionOnFile(File targetFile) {
        try {
            Set<PosixFilePermission> filePerms = Files.getPosixFilePermissions(targetFile.toPath());
            filePerms.add(PosixFilePermission.OWNER_EXECUTE);
            filePerms.add(PosixFilePermission.GROUP_EXECUTE);
            filePerms.add(PosixFilePermission.OTHERS_EXECUTE);
            Files.setPosixFilePermissions(targetFile.toPath(), filePerms);
        } catch (Exception ex) {
            LOG.debug("Cannot set execute permission. " + ex.getMessage());
        }
    }

    
    /**
     * Returns the project's ROT_Provisioning/DA path. It returns "" when neither the boot path is
     * activated nor the debug authentication box is ticked. Files are copied from the firmware DA
     * folder only into an empty target, so files already in the project are kept. The debug
     * authentication button is only ever enabled here, and only when the XML file exists.
     */
    private String CopyDAFolder() {
        String daFolderFromCubeFw = m_clBootPathManager.getDebugAuthenticationFolderFromFw();
        boolean DA_Empty = false;
        m_sProjectFolder = m_clProjectSettings.getProjectPath();
        String currentDaFolder = "";
        if(CodeGenerator.isIsBootPathActivated() || m_clDebugAuthCheckBox.isSelected()){
        	if(!daFolderFromCubeFw.isEmpty()) {
        		// For example, project "/w/app" with '/' as separator gives
        		// "/w/app/ROT_Provisioning/DA"; "rot".toUpperCase() yields "ROT".
        		currentDaFolder = m_sProjectFolder + EngineConstants.fileSeparator + "rot".toUpperCase() + "_Provisioning" + EngineConstants.fileSeparator + "DA";
        	}
        	DA_Empty = isFolderEmpty(currentDaFolder);
        	if (DA_Empty && !copyAllFiles(daFolderFromCubeFw, currentDaFolder)){
        			LOG.error("Problem during Copy DA Folder " + daFolderFromCubeFw);
            }
        	if(isDebugAuthenticationXmlFileExist(currentDaFolder)) {
            	this.m_clDebugAuthenticationButton.setEnabled(true);
            	this.m_clDebugAuthenticationButton.setToolTipText("Configure Debug Authentication via Trusted Package Creator");
            }
        }
        
    	return currentDaFolder;
    }
    
    
    /**
     * A missing source file is ignored silently, and an existing destination is replaced. A copy
     * failure is logged, not thrown.
     */
    private void copyMapPropertiesFile(String srcPath, String destPath) {

        Path clSourcePath = null, clTargetPath = null;
        File srcFile = new File(srcPath);
        File destFile = new File(destPath);
        if (srcFile.exists()) {
            clSourcePath = FileSystems.getDefault().getPath(srcFile.getAbsolutePath());
            clTargetPath = FileSystems.getDefault().getPath(destFile.getAbsolutePath());
            try {
                Files.copy(clSourcePath, clTargetPath, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException clException) {
                LOG.error("Problem during Copy of File " + srcFile.getName());
            }
        }
    }
    
    private boolean isFileExist(String path) {
        File file = Paths.get(path).toFile();
        if(file.exists()) {
            return true;
        }
        return false;
    }

    public void updateTextBtn (String newText){
        // Records the setting button's current text as the previous setting, then changes only the
        // label. The button text is not touched.
        m_clBootPathPreviousSettingButton = m_clBootPathSettingButton.getText();
        m_selectedBootPathLabel.setText(newText);
    }

    public void updateStatusBtn (boolean status){
        m_clBootPathSettingButton.setEnabled(status);
    }

    public void updateBootPathImg (Icon icon) {
        // Only one level of history is kept. A second call drops the icon saved by the first.
        mOldBootPathIcon = bootPathIcon;
        bootPathIcon = icon;
    }

    public Icon getOldBootPathIcon() {
        return mOldBootPathIcon;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {

        switch (event.getPropertyName()) {
            case "EventMxSystemStartLoadProject":

                bFirstLoading = true;
                break;
            case "EventGuiUserSaveAs":

                if (m_clProjectSettings.isBootPathActivated()) {
                    bSaveAs = true;
                }
                break;
            case "EventAuthRetigerAction":
                // Only confirmations whose value is this class name plus "yesButton" are acted on,
                // so other dialogs' events are ignored. authReturn is static and shared by all
                // instances.
                if (event.getNewValue() instanceof String
                    && ((String) event.getNewValue()).equals(BootPathSettingsTab.class.getName() + "yesButton")) {
                    authReturn = true;

                    // The dialog is hidden and its reference dropped before the auth plugin task
                    // runs. If the plugin is absent, nothing further happens.
                    if (window != null) {
                        window.setVisible(false);
                    }
                    window = null;
                    PluginView authPlugin = PluginManage.getPlugin("UserAuth");
                    if (authPlugin != null) {
                        authPlugin.getSpecificTask(9, this);
                    }
                }

                break;
            case "EventMxSystemCloseProject":

                // Closing a project drops per-project selections and caches so the next project
                // starts from nothing.
                m_oldBootPathType = null;
                m_bootPathType = null;
                mSelectedCustom = null;
                mReadMeWikiUrls = null;
                mConsolidatedCustoms = null;
                break;
            case "EventProjectSettingsChange":
            // Both project setting changes and IP parameter changes re-check the setting button
            // and the linker checkbox.
            case "EventMcuSetIPParameter":
                checkBootPathSettingButton();
                checkLinkerReinitCheckBox();
                break;
            default:
                break;
        }
      
    }

    /**
     * updateSettingsSaveUs() -  update all updatable components in the  Project Settings after a Save us action.
     */
    public void updateSettingsSaveUs() {

        String oldDAfolderLocation, daFolder;
        boolean rotFolderFound = false;
        String oldProjectLoc = m_clBootPathManager.getBootPathFolder();

        m_sProjectFolder = m_clProjectSettings.getProjectPath();
        String oldProjectBootPathFolder = m_sProjectFolder + EngineConstants.fileSeparator + "rot".toUpperCase();
        String bootPathProvisioning = m_clBootPathManager.getBootPathFolderName(sBootPathType);
        // For example, project "/w/app" and folder name "X" give "/w/app/ROT_Provisioning/X".
        projectBootPathFolder = m_sProjectFolder + EngineConstants.fileSeparator + "rot".toUpperCase() + "_Provisioning" + EngineConstants.fileSeparator + bootPathProvisioning;
        daFolder = m_sProjectFolder + EngineConstants.fileSeparator + "rot".toUpperCase() + "_Provisioning" + EngineConstants.fileSeparator + "DA";

        m_clFolderLocationTextF.setText(projectBootPathFolder);
        m_clFolderLocationTextF.setToolTipText(projectBootPathFolder);
        m_clFolderLocationTextF.setCaretPosition(0);

        if (!isSameStructureFolder(sRotFolder, projectBootPathFolder)) {
        }
        // A plain ROT directory directly under the project folder is removed. A delete failure is
        // only logged and the save continues.
        File file = new File(oldProjectBootPathFolder);
        if (file.exists()) {
            try {
                if (file.isDirectory()) {
                    FileUtils.deleteDirectory(file);
                }
            } catch (IOException e) {
                LOG.error(e.getStackTrace());
            }
        }

        // On each SaveUs ProjectFolder, copy provisioning folder icw selected BootPath Type
        if (isFolderEmpty(projectBootPathFolder) && !copyAllFiles(oldProjectLoc, projectBootPathFolder)) {
            LOG.error("Error during copy provisioning folder : " + oldProjectLoc);
        }

        m_clBootPathManager.setDebugAuthenticationFolder(daFolder);

        // Update rot folder location in manager and rot folder reader
        if(m_clBootPathManager.setBootPathFolder(projectBootPathFolder)) {
            rotFolderFound = true;
            LOG.info("New Boot Path Folder: "+ projectBootPathFolder);
        }

        // Force copy DA Folder files //
        oldDAfolderLocation = sDAfolderLocation;
        sDAfolderLocation = m_sProjectFolder + EngineConstants.fileSeparator + "rot".toUpperCase() + "_Provisioning" + EngineConstants.fileSeparator + "DA";
        if (isFolderEmpty(sDAfolderLocation)) {
            if(!copyAllFiles(oldDAfolderLocation, sDAfolderLocation)) {
                LOG.error("Problem during Copy DA Folder " + oldDAfolderLocation);
            }
        }

        // The binary directory is cleared before code images are regenerated for the project
        // contexts.
        m_clBootPathManager.clearBinaryDirectory();

        if(rotFolderFound) {
            List<com.st.microxplorer.mcu.Context> contexts = m_clProjectSettings.getCubeContexts();
            final boolean result = m_clBootPathManager.updateCodeImageFiles(contexts);
            if(result) {

                // Persist the updated database
                m_clBootPathManager.flushDb();
                LOG.info("codeImages files updated succesfully");
            } else {

                LOG.error("codeImages files not updated with current project location");
            }
        }
    }

    /**
     * save - Save current Tab Settings on a LinkedHashMap
     */
    public void save() {

        //-- Type
        bootPathSettings.put("Type", IBootPathService.BootPathType.getStringFromEnum(sBootPathType));

        //-- OEM case iROT: Custom variables
        if(mSelectedCustom != null) {
            if (mSelectedCustom.getCpn() != null) {
                bootPathSettings.put("mSelectedCustomCpn", mSelectedCustom.getCpn()); }
            if (mSelectedCustom.getBoard() != null) {
                bootPathSettings.put("mSelectedCustomBoard", mSelectedCustom.getBoard()); }
        }
        //-- Project Property path (ide + images)
        if(IBootPathService.BootPathType.WIKI_README == sBootPathType) {return;}
     
        // A ticked box means the default location is used, so both explicit location keys are
        // dropped.
        if (!m_clLocationCheckBox.isSelected()) {
            bootPathSettings.put("Location", m_clReferencePathTextF.getText());
            bootPathSettings.put("OEMiRoTCurrentLocation", m_clMapPropertiesLocText.getText());
        } else {
            if (bootPathSettings.containsKey("Location")) {
                bootPathSettings.remove("Location");
            }
            if (bootPathSettings.containsKey("OEMiRoTCurrentLocation")) {
                bootPathSettings.remove("OEMiRoTCurrentLocation");
            }
        }

        //-- Map & Property Iro Path
        if(!sBootPathType.equals(IBootPathService.BootPathType.OEM_IROT) && !sBootPathType.equals(IBootPathService.BootPathType.ST_IROT_UROT)){
            if (bootPathSettings.containsKey("OEMiRoTLocation")) {
                bootPathSettings.remove("OEMiRoTLocation");
                bootPathSettings.remove("OEMiRoTRelativeLocation");
            }
        }else{
            bootPathSettings.put("OEMiRoTLocation",sMapPropertiesRelativePath);
            bootPathSettings.put("OEMiRoTRelativeLocation",sOEMiRoTRelativeLocation);
        }

        //-- Linker re-initialization
        if(m_clLinkReinitCheckBox != null && m_clLinkReinitCheckBox.isSelected()) {
            bootPathSettings.put("ReinitLinker", ENABLE_CTN);
        } else {
            if(bootPathSettings.containsKey("ReinitLinker")){
                bootPathSettings.remove("ReinitLinker");
            }
        }
        
        //-- STM32CubeProgrammer Location
        if(m_clCubeProgrammerLocationCheckBox != null && ! m_clCubeProgrammerLocationCheckBox.isSelected()) {
        	//store the STM32CubeProgrammer location when its default location is deselected.
        	bootPathSettings.put("isDefaultLocationForSTM32CubeProgrammer", "false");
        	bootPathSettings.put("STM32CubeProgrammerPath", m_clBootPathManager.getStm32CubeProgrammerPath());
        } else {
            if(bootPathSettings.containsKey("isDefaultLocationForSTM32CubeProgrammer")){
                bootPathSettings.remove("isDefaultLocationForSTM32CubeProgrammer");
            }
            if(bootPathSettings.containsKey("STM32CubeProgrammerPath")){
                bootPathSettings.remove("STM32CubeProgrammerPath");
            }
        }
        
        //-- Assembled image
        if (m_clBootPathManager != null && m_clBootPathManager.isAssemblyImage()) {
            // Assembled is always written, as "true" or "false", so it never keeps an earlier
            // value.
            bootPathSettings.put("Assembled", "true");
        } else {
            bootPathSettings.put("Assembled", "false");
        }

        //-- Secure
        boolean result;
        // One MmtRegion is reused for the three contexts. Its list is cleared before each query so
        // regions from the previous context are not read. Only the first region is stored. If a
        // query fails or returns nothing, that context's keys keep their earlier values.
        MmtRegion mmtRegion = new MmtRegion();
        result = m_clBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY, IBootPathMiscellaneous.CubeContext.SECURE, mmtRegion);
        if(result && !mmtRegion.getRegionInfos().isEmpty()) {
            RegionInfo regionInfo;
            regionInfo = (RegionInfo) mmtRegion.getRegionInfos().get(0);

            bootPathSettings.put("SecureStartAddr", regionInfo.getAddressStart());
            bootPathSettings.put("SecureCodeSize", regionInfo.getSize());
        }

        //-- Non-Secure
        mmtRegion.getRegionInfos().clear();
        result = m_clBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY, IBootPathMiscellaneous.CubeContext.NON_SECURE, mmtRegion);
        if(result && !mmtRegion.getRegionInfos().isEmpty()) {
            RegionInfo regionInfo;
            regionInfo = (RegionInfo) mmtRegion.getRegionInfos().get(0);

            bootPathSettings.put("NonSecureStartAddr", regionInfo.getAddressStart());
            bootPathSettings.put("NonSecureCodeSize", regionInfo.getSize());
        }

        //-- Application
        mmtRegion.getRegionInfos().clear();
        result = m_clBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY, IBootPathMiscellaneous.CubeContext.Application, mmtRegion);
        if(result && !mmtRegion.getRegionInfos().isEmpty()) {
            RegionInfo regionInfo;
            regionInfo = (RegionInfo) mmtRegion.getRegionInfos().get(0);

            bootPathSettings.put("StartAddr", regionInfo.getAddressStart());
            bootPathSettings.put("CodeSize", regionInfo.getSize());
        }
    }

    /**
     * reset() Set Settings Gui to Default status.
     */
    public void reset() {

        //-- Component default mode
        setWarningPath(m_clReferencePathLabel, false);

        Mcu mcu = MxSystem.getMxMcu();
        lBootPathService = mcu.getBootPathService();
        lBootPathService.setUserSelectedBootPath("LEGACY");
        m_clBootPathManager.clearROTProvisioningFolder(true,false);

        //-- Update Settings tab
        this.removeAll();
        defineWindowsFields(true);
        m_clDebugAuthCheckBox.setSelected(false);
        m_clDebugAuthCheckBox.setEnabled(true);
    }

    /**
     * set Actual Settings Tab Error flag
     *
     * @param error -  true in case of Error; otherwise false.
     */
    private void setErrorBootPath(boolean error) {

        // The tab is matched by its exact HTML title. If no title matches, no icon changes and no
        // event is fired.
        int totalTabs = this.m_clTabPanel.getTabCount();
        for (int i = 0; i < totalTabs; i++) {
            if (this.m_clTabPanel.getTitleAt(i).equals("<HTML> <CENTER> <CENTER> Boot Path </CENTER> <BR /> and Debug Authentication </CENTER></HTML>")) {

                if (error) {
                    this.m_clReferencePathLabel.setIcon(errorIcon);
                    this.m_clTabPanel.setIconAt(i, IconsList.PeriphError.getIcon(STGuiConst.resizeInt(15d)));
                    // Old and new values are given as false to true (true to false below), so
                    // listeners see the error state change.
                    MxSystem.MxFirePropertyChange("EventGuiBootPathError", false, true);
                } else {
                    this.m_clReferencePathLabel.setIcon(null);
                    this.m_clTabPanel.setIconAt(i, null);
                    MxSystem.MxFirePropertyChange("EventGuiBootPathError", true, false);
                }
            }
        }
    }

    /**
     * setWarningPath() -   Update ReferencePath Warning label visibility
     *
     * @param pathLabel (ReferencePathLabel).
     * @param warning   (true/false / visible/invisible).
     */
    private void setWarningPath(JLabel pathLabel, boolean warning) {

        if (warning) {
            pathLabel.setIcon(errorIcon);

        } else {
            pathLabel.setIcon(null);
        }
    }

     /*-------------------------------------------------------------------------------------------------*
     *                          TRUSTED PACKAGE CREATOR METHOD For Rot Setting                         *
     *-------------------------------------------------------------------------------------------------*/

    // function for labels action listener events
    private final MouseAdapter launchTPC = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            // Pressing only shows the closing label; the launch happens on release.
            if (BootPathSettingsTab.this.m_clLaunchTpcButton.isEnabled()) {
                BootPathSettingsTab.this.m_clcloseTPCLabel.setVisible(true);
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (BootPathSettingsTab.this.m_clLaunchTpcButton.isEnabled()) {
                Frame mainFrame = MicroXplorer.getMainFrame();
                mainFrame.setEnabled(false);  //disable main frame to prevent mixing TPC and MicroXplorer

                try { //block main frame to prevent successive clicks while trying to open TPC
                    Thread.sleep(300);

                } catch (InterruptedException ex) {
                    // An interrupted wait is logged, and the launch still goes ahead.
                    BootPathSettingsTab.LOG.fatal(ex);
                }
                BootPathSettingsTab.this.launchTPC();
                // Setting always-on-top and then clearing it once the frame is enabled brings the
                // main frame back in front of other windows without keeping it there.
                mainFrame.setAlwaysOnTop(true);
                mainFrame.setEnabled(true);  //enable main frame
                mainFrame.setAlwaysOnTop(false);
                BootPathSettingsTab.this.m_clcloseTPCLabel.setVisible(false);
            }
        }
    };

    // function for labels action listener events
    private final KeyAdapter launchTPCKey = new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
            // Only the Enter key triggers this, mirroring the mouse press and release handling
            // above.
            if ((e.getKeyCode() == KeyEvent.VK_ENTER) && BootPathSettingsTab.this.m_clLaunchTpcButton.isEnabled()) {
                BootPathSettingsTab.this.m_clcloseTPCLabel.setVisible(true);
            }
        }
        @Override
        public void keyReleased(KeyEvent e) {
            if ((e.getKeyCode() == KeyEvent.VK_ENTER) && BootPathSettingsTab.this.m_clLaunchTpcButton.isEnabled()) {
                Frame mainFrame = MicroXplorer.getMainFrame();
                mainFrame.setEnabled(false);  //disable main frame to prevent mixing TPC and MicroXplorer
                try { //block main frame to prevent successive clicks while trying to open TPC
                    Thread.sleep(300);

                } catch (InterruptedException ex) {
                    BootPathSettingsTab.LOG.fatal(ex);
                }
                BootPathSettingsTab.this.launchTPC();
                mainFrame.setAlwaysOnTop(true);
                mainFrame.setEnabled(true);
                mainFrame.setAlwaysOnTop(false);
                BootPathSettingsTab.this.m_clcloseTPCLabel.setVisible(false);
            }
        }
    };

    // function for Debug authentification action listener events
    private final MouseAdapter launchTPCForDA = new MouseAdapter() {

        @Override
        public void mousePressed(MouseEvent e) {
            // This is gated by the debug authentication button, which CopyDAFolder enables only
            // when the DA XML file exists.
            if (BootPathSettingsTab.this.m_clDebugAuthenticationButton.isEnabled()) {
                BootPathSettingsTab.this.m_clcloseTPCForDALabel.setVisible(true);
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (BootPathSettingsTab.this.m_clDebugAuthenticationButton.isEnabled()) {
                Frame mainFrame = MicroXplorer.getMainFrame();
                mainFrame.setEnabled(false);  //disable main frame to prevent mixing TPC and MicroXplorer

                try { //block main frame to prevent successive clicks while trying to open TPC
                    Thread.sleep(300);

                } catch (InterruptedException ex) {
                    BootPathSettingsTab.LOG.fatal(ex);
                }
                BootPathSettingsTab.this.launchTPCForDA();
                mainFrame.setAlwaysOnTop(true);
                mainFrame.setEnabled(true);  //enable main frame
                mainFrame.setAlwaysOnTop(false);
                BootPathSettingsTab.this.m_clcloseTPCForDALabel.setVisible(false);
            }
        }
    };
}
