/*
 * Holds the fixed values shared by the project settings and code generation screens. These are
 * pixel sizes for windows, borders, buttons, fields, combo boxes and check boxes; captions,
 * tooltips and dialog texts; and short identifier strings for buttons, fields, wizard steps and
 * progress dialog commands. Each size goes through STGuiConst.resizeInt once, when the interface
 * is initialized, and does not change after that. Several messages are fragments that only read
 * correctly when joined in a set order: some open a parenthesis that another closes, some carry %s
 * slots for formatting, and the graphics warning pieces open and close HTML paragraphs in
 * sequence. Nothing is mutable; every member is a constant.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.customgui.STGuiConst;

/**
 * Every field here is implicitly public, static and final, so the written modifiers change
 * nothing, and a class that implements the interface can use the names without qualification. The
 * size fields call a method, so they are not compile-time constants and are read from this
 * interface at run time. The string and literal int fields are compile-time constants that the
 * compiler copies into each class using them, so such classes must be recompiled before they see a
 * changed value.
 */
public interface GuiConstants
{
  
  //=========================================================================
  //   Window size ( Dimensions)
  //=========================================================================
  
  /** Width for the Project Settings window */
  public static final int ProjectSettings_Width = STGuiConst.resizeInt(700);
  /** Height for the Project Settings window */
  public static final int ProjectSettings_Height = STGuiConst.resizeInt(1200);


	//=========================================================================
	//   Border Constants
	//=========================================================================

	/** Space between Window Border and the first component */
	public static final int Border_WindowsWidthCte = STGuiConst.resizeInt(4);
	/** Space between Window Border and the first component */
	public static final int Border_WindowsTopCte = STGuiConst.resizeInt(30);

	/** Horizontal margin between components */
	public static final int Border_HMarginCte = STGuiConst.resizeInt(10);

	/** Vertical margin between components */
	public static final int Border_VMarginCte = STGuiConst.resizeInt(10);

	//=========================================================================
	//   Button  Constants
	//=========================================================================

	/** Button width */
	public static final int Button_WidthCte = STGuiConst.resizeInt(100);
	/** Button height */
	public static final int Button_HeightCte = STGuiConst.resizeInt(25);
	/** Gap between Buttons */
	public static final int Button_SeparatorCte = STGuiConst.resizeInt(20);

	//=========================================================================
	//   RadioButton  Constants
	//=========================================================================

	/** Radio Button height */
	public static final int RadioButton_HeightCte = STGuiConst.resizeInt(25);

	//=========================================================================
	//   Text Field  Constants
	//=========================================================================

	/** Field width */
	public static final int Field_VerySmallWidthCte = STGuiConst.resizeInt(30);

	/** Field width */
	public static final int Field_SmallWidthCte = STGuiConst.resizeInt(60);

	/** Field width */
	public static final int Field_MiddleWidthCte = STGuiConst.resizeInt(90);

	/** Field width */
	public static final int Field_LargeWidthCte = STGuiConst.resizeInt(150);

	/** Field height */
	public static final int Field_HeightCte = STGuiConst.resizeInt(20);
	/** Gap between Fields */
	public static final int Field_SeparatorCte = STGuiConst.resizeInt(5);

	//=========================================================================
	//	ComboBox  Constants
	//=========================================================================

	/** Combo Box width */
	public static final int Combo_WidthCte = STGuiConst.resizeInt(300);
	/** Combo Box height */
	public static final int Combo_HeightCte = STGuiConst.resizeInt(25);

	//=========================================================================
	//	Check  Box  Constants
	//=========================================================================

	/** Check Box width */
	public static final int CheckBox_WidthCte = STGuiConst.resizeInt(250);
	/** Check Box height */
	public static final int CheckBox_HeightCte = STGuiConst.resizeInt(25);

	/** Check Box add buton width */
	public static final int CheckBox_AddWidthCte = STGuiConst.resizeInt(30);


	//=========================================================================
	//	Add button width
	//=========================================================================

	/** Add button width */
	public static final int Button_AddWidthCte = STGuiConst.resizeInt(40);


   //=========================================================================
   //   TabPane Name Constants
   //=========================================================================

   public static final String 	TabName_ProjectCte = "Project";
   public static final String 	TabName_CodeGenCte = "Code Generator";
   public static final String 	TabName_ToolChainCte = "ToolChain";
   public static final String   TabName_CodeGenSrtingCte = "Advanced Settings";
   public static final String 	TabName_CodeGenLPBAMStringCte = "LPBAM Settings";
   /**
    * The caption is wrapped in HTML tags with a BR between its two phrases, so a component that
    * renders HTML text shows it as two centered lines. Shown as raw text, the tags would appear
    * literally.
    */
   public static final String 	TabName_BootPathStringCte = "<HTML> <CENTER> <CENTER> Boot Path </CENTER> <BR /> and Debug Authentication </CENTER></HTML>";
   public static final String 	TabName_DebugAuthenticationStringCte = "Debug Authentication Configuration";

   
   //=========================================================================
   //   Label Constants
   //=========================================================================
  
   public static final String Label_BeforeCodeGenerationCte = "Before Code Generation";
   public static final String Label_AfterCodeGenerationCte = "After Code Generation";
   
