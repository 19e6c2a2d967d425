package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader.Custom;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader.FirmwareRelease;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader.Line;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader.Provisioning;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader.RoTFile;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class BootPathSettingsTab extends JPanel implements
        GuiConstants, ActionListener, PluginViewConstants, PropertyChangeListener {


    /**
     * Project settings model
     */
    private ProjectSettings m_clProjectSettings;
    /**
     * This stays null until buildConsolidatedCustoms runs, and while null every custom-based check
     * is skipped.
     */
    private Map<String, Custom> mConsolidatedCustoms = null;
    private boolean areAllProvisioningofTypeReadMe = false;
    private ProjectChoiceTab projectChoiceTab;
    private JPanel m_clWikiReadMePanel;
    private JPanel mCustomsWarningsPanel;
    private String mTargetBoard = null;
    private JPanel m_clPythonMachineLocationPanel;
    private JButton m_clBootPathSettingButton;
    private JCheckBox m_clLinkReinitCheckBox;
    private FirmwareRelease fwRel = null;
    private Line targetLine = null;
    private Custom mSelectedCustom = null;
    private IBootPathService.BootPathType m_bootPathType;
    private HashMap<String, String> mReadMeWikiUrls = null;

/**
 * Firmware counts as available only when both the HAL driver folder and the CMSIS folder exist as
 * directories under the given root.
 */
private boolean isAvailablleFW (String path)
  {
    String sName = path;
    File drivers;
    if ((CodeGenerator.getCubeFWPrefix()).equals("STM32WL3")) {

        // STM32WL3 uses a single "x" suffix, giving "STM32WL3x_HAL_Driver". Other prefixes use
        // "xx", as in "STM32F4xx_HAL_Driver".
        drivers = new File(sName + EngineConstants.fileSeparator + "Drivers" + EngineConstants.fileSeparator + CodeGenerator.getCubeFWPrefix()+"x" + "_HAL_Driver");
    }
    else {
         drivers = new File(sName + EngineConstants.fileSeparator + "Drivers" + EngineConstants.fileSeparator + CodeGenerator.getCubeFWPrefix()+"xx" + "_HAL_Driver");
    }
    File cmsisDir = new File(sName + EngineConstants.fileSeparator + "Drivers" + EngineConstants.fileSeparator + "CMSIS");
    return (drivers.exists()&&drivers.isDirectory()&&cmsisDir.exists()&&cmsisDir.isDirectory());
  }

/**
 * Project structures are compared as integer codes. LEGACY is always supported, and any other type
 * returns false.
 */
public boolean isBootPathSupported(IBootPathService.BootPathType bootPath) {
        boolean bResult = false;
        int projectStructure = m_clProjectSettings.getProjectStructure();
        Mcu mcu = MxSystem.getMxMcu();
        Integer mcuFlashSize = mcu.getFlash();
        String die = mcu.getDie();

        switch (bootPath) {
            case ST_IROT:
                // Taken together this reduces to a multi-context MCU with structure 0, 1 or 3,
                // excluding STM32H7R parts.
                if (((CodeGenerator.isMCUMultiContext() && projectStructure == 1)
                        || (CodeGenerator.isMCUMultiContext()
                        && ((projectStructure == 0) || (projectStructure == 3))))
                        && !mcu.getCPN().contains("STM32H7R")) {
                    bResult = true;
                }
                break;
            case ST_IROT_UROT_SECURE_MANAGER:
                if (CodeGenerator.isMCUMultiContext() && (projectStructure == 2)) {
                    bResult = true;
                }
                break;
            case OEM_IROT:
                // This passes when TrustZone is absent, or present and enabled.
                if (!mcu.getTrustZoneAvailable() || mcu.getTrustZoneEnable()) {
                    if (((projectStructure == 0) || (projectStructure == 3))
                            && (!mcu.getCPN().contains("STM32H7R"))&&(!mcu.getCPN().contains("STM32H7S3R8"))) {
                        bResult = true;
                    }

                }
                break;
            case ST_IROT_UROT:
                // The flash limits apply only to their die: DIE484 needs at least 2048 and DIE478
                // at least 512, in the units returned by getFlash. Short-circuiting means the
                // flash value is unboxed only for those dies.
                if (CodeGenerator.isMCUMultiContext() && ((projectStructure == 0)
                        || (projectStructure == 3))
                        && ((!die.equals("DIE484") || (mcuFlashSize >= 2048)))
                        && ((!die.equals("DIE478") || (mcuFlashSize >= 512))) && !mcu.getCPN().contains("STM32H7R")) {
                    bResult = true;
                }
                break;
            case LEGACY:
                bResult = true;
                break;
        }

        return bResult;
    }

    /**
     * With no consolidated customs the input is returned unchanged. The button is disabled via the
     * return value only when no real boot path exists and the provisioning is not all readme. In
     * the all-readme case the panel is shown and the button disabled directly, but the input value
     * is returned as is.
     */
    private boolean showHideWikiReadMePanel(boolean lResult) {
        boolean bResult = lResult;
        if (mConsolidatedCustoms != null) {
            boolean atLeastOneBootPathProvisioningDetected = atLeastOneBootPathProvisioningDetected(mConsolidatedCustoms);
            areAllProvisioningofTypeReadMe = areAllProvisioningofTypeReadMe();
            if (!atLeastOneBootPathProvisioningDetected && !areAllProvisioningofTypeReadMe) {
                bResult = false;
                m_clBootPathSettingButton.setToolTipText("Boot path configuration is unavailable for this soc");
            } else {
                if (areAllProvisioningofTypeReadMe && (mReadMeWikiUrls != null) && (!mReadMeWikiUrls.isEmpty())) {
                    m_clWikiReadMePanel.setVisible(true);
                    m_clBootPathSettingButton.setEnabled(false);

                }
            }
        }
        return bResult;
    }

    /**
     * The tooltip is reset first so each run starts clean. Each later rule overwrites it, so the
     * last failing rule decides the text. Only DIE478, DIE484 and DIE485 have die-specific rules,
     * and other dies go straight to the custom checks.
     */
    public void checkBootPathSettingButton() {
        boolean bResult = true;
        m_clBootPathSettingButton.setToolTipText(null);

        Integer projectStructure = m_clProjectSettings.getProjectStructure();
        Mcu mcu = MxSystem.getMxMcu();
        String die = mcu.getDie();
        switch (die) {
            case "DIE478":
                if (mcu.getTrustZoneAvailable() && !mcu.getTrustZoneEnable()) {
                    bResult = false;
                    m_clBootPathSettingButton
                            .setToolTipText("Boot path configuration is unavailable when Trust zone is disabled");
                }

                // When TrustZone is disabled and structure 2 are both true, this tooltip replaces
                // the TrustZone one.
                if (projectStructure.equals(2)) {
                    bResult = false;
                    m_clBootPathSettingButton
                            .setToolTipText("Boot path configuration is available only when secure project is selected");
                }
                break;
            case "DIE484":
                if (mcu.getTrustZoneAvailable()) {
                    if (!mcu.getTrustZoneEnable()) {
                        bResult = false;
                        m_clBootPathSettingButton
                                .setToolTipText("Boot path configuration is unavailable when Trust zone is disabled");
                    } else if ((mcu.getCPN().contains("H56"))
                            && ((projectStructure == 2)
                            || (projectStructure == 1))) {
                        bResult = false;
                        m_clBootPathSettingButton
                                .setToolTipText(
                                        "Boot Path Configuration is available only when secure and Non secure project are selected");
                    } else if (mcu.getCPN().contains("H573") && (projectStructure.equals(2))) {
                        if (m_clPythonMachineLocationPanel != null) {
                            m_clPythonMachineLocationPanel.setVisible(false);
                            // The tooltip cleared here is overwritten a few lines below.
                            m_clBootPathSettingButton.setToolTipText(null);
                        }
                        bResult = false;
                        m_clBootPathSettingButton
                                .setToolTipText(
                                        "Boot path configuration is available only when secure project is selected");
                    }
                }
                // This can only lower bResult. It also refreshes areAllProvisioningofTypeReadMe
                // and may show the wiki panel.
                bResult = showHideWikiReadMePanel(bResult);
                break;
            case "DIE485":
                if (MxSystem.getMxMcu().getBootPathAvailable()) {
                    if (projectStructure == 6) {
                        bResult = false;
                        m_clBootPathSettingButton
                                .setToolTipText(
                                        "Boot path configuration is unavailable when \"Project --> Project Settings --> Project Structure --> Boot Project \" is selected");
                    } else if (projectStructure != 3) {
                        bResult = false;
                        m_clBootPathSettingButton
                                .setToolTipText(
                                        "Boot path configuration is available only when \"Project --> Project Settings --> Project Structure --> Appli Project\" is selected");
                    }
                }
                bResult = showHideWikiReadMePanel(bResult);
                // mTargetBoard is overwritten here with the current board name before the
                // board-specific exclusion.
                if (bResult && mcu.getCPN().contains("STM32H7S")) {
                    mTargetBoard = MxSystem.getMxBoard().getBoardName();
                    switch (mTargetBoard) {
                        case "NUCLEO-H7S3L8":
                            m_clBootPathSettingButton
                                    .setToolTipText(
                                            "This boot path is not yet supported here. However, user can follow the instructions of the readme files, under CubeFW code examples (Projects\\NUCLEO-H7S3L8\\Applications\\ROT)");
                            bResult = false;
                            break;

                    }

                }
                break;

        }
        // The custom checks apply only when no die rule has already disabled the button.
        if (bResult) {
            //boot path action
            if (mConsolidatedCustoms != null) {
                //Check how many eligible customs are detected
                boolean twoEligibleCustomAreDetectedAtLeast = twoEligibleCustomAreDetectedAtLeast();
                if ((mConsolidatedCustoms != null && mConsolidatedCustoms.size() != 1) && // If more than one custom is detected
                        (twoEligibleCustomAreDetectedAtLeast)) { // Check every non null board customs
                    //At this point it means that multiple customs are detected
                    if (mSelectedCustom == null) {
                        bResult = false;
                    }
                    // Check the number of boards/customs are detected, if more than one it means
                    //The custom selector panel must be shown
                    HashSet<String> multipleConfigurationDependOnBoard = multipleConfigurationDependOnBoard();
                    // The selector is needed only when customs are spread over more than one
                    // distinct named board. It is shown only while hidden, while no non-legacy
                    // boot path is chosen, and on DIE485 only for structure 3.
                    if (multipleConfigurationDependOnBoard.size() > 1) {
                        //Check that the panel is not shown before displaying it
                        if (!mCustomsWarningsPanel.isVisible() && (m_bootPathType == null
                                || (m_bootPathType == IBootPathService.BootPathType.LEGACY))) {
                            // Check if multiple custom are detected (may applied to boards with multiple customs or multiple die)
                            if ((!(MxSystem.getMxMcu().getDie().equals("DIE485"))
                                    || ((MxSystem.getMxMcu().getDie().equals("DIE485")) && projectStructure == 3))) {
                                if (mSelectedCustom == null) {
                                    showMultipleCustomDetectedRadioButtons(multipleConfigurationDependOnBoard);
                                }
                            }
                        } else {
                            // Once a non-legacy boot path is chosen, the selector is hidden again.
                            if (m_bootPathType != null && m_bootPathType != IBootPathService.BootPathType.LEGACY) {
                                mCustomsWarningsPanel.setVisible(false);
                            }
                        }
                    }
                    if (mConsolidatedCustoms.size() > 1 && mSelectedCustom == null) {
                        m_clBootPathSettingButton
                                .setToolTipText(
                                        "More than one possible configuration have been detected for this board/cpn combination in rot.xml");
                    } else if (mConsolidatedCustoms.isEmpty()) {
                        m_clBootPathSettingButton
                                .setToolTipText(
                                        "No possible configuration has been detected for this board/cpn combination in rot.xml");
                    }
                }
            }
        }
        // An empty consolidated map counts as all readme, since the loop finds no non-readme file,
        // so the button is then disabled with the wiki tooltip.
        if (bResult) {
            areAllProvisioningofTypeReadMe = false;

            //Retrieve all provisionings and identify if they are of type readme
            if (mConsolidatedCustoms != null) {
                areAllProvisioningofTypeReadMe = areAllProvisioningofTypeReadMe();
            }
            if (areAllProvisioningofTypeReadMe) {
                initializeInnerWikiReadMePanel();
            }
            //Allow the enabling of the boot path configuration only if at least one boot path provisioning
            //is detected
            bResult = !(areAllProvisioningofTypeReadMe);
            if (areAllProvisioningofTypeReadMe) {
                m_clBootPathSettingButton
                        .setToolTipText(
                                "Provisioning files unavailable for this board/cpn combination. Please check the wiki/readme hereafter");
            }
        }
        m_clBootPathSettingButton.setEnabled(bResult);
    }

    /**
     * A custom with no provisionings or no files counts as all readme.
     */
    private boolean areAllProvisioningofTypeReadMe(Custom custom) {
        boolean status = true;
        for (Provisioning provisioning : custom.getProvisionings()) {
            for (RoTFile file : provisioning.getFiles()) {
                if (!(file.getCategory().equalsIgnoreCase("readMe")
                        || (file.getCategory().equalsIgnoreCase("Wiki")))) {
                    status = false;
                    break;
                }
            }
            if (!status) {
                break;
            }
        }

        return status;
    }

    /**
     * When a custom is selected, only that custom is examined. Otherwise every consolidated custom
     * must consist solely of readMe or Wiki files, compared case-insensitively.
     */
    private boolean areAllProvisioningofTypeReadMe() {
        boolean status = true;
        for (String key : mConsolidatedCustoms.keySet()) {
            Custom custom = mConsolidatedCustoms.get(key);
            if (mSelectedCustom != null && !mSelectedCustom.equals(custom)) {
                continue;
            }
            for (Provisioning provisioning : custom.getProvisionings()) {
                for (RoTFile file : provisioning.getFiles()) {
                    if (!(file.getCategory().equalsIgnoreCase("readMe")
                            || (file.getCategory().equalsIgnoreCase("Wiki")))) {
                        status = false;
                        break;
                    }
                }
                if (!status) {
                    break;
                }
            }
            if (!status) {
                break;
            }
        }
        return status;
    }

    /**
     * mTargetBoard must be non-null, since switching on a null String throws NullPointerException.
     * With no board or "custom", customs are counted by CPN match or absent CPN. Otherwise they
     * are counted by board match or absent board. Two or more returns true.
     */
    private boolean twoEligibleCustomAreDetectedAtLeast() {
        int eligibleCustomNbr = 0;
        switch (mTargetBoard) {
            case "":
            case "custom":
                for (String key : mConsolidatedCustoms.keySet()) {
                    Custom custom = mConsolidatedCustoms.get(key);
                    if (custom.getCpn() == null || custom.getCpn().equals(MxSystem.getMxMcu().getCPN())) {
                        eligibleCustomNbr++;
                    } else {
                        continue;
                    }
                }

                break;
            default:
                for (String key : mConsolidatedCustoms.keySet()) {
                    Custom custom = mConsolidatedCustoms.get(key);
                    if (custom.getBoard() == null || custom.getBoard().equals(mTargetBoard)) {
                        eligibleCustomNbr++;
                    } else {
                        continue;
                    }
                }
                break;
        }

        return eligibleCustomNbr >= 2 ? true : false;
    }

    /**
     * This applies the same rule as the map version to a single custom.
     */
    private boolean atLeastOneBootPathProvisioningDetected(Custom custom) {
        boolean status = false;
        for (Provisioning provisioning : custom.getProvisionings()) {
            if (provisioning.getBootPath() != null) {
                if (!(provisioning.getBootPath().equals("DA"))) {
                    status = true;
                    break;
                } else {
                    if (status) {
                        break;
                    }
                }
            } else {
                continue;
            }

        }

        return status;
    }

    /**
     * This is true as soon as any provisioning has a boot path other than "DA". Null and "DA" boot
     * paths never count, so a map holding only those returns false.
     */
    private boolean atLeastOneBootPathProvisioningDetected(Map<String, Custom> consolidatedCustom) {
        boolean status = false;
        for (String key : consolidatedCustom.keySet()) {
            Custom custom = consolidatedCustom.get(key);
            for (Provisioning provisioning : custom.getProvisionings()) {
                if (provisioning.getBootPath() != null) {
                    if (!(provisioning.getBootPath().equals("DA"))) {
                        status = true;
                        break;
                    } else {
                        if (status) {
                            break;
                        }
                    }
                } else {
                    continue;
                }

            }
            if (status) {
                break;
            }
        }

        return status;
    }

    /**
     * With no selection and more than one custom, this returns without touching mReadMeWikiUrls.
     * Entries are keyed by application, so a later file for the same application replaces an
     * earlier one.
     */
    private void retrieveAllReadMeAndWikiFilesUrls() {
        HashMap<String, String> lReadMeWikiUrls = new HashMap<>();
        if (mSelectedCustom == null) {
            if (mConsolidatedCustoms.size() > 1) {
                return;
            } else {
                for (String key : mConsolidatedCustoms.keySet()) {
                    Custom custom = mConsolidatedCustoms.get(key);
                    for (Provisioning provisioning : custom.getProvisionings()) {
                        for (RoTFile file : provisioning.getFiles()) {
                            if (file.getCategory().equalsIgnoreCase("readMe")
                                    || file.getCategory().equalsIgnoreCase("Wiki")) {
                                lReadMeWikiUrls.put(file.getApplication(), file.getName());
                            }
                        }
                    }
                }
            }
        } else {
            for (String key : mConsolidatedCustoms.keySet()) {
                Custom custom = mConsolidatedCustoms.get(key);
                if (custom.equals(mSelectedCustom)) {

                    for (Provisioning provisioning : custom.getProvisionings()) {
                        for (RoTFile file : provisioning.getFiles()) {
                            if (file.getCategory().equalsIgnoreCase("readMe")
                                    || file.getCategory().equalsIgnoreCase("Wiki")) {
                                lReadMeWikiUrls.put(file.getApplication(), file.getName());
                            }
                        }
                    }
                } else
                    continue;
            }
        }
        // An empty scan keeps the previously stored URLs instead of clearing them.
        if (!lReadMeWikiUrls.isEmpty()) {
            mReadMeWikiUrls = lReadMeWikiUrls;
        }
    }

    /**
     * This returns the customs with no board tag.
     */
    private List<Custom> boardGenericCustomNumber() {
        int boardGenericCustomNumber = 0;
        List<Custom> boardGenericCustom = new ArrayList<>();
        for (String customName : mConsolidatedCustoms.keySet()) {
            Custom custom = mConsolidatedCustoms.get(customName);
            if (custom.getBoard() == null) {
                boardGenericCustomNumber++;
                boardGenericCustom.add(custom);
            }
        }

        return boardGenericCustom;
    }

    private void buildConsolidatedCustoms() {
        String cpn = MxSystem.getMxMcu().getCPN();
        // The line is matched against the first nine characters of the CPN, so a CPN shorter than
        // nine characters throws StringIndexOutOfBoundsException. For example "STM32H573IIK3Q" is
        // searched as "STM32H573".
        String line = cpn.substring(0, 9);
        Map<String, Custom> custom_By_Cpn = null;
        Map<String, Custom> custom_By_Board = null;

        // This must run before both builders. It sets mTargetBoard and targetLine, and
        // buildCustomsByBoard calls mTargetBoard.isEmpty(), so a null board name fails there.
        retrieveTargetLine(line);
        custom_By_Cpn = buildCustomsByCpn();
        custom_By_Board = buildCustomsByBoard();

        mConsolidatedCustoms = consolidateDiscoveredCustoms(custom_By_Cpn, custom_By_Board);
        removeRedunduntCpnGenericCustomTag();
    }

    /**
     * If any consolidated custom names exactly the MCU CPN, all others are dropped, including the
     * ones with no CPN. If none does, the map is left unchanged.
     */
    private void removeRedunduntCpnGenericCustomTag() {
        boolean matchingCpnCustomIsFound = false;
        Map<String, Custom> consolidatedCustomTemp = new HashMap<>();

        // Check if cpn specific custom exists matching mxcpn
        for (String customName : mConsolidatedCustoms.keySet()) {
            Custom custom = mConsolidatedCustoms.get(customName);
            String customCpn = custom.getCpn();
            if (customCpn != null && !customCpn.isEmpty()) {
                if (customCpn.equals(MxSystem.getMxMcu().getCPN())) {
                    matchingCpnCustomIsFound = true;
                    consolidatedCustomTemp.put(customName, custom);
                }
            }

        }
        if (matchingCpnCustomIsFound) {
            // keep only the cpn specific customs
            mConsolidatedCustoms = consolidatedCustomTemp;
        }
    }

    /**
     * Empty and null board names are skipped, and the set removes duplicates, so its size is the
     * number of distinct named boards.
     */
    private HashSet<String> multipleConfigurationDependOnBoard() {
        HashSet<String> boardsList = new HashSet<String>();
        for (String customName : mConsolidatedCustoms.keySet()) {
            Custom custom = mConsolidatedCustoms.get(customName);
            String boardName = custom.getBoard();
            if (boardName != null && !boardName.isEmpty()) {
                boardsList.add(boardName);
            }
        }
        return boardsList;
    }

    private void retrieveTargetLine(String lineToSearch) {
        mTargetBoard = MxSystem.getMxBoard().getBoardName();
        Line targetLine = null;
        List<Line> lines = fwRel.getLines();
        for (Line l : lines) {
            // The match is by containment in the nine-character prefix, and the first line in
            // fwRel order wins, so an earlier line with a shorter name shadows a later, longer
            // one. fwRel must be set before this runs.
            if (lineToSearch.contains(l.getName())) {
                targetLine = l;
                break;
            }
        }
        this.targetLine = targetLine;
        //If no Custom search directly if provisioning is available
        if (this.targetLine != null && this.targetLine.getCustoms() == null) {
            Custom newCustom = new Custom();
            newCustom.setProvisionings(this.targetLine.getProvisionings());
            List<Custom> customsList = new ArrayList<>();
            customsList.add(newCustom);
            this.targetLine.setCustoms(customsList);
        }
    }

    private Map<String, Custom> buildCustomsByCpn() {
        Map<String, Custom> eligibleCustomsByCpn = new HashMap<>();
        if (targetLine != null) {
            if (targetLine.getCustoms() != null) {
                int i = 0;
                for (Custom custom : targetLine.getCustoms()) {
                    String cpnName = "NO_CPN";
                    String boardName = "NO_BOARD";
                    // The key format index_cpn_board, with the NO_CPN and NO_BOARD placeholders,
                    // must match buildCustomsByBoard exactly, because consolidation joins the two
                    // maps by key. The third custom with neither tag becomes "2_NO_CPN_NO_BOARD"
                    // in both maps.
                    String customName = cpnName + "_" + boardName;
                    if (custom.getBoard() != null) {
                        boardName = custom.getBoard();
                        customName = cpnName + "_" + boardName;
                    }
                    if (custom.getCpn() != null) {
                        cpnName = custom.getCpn();
                        customName = cpnName + "_" + boardName;
                        String targetCpn = MxSystem.getMxMcu().getCPN();
                        if (cpnName.equals(targetCpn)) {
                            eligibleCustomsByCpn.put(i + "_" + customName, custom);
                        }
                    } else {
                        eligibleCustomsByCpn.put(i + "_" + customName, custom);
                    }
                    // The index counts every custom, kept or not, so each custom gets the same
                    // index in both maps.
                    i++;
                }
            }
        }
        return eligibleCustomsByCpn;
    }

    private Map<String, Custom> buildCustomsByBoard() {
        Map<String, Custom> eligibleCustomsByBoard = new HashMap<>();
        if (targetLine != null) {
            if (targetLine.getCustoms() != null) {
                int i = 0;
                for (Custom custom : targetLine.getCustoms()) {
                    String cpnName = "NO_CPN";
                    String boardName = "NO_BOARD";
                    String customName = cpnName + "_" + boardName;
                    if (custom.getCpn() != null) {
                        cpnName = custom.getCpn();
                        customName = cpnName + "_" + boardName;
                    }
                    if (custom.getBoard() != null) {
                        boardName = custom.getBoard();
                        customName = cpnName + "_" + boardName;
                        // An empty board name or "custom" means no specific board is targeted, so
                        // every board-tagged custom is kept. Otherwise only customs tagged with
                        // the target board, or with no board, survive.
                        if (!mTargetBoard.isEmpty() && !mTargetBoard.equals("custom")) {
                            if (mTargetBoard.equals(boardName)) {
                                eligibleCustomsByBoard.put(i + "_" + customName, custom);
                            }
                        } else {
                            eligibleCustomsByBoard.put(i + "_" + customName, custom);
                        }
                    } else {
                        eligibleCustomsByBoard.put(i + "_" + customName, custom);
                    }
                    i++;
                }
            }
        }
        return eligibleCustomsByBoard;
    }

    /**
     * The result is the intersection of the two maps. A custom is kept only if it passes both the
     * CPN filter and the board filter, and the value is taken from the CPN map.
     */
    private Map<String, Custom> consolidateDiscoveredCustoms(Map<String, Custom> discoveredByCpn,
                                                             Map<String, Custom> discoveredByBoard) {
        Map<String, Custom> consolidatedCustom = new HashMap<>();
        for (String keyByCpn : discoveredByCpn.keySet()) {
            if (discoveredByBoard.containsKey(keyByCpn)) {
                consolidatedCustom.put(keyByCpn, discoveredByCpn.get(keyByCpn));
            }
        }

        return consolidatedCustom;
    }

    /**
     * This acts only after a toolchain change. MDK-ARM unchecks and disables the option, and any
     * other toolchain re-enables it with the default tooltip.
     */
    public void checkLinkerReinitCheckBox() {
        if (projectChoiceTab.isToolchainChange()) {
            String targetToolchain = projectChoiceTab.getSelectedIde();
            if (m_clLinkReinitCheckBox != null) {
                String toolTip = "If checked, linker file will be generated from scratch (User updates will be erased).";
                boolean status = true;
                if (targetToolchain.contains("MDK-ARM")) {
                    toolTip = "Reinitialize Linker file doesn't work with MDK-ARM toolchain";
                    status = false;
                    m_clLinkReinitCheckBox.setSelected(false);
                }
                m_clLinkReinitCheckBox.setEnabled(status);
                m_clLinkReinitCheckBox.setToolTipText(toolTip);
            }
        }
    }
}
