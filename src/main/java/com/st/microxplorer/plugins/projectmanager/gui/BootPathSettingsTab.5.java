package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.security.BootPathManager;
import com.st.microxplorer.plugins.projectmanager.security.OEMiRoTBootMatcher;
import com.st.microxplorer.util.MXGuiUtils;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Settings tab for the boot path: the reference folder, the map.properties folder, and the
 * STM32CubeProgrammer and Python locations. Each choice is pushed into the BootPathManager, and
 * most also fire EventProjectSettingsChange.
 */
public class BootPathSettingsTab extends JPanel implements GuiConstants, ActionListener, PluginViewConstants, PropertyChangeListener {
  private ProjectSettings m_clProjectSettings;
  private BootPathManager m_clBootPathManager;

  private JButton m_clBootPathSettingButton;
  private JButton m_clLaunchTpcButton;

  private JLabel m_clMapPropLocLabel;
  private JLabel m_clReferencePathLabel;
  private JLabel m_clPythonPathWikiLabel;
  private JLabel m_clPythonPathLabel;

  private JCheckBox m_clCubeProgrammerLocationCheckBox;

  private JTextField m_clReferencePathTextF;
  private JTextField m_clMapPropertiesLocText;
  private JTextField m_clPythonPathTextF;
  private JTextField m_clCubeProgrammerPathTextF;

  /**
   * Defaults to LEGACY. Its name is used as the title prefix of the map.properties folder dialog.
   */
  private IBootPathService.BootPathType sBootPathType = IBootPathService.BootPathType.LEGACY;
  private String sRotFolder;
  private String projectBootPathFolder;
  private String pythonMachinePath = "";

  private static final Logger LOG = LogManager.getLogger(BootPathSettingsTab.class.getName());

  private String sMapPropertiesRelativePath = "";
  private String sMapPropertiesAbsolutePath = "";
  private String sOEMiRoTRelativeLocation = "true";
  private String stm32CubeProgrammerPath = "";
  private String currentStm32CubeProgrammerPath = "";
  private OEMiRoTBootMatcher oEMiRoTBootMatcher = null;
  private boolean isOemiRoTBootBinaryFileExist = true;

  private String computeDaFolder(String path) {
    String daFolder = "";
    return daFolder;
  }