   public static final String Label_SettingProjectPanelCte = "Project Settings";
   public static final String Label_SettingProjectNameCte = "Project Name";
   public static final String Label_SettingProjectLocationCte = "Project Location";
   public static final String Label_SettingProjectStructureCte = "Project Structure";
   /**
    * These three captions name the project structure choices. The identifier strings
    * Button_projStruct_DUAL, Button_projStruct_OnlyS and Button_projStruct_OnlyNS further down
    * follow the same three choices in the same order.
    */
   public static final String Label_SettingDualNSSStructureCte = "Dual Non Secure / Secure";
   public static final String Label_SettingOnlySStructureCte = "Only Secure";
   public static final String Label_SettingOnlyNSStructureCte = "Only Non Secure";
   public static final String Label_SettingBootModeCte = "Dual Core Boot Mode";
   public static final String Label_SettingProjectFolderCte = "Project Folder";
   public static final String Label_SettingToolChainCte = "Toolchain / IDE";
   /**
    * The leading spaces are part of the value and push the caption to the right when it is shown,
    * so trimming the string would change how it lines up.
    */
   public static final String Label_SettingToolChainVersionCte = "            Min Version";
   public static final String Label_InstalledToolChainCte = "Use installed toolchain / IDE";
   public static final String Label_ToolChainLocationCte = "Toolchain Folder Location";
   public static final String Label_CompilerLinkerCte = "Default Compiler/Linker";
   
   public static final String Label_LinkerSettingsPanelCte = "Linker Settings";
   public static final String Label_HeapCte = "Minimum Heap Size";
   public static final String Label_StackCte = "Minimum Stack Size";
   
   public static final String Label_SettingMcuPanelCte = "Mcu and Firmware Package";
   public static final String Label_SettingMcuReferenceCte = "Mcu Reference";
   public static final String Label_LatestAvailableFirmwareCte = "Use latest available version";
   public static final String Label_SettingMcuFirmwareCte = "Firmware Package Name and Version";
   
