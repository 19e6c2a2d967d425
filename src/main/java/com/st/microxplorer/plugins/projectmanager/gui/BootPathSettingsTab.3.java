package com.st.microxplorer.plugins.projectmanager.gui;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.bootpath.BootPathService;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.projectmanager.ProjectManagerView;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.security.BootPathManager;
import com.st.microxplorer.plugins.projectmanager.security.OEMiRoTBootMatcher;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader;
import com.st.microxplorer.plugins.projectmanager.util.OSValidator;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Settings tab that builds the "Boot Path Selection" panel: boot path selection button and wizard,
 * wiki/readme links, target board warnings, Python machine path, and the reference and config file
 * locations.
 */
public class BootPathSettingsTab extends JPanel implements GuiConstants, ActionListener, PluginViewConstants, java.beans.PropertyChangeListener {

  private ProjectSettings m_clProjectSettings;
  private BootPathManager m_clBootPathManager;

  private Map<String, RotFileReader.Custom> mConsolidatedCustoms = null;

  private javax.swing.JPanel parent_panel;
  
  private javax.swing.JPanel m_clBootPathSettingPanel;
  
  private javax.swing.JPanel Panel_BootPathInfo;
  private javax.swing.JPanel m_clWikiReadMePanel;
  
  private javax.swing.JPanel m_clWikiReadMePanelInner;
  private javax.swing.JPanel mCustomsWarningsPanel;
  private javax.swing.JPanel mCustomsWarningsPanelInner;
  private String mTargetBoard = null;
  private javax.swing.JPanel m_clPythonMachineLocationPanel;

  private javax.swing.JButton m_clBootPathSettingButton;
  private javax.swing.JButton m_clReferencePathBrowseBtn;
  private javax.swing.JButton m_clLaunchTpcButton;
  private javax.swing.JButton m_clPythonMachinePathBrowseBtn;
  private javax.swing.JLabel m_clReferencePathLabel;
  private javax.swing.JLabel m_clFolderLocationLabel;
  private javax.swing.JLabel m_selectedBootPathLabel;
  private javax.swing.JLabel m_clBootPathWikiLabel;
  private javax.swing.JLabel m_clPythonPathWikiLabel;
  private javax.swing.JLabel m_clcloseTPCLabel;
  private javax.swing.JLabel m_clPythonPathLabel;
  private javax.swing.JCheckBox m_clLocationCheckBox;
  private javax.swing.JTextField m_clReferencePathTextF;
  private javax.swing.JTextField m_clFolderLocationTextF;
  private javax.swing.JTextField m_clMapPropertiesLocText;
  private javax.swing.JTextField m_clPythonPathTextF;
  
  private RotFileReader.FirmwareRelease fwRel = null;
  private RotFileReader.Custom mSelectedCustom = null;
  private GridBagConstraints gbc;
  
  private IBootPathService.BootPathType sBootPathType = IBootPathService.BootPathType.LEGACY;
  private String detailedBootPathNameForAnalytics = "";
  private LinkedHashMap<String, String> bootPathSettings = new LinkedHashMap<String, String>();
  private IBootPathService.BootPathType m_bootPathType;

  private ImageIcon errorIcon = new ImageIcon(IconsList.PeriphWarning.getImage(STGuiConst.resizeInt(16.0)), "Warning14x14");
  
  private String sRotFolder;
  private String projectBootPathFolder;
  private String pythonMachinePath = "";

  private Dimension prefDimension;

  private int componentHeight;
  private int buttonWidth;
  private int labelWidth;
  private int boxWidth2;
  
  private static final Logger LOG = LogManager.getLogger(BootPathSettingsTab.class.getName());
  
  private String sMapPropertiesAbsolutePath = "";
  
  private boolean setBootPathSuccesFully = true;

  private String series = "";
  private OEMiRoTBootMatcher oEMiRoTBootMatcher = null;
  private HashMap<String, String> mReadMeWikiUrls = null;

