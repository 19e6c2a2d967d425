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

public class BootPathSettingsTab extends JPanel implements GuiConstants, ActionListener, PluginViewConstants,
        PropertyChangeListener {

	private ProjectSettings m_clProjectSettings;
	private BootPathManager m_clBootPathManager;
	private Map<String, RotFileReader.Custom> mConsolidatedCustoms = null; /** explode the Customs list into a map */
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
	private String fwReleaseName = null;
	private RotFileReader.FirmwareRelease fwRel = null;
	private RotFileReader.Line targetLine = null;
	private RotFileReader.Custom mSelectedCustom = null;

	private JTextField m_clStartAddr_S_TextF; // Read-Only
	private JTextField m_clStartAddr_NS_TextF; // Read-Only
	private JTextField m_clEndAddr_S_TextF; // Read-Only
	private JTextField m_clEndAddr_NS_TextF; // Read-Only

	private JTextField m_clStartAddr_TextF; // Read-Only
	private JTextField m_clEndAddr_TextF; // Read-Only
	private boolean tzActivated = true;

	private GridBagConstraints gbc;
	private String m_clProjectLocation; // Project Location (/xxx/Projects)
	private String sProjectPath; // Project Path (/xxx/Projects/prjName)
	private String sProjectLocation;
	private String m_sSeparator;
	private String bootPathFolder;
	private String m_sProjectFolder;
	private PluginView m_clUpdater;
	private IBootPathService.BootPathType sBootPathType = IBootPathService.BootPathType.LEGACY;
	private String detailedBootPathNameForAnalytics = "";
	private String sDAfolderLocation = "";
	private JTabbedPane m_clTabPanel;
	private LinkedHashMap<String, String> bootPathSettings = new LinkedHashMap<String, String>();
	private IBootPathService.BootPathType m_oldBootPathType;
	private IBootPathService.BootPathType m_bootPathType;
	private ImageIcon errorIcon = new ImageIcon(
			IconsList.PeriphWarning.getImage(STGuiConst.resizeInt(16.0)), "Warning14x14");
	private String sRotFolder;
	private Icon bootPathIcon;
	private Icon mOldBootPathIcon;
	private String projectBootPathFolder;

	private String pythonMachinePath = "";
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
	private String sOEMiRoTRelativeLocation = "true";
	private String sOriginalMapPropertiesAbsolutePath = "";
	private boolean bFirstLoading = true;
	private boolean bootPathNotificationRequired = false;
	private boolean setBootPathSuccesFully = true;
	private boolean bMapProperties = false;
	private String ENABLE_CTN = "ENABLE"; // Text for Checkbox Check
	private String m_clBootPathPreviousSettingButton;
	private ImageIcon warningIcon = new ImageIcon(IconsList.Auth_Warning.getImage(STGuiConst.resizeInt(16.0)));
	private Window window = null;
	/**
	 * Static, so the value is shared by all instances of this tab.
	 */
	public static boolean authReturn = false;
	/**
	 * Evaluated once at class load, so the product name reflects the IDE mode at that moment.
	 */
	private static final String AUTH_PLUGIN_ERROR = "Error with User Authentication plugin, please restart " + (MainPanel.isIdeMode() ? "STM32CubeIDE": "STM32CubeMX");
	private String stm32CubeProgrammerPath = "";
    private String currentStm32CubeProgrammerPath = "";
	private String series = "";
	private Factory factory = null;
	private OEMiRoTBootMatcher oEMiRoTBootMatcher = null;
	private boolean m_flashSizeNotAligned = false;
	private boolean bootpathMPUDependencySet = false;
	private boolean isOemiRoTBootBinaryFileExist = true;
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
		defineWindowsFields(true);
		// This registers the tab for every MxSystem property change; the listener is not removed
		// here.
		MxSystem.getMxSystem().addPropertyChangeListener(this);
		series = MxSystem.getMxMcu().getFamily();
		// sBootPathType still holds its initial LEGACY value here, so the factory is always
		// created for the legacy boot path.
		factory = Factory.getInstance(MxSystem.getMxMcu(), sBootPathType);
	}

	private String getFirmwarePackageVersion(String firmwarePackage) {

		String sVersion = "";

		// Keeps the text after the last uppercase 'V', so "FW_H5 V1.2.0" yields "1.2.0". With no
		// 'V' the result is "", and a trailing 'V' also yields "".
		int iStartIndex = firmwarePackage.lastIndexOf("V");
		if (iStartIndex != -1) {
			iStartIndex++;
			sVersion = firmwarePackage.substring(iStartIndex);
		}

		return sVersion;
	}

	private void defineWindowsFields(boolean isFirst) {
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.setBackground(STGraphicChart.WhiteBG.getColor());

		parent_panel = new JPanel();
		parent_panel.setLayout(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.PAGE_START;
		gbc.ipadx = 20;
		gbc.ipady = 20;
		gbc.gridx = 0;
		gbc.gridy = 0;

		prefDimension = new Dimension(maxWidth, prefHeight);
		// A "BIG" display preference selects the larger component sizes; any other or missing
		// value selects the small set.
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
			// A first build always starts with the boot path deactivated in the project settings.
			m_clProjectSettings.setBootPathActivated(false);
			// The Debug Authentication selection is read before buildDebugAuthenticationPanel
			// runs. It is replayed with doClick, which fires the action listeners as a user click
			// would, and only after a project save or load.
			boolean DAisSelected = false;
			if (m_clDebugAuthCheckBox != null) {
				DAisSelected = m_clDebugAuthCheckBox.isSelected();
			}
			buildDebugAuthenticationPanel();
			if (DAisSelected && (m_clProjectSettings.isM_bSaveProjectDone()
					|| m_clProjectSettings.isM_bLoadProjectDone())) {
				m_clDebugAuthCheckBox.doClick();
			}

			if (m_clBootPathManager == null) {
				m_clBootPathManager = BootPathManager.getInstance();
				m_clBootPathManager.setProjectSettings(m_clProjectSettings);
			}

			String fileName = "";
			if (m_clBootPathManager != null) {
				List<String> listRet = m_clBootPathManager.getRotConfigFilePath();
				// A version is looked up only when exactly one RoT config file is reported; with
				// none or several, fileName stays empty and no file is parsed.
				if (!listRet.isEmpty() && listRet.size()==1) {
					fileName = listRet.get(0);
				}
			}

			try {

				if (!fileName.isEmpty()) {
					File file = new File(fileName);
					URI uri = file.toURI();
					URL url = uri.toURL();
					RotFileReader rotXmlReader = RotFileReader.load(url);
					rotXmlReader.getVendor();
					List<RotFileReader.Series> mDetectedSeries = rotXmlReader.getSeries();
					String family = MxSystem.getMxMcu().getFamily();
					MxSystem.getMxMcu().getFwLibrary();
					int serieIndex = 0;
					// STM32H7 reads the second series entry and every other family reads the
					// first, so for STM32H7 the file must list at least two series or get()
					// throws.
					if (family.equals("STM32H7"))
						serieIndex = 1;

					// Find matching FW version in rot file:
					fwReleaseName = getFirmwarePackageVersion((String) m_clProjectSettings.getDbFirmwarePackageList(m_clUpdater).get(0)); // Get FW pack version
					fwRel = verifySemanticVersion(fwReleaseName, mDetectedSeries.get(serieIndex).getFirmwareReleases());
				}
				// fwRel is a field, so a release matched by an earlier call is still used when no
				// file is parsed this time.
				if (fwRel!=null)
					buildConsolidatedCustoms();

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (JAXBException ex) {
				LOG.error(ex.getMessage());
			}
			buildBootPathSettingPanel();
		} else {
			// A rebuild reuses the existing boot path panel in row 0. Width 4 spans the three
			// linker columns plus the image column added in buildUIBootPathTab.
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 4;
			parent_panel.add(m_clBootPathSettingPanel, gbc);
		}

		// BoxLayout.Y_AXIS stacks the panels in add order: CubeProgrammer location, then Debug
		// Authentication, then the grid panel.
		buildCubeProgramerPanel();

		add(m_clCubeProgrammerLocationPanel);
		add(m_clDebugAuthenticationConfigurationPanel);
		add(parent_panel);

	}

	/**
	 * Returns the first release in list order that matches, or null when none does. An entry
	 * holding ':' is a range split at the first colon, so "1.0.0:1.3.0" gives start "1.0.0" and
	 * end "1.3.0" for RangeVersionMatcher; any other entry must equal the searched text exactly.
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
				if (fwRelease.contentEquals(fwReleaseToSearch)) {
					currentFwFound = fw;
					break;
				}
			}
		}
		return currentFwFound;
	}

	/**
	 * Checked only while the checkbox is selected. On success the copied folder is stored; when
	 * the config file is missing, the manager's Debug Authentication state is cleared.
	 */
	private boolean isDebugAuthenticationAvailable() {
		boolean result = false;
		String currentDaFolderLocation = "";
		if (m_clBootPathManager == null) {
			m_clBootPathManager = BootPathManager.getInstance();
			m_clBootPathManager.setProjectSettings(m_clProjectSettings);
		}

		if (m_clBootPathManager != null) {
			if (m_clDebugAuthCheckBox.isSelected()){
					currentDaFolderLocation = CopyDAFolder();
					if (isDebugAuthenticationXmlFileExist(currentDaFolderLocation)) {
						sDAfolderLocation = currentDaFolderLocation;
						m_clBootPathManager.setDebugAuthenticationFolder(currentDaFolderLocation);
						result = true;
					} else {
						m_clBootPathManager.cleanDebugAutenthication();
					}
			}
		}
		// This method only ever disables the button; on success it changes the tooltip alone.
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
	 * An empty folder returns false without touching the manager. Any other folder is set on the
	 * manager even when no config file is found.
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

	private void buildUIBootPathTab(IBootPathService.BootPathType bootPathType) {
		this.removeAll();
		defineWindowsFields(false);
		sProjectPath = m_clProjectSettings.getProjectPath();
		sProjectLocation = m_clProjectSettings.getProjectLocation().trim();
		buildBootPathLinkerPanel();
		// tzActivated must be set before updateUIData, which uses it to choose between the
		// secure/non-secure address fields and the single pair.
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

		if (isTPCAvailable()) {
			m_clLaunchTpcButton.setEnabled(true);
		}else {
			m_clLaunchTpcButton.setEnabled(false);
		}
		
		Mcu mcu = MxSystem.getMxMcu();
		
		// Runs after the generic TPC enable above so that it can override it. For this H573
		// TrustZone case with the secure manager path, TPC stays disabled until a Python path is
		// known.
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

		m_clFolderLocationTextF.setText(projectBootPathFolder);
		m_clFolderLocationTextF.setToolTipText(projectBootPathFolder);
		m_clFolderLocationTextF.setCaretPosition(0);

		updateUIData(bootPathType.name()); // Add/Update bootpath.

		JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.setBorder(BorderFactory.createTitledBorder("Boot Path Image"));
		mcl_overviewBootPathPanel = new JPanel(new BorderLayout());
		JLabel overviewBootPathImage = new JLabel(bootPathIcon);
		mcl_overviewBootPathPanel.add(overviewBootPathImage, BorderLayout.CENTER);
		rightPanel.add(mcl_overviewBootPathPanel, BorderLayout.CENTER);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 3;
		parent_panel.add(m_clLinkerBootPathSettingPanel, gbc);
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		// gbc is shared, so gridheight is reset to 1 right after the image column is added;
		// otherwise later panels would also span three rows.
		gbc.gridheight = 3;
		parent_panel.add(rightPanel, gbc);
		gbc.gridwidth = 3;
		gbc.gridheight = 1;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridx = 0;
		gbc.gridy = 3;
		parent_panel.add(m_clMappingBootPathSettingPanel, gbc);
		// Needed after removeAll and the re-adds, so that the new layout is computed and drawn.
		revalidate();
		repaint();
	}

	private void updateUIData(String bootPath) {

		if (sBootPathType.equals(IBootPathService.BootPathType.OEM_IROT)
				|| sBootPathType.equals(IBootPathService.BootPathType.ST_IROT_UROT)) {
			// Update the default labels of the Mapping Box, if it's Enabled.
			if (bMapProperties) {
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

		updateMappingAddress(); // update mapping information

		if (tzActivated) {
			m_clStartAddr_S_TextF.setEnabled(false);
			m_clEndAddr_S_TextF.setEnabled(false);
			m_clStartAddr_NS_TextF.setEnabled(false);
			m_clEndAddr_NS_TextF.setEnabled(false);
			m_clFirstCoreLabel.setEnabled(false);
			m_clSecondCoreLabel.setEnabled(false);
			// With TrustZone active, at least two contexts are required. Structure 1 blanks the
			// second core label and structure 2 blanks the first.
			m_clFirstCoreLabel.setText(((Context) m_clProjectSettings.getCubeContexts().get(0)).getShortName());
			m_clSecondCoreLabel.setText(((Context) m_clProjectSettings.getCubeContexts().get(1)).getShortName());
			m_clFirstCoreLabel.setVisible(true);
			m_clSecondCoreLabel.setVisible(true);
			int projetStructure = m_clProjectSettings.getProjectStructure();
			switch (projetStructure) {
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
			m_clStartAddr_TextF.setEnabled(false);
			m_clEndAddr_TextF.setEnabled(false);
			m_clFirstCoreLabel.setEnabled(false);
		}

	}

	private void showMultipleCustomDetectedRadioButtons(HashSet<String> multipleConfigurationDependOnBoard) {

		mCustomsWarningsPanel.setVisible(true);
		ButtonGroup boardsGroup = new ButtonGroup();
		/** A single generic custom exists -> offer the "Other" option */
		List<RotFileReader.Custom> boardGenericCustomNumber = boardGenericCustomNumber();
		// "Other" is offered only when exactly one generic custom exists. All buttons share one
		// group, so at most one board can be selected.
		if (boardGenericCustomNumber.size()==1) {
			JRadioButton otherButton = new JRadioButton("Other");
			otherButton.setActionCommand("Other");
			boardsGroup.add(otherButton);
			mCustomsWarningsPanelInner.add(otherButton);
			otherButton.addActionListener(mBoardsGroupListener);
		}
		// HashSet order is unspecified, so the board buttons may appear in any order.
		for (String boardName : multipleConfigurationDependOnBoard) {
			
			JRadioButton boardButton = new JRadioButton(boardName);
			boardButton.setActionCommand(boardName);
			boardsGroup.add(boardButton);
			mCustomsWarningsPanelInner.add(boardButton);
			boardButton.addActionListener(mBoardsGroupListener);
			
		}
		

	}

}