   /**
    * The panel title, check box caption and combo caption for the thread-safe setting. The
    * Warning_TSS texts further down ask the user to pick a value for this same setting.
    */
   public static final String Label_ThreadSafeSettingsPanelCte = "Thread-safe Settings";
   public static final String Label_ThreadSafeSettingsCheckBox = "Enable multi-threaded support";
   public static final String Label_ThreadSafeSettingsComboLabel = "Thread-safe Locking Strategy";
   public static final String Label_SettingProjectAppliStructureCte = "Application Structure";
   public static final String Label_SettingProjectGenerateUnderRootCte = "Generate Under Root";
   public static final String Label_SettingProjectGenerateMainCte = "Do not generate the main()";
   public static final String Label_OpenSTLinuxPanelCte = "OpenSTLinux Settings";
   public static final String Label_SettingDeviceTreeLocation = "DeviceTree Root Location";
   /**
    * Per-core variants of the plain device tree label above, with the core name in parentheses.
    */
   public static final String Label_SettingDeviceTreeCortexALocation = "DeviceTree Root Location (CA35)";
   public static final String Label_SettingDeviceTreeCortexMLocation = "DeviceTree Root Location (CM33)";
   public static final String Label_Manifest_Version = "Manifest Version";
   public static final String Label_Manifest_Content = "Manifest Content";
   /**
    * The long run of spaces separates the two column headings, so the gap is part of the layout
    * and is not padding to strip.
    */
   public static final String Label_Manisfest_Firmwares_Info = "Firmware Name                 Community Version";
   public static final String Tooltip_WarningNotSupported = "This Boot Path is not yet supported.";

   
   //Boot Path advanced settings
	public static final String Label_SettingBootPathPanelCte = "Boot Path Selection";
	public static final String Label_DebugAuthenticationCte = "Debug Authentication";
	public static final String Label_CubeProgrammerCte = "STM32CubeProgrammer Path";
	public static final String Label_WikiReadMeSectionCte = "Available wiki and/or readme";
	/**
	 * With the next three tooltips, covers what a selection check can report for a board and part
	 * combination: provisioning files missing, several matching configurations, no matching
	 * configuration, or a question asking which board is the target.
	 */
	public static final String Tooltip_CheckSelectButton_NoProvisioningFilesWarning = "Provisioning files unavailable for this board/cpn combination. Please check the wiki/readme hereafter";
	public static final String Tooltip_CheckSelectButton_NotUniqueProvisioningDetectedWarning = "More than one possible configuration have been detected for this board/cpn combination in rot.xml";
	public static final String Tooltip_CheckSelectButton_TargetBoardQuestion = "Which is your target board?";
	public static final String Tooltip_CheckSelectButton_NoProvisioningDetectedWarning = "No possible configuration has been detected for this board/cpn combination in rot.xml";
	/**
	 * The trailing space is part of the value, so this string is not equal to a plain "Linker"
	 * string under equals.
	 */
	public static final String Label_LinkerBootPathPanelCte = "Linker ";
	public static final String Label_XmlLocBootPathName = "XML location";
	public static final String Label_XmlKeyLocName = "Key location";
	public static final String Label_OEMiRoTName = "OEM-iRoT Location";
	public static final String Label_OEMuRoTName = "OEM-uRoT Location";
	public static final String Label_SignatureBootPathPanelCte = "Signature";
	public static final String Label_MappingBootPathPanelCte = "Mapping";
	/**
	 * Captions for three check boxes. Tooltip_EnDisLinkerFile, Tooltip_ReinitLinkerFile and
	 * Tooltip_SignBinary below give the matching hover texts in the same order.
	 */
	public static final String Label_linkUpdChechBoxCte = "Enable Linker File(s) Update";
	public static final String Label_linkReinitChechBoxCte = "Reinitialize Linker File(s)";
	public static final String Label_BinSignChechBoxCte = "Sign Binary(ies)";
	/**
	 * The start and end captions pair with the Tooltip_StartAddress and Tooltip_EndAddress texts
	 * further down. Those come in two forms: one for secure and non-secure projects, and a
	 * TzenDisable form that speaks of a single linker file.
	 */
	public static final String Label_StartAddrBootPathCte = "Start address";
	public static final String Label_EndAddrBootPathCte = "End address";
	public static final String Label_ImageBootPathPanelCte = "Boot Path Image";
	public static final String Label_bootPathInfoCte = "Application (Default Boot Path)";
	public static final String Tooltip_EnDisLinkerFile = "If checked, linker files will be updated.";
	public static final String Tooltip_ReinitLinkerFile = "If checked, linker file will be generated from scratch (User updates will be erased).";
	/**
	 * A variant of Tooltip_EnDisLinkerFile that names the selected configuration. The next three
	 * tooltips repeat the same sentence with another configuration name, so a change to the
	 * wording has to be made in all four.
	 */
	public static final String Tooltip_OEMiROT_EnDisLinkerFile = "If Checked, linker files will be updated with new memory mapping data aligned with the selected OEM-iRot configuration";
	public static final String Tooltip_STiROT_EnDisLinkerFile = "If Checked, linker files will be updated with new memory mapping data aligned with the selected STiRot configuration";
	public static final String Tooltip_ST_IROT_UROT_SECURE_MANAGER_EnDisLinkerFile = "If Checked, linker files will be updated with new memory mapping data aligned with the selected ST_IROT_UROT_SECURE_MANAGER configuration";
	public static final String Tooltip_ST_IROT_UROT_EnDisLinkerFile = "If Checked, linker files will be updated with new memory mapping data aligned with the selected ST_IROT_UROT configuration";
	public static final String Tooltip_SignBinary = "Sign or not the binaries every time through IDEs.";
	/**
	 * Hover texts for the two default-location check boxes whose captions are
	 * CheckBox_DefaultLocationCte and CheckBox_CubeProgrammerDefaultLocationCte further down.
	 */
	public static final String Tooltip_checkBoxDefaultLoc = "If this box is checked, use the default FW location as a reference and copy the boot Path files to your local project.";
	public static final String Tooltip_checkBoxCubeProgrammerDefaultLoc = "If this box is checked, use the default STM32CubeProgrammer Path Installation";
	/**
	 * Path tooltips and browse tooltips come in matching pairs: each path shown in a field has a
	 * Browse tooltip with the same subject a few lines below.
	 */
	public static final String Tooltip_ReferencePath = "This is the path of Boot Path Reference.";
	public static final String Tooltip_CubeProgrammerPath = "This is the path for the STM32CubeProgrammer.";	
	public static final String Tooltip_FolderLocation = "This is the path of your local Boot Path project.";
	public static final String Tooltip_MapPropLocation = "This is the location of the map.properties file.";
	public static final String Tooltip_BrowseBootPathLoc = "Browse a new path to your Boot Path project.";
	public static final String Tooltip_BrowseCubeProgrammerPathLoc = "Browse a new path to your STM32CubeProgrammer Path.";
	public static final String Tooltip_BrowsePythonMachinePathLoc = "Browse a new path to your Python Machine Path.";
	public static final String Tooltip_BrowseMapPropLoc = "Browse a new folder contains map.properties file.";
	public static final String Tooltip_PythonPath = "This is the path of your Python Machine.";
	/**
	 * Each tooltip from here to the DA warning states one reason the boot path select button is
	 * unavailable for the current device, project structure or setup. Only one reason can be shown
	 * at a time, so each text stands alone and does not refer to the others.
	 */
	public static final String Tooltip_CheckSelectButton_FlashSizeNotsupported = "No boot path configuration is available for this device. This mcu flash size is not supported.";
	/**
	 * The escaped quotes wrap a menu path, so the quote marks appear in the shown text around it.
	 */
	public static final String Tooltip_CheckSelectButton_ProjectStrutureNotsupported_H7RS_NotProjectAppli = "Boot path configuration is available only when \"Project --> Project Settings --> Project Structure --> Appli Project\" is selected";
	public static final String Tooltip_CheckSelectButton_ProjectStrutureNotsupported_H7RS_BootAppli = "Boot path configuration is unavailable when \"Project --> Project Settings --> Project Structure --> Boot Project \" is selected";
	public static final String Tooltip_CheckSelectButton_TZEN0Notsupported_H5_TZDisabled = "Boot path configuration is unavailable when Trust zone is disabled";
	public static final String Tooltip_CheckSelectButton_TZEN0Notsupported_H5_TZEnabled_fullNS = "Boot path configuration is available only when secure project is selected";
	/**
	 * Holds the same text as Tooltip_CheckSelectButton_TZEN0Notsupported_H5_TZEnabled_fullNS
	 * above. The two are separate fields, so editing one leaves the other unchanged.
	 */
	public static final String Tooltip_CheckSelectButton_ProjectStrutureNotsupported_H5_512K = "Boot path configuration is available only when secure project is selected";
	public static final String Tooltip_CheckSelectButton_ProjectStrutureNotsupported_H56 = "Boot Path Configuration is available only when secure and Non secure project are selected";
	public static final String Tooltip_CheckSelectButton_BootPathNotSupported = "Boot path configuration is unavailable for this soc";
	public static final String Tooltip_CheckSelectButton_MPUConfigurationNotSupported = "The MPU Speculation default mode must be disabled to be able to select a boot path";
	public static final String Tooltip_CheckSelectButton_PythonMachineNotFound = "Boot path configuration is available only when Python machine is installed";
	/**
	 * Each "\\" in the literal yields one backslash, so the path inside the parentheses is shown
	 * with single backslashes between its folder names.
	 */
	public static final String Tooltip_CheckSelectButton_H7sNucleoWarning = "This boot path is not yet supported here. However, user can follow the instructions of the readme files, under CubeFW code examples (Projects\\NUCLEO-H7S3L8\\Applications\\ROT)";
	public static final String Tooltip_DACheckbox_Warning = "DA configuration not supported for H7R devices";
    /**
     * The trailing semicolon ends the declaration. The space before it sits outside the string, so
     * the value itself has no trailing space.
     */
    public static final String Tooltip_StartAddress = "Values for the Start Address updated into the linker files for Secure and/or non Secure Project"; 
    public static final String Tooltip_EndAddress  = "Values for the End Address updated into the linker files for Secure and/or non Secure Project";
    public static final String Tooltip_StartAddressForTzenDisable = "Values for the Start Address updated into the linker file"; 
    public static final String Tooltip_EndAddressForTzenDisable  = "Values for the End Address updated into the linker file";
   /**
    * Panel title for the library copy options. The three Label_Library captions below (all copy,
    * necessary copy, link file) each pair with a tooltip of the same stem, and
    * Label_LibraryPackCte pairs with two tooltips: one for when it applies and one for when it is
    * disabled.
    */
   public static final String Label_FirmwareFilesPanelCte = "STM32Cube MCU packages and embedded software packs";
   public static final String  Label_LibraryPackCte  = "Use Software Pack Library in the project";
   public static final String  Tooltip_LibraryPackCte  = "Needed library files are not copied to the project folder: Software Pack Library  files used as reference";  
   public static final String  Tooltip_LibraryPackDisabledCte  = "Software Pack Library files can be used only with MDK-GPDSC format";  
   public static final String  Label_LibraryAllCopyCte   = "Copy all used libraries into the project folder";
   public static final String Tooltip_LibraryAllCopyCte  = "When a library (HAL, FatFs, USB, etc...) is used, all files of this library are copied to the project folder";
   /**
    * Tooltip for the copy option while it is switched off. Its text states that a first code
    * generation is needed before the option turns on.
    */
   public static final String Tooltip_activationCopyOption = "This option is desactivated. A first code generation is required to enable it.";
   public static final String  Label_LibraryNeedCopyCte   = "Copy only the necessary library files";
   public static final String Tooltip_LibraryNeedCopyCte  = "Only the library files relevant to the user configuration are copied to the project folder";
   public static final String  Label_LibraryLinkFileCte  = "Add necessary library files as reference in the toolchain project configuration file";
   public static final String  Tooltip_LibraryLinkFileCte  = "Needed library files are not copied to the project folder but remain on Repository. Toolchain configuration lists these files";  
   /**
    * From here to the save option, each generated-files caption is followed by a tooltip of the
    * same stem that explains what checking the box does.
    */
   public static final String Label_GeneratedFilesPanelCte = "Generated files";
   public static final String Label_GenerateCoupleFilesCte  = "Generate peripheral initialization as a pair of '.c/.h' files per peripheral";
   public static final String Tooltip_GenerateCoupleFilesCte = "If not checked, all peripheral initialization will be done in the main or in the middleware initialization for peripherals used by the Middleware";
   public static final String Label_BackupFilesCte = "Backup previously generated files when re-generating";
   public static final String Tooltip_BackupFilesCte = "Before re-generating, all sources & header files are saved with '.bak' extension";
   public static final String Label_KeepUserCodeCte   = "Keep User Code when re-generating";
   public static final String Tooltip_KeepUserCodeCte   = "During generation, tag-delimited User Code is kept";
   public static final String Label_DeleteFilesCte = "Delete previously generated files when not re-generated";
   public static final String Tooltip_DeleteFilesCte = "After a configuration change, some previously generated files may not be needed anymore. Select the checkbox to force their deletion at next code generation";
   public static final String Label_SAveProjectAfterCodeGenerationCte = "Save configuration automatically when generating code";
   public static final String Tooltip_SAveProjectAfterCodeGenerationCte = "After generating code, the project is not saved by default. Select the checkbox to save configuration automatically after generating code.";
   
