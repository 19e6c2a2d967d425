package com.st.microxplorer.plugins.projectmanager.gui;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.security.BootPathManager;
import com.st.microxplorer.plugins.projectmanager.security.Factory;
import com.st.microxplorer.plugins.projectmanager.security.OEMiRoTBootMatcher;
import com.st.microxplorer.plugins.projectmanager.security.RangeVersionMatcher;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader;

import jakarta.xml.bind.JAXBException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.bootpath.BootPathDescription;
import com.st.microxplorer.mcu.bootpath.BootPathService;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugins.projectmanager.ProjectManagerView;
import com.st.microxplorer.plugins.projectmanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.security.MmtRegion;
import com.st.microxplorer.plugins.projectmanager.security.filler.RegionInfo;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader.Custom;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader.FirmwareRelease;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader.Line;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader.Provisioning;
import com.st.microxplorer.plugins.projectmanager.security.reader.RotFileReader.RoTFile;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IAppRegsForMmtTBuilder;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;
import com.st.microxplorer.plugins.projectmanager.util.OSValidator;
import com.st.microxplorer.plugins.projectmanager.util.TrustedPackageCreatorRunner;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.util.MXGuiUtils;
import com.st.microxplorer.util.SemaphoreTrue;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.io.FileFilter;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import javax.swing.Box;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import org.apache.commons.io.FileUtils;