  /**
   * Dispatches on the action command string, so each command must match a button's action command
   * exactly. Unknown commands are ignored.
   */
  @Override
  public void actionPerformed(ActionEvent clActionEvent) {
    switch (clActionEvent.getActionCommand()) {

      // ----------------------------------------------------------------------
      // Browsing Reference Location
      // ----------------------------------------------------------------------
      case "BrowseFolderLoc":
        final String sPath1 = browseFolder("Reference", m_clReferencePathTextF.getText());

        if (sPath1 != null) {
        	
          final String daFolder = computeDaFolder(sPath1);
          m_clBootPathManager.setDebugAuthenticationFolder(daFolder);
          
          // The chosen reference folder is checked by the manager first. Only if it is accepted
          // are files copied and the manager re-pointed at the project copy at 89. The text field
          // still shows the reference path.
          if (m_clBootPathManager.setBootPathFolder(sPath1)) {
              checkProjectStructure();
            
            sRotFolder = sPath1;
            // A failed copy is only logged; the steps below still run against
            // projectBootPathFolder.
            if (!copyAllFiles(sRotFolder,projectBootPathFolder)) {
              LOG.error("Error during copy provisioning folder : " + sRotFolder);
            }

            if (m_clBootPathManager.setBootPathFolder(projectBootPathFolder)) {
            	
              List<Context> contexts = m_clProjectSettings.getCubeContexts();
              boolean result = m_clBootPathManager.updateCodeImageFiles(contexts);
              if (result) {
                // The database is flushed only after every code-image file was updated for the
                // project's contexts.
                m_clBootPathManager.flushDb();
                LOG.info("codeImages files updated succesfully");
              }
              else {
                LOG.error("codeImages files not updated with current project location");
              }
            }
            
            m_clReferencePathTextF.setText(sPath1);
            m_clReferencePathTextF.setToolTipText(sPath1);
            m_clReferencePathTextF.setCaretPosition(0);
            setWarningPath(m_clReferencePathLabel, false);
            // Here the linker file is rewritten only for a valid project structure, while the
            // map.properties branch rewrites it unconditionally.
            if (isValidStructProject()) {
              m_clBootPathManager.updateLinkerFile(true);
            }
            updateMappingAddress();
            MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
          } else {

            GuiUtils.showOptionDialog(
                    null,
                    invalidFolderMsg(),
                    "Invalid path.",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.ERROR_MESSAGE,
                    MXGuiUtils.getApplicationIcon());
          }
        }

        break;

      // ----------------------------------------------------------------------
      // Browsing Oemirot folder Location
      // ----------------------------------------------------------------------
      case "BrowseOEMiRotLoc":
        boolean found=false;
        final String sPath2 = browseFolder(sBootPathType+" Location", m_clMapPropertiesLocText.getText());
        if (sPath2 != null) {
          // Only a folder that directly contains map.properties is accepted.
          found = isFileExist(sPath2 + EngineConstants.fileSeparator + "map.properties");
          if (found) {
          
            // Re-selecting the current folder keeps the relative path and the location flag as
            // they were. Any other folder stores the same absolute path in both fields and sets
            // the string flag to "false".
            if(sMapPropertiesAbsolutePath.contentEquals(sPath2)){
              // DO Nothing
            }else{
              sMapPropertiesRelativePath = sPath2;
              sMapPropertiesAbsolutePath = sPath2;
              sOEMiRoTRelativeLocation = "false";

            }
            
            m_clBootPathManager.setRotBootFolder(sMapPropertiesAbsolutePath);

            m_clMapPropertiesLocText.setText(sMapPropertiesAbsolutePath);
            m_clMapPropertiesLocText.setToolTipText(sMapPropertiesAbsolutePath);
            m_clMapPropertiesLocText.setCaretPosition(0);
            setWarningPath(m_clMapPropLocLabel, false);
            m_clBootPathManager.updateLinkerFile(true);
          
            updateMappingAddress();
            MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
          }
        }
        // A cancelled dialog (null) shows nothing; the error appears only when a folder was picked
        // without map.properties.
        if (sPath2 != null && !found){
          //show warning
          GuiUtils.showOptionDialog(
                  null,
                  "map.properties file not found",
                  "File not found",
                  JOptionPane.DEFAULT_OPTION,
                  JOptionPane.ERROR_MESSAGE,
                  MXGuiUtils.getApplicationIcon());
        }
        break;

      // ----------------------------------------------------------------------
      // Browsing STM32CubeProgrammer folder Location
      // ----------------------------------------------------------------------
      case "BrowseCubeProgrammerLoc":
        final String currentPath = stm32CubeProgrammerPath;
        final String sPath3 = browseCubeProgrammerFolder("STM32CubeProgrammer Location", currentPath);
        // A null or empty result, including a cancel, lands in the error branch below.
        if (sPath3 != null && !sPath3.isEmpty()) {
          currentStm32CubeProgrammerPath = sPath3;
          // The picked path is remembered even when no manager exists, but the text field is only
          // updated together with the manager.
          if (m_clBootPathManager != null){
            m_clBootPathManager.setStm32CubeProgrammerPath(currentStm32CubeProgrammerPath);
            m_clCubeProgrammerPathTextF.setText(sPath3);
            m_clCubeProgrammerPathTextF.setToolTipText(sPath3);
            m_clCubeProgrammerPathTextF.setCaretPosition(0);
          }
        }else{
          // show warning if not selected
          GuiUtils.showOptionDialog(
                  null,
                  "STM32_Programmer_CLI.exe file not found",
                  "File not found",
                  JOptionPane.DEFAULT_OPTION,
                  JOptionPane.ERROR_MESSAGE,
                  MXGuiUtils.getApplicationIcon());
          // After a failed or cancelled pick, the checkbox is selected again.
          m_clCubeProgrammerLocationCheckBox.setSelected(true);
        }
        break;

      // ----------------------------------------------------------------------
      // Browsing Python Machine Location
      // ----------------------------------------------------------------------
      case "BrowsePythonMachineLoc":
        final String sPath4 = browsePythonMachineFolder("Python Machine Location", pythonMachinePath);

        // A valid pick clears the Python warning and enables both the boot-path setting and the
        // Trusted Package Creator buttons.
        if (sPath4 != null && !sPath4.isEmpty()) {
          pythonMachinePath = sPath4;
          m_clPythonPathTextF.setText(pythonMachinePath);
          m_clPythonPathTextF.setToolTipText(pythonMachinePath);
          m_clPythonPathTextF.setCaretPosition(0);

            m_clPythonPathWikiLabel.setVisible(false);
            setWarningPath(m_clPythonPathLabel, false);
            m_clPythonPathLabel.setToolTipText("This is the path of your Python Machine.");
            // Deactivate the warning for the button
            m_clBootPathSettingButton.setEnabled(true);
            m_clBootPathSettingButton.setToolTipText(null);
            m_clLaunchTpcButton.setEnabled(true);
            m_clLaunchTpcButton.setToolTipText("Edit xml Config Files via Trusted Package Creator");
         
        } else {
          // On cancel, an earlier Python path keeps the current state; the warning appears only if
          // no path was ever set.
          if (pythonMachinePath.equals("")) {
            // No Python path set, display warning
            m_clPythonPathWikiLabel.setVisible(true);
            setWarningPath(m_clPythonPathLabel, true);
            m_clPythonPathLabel.setToolTipText(
                    "Python machine is mandatory to configure the Secure Manager, please refer to the wiki link to install python.");
          }
        }
        break;

      default:
        break;
    }
  }
  
  
  /**
   * Sets isOemiRoTBootBinaryFileExist for OEM_IROT and ST_IROT_UROT only. It is reset to true
   * first, so every other type reports the binary as present.
   */
  private boolean verifyOEMiRotBootBinary(IBootPathService.BootPathType bootPath, String oemiRotBootLocation) {
  	boolean oemiRoTBootBinaryFound = true;
  	// For OEMiRoT boot paths, check whether the OEMiRoT_Boot binary exists
    isOemiRoTBootBinaryFileExist = true;
    switch (bootPath) {
      case OEM_IROT:
      case ST_IROT_UROT:
      	// A new matcher is built on each call and kept in the field.
      	oEMiRoTBootMatcher = new OEMiRoTBootMatcher(m_clProjectSettings);
      	if (!oEMiRoTBootMatcher.isOemiRoTBootBinaryFileExist(oemiRotBootLocation)) {
      		isOemiRoTBootBinaryFileExist = false;
      		LOG.error("OEMiRoT_Boot project is not compiled");
      	}
      	break;
      default:
      	// Ignore all the other Boot path type
      	break;
  	}
    return oemiRoTBootBinaryFound;
  }

}