   /**
    * Two hover texts for the edit button: the first for normal use, the second for when the
    * required interpreter was not found.
    */
   public static final String Tooltip_EditBtnCte = "Edit xml Config Files via Trusted Package Creator";
   public static final String Tooltip_EditBtnCte_PythonMachineNotFound = "Edit xml Config Files via Trusted Package Creator is available only when Python machine is installed";

   public static final String Label_HalSettingsPanelCte = "HAL Settings";
   public static final String Label_HalFreePinsCte  = "Set all free pins as analog (to optimize the power consumption)";
   public static final String Label_HalFullAssertCte   = "Enable Full Assert";
   
   /**
    * Three mutually described optimization choices: size, speed, and a balance of both.
    */
   public static final String Label_CompilerOptionsPanelCte = "Compiler Optimizations";
   public static final String Label_OptimizeSizeCte = "Optimize Size";
   public static final String Label_OptimizeSpeedCte   = "Optimize Speed";
   public static final String Label_OptimizeBalancedCte   = "Balanced Size/Speed";
   
   //=========================================================================
   //   Button Constants
   //=========================================================================
  
   public static final String Button_BrowseCte = "Browse";
   public static final String Button_BrowseFWCte = "Local Firmware";
   public static final String Button_BrowseToolChainCte = "Browse ";
   public static final String Button_CancelCte = "Cancel";
   public static final String Button_OkCte = "Ok";
   public static final String  Button_MigrateCte = "Migrate to the latest supported Firmware version";
   
   public static final String Button_BrowseDTCte = "Browse  ";

   public static final String Button_EditCte = "Edit Config Files";
   
   public static final String Button_TCCte = "Add new IDE";