public class BootPathSettingsTab extends JPanel implements GuiConstants, ActionListener, PluginViewConstants,
        PropertyChangeListener {

	private ProjectSettings m_clProjectSettings;
	/**
	 * Process-wide manager obtained from BootPathManager.getInstance(). Several methods fetch it
	 * lazily because many later calls dereference it without a null check, so any path that
	 * reaches those calls must have set it first.
	 */
	private BootPathManager m_clBootPathManager;
	/**
	 * Keys have the form "<index>_<cpn>_<board>", built identically by buildCustomsByCpn and
	 * buildCustomsByBoard, with "NO_CPN" or "NO_BOARD" standing in for a missing value, for
	 * example "0_NO_CPN_NO_BOARD". The map stays null until buildConsolidatedCustoms runs and is
	 * cleared again on project close.
	 */
	private Map<String, RotFileReader.Custom> mConsolidatedCustoms = null; /** explode the Customs list into a map */
	/**
	 * Recomputed by showHideWikiReadMePanel and checkBootPathSettingButton. The board radio-button
	 * listener declares a local variable with the same name, so a board choice does not update
	 * this field.
	 */
	private boolean areAllProvisioningofTypeReadMe = false; /** There exist only Customs of type Readme in any of them */
	private ProjectChoiceTab projectChoiceTab;
	private JPanel parent_panel;
	private JPanel m_clBootPathSettingPanel;
	private JPanel m_clLinkerBootPathSettingPanel;
	private JPanel m_clMappingBootPathSettingPanel;
	private JPanel mcl_overviewBootPathPanel;
	private JPanel Panel_BootPathInfo;
	private ImageIcon paneInfoStm32Icon;
	private JPanel m_clWikiReadMePanel;
	private JPanel m_clWikiReadMePanelInner;
	private JPanel mCustomsWarningsPanel;
	private JPanel mCustomsWarningsPanelInner;
	/**
	 * Board name read from MxSystem. An empty value or "custom" is treated everywhere in this
	 * class as "no specific board", which widens the customs that count as eligible.
	 */
	private String mTargetBoard = null;
	private JPanel m_clDebugAuthenticationConfigurationPanel;
	private JPanel m_clCubeProgrammerLocationPanel;
	private JPanel m_clPythonMachineLocationPanel;

	private JPanel parent_panelWithDA;
	private JButton m_clBootPathSettingButton;
	private JButton m_clMapPropLocBrowseButton;
	private JButton m_clDebugAuthenticationButton;
	private JButton m_clReferencePathBrowseBtn;
	private JButton m_clLaunchTpcButton;
	private JButton m_clCubeProgrammerPathBrowseBtn;
	private JButton m_clPythonMachinePathBrowseBtn;
	private JLabel m_clMapPropLocLabel;
	private JLabel m_clStartAdrLabel;
	private JLabel m_clEndAddressLabel;
	private JLabel m_clReferencePathLabel;
	private JLabel m_clFirstCoreLabel, m_clSecondCoreLabel;
	private JLabel m_clFolderLocationLabel;
	private JLabel m_selectedBootPathLabel;
	private JLabel m_clBootPathWikiLabel, m_clPythonPathWikiLabel;
	private JLabel m_clcloseTPCLabel, m_clcloseTPCForDALabel;
	private JLabel m_clPythonPathLabel;
	private JCheckBox m_clLocationCheckBox;
	private JCheckBox m_clLinkReinitCheckBox;
	private JCheckBox m_clDebugAuthCheckBox;
	private JCheckBox m_clCubeProgrammerLocationCheckBox;
	private JTextField m_clReferencePathTextF; // Read-Only
	private JTextField m_clFolderLocationTextF; // Read-Only
	private JTextField m_clMapPropertiesLocText; // Read-Only
	private JTextField m_clPythonPathTextF; // Read-Only
	private JTextField m_clCubeProgrammerPathTextF; // Read-Only
	/**
	 * Version text taken after the last "V" of the first firmware package name, for example
	 * "1.2.0"; it is used only to look up fwRel.
	 */
	private String fwReleaseName = null;
	/**
	 * Release from the RoT file that matches fwReleaseName. While null, no customs are built and
	 * the wiki/readme and board-choice panels are not filled.
	 */
	private RotFileReader.FirmwareRelease fwRel = null;
	/**
	 * Line of fwRel whose name is contained in the first nine characters of the CPN; it is set by
	 * retrieveTargetLine and may be null when no line matches.
	 */
	private RotFileReader.Line targetLine = null;
	/**
	 * Custom chosen by the user through the board radio buttons or restored from saved settings;
	 * null means that no single custom has been picked yet.
	 */
	private RotFileReader.Custom mSelectedCustom = null;

	private JTextField m_clStartAddr_S_TextF; // Read-Only
	private JTextField m_clStartAddr_NS_TextF; // Read-Only
	private JTextField m_clEndAddr_S_TextF; // Read-Only
	private JTextField m_clEndAddr_NS_TextF; // Read-Only

	private JTextField m_clStartAddr_TextF; // Read-Only
	private JTextField m_clEndAddr_TextF; // Read-Only
	/**
	 * Chooses which mapping fields exist and get filled: true builds the secure and non-secure
	 * columns, false builds the single start/end pair. buildUIBootPathTab sets it before building
	 * the mapping panel, and updateUIData and updateMappingAddress rely on that order.
	 */
	private boolean tzActivated = true;

	private GridBagConstraints gbc;
	private String m_clProjectLocation; // Project Location (/xxx/Projects)
	private String sProjectPath; // Project Path (/xxx/Projects/prjName)
	private String sProjectLocation;
	private String m_sSeparator;
	private String bootPathFolder;
	private String m_sProjectFolder;
	private PluginView m_clUpdater;
	/**
	 * Type the tab is currently showing and saving. It drives panel layout, save() and the TPC
	 * launch logic, and is reset to LEGACY whenever the selection panel is rebuilt.
	 */
	private IBootPathService.BootPathType sBootPathType = IBootPathService.BootPathType.LEGACY;
	private String detailedBootPathNameForAnalytics = "";
	private String sDAfolderLocation = "";
	private JTabbedPane m_clTabPanel;
	/**
	 * Persistent key/value settings handed to ProjectSettings. Keys used here include "Type",
	 * "Location", "OEMiRoTLocation", "OEMiRoTRelativeLocation", "CubeFwPath", "ReinitLinker", the
	 * programmer path keys and the address keys written by save().
	 */
	private LinkedHashMap<String, String> bootPathSettings = new LinkedHashMap<String, String>();
	/**
	 * The previous and the latest type requested through setBootPath. Comparing them decides
	 * whether provisioning is cleared, whether the OEM boot project warning is shown, and whether
	 * the memory-map regions are rebuilt.
	 */
	private IBootPathService.BootPathType m_oldBootPathType;
	private IBootPathService.BootPathType m_bootPathType;
	private ImageIcon errorIcon = new ImageIcon(
			IconsList.PeriphWarning.getImage(STGuiConst.resizeInt(16.0)), "Warning14x14");
	/**
	 * Reference provisioning folder, either located inside the firmware by the manager or browsed
	 * by the user; files are copied from it into projectBootPathFolder.
	 */
	private String sRotFolder;
	private Icon bootPathIcon;
	private Icon mOldBootPathIcon;
	/**
	 * Per-project copy of the provisioning files, built in setBootPath and updateSettingsSaveAs as
	 * <project>/ROT_Provisioning/<folder name from the manager>.
	 */
	private String projectBootPathFolder;

	/**
	 * Taken from the first PATH entry that looks like a Python folder, or from the browse dialog.
	 * While it is empty, the config-edit button is disabled in one secure-manager case and the
	 * update script cannot find an interpreter.
	 */
	private String pythonMachinePath = "";
	/**
	 * Raised by the Save As event only when a boot path is active, consumed once by
	 * updateSettings, which then calls updateSettingsSaveAs.
	 */
	private boolean bSaveAs = false;
	private IBootPathService lBootPathService;
	private boolean bErrorConf = false;

	private int prefHeight = 60;
	private Dimension prefDimension;
	private int maxWidth = Short.MAX_VALUE;
	private int componentHeight;
	private int buttonWidth;
	private int labelWidth;
	private int boxWidth;
	private int boxWidth2;

	private WizardBox dialogBox;
	private JFrame parentFrame;
	private static final Logger LOG = LogManager.getLogger(BootPathSettingsTab.class.getName());
	private String sMapPropertiesRelativePath = "";
	private String sMapPropertiesAbsolutePath = "";
	/**
	 * Stored as the text "true" or "false" under "OEMiRoTRelativeLocation". It switches to "false"
	 * once the user browses a map.properties folder, telling loadBootPathSettings to use the
	 * stored path as absolute.
	 */
	private String sOEMiRoTRelativeLocation = "true";
	private String sOriginalMapPropertiesAbsolutePath = "";
	/**
	 * True at construction and after a project-load event; updateSettings restores saved settings
	 * only while it is true, and setBootPath clears it so the same load is not replayed.
	 */
	private boolean bFirstLoading = true;
	/**
	 * Set when a new setting changes the type, or after a TPC run flips the full-secure state;
	 * updateMappingAddress consumes it to rebuild the memory-map regions once and clears it.
	 */
	private boolean bootPathNotificationRequired = false;
	/**
	 * Result of the last setBootPath call, read by the Select button listener after the wizard has
	 * been shown, to decide whether to report analytics and refresh the DA folder.
	 */
	private boolean setBootPathSuccessfully = true;
	/**
	 * True when map.properties was found in the OEM boot folder; updateUIData uses it to clear or
	 * show the warning icon and to trigger a linker update.
	 */
	private boolean bMapProperties = false;
	private String ENABLE_CTN = "ENABLE"; // Text for Checkbox Check
	private String m_clBootPathPreviousSettingButton;
	private ImageIcon warningIcon = new ImageIcon(IconsList.Auth_Warning.getImage(STGuiConst.resizeInt(16.0)));
	/**
	 * Window that holds the custom Yes button of the firmware download prompt; the authentication
	 * event hides it and drops the reference.
	 */
	private Window window = null;
	/**
	 * Static flag shared with the authentication event: set when the user confirmed through the
	 * Yes button, then consumed by isFirmwareAvailable to turn a closed dialog into a "yes".
	 */
	public static boolean authReturn = false;
	private static final String AUTH_PLUGIN_ERROR = "Error with User Authentication plugin, please restart " + (MainPanel.isIdeMode() ? "STM32CubeIDE": "STM32CubeMX");
	private String stm32CubeProgrammerPath = "";
    private String currentStm32CubeProgrammerPath = "";
	private String series = "";
	/**
	 * Factory obtained once in the constructor for the MCU and the initial LEGACY type; every
	 * memory-map region builder in this class comes from it.
	 */
	private Factory factory = null;
	/**
	 * Replaced by each verification, so getLastError on it describes the most recent check, which
	 * updateSettings relies on when reporting a mismatch.
	 */
	private OEMiRoTBootMatcher oEMiRoTBootMatcher = null;
	/**
	 * Set when setBootPath refused a type because the flash size disagreed with map.properties,
	 * cleared after a successful UI build; exposed through isFlashSizeNotAligned.
	 */
	private boolean m_flashSizeNotAligned = false;
	/**
	 * Set once updateMPU accepted the application region; a later switch to LEGACY uses it to push
	 * empty addresses back to the MPU service.
	 */
	private boolean bootpathMPUDependencySet = false;
	/**
	 * Reset to true on each verifyOEMiRotBootBinary call and lowered when the binary is missing;
	 * setBootPath reports it in a dialog and then resets it so the message is not repeated.
	 */
	private boolean isOemiRoTBootBinaryFileExist = true;
	/**
	 * Copied from the manager after the provisioning folder is set or a map.properties folder is
	 * loaded; false adds a line to the OEM boot project warning in setBootPath.
	 */
	private boolean verifyRoT = true;
	/**
	 * Map between each path and its corresponding wiki link
	 */
	private HashMap<String,String> mReadMeWikiUrls = null;

	public BootPathSettingsTab(ProjectSettings clProjectSettings,
			ProjectChoiceTab clProjectChoiceTab, PluginView clUpdater, JTabbedPane parentTabPanel) {
		m_clProjectSettings = clProjectSettings;
		projectChoiceTab = clProjectChoiceTab;
		m_clUpdater = clUpdater;
		m_clTabPanel = parentTabPanel;
		m_sSeparator = System.getProperty("file.separator");
		// Builds the whole UI with isFirst true before the listener is registered, so every widget
		// that propertyChange touches already exists when the first event arrives.
		defineWindowsFields(true);
		// Registers this tab for system property events, which propertyChange dispatches by event
		// name.
		MxSystem.getMxSystem().addPropertyChangeListener(this);
		series = MxSystem.getMxMcu().getFamily();
		// The factory is taken with the initial LEGACY type and reused for every later memory-map
		// builder request, whatever type is selected afterwards.
		factory = Factory.getInstance(MxSystem.getMxMcu(), sBootPathType);
	}

	/**
	 * Returns the text after the last uppercase "V" of the package name, or an empty string when
	 * there is none; for example "Pack V1.2.0" gives "1.2.0", and "pack v1" gives "".
	 */
	private String getFirmwarePackageVersion(String firmwarePackage) {

		String sVersion = "";

		int iStartIndex = firmwarePackage.lastIndexOf("V");
		if (iStartIndex != -1) {
			iStartIndex++;
			sVersion = firmwarePackage.substring(iStartIndex);
		}

		return sVersion;
	}

	/**
	 * Lays out the tab. With isFirst true it rebuilds everything, reloads the RoT file and builds
	 * a new selection panel; with false it reuses the existing selection panel so that
	 * buildUIBootPathTab can add the boot-path panels below it. The programmer panel is rebuilt in
	 * both cases.
	 */
	private void defineWindowsFields(boolean isFirst) {
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.setBackground(STGraphicChart.WhiteBG.getColor());

		parent_panel = new JPanel();
		parent_panel.setLayout(new GridBagLayout());
		gbc = new GridBagConstraints();
		// gbc is a single shared constraints object; every later add sets gridx, gridy and the
		// spans explicitly first, because values left over from an earlier add would otherwise
		// carry over.
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.PAGE_START;
		gbc.ipadx = 20;
		gbc.ipady = 20;
		gbc.gridx = 0;
		gbc.gridy = 0;

		// Widget sizes depend on the user display preference: "BIG" gives 30 px height, 150 px
		// buttons and 350 px labels, and anything else gives 20, 100 and 220.
		prefDimension = new Dimension(maxWidth, prefHeight);
		if ("BIG".equals(Preferences.userRoot().node("stm_microxplorer").get("MX_DISPLAY_SIZE", ""))) {
			componentHeight = 30;
			buttonWidth = 150;
			labelWidth = 350;
			boxWidth = 700;
			boxWidth2 = 850;
		} else {
			componentHeight = 20;
			buttonWidth = 100;
			labelWidth = 220;
			boxWidth = 400;
			boxWidth2 = 500;
		}

		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.setBackground(STGraphicChart.WhiteBG.getColor());

		if (isFirst) {
			// A full rebuild marks the boot path as inactive in the project settings; setBootPath
			// sets it back to true only after a provisioning folder was found.
			m_clProjectSettings.setBootPathActivated(false);
			boolean DAisSelected = false;
			// The DA box state is read from the old checkbox before buildDebugAuthenticationPanel
			// replaces it; on the first build the field is still null and the state counts as
			// unselected.
			if (m_clDebugAuthCheckBox != null) {
				DAisSelected = m_clDebugAuthCheckBox.isSelected();
			}
			buildDebugAuthenticationPanel();
			// For a saved or loaded project, doClick toggles the freshly built box from the state
			// processDebugAuthenticationCheckBox gave it and runs the same action listener as a
			// user click, including its save check and folder copy.
			if (DAisSelected && (m_clProjectSettings.isM_bSaveProjectDone()
					|| m_clProjectSettings.isM_bLoadProjectDone())) {
				m_clDebugAuthCheckBox.doClick();
			}

			// The manager is fetched lazily so that the RoT file lookup below can run.
			if (m_clBootPathManager == null) {
				m_clBootPathManager = BootPathManager.getInstance();
				m_clBootPathManager.setProjectSettings(m_clProjectSettings);
			}

			String fileName = "";
			if (m_clBootPathManager != null) {
				List<String> listRet = m_clBootPathManager.getRotConfigFilePath();
				// The RoT file is read only when the manager reports exactly one config path; with
				// none or several, fileName stays empty and fwRel keeps whatever an earlier call
				// set.
				if (!listRet.isEmpty() && listRet.size()==1) {
					fileName = listRet.get(0);
				}
			}

			try {

				if (!fileName.isEmpty()) {
					File file = new File(fileName);
					URI uri = file.toURI();
					URL url = uri.toURL();
					// Loads the XML through JAXB; a malformed URL is printed and a JAXB error is
					// logged, and in both cases the release and customs stay as they were.
					RotFileReader rotXmlReader = RotFileReader.load(url);
					rotXmlReader.getVendor();
					List<RotFileReader.Series> mDetectedSeries = rotXmlReader.getSeries();
					String family = MxSystem.getMxMcu().getFamily();
					MxSystem.getMxMcu().getFwLibrary();
					// The second series entry of the file is used when the family is the one
					// tested on the next line, and the first entry otherwise, so the file must
					// hold that many entries.
					int serieIndex = 0;
					if (family.equals("STM32H7"))
						serieIndex = 1;

					// Find matching FW version in rot file:
					fwReleaseName = getFirmwarePackageVersion((String) m_clProjectSettings.getDbFirmwarePackageList(m_clUpdater).get(0)); // Get FW pack version
					fwRel = verifySemanticVersion(fwReleaseName, mDetectedSeries.get(serieIndex).getFirmwareReleases());
				}
				// Customs are built only when a release matched, because retrieveTargetLine reads
				// the lines of fwRel.
				if (fwRel!=null)
					buildConsolidatedCustoms();

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (JAXBException ex) {
				LOG.error(ex.getMessage());
			}
			// Builds the selection panel and places it at row 0 of parent_panel, spanning four
			// columns.
			buildBootPathSettingPanel();
		} else {
			// Reuses the existing selection panel in the new parent_panel at the same position, so
			// its state (label, buttons, radio choices) survives the rebuild.
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 4;
			parent_panel.add(m_clBootPathSettingPanel, gbc);
		}

		// Added in this order, the programmer panel, the DA panel and parent_panel stack from top
		// to bottom in the vertical box layout.
		buildCubeProgrammerPanel();

		add(m_clCubeProgrammerLocationPanel);
		add(m_clDebugAuthenticationConfigurationPanel);
		add(parent_panel);

	}

	/**
	 * Walks the releases in list order and returns the first match, or null. A release of the form
	 * "start:end" is tested with RangeVersionMatcher, for example "1.0.0:1.3.0" against "1.2.0";
	 * any other release must equal the searched text exactly.
	 */
	private RotFileReader.FirmwareRelease verifySemanticVersion(String fwReleaseToSearch,
			List<RotFileReader.FirmwareRelease> firmwareReleases) {

		RotFileReader.FirmwareRelease currentFwFound = null;
		// search in all RoT file
		for (RotFileReader.FirmwareRelease fw : firmwareReleases) {
			String fwRelease = fw.getRelease();
			int separatorIndex = fwRelease.indexOf(':');
			if (separatorIndex > -1) {
				String rangeStart = fwRelease.substring(0, separatorIndex);
				String rangeEnd = fwRelease.substring(separatorIndex + 1);

				RangeVersionMatcher r = new RangeVersionMatcher(rangeStart, rangeEnd);
				if (r.matches(fwReleaseToSearch)) {
					currentFwFound = fw;
					break;
				}
			} else {
				// Plain string equality: "1.2.0" matches only "1.2.0", not "1.2" or "V1.2.0".
				if (fwRelease.contentEquals(fwReleaseToSearch)) {
					currentFwFound = fw;
					break;
				}
			}
		}
		return currentFwFound;
	}

	/**
	 * Returns true when the DA box is selected and the project's DA folder holds the configuration
	 * file; in that case it records the folder in sDAfolderLocation and in the manager. Otherwise
	 * the Configure button is disabled and its tooltip explains that no configuration is
	 * available.
	 */
	private boolean isDebugAuthenticationAvailable() {
		boolean result = false;
		String currentDaFolderLocation = "";
		if (m_clBootPathManager == null) {
			m_clBootPathManager = BootPathManager.getInstance();
			m_clBootPathManager.setProjectSettings(m_clProjectSettings);
		}

		if (m_clBootPathManager != null) {
			// With the box selected, the firmware DA folder is copied into the project when the
			// target is empty, and that project path is then checked.
			if (m_clDebugAuthCheckBox.isSelected()){
					currentDaFolderLocation = CopyDAFolder();
					if (isDebugAuthenticationXmlFileExist(currentDaFolderLocation)) {
						sDAfolderLocation = currentDaFolderLocation;
						m_clBootPathManager.setDebugAuthenticationFolder(currentDaFolderLocation);
						result = true;
					} else {
						// A selected box without a configuration file clears the manager's DA
						// state.
						m_clBootPathManager.cleanDebugAuthentication();
					}
			}
		}
		// This method never enables the button; CopyDAFolder does that when it finds the
		// configuration file, and this branch only sets the tooltip.
		if (result && m_clDebugAuthCheckBox.isSelected()) {
			m_clDebugAuthenticationButton
					.setToolTipText("Configure Debug Authentication via Trusted Package Creator");
		} else {
			m_clDebugAuthenticationButton.setEnabled(false);
			m_clDebugAuthenticationButton
					.setToolTipText("No configuration available via Trusted Package Creator, for Debug Authentification for the series: " + MxSystem.getMxMcu().getFamily() + " and line: " + MxSystem.getMxMcu().getMcuSubFamily());
		}
		return result;
	}

	/**
	 * Returns whether the manager finds the DA configuration file in folder. It has a side effect:
	 * the manager's DA folder is switched to folder before the lookup, and an empty folder returns
	 * false without touching the manager.
	 */
	private boolean isDebugAuthenticationXmlFileExist(String folder) {

		boolean result = false;
		if (!folder.isEmpty()) {
			m_clBootPathManager.setDebugAuthenticationFolder(folder);
			File debugAuthenticationConfigFile = m_clBootPathManager.getObkForDaConfigFile();
			if (debugAuthenticationConfigFile != null)
				result = true;
		}

		return result;
	}

	private boolean isTPCAvailable() {
		return m_clBootPathManager.isTPCAvailable();
	}

	/**
	 * Rebuilds the tab for a type that setBootPath applied successfully: the selection panel is
	 * reused, then the linker and mapping panels and the image panel are laid out below it and
	 * filled with the current paths and addresses.
	 */
	private void buildUIBootPathTab(IBootPathService.BootPathType bootPathType) {
		// Everything is removed first, because defineWindowsFields(false) adds the three top-level
		// panels again.
		this.removeAll();
		defineWindowsFields(false);
		sProjectPath = m_clProjectSettings.getProjectPath();
		sProjectLocation = m_clProjectSettings.getProjectLocation().trim();
		buildBootPathLinkerPanel();
		// The two-column mapping panel needs two cube contexts, so it is used only for a
		// multi-context, secure project; otherwise the single-column panel is built.
		if (CodeGenerator.isMCUMultiContext() && CodeGenerator.isSecureProject()) {
			tzActivated = true;
			buildBootPathMappingPanelTzenEnable();
		} else {
			tzActivated = false;
			buildBootPathMappingPanelTzenDisable();
		}
		m_clReferencePathTextF.setText(sRotFolder);
		m_clReferencePathTextF.setToolTipText(sRotFolder);
		m_clReferencePathTextF.setCaretPosition(0);
		m_clLocationCheckBox.setVisible(true);
		m_clReferencePathLabel.setVisible(true);
		m_clReferencePathTextF.setVisible(true);
		m_clReferencePathBrowseBtn.setVisible(true);
		m_clLaunchTpcButton.setVisible(true);

		// The config-edit button follows TPC availability as reported by the manager.
		if (isTPCAvailable()) {
			m_clLaunchTpcButton.setEnabled(true);
		}else {
			m_clLaunchTpcButton.setEnabled(false);
		}
		
		Mcu mcu = MxSystem.getMxMcu();
		
		// For this die and part with TrustZone on, the secure-manager type needs Python to run its
		// update script after TPC, so the button is disabled with an explanation while no Python
		// path is known.
		if (mcu.getDie().equals("DIE484") &&
		    mcu.getTrustZoneAvailable() &&
			mcu.getTrustZoneEnable() && 
			mcu.getCPN().contains("H573") && 
			isTPCAvailable() && 
			bootPathType == IBootPathService.BootPathType.ST_IROT_UROT_SECURE_MANAGER && 
			(pythonMachinePath == null || pythonMachinePath.isEmpty())) {
			    m_clLaunchTpcButton.setEnabled(false);
			    m_clLaunchTpcButton.setToolTipText("Edit xml Config Files via Trusted Package Creator is available only when Python machine is installed");		
		}
		
		m_clFolderLocationLabel.setVisible(true);
		m_clFolderLocationTextF.setVisible(true);

		// projectBootPathFolder was computed by setBootPath just before this method is called.
		m_clFolderLocationTextF.setText(projectBootPathFolder);
		m_clFolderLocationTextF.setToolTipText(projectBootPathFolder);
		m_clFolderLocationTextF.setCaretPosition(0);

		// Must run after both panels exist, because it writes into the map.properties field and
		// the address fields they create.
		updateUIData(bootPathType.name()); // Add/Update bootpath.

		JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.setBorder(BorderFactory.createTitledBorder("Boot Path Image"));
		mcl_overviewBootPathPanel = new JPanel(new BorderLayout());
		// The icon comes from loadBootPathSettings or updateBootPathImg and may be null, which
		// leaves the label without an image.
		JLabel overviewBootPathImage = new JLabel(bootPathIcon);
		mcl_overviewBootPathPanel.add(overviewBootPathImage, BorderLayout.CENTER);
		rightPanel.add(mcl_overviewBootPathPanel, BorderLayout.CENTER);

		// Grid: the linker panel takes columns 0 to 2 of row 1, the image panel takes column 3
		// over rows 1 to 3, and the mapping panel sits in row 3 under the linker panel.
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		parent_panel.add(m_clLinkerBootPathSettingPanel, gbc);
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 3;
		parent_panel.add(rightPanel, gbc);
		// gridheight goes back to 1 because the shared constraints would otherwise give the
		// mapping panel the image panel's three-row span.
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridx = 0;
		gbc.gridy = 3;
		parent_panel.add(m_clMappingBootPathSettingPanel, gbc);
		revalidate();
		repaint();
	}

	/**
	 * Refreshes the fields after a rebuild: the map.properties warning and path for the two OEM
	 * boot types, the linker file, the address texts, and the enabled state of the mapping
	 * widgets.
	 */
	private void updateUIData(String bootPath) {

		// Only these two types have a map.properties row; for other types m_clMapPropLocLabel and
		// the text field may be absent or stale.
		if (sBootPathType.equals(IBootPathService.BootPathType.OEM_IROT)
				|| sBootPathType.equals(IBootPathService.BootPathType.ST_IROT_UROT)) {
			// Update the default labels of the Mapping Box, if it's Enabled.
			if (bMapProperties) {
				// With map.properties present the warning icon is removed and the linker file is
				// regenerated; without it the icon stays to prompt a browse.
				setWarningPath(m_clMapPropLocLabel, false);
				m_clBootPathManager.updateLinkerFile(true);
			} else
				setWarningPath(m_clMapPropLocLabel, true);
			m_clMapPropertiesLocText.setText(sMapPropertiesAbsolutePath);
			m_clMapPropertiesLocText.setToolTipText(sMapPropertiesAbsolutePath);
			m_clMapPropertiesLocText.setCaretPosition(0);
		}

		if (isValidStructProject())
			m_clBootPathManager.updateLinkerFile(true);

		// Reads the first memory-map region for the current layout into the address fields and may
		// consume a pending notification.
		updateMappingAddress(); // update mapping information

		if (tzActivated) {
			m_clStartAddr_S_TextF.setEnabled(false);
			m_clEndAddr_S_TextF.setEnabled(false);
			m_clStartAddr_NS_TextF.setEnabled(false);
			m_clEndAddr_NS_TextF.setEnabled(false);
			m_clFirstCoreLabel.setEnabled(false);
			m_clSecondCoreLabel.setEnabled(false);
			// Two-column mode needs the project to have two cube contexts; the labels show their
			// short names. Structure 1 blanks the second label and structure 2 blanks the first,
			// matching the columns updateMappingAddress empties for those structures.
			m_clFirstCoreLabel.setText(m_clProjectSettings.getCubeContexts().get(0).getShortName());
			m_clSecondCoreLabel.setText(m_clProjectSettings.getCubeContexts().get(1).getShortName());
			m_clFirstCoreLabel.setVisible(true);
			m_clSecondCoreLabel.setVisible(true);
			int projectStructure = m_clProjectSettings.getProjectStructure();
			switch (projectStructure) {
			case 1:
				m_clSecondCoreLabel.setText("");
				break;
			case 2:
				m_clFirstCoreLabel.setText("");
				break;
			default :
				break;
			}
		} else {
			// Single-column fields are display-only; they are disabled so the addresses cannot be
			// edited.
			m_clStartAddr_TextF.setEnabled(false);
			m_clEndAddr_TextF.setEnabled(false);
			m_clFirstCoreLabel.setEnabled(false);
		}

	}

	/**
	 * Shows the panel that asks for the target board. An "Other" button is offered only when
	 * exactly one custom has no board, then one radio button is added per distinct board name, in
	 * HashSet order. Every button uses mBoardsGroupListener, whose action command is the board
	 * name.
	 */
	private void showMultipleCustomDetectedRadioButtons(HashSet<String> multipleConfigurationDependOnBoard) {

		mCustomsWarningsPanel.setVisible(true);
		ButtonGroup boardsGroup = new ButtonGroup();
		/** A single generic custom exists -> offer the "Other" option */
		List<RotFileReader.Custom> genericCustoms = boardGenericCustoms();
		if (genericCustoms.size()==1) {
			JRadioButton otherButton = new JRadioButton("Other");
			otherButton.setActionCommand("Other");
			boardsGroup.add(otherButton);
			mCustomsWarningsPanelInner.add(otherButton);
			otherButton.addActionListener(mBoardsGroupListener);
		}
		// Each board name appears once because the caller passes a set; the ButtonGroup keeps at
		// most one button selected.
		for (String boardName : multipleConfigurationDependOnBoard) {
			
			JRadioButton boardButton = new JRadioButton(boardName);
			boardButton.setActionCommand(boardName);
			boardsGroup.add(boardButton);
			mCustomsWarningsPanelInner.add(boardButton);
			boardButton.addActionListener(mBoardsGroupListener);
			
		}
		

	}

    /**
     * Builds the programmer CLI row. The default path depends on the OS and, on macOS and Linux,
     * on the user name. The box starts checked, which locks the field to that default; unchecking
     * it enables Browse.
     */
    private void buildCubeProgrammerPanel() {
        boolean winOS = OSValidator.isWindows();
        boolean macOS = OSValidator.isMac();

        // Windows uses a fixed install folder; the other systems use the user's home folder, for
        // example user "ann" on Linux gives a path under "/home/ann".
        if( winOS ) {
            /* Path for Windows OS */
            stm32CubeProgrammerPath = "C:\\Program Files\\STMicroelectronics\\STM32Cube\\STM32CubeProgrammer\\bin\\" +
                    "STM32_Programmer_CLI.exe";
        }else if(macOS){
            /* Path for Mac OS */
            stm32CubeProgrammerPath= "/users/"+System.getProperty("user.name")+"/STMicroelectronics/STM32Cube/STM32CubeProgrammer/bin/" +
                    "STM32_Programmer_CLI";
        }else{
            /* Path for Linux OS */
            stm32CubeProgrammerPath= "/home/"+System.getProperty("user.name")+"/STMicroelectronics/STM32Cube/STM32CubeProgrammer/bin/" +
                    "STM32_Programmer_CLI";
        }

        m_clCubeProgrammerLocationPanel = new JPanel();
        m_clCubeProgrammerLocationPanel.setMaximumSize(prefDimension);
        m_clCubeProgrammerLocationPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        m_clCubeProgrammerLocationPanel.setBorder(BorderFactory.createTitledBorder("STM32CubeProgrammer Path"));
        m_clCubeProgrammerLocationPanel.setBackground(STGraphicChart.WhiteBG.getColor());

        m_clCubeProgrammerLocationCheckBox = new JCheckBox();
        m_clCubeProgrammerLocationCheckBox.setText("Use Default Path");
        m_clCubeProgrammerLocationCheckBox.setToolTipText("If this box is checked, use the default STM32CubeProgrammer Path Installation");

        m_clCubeProgrammerLocationCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
        // setSelected runs before the item listener is attached, so building the panel fires no
        // change event and does not touch the manager.
        m_clCubeProgrammerLocationCheckBox.setSelected(true);
        m_clCubeProgrammerLocationCheckBox.setVisible(true);
        m_clCubeProgrammerLocationCheckBox.setPreferredSize(new Dimension(labelWidth, componentHeight));

        // Checking the box restores the default path in the manager and the locked field, but only
        // when the manager already exists; the event below is fired in every case.
        m_clCubeProgrammerLocationCheckBox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                m_clCubeProgrammerPathBrowseBtn.setEnabled(false);
                if (m_clBootPathManager != null) {
                    m_clBootPathManager.setStm32CubeProgrammerPath(stm32CubeProgrammerPath);
                    m_clCubeProgrammerPathTextF.setText(stm32CubeProgrammerPath);
                    m_clCubeProgrammerPathTextF.setToolTipText(stm32CubeProgrammerPath);
                    m_clCubeProgrammerPathTextF.setCaretPosition(0); //show the beginning of the path
                    m_clCubeProgrammerPathTextF.setEditable(false);
                    m_clCubeProgrammerPathTextF.setEnabled(false);
                }
            }if (e.getStateChange() == ItemEvent.DESELECTED) {
                m_clCubeProgrammerPathBrowseBtn.setEnabled(true);
                m_clCubeProgrammerPathTextF.setEnabled(true);
            }
            // Signals other views that the project settings changed; the same event makes this tab
            // re-evaluate its Select button through propertyChange.
            MxSystem.MxFirePropertyChange( "EventProjectSettingsChange", "", "Never Mind" );
        });

        m_clCubeProgrammerLocationPanel.add(m_clCubeProgrammerLocationCheckBox);

        m_clCubeProgrammerPathTextF = new JTextField();
        m_clCubeProgrammerPathTextF.setText(stm32CubeProgrammerPath);
        m_clCubeProgrammerPathTextF.setCaretPosition(0); //show the beginning of the path
        // Long paths are shown from their start: a double click, focus gain and focus loss each
        // move the caret back to position 0.
        m_clCubeProgrammerPathTextF.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if(evt.getClickCount() == 2) {
                    m_clCubeProgrammerPathTextF.setCaretPosition(0); //show the beginning of the path
                }
            }
        });
        m_clCubeProgrammerPathTextF.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                m_clCubeProgrammerPathTextF.setCaretPosition(0); //show the beginning of the path
            }

            @Override
            public void focusLost(FocusEvent e) {
                m_clCubeProgrammerPathTextF.setCaretPosition(0); //show the beginning of the path
            }
        });

        m_clCubeProgrammerPathTextF.setToolTipText(stm32CubeProgrammerPath);
        m_clCubeProgrammerPathTextF.setEditable(false);
        m_clCubeProgrammerPathTextF.setEnabled(false);
        m_clCubeProgrammerPathTextF.setVisible(true);
        m_clCubeProgrammerPathTextF.setPreferredSize(new Dimension(boxWidth2, componentHeight));
        // Right alignment together with caret 0 keeps the start of a long path visible in the
        // fixed-width field.
        m_clCubeProgrammerPathTextF.setHorizontalAlignment(JTextField.RIGHT);

        m_clCubeProgrammerLocationPanel.add(m_clCubeProgrammerPathTextF);

        m_clCubeProgrammerPathBrowseBtn = new JButton();
        m_clCubeProgrammerPathBrowseBtn.setText("Browse");
        m_clCubeProgrammerPathBrowseBtn.setToolTipText("Browse a new path to your STM32CubeProgrammer Path.");
        m_clCubeProgrammerPathBrowseBtn.setActionCommand("BrowseCubeProgrammerLoc");
        m_clCubeProgrammerPathBrowseBtn.addActionListener(this);
        m_clCubeProgrammerPathBrowseBtn.setEnabled(false);
        m_clCubeProgrammerPathBrowseBtn.setVisible(true);

        m_clCubeProgrammerLocationPanel.add(m_clCubeProgrammerPathBrowseBtn);

        // Every rebuild of this panel resets the current path to the OS default, and setBootPath
        // passes that value to the manager.
        currentStm32CubeProgrammerPath = stm32CubeProgrammerPath;
    }

    /**
     * Builds the DA row: a Configure button that launches TPC for DA, a box that copies or removes
     * the project's DA folder, and a red hint shown while TPC is open.
     */
    private void buildDebugAuthenticationPanel() {
        m_clDebugAuthenticationConfigurationPanel = new JPanel();
        m_clDebugAuthenticationConfigurationPanel.setMaximumSize(prefDimension);
        Dimension leftSpace = new Dimension(20, 0);
        m_clDebugAuthenticationConfigurationPanel.add(Box.createRigidArea(leftSpace));
        m_clDebugAuthenticationConfigurationPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        m_clDebugAuthenticationConfigurationPanel.setBorder(BorderFactory.createTitledBorder("Debug Authentication"));
        m_clDebugAuthenticationConfigurationPanel.setBackground(STGraphicChart.WhiteBG.getColor());

        // The button starts disabled; CopyDAFolder enables it once the DA configuration file is
        // found.
        m_clDebugAuthenticationButton = new JButton("Configure");
        m_clDebugAuthenticationButton.setPreferredSize(new Dimension(buttonWidth, 25));
        m_clDebugAuthenticationButton.setText("Configure");
        m_clDebugAuthenticationButton.setActionCommand("Configure");
        m_clDebugAuthenticationButton.setEnabled(false);
        // Configure is driven by mouse release and Enter key release rather than an action
        // listener, so the hint label can be shown on press before TPC blocks the event thread.
        m_clDebugAuthenticationButton.addMouseListener(this.launchTPCForDA);
        m_clDebugAuthenticationButton.addKeyListener(this.launchTPCForDAKey);

        m_clDebugAuthenticationConfigurationPanel.add(m_clDebugAuthenticationButton);

        m_clDebugAuthCheckBox = new JCheckBox("Generate DA Folder");
        // Setting the box state here does not run the action listener below, which is only
        // triggered by clicks or doClick.
        processDebugAuthenticationCheckBox(sBootPathType);
        m_clDebugAuthCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // An unsaved project has no folder to copy into, so the click is undone;
                // isProjectSaved has already shown a message and switched to the first tab.
                if (isProjectSaved()) {
                    if(m_clDebugAuthCheckBox.isSelected()){
                        CopyDAFolder();
                    }
                    if (m_clDebugAuthCheckBox.isSelected() == false) {
                        m_clDebugAuthenticationButton.setEnabled(false); //disable the configuration button first
                        if (m_clBootPathManager != null) {
                            String sWarningMessage = "DA folder will be deleted permanently " +
                                    "from the project directory and " +
                                    "your private DA key will be lost forever. " +
                                    "\nDo you want to keep DA folder?";

                            int iReturn = GuiUtils.showOptionDialog(getParent(),  sWarningMessage,
                                    "WARNING", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
                            // Only an explicit No deletes the provisioning DA content; Yes or
                            // closing the dialog keeps the folder, although the Configure button
                            // stays disabled.
                            if(iReturn == JOptionPane.NO_OPTION){
                                m_clBootPathManager.clearROTProvisioningFolder(false, true);
                            }
                        }
                    }
                } else {
                    m_clDebugAuthCheckBox.setSelected(false);
                }
                MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
            }
        });
        m_clDebugAuthenticationConfigurationPanel.add(m_clDebugAuthCheckBox);

        // Shown in red only while TPC is running for DA, and hidden again when the launch returns.
        m_clcloseTPCForDALabel = new JLabel("Please close TPC to continue to use CubeMX");
        m_clcloseTPCForDALabel.setPreferredSize(new Dimension(labelWidth + 50, componentHeight));
        m_clcloseTPCForDALabel.setForeground(Color.RED);
        m_clcloseTPCForDALabel.setFont(m_clcloseTPCForDALabel.getFont().deriveFont(Font.ITALIC));
        m_clcloseTPCForDALabel.setVisible(false);
        m_clDebugAuthenticationConfigurationPanel.add(m_clcloseTPCForDALabel);
    }

  /**
   * Builds the boot path selection panel: the Select button with the current path label, the
   * optional Python row, the board-choice and wiki/readme panels, and three hidden rows (reference
   * location, config files location, TPC button) that buildUIBootPathTab reveals.
   */
  private void buildBootPathSettingPanel() {
      
    // A new selection panel always starts in LEGACY; setBootPath changes the type afterwards.
    sBootPathType = IBootPathService.BootPathType.LEGACY;

    m_clBootPathSettingPanel = new javax.swing.JPanel();
    m_clBootPathSettingPanel.setLayout(new BoxLayout(m_clBootPathSettingPanel, BoxLayout.PAGE_AXIS));
    m_clBootPathSettingPanel.setBorder(BorderFactory.createTitledBorder("Boot Path Selection"));
    m_clBootPathSettingPanel.setBackground(STGraphicChart.WhiteBG.getColor());

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 4;

    // The shared constraints are set just before so the panel lands at row 0 across four columns.
    parent_panel.add(m_clBootPathSettingPanel, gbc);
      
      Mcu mcu = MxSystem.getMxMcu();
      // The Python row is built only for this die with TrustZone available and enabled, and it
      // starts hidden; it is added to the panel further down only for the part tested there.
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
        // The help link appears only when no Python path was found.
        m_clPythonPathWikiLabel.setVisible(false);
        

        boolean winOS = OSValidator.isWindows();
        // PATH is split with ";" on Windows and ":" elsewhere, and the first entry whose
        // lower-case text contains "python" but not "scripts" wins. For example
        // "/opt/python3/scripts:/opt/python3/bin" selects "/opt/python3/bin".
        String[] paths = System.getenv("PATH").split(winOS ? ";" : ":");
        
        for (String path : paths) {
            if (path.toLowerCase().contains("python") && !path.toLowerCase().contains("scripts")) {
                  LOG.info("Python path found: " + path);
                  pythonMachinePath = path;
                  break;
            }
            
        }
        // With no match the label gets the warning icon and a tooltip saying Python is required,
        // and the help link is made visible.
        if(pythonMachinePath.isEmpty() || pythonMachinePath == null) {
          LOG.error("Python path not found in the PATH environment variable.");
          m_clPythonPathWikiLabel.setVisible(true);
          setWarningPath(m_clPythonPathLabel,true);
          m_clPythonPathLabel.setToolTipText("Python machine is mandatory to configure the Secure Manager, please refer to the wiki link to install python.");
        }
        m_clPythonPathTextF = new javax.swing.JTextField();
        m_clPythonPathTextF.setText(pythonMachinePath);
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

        // The whole Python row starts hidden.
        m_clPythonMachineLocationPanel.setVisible(false);
      }    
      
    JPanel Panel_BPS = new JPanel(new FlowLayout(FlowLayout.LEFT));
    Panel_BPS.setMaximumSize(prefDimension);

    Dimension leftSpace = new Dimension(20, 0);
    Panel_BPS.add(Box.createRigidArea(leftSpace));

    // One wizard instance serves every Select click; init() is called before each showing.
    WizardBox wizardBox = new WizardBox(this);

    m_clBootPathSettingButton = new javax.swing.JButton("Select");
    m_clBootPathSettingButton.setPreferredSize(new Dimension(buttonWidth, 25));
    m_clBootPathSettingButton.setActionCommand("Select");

    // The label shows the current boot path name; updateTextBtn changes it after a choice or a
    // project load.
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

    // Decides the first enabled state of Select. At this point mConsolidatedCustoms still holds
    // the map built by defineWindowsFields.
    checkBootPathSettingButton();

    m_clBootPathSettingButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent ae) {
        // Select requires a saved project and an available firmware package; each check shows its
        // own message when it fails.
        if(isProjectSaved()) {
          if(isFirmwareAvailable()) {
            // The button is disabled before the wizard opens and is not re-enabled here; a later
            // settings-change event runs checkBootPathSettingButton, which sets it again.
            m_clBootPathSettingButton.setEnabled(false);
            wizardBox.init();
            wizardBox.setVisible(true);
            // setBootPathSuccessfully is left by setBootPath when the wizard applies a type; only
            // a successful result reports analytics and refreshes the DA box and folder.
            if(setBootPathSuccessfully)
            {
              /* After select of Boot Path activate analytics */
              PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
              if (analytics != null) {
                LOG.info("Analytics plugin initialized with success for BOOTPATH_SELECTION");
                List<String> list = new ArrayList<>();
                list.add("Selected_Bootpath");
    
                // Fills detailedBootPathNameForAnalytics from sBootPathType, so the list carries
                // the event tag first and then the readable path name.
                getDetailedBootPathNameForAnalytics();
                list.add(detailedBootPathNameForAnalytics);
                analytics.getSpecificTask(8, list);
              } else {
                LOG.info("Analytics plugin initialization failed for BOOTPATH_SELECTION");
              }
              
              // After a new type the DA box is set for that type and the DA folder is copied when
              // needed.
              processDebugAuthenticationCheckBox(sBootPathType);
              CopyDAFolder();
            }
          }
        }
      }
    });

    // The help link depends on the family and on whether the type is LEGACY; for a family outside
    // the two cases the click does nothing.
    m_clBootPathWikiLabel.addMouseListener(new MouseAdapter() {

        @Override
        public void mouseClicked(MouseEvent e) {
          try {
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
    m_clcloseTPCLabel.setVisible(false);
    Panel_BPS.add(m_clcloseTPCLabel);

    m_clBootPathSettingPanel.add(Panel_BPS);


    // Shown while no boot path is applied; setBootPath hides it when a non-LEGACY type succeeds.
    Panel_BootPathInfo = new JPanel(new FlowLayout(FlowLayout.CENTER));
    JLabel bootPathInfo_Label = new JLabel("Application (Default Boot Path)");
    bootPathInfo_Label.setPreferredSize(new Dimension(labelWidth, componentHeight));
    Panel_BootPathInfo.setMaximumSize(prefDimension);
    Panel_BootPathInfo.add(bootPathInfo_Label);
    Panel_BootPathInfo.setVisible(true);
    m_clBootPathSettingPanel.add(Panel_BootPathInfo);
    
    // Hidden until initializeInnerWikiReadMePanel finds readme or wiki links.
    m_clWikiReadMePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    m_clWikiReadMePanel.setVisible(false);
    m_clWikiReadMePanelInner = new JPanel();
    m_clWikiReadMePanelInner.setBorder(BorderFactory.createTitledBorder("Available wiki and/or readme"));
    m_clWikiReadMePanelInner.setLayout(new BoxLayout(m_clWikiReadMePanelInner, BoxLayout.Y_AXIS));
    m_clWikiReadMePanel.add(m_clWikiReadMePanelInner);
    m_clBootPathSettingPanel.add(m_clWikiReadMePanel);

    // Both caches are cleared so that initializeInnerWikiReadMePanel rebuilds them from fwRel;
    // with no release they stay null.
    mReadMeWikiUrls = null;
    mConsolidatedCustoms = null;

    // Without a matching release there are no customs, so neither the wiki panel nor the board
    // warning is built.
    if (fwRel != null) {

        initializeInnerWikiReadMePanel();

        // the custom warning panel is only added when no custom is selected and the FW does not have exactly one custom
        if (mSelectedCustom == null && mConsolidatedCustoms != null && mConsolidatedCustoms.size() != 1) {
          // An empty map and a map of two or more customs get different messages; exactly one
          // custom needs no warning.
          String warningMessage = mConsolidatedCustoms.isEmpty() ? "No possible configuration has been detected for this board/cpn combination in rot.xml"
              : "More than one possible configuration have been detected for this board/cpn combination in rot.xml";

          JLabel warningLabel = new JLabel(warningMessage);
          warningLabel.setIcon(errorIcon);
          mCustomsWarningsPanelInner.add(warningLabel);
          // The panel is hidden before the board check so that
          // showMultipleCustomDetectedRadioButtons can show it.
          mCustomsWarningsPanel.setVisible(false);
          // A board name is only asked for when the project has no board or a "custom" one; a
          // known board already filters the customs.
          mTargetBoard = MxSystem.getMxBoard().getBoardName();
          if (mTargetBoard.isEmpty() || mTargetBoard.equals("custom")) {
            // Radio buttons are offered only when the customs name more than one distinct board.
            HashSet<String> multipleConfigurationDependOnBoard = multipleConfigurationDependOnBoard();
            if (multipleConfigurationDependOnBoard.size() > 1) {
              // The buttons are shown only while no non-LEGACY type is applied, and for the die
              // tested next only in project structure 3, and only when no custom has been chosen
              // yet.
              if (!mCustomsWarningsPanel.isVisible()
                  && (m_bootPathType == null || m_bootPathType == IBootPathService.BootPathType.LEGACY)) {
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
          // The warning panel is added to the selection panel whenever the message applies,
          // whether or not its buttons were shown.
          m_clBootPathSettingPanel.add(mCustomsWarningsPanel);
        }
    }
          

      // The Python row built above is added only for the part matched here.
      if(mcu.getDie().equals("DIE484") && mcu.getTrustZoneAvailable() && mcu.getTrustZoneEnable() && mcu.getCPN().contains("H573")){
          m_clBootPathSettingPanel.add(m_clPythonMachineLocationPanel);
      }

    JPanel secondLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
    secondLine.setMaximumSize(prefDimension);

    m_clLocationCheckBox = new javax.swing.JCheckBox();
    m_clLocationCheckBox.setText("Use Default Reference Location");
    m_clLocationCheckBox.setToolTipText("If this box is checked, use the default FW location as a reference and copy the boot Path files to your local project.");
    m_clLocationCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
    // The box starts checked before its listener is attached, so construction fires no item event;
    // later setSelected(true) calls on a checked box fire nothing either.
    m_clLocationCheckBox.setSelected(true);
    m_clLocationCheckBox.setVisible(false);
    // Checking the box switches back to the firmware reference: it verifies the OEM boot binary
    // and map.properties, copies the firmware provisioning files into the project folder,
    // refreshes code images and addresses, and shows the map.properties folder. Unchecking only
    // unlocks the reference browse controls.
    m_clLocationCheckBox.addItemListener((ItemEvent e) -> {

        // Checkbox checked
        if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED) {

            // A fresh matcher is created; verifyOEMiRotBootBinary and verifyOEMiRoT_Boot replace
            // it again when they run.
            oEMiRoTBootMatcher = new OEMiRoTBootMatcher(m_clProjectSettings);
            boolean result = true;
            String mapPropertieFile = "";
            String oemiRotBootFileName = m_clBootPathManager.getOEMiRotBootFileLocation(true);
            
            // With no OEM boot file location the switch is refused and nothing is copied; for
            // types other than the two OEM ones verifyOEMiRotBootBinary returns true.
            if (!oemiRotBootFileName.isEmpty()) {
                result = verifyOEMiRotBootBinary(m_bootPathType, oemiRotBootFileName);
                if (result) {
                    // The map.properties file is looked up in the default firmware location, with
                    // the saved OEM location passed along, and checked against the project only
                    // when one was found.
                    mapPropertieFile = m_clBootPathManager.getMapPropertieFile(true, bootPathSettings.get("OEMiRoTLocation"));
                    if (!mapPropertieFile.isEmpty()) {
                        result = verifyOEMiRoT_Boot(mapPropertieFile, m_bootPathType);
                    }
                }
            } else {
                result = false;
            }
          
            // On success the reference controls are locked again, because the reference now comes
            // from the firmware.
            if (result) {

              m_clReferencePathTextF.setEnabled(false);
              m_clReferencePathBrowseBtn.setEnabled(false);
              m_clReferencePathLabel.setEnabled(false);

              // The firmware reference folder replaces sRotFolder, and its files are merged into
              // the project folder, overwriting same-named files.
              sRotFolder = m_clBootPathManager.getBootPathFolderFromFw();

              boolean copyFiles;
              copyFiles = copyAllFiles(sRotFolder, projectBootPathFolder);
              if (!copyFiles) {
                LOG.error("Error during copy provisioning folder : " + sRotFolder);
              }

              List<Context> contexts = m_clProjectSettings.getCubeContexts();

              // Code images are re-pointed at the current project; the manager's database is
              // flushed only when this succeeds.
              result = m_clBootPathManager.updateCodeImageFiles(contexts);
              if (result) {
                m_clBootPathManager.flushDb();
                LOG.info("codeImages files updated succesfully");
              } else {
                LOG.error("codeImages files not updated with current project location");
              }


              m_clReferencePathTextF.setText(sRotFolder);
              m_clReferencePathTextF.setToolTipText(sRotFolder);
              m_clReferencePathTextF.setCaretPosition(0);

              // Addresses are re-read because the copied files may change them.
              updateMappingAddress();
              if (m_clMapPropertiesLocText == null) {
                  // Only the OEM-iRoT and ST-iRoT/OEM-uRoT boot paths show a map.properties location.
              } else if (!mapPropertieFile.isEmpty()) {
                  File file = new File(mapPropertieFile);
                  sMapPropertiesAbsolutePath = file.getParent();
                  m_clMapPropertiesLocText.setText(sMapPropertiesAbsolutePath);
              } else {
                  m_clMapPropertiesLocText.setText("file not found : map.properties");
              }

            }
        }

        // state changed to uncheck
        if (e.getStateChange() == java.awt.event.ItemEvent.DESELECTED) {

            // Unchecking unlocks the reference field and its Browse button; no file is touched
            // until a folder is browsed.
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
    // The reference path is display-only; it changes only through Browse or the default-location
    // box.
    m_clReferencePathTextF.setEditable(false);
    m_clReferencePathTextF.setEnabled(false);
    m_clReferencePathTextF.setVisible(false);
    m_clReferencePathTextF.setPreferredSize(new Dimension(boxWidth2, componentHeight));
    thirdLine.add(m_clReferencePathTextF);

    m_clReferencePathBrowseBtn = new javax.swing.JButton();
    m_clReferencePathBrowseBtn.setText("Browse");
    m_clReferencePathBrowseBtn.setToolTipText("Browse a new path to your Boot Path project.");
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
    // projectBootPathFolder may still be null at this point; setBootPath fills it and
    // buildUIBootPathTab writes it here.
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

    // Like Configure, this button reacts to mouse release and Enter release, with the press
    // showing the "close TPC" hint first.
    m_clLaunchTpcButton = new javax.swing.JButton("Edit Config Files");
    m_clLaunchTpcButton.addMouseListener(launchTPC);
    m_clLaunchTpcButton.addKeyListener(launchTPCKey);
    m_clLaunchTpcButton.setVisible(false);
    m_clLaunchTpcButton.setToolTipText("Edit xml Config Files via Trusted Package Creator");
    fourthLine.add(m_clLaunchTpcButton);

    m_clBootPathSettingPanel.add(secondLine);
    m_clBootPathSettingPanel.add(thirdLine);
    m_clBootPathSettingPanel.add(fourthLine);

  }

    /** Selects the custom matching the chosen board **/
    private ActionListener mBoardsGroupListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent clActionEvent) {
            // The action command is the board name, or "Other" for the generic custom. A custom
            // whose board equals it is looked up in the consolidated map; the first match in
            // HashMap order is taken, and the generic custom is used when none matches.
            String selectedBoard = clActionEvent.getActionCommand();

            // This local shadows the field of the same name, so the field keeps its previous
            // value.
            boolean areAllProvisioningofTypeReadMe = false;

            lBootPathService = MxSystem.getMxMcu().getBootPathService();

            boolean customFound = false;

            /** Within all detected customs **/
            for (String customName : mConsolidatedCustoms.keySet()) {
                /** get the next custom */
                RotFileReader.Custom custom = mConsolidatedCustoms.get(customName);
                // Customs without a board can never match a board button; they are reached only
                // through the "Other" fallback below.
                String boardName = custom.getBoard();

                /**
                 * Search for match between boards provided by the custom.xml with the one we are initializing
                 */
                if ((boardName != null) && (boardName.equals(selectedBoard))) {

                    // A choice restarts from LEGACY. If every file of the chosen custom is a
                    // readme or wiki, the type becomes WIKI_README in the boot path service, the
                    // manager and this tab.
                    mSelectedCustom = custom;
                    sBootPathType = IBootPathService.BootPathType.LEGACY;
                    m_bootPathType = IBootPathService.BootPathType.LEGACY;
                    // The no-argument form checks only mSelectedCustom, which was set just above.
                    areAllProvisioningofTypeReadMe = areAllProvisioningofTypeReadMe();
                    if (areAllProvisioningofTypeReadMe) {
                        lBootPathService
                                .setUserSelectedBootPath(IBootPathService.BootPathType.getStringFromEnum(IBootPathService.BootPathType.WIKI_README));

                        m_clBootPathManager.setBootPathType(IBootPathService.BootPathType.WIKI_README);
                        sBootPathType = IBootPathService.BootPathType.WIKI_README;
                        m_bootPathType = IBootPathService.BootPathType.WIKI_README;
                    }

                    customFound = true;
                    // The manager and the project settings both store the custom with the final
                    // type, so save() and later setBootPath calls see the same choice.
                    m_clBootPathManager.setSelectedCustom(custom, m_bootPathType);
                    m_clProjectSettings.setSelectedCustom(custom,  m_bootPathType);

                    break;
                }
            }

            /**
             * no custom from custom.xml matched, so it remain to check if we have generic customs matching the
             * series
             **/
            if (!customFound) {
                List<RotFileReader.Custom> genericCustoms = boardGenericCustoms();

                // The fallback applies only when exactly one board-less custom exists; with none
                // or several, the earlier selection is kept.
                if (genericCustoms.size() == 1) {
                    // As for a board: the type starts from LEGACY, and the manager and the project
                    // settings store the custom with the final type.
                    mSelectedCustom = genericCustoms.get(0);
                    sBootPathType = IBootPathService.BootPathType.LEGACY;
                    m_bootPathType = IBootPathService.BootPathType.LEGACY;

                    areAllProvisioningofTypeReadMe = areAllProvisioningofTypeReadMe(mSelectedCustom);

                    if (areAllProvisioningofTypeReadMe) {
                        lBootPathService
                                .setUserSelectedBootPath(IBootPathService.BootPathType.getStringFromEnum(IBootPathService.BootPathType.WIKI_README));
                        m_clBootPathManager.setBootPathType(IBootPathService.BootPathType.WIKI_README);
                        sBootPathType = IBootPathService.BootPathType.WIKI_README;
                        m_bootPathType = IBootPathService.BootPathType.WIKI_README;
                    }
                    m_clBootPathManager.setSelectedCustom(mSelectedCustom, m_bootPathType);
                    m_clProjectSettings.setSelectedCustom(mSelectedCustom, m_bootPathType);

                }
            }

            // The board question disappears after any choice, matched or not.
            mCustomsWarningsPanel.setVisible(false);
            /**
             * All provisionings are of type wiki/readme: show the links and disable the button
             **/
            if (areAllProvisioningofTypeReadMe) {
                // A readme-only choice lists its links and keeps Select disabled, since there is
                // nothing to provision.
                initializeInnerWikiReadMePanel();

                m_clBootPathSettingButton.setEnabled(false);
                m_clBootPathSettingButton
                        .setToolTipText("Provisioning files unavailable for this board/cpn combination. "
                                + "Please check the wiki/readme hereafter");
            } else {
                /** At least one provisioning is standard format **/
                if (mSelectedCustom != null) {
                    // The links and tooltip of an earlier readme-only board go, and the button
                    // follows whether this custom has a boot path provisioning.
                    m_clWikiReadMePanel.setVisible(false);
                    m_clBootPathSettingButton.setToolTipText(null);
                    // Select is enabled only when the custom declares at least one provisioning
                    // whose boot path is not "DA"; a custom with only DA entries leaves it
                    // disabled.
                    boolean atLeastOneBootPathProvisioningDetected = atLeastOneBootPathProvisioningDetected(
                            mSelectedCustom);
                    m_clBootPathSettingButton.setEnabled(atLeastOneBootPathProvisioningDetected);
                }
            }
        }
    };

    /**
     * Initialize the Inner Panel related to the Wiki comment and url
     */
    private void initializeInnerWikiReadMePanel() {

        /** Get all consolidated project and board customs **/
        buildConsolidatedCustoms();
        
        /** No custom found **/
        if (mConsolidatedCustoms == null) {
            // No customs means no links; the existing panel contents are left as they are.
            return;
        }

        /** Now build the urls informations depending on the detected/selected custom provisioning available **/
        retrieveAllReadMeAndWikiFilesUrls();

        // Panel contents are rebuilt from scratch and shown only when at least one link exists.
        if (m_clWikiReadMePanelInner != null) {

            m_clWikiReadMePanel.setVisible(false);

            m_clWikiReadMePanelInner.removeAll();

            // retrieveAllReadMeAndWikiFilesUrls replaces mReadMeWikiUrls only when it found links,
            // so an older map can survive here; buildBootPathSettingPanel nulls it first to avoid
            // that.
            if ((mReadMeWikiUrls != null) && (!mReadMeWikiUrls.isEmpty())) {

                // Each application name is both the label text and the map key, so two files with
                // the same application produce one label.
                for (String applicationName : mReadMeWikiUrls.keySet()) {
                    paneInfoStm32Icon = new ImageIcon(
                            IconsList.PaneInfo.getImage(STGuiConst.resizeInt(18.0)));

                    // The label text is the application name; the URL itself is looked up again
                    // from the map when the label is clicked.
                    JLabel wikiReadmeLabel = new JLabel(applicationName, SwingConstants.LEFT);
                    wikiReadmeLabel.setFont(STFonts.getFONT_SMALL_REGULAR());
                    wikiReadmeLabel.setForeground(STGraphicChart.LightBlue.getColor());
                    wikiReadmeLabel.setIcon(paneInfoStm32Icon);
                    wikiReadmeLabel.setPreferredSize(new Dimension(400, 50));
                    wikiReadmeLabel.setMinimumSize(new Dimension(400, 50));
                    m_clWikiReadMePanelInner.add(wikiReadmeLabel);

                    wikiReadmeLabel.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent e) {
                            // The wait cursor covers the time MXGuiUtils.openWebPage takes.
                            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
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
        // Maps the enum name to the readable path sent to analytics; unknown types fall back to
        // their enum name, for example WIKI_README is sent as "WIKI_README".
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
            detailedBootPathNameForAnalytics = sBootPathType.name();
            break;
        }
    }

    /** Build the associated Panel **/
    private void buildBootPathLinkerPanel() {

        /** Creates a new small panel to set the linker boot path aspects **/
        m_clLinkerBootPathSettingPanel = new JPanel();
        // Creates the linker panel: a map.properties location row for the two OEM boot types, then
        // the linker reinitialisation box for every type.
        m_clLinkerBootPathSettingPanel.setLayout(new BoxLayout(m_clLinkerBootPathSettingPanel, BoxLayout.PAGE_AXIS));
        m_clLinkerBootPathSettingPanel.setBorder(BorderFactory.createTitledBorder("Linker "));
        m_clLinkerBootPathSettingPanel.setBackground(STGraphicChart.WhiteBG.getColor());

        m_clLinkerBootPathSettingPanel.removeAll();

        /** Map properties location only for OEM-iRoT and ST-iRoT/OEM-uRoT boot paths **/

        if (sBootPathType.equals(IBootPathService.BootPathType.OEM_IROT)
                || (sBootPathType.equals(IBootPathService.BootPathType.ST_IROT_UROT))) {
            // Only OEM_IROT and ST_IROT_UROT read addresses from map.properties, so only they get
            // a location field and a Browse button.
            JPanel Panel_BPL_L2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            Panel_BPL_L2.setMaximumSize(prefDimension);

            // The label names the boot stage whose folder holds map.properties: the OEM iRoT for
            // OEM_IROT, the OEM uRoT for ST_IROT_UROT.
            if (sBootPathType.equals(IBootPathService.BootPathType.OEM_IROT)) {
                m_clMapPropLocLabel = new JLabel("OEM-iRoT Location");
            } else {

                m_clMapPropLocLabel = new JLabel("OEM-uRoT Location");
            }

            m_clMapPropLocLabel.setPreferredSize(new Dimension(labelWidth, componentHeight));
            m_clMapPropLocLabel.setToolTipText("This is the location of the map.properties file.");

            Panel_BPL_L2.add(m_clMapPropLocLabel);

            m_clMapPropertiesLocText = new JTextField();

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
            m_clMapPropertiesLocText.setEditable(false);

            Panel_BPL_L2.add(m_clMapPropertiesLocText);

            // Browse runs the "BrowseOEMiRotLoc" branch of actionPerformed, which accepts only a
            // folder containing map.properties.
            m_clMapPropLocBrowseButton = new JButton("Browse");
            m_clMapPropLocBrowseButton.setToolTipText("Browse a new folder contains map.properties file.");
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
        // The box is recreated unchecked on every rebuild; loadBootPathSettings checks it again
        // when "ReinitLinker" is saved.
        m_clLinkReinitCheckBox.setPreferredSize(new Dimension(200, componentHeight));
        m_clLinkReinitCheckBox.setToolTipText("If checked, linker file will be generated from scratch"
                + " (User updates will be erased).");
        // The manager follows the box immediately, so the next generation either rewrites the
        // linker file from scratch or updates it in place.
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

        m_clLinkerBootPathSettingPanel.revalidate();
        this.repaint();
    }

    /** Build Panel Boot Path with TZEN Enable **/
    private void buildBootPathMappingPanelTzenEnable() {

        /** Mapping Panel */
        m_clMappingBootPathSettingPanel = new JPanel();
        // Two-column mapping panel: a header row with both context names, then start and end rows
        // with a secure and a non-secure field each. It reads contexts 0 and 1, so the project
        // must have two contexts.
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
        // An invisible area as wide as a label shifts the header so the context names sit above
        // their address columns.
        Panel_firstLine.add(Box.createRigidArea(leftSpaceD));

        /** One label per context **/
        m_clFirstCoreLabel = new JLabel(m_clProjectSettings.getCubeContexts().get(0).getShortName());
        m_clSecondCoreLabel = new JLabel(m_clProjectSettings.getCubeContexts().get(1).getShortName());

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

        // All address fields are read-only and borderless, so they show values written by
        // updateMappingAddress.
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

        // Single-context projects get the secure column disabled.
        if (CodeGenerator.isMCUMultiContext() == false) {
            m_clStartAddr_S_TextF.setEnabled(false);
            m_clEndAddr_S_TextF.setEnabled(false);
        }

        m_clMappingBootPathSettingPanel.add(Panel_firstLine);
        m_clMappingBootPathSettingPanel.add(Panel_BPMa_1);
        m_clMappingBootPathSettingPanel.add(Panel_BPMa_2);

    }

    /** Build Panel Boot Path with TZEN Disable **/
    private void buildBootPathMappingPanelTzenDisable() {

        /** Mapping Panel */
        m_clMappingBootPathSettingPanel = new JPanel();
        // Single-column mapping panel with one start and one end field.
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
        Panel_firstLine.add(Box.createRigidArea(leftSpaceD));

        List<Context> contexts;
 
        // The column header depends on the family: for the first family the first context's short
        // name, or "M33" when that name is empty and the core name contains "M33"; for the second
        // family the fixed text "Appli"; for any other family an empty header.
        contexts = m_clProjectSettings.getCubeContexts();
        String coreLabel = "";
        series = MxSystem.getMxMcu().getFamily();
        switch (series) {
        case "STM32H5":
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
            coreLabel = "Appli";
            break;

        
        default:
            break;
        }
        
        /** Single core label **/
        m_clFirstCoreLabel = new JLabel(coreLabel);
        // The second label is created but not added to this panel; updateUIData only disables the
        // first label in this mode.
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

  private String computeDaFolder(String path) {
    return "";
  }

  @Override
  public void actionPerformed(ActionEvent clActionEvent) {
    // Dispatches the Browse buttons by action command; each branch validates the chosen path
    // before storing it and fires a settings-change event when something changed.
    switch (clActionEvent.getActionCommand()) {

      // ----------------------------------------------------------------------
      // Browsing Reference Location
      // ----------------------------------------------------------------------
      case "BrowseFolderLoc":
        // browseFolder returns null on cancel or when the chosen folder fails the reference name
        // and "Config" check, and in both cases nothing happens here.
        final String sPath1 = browseFolder("Reference", m_clReferencePathTextF.getText());

        if (sPath1 != null) {
        	
          final String daFolder = computeDaFolder(sPath1);
          m_clBootPathManager.setDebugAuthenticationFolder(daFolder);
          
          // The chosen reference folder is checked by the manager first. Only if it is accepted
          // are files copied and the manager re-pointed at the project copy. The text field
          // still shows the reference path.
          if (m_clBootPathManager.setBootPathFolder(sPath1)) {
              // checkProjectStructure only warns in a dialog; the new reference is applied even
              // when the structure does not match.
              checkProjectStructure();
            
            // Files from the chosen reference are merged into the project folder, and the manager
            // is then re-pointed at the project copy, so the project keeps working from its own
            // files.
            sRotFolder = sPath1;
            if (!copyAllFiles(sRotFolder,projectBootPathFolder)) {
              LOG.error("Error during copy provisioning folder : " + sRotFolder);
            }

            if (m_clBootPathManager.setBootPathFolder(projectBootPathFolder)) {
            	
              List<Context> contexts = m_clProjectSettings.getCubeContexts();
              boolean result = m_clBootPathManager.updateCodeImageFiles(contexts);
              if (result) {
                m_clBootPathManager.flushDb();
                LOG.info("codeImages files updated succesfully");
              }
              else {
                LOG.error("codeImages files not updated with current project location");
              }
            }
            
            // The field shows the chosen reference folder, while the manager now reads the project
            // copy.
            m_clReferencePathTextF.setText(sPath1);
            m_clReferencePathTextF.setToolTipText(sPath1);
            m_clReferencePathTextF.setCaretPosition(0);
            setWarningPath(m_clReferencePathLabel, false);
            // The linker file is regenerated only when the project structure fits the boot path.
            if (isValidStructProject()) {
              m_clBootPathManager.updateLinkerFile(true);
            }
            updateMappingAddress();
            MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");
          } else {

            // The manager rejected the folder, so the previous reference and project folder stay
            // untouched.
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
        // The dialog title uses the enum name, for example "OEM_IROT Location".
        final String sPath2 = browseFolder(sBootPathType+" Location", m_clMapPropertiesLocText.getText());
        if (sPath2 != null) {
          // A folder is accepted only when it directly contains map.properties.
          found = isFileExist(sPath2 + EngineConstants.fileSeparator + "map.properties");
          if (found) {
          
            // Choosing the folder already in use changes nothing stored; a different folder is
            // saved as an absolute path, which is why the relative flag becomes "false".
            if(sMapPropertiesAbsolutePath.contentEquals(sPath2)){
              // DO Nothing
            }else{
              sMapPropertiesRelativePath = sPath2;
              sMapPropertiesAbsolutePath = sPath2;
              sOEMiRoTRelativeLocation = "false";

            }
            
            // The manager reads its addresses from the new folder, then the linker file and
            // address fields are refreshed from it.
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
        // The error appears only for a chosen folder without map.properties; a cancelled dialog
        // returns null and shows nothing.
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
        // The dialog starts in the default program path, not in the path currently in use.
        final String sPath3 = browseCubeProgrammerFolder("STM32CubeProgrammer Location", stm32CubeProgrammerPath);
        // A valid file is stored as the current path and passed to the manager; the text field
        // changes only when the manager exists.
        if (sPath3 != null && !sPath3.isEmpty()) {
          currentStm32CubeProgrammerPath = sPath3;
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
          // A cancelled dialog also lands in this branch. Re-checking the box, when it was
          // unchecked, runs its item listener, which restores the default path.
          m_clCubeProgrammerLocationCheckBox.setSelected(true);
        }
        break;

      // ----------------------------------------------------------------------
      // Browsing Python Machine Location
      // ----------------------------------------------------------------------
      case "BrowsePythonMachineLoc":
        // The dialog opens at the current Python path; a null result means cancel or a folder
        // rejected by browsePythonMachineFolder.
        final String sPath4 = browsePythonMachineFolder("Python Machine Location", pythonMachinePath);

        // A valid folder clears the warning and re-enables Select and the config-edit button,
        // which the missing-Python case had disabled.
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
          // A cancelled or rejected choice keeps the old path; the warning is shown only while no
          // path has ever been set.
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
   * Returns false only for OEM_IROT or ST_IROT_UROT when the OEM boot binary is missing at the
   * given location; every other type returns true. It also resets isOemiRoTBootBinaryFileExist and
   * replaces the matcher.
   */
  private boolean verifyOEMiRotBootBinary(IBootPathService.BootPathType bootPath, String oemiRotBootLocation) {
  	boolean oemiRoTBootBinaryFound = true;
  	// For OEMiRoT boot paths, check whether the OEMiRoT_Boot binary exists
    isOemiRoTBootBinaryFileExist = true;
    // ST_IROT_UROT falls into the OEM_IROT case because both depend on the same OEM boot project.
    switch (bootPath) {
      case OEM_IROT:
      case ST_IROT_UROT:
      	oEMiRoTBootMatcher = new OEMiRoTBootMatcher(m_clProjectSettings);
      	if (!oEMiRoTBootMatcher.isOemiRoTBootBinaryFileExist(oemiRotBootLocation)) {
      		isOemiRoTBootBinaryFileExist = false;
      		oemiRoTBootBinaryFound = false;
      		LOG.error("OEMiRoT_Boot project is not compiled");
      	}
      	break;
      default:
      	// Ignore all the other Boot path type
      	break;
  	}
    return oemiRoTBootBinaryFound;
  }
	
	
/**
	 * @param bootPathType boot path address type
	 * @param bootPathNewSetting true when the boot path is newly set
	 * @return boolean to indicate success or not
	 */
	public boolean setBootPath(IBootPathService.BootPathType bootPathType, boolean bootPathNewSetting) {
		// Starts optimistic and clears bFirstLoading, so a later updateSettings does not load
		// saved settings again.
		setBootPathSuccessfully = true;
		bFirstLoading = false;
		boolean rotFolderFound = false;
		setWarningPath(m_clReferencePathLabel, false);
		// The type before this call is kept so that a change of type can be detected here and by
		// callers through getOldBootPathType.
		m_oldBootPathType = m_bootPathType;
		m_bootPathType = bootPathType;
		// Memory-map notification is needed only for a new setting that changes an existing type;
		// a first setting is handled by the block at the end of this method.
		bootPathNotificationRequired = bootPathNewSetting && (m_oldBootPathType != null) && (!m_oldBootPathType.equals(m_bootPathType));
		Mcu lMcu = MxSystem.getMxMcu();
		// LEGACY tears the boot path down: the tab is rebuilt, the S_BOOTPATH semaphore removed,
		// the system told that the boot path is off, and the manager reset for the family with its
		// binaries and provisioning content cleared.
		if (bootPathType.name().equals("LEGACY")) {
			// removeAll is required because defineWindowsFields adds the top-level panels again.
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
			// The manager singleton is fetched again and bound to these project settings before
			// its database is cleared.
			m_clBootPathManager = BootPathManager.getInstance();
			m_clBootPathManager.setProjectSettings(m_clProjectSettings);
			m_clBootPathManager.cleardb();
			m_clBootPathManager.setFamily(lMcu.getFamily());
			m_clBootPathManager.clearBinaryDirectory();
			m_clBootPathManager.clearROTProvisioningFolder(true,false);
			// sBootPathType follows the applied type, so save() writes LEGACY from now on.
			sBootPathType = m_bootPathType; 
			m_clBootPathManager.setBootPathType(bootPathType);
			m_clBootPathManager.setStm32CubeProgrammerPath(currentStm32CubeProgrammerPath);

			// When an application region had been pushed to the MPU service, empty strings are
			// sent under "AppliRegion", as ["", ""], to withdraw it; the flag is cleared only when
			// updateMPU accepts them.
			if (bootpathMPUDependencySet) {
				m_clStartAddr_TextF.setText("");
				m_clEndAddr_TextF.setText("");
				if (MxSystem.getMxMcu().getParser().checkCondition("CORTEX_M7_APPLI_S_M7_SPECULATION1")){
					Map<String, List<String>> lBootPathRegionsAddresses;
					lBootPathRegionsAddresses = new HashMap<>();
					lBootPathRegionsAddresses.put("AppliRegion", new ArrayList<>(Arrays.asList(m_clStartAddr_TextF.getText(), m_clEndAddr_TextF.getText())));
					if (((BootPathService) lMcu.getBootPathService()).updateMPU(lBootPathRegionsAddresses)) {
						bootpathMPUDependencySet = false;
					}
				}
			}
			
			((BootPathService)MxSystem.getMxMcu().getBootPathService()).setNucleoWarningRaised(false);
		}else {
			// Provisioning content is cleared only for a new setting whose type differs from the
			// one shown, so reapplying the same type keeps the user's edited files.
			if (bootPathNewSetting && sBootPathType != m_bootPathType) {
				m_clBootPathManager.clearROTProvisioningFolder(true,false);
			}
			
			// From here the manager is reconfigured for the new type, with signing and linker
			// updates switched on before its type and programmer path are set.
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

			// The "default boot path" line is hidden once a non-LEGACY type is being applied.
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
			// The project folder becomes <project>/ROT_Provisioning/<name>, with the name supplied
			// by the manager for the type; DA files live beside it in the "DA" subfolder.
			String bootPathProvisioning =  m_clBootPathManager.getBootPathFolderName(m_bootPathType);
			projectBootPathFolder = m_sProjectFolder + EngineConstants.fileSeparator + "rot".toUpperCase()+"_Provisioning"+EngineConstants.fileSeparator+ bootPathProvisioning;
			String daFolder = m_sProjectFolder + EngineConstants.fileSeparator + "rot".toUpperCase()+"_Provisioning"+EngineConstants.fileSeparator+ "DA";
			
			// Everything below needs the firmware reference folder; when it is missing, the else
			// branch at the end reports it instead.
			if (isValidRotFolder(sRotFolder)) {
				// A differing number of top-level entries between the reference and the project
				// copy is only logged.
				if (!isSameStructureFolder(sRotFolder,projectBootPathFolder)) {
					LOG.warn("not same folder structure");
				} 
				/**
				 * delete old provisioning folder
				 */
				File file = new File(oldProjectBootPathFolder);
				// The older "<project>/ROT" layout is deleted when it exists; a failed delete is
				// logged and setting continues.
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
				// When the manager finds no OEM boot file, the matcher's own location is tried
				// before the binary check.
				if (oemiRotBootFileName.isEmpty()) {
					if (null == oEMiRoTBootMatcher) {
						oEMiRoTBootMatcher = new OEMiRoTBootMatcher(m_clProjectSettings);
					}
					oemiRotBootFileName = oEMiRoTBootMatcher.getOemiRotBoot();
				}

				// For the two OEM types a missing binary stops the setting here; the failure
				// branch rebuilds the tab.
				setBootPathSuccessfully = verifyOEMiRotBootBinary(m_bootPathType, oemiRotBootFileName);
				if (setBootPathSuccessfully) {
					// Files are copied only into a missing or empty project folder, so existing
					// project files are never overwritten on a reapply.
					if (isFolderEmpty(projectBootPathFolder)) {
						if (!copyAllFiles(sRotFolder, projectBootPathFolder)) 
							LOG.error("Error during copy provisioning folder : "+ sRotFolder);
					}
					m_clBootPathManager.setDebugAuthenticationFolder(daFolder);
					// The manager must accept the project folder; its answer can be overridden by
					// the user's choice in the dialog below.
					boolean setBootPathFolderStatus = m_clBootPathManager.setBootPathFolder(projectBootPathFolder);
					verifyRoT = m_clBootPathManager.isVerifyRoT();

					// The OEM boot project warning is shown only for a new setting that introduces
					// a type or changes it, so loading a project (bootPathNewSetting false) never
					// asks.
					if (bootPathNewSetting && ( ( (m_bootPathType != null) && (m_oldBootPathType != null) && (!m_oldBootPathType.toString().equals(m_bootPathType.toString())) ) || ( (m_bootPathType != null) && (m_oldBootPathType == null) ) ) ) {
						if (!(isOemiRoTBootBinaryFileExist && verifyRoT)) {
							String detectedIssues = "";
							if (!isOemiRoTBootBinaryFileExist) {
								detectedIssues += "\n    - It is not compiled.";
								// Both flags are reset once reported, so the next setting starts
								// with no known problem.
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

							// OK continues with the setting as if the folder were accepted; Cancel
							// or closing the dialog abandons it.
							switch (iReturn) {
								case JOptionPane.OK_OPTION:
									setBootPathFolderStatus = true;
									setBootPathSuccessfully = true;
									break;
								case JOptionPane.CANCEL_OPTION:
									setBootPathFolderStatus = false;
									setBootPathSuccessfully = false;
									break;
								default:
									setBootPathFolderStatus = false;
									setBootPathSuccessfully = false;
									break;
							}
						}
					}
					
					// Success adds the S_BOOTPATH semaphore to the parser and tells the system
					// that the boot path is on; checkProjectStructure may show a mismatch warning
					// but does not stop the setting.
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
				    	// Failure rebuilds the tab in its default state with the DA box cleared
				    	// and enabled. bootPathNewSetting becomes false so the memory-map block at
				    	// the end is skipped.
				    	removeAll();
						defineWindowsFields(true);
						m_clDebugAuthCheckBox.setSelected(false);
						m_clDebugAuthCheckBox.setEnabled(true);
						revalidate();
						repaint();
						bootPathNewSetting = false;
				    }
				}else {
					removeAll();
					defineWindowsFields(true);
					m_clDebugAuthCheckBox.setSelected(false);
					m_clDebugAuthCheckBox.setEnabled(true);
					revalidate();
					repaint();
					bootPathNewSetting = false;
					
				}
			}else {
				// A missing reference folder is reported only while the tab is on screen, yet the
				// call still reports success; the location box is unchecked so the user can browse
				// a folder.
				if (isShowing())
					GuiUtils.showOptionDialog(null, invalidFolderMsg(),"Invalid path.", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
				setBootPathSuccessfully = true;
				m_clLocationCheckBox.setSelected(false);
				setWarningPath(m_clReferencePathLabel, true);
			}
			// The manager's binary directory is cleared whether or not a folder was found.
			m_clBootPathManager.clearBinaryDirectory();
			/*
			 *  update the codeImageFiles
			 */
			if (rotFolderFound) {
				List<Context> contexts = m_clProjectSettings.getCubeContexts();
				// The code image update decides the final result; a failure here makes setBootPath
				// return false after the other steps.
				setBootPathSuccessfully = m_clBootPathManager.updateCodeImageFiles(contexts);
				if (setBootPathSuccessfully) {
					m_clBootPathManager.flushDb();
					LOG.info("codeImages files updated succesfully");
				} else
					LOG.error("codeImages files not updated with current project location");
			}

			if (rotFolderFound){
				//Save bootpath map
				m_clProjectSettings.setBootPathActivated(true);
				// The boot path is marked active, and the settings map is handed to the project
				// for saving.
				m_clProjectSettings.setBootPathSettings(bootPathSettings);

				// For the two OEM types the map.properties folder is taken from the manager;
				// without the file, the stored paths and mapping addresses are reset and an
				// explanatory dialog is shown while the tab is visible.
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
				// A flash size that disagrees with map.properties aborts before the UI is built.
				// The hint depends on the flash size in kB: 256 or 1024 ask for the matching flag
				// to be defined, 512 or 2048 for it to be undefined, and any other size gets no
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
					// m_bootPathType and the manager already hold the refused type; callers read
					// isFlashSizeNotAligned to react to the refusal.
					m_flashSizeNotAligned = true;
					return false;
				}
				// The boot path panels are built only after every check above has passed.
				buildUIBootPathTab(bootPathType);
				m_flashSizeNotAligned = false;
			}

			((BootPathService)MxSystem.getMxMcu().getBootPathService()).setNucleoWarningRaised(true);
		}

		
		// Notify if mmt event need to be fired : boot path is new and of a different type
		// or this is the 1st boot path creation
		if ((bootPathNewSetting) && ((m_oldBootPathType == null) || !bootPathType.toString().equals(m_oldBootPathType.toString()))) {
			// Regions are rebuilt with true for a boot path type and with false for LEGACY; LEGACY
			// does so only when application regions exist to withdraw. Activation and notification
			// follow only when regions exist.
			IMemoryMapService lMMService = lMcu.getMemoryMapService();
			IAppRegsForMmtTBuilder appRegsForMmtTBuilder = factory.getAppRegsForMmtTBuilderInstance();
			if (lMMService != null) {
				if (bootPathType.equals(IBootPathService.BootPathType.LEGACY)) {
					if (!lMMService.getAppRegionList().isEmpty())
						appRegsForMmtTBuilder.buildCommonMMTAppRegs(false);
				} else {
					appRegsForMmtTBuilder.buildCommonMMTAppRegs(true);
				}
				if (!lMMService.getAppRegionList().isEmpty()) {
					lMMService.MMTActivated();
					((BootPathService)MxSystem.getMxMcu().getBootPathService()).bootPathToMMTNotification();
				}
			}
		}
		
		// The returned value is the latest step result, which the code image update may have
		// lowered.
		return setBootPathSuccessfully;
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

	/**
	 * Rebuilds the application regions with the factory chosen at construction; true selects the
	 * boot-path layout.
	 */
	public void buildAppRegsForMMT(boolean rotFolderFound) {
		IAppRegsForMmtTBuilder appRegsForMmtTBuilder = factory.getAppRegsForMmtTBuilderInstance();
		appRegsForMmtTBuilder.buildCommonMMTAppRegs(rotFolderFound);
	}
	/*
	* used to get the boot path folder name 
	*/
	private String bootPathFolderName(String bootPathString) {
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
		// The advice depends on the full-secure flag: a full-secure image is told to uncheck that
		// option in TPC, and any other to check it.
		String prjStructureMssg = "";
		// The message is empty only when TrustZone is disabled, and isValidStructProject cannot
		// fail in that case, so the dialog below always has text.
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
		// A mismatch only shows the advice and returns false; the linker file is regenerated only
		// when the structure fits.
		if (!isValidStructProject()) {
			GuiUtils.showOptionDialog(null, prjStructureMssg, "Project Structure not in line with the STiRoT Bootpath",JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
			return false;
		}
		m_clBootPathManager.updateLinkerFile(true);
		return true;
	}
	
	private String invalidFolderMsg() {
		return "Boot Path files not found.";
	}
	/*
	 * check if the folder exist
	 */
	private boolean isValidRotFolder(String rotFolder) {
		// Any existing path counts, file or folder.
		File file = new File(rotFolder);
		if (file.exists()) {
			return true;
		}
		return false;
	}
	
	private boolean isFolderEmpty(String folderPath) {
		// A missing folder counts as empty, so callers copy into it; one containing any entry,
		// even a subfolder, counts as not empty.
		File file = new File(folderPath);
		int nFile = 0;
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
		// Compares only the number of top-level entries; two missing folders both count 0 and are
		// considered the same.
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
	// A project counts as saved once it has been saved or loaded. Otherwise the message depends on
	// whether firmware is available, and the first tab is selected.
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
	int iRet = clFileChooser.showOpenDialog( MicroXplorer.getIMainFrame().getMainPanel().getRootPane() );
	if( iRet == javax.swing.JFileChooser.APPROVE_OPTION )
		sName	= clFileChooser.getSelectedFile().getPath();

	return sName;
}

  private String browseFolder(String dialogTitle, String path) {
    String newPath = null;

    JFileChooser clFileChooser = new JFileChooser();
    clFileChooser.setFileView(new STFileView());
    clFileChooser.setDialogTitle(dialogTitle);
    // Only directories can be chosen; the dialog opens in the given path.
    clFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    clFileChooser.setSelectedFile(new File(path));

    clFileChooser.setCurrentDirectory(new File(path));

    int iRet =
        clFileChooser.showOpenDialog(MicroXplorer.getIMainFrame().getMainPanel().getRootPane());

    if (iRet == JFileChooser.APPROVE_OPTION) {
      // The "Reference" title triggers validation: the folder name must equal the reference
      // directory name for m_bootPathType, and the folder must contain an entry named "config" in
      // any letter case. Any other title accepts the chosen folder as is.
      if (dialogTitle.equals("Reference")) {
        if (clFileChooser.getSelectedFile().getName()
            .equals(IBootPathService.BootPathType.referenceLocationDirectoryName(m_bootPathType))
            && clFileChooser.getSelectedFile().listFiles() != null
            && Arrays.stream(clFileChooser.getSelectedFile().listFiles())
                .anyMatch(item -> item.getName().equalsIgnoreCase("config"))) {
          newPath = clFileChooser.getSelectedFile().getPath();
        } else {
          GuiUtils.showOptionDialog(this.getParent(), "The selected reference location must be named "
              + "\"" + IBootPathService.BootPathType.referenceLocationDirectoryName(m_bootPathType)
              + "\" and contains \"Config\" directory", "Invalid path",
              JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());

        }
      } else {
        newPath = clFileChooser.getSelectedFile().getPath();

      }

    }

    return newPath;
  }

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

      // On Windows the folder must hold a regular file whose name ends in ".exe" and contains
      // "python", for example "python.exe". Elsewhere the folder itself must be named "bin" in any
      // letter case, for example "/usr/bin"; its content is not checked.
      if (winOS ? clFileChooser.getSelectedFile().listFiles() != null
          && Arrays.stream(clFileChooser.getSelectedFile().listFiles())
          .filter(item -> item.isFile())
          .anyMatch(
              item -> winOS ? item.getName().endsWith(".exe") && item.getName().contains("python")
                  : item.getName().contains("python3"))
          : clFileChooser.getSelectedFile().getName().equalsIgnoreCase("bin")) {
        newPath = clFileChooser.getSelectedFile().getPath();
      } else {
        GuiUtils.showOptionDialog(this.getParent(),
            "The selected Python Machine location must contains a Python Executable Files",
            "Invalid path", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE,
            MXGuiUtils.getApplicationIcon());

      }

    }

    return newPath;
  }

  /**
   * Only a path containing "_CLI", and on Windows ending in "exe", is kept. Any other choice returns
   * null with no message.
   */
  private String browseCubeProgrammerFolder(String dialogTitle, String path) {
    String newPath = null;
    JFileChooser clFileChooser = new JFileChooser();
    clFileChooser.setFileView(new STFileView());
    clFileChooser.setDialogTitle(dialogTitle);
    clFileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    // Only entries accepted by CommandLineExecFilter are listed, because the all-files filter is
    // removed.
    clFileChooser.setAcceptAllFileFilterUsed(false);
    clFileChooser.setCurrentDirectory(new File(path));
    clFileChooser.addChoosableFileFilter(new CommandLineExecFilter());

    int iRet =
        clFileChooser.showOpenDialog(MicroXplorer.getIMainFrame().getMainPanel().getRootPane());

    if (iRet == JFileChooser.APPROVE_OPTION) {
      newPath = clFileChooser.getSelectedFile().getPath();
      // On Windows the path must end in "exe" and contain "_CLI", for example "C:\t\tool_CLI.exe";
      // elsewhere only "_CLI" is required, for example "/opt/t/tool_CLI".
      if ((newPath.endsWith("exe") || !OSValidator.isWindows()) && newPath.contains("_CLI")) {
        LOG.info("CubeProgrammmer Path : " + newPath);

      } else {
        newPath = null;
      }
    }
    return newPath;

  }



  /**
   * Refreshes the tab when project settings change: a project not yet loaded gets a full rebuild,
   * a freshly loaded project with an active boot path gets its saved settings restored once, a
   * pending Save As is completed, and updateAll also re-checks the DA folder.
   */
  public void updateSettings(boolean updateAll) {
    // Loaded projects are not rebuilt here, so restoring settings below works on the tab built
    // during the load.
    if (!m_clProjectSettings.isM_bLoadProjectDone()) {
      this.removeAll();
      defineWindowsFields(true);
    }

    // bFirstLoading limits restoring to once per load.
    if (m_clProjectSettings.isM_bLoadProjectDone() && m_clProjectSettings.isBootPathActivated()
        && bFirstLoading) {
      bootPathSettings = m_clProjectSettings.getBootPathSettings();
      boolean continueLoadingProject = true;
      m_bootPathType =
          IBootPathService.BootPathType.getEnumFromString(bootPathSettings.get("Type"));
      boolean loadSecureManager = true;

      // The saved type decides whether loading continues unchanged, falls back to LEGACY, or first
      // checks the OEM boot project against the project.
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

        // These types are not restored: the saved boot path settings and type are replaced by
        // empty settings and LEGACY in the system properties.
        case ST_IROT_UROT_SECURE_MANAGER:
          /* Fall through */
        case DA:
          // No need to load the secure manager parameters so set all of them to empty and set the
          // LEGACY Bootpath to the system
          loadSecureManager = false;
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
          // The default firmware location is searched unless the project is being migrated or a
          // CubeFwPath was saved.
          boolean defaultFw = true;
          if (m_clProjectSettings.isIsMigrateLoad()
              || bootPathSettings.get("CubeFwPath") != null) {
            defaultFw = false;
          }
          String mapPropertieFile = m_clBootPathManager.getMapPropertieFile(defaultFw,
              bootPathSettings.get("OEMiRoTLocation"));
          // With no map.properties found there is nothing to verify, so loading continues.
          if (!mapPropertieFile.isEmpty()) {
            continueLoadingProject = verifyOEMiRoT_Boot(mapPropertieFile, m_bootPathType);
          }
          break;

        default:
          break;
      }

      // Restoring sets bFirstLoading false; the else branch handles the LEGACY fallback and the
      // OEM mismatch question.
      if (continueLoadingProject && loadSecureManager) {
        loadBootPathSettings();
        bFirstLoading = false;
      } else {
        LOG.error("Secure manager is no longer supported!");
        // when the bootpath to load is not supported anymore, the LEGACY bootpath is loaded
        int iReturn;
        // For the dropped types LEGACY is applied as a new setting, and CLOSED_OPTION makes the
        // switch below do nothing.
        if (loadSecureManager == false) {
          // LEGACY have been set directly without asking any question to the user.
          setBootPath(IBootPathService.BootPathType.LEGACY, true);
          iReturn = JOptionPane.CLOSED_OPTION;
        } else {
          // The matcher kept from verifyOEMiRoT_Boot supplies the mismatch detail for the log and
          // the question.
          LOG.error("OEMiRoT_Boot project is not align with the ioc : "
              + oEMiRoTBootMatcher.getLastError());
          iReturn =
              GuiUtils
                  .showOptionDialog(
                      MicroXplorer.getIMainFrame().getRootFrame(), "The OEMiRoT_Boot project is not align with the ioc.\n"
                          + "Error found: \n" + oEMiRoTBootMatcher.getLastError()
                          + "\nDo you want to continue to load the project with this bootpath configuration?",
                      "OEMiRoT_Boot Project verification", JOptionPane.YES_NO_OPTION,
                      JOptionPane.QUESTION_MESSAGE, MXGuiUtils.getApplicationIcon());
        }

        // Yes restores the saved configuration anyway; No or closing skips it and leaves
        // bFirstLoading true.
        switch (iReturn) {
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

    // The Save As flag is consumed once, here.
    if (bSaveAs) {
      updateSettingsSaveAs();
      bSaveAs = false;
    }

    // Also refreshes the DA Configure button tooltip and state for the current folder.
    if (updateAll) {
      isDebugAuthenticationAvailable();

    }
  }

  private boolean verifyOEMiRoT_Boot(String mapPropertieFile,
      IBootPathService.BootPathType bootPath) {
    // The matcher is stored so that its last error can be reported afterwards.
    oEMiRoTBootMatcher = new OEMiRoTBootMatcher(m_clProjectSettings);
    return oEMiRoTBootMatcher.isMatching(mapPropertieFile, bootPath);
  }

  /**
   * Restores a saved configuration: type, icon and label, chosen custom, the boot path itself (as
   * not new), reference and OEM folder paths, linker and programmer options, memory-map regions
   * and the DA box. mConsolidatedCustoms must be non-null when it runs.
   */
  private void loadBootPathSettings() {
    m_bootPathType =
        IBootPathService.BootPathType.getEnumFromString(bootPathSettings.get("Type"));
    // The previous icon is kept so getOldBootPathIcon can return it.
    mOldBootPathIcon = bootPathIcon;
    bootPathIcon = setBootPathIcon();
    updateTextBtn(IBootPathService.BootPathType.getStringFromEnum(m_bootPathType));

    // Missing CPN or board values use the same placeholders as the map keys, so a saved board "B1"
    // without CPN is looked up as "NO_CPN_B1".
    String l_CustomCpn = bootPathSettings.get("mSelectedCustomCpn");
    if (l_CustomCpn == null) {
      l_CustomCpn = "NO_CPN";
    }

    String l_CustomBoard = bootPathSettings.get("mSelectedCustomBoard");
    if (l_CustomBoard == null) {
      l_CustomBoard = "NO_BOARD";
    }
    // A key such as "2_NO_CPN_B1" contains the searched text; every matching key assigns the
    // selection, so the last match in HashMap order is kept, and the board question is hidden.
    for (String customId : mConsolidatedCustoms.keySet()) {
      if (customId.contains(l_CustomCpn + '_' + l_CustomBoard)) {
        mSelectedCustom = mConsolidatedCustoms.get(customId);
        m_clBootPathManager.setSelectedCustom(mSelectedCustom, m_bootPathType);
        mCustomsWarningsPanel.setVisible(false);
        m_clBootPathSettingButton.setEnabled(true);
      }
    }

    // Applied as not new: no provisioning content is cleared, no OEM boot project question is
    // asked, and the final memory-map block is skipped.
    setBootPath(m_bootPathType, false);
    // A saved "Location" means the user had chosen a reference; the manager is pointed at it and,
    // when it is accepted, it also becomes the project folder shown in the field.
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

    // For a migrated project the shown reference is rebuilt from the updater's task 3 string, the
    // firmware package name with spaces turned into "_", and the manager's rot folder, for example
    // "A/" plus "Pack V1" gives "A/Pack_V1/" followed by the rot folder.
    if (m_clProjectSettings.isIsMigrateLoad()) {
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

    // The saved OEM folder is resolved according to its relative flag and whether a CubeFwPath was
    // saved.
    if (bootPathSettings.containsKey("OEMiRoTLocation")) {
      String sMapPropertiesPath = bootPathSettings.get("OEMiRoTLocation");
      String useRelativeLocation = "false";
      String CubeFWLocation = "";

      if (bootPathSettings.containsKey("OEMiRoTRelativeLocation")) {
        useRelativeLocation = bootPathSettings.get("OEMiRoTRelativeLocation");

        // A relative path is joined to the project's firmware location, for example "/fw" and
        // "P/OEM" give "/fw/P/OEM"; with a saved CubeFwPath that path is used as the base instead.
        // Every other combination takes the stored text as absolute.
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

      // The folder is used only when map.properties is present there; otherwise paths and mapping
      // addresses are reset and the warning icon is shown.
      if (isFileExist(sMapPropertiesAbsolutePath + EngineConstants.fileSeparator + "map.properties")) {
        m_clBootPathManager.setRotBootFolder(sMapPropertiesAbsolutePath);
        verifyRoT = m_clBootPathManager.isVerifyRoT();
        // A migrated project shows the firmware-relative form of the folder, while the tooltip
        // still carries the resolved absolute path.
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
        sMapPropertiesRelativePath = "";
        sMapPropertiesAbsolutePath = "";
        setWarningPath(m_clMapPropLocLabel, true);
        m_clBootPathManager.resetMappingAddr();
        m_clMapPropertiesLocText.setText(sMapPropertiesAbsolutePath);
        m_clMapPropertiesLocText.setToolTipText(sMapPropertiesPath);
        m_clMapPropertiesLocText.setCaretPosition(0);
      }
      updateMappingAddress();
    }

    // Restoring the box also switches the manager to full linker regeneration.
    if (bootPathSettings.containsKey("ReinitLinker")) {
      m_clLinkReinitCheckBox.setSelected(true);
      m_clBootPathManager.reInitLinkerFile(true);
    }

    // The presence of this key means that the default programmer path had been unchecked.
    if (bootPathSettings.containsKey("isDefaultLocationForSTM32CubeProgrammer")) {
      m_clCubeProgrammerLocationCheckBox.setSelected(false);
    }

    /* remember the path of STM32CubeProgrammer */
    if (bootPathSettings.containsKey("STM32CubeProgrammerPath")) {
      // Only a non-empty saved path reaches the manager; the text field keeps the default text
      // built with the panel.
      String cubeProgrammerPath = bootPathSettings.get("STM32CubeProgrammerPath");
      if (cubeProgrammerPath != null && !cubeProgrammerPath.isEmpty()) {
        m_clBootPathManager.setStm32CubeProgrammerPath(cubeProgrammerPath);
      }
    }

    // Readme-only configurations have no regions to build.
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

        // Only migrated projects with existing application regions get the activation and
        // notification here.
        if (m_clProjectSettings.isIsMigrateLoad() && !lMMService.getAppRegionList().isEmpty()) {
          LOG.debug("MMT App Regs already created ==> Perform the notification");
          // MMT activated
          lMMService.MMTActivated();

          // Notification to the PMT that need to be refresh with the new MMT
          ((BootPathService) MxSystem.getMxMcu().getBootPathService()).bootPathToMMTNotification();
        }
      }
    }

    // The DA box is set last, for the restored type.
    processDebugAuthenticationCheckBox(m_bootPathType);
  }


  /**
   * Sets the DA box for the family and type; the parameter shadows the field of the same name.
   * Other families are left untouched.
   */
  private void processDebugAuthenticationCheckBox(IBootPathService.BootPathType sBootPathType) {
    series = MxSystem.getMxMcu().getFamily();
    switch (series) {
      case "STM32H7":
        // For the first family in LEGACY the box is offered unselected, except on a board-less or
        // "custom" project of the tested die and part, where DA is refused with a tooltip.
        if (sBootPathType == IBootPathService.BootPathType.LEGACY) {
          mTargetBoard = MxSystem.getMxBoard().getBoardName();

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
          // Any boot path type on that family forces DA on and locks the box.
          m_clDebugAuthCheckBox.setEnabled(false);
          m_clDebugAuthCheckBox.setSelected(true);
        }
        break;
      case "STM32H5":
        // For the second family, LEGACY offers DA unselected, the secure-manager type forces it on
        // and locks it, and other types select it but let the user change it.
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
   * Returns the icon of the user-selected boot path: the description with that internal name is
   * found, then the icon whose file name equals its long description. It returns null when nothing
   * matches, and the last matching icon wins.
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
   * Returns true when the source exists and the copy completes. Subfolders are always
   * copied. Scripts for the other system are skipped: ".sh" on Windows, ".bat" elsewhere.
   */
  private boolean copyAllFiles(String srcPath, String destPath) {
    // Copying uses a filter that keeps every folder and drops scripts meant for the other OS, so a
    // ".bat" file is skipped on Linux and a ".sh" file on Windows.
    File srcDir = new File(srcPath);
    File destDir = new File(destPath);
    boolean result = false;

    if (srcDir.exists()) {
      result = true;
      try {
        // FileUtils.copyDirectory merges into the destination, creating it when needed and
        // overwriting files of the same name.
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
        result = false;
      }
    }

    // Runs even when the source did not exist. Only top-level ".sh" files in the destination get
    // execute permission; scripts in subfolders keep their copied permissions.
    if((destDir != null) && (destDir.listFiles() != null)) {
      for (final File fileEntry : destDir.listFiles()) {
          if (fileEntry != null && fileEntry.getName().endsWith(".sh")) {
              setExecutablePermissionOnFile(fileEntry);
          }
      }
    }
	return result;
  }

    /**
     * Adds execute permission for owner, group and others; on a file system without POSIX
     * permissions the exception is caught and only logged at debug level.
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
     * Returns the project DA folder <project>/ROT_Provisioning/DA, or "" when the firmware has no
     * DA folder or when neither the boot path nor the DA box is active. The folder is filled only
     * when empty, and the Configure button is enabled once the DA configuration file is found.
     */
    private String CopyDAFolder() {
        String daFolderFromCubeFw = m_clBootPathManager.getDebugAuthenticationFolderFromFw();
        boolean DA_Empty = false;
        m_sProjectFolder = m_clProjectSettings.getProjectPath();
        String currentDaFolder = "";
        if(CodeGenerator.isIsBootPathActivated() || m_clDebugAuthCheckBox.isSelected()){
        	// The project DA path is set only when the firmware provides a DA folder to copy from.
        	if(!daFolderFromCubeFw.isEmpty()) {
        		currentDaFolder = m_sProjectFolder + EngineConstants.fileSeparator + "rot".toUpperCase() + "_Provisioning" + EngineConstants.fileSeparator + "DA";
        	}
        	// Existing project DA files, such as keys the user generated, are never overwritten
        	// because copying needs an empty target.
        	DA_Empty = isFolderEmpty(currentDaFolder);
        	if (DA_Empty && !copyAllFiles(daFolderFromCubeFw, currentDaFolder)){
        			LOG.error("Problem during Copy DA Folder " + daFolderFromCubeFw);
            }
        	// This step can only enable the button; disabling is done by
        	// isDebugAuthenticationAvailable and the DA box listener.
        	if(isDebugAuthenticationXmlFileExist(currentDaFolder)) {
            	this.m_clDebugAuthenticationButton.setEnabled(true);
            	this.m_clDebugAuthenticationButton.setToolTipText("Configure Debug Authentication via Trusted Package Creator");
            }
        }
        
    	return currentDaFolder;
    }
    
    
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

    /**
     * The previous text recorded is that of the Select button, while the new text goes to the path
     * label beside it.
     */
    public void updateTextBtn (String newText){
        m_clBootPathPreviousSettingButton = m_clBootPathSettingButton.getText();
        m_selectedBootPathLabel.setText(newText);
    }

    public void updateStatusBtn (boolean status){
        m_clBootPathSettingButton.setEnabled(status);
    }

    /**
     * The old icon is kept so the previous image can be restored through getOldBootPathIcon.
     */
    public void updateBootPathImg (Icon icon) {
        mOldBootPathIcon = bootPathIcon;
        bootPathIcon = icon;
    }

    public Icon getOldBootPathIcon() {
        return mOldBootPathIcon;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {

        // Dispatches system events by property name; unlisted events are ignored.
        switch (event.getPropertyName()) {
            case "EventMxSystemStartLoadProject":

                // A load is starting, so the next updateSettings restores saved boot path
                // settings.
                bFirstLoading = true;
                break;
            case "EventGuiUserSaveAs":

                // Save As needs the provisioning files copied only when a boot path is active.
                if (m_clProjectSettings.isBootPathActivated()) {
                    bSaveAs = true;
                }
                break;
            case "EventAuthRetigerAction":
                // The value must equal this class's name plus "yesButton", the tag registered by
                // isFirmwareAvailable through the authentication plugin. The prompt window is then
                // hidden, and authReturn turns the resulting closed dialog into a yes.
                if (event.getNewValue() instanceof String
                    && ((String) event.getNewValue()).equals(BootPathSettingsTab.class.getName() + "yesButton")) {
                    authReturn = true;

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

                // Closing a project forgets the types, the chosen custom and both caches, so the
                // next project starts without a selection.
                m_oldBootPathType = null;
                m_bootPathType = null;
                mSelectedCustom = null;
                mReadMeWikiUrls = null;
                mConsolidatedCustoms = null;
                break;
            // Both events re-check the Select button and the linker reinitialisation box, because
            // the project structure, the MCU parameters or the toolchain may have changed.
            case "EventProjectSettingsChange":
            case "EventMcuSetIPParameter":
                checkBootPathSettingButton();
                checkLinkerReinitCheckBox();
                break;
            default:
                break;
        }
      
    }

    /**
     * updateSettingsSaveAs() -  update all updatable components in the  Project Settings after a Save As action.
     */
    public void updateSettingsSaveAs() {

        // Moves the boot path to the project location chosen by Save As: new provisioning and DA
        // paths, deletion of the older "ROT" layout, copying from the previous folders into empty
        // new ones, re-pointing the manager and updating code images.
        String oldDAfolderLocation, daFolder;
        boolean rotFolderFound = false;
        // The manager's folder is read before it is re-pointed, because it is the copy source
        // below.
        String oldProjectLoc = m_clBootPathManager.getBootPathFolder();

        // The project path already names the new location, so all folders derived here point at
        // the copy.
        m_sProjectFolder = m_clProjectSettings.getProjectPath();
        String oldProjectBootPathFolder = m_sProjectFolder + EngineConstants.fileSeparator + "rot".toUpperCase();
        String bootPathProvisioning = m_clBootPathManager.getBootPathFolderName(sBootPathType);
        projectBootPathFolder = m_sProjectFolder + EngineConstants.fileSeparator + "rot".toUpperCase() + "_Provisioning" + EngineConstants.fileSeparator + bootPathProvisioning;
        daFolder = m_sProjectFolder + EngineConstants.fileSeparator + "rot".toUpperCase() + "_Provisioning" + EngineConstants.fileSeparator + "DA";

        m_clFolderLocationTextF.setText(projectBootPathFolder);
        m_clFolderLocationTextF.setToolTipText(projectBootPathFolder);
        m_clFolderLocationTextF.setCaretPosition(0);

        if (!isSameStructureFolder(sRotFolder, projectBootPathFolder)) {
        }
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

        // On each SaveAs ProjectFolder, copy provisioning folder icw selected BootPath Type
        if (isFolderEmpty(projectBootPathFolder) && !copyAllFiles(oldProjectLoc, projectBootPathFolder)) {
            // Files are copied only when the new folder is missing or empty.
            LOG.error("Error during copy provisioning folder : " + oldProjectLoc);
        }

        // The manager's DA folder is set to the new location before the provisioning folder.
        m_clBootPathManager.setDebugAuthenticationFolder(daFolder);

        // Update rot folder location in manager and rot folder reader
        if(m_clBootPathManager.setBootPathFolder(projectBootPathFolder)) {
            rotFolderFound = true;
            LOG.info("New Boot Path Folder: "+ projectBootPathFolder);
        }

        // Force copy DA Folder files //
        oldDAfolderLocation = sDAfolderLocation;
        // The previous DA location is kept as the copy source, then replaced by the new one;
        // copying happens only into an empty target.
        sDAfolderLocation = m_sProjectFolder + EngineConstants.fileSeparator + "rot".toUpperCase() + "_Provisioning" + EngineConstants.fileSeparator + "DA";
        if (isFolderEmpty(sDAfolderLocation)) {
            if(!copyAllFiles(oldDAfolderLocation, sDAfolderLocation)) {
                LOG.error("Problem during Copy DA Folder " + oldDAfolderLocation);
            }
        }

        // Binaries built for the old location are cleared before code images are updated.
        m_clBootPathManager.clearBinaryDirectory();

        // Code images are updated only when the manager accepted the new folder, and the database
        // is flushed only when that update succeeds.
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
            // The custom's CPN and board are saved only when set; loadBootPathSettings turns
            // missing values back into the key placeholders.
            if (mSelectedCustom.getCpn() != null) {
                bootPathSettings.put("mSelectedCustomCpn", mSelectedCustom.getCpn()); }
            if (mSelectedCustom.getBoard() != null) {
                bootPathSettings.put("mSelectedCustomBoard", mSelectedCustom.getBoard()); }
        }
        //-- Project Property path (ide + images)
        if(IBootPathService.BootPathType.WIKI_README == sBootPathType) {return;}
     
        // An unchecked default-location box saves the reference path, plus the current
        // map.properties folder for the two OEM types; a checked box removes both keys so that
        // loading uses the firmware defaults.
        if (!m_clLocationCheckBox.isSelected()) {
            bootPathSettings.put("Location", m_clReferencePathTextF.getText());
            if (sBootPathType.equals(IBootPathService.BootPathType.OEM_IROT) || sBootPathType.equals(IBootPathService.BootPathType.ST_IROT_UROT))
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
            // The other types drop the OEM folder and its relative flag. The two OEM types store
            // the folder with the flag telling whether the text is relative to the firmware or
            // absolute.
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
            // The box state is saved as the presence of "ReinitLinker", with "ENABLE" as its
            // value.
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
        	// A custom programmer path is saved only while the default box is unchecked, taking
        	// the manager's current value.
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
            // "Assembled" is always written, as the text "true" or "false".
            bootPathSettings.put("Assembled", "true");
        } else {
            bootPathSettings.put("Assembled", "false");
        }

        //-- Secure
        boolean result;
        // One region object is reused for the secure, non-secure and application queries, so its
        // list is cleared between queries; each pair of keys is written only when its query
        // returns a region, using the first one.
        MmtRegion mmtRegion = new MmtRegion();
        // Requires the manager to be set; unlike the check just above, this call does not test it
        // for null.
        result = m_clBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY, IBootPathMiscellaneous.CubeContext.SECURE, mmtRegion);
        if(result && !mmtRegion.getRegionInfos().isEmpty()) {
            RegionInfo regionInfo;
            regionInfo = mmtRegion.getRegionInfos().get(0);

            bootPathSettings.put("SecureStartAddr", regionInfo.getAddressStart());
            bootPathSettings.put("SecureCodeSize", regionInfo.getSize());
        }

        //-- Non-Secure
        mmtRegion.getRegionInfos().clear();
        result = m_clBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY, IBootPathMiscellaneous.CubeContext.NON_SECURE, mmtRegion);
        if(result && !mmtRegion.getRegionInfos().isEmpty()) {
            RegionInfo regionInfo;
            regionInfo = mmtRegion.getRegionInfos().get(0);

            bootPathSettings.put("NonSecureStartAddr", regionInfo.getAddressStart());
            bootPathSettings.put("NonSecureCodeSize", regionInfo.getSize());
        }

        //-- Application
        mmtRegion.getRegionInfos().clear();
        result = m_clBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY, IBootPathMiscellaneous.CubeContext.Application, mmtRegion);
        if(result && !mmtRegion.getRegionInfos().isEmpty()) {
            RegionInfo regionInfo;
            regionInfo = mmtRegion.getRegionInfos().get(0);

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

        // Resets to defaults by telling the boot path service that LEGACY is selected, clearing
        // provisioning content through the manager and rebuilding the tab; it does not call
        // setBootPath.
        Mcu mcu = MxSystem.getMxMcu();
        lBootPathService = mcu.getBootPathService();
        lBootPathService.setUserSelectedBootPath("LEGACY");
        m_clBootPathManager.clearROTProvisioningFolder(true,false);

        //-- Update Settings tab
        this.removeAll();
        // The full rebuild also resets the project's active flag and creates a new unchecked DA
        // box, which is then enabled.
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

        int totalTabs = this.m_clTabPanel.getTabCount();
        for (int i = 0; i < totalTabs; i++) {
            if (this.m_clTabPanel.getTitleAt(i).equals("<HTML> <CENTER> <CENTER> Boot Path </CENTER> <BR /> and Debug Authentication </CENTER></HTML>")) {

                if (error) {
                    this.m_clReferencePathLabel.setIcon(errorIcon);
                    this.m_clTabPanel.setIconAt(i, IconsList.PeriphError.getIcon(STGuiConst.resizeInt(15d)));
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

        // The shared warning icon marks the label; null removes it.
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
            // Pressing only shows the hint, so the user sees it before TPC takes over the event
            // thread on release.
            if (BootPathSettingsTab.this.m_clLaunchTpcButton.isEnabled()) {
                BootPathSettingsTab.this.m_clcloseTPCLabel.setVisible(true);
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (BootPathSettingsTab.this.m_clLaunchTpcButton.isEnabled()) {
                // The main frame is disabled and the event thread paused for 300 ms, so repeated
                // clicks cannot queue a second launch.
                Frame mainFrame = MicroXplorer.getMainFrame();
                mainFrame.setEnabled(false);  //disable main frame to prevent mixing TPC and MicroXplorer

                try { //block main frame to prevent successive clicks while trying to open TPC
                    Thread.sleep(300);

                } catch (InterruptedException ex) {
                    BootPathSettingsTab.LOG.fatal(ex);
                }
                // launchTPC runs on the event thread; the frame stays disabled until it returns.
                BootPathSettingsTab.this.launchTPC();
                // Toggling always-on-top briefly brings the re-enabled main frame back to the
                // front after TPC closes.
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
            // The keyboard path mirrors the mouse one: Enter press shows the hint, and Enter
            // release launches when the button is enabled.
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
            // Same press and release sequence as for the config-edit button, but for DA and its
            // own hint label.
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

	/** Handle press on enter key events */
	private final KeyAdapter launchTPCForDAKey= new KeyAdapter() {
		@Override
		public void keyPressed(final KeyEvent e) {
			// Enter key version of the DA launch, with the same frame disabling and pause.
			if ((e.getKeyCode() == KeyEvent.VK_ENTER) && m_clDebugAuthenticationButton.isEnabled()) {
				m_clcloseTPCForDALabel.setVisible(true);
			}
		}
		@Override
		public void keyReleased(final KeyEvent e) {
			if ((e.getKeyCode() == KeyEvent.VK_ENTER) && m_clDebugAuthenticationButton.isEnabled()) {
				Frame mainFrame = MicroXplorer.getMainFrame();
				mainFrame.setEnabled(false);
				try {
					Thread.sleep(300);
				} catch (InterruptedException ex) {
					LOG.fatal(ex);
				}
				launchTPCForDA();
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
		// Opens TPC on the obkey configuration: with no images for the secure-manager type, with
		// the project's code images otherwise. On success the manager database is reloaded, and a
		// change of the full-secure state triggers a structure check, a linker update and a region
		// rebuild.
		TrustedPackageCreatorRunner	tpc=new TrustedPackageCreatorRunner();
		boolean result  =false;
		boolean scriptResult = true;
		if (m_clBootPathManager != null) {
			if (sBootPathType.equals(IBootPathService.BootPathType.ST_IROT_UROT_SECURE_MANAGER)) {
				List<File> images= new  ArrayList<File>();
				result=tpc.execute(images,m_clBootPathManager.getObkConfigFile(), true);
			} else {
				result=tpc.execute(m_clBootPathManager.getCodeImageFiles(),m_clBootPathManager.getObkConfigFile(), true);
			}
			// A failed start is reported in a dialog; its completion code goes only to the log.
			if (!result) {
				LOG.error("TPC error : "+tpc.getCompletionCode());  //$NON-NLS-1$
				GuiUtils.showOptionDialog(null,"Unable to launch TPC","TPC error",JOptionPane.DEFAULT_OPTION,  JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon()); //$NON-NLS-1$
			}
			else {
				int rc = tpc.getCompletionCode();
				// A positive completion code means success for the other types; the secure-manager
				// type counts as a success regardless of the code.
				if ((rc > 0) || sBootPathType.equals(IBootPathService.BootPathType.ST_IROT_UROT_SECURE_MANAGER) ) {
					LOG.info("TPC success"); //$NON-NLS-1$
					if (sBootPathType.equals(IBootPathService.BootPathType.ST_IROT_UROT_SECURE_MANAGER)) {
						// The secure-manager type also runs update_config.py and waits for it; a
						// failure is only logged.
						scriptResult = launchUpdateConfigScript(true);
						if (!scriptResult) {
							LOG.error("Secure Manager script update_config failed");
						}
					}
					// The full-secure flag is compared before and after the reload, because TPC
					// may change it.
					boolean isFullSecureBefore = m_clBootPathManager.isFullSecure();
					boolean isFullSecureAfter  = isFullSecureBefore;
					if (m_clBootPathManager.reLoadDb(sBootPathType)) {
						LOG.info("OBkey and Code Image file must reloaded"); //$NON-NLS-1$
						isFullSecureAfter = m_clBootPathManager.isFullSecure();
						// A changed flag means that the boot path regions change, so the
						// notification flag is raised for updateMappingAddress.
						if (isFullSecureBefore != isFullSecureAfter) {
							bootPathNotificationRequired = true;
							if(checkProjectStructure()) {
								m_clBootPathManager.updateLinkerFile(true);
							}
						}
						
						// Refreshes the address fields and consumes the notification flag set
						// above.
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
		// Opens TPC on the DA configuration with no images. It runs only when the DA box is
		// selected and the configuration file exists; any other case is reported as "Unable to
		// launch TPC".
		TrustedPackageCreatorRunner	tpc=new TrustedPackageCreatorRunner();
		boolean result  =false;
		// The manager is fetched lazily because this can be triggered before any boot path was
		// set.
		if (m_clBootPathManager == null) {
			m_clBootPathManager = BootPathManager.getInstance();
			m_clBootPathManager.setProjectSettings(m_clProjectSettings);
		}
		if ((m_clBootPathManager != null) && (m_clDebugAuthCheckBox.isSelected())) {
			String currentDaFolderLocation =""; //$NON-NLS-1$
			// The DA folder is copied when empty and bound to the manager before the configuration
			// file is looked up.
			currentDaFolderLocation = CopyDAFolder();
			m_clBootPathManager.setDebugAuthenticationFolder(currentDaFolderLocation);
		
			List<File> images= new  ArrayList<File>();
			File debugAuthenticationConfigFile =  m_clBootPathManager.getObkForDaConfigFile();
			if (debugAuthenticationConfigFile != null) {
				result=tpc.execute(images, debugAuthenticationConfigFile, true);
			}
		}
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
		// Returns the first regular file in baseDir whose name fits the pattern, or null when none
		// fits or the folder cannot be listed. The order is that of Files.list and is not sorted.
		boolean winOS = OSValidator.isWindows();
		//For Windows, search "python.exe" or "python[digits].exe" (e.g: python3.exe)
		//For UNIX, search "python[digits]" (e.g: python3)
   		String pythonExecutablePattern = winOS ? "python(\\d+)?\\.exe" : "python\\d+";  //$NON-NLS-1 //$NON-NLS-2
   		// On Windows "python.exe", "python3.exe" and "python312.exe" match but "pythonw.exe" does
   		// not; elsewhere "python3" and "python312" match but "python" and "python3.12" do not.
   		try (Stream<Path> paths = Files.list(baseDir)) {
            Optional<Path> pythonExecutable = paths
                    .filter(Files::isRegularFile)
                    .filter(p -> p.getFileName().toString().matches(pythonExecutablePattern))
                    .findFirst();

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
		// Runs the secure-manager update_config.py script with the found Python interpreter and
		// returns true once the process has started and, when wait is true, ended; it returns
		// false when the script or the interpreter is missing or the launch fails.
		boolean result = false;
		// Unlike launchTPC, the folder name is taken for m_bootPathType, the last requested type.
		String bootPathProvisioning = m_clBootPathManager.getBootPathFolderName(m_bootPathType);
		List<Context> myContexts = m_clBootPathManager.getFilterContext(m_clProjectSettings.getCubeContexts());
		
		try {
			// The environment file for the filtered contexts is written first; a failure is logged
			// and the script still runs.
			m_clBootPathManager.createEnvBatFile(false,myContexts);
		} catch (Exception e) {
			LOG.error("", e);
		}
		
		boolean winOS = OSValidator.isWindows();
		String s = "update_config.py"; //$NON-NLS-1$
		
		// The script is expected at <project>/ROT_Provisioning/<name>/PyHelper/update_config.py.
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
				// Error output is merged into standard output, which is discarded to the null
				// device of the OS, so the script's messages are not kept.
				processBuilder.redirectErrorStream(true);
				if(winOS) {
					processBuilder.redirectOutput(new File("NUL:")); //$NON-NLS-1$
				} else {
					processBuilder.redirectOutput(new File("/dev/null"));  //$NON-NLS-1$
				}
		
				LOG.debug("Start process"); //$NON-NLS-1$
				try {
					Process process = processBuilder.start();
		
					// A process that has already ended when checked is reported as false, even
					// when it succeeded.
					if (!process.isAlive()) {
						LOG.debug("Process is not alive");  //$NON-NLS-1$
					} else if (wait) {
						// The exit status is only logged; any status counts as success once the
						// process has ended.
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
					// The interrupt flag is restored so code later on this thread can still see
					// it.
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
		// Only ST_IROT with TrustZone enabled is constrained: a full-secure image needs structure
		// 1 and any other image needs structure 0, and every other structure is invalid. All other
		// types are valid, and the result is stored in the project settings.
		boolean bValid = true;
		int projectStructure = m_clProjectSettings.getProjectStructure();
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
		m_clProjectSettings.setBootpathValidStructure(bValid);
		return bValid;
	}
	
	/**
	 * update the mapping addresses
	 */
	private void updateMappingAddress() {
		// Fills the address fields from the first memory-map region the manager reports for the
		// current layout, then, when a notification is pending, rebuilds the application regions
		// and notifies the boot path service.
		Mcu lMcu = MxSystem.getMxMcu();
		// Only these four dies have regions to show; any other die leaves the fields unchanged.
		switch (lMcu.getDie()) {
		case "DIE474":
		case "DIE484":
		case "DIE478":
			// In two-column mode the secure and non-secure regions are queried separately;
			// structure 1 then blanks the non-secure column and structure 2 the secure one.
			if (tzActivated) {
				MmtRegion mmtRegion = new MmtRegion();
				boolean result = m_clBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY, IBootPathMiscellaneous.CubeContext.SECURE, mmtRegion);
				if (result) {
					if (!mmtRegion.getRegionInfos().isEmpty()) {
						RegionInfo regionInfo = mmtRegion.getRegionInfos().get(0);
						m_clStartAddr_S_TextF.setText(regionInfo.getAddressStart());
						m_clEndAddr_S_TextF.setText(regionInfo.getAddressEnd());
					}
				}

				mmtRegion.getRegionInfos().clear();
				result = m_clBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY, IBootPathMiscellaneous.CubeContext.NON_SECURE, mmtRegion);
				if (result) {
					if (!mmtRegion.getRegionInfos().isEmpty()) {
						RegionInfo regionInfo = mmtRegion.getRegionInfos().get(0);
						m_clStartAddr_NS_TextF.setText(regionInfo.getAddressStart());
						m_clEndAddr_NS_TextF.setText(regionInfo.getAddressEnd());
					}	
				}	
				int projectStructure = m_clProjectSettings.getProjectStructure();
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
				// In single-column mode the context and area depend on the family: one family uses
				// the Application context, the other the LEGACY context, both in the
				// project-manager display area; any other family uses LEGACY with the
				// code-execution area.
				MmtRegion mmtRegion = new MmtRegion();
				IBootPathMiscellaneous.CubeContext cubeContext = IBootPathMiscellaneous.CubeContext.LEGACY;
				IBootPathMiscellaneous.AreaType areaType = IBootPathMiscellaneous.AreaType.CODE_EXECUTION;
				series = lMcu.getFamily();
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
						RegionInfo regionInfo = mmtRegion.getRegionInfos().get(0);
						m_clStartAddr_TextF.setText(regionInfo.getAddressStart());
						m_clEndAddr_TextF.setText(regionInfo.getAddressEnd());
					}
				}
			}			
			break;
		// This die shows the Application region and also passes it to the MPU dependency handling.
		case "DIE485":
			MmtRegion mmtRegion = new MmtRegion();
			boolean result = m_clBootPathManager.getMmtServices().fillMmtArea(IBootPathMiscellaneous.AreaType.PROJECT_MANAGER_DISPLAY, IBootPathMiscellaneous.CubeContext.Application, mmtRegion);
			if (result) {
				if (!mmtRegion.getRegionInfos().isEmpty()) {
					RegionInfo regionInfo = mmtRegion.getRegionInfos().get(0);
					m_clStartAddr_TextF.setText(regionInfo.getAddressStart());
					m_clEndAddr_TextF.setText(regionInfo.getAddressEnd());
					manageBootpathMpuDependency(regionInfo);
				}
			}
			break;
		default:
			break;
		}
		// Rebuild the MMT application regions and notify the boot path change when required
		IMemoryMapService lMMService = lMcu.getMemoryMapService();
		// The pending flag is consumed only when the MCU has a memory-map service; without one it
		// stays set.
		if (lMMService != null) {
			if(bootPathNotificationRequired) {
				IAppRegsForMmtTBuilder appRegsForMmtTBuilder = factory.getAppRegsForMmtTBuilderInstance();
				appRegsForMmtTBuilder.buildCommonMMTAppRegs(true);
				if (!lMMService.getAppRegionList().isEmpty()) {
					LOG.debug(" MMT App Regs already created ==> Perform the notification"); //$NON-NLS-1$
					lMMService.MMTActivated();
					((BootPathService)lMcu.getBootPathService()).bootPathToMMTNotification();
				}
				// Cleared after a single rebuild, so later address refreshes do not notify again.
				bootPathNotificationRequired = false;
			}	
		}
	}
	
	/**
	 * Manage the MPU dependency with bootpath when M7_SPECULATION1 is supported and no MMT configuration is applied.
	 */

	public void manageBootpathMpuDependency(RegionInfo regionInfo) {
		// Pushes the application region to the MPU service only when the speculation condition
		// holds and no memory-map configuration has been applied.
		Mcu lMcu = MxSystem.getMxMcu();
		if(lMcu.getParser().checkCondition("CORTEX_M7_APPLI_S_M7_SPECULATION1")){
			if(!lMcu.getMemoryMapService().getMMTConfigApplied()) {
				// Inform MPU services with Bootpath regions values :
				Map<String, List<String>> lBootPathRegionsAddresses = new HashMap<>();
				// End is start plus size, parsed as hex with any "0x" or "0X" removed and returned
				// as lower-case hex without a prefix: start "0x08000000" with size "0x10000" gives
				// "8010000".
				String endAddress = Long.toHexString(Long.parseLong(regionInfo.getAddressStart().replace("0x", "").replace("0X",""),16) + Long.parseLong(regionInfo.getSize().replace("0x", "").replace("0X",""),16));	
				lBootPathRegionsAddresses.put("AppliRegion", new ArrayList<>(Arrays.asList(regionInfo.getAddressStart(),endAddress)));

				// The flag is set only when the MPU service accepts the region; setBootPath uses
				// it to withdraw the region on a switch to LEGACY.
				if (((BootPathService)MxSystem.getMxMcu().getBootPathService()).updateMPU(lBootPathRegionsAddresses)) {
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
		 		 
		// Returns true when the project's firmware is usable. For the default location the updater
		// is asked and the user may download a missing package; for a customer location its folder
		// layout is checked.
		String dialogBoxTitleCte = "Project Manager Settings";
		boolean bContinue = true;
		String sFwName = m_clProjectSettings.getFirmwarePackage();

				if (m_clProjectSettings.isDefaultFWLocation()) {
					// The fixed text "No Firmware Available" means no package is selected, which
					// is reported and stops the caller.
					if (!sFwName.equals("No Firmware Available") ) {
						if ( (boolean)m_clUpdater.getSpecificTask(8, null) == true ){
							// When updater task 8 reports true, task 4 is asked about the package,
							// and 0 leads to the download question.
							int iRet = (int) m_clUpdater.getSpecificTask(4, sFwName) ;
							// If FW not available : ask user if he wants to download it
							if (iRet == 0 && m_clProjectSettings.isDefaultFWLocation()) {
								String sWarningMessage = "The Firmware Package ("+sFwName+") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\nDo you want to download this now ?\n\n"; //$NON-NLS-1$
								// In IDE mode no question is asked and the download starts as if
								// the user had answered yes.
								if (MainPanel.isIdeMode()) {
									iRet = 0;
								}
								else {
									// When the authentication plugin exists and task 1 returns
									// false, the question uses a custom Yes button that runs
									// authentication; otherwise a plain yes/no dialog is used.
									if (authPlugin != null && !((boolean) authPlugin.getSpecificTask(1, false))) {
										JButton yesButton = new JButton("Yes", warningIcon);
										yesButton.addActionListener(new ActionListener() {
									         @Override
									         public void actionPerformed(final ActionEvent event) {
									        	 PluginView authPlugin = PluginManage.getPlugin("UserAuth");
									     		 if (authPlugin!= null) {
									    			 // Authentication must return 0 before the tab
									    			 // registers with the plugin and tags the request;
									    			 // the tag is what propertyChange later recognises.
									    			 int retValue = (Integer) authPlugin.getSpecificTask(15, MicroXplorer.getMainFrame());
									    			 if (retValue == 0) {
									    				 authPlugin.getSpecificTask(5, BootPathSettingsTab.this);
									    				 authPlugin.getSpecificTask(7, BootPathSettingsTab.class.getName() + "yesButton");
									    				 // The dialog window holding the button is kept so
									    				 // the authentication event can hide it.
									    				 window = SwingUtilities.getWindowAncestor(yesButton);
									    			 }
														 }	
												  		 else {JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), AUTH_PLUGIN_ERROR, 
												  			 "Authentication Manager",JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
												  		 }
									         }
									    });
										// A component used as an option does not close the dialog
										// by itself. Hiding its window makes the call return
										// CLOSED_OPTION, which authReturn then turns into a yes.
										iRet = JOptionPane.showOptionDialog(null, sWarningMessage, dialogBoxTitleCte, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
												null, //do not use a custom Icon
												new Object[] {yesButton, "No"}, //the titles of buttons
												yesButton); //default button title
									}
									else {
										iRet = JOptionPane.showConfirmDialog(null, sWarningMessage, dialogBoxTitleCte, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
									}
									if (iRet == JOptionPane.CLOSED_OPTION && authReturn) {
										iRet = 0;
										authReturn = false;
									}
								}
								// Yes (0) either stops when the package is a patch handled by
								// DbFinder, or returns the result of the updater's download task.
								if (iRet==0) {
									if (DbFinder.mcuPatchFirmware(sFwName)) { // patch case
										bContinue = false;
									} else {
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
					// A customer package must contain its HAL driver folder and CMSIS under
					// Drivers.
					if(isAvailableFW(m_clProjectSettings.getM_sCustomerFirmwarePackage())) {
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

private boolean isAvailableFW (String path)
  {
    String sName = path;
    File drivers;
    // The HAL driver folder is the firmware prefix followed by "x" for the one prefix tested here
    // and by "xx" otherwise, then "_HAL_Driver"; for example prefix "P" gives
    // "Drivers/Pxx_HAL_Driver".
    if ((CodeGenerator.getCubeFWPrefix()).equals("STM32WL3")) {

        drivers = new File(sName + EngineConstants.fileSeparator + "Drivers" + EngineConstants.fileSeparator + CodeGenerator.getCubeFWPrefix()+"x" + "_HAL_Driver");
    }
    else {
         drivers = new File(sName + EngineConstants.fileSeparator + "Drivers" + EngineConstants.fileSeparator + CodeGenerator.getCubeFWPrefix()+"xx" + "_HAL_Driver");
    }
    // Both folders must exist and be directories.
    File cmsisDir = new File(sName + EngineConstants.fileSeparator + "Drivers" + EngineConstants.fileSeparator + "CMSIS");
    return (drivers.exists()&&drivers.isDirectory()&&cmsisDir.exists()&&cmsisDir.isDirectory());
  }

public boolean isBootPathSupported(IBootPathService.BootPathType bootPath) {
        // Returns whether a type may be offered for the current MCU and project structure. Types
        // without a case here (UROT, OEM_IROT_UROT, DA, WIKI_README) are never supported.
        boolean bResult = false;
        int projectStructure = m_clProjectSettings.getProjectStructure();
        Mcu mcu = MxSystem.getMxMcu();
        Integer mcuFlashSize = mcu.getFlash();
        String die = mcu.getDie();

        switch (bootPath) {
            // ST_IROT needs a multi-context MCU with structure 0, 1 or 3, and a CPN outside the
            // excluded part family.
            case ST_IROT:
                if (((CodeGenerator.isMCUMultiContext() && projectStructure == 1)
                        || (CodeGenerator.isMCUMultiContext()
                        && ((projectStructure == 0) || (projectStructure == 3))))
                        && !mcu.getCPN().contains("STM32H7R")) {
                    bResult = true;
                }
                break;
            // The secure-manager type needs a multi-context MCU with structure 2.
            case ST_IROT_UROT_SECURE_MANAGER:
                if (CodeGenerator.isMCUMultiContext() && (projectStructure == 2)) {
                    bResult = true;
                }
                break;
            // OEM_IROT needs TrustZone absent or enabled, structure 0 or 3, and a CPN outside both
            // excluded parts.
            case OEM_IROT:
                if (!mcu.getTrustZoneAvailable() || mcu.getTrustZoneEnable()) {
                    if (((projectStructure == 0) || (projectStructure == 3))
                            && (!mcu.getCPN().contains("STM32H7R"))&&(!mcu.getCPN().contains("STM32H7S3R8"))) {
                        bResult = true;
                    }

                }
                break;
            // ST_IROT_UROT adds flash minimums per die: DIE484 needs at least 2048 kB and DIE478
            // at least 512 kB, so DIE484 with 1024 kB is refused.
            case ST_IROT_UROT:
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

    private boolean showHideWikiReadMePanel(boolean lResult) {
        // Returns lResult, lowered to false when no custom declares a non-DA boot path and not
        // every file is a readme or wiki. When every file is a readme or wiki and links are known,
        // it shows them and disables Select.
        boolean bResult = lResult;
        if (mConsolidatedCustoms != null) {
            boolean atLeastOneBootPathProvisioningDetected = atLeastOneBootPathProvisioningDetected(mConsolidatedCustoms);
            areAllProvisioningofTypeReadMe = areAllProvisioningofTypeReadMe();
            // This also refreshes the field areAllProvisioningofTypeReadMe, which
            // checkBootPathSettingButton recomputes later.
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

    public void checkBootPathSettingButton() {
        // Decides whether Select is enabled and why not, in three stages: die-specific project
        // rules, then the number of eligible customs and the board question, then the readme-only
        // case. Each failing rule sets its tooltip, so the last failing rule's text is shown.
        boolean bResult = true;
        // The tooltip is cleared first, so a button that ends up enabled carries no stale
        // explanation.
        m_clBootPathSettingButton.setToolTipText(null);

        Integer projectStructure = m_clProjectSettings.getProjectStructure();
        Mcu mcu = MxSystem.getMxMcu();
        String die = mcu.getDie();
        // Dies without a case skip both the die rules and the wiki/readme check.
        switch (die) {
            case "DIE478":
                // On this die TrustZone must be enabled when available, and structure 2 is
                // refused; when both fail, the structure message wins.
                if (mcu.getTrustZoneAvailable() && !mcu.getTrustZoneEnable()) {
                    bResult = false;
                    m_clBootPathSettingButton
                            .setToolTipText("Boot path configuration is unavailable when Trust zone is disabled");
                }

                if (projectStructure.equals(2)) {
                    bResult = false;
                    m_clBootPathSettingButton
                            .setToolTipText("Boot path configuration is available only when secure project is selected");
                }
                break;
            case "DIE484":
                // Rules apply only when TrustZone is available: it must be enabled, one part
                // family refuses structures 1 and 2, and another part refuses structure 2 and also
                // hides the Python row.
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
                            m_clBootPathSettingButton.setToolTipText(null);
                        }
                        bResult = false;
                        m_clBootPathSettingButton
                                .setToolTipText(
                                        "Boot path configuration is available only when secure project is selected");
                    }
                }
                // The wiki/readme check can lower the result further and may show the readme
                // panel.
                bResult = showHideWikiReadMePanel(bResult);
                break;
            case "DIE485":
                // On this die the rules apply only when the MCU offers a boot path: structure 6
                // and every structure other than 3 are refused.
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
                // One specific board of this part family is refused, with a tooltip pointing to
                // the firmware examples.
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
        // Several customs are a problem only when at least two of them are eligible for the board
        // or CPN; then Select stays off until a custom is chosen.
        if (bResult) {
            //boot path action
            if (mConsolidatedCustoms != null) {
                //Check how many eligible customs are detected
                boolean twoEligibleCustomAreDetectedAtLeast = twoEligibleCustomAreDetectedAtLeast();
                // Exactly one custom needs no question; the null test repeats the enclosing check.
                if ((mConsolidatedCustoms != null && mConsolidatedCustoms.size() != 1) && // If more than one custom is detected
                        (twoEligibleCustomAreDetectedAtLeast)) { // Check every non null board customs
                    //At this point it means that multiple customs are detected
                    if (mSelectedCustom == null) {
                        bResult = false;
                    }
                    // Check the number of boards/customs are detected, if more than one it means
                    //The custom selector panel must be shown
                    HashSet<String> multipleConfigurationDependOnBoard = multipleConfigurationDependOnBoard();
                    // The board question is shown only when several distinct boards exist, the
                    // panel is not visible yet, no non-LEGACY type is applied, and, for the die
                    // tested, only in structure 3.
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
                            if (m_bootPathType != null && m_bootPathType != IBootPathService.BootPathType.LEGACY) {
                                mCustomsWarningsPanel.setVisible(false);
                            }
                        }
                    }
                    // The tooltip explains the missing selection or the missing configuration.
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
        // An empty custom map or customs without files count as readme-only, because the check
        // passes when no file contradicts it; Select is then disabled with the readme tooltip.
        if (bResult) {
            areAllProvisioningofTypeReadMe = false;

            //Retrieve all provisionings and identify if they are of type readme
            if (mConsolidatedCustoms != null) {
                // The no-argument check restricts itself to the chosen custom when there is one.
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
        // The final state reflects every rule above.
        m_clBootPathSettingButton.setEnabled(bResult);
    }

    private boolean areAllProvisioningofTypeReadMe(Custom custom) {
        // Returns true when every file of every provisioning of the custom has category "readMe"
        // or "Wiki", ignoring case, and stops at the first other category. A custom without files
        // also returns true.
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

    private boolean areAllProvisioningofTypeReadMe() {
        // Same test over the consolidated customs, restricted to mSelectedCustom when one is
        // chosen; an empty map returns true.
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

    private boolean twoEligibleCustomAreDetectedAtLeast() {
        // Counts the customs that fit the project and returns true from two upward. With no board
        // or "custom", a custom fits when its CPN is null or equals the MCU CPN; with a named
        // board, when its board is null or equals it. Board "B1" with customs for B1, none and B2
        // counts 2.
        int eligibleCustomNbr = 0;
        // mTargetBoard must be set, which buildConsolidatedCustoms does through
        // retrieveTargetLine.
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

    private boolean atLeastOneBootPathProvisioningDetected(Custom custom) {
        // Returns true when some provisioning declares a boot path other than "DA"; entries
        // without a boot path are ignored. ["DA", none] gives false, ["DA", "X"] gives true.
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

    private boolean atLeastOneBootPathProvisioningDetected(Map<String, Custom> consolidatedCustom) {
        // Same test across all consolidated customs, stopping at the first custom that passes.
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

    private void retrieveAllReadMeAndWikiFilesUrls() {
        // Collects application-to-file links from readme and wiki files: from the chosen custom,
        // or, without a choice, from the only custom; with several customs and no choice nothing
        // is collected.
        HashMap<String, String> lReadMeWikiUrls = new HashMap<>();
        if (mSelectedCustom == null) {
            // This early return leaves mReadMeWikiUrls as it was.
            if (mConsolidatedCustoms.size() > 1) {
                return;
            } else {
                for (String key : mConsolidatedCustoms.keySet()) {
                    Custom custom = mConsolidatedCustoms.get(key);
                    for (Provisioning provisioning : custom.getProvisionings()) {
                        for (RoTFile file : provisioning.getFiles()) {
                            if (file.getCategory().equalsIgnoreCase("readMe")
                                    || file.getCategory().equalsIgnoreCase("Wiki")) {
                                // The application name is the key, so a later file for the same
                                // application replaces an earlier one.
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
        // An empty result does not clear the previous map.
        if (!lReadMeWikiUrls.isEmpty()) {
            mReadMeWikiUrls = lReadMeWikiUrls;
        }
    }

    private List<Custom> boardGenericCustoms() {
        // Returns the customs without a board, in HashMap order; the count kept alongside is not
        // used.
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
        // Rebuilds mConsolidatedCustoms from fwRel: it finds the line for the CPN, filters that
        // line's customs by CPN and by board, keeps those passing both, then keeps only
        // CPN-specific customs when one matches the MCU exactly.
        String cpn = MxSystem.getMxMcu().getCPN();
        // The first nine characters of the CPN identify the line, for example "ABCDEFGHIJK" gives
        // "ABCDEFGHI"; the CPN must have at least nine characters.
        String line = cpn.substring(0, 9);
        Map<String, Custom> custom_By_Cpn = null;
        Map<String, Custom> custom_By_Board = null;

        retrieveTargetLine(line);
        custom_By_Cpn = buildCustomsByCpn();
        custom_By_Board = buildCustomsByBoard();

        // Both maps number the customs by their position in the same list and build the same
        // "cpn_board" suffix, so a custom kept by both filters has the same key in both.
        mConsolidatedCustoms = consolidateDiscoveredCustoms(custom_By_Cpn, custom_By_Board);
        removeRedundantCpnGenericCustomTag();
    }

    private void removeRedundantCpnGenericCustomTag() {
        // When any consolidated custom names the exact MCU CPN, all customs without it are
        // dropped; otherwise the map is unchanged. A map holding a generic custom and one for CPN
        // C1 keeps only the C1 custom on a C1 MCU.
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

    private HashSet<String> multipleConfigurationDependOnBoard() {
        // Collects distinct non-empty board names, so boards B1, B1, none and B2 give {B1, B2}.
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
        // Also refreshes mTargetBoard, which the board filter and the eligibility count read.
        mTargetBoard = MxSystem.getMxBoard().getBoardName();
        Line targetLine = null;
        List<Line> lines = fwRel.getLines();
        // The first line whose name is contained in the prefix wins, so a line named "ABCD"
        // matches the prefix "ABCDEFGHI".
        for (Line l : lines) {
            if (lineToSearch.contains(l.getName())) {
                targetLine = l;
                break;
            }
        }
        this.targetLine = targetLine;
        //If no Custom search directly if provisioning is available
        if (this.targetLine != null && this.targetLine.getCustoms() == null) {
            // A line with provisionings but no customs gets one synthetic custom with no CPN and
            // no board holding them, keyed later as "0_NO_CPN_NO_BOARD". It is stored on the
            // loaded line object, so later calls find it there.
            Custom newCustom = new Custom();
            newCustom.setProvisionings(this.targetLine.getProvisionings());
            List<Custom> customsList = new ArrayList<>();
            customsList.add(newCustom);
            this.targetLine.setCustoms(customsList);
        }
    }

    private Map<String, Custom> buildCustomsByCpn() {
        // Keeps customs whose CPN is absent or equals the MCU CPN. For customs [no CPN/no board,
        // C1/B1] on a C1 MCU both are kept, as "0_NO_CPN_NO_BOARD" and "1_C1_B1".
        Map<String, Custom> eligibleCustomsByCpn = new HashMap<>();
        if (targetLine != null) {
            if (targetLine.getCustoms() != null) {
                // The index counts every custom, kept or not, so keys stay aligned with
                // buildCustomsByBoard.
                int i = 0;
                for (Custom custom : targetLine.getCustoms()) {
                    String cpnName = "NO_CPN";
                    String boardName = "NO_BOARD";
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
                    i++;
                }
            }
        }
        return eligibleCustomsByCpn;
    }

    private Map<String, Custom> buildCustomsByBoard() {
        // Keeps customs without a board, and customs with a board when the project has no specific
        // board or the same board. On board B2 the example list keeps only "0_NO_CPN_NO_BOARD", so
        // the consolidated map holds that single custom.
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
                        // With no specific board every board-bound custom stays eligible, which is
                        // what leads to the board question.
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

    private Map<String, Custom> consolidateDiscoveredCustoms(Map<String, Custom> discoveredByCpn,
                                                             Map<String, Custom> discoveredByBoard) {
        // Returns the customs whose key appears in both maps, with values taken from the CPN map;
        // a custom rejected by either filter is left out.
        Map<String, Custom> consolidatedCustom = new HashMap<>();
        for (String keyByCpn : discoveredByCpn.keySet()) {
            if (discoveredByBoard.containsKey(keyByCpn)) {
                consolidatedCustom.put(keyByCpn, discoveredByCpn.get(keyByCpn));
            }
        }

        return consolidatedCustom;
    }

    public void checkLinkerReinitCheckBox() {
        // Acts only after a toolchain change. For an IDE whose name contains the literal on the
        // next line, the box is unchecked and disabled with an explanation; for any other it is
        // enabled with the default tooltip.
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
