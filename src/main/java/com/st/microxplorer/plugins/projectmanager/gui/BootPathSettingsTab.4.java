package com.st.microxplorer.plugins.projectmanager.gui;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.security.BootPathManager;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader;
import com.st.microxplorer.util.MXGuiUtils;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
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
import javax.swing.SwingConstants;

/**
 * This is the project manager tab for boot path settings. It shows the linker options and the
 * secure/non-secure or legacy address mapping, and it offers wiki/readme links when no
 * provisioning files exist.
 */
public class BootPathSettingsTab extends JPanel implements GuiConstants, ActionListener, PluginViewConstants,
        PropertyChangeListener {

    /** Project settings **/
    private ProjectSettings m_clProjectSettings;

    /** Boot path manager **/
    private BootPathManager m_clBootPathManager;

    /** Have all provisioning of type ReadMe **/
    private boolean areAllProvisioningofTypeReadMe = false;

    /** Linker configuration panel **/
    private JPanel m_clLinkerBootPathSettingPanel;

    /** Mapping configuration panel **/
    private JPanel m_clMappingBootPathSettingPanel;

    /** Information icon **/
    private ImageIcon paneInfoStm32Icon;

    /** Button to Do the generation **/
    private JButton m_clBootPathSettingButton;

    /** Location of the map.properties file **/
    private JTextField m_clMapPropertiesLocText;

    /** Start Secure Address for BootPath */
    private JTextField m_clStartAddr_S_TextF;

    /** Start Non-Secure Address for BootPath */
    private JTextField m_clStartAddr_NS_TextF;

    /** End Secure Address for BootPath **/
    private JTextField m_clEndAddr_S_TextF;

    /** End Non-Secure Address for BootPath **/
    private JTextField m_clEndAddr_NS_TextF;

    /** Start Address for Legacy (TZEN disabled) **/
    private JTextField m_clStartAddr_TextF;

    /** End Address for Legacy (TZEN disabled) **/
    private JTextField m_clEndAddr_TextF;

    /** String we gave for analytics **/
    private String detailedBootPathNameForAnalytics = "";

    /** Height of the components **/
    private int componentHeight;

    /** Width of the labels **/
    private int labelWidth;

    /** Selects the custom matching the chosen board **/
    private ActionListener mBoardsGroupListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent clActionEvent) {
            // The action command carries the selected board name, which is compared with each
            // custom's board.
            String selectedBoard = clActionEvent.getActionCommand();

            // This local flag, not the field of the same name, decides at the end of this handler
            // whether the wiki/readme panel replaces the generation button.
            boolean areAllProvisioningofTypeReadMe = false;

            // The service is fetched again on each selection from the current MCU.
            lBootPathService = MxSystem.getMxMcu().getBootPathService();

            boolean customFound = false;

            /** Within all detected customs **/
            for (String customName : mConsolidatedCustoms.keySet()) {
                /** get the next custom */
                RotFileReader.Custom custom = mConsolidatedCustoms.get(customName);
                // Customs with no board never match a selection.
                String boardName = custom.getBoard();

                /**
                 * Search for match between boards provided by the custom.xml with the one we are initializing
                 */
                if ((boardName != null) && (boardName.equals(selectedBoard))) {

                    // The boot path type is reset to LEGACY before the readme check, so a
                    // WIKI_README choice from an earlier board does not carry over to this one.
                    mSelectedCustom = custom;
                    sBootPathType = IBootPathService.BootPathType.LEGACY;
                    m_bootPathType = IBootPathService.BootPathType.LEGACY;
                    areAllProvisioningofTypeReadMe = areAllProvisioningofTypeReadMe();
                    if (areAllProvisioningofTypeReadMe) {
                        lBootPathService
                                .setUserSelectedBootPath(IBootPathService.BootPathType.getStringFromEnum(IBootPathService.BootPathType.WIKI_README));

                        // Both type fields are switched before setSelectedCustom below, so the
                        // manager and the project settings store the custom with the final type.
                        m_clBootPathManager.setBootPathType(IBootPathService.BootPathType.WIKI_README);
                        sBootPathType = IBootPathService.BootPathType.WIKI_README;
                        m_bootPathType = IBootPathService.BootPathType.WIKI_README;
                    }

                    customFound = true;
                    m_clBootPathManager.setSelectedCustom(custom, m_bootPathType);
                    m_clProjectSettings.setSelectedCustom(custom,  m_bootPathType);

                    // The first custom whose board equals the selection wins. If two customs name
                    // the same board, the map's iteration order decides which one is used.
                    break;
                }
            }

            /**
             * no custom from custom.xml matched, so it remain to check if we have generic customs matching the
             * series
             **/
            if (!customFound) {
                // The generic fallback applies only when exactly one generic custom exists. With
                // zero or several, mSelectedCustom keeps the value from the previous selection.
                List<RotFileReader.Custom> genericCustoms = boardGenericCustomNumber();

                if (genericCustoms.size() == 1) {
                    mSelectedCustom = genericCustoms.get(0);
                    m_clBootPathManager.setSelectedCustom(mSelectedCustom, m_bootPathType);

                    areAllProvisioningofTypeReadMe = areAllProvisioningofTypeReadMe(mSelectedCustom);

                    if (areAllProvisioningofTypeReadMe) {
                        lBootPathService
                                .setUserSelectedBootPath(IBootPathService.BootPathType.getStringFromEnum(IBootPathService.BootPathType.WIKI_README));
                        m_clBootPathManager.setBootPathType(IBootPathService.BootPathType.WIKI_README);
                    }

                }
            }

            // Customs warnings are hidden on every board selection.
            mCustomsWarningsPanel.setVisible(false);
            /**
             * All provisionings are of type wiki/readme: show the links and disable the button
             **/
            if (areAllProvisioningofTypeReadMe) {
                initializeInnerWikiReadMePanel();

                // In the readme-only case generation is blocked, and the tooltip points the user
                // to the links shown instead.
                m_clBootPathSettingButton.setEnabled(false);
                m_clBootPathSettingButton
                        .setToolTipText("Provisioning files unavailable for this board/cpn combination. "
                                + "Please check the wiki/readme hereafter");
            } else {
                /** At least one provisioning is standard format **/
                if (mSelectedCustom != null) {
                    // The button is only ever enabled here. If no provisioning is detected, it
                    // keeps whatever state it had before.
                    boolean atLeastOneBootPathProvisioningDetected = atLeastOneBootPathProvisioningDetected(
                            mSelectedCustom);
                    if (atLeastOneBootPathProvisioningDetected) {
                        m_clBootPathSettingButton.setEnabled(true);
                    }
                }
            }
        }
    };

    /** Reinitialize linker file(s) check box **/
    private JCheckBox m_clLinkReinitCheckBox;

    /** Information Wiki/ReadMe Url for Customized comments **/
    private HashMap<String, String> mReadMeWikiUrls = null;

    /** Inner Wiki ReadMe Panel to insert the all comment and urls links. **/
    private JPanel m_clWikiReadMePanelInner;

    /** Wiki ReadMe Panel **/
    private JPanel m_clWikiReadMePanel;

    /** Customs warnings panel **/
    private JPanel mCustomsWarningsPanel;

    /** Browse button to select the folder of the map.properties file **/
    private JButton m_clMapPropLocBrowseButton;
    
    /** Consolidated project and board customs **/
    private Map<String, RotFileReader.Custom> mConsolidatedCustoms = null;

    /** Mapping start address label depending on TzEn */
    private JLabel m_clStartAdrLabel;

    /** Mapping end address label depending on TzEn */
    private JLabel m_clEndAddressLabel;

    /** Second core label */
    private JLabel m_clSecondCoreLabel;

    /** First core label */
    private JLabel m_clFirstCoreLabel;

    /** Map properties location label **/
    private JLabel m_clMapPropLocLabel;

    /** Secure Boot path type **/
    private IBootPathService.BootPathType sBootPathType = IBootPathService.BootPathType.LEGACY;

    /** Selected boot path type **/
    private IBootPathService.BootPathType m_bootPathType;

    /** Max Size Panel **/
    private Dimension prefDimension;

    /** another component label width reference to simplify the alignment of the linker and mapping panel **/
    private int boxWidth2;

    /** Selected Custom **/
    private RotFileReader.Custom mSelectedCustom = null;

    /** boot path service */
    private IBootPathService lBootPathService;

    /** MCU family **/
    private String series = "";

    /**
     * Initialize the Inner Panel related to the Wiki comment and url
     */
    private void initializeInnerWikiReadMePanel() {

        /** Get all consolidated project and board customs **/
        buildConsolidatedCustoms();
        
        /** No custom found **/
        if (mConsolidatedCustoms == null) {
            // Without consolidated customs there is nothing to link, and the wiki/readme panel is
            // left as it was.
            return;
        }

        /** Now build the urls informations depending on the detected/selected custom provisioning available **/
        retrieveAllReadMeAndWikiFilesUrls();

        // If the inner panel has not been created yet, the URLs are collected but nothing is
        // displayed.
        if (m_clWikiReadMePanelInner != null) {

            // The panel is hidden while its links are rebuilt. It is shown again only when at
            // least one URL exists, so an empty or null map leaves it hidden.
            m_clWikiReadMePanel.setVisible(false);

            m_clWikiReadMePanelInner.removeAll();

            if ((mReadMeWikiUrls != null) && (!mReadMeWikiUrls.isEmpty())) {

                for (String applicationName : mReadMeWikiUrls.keySet()) {
                    // The info icon is scaled to 18 pixels through the shared GUI resize helper.
                    paneInfoStm32Icon = new ImageIcon(
                            IconsList.PaneInfo.getImage(STGuiConst.resizeInt(18.0)));

                    JLabel wikiReadmeLabel = new JLabel(applicationName, SwingConstants.LEFT);
                    wikiReadmeLabel.setFont(STFonts.getFONT_SMALL_REGULAR());
                    wikiReadmeLabel.setForeground(STGraphicChart.LightBlue.getColor());
                    wikiReadmeLabel.setIcon(paneInfoStm32Icon);
                    // Each link label has a fixed 400x50 size, so long application names are not
                    // allowed to widen the panel.
                    wikiReadmeLabel.setPreferredSize(new Dimension(400, 50));
                    wikiReadmeLabel.setMinimumSize(new Dimension(400, 50));
                    m_clWikiReadMePanelInner.add(wikiReadmeLabel);

                    wikiReadmeLabel.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent e) {
                            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                            // The URL is read from the map when the label is clicked, not when it
                            // is built, so a rebuild of the map changes where an existing label
                            // leads.
                            String wikiReadMeUrl = mReadMeWikiUrls.get(applicationName);

                            if (!(wikiReadMeUrl.startsWith("https://www.st.com"))) {
                                wikiReadMeUrl = "file:///" + m_clProjectSettings.getFWLocation() + EngineConstants.fileSeparator
                                        + wikiReadMeUrl;
                            }

                            MXGuiUtils.openWebPage(wikiReadMeUrl);

                            setCursor(Cursor.getDefaultCursor());
                        }
                    });
                }

                m_clWikiReadMePanel.setVisible(true);

            }
        }
    }

    /**
     * Analytics. Get the name of the selected boot path.
     */
    private void getDetailedBootPathNameForAnalytics() {
        // This maps the boot path enum name to the label sent to analytics, e.g. ST_IROT_UROT
        // becomes "ST-iRoT/OEM-uRoT/Application".
        switch (sBootPathType.name()) {
        case "LEGACY":
            detailedBootPathNameForAnalytics = "Application";
            break;
        case "OEM_IROT":
            detailedBootPathNameForAnalytics = "OEM-iRot/Application";
            break;
        case "OEM_IROT_UROT":
            detailedBootPathNameForAnalytics = "OEM-iRoT/OEM-uRoT/Application";
            break;
        case "ST_IROT":
            detailedBootPathNameForAnalytics = "ST-iRoT/Application";
            break;
        case "ST_IROT_UROT":
            detailedBootPathNameForAnalytics = "ST-iRoT/OEM-uRoT/Application";
            break;
        case "ST_IROT_UROT_SECURE_MANAGER":
            detailedBootPathNameForAnalytics = "ST-iRoT/ST-uRoT/Application";
            break;
        default:
            // Boot path types not listed above are reported under their raw enum name.
            detailedBootPathNameForAnalytics = sBootPathType.name();
            break;
        }
    }

    /** Build the associated Panel **/
    private void buildBootPathLinkerPanel() {

        /** Creates a new small panel to set the linker boot path aspects **/
        m_clLinkerBootPathSettingPanel = new JPanel();
        m_clLinkerBootPathSettingPanel.setLayout(new BoxLayout(m_clLinkerBootPathSettingPanel, BoxLayout.PAGE_AXIS));
        m_clLinkerBootPathSettingPanel.setBorder(BorderFactory.createTitledBorder("Linker "));
        m_clLinkerBootPathSettingPanel.setBackground(STGraphicChart.WhiteBG.getColor());

        m_clLinkerBootPathSettingPanel.removeAll();

        /** Map properties location only for OEM-iRoT and ST-iRoT/OEM-uRoT boot paths **/

        if (sBootPathType.equals(IBootPathService.BootPathType.OEM_IROT)
                || (sBootPathType.equals(IBootPathService.BootPathType.ST_IROT_UROT))) {
            JPanel Panel_BPL_L2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            Panel_BPL_L2.setMaximumSize(prefDimension);

            if (sBootPathType.equals(IBootPathService.BootPathType.OEM_IROT)) {
                m_clMapPropLocLabel = new JLabel("OEM-iRoT Location");
            } else {

                m_clMapPropLocLabel = new JLabel("OEM-uRoT Location");
            }

            m_clMapPropLocLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
            m_clMapPropLocLabel.setToolTipText("This is the location of the map.properties file.");

            Panel_BPL_L2.add(m_clMapPropLocLabel);

            m_clMapPropertiesLocText = new JTextField();

            // The caret is placed at 0 so the start of a long path stays visible.
            m_clMapPropertiesLocText.setCaretPosition(0);

            /**
             * Characters path can be longer then textbox size. The aim is to always position curson of beginning of
             * textbox
             **/
            m_clMapPropertiesLocText.addFocusListener(new FocusListener() {

                @Override
                public void focusGained(FocusEvent e) {
                    m_clMapPropertiesLocText.setCaretPosition(0);
                }

                @Override
                public void focusLost(FocusEvent e) {
                    m_clMapPropertiesLocText.setCaretPosition(0);
                }
            });

            m_clMapPropertiesLocText.setPreferredSize(new Dimension(boxWidth2, componentHeight));
            m_clMapPropertiesLocText.setToolTipText("This is the location of the map.properties file.");
            // The path cannot be typed. It only changes through the Browse button.
            m_clMapPropertiesLocText.setEditable(false);

            Panel_BPL_L2.add(m_clMapPropertiesLocText);

            m_clMapPropLocBrowseButton = new JButton("Browse");
            m_clMapPropLocBrowseButton.setToolTipText("Browse a new folder contains map.properties file.");
            // This action command string is what this class's actionPerformed receives for the
            // Browse button, so both must use the same text.
            m_clMapPropLocBrowseButton.setActionCommand("BrowseOEMiRotLoc");
            m_clMapPropLocBrowseButton.addActionListener(this);

            Panel_BPL_L2.add(m_clMapPropLocBrowseButton);

            /** Add the map.properties location line to the linker panel */
            m_clLinkerBootPathSettingPanel.add(Panel_BPL_L2);

        }

        /** Over all Actions **/
        JPanel Panel_BPL_L4 = new JPanel(new FlowLayout(FlowLayout.LEFT));

        /** Option to regenerate the linker file(s) from scratch **/
        m_clLinkReinitCheckBox = new JCheckBox("Reinitialize Linker File(s)");
        m_clLinkReinitCheckBox.setPreferredSize(new Dimension(200, componentHeight));
        m_clLinkReinitCheckBox.setToolTipText("If checked, linker file will be generated from scratch"
                + " (User updates will be erased).");
        // The manager flag follows the checkbox state, and the settings-change event is fired
        // after it for both selection and deselection.
        m_clLinkReinitCheckBox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                m_clBootPathManager.reInitLinkerFile(true);
            }
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                m_clBootPathManager.reInitLinkerFile(false);
            }
            MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "",
                    "Never Mind");

        });

        Panel_BPL_L4.add(m_clLinkReinitCheckBox);
        m_clLinkerBootPathSettingPanel.add(Panel_BPL_L4);

        // The layout is revalidated before the repaint so the rebuilt rows are laid out before
        // they are drawn.
        m_clLinkerBootPathSettingPanel.revalidate();
        this.repaint();
    }

    /** Build Panel Boot Path with TZEN Enable **/
    private void buildBootPathMappingPanelTzenEnable() {

        /** Mapping Panel */
        m_clMappingBootPathSettingPanel = new JPanel();
        m_clMappingBootPathSettingPanel.setLayout(new BoxLayout(m_clMappingBootPathSettingPanel, BoxLayout.Y_AXIS));
        m_clMappingBootPathSettingPanel.setBorder(BorderFactory.createTitledBorder("Mapping"));
        m_clMappingBootPathSettingPanel.setBackground(STGraphicChart.WhiteBG.getColor());
        /**
         * Panel use to draw header label.
         */
        JPanel Panel_firstLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
        Panel_firstLine.setMaximumSize(prefDimension);

        /** Align first label with others using invisible area **/
        Dimension leftSpaceD = new Dimension(labelWidth, 0);
        // The invisible area is as wide as a row label, so the core headers sit above the address
        // fields rather than above the labels.
        Panel_firstLine.add(Box.createRigidArea(leftSpaceD));

        /** One label per context **/
        m_clFirstCoreLabel = new JLabel(m_clProjectSettings.getCubeContexts().get(0).getShortName());
        // The TZEN-enabled layout needs at least two cube contexts. With fewer, get(1) throws
        // IndexOutOfBoundsException.
        m_clSecondCoreLabel = new JLabel(m_clProjectSettings.getCubeContexts().get(1).getShortName());

        // Headers and fields share labelWidth so that each column lines up across the header,
        // start and end rows.
        m_clFirstCoreLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
        m_clSecondCoreLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));

        Panel_firstLine.add(m_clFirstCoreLabel);
        Panel_firstLine.add(m_clSecondCoreLabel);
        /** LINE 1 : Start Address for BootPath Secure and Non Secure */
        JPanel Panel_BPMa_1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        Panel_BPMa_1.setMaximumSize(prefDimension);

        m_clStartAdrLabel = new JLabel("Start address");
        m_clStartAdrLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
        m_clStartAdrLabel
                .setToolTipText("Values for the Start Address updated into the linker files"
                        + " for Secure and/or non Secure Project");
        Panel_BPMa_1.add(m_clStartAdrLabel);

        m_clStartAddr_S_TextF = new JTextField();
        m_clStartAddr_S_TextF.setEditable(false);
        m_clStartAddr_S_TextF.setPreferredSize(new Dimension(labelWidth, componentHeight));
        m_clStartAddr_S_TextF.setBorder(BorderFactory.createEmptyBorder());
        Panel_BPMa_1.add(m_clStartAddr_S_TextF);

        m_clStartAddr_NS_TextF = new JTextField();
        m_clStartAddr_NS_TextF.setEditable(false);
        m_clStartAddr_NS_TextF.setPreferredSize(new Dimension(labelWidth, componentHeight));
        m_clStartAddr_NS_TextF.setBorder(BorderFactory.createEmptyBorder());
        Panel_BPMa_1.add(m_clStartAddr_NS_TextF);

        /** LINE 2 : End Address for BootPath Secure and Non Secure */
        JPanel Panel_BPMa_2 = new JPanel(new FlowLayout(FlowLayout.LEFT));

        m_clEndAddressLabel = new JLabel("End address");
        m_clEndAddressLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
        m_clEndAddressLabel.setToolTipText("Values for the End Address updated into the linker files"
                + " for Secure and/or non Secure Project");
        Panel_BPMa_2.add(m_clEndAddressLabel);
        
        m_clEndAddr_S_TextF = new JTextField();
        m_clEndAddr_S_TextF.setEditable(false);
        m_clEndAddr_S_TextF.setPreferredSize(new Dimension(labelWidth, componentHeight));
        m_clEndAddr_S_TextF.setBorder(BorderFactory.createEmptyBorder());
        Panel_BPMa_2.add(m_clEndAddr_S_TextF);

        m_clEndAddr_NS_TextF = new JTextField();
        m_clEndAddr_NS_TextF.setEditable(false);
        m_clEndAddr_NS_TextF.setPreferredSize(new Dimension(labelWidth, componentHeight));
        m_clEndAddr_NS_TextF.setBorder(BorderFactory.createEmptyBorder());
        Panel_BPMa_2.add(m_clEndAddr_NS_TextF);

        // On a single-context MCU only the non-secure column stays active, and the secure start
        // and end fields are greyed out.
        if (CodeGenerator.isMCUMultiContext() == false) {
            m_clStartAddr_S_TextF.setEnabled(false);
            m_clEndAddr_S_TextF.setEnabled(false);
        }

        // The rows are added top to bottom: the core headers, then start address, then end
        // address.
        m_clMappingBootPathSettingPanel.add(Panel_firstLine);
        m_clMappingBootPathSettingPanel.add(Panel_BPMa_1);
        m_clMappingBootPathSettingPanel.add(Panel_BPMa_2);

    }

    /** Build Panel Boot Path with TZEN Disable **/
    private void buildBootPathMappingPanelTzenDisable() {

        /** Mapping Panel */
        m_clMappingBootPathSettingPanel = new JPanel();
        m_clMappingBootPathSettingPanel.setLayout(new BoxLayout(m_clMappingBootPathSettingPanel, BoxLayout.Y_AXIS));
        m_clMappingBootPathSettingPanel.setBorder(BorderFactory.createTitledBorder("Mapping"));
        m_clMappingBootPathSettingPanel.setBackground(STGraphicChart.WhiteBG.getColor());

        /**
         * Panel use to draw header label.
         */
        JPanel Panel_firstLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
        Panel_firstLine.setMaximumSize(prefDimension);

        /** Align first label with others using invisible area **/
        Dimension leftSpaceD = new Dimension(labelWidth, 0);
        // The invisible area is as wide as a row label, so the core header sits above the address
        // field.
        Panel_firstLine.add(Box.createRigidArea(leftSpaceD));

        List<Context> contexts;
 
        contexts = m_clProjectSettings.getCubeContexts();
        String coreLabel = "";
        // This also stores the MCU family in the series field as a side effect of building the
        // panel.
        series = MxSystem.getMxMcu().getFamily();
        switch (series) {
        case "STM32H5":
            // On STM32H5 the header shows the first context's short name. If that is empty, it
            // becomes "M33" on an M33 core; otherwise it stays empty.
            coreLabel = contexts.get(0).getShortName();
            /** Short name might be empty for a single context **/
            if (coreLabel.isEmpty()) {
                /** Then the column is marked as "M33" on an M33 core **/
                if (MxSystem.getMxMcu().getCore().contains("M33")) {
                    coreLabel = "M33";
                }
            }
            break;
        case "STM32H7":
            // STM32H7 always shows the fixed header "Appli". Any other series leaves the header
            // label empty.
            coreLabel = "Appli";
            break;

        
        default:
            break;
        }
        
        /** Single core label **/
        m_clFirstCoreLabel = new JLabel(coreLabel);
        // The second core label is built from the first context, but only the first label is added
        // to the header row.
        m_clSecondCoreLabel = new JLabel(m_clProjectSettings.getCubeContexts().get(0).getShortName());

        m_clFirstCoreLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
        m_clSecondCoreLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));

        Panel_firstLine.add(m_clFirstCoreLabel);

        /** LINE 1 : Start Address for BootPath */
        JPanel Panel_BPMa_1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        Panel_BPMa_1.setMaximumSize(prefDimension);

        m_clStartAdrLabel = new JLabel("Start address");
        m_clStartAdrLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
        m_clStartAdrLabel.setToolTipText("Values for the Start Address updated into the linker file");
        Panel_BPMa_1.add(m_clStartAdrLabel);

        m_clStartAddr_TextF = new JTextField();
        m_clStartAddr_TextF.setEditable(false);
        m_clStartAddr_TextF.setPreferredSize(new Dimension(labelWidth, componentHeight));
        m_clStartAddr_TextF.setBorder(BorderFactory.createEmptyBorder());
        Panel_BPMa_1.add(m_clStartAddr_TextF);

        /** LINE 2 : End Address for BootPath */
        JPanel Panel_BPMa_2 = new JPanel(new FlowLayout(FlowLayout.LEFT));

        m_clEndAddressLabel = new JLabel("End address");
        m_clEndAddressLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
        m_clEndAddressLabel.setToolTipText("Values for the End Address updated into the linker file");
        Panel_BPMa_2.add(m_clEndAddressLabel);

        m_clEndAddr_TextF = new JTextField();
        m_clEndAddr_TextF.setEditable(false);
        m_clEndAddr_TextF.setPreferredSize(new Dimension(labelWidth, componentHeight));
        m_clEndAddr_TextF.setBorder(BorderFactory.createEmptyBorder());
        Panel_BPMa_2.add(m_clEndAddr_TextF);

        m_clMappingBootPathSettingPanel.add(Panel_firstLine);
        m_clMappingBootPathSettingPanel.add(Panel_BPMa_1);
        m_clMappingBootPathSettingPanel.add(Panel_BPMa_2);

    }

}