   /**
    * Captions for the boot path and debug authentication buttons and for the location controls
    * that sit beside them.
    */
   public static final String Button_BootPathSettingCte = "Select";
   public static final String Button_DebugAuthenticationCte = "Configure";
   public static final String CheckBox_DefaultLocationCte = "Use Default Reference Location";
   public static final String CheckBox_CubeProgrammerDefaultLocationCte = "Use Default Path";         
   public static final String Label_ReferencePathCte = "Reference Location";
   public static final String Label_FolderLocationCte = "Config Files Location";
   /**
    * Shown in place of the boot path settings when nothing is selected, so there is nothing to
    * configure.
    */
   public static final String Label_BootPathSelectionCte = "No boot path selected (Nothing to configure)";
   public static final String Label_closeTPCCte = "Please close TPC to continue to use CubeMX";
   public static final String Label_PythonPathCte = "Python Machine Path";
   
   /**
    * Help page addresses grouped by device family suffix: a default page and a boot page for each
    * family, plus one troubleshooting page. The BootPathWikiUrl_PythonMachine entry ends in an
    * anchor, so it opens at a section of its page.
    */
   public static final String BootPathDefaultWikiUrl_H5 = "https://wiki.vendor.example/stm32mcu/wiki/Security:Getting_started_with_STM32H5_security";
   public static final String BootPathWikiUrl_H5 = "https://wiki.vendor.example/stm32mcu/wiki/Security:Secure_Boot_STM32H5_How_to_Introduction";
   public static final String BootPathDefaultWikiUrl_H7RS = "https://wiki.vendor.example/stm32mcu/wiki/Category:Getting_started_with_STM32H7RS_security";
   public static final String BootPathWikiUrl_H7RS = "https://wiki.vendor.example/stm32mcu/wiki/Security:Secure_Boot_STM32H7RS_How_to_Introduction";
   public static final String BootPathWikiUrl_PythonMachine = "https://wiki.vendor.example/stm32mcu/wiki/Security:How_to_start_with_Secure_Manager_customized_config_on_STM32H5#Troubleshooting";
   
   /**
    * Identifier strings with no spaces, unlike the display texts above. They name browse, edit and
    * selection controls and the project name field, so a change here must be matched wherever the
    * same value is compared.
    */
   public static final String BtnKey_BrowseCte = "BrowseKey";
   public static final String BtnKey_EditCte = "EditKey";
   public static final String BtnLinkerXML_BrowseCte = "BrowseLinkerXML";
   public static final String BtnSignatureXML_BrowseCte = "BrowseSignatureXML";
   public static final String BtnLinkerXML_EditCte = "EditLinkerXML";
   public static final String BtnSignatureXML_EditCte = "EditSignatureXML";
   public static final String OEMiRotLocation_BrowseCte = "BrowseOEMiRotLoc";
   public static final String BtnFolderLoc_EditCte = "FolderLocEditBtn";
   public static final String Button_BrowseFolderLocCte = "BrowseFolderLoc";
   public static final String Button_BrowseCubeProgrammerLocCte = "BrowseCubeProgrammerLoc";
   public static final String Button_BrowsePythonMachineLocCte = "BrowsePythonMachineLoc";
   public static final String Button_projStruct_DUAL = "projStruct_DUAL";
   public static final String Button_projStruct_OnlyS = "projStruct_OnlyS";
   public static final String Button_projStruct_OnlyNS = "projStruct_OnlyNS";
   public static final String TextField_ProjectName = "ProjectName";
   
   //=========================================================================
   //   Warning Constants
   //=========================================================================
  
   public static final String Warning_SelectedFirmwareCte = "The Firmware Package (";
   public static final String Warning_NotRepositoryCte = ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\n";
   public static final String Warning_NotUpToDateCte = ") required by the Project is not the latest version available in your STM32CubeMX Repository.\n";
   public static final String Warning_ObsoleteNotManagedCte = ") required by the Project is no longer managed by STM32Cube.\n";
   public static final String Warning_NotUsedbySoftwareCte = ") required by the Project is not supported by this STM32CubeMX version.\n";
   
   /**
    * Question and continuation lines appended after the firmware warning. A question ends in two
    * newlines, leaving a blank line after it, while a statement ends in one.
    */
   public static final String Warning_DoYouDownloadNowCte = "Do you want to download this now ?\n\n";
   public static final String Warning_YouCanContinueCte = "You can continue with this Firmware Package,\n";
   public static final String Warning_ContinueOrMigrateCte = "Continue now or Migrate Project ?\n\n";
   /**
    * Has two %s slots that String.format fills in order. Given A and B, the result reads "...setup
    * with ... VA using B.", because the first slot follows the letter V with no space.
    */
   public static final String Warning_CreationWithCubeCte = "This project was setup with STM32CubeMX V%s using %s.";
   public static final String Warning_MP15BoardCte2       = "This Board is no more supported and can not work with this version of STM32CubeMX.";
   /**
    * Also takes two arguments, in the same order as Warning_CreationWithCubeCte: the first follows
    * the V, the second follows "work with".
    */
   public static final String Warning_CreationWithCubeCte2 = "STM32CubeMX V%s can work with %s.";
   /**
    * Headings for the option list built from the Migrate, Continue and Cancel lines below. The
    * two-option heading matches a list of two of those lines and the three-option heading a list
    * of all three.
    */
   public static final String Warning_PleaseSelect2       = "There are two options to proceed: ";
   public static final String Warning_PleaseSelect3       = "There are three options to proceed: ";
   /**
    * A single %s slot is filled with the current version. The MigrateCteLine2 text that follows
    * starts with spaces so that it sits indented under this line.
    */
   public static final String Warning_MigrateCteLine1    = "- Migrate: Migrate your project using the current STM32CubeMX version (%s)";
   public static final String  Warning_MigrateCteLine2    = "    (USER CODE Sections content should be migrated manually to be rendered compatible with new OpenSTLinux Manifest version)";
   /**
    * Begins with a space so it can be appended straight after another filled text. Formatted with
    * B, it adds " and B" to the end of that text.
    */
   public static final String Warning_FW_Used             = " and %s";
   public static final String Warning_ContinueCteLine1   = "- Continue: Continue to stay compatible with the old STM32CubeMX version %s";
   public static final String Warning_CancelCteLine1   = "- Cancel: Abort opening the project.";
   /**
    * Dialog title for the firmware choice messages built from the fragments above.
    */
   public static final String Warning_Title = "New STM32Cube firmware version available";
   public static final String Warning_TSS_Title = "WARNINGS : ";
   public static final String Warning_TSS_Text_line1 = "The project does not have an option set for thread-safe strategy. ";
   public static final String Warning_TSS_Text_line2 ="Please make an active selection of your strategy.\n";
   public static final String Warning_TSS_Text_line3 ="Default option is recommended in most cases. ";
   public static final String Warning_TSS_Text_line4 ="The setting can later be changed in Project Manager.";
   /**
    * Yes/no questions and a notice tied to the boot path settings and to the interpreter the
    * secure manager configuration needs.
    */
   public static final String Warning_defaultBootPathCte = "Do you want to use default Boot Path settings?";
   public static final String Warning_PythonRequired = "Python machine is mandatory to configure the Secure Manager, please refer to the wiki link to install python.";
   
