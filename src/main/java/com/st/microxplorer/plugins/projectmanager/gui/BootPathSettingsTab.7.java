package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.bootpath.BootPathDescription;
import com.st.microxplorer.mcu.bootpath.BootPathService;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.security.BootPathManager;
import com.st.microxplorer.plugins.projectmanager.security.Factory;
import com.st.microxplorer.plugins.projectmanager.security.OEMiRoTBootMatcher;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IAppRegsForMmtTBuilder;
import com.st.microxplorer.plugins.projectmanager.util.OSValidator;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.util.MXGuiUtils;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Settings tab for the project boot path: it restores the saved boot path configuration once a
 * project is loaded, checks the paths it refers to, and drives the debug authentication check box.
 */
public class BootPathSettingsTab extends JPanel
    implements GuiConstants, ActionListener, PluginViewConstants, PropertyChangeListener {

  /**
   * Private class members
   */
  private ProjectSettings m_clProjectSettings;

  private BootPathManager m_clBootPathManager;
  /**
   * Map of custom IDs (CPN/Board Name) to their corresponding custom settings
   */
  private Map<String, RotFileReader.Custom> mConsolidatedCustoms = null;

  private JPanel mCustomsWarningsPanel;

  /**
   * Name of the target board
   */
  private String mTargetBoard = null;

  private JPanel m_clDebugAuthenticationConfigurationPanel;

  private JButton m_clBootPathSettingButton;
  private JLabel m_clMapPropLocLabel;
  private JCheckBox m_clLocationCheckBox;
  private JCheckBox m_clLinkReinitCheckBox;
  private JCheckBox m_clDebugAuthCheckBox;
  private JCheckBox m_clCubeProgrammerLocationCheckBox;
  private JTextField m_clReferencePathTextF;
  private JTextField m_clMapPropertiesLocText;
  private RotFileReader.Custom mSelectedCustom = null;
  private PluginView m_clUpdater;
  /**
   * Replaced by the project's own map on first load, so later edits go to the project settings
   * object, not to a copy.
   */
  private LinkedHashMap<String, String> bootPathSettings = new LinkedHashMap<String, String>();

  private IBootPathService.BootPathType m_bootPathType;

  private Icon bootPathIcon;
  private Icon mOldBootPathIcon;
  private String projectBootPathFolder;
  private boolean bSaveAs = false;

  private IBootPathService lBootPathService;

  private static final Logger LOG = LogManager.getLogger(BootPathSettingsTab.class.getName());


  private String sMapPropertiesRelativePath = "";
  private String sMapPropertiesAbsolutePath = "";

  /**
   * Stays true until a boot path configuration has actually been loaded. A refused or downgraded
   * load therefore retries on the next updateSettings call.
   */
  private boolean bFirstLoading = true;
  private String series = "";
  private Factory factory = null;
  private OEMiRoTBootMatcher oEMiRoTBootMatcher = null;
  private boolean verifyRoT = true;

  /**
   * Returns null on cancel or on an invalid choice. The title "Reference" switches on validation:
   * the folder name must equal the reference directory name for the current boot path type, and it
   * must hold an entry named "config" (any case).
   */
  private String browseFolder(String dialogTitle, String path) {
    String newPath = null;

    JFileChooser clFileChooser = new JFileChooser();
    clFileChooser.setFileView(new STFileView());
    clFileChooser.setDialogTitle(dialogTitle);
    clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    clFileChooser.setSelectedFile(new File(path));

    clFileChooser.setCurrentDirectory(new File(path));

    int iRet =
        clFileChooser.showOpenDialog(MicroXplorer.getIMainFrame().getMainPanel().getRootPane());

    if (iRet == JFileChooser.APPROVE_OPTION) {
      if (dialogTitle.equals("Reference")) {
        if (clFileChooser.getSelectedFile().getName()
            .equals(IBootPathService.BootPathType.referenceLocationDirectoryName(m_bootPathType))
            && Arrays.stream(clFileChooser.getSelectedFile().listFiles())
                .anyMatch(item -> item.getName().equalsIgnoreCase("config"))) {
          newPath = clFileChooser.getSelectedFile().getPath();
        } else {
          GuiUtils.showOptionDialog(this.getParent(), "The selected reference location must be named "
              + "\"" + IBootPathService.BootPathType.referenceLocationDirectoryName(m_bootPathType)
              + "\" and contains \"Config\" directory", "Invalid path",
              JOptionPane.DEFAULT_OPTION, JOptionPane.OK_OPTION, MXGuiUtils.getApplicationIcon());

        }
      } else {
        newPath = clFileChooser.getSelectedFile().getPath();

      }

    }

    return newPath;
  }

  /**
   * On Windows the folder must directly contain a file whose name ends with ".exe" and contains
   * "python" (case sensitive). On other systems only the folder name is checked: it must be "bin",
   * in any case. Returns null otherwise.
   */
  private String browsePythonMachineFolder(String dialogTitle, String path) {
    String newPath = null;

    JFileChooser clFileChooser = new JFileChooser();
    clFileChooser.setFileView(new STFileView());
    clFileChooser.setDialogTitle(dialogTitle);
    clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    clFileChooser.setSelectedFile(new File(path));

    clFileChooser.setCurrentDirectory(new File(path));

    int iRet =
        clFileChooser.showOpenDialog(MicroXplorer.getIMainFrame().getMainPanel().getRootPane());

    if (iRet == JFileChooser.APPROVE_OPTION) {
      boolean winOS = OSValidator.isWindows();

      if (winOS ? Arrays.stream(clFileChooser.getSelectedFile().listFiles())
          .filter(item -> item.isFile())
          .anyMatch(
              item -> winOS ? item.getName().endsWith(".exe") && item.getName().contains("python")
                  : item.getName().contains("python3"))
          : clFileChooser.getSelectedFile().getName().equalsIgnoreCase("bin")) {
        newPath = clFileChooser.getSelectedFile().getPath();
      } else {
        GuiUtils.showOptionDialog(this.getParent(),
            "The selected Python Machine location must contains a Python Executable Files",
            "Invalid path", JOptionPane.DEFAULT_OPTION, JOptionPane.OK_OPTION,
            MXGuiUtils.getApplicationIcon());

      }

    }

    return newPath;
  }

  /**
   * Only a path ending in "exe" and containing "_CLI" is kept. Any other choice returns null with
   * no message.
   */
  private String browseCubeProgrammerFolder(String dialogTitle, String path) {
    String newPath = null;
    JFileChooser clFileChooser = new JFileChooser();
    clFileChooser.setFileView(new STFileView());
    clFileChooser.setDialogTitle(dialogTitle);
    clFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    clFileChooser.setAcceptAllFileFilterUsed(false);
    clFileChooser.setCurrentDirectory(new File(path));
    clFileChooser.addChoosableFileFilter(new CommandLineExecFilter());

    int iRet =
        clFileChooser.showOpenDialog(MicroXplorer.getIMainFrame().getMainPanel().getRootPane());

    if (iRet == JFileChooser.APPROVE_OPTION) {
      newPath = clFileChooser.getSelectedFile().getPath();
      if (newPath.endsWith("exe") && newPath.contains("_CLI")) {
        LOG.info("CubeProgrammmer Path : " + newPath);

      } else {
        newPath = null;
      }
    }
    return newPath;

  }



  /**
   * Rebuilds the fields while no project is loaded. After a load, the saved boot path is applied
   * only on the first call that succeeds.
   */
  public void updateSettings(boolean updateAll) {
    if (!m_clProjectSettings.isM_bLoadProjectDone()) {
      this.removeAll();
      defineWindowsFields(true);
    }

    if (m_clProjectSettings.isM_bLoadProjectDone() && m_clProjectSettings.isBootPathActivated()
        && bFirstLoading) {
      bootPathSettings = m_clProjectSettings.getBootPathSettings();
      boolean continueLoadingProject = true;
      m_bootPathType =
          IBootPathService.BootPathType.getEnumFromString((String) bootPathSettings.get("Type"));
      boolean loadSecureManager = true;

      // Each case decides whether the saved type may be applied as is (continueLoadingProject) or
      // must be replaced by LEGACY (loadSecureManager false).
      switch (m_bootPathType) {

        case ST_IROT:
          /* Fall through */
        case UROT:
          /* Fall through */
        case OEM_IROT_UROT:
          /* Fall through */
        case LEGACY:
          /* Avoid to change the type of BootPath */
          continueLoadingProject = true;
          break;

        case ST_IROT_UROT_SECURE_MANAGER:
          /* Fall through */
        case DA:
          // No need to load the secure manager parameters so set all of them to empty and set the
          // LEGACY Bootpath to the system
          loadSecureManager = false;
          // Clears the stored settings and records LEGACY, then fires a change event so listeners
          // pick up the downgrade.
          MxSystem.getMxSystem().setProperty("ProjectManager.BootPath.Settings", "");
          MxSystem.getMxSystem().setProperty("ProjectManager.BootPath.Type",
              IBootPathService.BootPathType.LEGACY.toString());
          MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
          break;

        case OEM_IROT:
          /* Fall through */
        case ST_IROT_UROT:
          // verification on the OEMiRoT project
          if (m_clBootPathManager == null) {
            m_clBootPathManager = BootPathManager.getInstance();
            m_clBootPathManager.setProjectSettings(m_clProjectSettings);
          }
          boolean defaultFw = true;
          // A migrated project or a saved CubeFwPath means the map file is not searched in the
          // default firmware.
          if (m_clProjectSettings.isIsMigrateLoad()
              || bootPathSettings.get("CubeFwPath") != null) {
            defaultFw = false;
          }
          String mapPropertieFile = m_clBootPathManager.getMapPropertieFile(defaultFw,
              bootPathSettings.get("OEMiRoTLocation"));
          // An empty map file path skips verification, so the load goes ahead.
          if (!mapPropertieFile.isEmpty()) {
            continueLoadingProject = verifyOEMiRoT_Boot(mapPropertieFile, m_bootPathType);
          }
          break;

        default:
          break;
      }

      if (continueLoadingProject && loadSecureManager) {
        loadBootPathSettings();
        bFirstLoading = false;
      } else {
        LOG.error("Secure manager is no longer supported!");
        // when the bootpath to load is not supported anymore, the LEGACY bootpath is loaded
        int iReturn;
        if (loadSecureManager == false) {
          // LEGACY have been set directly without asking any question to the user.
          setBootPath(IBootPathService.BootPathType.LEGACY, true);
          // CLOSED_OPTION falls to the default case below. Nothing more is loaded and
          // bFirstLoading stays true.
          iReturn = JOptionPane.CLOSED_OPTION;
        } else {
          LOG.error("OEMiRoT_Boot project is not align with the ioc : "
              + oEMiRoTBootMatcher.getLastError());
          // The matcher was created by verifyOEMiRoT_Boot in the switch above, so getLastError
          // reports that check.
          iReturn =
              GuiUtils
                  .showOptionDialog(
                      MicroXplorer.getIMainFrame().getRootFrame(), "The OEMiRoT_Boot project is not align with the ioc.\n"
                          + "Error found: \n" + oEMiRoTBootMatcher.getLastError()
                          + "\nDo you want to continue to load the project with this bootpath configuration?",
                      "OEMiRoT_Boot Project verification", JOptionPane.YES_NO_OPTION,
                      JOptionPane.QUESTION_MESSAGE, MXGuiUtils.getApplicationIcon());
        }

        switch (iReturn) {
          // Only an explicit "yes" applies the mismatching configuration. No, cancel or closing
          // the dialog leaves it unloaded.
          case JOptionPane.YES_OPTION:
            // load the bootpath configuration anyway
            loadBootPathSettings();
            bFirstLoading = false;
            break;

          case JOptionPane.NO_OPTION:
            // Select don't load bootpath configuration
            break;
          case JOptionPane.CANCEL_OPTION:
            // Select don't load bootpath configuration
            break;

          default:
            break;
        }
      }
    } /* endif */

    // Runs on every call, whether or not a boot path was loaded, and is reset only after it
    // completes.
    if (bSaveAs) {
      updateSettingsSaveUs();
      bSaveAs = false;
    }

    if (updateAll) {
      isDebugAuthenticationAvailable();

    }
  }

  /**
   * Keeps the matcher in a field so updateSettings can show its last error.
   */
  private boolean verifyOEMiRoT_Boot(String mapPropertieFile,
      IBootPathService.BootPathType BootPath) {
    oEMiRoTBootMatcher = new OEMiRoTBootMatcher(m_clProjectSettings);
    return oEMiRoTBootMatcher.isMatching(mapPropertieFile, BootPath);
  }

  /**
   * Preconditions: mConsolidatedCustoms, m_clBootPathManager and factory must already be set, or
   * this throws.
   */
  private void loadBootPathSettings() {
    m_bootPathType =
        IBootPathService.BootPathType.getEnumFromString((String) bootPathSettings.get("Type"));
    mOldBootPathIcon = bootPathIcon;
    bootPathIcon = setBootPathIcon();
    updateTextBtn(IBootPathService.BootPathType.getStringFromEnum(m_bootPathType));

    String l_CustomCpn = bootPathSettings.get("mSelectedCustomCpn");
    // Missing keys become placeholders. For example, CPN "X" with no board matches IDs containing
    // "X_NO_BOARD".
    if (l_CustomCpn == null) {
      l_CustomCpn = "NO_CPN";
    }

    String l_CustomBoard = bootPathSettings.get("mSelectedCustomBoard");
    if (l_CustomBoard == null) {
      l_CustomBoard = "NO_BOARD";
    }
    // This is a substring match and it does not stop at the first hit, so the last matching ID in
    // key order wins. With no match the warning panel and button keep their state.
    for (String customId : mConsolidatedCustoms.keySet()) {
      if (customId.contains(l_CustomCpn + '_' + l_CustomBoard)) {
        mSelectedCustom = mConsolidatedCustoms.get(customId);
        m_clBootPathManager.setSelectedCustom(mSelectedCustom, m_bootPathType);
        mCustomsWarningsPanel.setVisible(false);
        m_clBootPathSettingButton.setEnabled(true);
      }
    }

    setBootPath(m_bootPathType, false);
    // A saved location unticks the default location box. If the manager rejects the folder, the
    // field is blanked and the project folder is left unchanged.
    if (bootPathSettings.containsKey("Location")) {
      m_clLocationCheckBox.setSelected(false);
      String sPath = bootPathSettings.get("Location");
      String daFolder = computeDaFolder(sPath);
      m_clBootPathManager.setDebugAuthenticationFolder(daFolder);
      if (m_clBootPathManager.setBootPathFolder(sPath)) {
        projectBootPathFolder = sPath;
        m_clReferencePathTextF.setText(projectBootPathFolder);
        m_clReferencePathTextF.setToolTipText(projectBootPathFolder);
        m_clReferencePathTextF.setCaretPosition(0);
      } else {
        m_clReferencePathTextF.setText("");
        m_clReferencePathTextF.setToolTipText("");
      }
    }

    if (m_clProjectSettings.isIsMigrateLoad()) {
      // For a migrated project the path is rebuilt under the repository, with spaces in the
      // package name turned into underscores. For example, "FW Pkg" becomes "FW_Pkg".
      String s = ((String) m_clUpdater.getSpecificTask(3, null))
          .replace("/", EngineConstants.fileSeparator)
          + MxSystem.getMxSystem().getProperty("ProjectManager.FirmwarePackage", "").replace(" ",
              "_")
          + EngineConstants.fileSeparator
          + m_clBootPathManager.getRotFolder().replace("/", EngineConstants.fileSeparator);
      m_clReferencePathTextF.setText(s);
      m_clReferencePathTextF.setToolTipText(s);
      m_clReferencePathTextF.setCaretPosition(0);
      m_clLocationCheckBox.setSelected(false);
    }

    if (bootPathSettings.containsKey("OEMiRoTLocation")) {
      String sMapPropertiesPath = bootPathSettings.get("OEMiRoTLocation");
      String useRelativeLocation = "false";
      String CubeFWLocation = "";

      // Resolution of the stored map location. If it is relative and there is no CubeFwPath, it is
      // resolved against the project firmware location, e.g. "/fw" + "Projects/OEMiRoT" gives
      // "/fw/Projects/OEMiRoT". If it is relative and CubeFwPath is saved, it is resolved against
      // CubeFwPath. In every other case it is used as stored.
      if (bootPathSettings.containsKey("OEMiRoTRelativeLocation")) {
        useRelativeLocation = bootPathSettings.get("OEMiRoTRelativeLocation");

        if (useRelativeLocation.contentEquals("true") && !bootPathSettings.containsKey("CubeFwPath")) {
          // OEMiRoT is inside the cubeFW
          CubeFWLocation = m_clProjectSettings.getFWLocation() + EngineConstants.fileSeparator;
          sMapPropertiesAbsolutePath = CubeFWLocation + sMapPropertiesPath;
        }
        else if (useRelativeLocation.contentEquals("true") && bootPathSettings.containsKey("CubeFwPath")) {
          // OEMiRoT is located outside the cubeFW project but we know the path of the cubeFW
          CubeFWLocation = bootPathSettings.get("CubeFwPath") + EngineConstants.fileSeparator;
          sMapPropertiesAbsolutePath = CubeFWLocation + sMapPropertiesPath;
        } else if (useRelativeLocation.contentEquals("false") && !bootPathSettings.containsKey("CubeFwPath")) {
          // The stored location is already absolute
          sMapPropertiesAbsolutePath = sMapPropertiesPath;
        } else {
          // The stored location is already absolute
          sMapPropertiesAbsolutePath = sMapPropertiesPath;
        }
      } else {
        // No relative location setting: the stored location is used as is
        sMapPropertiesAbsolutePath = sMapPropertiesPath;
      }

      // The folder counts as valid only if it contains map.properties.
      if (isFileExist(sMapPropertiesAbsolutePath + EngineConstants.fileSeparator + "map.properties")) {
        m_clBootPathManager.setRotBootFolder(sMapPropertiesAbsolutePath);
        verifyRoT = m_clBootPathManager.isVerifyRoT();
        if (m_clProjectSettings.isIsMigrateLoad()) {
          String s = ((String) m_clUpdater.getSpecificTask(3, null))
              .replace("/", EngineConstants.fileSeparator)
              + MxSystem.getMxSystem().getProperty("ProjectManager.FirmwarePackage", "")
                  .replace(" ", "_")
              + EngineConstants.fileSeparator + m_clBootPathManager.getRelativeRotBootFolder();
          m_clMapPropertiesLocText.setText(s);
          m_clMapPropertiesLocText.setToolTipText(s);
          m_clMapPropertiesLocText.setCaretPosition(0);
        } else {
          m_clMapPropertiesLocText.setText(sMapPropertiesAbsolutePath);
        }
        m_clMapPropertiesLocText.setToolTipText(sMapPropertiesAbsolutePath);
        m_clMapPropertiesLocText.setCaretPosition(0);
        setWarningPath(m_clMapPropLocLabel, false);
      } else {
        // On failure both paths are cleared and the mapping addresses are reset. The tooltip keeps
        // the stored path so the user can see what was missing.
        sMapPropertiesRelativePath = "";
        sMapPropertiesAbsolutePath = "";
        setWarningPath(m_clMapPropLocLabel, true);
        m_clBootPathManager.resetMappingAddr();
        m_clMapPropertiesLocText.setText(sMapPropertiesAbsolutePath);
        m_clMapPropertiesLocText.setToolTipText(sMapPropertiesPath);
        m_clMapPropertiesLocText.setCaretPosition(0);
      }
      // Runs whether or not the map file was found, so the addresses reflect either the new folder
      // or the reset.
      updateMappingAddress();
    }

    // Only the presence of the key counts; its value is ignored.
    if (bootPathSettings.containsKey("ReinitLinker")) {
      m_clLinkReinitCheckBox.setSelected(true);
      m_clBootPathManager.reInitLinkerFile(true);
    }

    if (bootPathSettings.containsKey("isDefaultLocationForSTM32CubeProgrammer")) {
      m_clCubeProgrammerLocationCheckBox.setSelected(false);
    }

    /* remember the path of STM32CubeProgrammer */
    if (bootPathSettings.containsKey("STM32CubeProgrammerPath")) {
      String cubeProgrammerPath = bootPathSettings.get("STM32CubeProgrammerPath");
      // An empty saved path is ignored, so the manager keeps its current value.
      if (cubeProgrammerPath != null && !cubeProgrammerPath.isEmpty()) {
        m_clBootPathManager.setStm32CubeProgrammerPath(cubeProgrammerPath);
      }
    }

    // WIKI_README builds no MMT application regions. LEGACY builds them with false and every other
    // type with true.
    if (!m_bootPathType.equals(IBootPathService.BootPathType.WIKI_README)) {
      Mcu lMcu = MxSystem.getMxMcu();
      IMemoryMapService lMMService = lMcu.getMemoryMapService();
      if (lMMService != null) {
        IAppRegsForMmtTBuilder appRegsForMmtTBuilder = factory.getAppRegsForMmtTBuilderInstance();
        if (m_bootPathType.equals(IBootPathService.BootPathType.LEGACY)) {
          appRegsForMmtTBuilder.buildCommonMMTAppRegs(false);
        } else {
          appRegsForMmtTBuilder.buildCommonMMTAppRegs(true);
        }

        // Only a migrated project that already has application regions triggers the MMT activation
        // and the boot path notification.
        if (m_clProjectSettings.isIsMigrateLoad() && !lMMService.getAppRegionList().isEmpty()) {
          LOG.debug("MMT App Regs already created ==> Perform the notification");
          // MMT activated
          lMMService.MMTActivated();

          // Notification to the PMT that need to be refresh with the new MMT
          ((BootPathService) MxSystem.getMxMcu().getBootPathService()).bootPathToMMTNotification();
        }
      }
    }

    processDebugAuthenticationCheckBox(m_bootPathType);
  }


  /**
   * Families other than STM32H7 and STM32H5 leave the check box untouched. A disabled but selected
   * box means debug authentication is forced on.
   */
  private void processDebugAuthenticationCheckBox(IBootPathService.BootPathType sBootPathType) {
    series = MxSystem.getMxMcu().getFamily();
    switch (series) {
      case "STM32H7":
        if (sBootPathType == IBootPathService.BootPathType.LEGACY) {
          mTargetBoard = MxSystem.getMxBoard().getBoardName();

          // DA is refused only when all of these hold: the board is empty or "custom", the die is
          // DIE485, and the CPN contains "H7R".
          if ((!mTargetBoard.isEmpty() && !mTargetBoard.equals("custom"))
              || !MxSystem.getMxMcu().getDie().equals("DIE485")
              || !MxSystem.getMxMcu().getCPN().contains("H7R")) {
            m_clDebugAuthCheckBox.setEnabled(true);
            m_clDebugAuthCheckBox.setSelected(false);
          } else {
            m_clDebugAuthCheckBox.setEnabled(false);
            m_clDebugAuthCheckBox.setSelected(false);
            m_clDebugAuthCheckBox
                .setToolTipText("DA configuration not supported for H7R devices");
          }
        } else {
          m_clDebugAuthCheckBox.setEnabled(false);
          m_clDebugAuthCheckBox.setSelected(true);
        }
        break;
      case "STM32H5":
        if (sBootPathType == IBootPathService.BootPathType.LEGACY) {
          m_clDebugAuthCheckBox.setEnabled(true);
          m_clDebugAuthCheckBox.setSelected(false);
        } else {
          if (sBootPathType == IBootPathService.BootPathType.ST_IROT_UROT_SECURE_MANAGER) {
            m_clDebugAuthCheckBox.setEnabled(false);
            m_clDebugAuthCheckBox.setSelected(true);
          } else {
            m_clDebugAuthCheckBox.setEnabled(true);
            m_clDebugAuthCheckBox.setSelected(true);
          }
        }
        break;
      default:
        break;
    }
    m_clDebugAuthenticationConfigurationPanel.revalidate();
    m_clDebugAuthenticationConfigurationPanel.repaint();
  }

  /**
   * Matches the service's user-selected boot path, not m_bootPathType. The last icon whose file
   * name equals the long description wins, and null means no match.
   */
  private Icon setBootPathIcon() {
    Icon icon = null;
    Mcu mcu = MxSystem.getMxMcu();
    lBootPathService = mcu.getBootPathService();

    String bootPathType = lBootPathService.getUserSelectedBootPath();
    lBootPathService.getRootWizardChoiceGroup();

    for (BootPathDescription lBootPathDescription : lBootPathService.getBootPathList()) {
      if (lBootPathDescription.getInternalName().equals(bootPathType)) {
        for (IconsList image : IconsList.values()) {
          if (lBootPathDescription.getLongDescription() != null && lBootPathDescription
              .getLongDescription().equals(image.getFileName())) {
            icon = image.getIcon();
          }
        }
      }
    }
    return icon;
  }

  /**
   * Get the location check box
   * 
   * @return the location check box
   */
  public JCheckBox getM_clLocationCheckBox() {
    return m_clLocationCheckBox;
  }

  /**
   * Returns true whenever the source exists, even if the copy throws. Subfolders are always
   * copied. Scripts for the other system are skipped: ".sh" on Windows, ".bat" elsewhere.
   */
  private boolean copyAllFiles(String srcPath, String destPath) {
    File srcDir = new File(srcPath);
    File destDir = new File(destPath);
    boolean result = false;

    if (srcDir.exists()) {
      result = true;
      try {
        FileUtils.copyDirectory(srcDir, destDir, new FileFilter() {

          @Override
          public boolean accept(File pathname) {
            /* Do not copy the script files meant for the other OS */
            boolean result = false;

            result = pathname.isDirectory();
            if (result) {
              /* Copy files under subfolder */
              return result;
            }
            boolean winOS = OSValidator.isWindows();
            String myFileExtensionToReject = "";
            if (winOS) {
              myFileExtensionToReject = ".sh";
            } else {
              myFileExtensionToReject = ".bat";
            }
            if (pathname.isFile()) {
              if (pathname.getName().endsWith(myFileExtensionToReject))
                result = false;
              else
                result = true;
            }
            return result;
          }
        });
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    // Runs even when nothing was copied. Only ".sh" files directly under the destination get the
    // executable bit, not those in subfolders.
    if((destDir != null) && (destDir.listFiles() != null)) {
      for (final File fileEntry : destDir.listFiles()) {
          if (fileEntry != null && fileEntry.getName().endsWith(".sh")) {
              setExecutablePermissionOnFile(fileEntry);
          }
      }
    }
	return result;
  }


}