  /**
   * Rebuilds the whole boot path panel into parent_panel. gbc, labelWidth, componentHeight,
   * buttonWidth, boxWidth2 and prefDimension must be set before this runs, because they are read
   * here.
   */
  private void buildBootPathSettingPanel() {
      
    // Every rebuild starts from LEGACY. The wiki link below picks its URL set from this value.
    sBootPathType = IBootPathService.BootPathType.LEGACY;

    m_clBootPathSettingPanel = new javax.swing.JPanel();
    m_clBootPathSettingPanel.setLayout(new BoxLayout(m_clBootPathSettingPanel, BoxLayout.PAGE_AXIS));
    m_clBootPathSettingPanel.setBorder(BorderFactory.createTitledBorder("Boot Path Selection"));
    m_clBootPathSettingPanel.setBackground(STGraphicChart.WhiteBG.getColor());

    // Row 0, spanning 4 grid columns of parent_panel.
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 4;

    parent_panel.add(m_clBootPathSettingPanel, gbc);
      
      Mcu mcu = MxSystem.getMxMcu();
      // The Python panel is built only for DIE484 with TrustZone both available and enabled. It is
      // added further down only when the CPN also contains "H573", so that panel always exists
      // when it is added.
      if(mcu.getDie().equals("DIE484") && mcu.getTrustZoneAvailable() && mcu.getTrustZoneEnable() ) {
        m_clPythonMachineLocationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        m_clPythonPathLabel = new JLabel("Python Machine Path");
        m_clPythonPathLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
        m_clPythonPathLabel.setToolTipText("This is the path of your Python Machine.");
        m_clPythonPathLabel.setEnabled(true);
        m_clPythonPathLabel.setVisible(true);
        m_clPythonMachineLocationPanel.add(m_clPythonPathLabel);

        m_clPythonPathWikiLabel = new JLabel(new ImageIcon(ProjectManagerView.class.getResource("gui/wiki.png")));
        m_clPythonPathWikiLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        m_clPythonPathWikiLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
            try {
              Desktop.getDesktop().browse(new URL("https://wiki.vendor.example/stm32mcu/wiki/Security:How_to_start_with_Secure_Manager_customized_config_on_STM32H5#Troubleshooting").toURI());
            } catch (IOException | URISyntaxException ae) {
              ae.printStackTrace();
            }
            }
        });
        m_clPythonPathWikiLabel.setVisible(false);
        

        boolean winOS = OSValidator.isWindows();
        // PATH separator is ";" on Windows and ":" elsewhere.
        String[] paths = System.getenv("PATH").split(winOS ? ";" : ":");
        
        for (String path : paths) {
            // The first entry containing "python" but not "scripts" wins, ignoring case. For
            // example "C:\Python311" is taken and "C:\Python311\Scripts" is skipped.
            if (path.toLowerCase().contains("python") && !path.toLowerCase().contains("scripts")) {
                  LOG.info("Python path found: " + path);
                  pythonMachinePath = path;
                  break;
            }
            
        }
        // When no PATH entry matched, the wiki icon is shown and the label is flagged as a
        // warning.
        if(pythonMachinePath.isEmpty() || pythonMachinePath == null) {
          LOG.error("Python path not found in the PATH environment variable.");
          m_clPythonPathWikiLabel.setVisible(true);
          setWarningPath(m_clPythonPathLabel,true);
          m_clPythonPathLabel.setToolTipText("Python machine is mandatory to configure the Secure Manager, please refer to the wiki link to install python.");
        }
        m_clPythonPathTextF = new javax.swing.JTextField();
        m_clPythonPathTextF.setText(pythonMachinePath);
        // The caret is kept at 0 so the start of a long path stays visible. The focus handlers
        // below restore it the same way.
        m_clPythonPathTextF.setCaretPosition(0);
        m_clPythonPathTextF.addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
              m_clPythonPathTextF.setCaretPosition(0);
                
            }

            @Override
            public void focusLost(FocusEvent e) {
              m_clPythonPathTextF.setCaretPosition(0);
                
            }

            
        });
        m_clPythonPathTextF.setToolTipText(pythonMachinePath);
        m_clPythonPathTextF.setEditable(false);
        m_clPythonPathTextF.setEnabled(true);
        m_clPythonPathTextF.setPreferredSize(new Dimension(boxWidth2, componentHeight));
        m_clPythonMachineLocationPanel.add(m_clPythonPathTextF);

        m_clPythonMachinePathBrowseBtn = new javax.swing.JButton();
        m_clPythonMachinePathBrowseBtn.setText("Browse");
        m_clPythonMachinePathBrowseBtn.setToolTipText("Browse a new path to your Python Machine Path.");
        m_clPythonMachinePathBrowseBtn.setActionCommand("BrowsePythonMachineLoc");
        m_clPythonMachinePathBrowseBtn.addActionListener(this);
        m_clPythonMachinePathBrowseBtn.setEnabled(true);
        m_clPythonMachinePathBrowseBtn.setVisible(true);
        m_clPythonMachineLocationPanel.add(m_clPythonMachinePathBrowseBtn);

        m_clPythonMachineLocationPanel.add(m_clPythonPathWikiLabel);

        // Starts hidden even when built.
        m_clPythonMachineLocationPanel.setVisible(false);
      }    
      
    JPanel Panel_BPS = new JPanel(new FlowLayout(FlowLayout.LEFT));
    // BoxLayout stretches children, so the maximum size caps the row's growth.
    Panel_BPS.setMaximumSize(prefDimension);

    Dimension leftSpace = new Dimension(20, 0);
    Panel_BPS.add(Box.createRigidArea(leftSpace));

    WizardBox WizardBox1 = new WizardBox(this);

    m_clBootPathSettingButton = new javax.swing.JButton("Select");
    m_clBootPathSettingButton.setPreferredSize(new Dimension(buttonWidth, 25));
    m_clBootPathSettingButton.setActionCommand("Select");

    m_selectedBootPathLabel = new JLabel("No boot path selected (Nothing to configure)");
    m_selectedBootPathLabel.setEnabled(true);
    m_selectedBootPathLabel.setVisible(true);

    m_clBootPathWikiLabel = new JLabel(new ImageIcon(ProjectManagerView.class.getResource("gui/wiki.png")));
    m_clBootPathWikiLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    Panel_BPS.add(m_clBootPathSettingButton);
    Panel_BPS.add(m_selectedBootPathLabel);

    mCustomsWarningsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    mCustomsWarningsPanelInner = new JPanel();
    mCustomsWarningsPanelInner.setBorder(BorderFactory.createTitledBorder("Which is your target board?"));
    mCustomsWarningsPanelInner.setLayout(new BoxLayout(mCustomsWarningsPanelInner, BoxLayout.Y_AXIS));
    mCustomsWarningsPanel.add(mCustomsWarningsPanelInner);

    // Runs before the action listener is attached.
    checkBootPathSettingButton();

    m_clBootPathSettingButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ae) {
        if(isProjectSaved()) {
          if(isFirmwareAvailable()) {
            // The button stays disabled while the wizard is shown.
            m_clBootPathSettingButton.setEnabled(false);
            WizardBox1.init();
            WizardBox1.setVisible(true);
            // Read right after the wizard is shown. Analytics, debug authentication and the DA
            // folder copy run only when it is true.
            if(setBootPathSuccesFully)
            {
              /* After select of Boot Path activate analytics */
              PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
              if (analytics != null) {
                LOG.info("Analytics plugin initialized with success for BOOTPATH_SELECTION");
                List<String> list = new ArrayList<>();
                list.add("Selected_Bootpath");
    
                // Refreshes detailedBootPathNameForAnalytics, which must happen before it is added
                // to the list.
                getDetailedBootPathNameForAnalytics();
                list.add(detailedBootPathNameForAnalytics);
                analytics.getSpecificTask(8, list);
              } else {
                LOG.info("Analytics plugin initialization failed for BOOTPATH_SELECTION");
              }
              
              // The debug authentication check box is processed before the DA folder is copied.
              processDebugAuthenticationCheckBox(sBootPathType);
              CopyDAFolder();
            }
          }
        }
      }
    });

    m_clBootPathWikiLabel.addMouseListener(new MouseAdapter() {

        @Override
        public void mouseClicked(MouseEvent e) {
          try {
            // Only STM32H5 and STM32H7 have links. For any other series value, including the
            // initial "", a click opens nothing.
            if(sBootPathType.equals(IBootPathService.BootPathType.LEGACY)){
                switch(series) {
                case "STM32H5" : 
                Desktop.getDesktop().browse(new URL("https://wiki.vendor.example/stm32mcu/wiki/Security:Getting_started_with_STM32H5_security").toURI());
                break;
                case "STM32H7" : 
                Desktop.getDesktop().browse(new URL("https://wiki.vendor.example/stm32mcu/wiki/Category:Getting_started_with_STM32H7RS_security").toURI());
                break;
                }
            } else {
                switch(series) {
                case "STM32H5" : 
                Desktop.getDesktop().browse(new URL("https://wiki.vendor.example/stm32mcu/wiki/Security:Secure_Boot_STM32H5_How_to_Introduction").toURI());
                break;
                case "STM32H7" : 
                Desktop.getDesktop().browse(new URL("https://wiki.vendor.example/stm32mcu/wiki/Security:Secure_Boot_STM32H7RS_How_to_Introduction").toURI());
                break;
                }
              
            }
          } catch (IOException | URISyntaxException ae) {
            ae.printStackTrace();
          }
        }
      });
    
    Panel_BPS.add(m_clBootPathWikiLabel);

    ((BootPathService) MxSystem.getMxMcu().getBootPathService()).setNucleoWarningRaised(false);
    m_clcloseTPCLabel = new JLabel("Please close TPC to continue to use CubeMX");
    m_clcloseTPCLabel.setPreferredSize(new Dimension(labelWidth+50, componentHeight));
    m_clcloseTPCLabel.setForeground(Color.RED);
    m_clcloseTPCLabel.setFont(m_clcloseTPCLabel.getFont().deriveFont(Font.ITALIC));
    // Hidden until shown elsewhere.
    m_clcloseTPCLabel.setVisible(false);
    Panel_BPS.add(m_clcloseTPCLabel);

    m_clBootPathSettingPanel.add(Panel_BPS);


    Panel_BootPathInfo = new JPanel(new FlowLayout(FlowLayout.CENTER));
    JLabel bootPathInfo_Label = new JLabel("Application (Default Boot Path)");
    bootPathInfo_Label.setPreferredSize(new Dimension(labelWidth, componentHeight));
    Panel_BootPathInfo.setMaximumSize(prefDimension);
    Panel_BootPathInfo.add(bootPathInfo_Label);
    Panel_BootPathInfo.setVisible(true);
    m_clBootPathSettingPanel.add(Panel_BootPathInfo);
    
    m_clWikiReadMePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    m_clWikiReadMePanel.setVisible(false);
    m_clWikiReadMePanelInner = new JPanel();
    m_clWikiReadMePanelInner.setBorder(BorderFactory.createTitledBorder("Available wiki and/or readme"));
    m_clWikiReadMePanelInner.setLayout(new BoxLayout(m_clWikiReadMePanelInner, BoxLayout.Y_AXIS));
    m_clWikiReadMePanel.add(m_clWikiReadMePanelInner);
    m_clBootPathSettingPanel.add(m_clWikiReadMePanel);

    // Cleared so nothing from a previous build survives. The check below sees only what
    // initializeInnerWikiReadMePanel sets, and both stay null when fwRel is null.
    mReadMeWikiUrls = null;
    mConsolidatedCustoms = null;

    if (fwRel != null) {

        initializeInnerWikiReadMePanel();

        // the custom warning panel is only added when no custom is selected and the FW does not have exactly one custom
        if (mSelectedCustom == null && mConsolidatedCustoms != null && mConsolidatedCustoms.size() != 1) {
          // An empty map gives the "no configuration" message. Two or more entries give the "more
          // than one" message. Exactly one entry never reaches here.
          String warningMessage = mConsolidatedCustoms.isEmpty() ? "No possible configuration has been detected for this board/cpn combination in rot.xml"
              : "More than one possible configuration have been detected for this board/cpn combination in rot.xml";

          JLabel warningLabel = new JLabel(warningMessage);
          warningLabel.setIcon(errorIcon);
          mCustomsWarningsPanelInner.add(warningLabel);
          mCustomsWarningsPanel.setVisible(false);
          mTargetBoard = MxSystem.getMxBoard().getBoardName();
          // A board choice is offered only when no board is set ("") or the board is "custom".
          if (mTargetBoard.isEmpty() || mTargetBoard.equals("custom")) {
            HashSet<String> multipleConfigurationDependOnBoard = multipleConfigurationDependOnBoard();
            // Radio buttons appear only when more than one distinct board-dependent configuration
            // exists.
            if (multipleConfigurationDependOnBoard.size() > 1) {
              if (!mCustomsWarningsPanel.isVisible()
                  && (m_bootPathType == null || m_bootPathType == IBootPathService.BootPathType.LEGACY)) {
                // On DIE485 the buttons are offered only when getProjectStructure() returns 3.
                if (!MxSystem.getMxMcu().getDie().equals("DIE485")
                    || m_clProjectSettings.getProjectStructure() == 3) {
                  if (mSelectedCustom == null)
                    showMultipleCustomDetectedRadioButtons(multipleConfigurationDependOnBoard);
                }
              } else {

                if (m_bootPathType != null && m_bootPathType != IBootPathService.BootPathType.LEGACY) {
                  mCustomsWarningsPanel.setVisible(false);
                }
              }
            }
          }
          // Added to the panel even while hidden.
          m_clBootPathSettingPanel.add(mCustomsWarningsPanel);
        }
    }
          

      if(mcu.getDie().equals("DIE484") && mcu.getTrustZoneAvailable() && mcu.getTrustZoneEnable() && mcu.getCPN().contains("H573")){
          m_clBootPathSettingPanel.add(m_clPythonMachineLocationPanel);
      }

    JPanel secondLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
    secondLine.setMaximumSize(prefDimension);

    m_clLocationCheckBox = new javax.swing.JCheckBox();
    m_clLocationCheckBox.setText("Use Default Reference Location");
    m_clLocationCheckBox.setToolTipText("If this box is checked, use the default FW location as a reference and copy the boot Path files to your local project.");
    m_clLocationCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
    // Selected before the item listener is attached, so this initial state does not run the
    // handler. The handler uses the reference path widgets, which are created further down.
    m_clLocationCheckBox.setSelected(true);
    m_clLocationCheckBox.setVisible(false);
    // When checked, the FW default location is used only if the OEMiRoT boot binary, and then
    // map.properties, verify. On failure the reference path widgets are left as they are.
    m_clLocationCheckBox.addItemListener((ItemEvent e) -> {

        // Checkbox checked
        if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED) {

            oEMiRoTBootMatcher = new OEMiRoTBootMatcher(m_clProjectSettings);
            boolean result = true;
            String mapPropertieFile = "";
            String oemiRotBootFileName = m_clBootPathManager.getOEMiRotBootFileLocation(true);
            
            if (!oemiRotBootFileName.isEmpty()) {
                result = verifyOEMiRotBootBinary(m_bootPathType, oemiRotBootFileName);
                if (result) {
                    mapPropertieFile = m_clBootPathManager.getMapPropertieFile(true, bootPathSettings.get("OEMiRoTLocation"));
                    // If map.properties is not found, the result from the binary check stands, and
                    // the text field later shows "file not found".
                    if (!mapPropertieFile.isEmpty()) {
                        result = verifyOEMiRoT_Boot(mapPropertieFile, m_bootPathType);
                    }
                }
            } else {
                // No OEMiRoT boot file means no verification passes, so nothing is copied.
                result = false;
            }
          
            if (result) {

              // Manual reference path selection is turned off while the default location is in
              // use.
              m_clReferencePathTextF.setEnabled(false);
              m_clReferencePathBrowseBtn.setEnabled(false);
              m_clReferencePathLabel.setEnabled(false);

              sRotFolder = m_clBootPathManager.getBootPathFolderFromFw();

              boolean copyFiles;
              copyFiles = copyAllFiles(sRotFolder, projectBootPathFolder);
              // A copy failure is only logged. The code image update and field refresh still run.
              if (!copyFiles) {
                LOG.error("Error during copy provisioning folder : " + sRotFolder);
              }

              List<Context> contexts = m_clProjectSettings.getCubeContexts();

              result = m_clBootPathManager.updateCodeImageFiles(contexts);
              // flushDb runs only after the code image files were updated.
              if (result) {
                m_clBootPathManager.flushDb();
                LOG.info("codeImages files updated succesfully");
              } else {
                LOG.error("codeImages files not updated with current project location");
              }


              m_clReferencePathTextF.setText(sRotFolder);
              m_clReferencePathTextF.setToolTipText(sRotFolder);
              m_clReferencePathTextF.setCaretPosition(0);

              // Mapping addresses are updated before the map.properties folder is shown.
              updateMappingAddress();
              if (!mapPropertieFile.isEmpty()) {
                  File file = new File(mapPropertieFile);
                  // Keeps the folder only, e.g. "/proj/boot/map.properties" gives "/proj/boot".
                  sMapPropertiesAbsolutePath = file.getParent();
                  m_clMapPropertiesLocText.setText(sMapPropertiesAbsolutePath);
              } else {
                  m_clMapPropertiesLocText.setText("file not found : map.properties");
              }

            }
        }

        // state changed to uncheck
        if (e.getStateChange() == java.awt.event.ItemEvent.DESELECTED) {

            // Unchecking gives back manual choice of the reference location.
            m_clReferencePathTextF.setEnabled(true);
            m_clReferencePathBrowseBtn.setEnabled(true);
            m_clReferencePathLabel.setEnabled(true);
        }

        // notify that the project settings changed
        MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
    });
    m_clLocationCheckBox.setPreferredSize(new Dimension(500,componentHeight));

    secondLine.add(m_clLocationCheckBox);

    JPanel thirdLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
    thirdLine.setMaximumSize(prefDimension);

    m_clReferencePathLabel = new JLabel("Reference Location");
    m_clReferencePathLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
    m_clReferencePathLabel.setToolTipText("This is the path of Boot Path Reference.");
    m_clReferencePathLabel.setEnabled(false);
    m_clReferencePathLabel.setVisible(false);
    thirdLine.add(m_clReferencePathLabel);

    m_clReferencePathTextF = new javax.swing.JTextField();
    // Shows the reference folder known at build time.
    m_clReferencePathTextF.setText(sRotFolder);
    m_clReferencePathTextF.setCaretPosition(0);
    m_clReferencePathTextF.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent evt) {
        if (evt.getClickCount() == 2) {
          m_clReferencePathTextF.setCaretPosition(0);
        }
      }
    });
    m_clReferencePathTextF.addFocusListener(new FocusListener() {

      @Override
      public void focusGained(FocusEvent e) {
        m_clReferencePathTextF.setCaretPosition(0);

      }

      @Override
      public void focusLost(FocusEvent e) {
        m_clReferencePathTextF.setCaretPosition(0);

      }

    });
    m_clReferencePathTextF.setToolTipText(sRotFolder);
    // Read-only. The path changes only through the check box or the Browse action.
    m_clReferencePathTextF.setEditable(false);
    m_clReferencePathTextF.setEnabled(false);
    m_clReferencePathTextF.setVisible(false);
    m_clReferencePathTextF.setPreferredSize(new Dimension(boxWidth2, componentHeight));
    thirdLine.add(m_clReferencePathTextF);

    m_clReferencePathBrowseBtn = new javax.swing.JButton();
    m_clReferencePathBrowseBtn.setText("Browse");
    m_clReferencePathBrowseBtn.setToolTipText("Browse a new path to your Boot Path project.");
    // Handled by this class's actionPerformed under "BrowseFolderLoc".
    m_clReferencePathBrowseBtn.setActionCommand("BrowseFolderLoc");
    m_clReferencePathBrowseBtn.addActionListener(this);
    m_clReferencePathBrowseBtn.setEnabled(false);
    m_clReferencePathBrowseBtn.setVisible(false);
    thirdLine.add(m_clReferencePathBrowseBtn);

    JPanel fourthLine = new JPanel(new FlowLayout(FlowLayout.LEFT));

    m_clFolderLocationLabel = new JLabel("Config Files Location");
    m_clFolderLocationLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
    m_clFolderLocationLabel.setToolTipText("This is the path of your local Boot Path project.");
    m_clFolderLocationLabel.setEnabled(true);
    m_clFolderLocationLabel.setVisible(false);
    fourthLine.add(m_clFolderLocationLabel);

    m_clFolderLocationTextF = new javax.swing.JTextField();
    m_clFolderLocationTextF.setText(projectBootPathFolder);
    m_clFolderLocationTextF.setCaretPosition(0);
    m_clFolderLocationTextF.addFocusListener(new FocusListener() {

      @Override
      public void focusGained(FocusEvent e) {
        m_clFolderLocationTextF.setCaretPosition(0);
      }

      @Override
      public void focusLost(FocusEvent e) {
        m_clFolderLocationTextF.setCaretPosition(0);

      }
    });
    m_clFolderLocationTextF.setToolTipText(projectBootPathFolder);
    m_clFolderLocationTextF.setEditable(false);
    m_clFolderLocationTextF.setEnabled(true);
    m_clFolderLocationTextF.setVisible(false);
    m_clFolderLocationTextF.setPreferredSize(new Dimension(boxWidth2, componentHeight));
    fourthLine.add(m_clFolderLocationTextF);

    m_clLaunchTpcButton = new javax.swing.JButton("Edit Config Files");
    // The TPC editor can be launched by mouse or keyboard through these two listeners.
    m_clLaunchTpcButton.addMouseListener(launchTPC);
    m_clLaunchTpcButton.addKeyListener(launchTPCKey);
    m_clLaunchTpcButton.setVisible(false);
    m_clLaunchTpcButton.setToolTipText("Edit xml Config Files via Trusted Package Creator");
    fourthLine.add(m_clLaunchTpcButton);

    // Add order sets the vertical order in the PAGE_AXIS layout: check box, reference path, config
    // files location.
    m_clBootPathSettingPanel.add(secondLine);
    m_clBootPathSettingPanel.add(thirdLine);
    m_clBootPathSettingPanel.add(fourthLine);

  }
}