   /**
    * Each group from here to the confirm text builds one message: explanation lines that each end
    * in one newline, then a question that ends in two. Some groups reuse the same wording under
    * different names; Warning_IsPossibleMigrateCte repeats this line's text, and
    * Warning_IsNeededSetAndMigrateCte repeats Warning_IsNeededSetAndGenCte.
    */
   public static final String Warning_IsNeededtoGenCodeCte        = "You can download the missing Firmware Package,\n";
   public static final String Warning_IsNeededtoGenCode2Cte       = "or you can continue and generate only source code, without Project settings.\n";
   public static final String Warning_DownloadOrGenCodeCte     = "Download now or Continue ?\n\n";
   public static final String Warning_IsNeededSetAndGenCte        = "You can download the missing Firmware Package, but connection to ST Server is not set.\n";
   public static final String Warning_IsNeededSetAndGen2Cte       = "Or you can continue and generate only source code, without Project settings.\n";
   public static final String Warning_SetProxyOrGenCodeCte     = "Set this connection (and download) now or Continue ?\n\n";
   public static final String Warning_IsPossibleMigrateCte       = "You can download the missing Firmware Package,\n";
   public static final String Warning_IsPossibleMigrate2Cte       = "or you can migrate the project and work with the latest version of the Firmware Package.\n";
   public static final String Warning_IsPossibleMigrate3Cte       = "Warning: some parameters may be modified during migration to be compliant with latest Firmware version.\n";
   public static final String Warning_DownloadOrMigrateCte      = "Download now or Migrate Project ?\n\n";
   public static final String Warning_IsNeededMigrateCte         = "You need to migrate the project and work with the latest version of the Firmware Package.\n";
   public static final String Warning_IsNeededMigrate2Cte         = "Warning: some parameters may be modified during migration to be compliant with latest Firmware version.\n\n";
   public static final String Warning_IsNeededSetAndMigrateCte   = "You can download the missing Firmware Package, but connection to ST Server is not set.\n";
   public static final String Warning_IsNeededSetAndMigrate2Cte   = "Or you can migrate the project and work with the latest version of the Firmware Package.\n";
   public static final String Warning_SetProxyOrMigrateCte     = "Set this connection (and download) now or Migrate Project ?\n\n";
   public static final String Warning_YouAskMigrateCte     = "You ask to migrate the project and work with the latest version of the Firmware Package.\n";
   public static final String Warning_ConfirMigrateCte      = "Do you confirm this migration ?\n\n";
   
   /**
    * This text and Warning_IsStanAloneDowloadCte start with a newline, so they begin on a fresh
    * line when appended after a message that did not end in one.
    */
   public static final String Warning_IsDowloadingCte             = "\nThe 'Check for Update' or 'Install New Libraries' window is already open and prevents this Firmware Package download.";
   public static final String Warning_IsDowloading2Cte            = "Please close it and reselect 'Generate Code'.\n\n";
   public static final String Warning_IsStanAloneDowloadCte       = "\nBut 'STM32Cube Updater' software is already downloading to Repository folder.\n";
   public static final String Warning_IsStanAloneDowload2Cte      = "Please wait for the download to complete and reselect 'Generate Code'.\n\n";
   public static final String Warning_PleaseVerifySoftwareCte      = "To use this Project, update your STM32CubeMX installation to the latest version.\n\n";
   /**
    * The Line1 and Line2 texts end in a space so a version number appended after them reads as a
    * separate word. The ForIDE variants follow the same pattern for the plugin case.
    */
   public static final String Warning_FileVersionTooHighCte = "The version of the current IOC is too high.\n";
   public static final String Warning_FileVersionTooHighLine1Cte = "This IOC file has been generated with CubeMX version ";
   public static final String Warning_FileVersionTooHighLine2Cte = "Your current CubeMX version is ";
   public static final String Warning_FileVersionTooHighLine3Cte = "Please update to a newest CubeMX version to be able to open this IOC.";
   public static final String Warning_FileVersionTooHighLine1CteForIDE = "This IOC file has been generated with CubeMX plugin version ";
   public static final String Warning_FileVersionTooHighLine2CteForIDE = "You current plugin version is ";
   public static final String Warning_FileVersionTooHighLine3CteForIDE = "Please update to a newest CubeMX plugin version to be able to open this IOC (Check for Update menu).";
   /**
    * The escaped quotes appear around Migrate and Continue in the shown text, and the closing two
    * newlines leave a blank line before any text added after it.
    */
   public static final String Warning_SecureManagerNotSupported = "Boot path secure manager configuration is no longer supported in CubeMX.\nBy choosing \"Migrate\" or \"Continue\" your boot path settings will be lost.\n\n";

   /**
    * The two literals are joined with +, which the compiler folds into one constant; the newline
    * in the first splits the message over two lines.
    */
   public static final String Warning_NoFirmwarePackageCte         = "No Firmware Package is selected on Project Setting.\n"
                                                             + "Please use 'Updater' Module to check connection on 'ST Server' and set proxy if necessary.";
   
   //=========================================================================
   //   Error  Constants
   //=========================================================================

   public static final String Error_ProjectNameEmptyCte       = "The Project Name cannot be empty. Please indicate Project Name.";
   public static final String Error_CMakeProjectBootPathNotSupportedCte = "CMAKE is not supported for a project with any configured boot path";
   /**
    * After unescaping, the characters shown in the parentheses read \/:"*?<>|&, because "\\"
    * yields one backslash and "\"" yields one quote mark.
    */
   public static final String Error_ProjectNameBadCharCte     = "The Project Name cannot be have theses characters (\\/:\"*?<>|&). Please change Project Name.";
   public static final String Error_CMakeProjectNameWithoutSpaceCte = "The CMake project name cannot contain white spaces or any special characters except '-' and '_'";
   public static final String Error_MakefileProjectNameWithoutSpaceCte = "The Makefile project name cannot contain white spaces.";
   public static final String Error_ProjectLocationEmptyCte   = "The Project Location cannot be empty. Please indicate Project Location Folder.";
   /**
    * This location list, read after unescaping, is :"*?<>| and, unlike the project name list, it
    * has no slashes or ampersand.
    */
   public static final String Error_ProjectLocationBadCharCte = "The Project Location cannot contain these characters (:\"*?<>|). Please change Project Location Name.";
   public static final String Error_ProjectLocationErrorCte   = "The Project Location cannot be found or created (bad drive or error on path). Please change Project Location Name.";
   public static final String Error_ProjectTypeCte   = "The Project Folder is a File. It cannot be used as a Folder. Please change Project Folder.";
   public static final String Error_ReadOnlyProjectFile   = "The Project file cannot be written (Read Only)";
   public static final String Error_DeviceTreeLocationEmptyCte = "The DeviceTree Root Location cannot be empty. Please indicate DeviceTree Location.";
   public static final String Error_DeviceTreeTypeCte   = "The DeviceTree Folder is a File. It cannot be used as a Folder. Please change DeviceTree Folder.";
   
   /**
    * Fragment pairs around a file name. Warning_SameFileCte opens a parenthesis for the name.
    * Error_AnotherFile1Cte, a name F and Error_AnotherFile2Cte join to "A Project File (F) already
    * exist in chosen folder." followed by a newline.
    */
   public static final String Warning_SameFileCte         = "This Project File (";
   public static final String Warning_OverwriteFileCte    = "Overwrite this file by this new Project ?";
   public static final String Error_AnotherFileCte        = "Anothers Project Files already exist in chosen folder.\n";
   public static final String Error_AnotherFile1Cte       = "A Project File (";
   public static final String Error_AnotherFile2Cte       = ") already exist in chosen folder.\n";
   public static final String Error_AnotherFileEndCte     = "The Project cannot be created in this folder.";


   /**
    * Shown when the chosen folder already has another project file, since only one such project
    * fits in a folder.
    */
   public static final String Error_AnotherIOCFileEndCte     = "Two Projects (.ioc) cannot be created in the same folder.";

   public static final String Error_ProblemDownloadCte  = "Problem to Download Firmware Package. Please retry with the Updater module.";


   //=========================================================================
   //   PorgressDialog  Constants
   //=========================================================================
   
   public static final String ProgressDialog_setText           = "Dialog_SetText";
   public static final String ProgressDialog_setErrorText      = "Dialog_SetErrorText";
   public static final String ProgressDialog_setInfoDialog     = "Dialog_SetInfoDialog";
   public static final String ProgressDialog_setErrorDialog    = "Dialog_SetErrorDialog";
   public static final String    ProgressDialog_setIndeterminate  = "Dialog_SetInde";
   public static final String    ProgressDialog_setProgress  = "Dialog_SetProgress";
   public static final String ProgressDialog_setProgressText   = "Dialog_SetProgressText";
   public static final String    ProgressDialog_setProgressVisible  = "Dialog_SetProgressVisible";
   /**
    * Title text for the generation progress dialog. The status lines after it each end in an
    * ellipsis to show a step still in progress.
    */
   public static final String    ProgressDialogGeneratingProjectCte    = "Generating Project...";
   
   public static final String    ProjectGenerationStatus_LoadOldProjectSettings  = "Loading old project settings...";
   public static final String    ProjectGenerationStatus_BackupPreviousFiles     = "Saving user data (Backup previous files)...";
   public static final String    ProjectGenerationStatus_GeneratingUserSourceCode= "Generating user source code...";
   public static final String    ProjectGenerationStatus_SearchFiles= "Search needed files for the project...";
   public static final String    ProjectGenerationStatus_CopyLibrariesFiles= "Copying libraries files...";
   public static final String    ProjectGenerationStatus_SaveProjectSettings= "Saving project settings...";
   public static final String    ProjectGenerationStatus_GenerateGPDSCFile= "Generate GPDSC File...";
   /**
    * One status text per supported project format. The shown text names the format, which does not
    * always match the field name (this one yields "EWARM").
    */
   public static final String    ProjectGenerationStatus_GeneratingIARProject= "Generating EWARM project...";
   public static final String    ProjectGenerationStatus_GeneratingKeilProject= "Generating Keil project...";
   public static final String    ProjectGenerationStatus_GeneratingTrueSTUDIOProject= "Generating TrueSTUDIO project...";
   public static final String    ProjectGenerationStatus_GeneratingSW4STM32Project= "Generating SW4STM32 project...";
   public static final String    ProjectGenerationStatus_GeneratingSGPDSCProject= "Generating GPDSC Format project...";

   /**
    * More command keys. Dialog_SetOkButton, Dialog_PressOkButton and Dialog_OkButton are three
    * different values, so setting up the button, pressing it, and the button itself are told apart
    * by the exact key.
    */
   public static final String ProgressDialog_setOkButton       = "Dialog_SetOkButton";
   public static final String ProgressDialog_pressOkButton     = "Dialog_PressOkButton";
   public static final String ProgressDialog_setCancelButton   = "Dialog_SetCancelButton";
   public static final String    ProgressDialog_OkButton  = "Dialog_OkButton";
   public static final String    ProgressDialog_CancelButton    = "Dialog_CancelButton";
   public static final String    ProgressDialog_setVisible   = "Dialog_SetVisible";
   public static final String ProgressDialog_setModal          = "Dialog_SetModal";
   /**
    * The first line of a two-part exit message: it ends in a newline, and
    * FinishOrCancelCurrentAction supplies the second line.
    */
   public static final String    code_isBeingGeneratedCte = "Code is being generated:\n";
   public static final String    FinishOrCancelCurrentAction = "You need to finish (or cancel) it before to exit from MicroXplorer.\n";

   //=========================================================================
   //   Mouse Constants
   //=========================================================================
   
   /** Mouse button numbers */
   public static final int Mouse_LeftButtonCte = 1;
   /**
    * Together with Mouse_LeftButtonCte these hold the same values as
    * java.awt.event.MouseEvent.BUTTON1, BUTTON2 and BUTTON3: left is 1, middle is 2 and right is
    * 3.
    */
   public static final int Mouse_MiddleButtonCte = 2;
   public static final int Mouse_RightButtonCte  = 3;


  //=========================================================================
   //   GRAPHIC Warning Messages
   //=========================================================================
   /** This gives the text to use for "Graphics project" "not supported any more" warning message*/
    public static final String GRAPHICS_NO_MORE_SUPPORTED_WARNING_HEADER = "Loading a project containing graphic firmware configuration";

    /**
     * The graphics warning is HTML assembled in order: 01, then the migration link, then 03, then
     * the former version link, then 05. Fragment 01 opens a paragraph, 03 closes it and opens
     * another, and 05 closes the last one, so leaving a piece out or changing the order leaves a
     * paragraph unclosed.
     */
    public static final String GRAPHICS_WARNING_01 ="<p>The project you are opening contains Graphic firmware configuration.<br>" +
                "Starting from STM32CubeMX 5.5.0, Graphic firmware configuration management logic has changed.<br>"
                                                    + "Please refer to Graphic firmware migration application note available at this link ";

    /**
     * Holds an address with no scheme prefix. It is placed between fragments 01 and 03.
     */
    public static final String GRAPHICS_WARNING_02_MIGRATION_LINK = "www.vendor.example/stm32cubemx_gfx_mw_migration";

    public static final String GRAPHICS_WARNING_03 = "</p><p>If you want to benefit from your previous configurations except the Graphic firmware one, you can start a new project and use <br>" +
                                                     "the 'import' feature.<br>"
                                                                                 + "If you want to continue using your project in the former way you can dowload STM32CubeMX 5.4.0 or earlier versions at <br>";

    /**
     * The second address is placed between fragments 03 and 05, after the text that leads up to
     * it.
     */
    public static final String GRAPHICS_WARNING_04_FORMER_VERSION_LINK = "www.vendor.example/en/development-tools/stm32cubemx.html";
   
    public static final String GRAPHICS_WARNING_05 ="</p>";
    
    /**
     * Upper-case keys for the four wizard navigation buttons, used as identifiers rather than
     * captions.
     */
    public static final String BACK_BTN = "BACK";
    public static final String NEXT_BTN = "NEXT";
    public static final String FINISH_BTN = "FINISH";
    public static final String CANCEL_BTN = "CANCEL";
    
    public static final String APPLICATION = "Application";
    
    /**
     * Names for the boot path choices. The two "on going" entries and the two transition entries,
     * written with "-->" between the two stages, are separate strings from the plain names.
     */
    public static final String OEM_IROT = "OEM iRoT";
    public static final String ST_IROT = "ST iRoT";
    public static final String UROT = "uRoT";
    public static final String LEGACY = "Legacy";
    public static final String OEM_IROT_ON_GOING = "OEM iRoT on going";
    public static final String ST_IROT_ON_GOING = "ST iRoT on going";
    public static final String OEM_IROT_TO_UROT = "OEM-iRoT--> uRoT";
	public static final String	   ST_IROT_TO_UROT				= "ST-iRoT--> uRoT";
	
	/**
	 * Zero-based step numbers: STEP1 is 0 and STEP3 is 2, so the three values are consecutive and
	 * start at zero.
	 */
	public static final int STEP1 = 0;
	public static final int STEP2 = 1;
	public static final int STEP3 = 2;
    
}
