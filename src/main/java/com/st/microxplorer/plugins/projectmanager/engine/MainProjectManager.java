/*
 * Runs project settings, firmware checks and code generation for the current MCU configuration,
 * both from the GUI and from the command-line commands registered here. The constructor creates
 * one ProjectSettings object and hands it to the ProjectBuilder and ReportBuilder, so every
 * command, dialog and generation run reads and writes the same settings. The updater and
 * third-party plugins are fetched lazily into fields, while other plugins are looked up on each
 * use; all of them are queried through numbered getSpecificTask calls whose integer or list
 * results pick the branch taken. Loading an .ioc goes through getLoadedFileDbVersion before its
 * settings are used, and generation goes through startGenerateCode, which checks the firmware
 * package state, may offer a connection, login or download, and then builds either a full project
 * or source code only. Login round trips are joined up through propertyChange, the static
 * authReturn flag and the dialog windows kept in fields.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import com.lowagie.text.Document;
import com.st.components.swing.GuiUtils;
import com.st.components.util.CommandLineListener;
import com.st.components.util.CommandLineManager;
import com.st.components.util.UtilVersion;
import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STGuiConst;
import com.st.microxplorer.db.DbFinder;
import com.st.microxplorer.maingui.About;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MainPanel;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mcu.lpbam.ILPBAMService;
import com.st.microxplorer.mxsystem.LPBAMProjectConfigurator;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.gui.GuiConstants;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectSettingsDialog;
import com.st.microxplorer.plugins.projectmanager.gui.ProjectSettingsPanel;
import com.st.microxplorer.plugins.projectmanager.gui.TemplateSettingsDialog;
import com.st.microxplorer.plugins.projectmanager.gui.TemplateSettingsPanel;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.model.ToolchainGenerator;
import com.st.microxplorer.plugins.projectmanager.security.BootPathManager;
import com.st.microxplorer.plugins.projectmanager.security.securityInterface.IBootPathMiscellaneous;
import com.st.microxplorer.plugins.projectmanager.util.ICodeGenerationStatus;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.Desktop;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Registered as a property change listener with the authentication plugin; the inherited constant
 * interfaces supply names such as the supported toolchain and compiler/linker lists used by the
 * commands below.
 */
public class MainProjectManager implements EngineConstants, GuiConstants, PropertyChangeListener {
	
	static final Logger log = LogManager.getLogger(MainProjectManager.class.getName());
    /**
     * Title shared by the settings and firmware dialogs below; it is not final but nothing here
     * reassigns it.
     */
    private static String DialogBoxTitleCte = "Project Manager Settings";
	
	// Internal Model members
	private ProjectSettings m_clProjectSettings;
	/**
	 * Created lazily by showProjectSettingPanel and null until then; the command listeners,
	 * loadConfig, saveConfig and startGenerateCode reach it through getProjectSettingsPanel and
	 * expect it to exist.
	 */
	private ProjectSettingsPanel m_clProjectSettingsPanel;
    /**
     * Settings dialog created on first use by showProjectSetting or saveAsConfig and reused
     * afterwards, so it keeps the updater instance that was current when it was built.
     */
    private ProjectSettingsDialog   m_clProjectSettingDialog;
	/**
	 * Both builders receive the shared settings object in the constructor; the project builder
	 * also reports the generation status returned by the 'project generate' command and the busy
	 * state used by isBusy.
	 */
	private ProjectBuilder m_clProjectBuilder;
	private ReportBuilder  m_clReportBuilder;
    /**
     * Static map from toolchain name to library copy type, shared by every instance; the
     * constructor seeds it with the starting toolchain and its copy type as a decimal string, so a
     * copy type of 2 is stored as "2".
     */
    public static Map<String,String> oldlibPath = new HashMap<String,String>();

	
	// Updater Plugin instance
	private PluginView m_clUpdater;
	/**
	 * Third-party plugin, fetched by getThirdPartyPlugin when initAll, showProjectSetting or
	 * startGenerateCode find it missing; it stays null while no main frame or main panel exists.
	 */
	private PluginView m_clThirdParty;

	// True when the MCU family supports HAL
	private boolean m_bFamilyState = false;
	
	// Flag If SAVE is needed , after load .ioc, for example after migrated
	private boolean m_bSaveisNeeded = false;
	
	/**
	 * Static, so a command run changes it for every instance; 'project generate' may clear it and
	 * sets it back to true when done, and useUI() ignores it in IDE mode.
	 */
	private static boolean useUI=true;
	
	/**
	 * Warning icon sized through STGuiConst.resizeInt(16.0), shown on the custom buttons that
	 * start a login before a download or a Continue.
	 */
	private ImageIcon warningIcon = new ImageIcon(IconsList.Auth_Warning.getImage(STGuiConst.resizeInt(16.0)));
	/**
	 * Dialog windows remembered when a login starts from a custom button: window goes with the
	 * Download and Yes buttons, windowProxy with the OK button, windowLoadIoc with the Continue
	 * button. propertyChange hides the one whose tag arrives with the login event and clears the
	 * field.
	 */
	private Window window = null;
	private Window windowProxy = null;
	private Window windowLoadIoc = null;
	/**
	 * Static flag raised by propertyChange when the login event arrives; a dialog that then
	 * returns CLOSED_OPTION is read as a positive answer, and the reader lowers the flag again in
	 * most places.
	 */
	public static boolean authReturn=false;
	
	/**
	 * True only while the 'project generate' command runs startGenerateCode; there it suppresses
	 * the login-button variant of the missing-firmware dialog.
	 */
	public static boolean CmdLineGenCode = false;
	
	/**
	 * The product name in this message depends on MainPanel.isIdeMode() as evaluated once, when
	 * the class is initialized, not each time the message is shown.
	 */
	private static final String AUTH_PLUGIN_ERROR = "Error with User Authentication plugin, please restart "
			+ (MainPanel.isIdeMode() ? "STM32CubeIDE" : "STM32CubeMX");

	public JPanel settingsPanel;
	
	/**
	 * Default constructor
	 */
	public MainProjectManager() throws Exception {
		super();
		
		// To always gets a GUI Manage instance available, even if gui is not opened
		m_clProjectSettings = new ProjectSettings();
		
		// The settings object is created before the builders because both keep this same instance
		// for their whole life.
		m_clProjectBuilder = new ProjectBuilder(m_clProjectSettings);
		m_clReportBuilder  = new ReportBuilder(m_clProjectSettings);
		// Records the starting toolchain's library copy type in the shared static map, overwriting
		// any entry left for the same toolchain by another instance.
		oldlibPath.put(this.m_clProjectSettings.getTargetToolchain(),Integer.toString(this.m_clProjectSettings.getLibraryCopyType()));

		// Commands are registered last, after the settings and builders their listeners use have
		// been created.
		initCommands();
	}

	/**
	 * Returns the same object as getProjectSettings.
	 */
	public ProjectSettings getM_clProjectSettings() {
		return this.m_clProjectSettings;
	}    

    /**
	 * Gets the value of projectSettings
	 *
	 * @return the value of projectSettings
	 */
	public ProjectSettings getProjectSettings() {
		return this.m_clProjectSettings;
	}

	/**
	 * Returns null until showProjectSettingPanel has created the panel.
	 */
	public ProjectSettingsPanel getProjectSettingsPanel() {
		return this.m_clProjectSettingsPanel;
	}
    
	/**
	 * Gets the value of projectBuilder
	 *
	 * @return the value of projectBuilder
	 */
	public ProjectBuilder getProjectBuilder() {
		return this.m_clProjectBuilder;
	}
	
	
    /**
     * In IDE mode the answer is false regardless of the static flag, which only matters outside
     * IDE mode.
     */
    public static boolean useUI()
    {
            if (MainPanel.isIdeMode())
                    return false;
            return useUI;
    }

    /**
     * Builds the help text for 'project compiler' by appending each supported compiler/linker name
     * in double quotes on its own line; with entries A and B the header is followed by a quoted A
     * line and a quoted B line.
     */
    private String projectCompilerCmdDesc() {
  	  
		      String s = "project compiler <compiler/linker>: set Compiler/Linker\nposible values:\n";
		      
		      for (String i : AllSupported_COMPILER_LINKER_ListCte){
		    	  s = s+"\"" + i +"\"\n";
		      }
		      return s;
    }

	/**
	 * Registers the command-line commands; each listener works on the shared settings, and many
	 * call initAll first so the settings are loaded the same way the GUI would load them before
	 * they are changed.
	 */
	private void initCommands() {
		// Only the exact argument "1" enables coupling; no argument, "0" or any other value such
		// as "true" stores false.
		CommandLineManager.addCommand("project couplefilesbyip", "project couplefilesbyip <1/0>: Peripheral initialization done in main or in separate IPs files.", 1,
				new CommandLineListener() {
					public boolean onCommandEntered(String[] args) {
						// delay all until a command has been called (in order to ensure that the board has been set
						boolean coupleFiles = false;
						initAll();

						if(args==null || args.length == 0)
							coupleFiles= false;
						else if (args[0].equals("1"))
							coupleFiles= true;
						// Any exception from the panel refresh below is only logged and the
						// command still reports success, because the setting is already stored;
						// the other commands follow the same pattern.
						m_clProjectSettings.setCoupleFilesByIp(coupleFiles);
						try {
							getProjectSettingsPanel().UpdateDialog(true, true);
						} catch (Exception ex) {
							log.error("", ex);
						}
						return true;
					}
				});
        // Same argument rule as couplefilesbyip: only the exact text "1" stores true.
        CommandLineManager.addCommand("project generateunderroot", "project generateunderroot <1/0>: Project files generated under project root directory instead of specific subdir .", 1,
                		new CommandLineListener() {
                    public boolean onCommandEntered(String[] args) {
                            boolean underRoot = false;
                            initAll();
                            if(args==null || args.length == 0)
                            	underRoot = false;
                            else if (args[0].equals("1"))
                            	underRoot = true;
                            m_clProjectSettings.setGeneratingUnderRoot(underRoot);
                            try {
                                    getProjectSettingsPanel().UpdateDialog(true, true);
                            } catch (Exception ex) {
                                    log.error("", ex);
                            }
                            return true;
                    }
                });

		// Refuses to run in one login case, settles which LPBAM configuration is generated, then
		// runs startGenerateCode and returns the project builder's status as the command result
		// rather than a fixed true.
		CommandLineManager.addCommand("project generate", "project generate: generates full project", 0,
			      new CommandLineListener() {
			        public boolean onCommandEntered(String[] args) {

						PluginView authPlugin = PluginManage.getPlugin("UserAuth");
						// Generation is refused before initAll runs when updater task 4 returns 0
						// for the firmware and the auth plugin answers false to task 1.
						if (m_clUpdater == null) getUpdaterPlugin();
						if ((int) m_clUpdater.getSpecificTask(4, m_clProjectSettings.getFirmwarePackage()) == 0
								&& authPlugin != null && !(boolean) authPlugin.getSpecificTask(1, false)) {
							// An extra error is logged when any in-use IP name matches this text;
							// the login instructions are printed in every refused case and the
							// command returns false before initAll runs.
							if (MxSystem.getMxMcu().getInUseIPs().stream()
									.anyMatch(ip -> ip.getName().contains("MotorControl"))) {
								log.error(
										"To download the relative firmware package, user authentication on myST from CubeMX is required. To proceed, click the 'RUN STM32CubeMx' button below and generate the project code directly from CubeMX.");
							}
							System.out.println(
									"This download action requires prior login. To proceed, please use the 'login'"
											+ " command with your my.st.com account email and password.\n"
											+ "Run 'login <email> <password> <remember_me>' "
											+ "for example 'login jane.doe@mail.example mypassword y'.\n"
											+ "If you do not have a my.st.com account, please visit"
											+ " https://st.com website to create one.\n");
							return false;
						}

						initAll();
						// With no arguments the UI is turned off; "disableBrowseInformation" also
						// turns it off and disables browse information in the settings; any other
						// argument leaves useUI as it was.
						if(args==null || args.length == 0)
						    useUI = false;
						else { // args != 0
							if (args[0].equals("disableBrowseInformation")) {
								useUI = false;
						        m_clProjectSettings.disableBrowseInformation();
							}
						}
						
						try {
							// The current config is reset to empty first; it ends up as the LPBAM
							// active config only when an LPBAM config exists, the config list is
							// not empty and an active config is set, and empty in the other cases.
							CodeGenerator.setCurrentConfig("");
							if(CodeGenerator.isLPBAMCOnfigExists("")) {
								LPBAMProjectConfigurator lpbamConfigurator = MxSystem.getMxSystem().getLPBAMProjectConfigurator();
								LinkedList<String> lpbamConfigs = lpbamConfigurator.getLPBAMConfigurations();
								ILPBAMService mLpbamService = MxSystem.getMxMcu().getLPBAMService();
								String currentConfig = "";
								if(!lpbamConfigs.isEmpty()) {
									currentConfig = lpbamConfigurator.getActiveConfig();
									if(!currentConfig.isEmpty()) {
										CodeGenerator.setCurrentConfig(currentConfig);
										// The drop setting is raised just before
										// setActiveConfiguration and lowered right after it, so it
										// covers only that one call.
										CodeGenerator.setDropProjectManagerListner(true);
										CodeGenerator.resetCurrentGeneratedConfig();
										mLpbamService.setActiveConfiguration("", false);
										CodeGenerator.setDropProjectManagerListner(false);
									}else {
										CodeGenerator.resetCurrentGeneratedConfig();
										CodeGenerator.setCurrentConfig("");
									}
								}
							}else {
								CodeGenerator.setCurrentConfig("");
							}
	                        // CmdLineGenCode is true only while startGenerateCode runs and is
	                        // cleared on both the normal and the exception path, so later GUI
	                        // generation sees it false.
	                        CmdLineGenCode = true;
							startGenerateCode();
							CmdLineGenCode = false;
						} catch (Exception ex) {
							CmdLineGenCode = false;
							log.error("", ex);
						}
						
						// useUI is restored after every attempt, including a failed one, because
						// the exception above is caught and logged rather than propagated.
						useUI=true;
						return m_clProjectBuilder.getStatus();
			        }
			      });
		
		// Matches the argument against the supported compiler/linker list ignoring case and stores
		// the list's own spelling, so with an entry "GCC" the argument "gcc" is stored as "GCC".
		// The name is checked before the toolchain, so an unknown name fails even on a toolchain
		// other than CMake.
		CommandLineManager.addCommand("project compiler", projectCompilerCmdDesc() , 1, args -> {
                   	// The command-line flag is set before any validation, so it remains set even
                   	// when this command fails.
                   	m_clProjectSettings.setUsedCommandLine(true);
        			initAll();
        			
        			if(!Arrays.asList(AllSupported_COMPILER_LINKER_ListCte).stream()
        					.anyMatch(s -> s.equalsIgnoreCase(args[0]))){
        								System.out.println("No such compiler or linker supported");
        								return false;
        			}
        			
        			String redefinedArg = Arrays.asList(AllSupported_COMPILER_LINKER_ListCte).stream()
        					.filter(s -> s.equalsIgnoreCase(args[0])).findFirst().get();
        			
                	if(!m_clProjectSettings.getTargetToolchain().equals("CMake")) {
                		System.out.println("This toolchain does not have multiple compiler/linker to choose from");
                		return false;
                	}
                	
        			m_clProjectSettings.setCompilerLinker(redefinedArg);
        			// Unlike the other commands, this refresh of the compiler combo box is not
        			// wrapped in a try/catch.
        			getProjectSettingsPanel().getProjectChoiceDisplay().updateCompilerComboBox();
        			
                	return true;
        });
		
		CommandLineManager.addCommand("project toolchain", "project toolchain <toolchain>: set toolchain", 1,
				new CommandLineListener() {
					public boolean onCommandEntered(String[] args) {
						m_clProjectSettings.setUsedCommandLine(true);
						// delay all until a command has been called (in order to ensure that the board has been set
						initAll();
						// Matching is by containment in list order: the first supported name
						// contained in the argument wins, but the whole argument, not the matched
						// name, is stored as the toolchain and used for its default version.
						for (int i = 0; i < EngineConstants.AllSupported_IDEListCte.length; i++) {
							// take the first matching
							if (args[0].contains(EngineConstants.AllSupported_IDEListCte[i])) {
								// remove all CPP semphore defined in the gui before to avoid conflicts in
								// chkCppUsed
								m_clProjectSettings.removeCompilerSemaphore(MxSystem.getMxMcu());
								m_clProjectSettings.setTargetToolchain(args[0]);
					             // set the default toolchain version for this toolchain
					             m_clProjectSettings.setToolchainVersionFromToolchainName(args[0]);
								try {
									getProjectSettingsPanel().UpdateDialog(true, true);
								} catch (Exception ex) {
									log.error("", ex);
								}
								return true;
							}
						}
						// With no match the valid names are printed one per line and the command
						// returns false.
						System.out.println("Invalid toolchain, please select one of:");
						for (int i = 0; i < EngineConstants.AllSupported_IDEListCte.length; i++) {
							System.out.println("  " + EngineConstants.AllSupported_IDEListCte[i]);
						}
						return false;
					}
				});

		CommandLineManager.addCommand("project toolchainlocation",
				"project toolchainlocation <toolchain location>: set toolchainlocation", 1, new CommandLineListener() {
					public boolean onCommandEntered(String[] args) {
						initAll();
						File f = new File(args[0]);
						// Creation is attempted only when the path is not already a directory;
						// when it neither exists as a directory nor can be created, the location
						// is left unchanged and the command still returns true.
						if (f.exists() && f.isDirectory() || f.mkdirs()) {
							m_clProjectSettings.setToolChainLocation(args[0]);
							try {
								getProjectSettingsPanel().UpdateDialog(true, true);
							} catch (Exception ex) {
								log.error("", ex);
							}
						}
						return true;
					}
				});

		// This and the other heap and stack setters store the argument without calling initAll, so
		// they act on whatever settings are loaded at that moment.
		CommandLineManager.addCommand("project set heapsize",
				"project set heapsize <heapsize>: set minimum heap size for single core", 1, new CommandLineListener() {
					public boolean onCommandEntered(String[] args) {
						m_clProjectSettings.setHeapSize(args[0]);
						try {
							getProjectSettingsPanel().UpdateDialog(true, true);
						} catch (Exception ex) {
							log.error("", ex);
						}
						return true;
					}
				});

		CommandLineManager.addCommand("project set heapbycontext",
				"project set heapbycontext <shortname> <heapsize>: set minimum heap by context", 1,
				new CommandLineListener() {
					public boolean onCommandEntered(String... args) {
						// The context short name comes first and the size second.
						m_clProjectSettings.setHeapSize(args[0], args[1]);
						try {
							getProjectSettingsPanel().UpdateDialog(true, true);
						} catch (Exception ex) {
							log.error("", ex);
						}
						return true;
					}
				});

		CommandLineManager.addCommand("project set stacksize",
				"project set stacksize <stacksize>: set minimum stack size for single core", 1,
				new CommandLineListener() {
					public boolean onCommandEntered(String[] args) {
						m_clProjectSettings.setStackSize(args[0]);
						try {
							getProjectSettingsPanel().UpdateDialog(true, true);
						} catch (Exception ex) {
							log.error("", ex);
						}
						return true;
					}
				});

		CommandLineManager.addCommand("project set stackbycontext",
				"project set stackbycontext <shortname> <stacksize>: set minimum stack size by context", 1,
				new CommandLineListener() {
					public boolean onCommandEntered(String... args) {
						m_clProjectSettings.setStackSize(args[0], args[1]);
						try {
							getProjectSettingsPanel().UpdateDialog(true, true);
						} catch (Exception ex) {
							log.error("", ex);
						}
						return true;
					}
				});

		// The getters print to standard output and never fail.
		CommandLineManager.addCommand("project get heapsize",
				"project get heapsize: get minimum heap size for single core", 0, new CommandLineListener() {
					public boolean onCommandEntered(String[] args) {
						System.out.println(m_clProjectSettings.getHeapSize());
						return true;
					}
				});

		CommandLineManager.addCommand("project get heapbycontext",
				"project get heapbycontext <shortname>: get minimum heap size by context", 0,
				new CommandLineListener() {
					public boolean onCommandEntered(String[] args) {
						// Printing uses Map.get, so a short name with no entry prints null.
						System.out.println(m_clProjectSettings.getHeapSizePerContext().get(args[0]));
						return true;
					}
				});

		CommandLineManager.addCommand("project get stacksize", "project get stacksize: get minimum stack size", 0,
				new CommandLineListener() {
					public boolean onCommandEntered(String[] args) {
						System.out.println(m_clProjectSettings.getStackSize());
						return true;
					}
				});

		CommandLineManager.addCommand("project get stackbycontext",
				"project get stackbycontext <shortname>: get minimum stack size by context ", 0,
				new CommandLineListener() {
					public boolean onCommandEntered(String[] args) {
						System.out.println(m_clProjectSettings.getStackSizePerContext().get(args[0]));
						return true;
					}
				});

		CommandLineManager.addCommand("project path", "project path <path>: set project path", 1,
				new CommandLineListener() {
					public boolean onCommandEntered(String[] args) {
						initAll();
						// When a project name is known, it is appended as the last directory
						// unless the path already ends with it; with name Demo, both /work and
						// /work/ become /work/Demo, and /work/Demo stays as it is.
						String prjName = m_clProjectSettings.getProjectName();
						String prjloadedpath = m_clProjectSettings.getPathOfLoadedIoc();
						if (prjName!=null && !prjName.isEmpty())
						{
							if (!args[0].endsWith(prjName))
								args[0]=args[0] + (args[0].endsWith(File.separator)?"":File.separator) + prjName;
							// If the path of the loaded .ioc already contains the resulting path,
							// the argument is cleared to empty before the directory check below.
							if (prjloadedpath.contains(args[0]))
								args[0]="";
						}
						File f = new File(args[0]);
						if (f.exists() && f.isDirectory() || f.mkdirs()) {
							m_clProjectSettings.setProjectPath(args[0]);
							// The toolchain location is set to the same directory as the project
							// path.
							m_clProjectSettings.setToolChainLocation(args[0]);
							try {
								getProjectSettingsPanel().UpdateDialog(true, true);
							} catch (Exception ex) {
								log.error("", ex);
							}
							// A named project is saved at once through launchNewSave; a directory
							// that neither exists nor can be created makes the command return
							// false without changing any setting.
							if (prjName!=null && !prjName.isEmpty())
								launchNewSave();
						} else 
				    		  return false;
			
						return true;
					}
				});
		CommandLineManager.addCommand("project name", "project name <name>: set project name", 1,
				new CommandLineListener() {
					public boolean onCommandEntered(String[] args) {
						initAll();
					    // Marks command-line use before storing the name.
					    m_clProjectSettings.setUsedCommandLine(true);
						m_clProjectSettings.setProjectName(args[0]);
						try {
							getProjectSettingsPanel().UpdateDialog(true, true);
						} catch (Exception ex) {
							log.error("", ex);
						}
						return true;
					}
				});
		CommandLineManager.addCommand("project import", "import project setting parameters", 0,
				new CommandLineListener() {
					public boolean onCommandEntered(String[] args) {
						// importConfig runs initAll itself, so this command needs no setup of its
						// own and always reports success.
						importConfig();
						return true;
					}
				});
		CommandLineManager.addCommand("project save", "save project setting", 1, new CommandLineListener() {

			@Override
			public boolean onCommandEntered(String[] args) {
				// An empty project name is replaced by "cft" before saving; saveConfig then uses
				// the settings panel, which must already exist.
				if (m_clProjectSettings.getProjectName().isEmpty()) {
					m_clProjectSettings.setProjectName("cft");
				}
				// The single argument is the path handed to the settings save.
				saveConfig(args[0]);
				return true;
			}
		});
		// The custom firmware location is set, and the default location turned off, only when the
		// directory exists or can be created; the panel is refreshed and success returned in both
		// cases.
		CommandLineManager.addCommand("project setCustomFWPath",
				"project setCustomFWPath <CustomFwLocation>: Set the custome FW Location.", 1,
				new CommandLineListener() {
					@Override
					public boolean onCommandEntered(String[] args) {
						initAll();
						File f = new File(args[0]);
						if (f.exists() && f.isDirectory() || f.mkdirs()) {
							m_clProjectSettings.setDefaultFWLocation(false);
							m_clProjectSettings.setM_sCustomerFirmwarePackage(args[0]);
						}
						try {
							getProjectSettingsPanel().UpdateDialog(true, true);
						} catch (Exception ex) {
							log.error("", ex);
						}
						return true;
					}
				});
		CommandLineManager.addCommand("setDriver", "set Ip driver", 1, new CommandLineListener() {

			@Override
			public boolean onCommandEntered(String[] args) {
				// Only the exact values "LL" and "HAL" in the second argument register a driver
				// for the IP named by the first; other values are ignored and the command still
				// returns true.
				if (args[1].equals("LL") || args[1].equals("HAL")) {
					CodeGenerator.addIPDriver(args[0], args[1]);
					try {
						getProjectSettingsPanel().UpdateDialog(true, true);
					} catch (Exception ex) {
						log.error("", ex);
					}
				}
				return true;
			}
		});
		CommandLineManager.addCommand("SetStructure", "Set Application structure (Advanced/Basic).", 1,
				new CommandLineListener() {
					public boolean onCommandEntered(String[] args) {
						initAll();
						
						// Stores the argument as given, with no check against the Advanced or
						// Basic values named in the help text.
						m_clProjectSettings.setM_mainLocation(args[0]);
						try {
							getProjectSettingsPanel().UpdateDialog(true, true);
						} catch (Exception ex) {
							log.error("", ex);
						}
						return true;
					}
				});
		CommandLineManager.addCommand("SetCopyLibrary", "Set Copy Library (copy all/ copy only / copy as reference).",
				1, new CommandLineListener() {
					public boolean onCommandEntered(String[] args) {
						initAll();						
						String LibType = args[0];

						// Checks run in order, so text containing "copy as reference" gives 2
						// before "copy only" is tested; "copy only the needed files" gives 1, and
						// "copy all" or any unknown text gives 0.
						int Library = 0;
						if (LibType.contains("copy as reference"))
							Library = 2;
						else if (LibType.contains("copy only"))
							Library = 1;
						else
							Library = 0;
						m_clProjectSettings.setLibraryCopyType(Library);
						try {
							getProjectSettingsPanel().UpdateDialog(true, true);
						} catch (Exception ex) {
							log.error("", ex);
						}
						return true;
					}
				});
	}

	/**
	 * gets all the instances and load configuration. provide the same behaviors
	 * than GUI
	 */
	private void initAll() {
		// Plugins are fetched only when missing, and the settings are loaded from scratch only
		// while the project is incomplete, so repeated commands on a complete project do not
		// reload it.
		if (m_clUpdater == null)
			getUpdaterPlugin();
		if (m_clThirdParty == null)
			getThirdPartyPlugin();

		if (!m_clProjectSettings.isProjectComplete()) {
			// Import mode is set before load(""), and the device id is taken from the current MCU
			// after loading, so it overrides whatever device id the load produced.
			m_clProjectSettings.setLoadImportProject(true, m_clUpdater);
			m_clProjectSettings.load("");
			m_clProjectSettings.setDeviceId(MxSystem.getMxMcu().getName());

		}
	}

	/**
	 * Opens the Project Setting Dialog.
	 * 
	 * @throws IOException
	 */
	public void showProjectSetting() throws IOException, Exception {
		// The dialog is built once, with the updater found at that time, and reused on later
		// calls; showDialog(false) opens it in plain settings mode.
		if (m_clUpdater == null)
			getUpdaterPlugin();
		if (m_clThirdParty == null)
			getThirdPartyPlugin();
		// Lazy creation mirrors showProjectSettingPanel, but the dialog and the panel are separate
		// objects with separate lifetimes.
		if (m_clProjectSettingDialog == null)
	    {
		    m_clProjectSettingDialog = new ProjectSettingsDialog(MicroXplorer.getMainFrame(), m_clProjectSettings, m_clUpdater);
		}
	    m_clProjectSettingDialog.showDialog(false);
	}

	/**
	 * Opens the Project Setting Panel.
	 * 
	 * @throws IOException
	 */
	public void showProjectSettingPanel() throws IOException, Exception {
		if (m_clUpdater == null)
			getUpdaterPlugin();
			
		if (m_clProjectSettingsPanel == null)
	    {
		    // The new panel is also handed to the settings as their boot path tab display.
		    m_clProjectSettingsPanel = new ProjectSettingsPanel(MicroXplorer.getMainFrame(), m_clProjectSettings, m_clUpdater);
		    m_clProjectSettings.setBootPathSettingsTabDisplay(m_clProjectSettingsPanel);
	    }
		m_clProjectSettingsPanel.showDialog(false);

	}
	
	/**
	 * Load Project
	 * 
	 * @throws IOException
	 */
	public void loadConfig(String sPath) throws InstantiationException, InvocationTargetException, IllegalArgumentException, IllegalAccessException, IOException, SecurityException, ClassNotFoundException, NoSuchMethodException, SAXException, Exception {
    	// The panel must already exist, because the refresh after loading uses it without a null
    	// check.
    	m_clProjectSettings.load(sPath);
		m_clProjectSettingsPanel.UpdateDialog(false, true);
	}
	
	/**
	 * import Project
	 */
	public void importConfig() {	
    	// After the import, the board is switched to an unloaded custom board and the default
    	// firmware location is restored before the panel and main panel are updated.
    	initAll();
    	m_clProjectSettings.importProject();
		// Board name and loaded flag are changed together; the panel refresh below is skipped when
		// the panel has not been created.
		MxSystem.getMxBoard().setBoardName("custom");
		MxSystem.getMxBoard().setBoardLoaded(false);
		m_clProjectSettings.setDefaultFWLocation(true);
		try {
			// The settings panel shows the imported settings, so that its next save keeps them.
			if (m_clProjectSettingsPanel != null) {
				m_clProjectSettingsPanel.UpdateDialog(false, true);
			}
		} catch (Exception e) {
			log.error("", e);
		}
		MicroXplorer.getIMainFrame().getMainPanel().setModified();
	}
	
	/**
	 * Return the Flag To know if Save is needed
	 */
	public boolean isSaveNeeded() {
		return m_bSaveisNeeded;
	}
	
	/**
	 * Launch Save New IOC .
	 */
	public void launchNewSave() {

		// Passes the project file name and then the full file name to file manager task 5; the
		// save-needed flag is cleared only when a file manager plugin exists.
		PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
        if (clFileManager != null)
        {	
       	    List<String> sParamList = new ArrayList<String>();
        	sParamList.add(m_clProjectSettings.getProjectFileName());
        	sParamList.add(m_clProjectSettings.getProjectFullFileName());
            clFileManager.getSpecificTask(5, sParamList);
            m_bSaveisNeeded = false;
        }
		
	}
	
	/**
	 * Save Project
	 */
	public void saveConfig(String path) {
			
    	// Each tab first writes its on-screen fields into the shared settings, so the final save
    	// writes what the user sees; dropping these calls would write older values. The panel must
    	// exist.
    	getProjectSettingsPanel().getProjectChoiceDisplay().save(false, false);
    	getProjectSettingsPanel().getCodeGenChoiceDisplay().save();
    	getProjectSettingsPanel().getCodeGenSortingDisplay().save();
    	
    	// The boot path tab is saved only for MCUs that offer a boot path, and then only when boot
    	// path is activated or its type is the WIKI_README type.
    	if(MxSystem.getMxMcu().getBootPathAvailable())
    	{
    		if(m_clProjectSettings.isBootPathActivated() || 
    				m_clProjectSettings.getBootPathType().equals(IBootPathService.BootPathType.getStringFromEnum(IBootPathService.BootPathType.WIKI_README)))
    		{
    			getProjectSettingsPanel().getBootPathSettingsTabDisplay().save();
    		}
    	}

	    m_clProjectSettings.save(path);
	}
	
	/**
	 * Save As ... Project
	 * 
	 * @return true if the project settings are complete
	 * @throws IOException
	 */
	public boolean saveAsConfig() throws IOException, Exception {
		// Returns false without opening anything when the project settings are incomplete.
		boolean bRet = m_clProjectSettings.isProjectComplete();
		
		if (bRet)
		{
	        if(m_clUpdater == null)
	        {
	            getUpdaterPlugin();
	        }

	        // The save-as flag is raised only while the dialog is shown in save-as mode and
	        // lowered once showDialog returns.
	        m_clProjectSettings.setSaveAsAction(true);
			if (m_clProjectSettingDialog == null)
		    {
			    m_clProjectSettingDialog = new ProjectSettingsDialog(MicroXplorer.getMainFrame(), m_clProjectSettings, m_clUpdater);
			}
		    m_clProjectSettingDialog.showDialog(true);
		    m_clProjectSettings.setSaveAsAction(false);
		}
	    
		return bRet;
	}

	public void resetConfig() {
        // Clears generator state, resets the settings, resets the template options for whichever
        // of the dialog and the panel exist, then sends three empty strings to updater task 7, the
        // same call getLoadedFileDbVersion makes after a Migrate.
        CodeGenerator.clearPppUsedModules();
        CodeGenerator.clearEnabledRegCallBacks();
		m_clProjectSettings.reset();
		if (m_clProjectSettingDialog != null)
		{
			m_clProjectSettingDialog.getCodeGenChoiceDisplay().setTemplateSettingDialog(null);
			CodeGenerator.setsExternalDestinationFolder(null);
			CodeGenerator.setsExternalTemplateFolder(null);
			CodeGenerator.setCustomerTemplatesList(null);
			TemplateSettingsDialog.setSourceCheckBoxSelected(true);
			TemplateSettingsDialog.setDestinationCheckBoxSelected(true);
		}
		if ( m_clProjectSettingsPanel != null){
			m_clProjectSettingsPanel.getCodeGenChoiceDisplay().setTemplateSettingPanel(null);
			CodeGenerator.setsExternalDestinationFolder(null);
			CodeGenerator.setsExternalTemplateFolder(null);
			CodeGenerator.setCustomerTemplatesList(null);
			TemplateSettingsPanel.setSourceCheckBoxSelected(true);
			TemplateSettingsPanel.setDestinationCheckBoxSelected(true);
		}

		//===============================
		// Reset version info in Updater
		//=============================== 
		if(m_clUpdater == null)
		{
		    getUpdaterPlugin();
		}
		// When the updater still cannot be found, the version reset is skipped without error.
		if (m_clUpdater != null)
		{	
		    List<String> versionInfoList = new ArrayList<String>();
		    versionInfoList.add("");
		    versionInfoList.add("");
		    versionInfoList.add("");
		    m_clUpdater.getSpecificTask(7, versionInfoList);
		}
	}
	
	/**
	 * Sets the HAL-support flag read by startGenerateCode, startSettingForExternalTool and the
	 * report methods; it is false when no MCU exists and stays false until this method has run.
	 */
	public boolean verifyFamily()
	{
		m_bFamilyState = false;
		
		if (MxSystem.getMxMcu()!= null)
		{
		    m_bFamilyState = MxSystem.getMxMcu().isHALSupported();
		}
		
		return m_bFamilyState;
	}
	
	/**
	 * Decides whether an .ioc file may be loaded and how: returns true to go on, with migration or
	 * a firmware download already set up when chosen, and false when the file is unreadable, too
	 * new, unsupported or the prompt is refused. With an empty path nothing is read, the firmware
	 * name stays empty, every check is skipped and true is returned.
	 */
	public boolean getLoadedFileDbVersion(String sFilePathName)
	{
		List<String> versionInfoList;
		String expectedDatabase = "";
		Properties clProperties = null;
        // The position in each options array fixes the index the dialog returns: in clFwVerOptions
        // 0 is Continue, 1 Migrate and 2 Cancel; in clFwMigOptions 0 is Migrate; in
        // clObsoleteBoardOptions 0 is Continue and 1 Cancel.
        Object[] clFwMigOptions = {"Migrate","Cancel"};
        Object[] clObsoleteBoardOptions = {"Continue","Cancel"};
        Object[] clFwVerOptions = {"Continue","Migrate","Cancel"};
        Object[] clFwVerOptionsIntegrated = {"Continue","Migrate"};
        Object[] clFwVerOptionsIDE = {"Migrate","Cancel"};
        Object[] clFwLibOptions = {"Download","Migrate","Cancel"};
        Object[] clProxyOptions = {"Set Connection","Migrate","Cancel"};
        Object[] clThreadSafeOptions = {"Yes","No"};
        
		String mxLoadedDBVersion = "";
		String sFirmwareName = "";
		String sFileVersion = "";
		String sWarningMessage = "";
        boolean bContinue = true;
        boolean bAskForImport = true;
        boolean bMigrate = false;
        int iFileVersion = 0;
        int iSoftVersion = 0;
        String warningManifest = "";
        String manifestVersion = "";
        String warningMessageSM = "";
	   	String graphicsModeNameTouchGFX = "";
		String graphicsModeNameSTemWin = "";
		PluginView authPlugin = PluginManage.getPlugin("UserAuth");
		
		// Migration mode is cleared first, so a flag left by a previous load is not carried into
		// this one.
		m_clProjectSettings.setIsMigrateLoad(false);
		
		if (!sFilePathName.isEmpty())
		{
		    try (FileInputStream clFileLoadedStream = new FileInputStream(sFilePathName))
		    {
				clProperties = new Properties();
				clProperties.load(clFileLoadedStream);
				// The version falls back to PCC.MXVersion when MxCube.Version is missing; the
				// version checks below run only when the resulting integer is non-zero.
				sFileVersion = clProperties.getProperty("MxCube.Version", "0.0.0");
				if (sFileVersion.equals("0.0.0"))
				{
					sFileVersion = clProperties.getProperty("PCC.MXVersion", "0.0.0");
				}
		        iFileVersion = UtilVersion.versionToInt(sFileVersion);
		        
		        sFirmwareName = clProperties.getProperty("ProjectManager.FirmwarePackage", "");
		        // AskForMigrate defaults to true when absent, and Boolean.valueOf reads only the
		        // text true, in any case, as true.
		        bAskForImport = Boolean.valueOf(clProperties.getProperty("ProjectManager.AskForMigrate", String.valueOf(true)));
		        graphicsModeNameTouchGFX = clProperties.getProperty("VP_GRAPHICS_VS-Touch-GFX.Signal", "");
		        graphicsModeNameSTemWin  = clProperties.getProperty("VP_GRAPHICS_VS-STemWin.Signal", "");
			}
		    catch (IOException clException) 
			{
		    	// An unreadable file shows an error, is logged and stops every later step, since
		    	// bContinue gates all of them and is returned as false.
		    	sWarningMessage = sFilePathName + " does not seem to be a valid Project file";
		    	JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), sWarningMessage, DialogBoxTitleCte, JOptionPane.ERROR_MESSAGE);
		    	log.error("Program Manager : Load Project File Fail " + clException.getMessage());
		        bContinue = false;
			}
		}
		
		if (bContinue && !(sFirmwareName.isEmpty()) && iFileVersion!=0)
		{
			iSoftVersion = UtilVersion.versionToInt(About.getVersion());
			// A file written by a newer version than the running one is refused with a message
			// worded for IDE or standalone use; a zero software version skips this check.
			if(iSoftVersion!=0 && iSoftVersion < iFileVersion) 
			{
				if (MainPanel.isIdeMode())
				{
				 	sWarningMessage = "This IOC file has been generated with CubeMX plugin version "+ sFileVersion +"\n\n";
			        sWarningMessage += "You current plugin version is "+ About.getVersion() +"\n\n";
			        sWarningMessage += "Please update to a newest CubeMX plugin version to be able to open this IOC (Check for Update menu).";
				}
				else
				{
					sWarningMessage = "This IOC file has been generated with CubeMX version "+ sFileVersion +"\n\n";
					sWarningMessage += "Your current CubeMX version is "+ About.getVersion() +"\n\n";
					sWarningMessage += "Please update to a newest CubeMX version to be able to open this IOC.";
				}
				GuiUtils.showOptionDialog(MicroXplorer.getMainFrame(), sWarningMessage, DialogBoxTitleCte, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
				log.error("Program Manager : The version of the current IOC is too high.\n");
				bContinue = false;
			}
		}
		
		if (bContinue && !(sFirmwareName.isEmpty()) && iFileVersion!=0)
		{
			// Files older than 5.5.0 with either graphics signal property set are refused, and a
			// help dialog with links is shown instead of the migration prompt.
			int iCubeMX55version = UtilVersion.versionToInt("5.5.0");
			if(iFileVersion < iCubeMX55version && (!(graphicsModeNameTouchGFX.isEmpty()) || !(graphicsModeNameSTemWin.isEmpty())))
			{	
				bContinue = false;
				displayGFXUserHelps();
			}
		}
		
		if (bContinue && !(sFirmwareName.isEmpty()))
		{
			 if(m_clUpdater == null)
		        {
		            getUpdaterPlugin();
		        }
			 // The updater query list starts with the firmware name; the database version and file
			 // version are appended after the MP-specific block, giving three entries in that
			 // order.
			 versionInfoList = new ArrayList<String>();
			 versionInfoList.add(sFirmwareName);
			 mxLoadedDBVersion = clProperties.getProperty("MxDb.Version", "");

			 //================== STM32MPx specifics =======
			 String mcuFamily = clProperties.getProperty("Mcu.Family", "");
			 String cpn = clProperties.getProperty("Mcu.CPN", "");
			 
			 if (mcuFamily.startsWith("STM32MP")) {
			 // substring(5) drops the first five characters of the family name, so for an
			 // eight-character family only its last three characters are passed to updater task
			 // 33.
			 String shortFamily = mcuFamily.substring(5);
		     List<Object> retList = (List<Object>)m_clUpdater.getSpecificTask(33, shortFamily);
		     
		     // Only a result list starting with Integer 1 and holding a String second yields the
		     // manifest version; any other shape leaves it empty and skips the manifest warning.
		     if (retList.size() > 0 && (retList.get(0) instanceof Integer)) {
		    	 int retCode = ((int) retList.get(0));
		    	 if (retCode == 1) {
		    		 if (retList.size() > 1 && (retList.get(1) instanceof String)) {
		    			 manifestVersion = (String)retList.get(1);
		    		 }
		    	 }
		     }
		     
		     if (!manifestVersion.equals("")) {
		    	 warningManifest = "\nWarning: If you migrate you will have to switch to the following OpenSTLinux environment to be compatible:\n                                  Manifest version " + manifestVersion + "\n";
		    	 
		    	 // Task 35 with the manifest version may return a map; each entry adds one
		    	 // firmware name and version line to the manifest warning.
		    	 retList = (List<Object>)m_clUpdater.getSpecificTask(35, manifestVersion);
		    	 if (retList.size() > 0 && (retList.get(0) instanceof Integer)) {
			    	 int retCode = ((int) retList.get(0));
			    	 if (retCode == 1) {
			    		 if (retList.size() > 1 && (retList.get(1) instanceof Map)) {
			    			 Map<String, String> fwArchiveVersions = (Map<String, String>)retList.get(1);
			    			 for (Map.Entry<String, String> entry : fwArchiveVersions.entrySet()) {
			    				 warningManifest += "                                  Firmware " + entry.getKey() + "   version " + entry.getValue() + "\n";
			    			 }
			    		 }
			    	 }
		    	 }
		     }
			 }
			 //======================================
			 
			 versionInfoList.add(mxLoadedDBVersion);
			 versionInfoList.add(sFileVersion);
			 // Boards in this list cannot be migrated: the prompt below drops the Migrate option
			 // for them and offers Continue and Cancel instead.
			 List<String> obsoleteBoardList = Arrays.asList("STM32MP157A-DK1", "STM32MP157A-EV1", "STM32MP157C-DK2", "STM32MP157C-EV1");
			 String boardName = clProperties.getProperty("board", "");

		     // A result list without an Integer first and a String second is treated as code 9,
		     // which falls to the default case and returns true with no prompt.
		     List<Object> retList = (List<Object>)m_clUpdater.getSpecificTask(7, versionInfoList);
		     int iRetUpdater;
		     
		     if (retList.size() > 1 && (retList.get(0) instanceof Integer) && (retList.get(1) instanceof String)) {
		    	 iRetUpdater = ((int)retList.get(0));
		    	 expectedDatabase = (String)retList.get(1);
		     }
		     else {
		    	 iRetUpdater = 9;
		     }
		     String bootPathType = clProperties.getProperty("ProjectManager.BootPath.Type", null);
		     // A file using the secure manager boot path type gets a warning that is added in
		     // front of the migration and unsupported-firmware messages.
		     if(bootPathType != null && IBootPathService.BootPathType.getEnumFromString(bootPathType).equals(IBootPathService.BootPathType.ST_IROT_UROT_SECURE_MANAGER))
		     {
		    	 warningMessageSM = "Boot path secure manager configuration is no longer supported in CubeMX.\n"
		    	 		+ "By choosing \"Migrate\" or \"Continue\" your boot path settings will be lost.\n\n";
		     }
		     // Codes 0 and 4 go on to the prompt when the file allows it; 3 allows only migration;
		     // 7 refuses the file; 8 forces the prompt; any other code returns true at once.
		     switch ( iRetUpdater )
			  {
			  	case 0:
			  	case 4:
			  		break;

			  	case 3 :
			  	{
			  		// Fw no longer managed : only migration is possible
			  		
			  		if ( DbFinder.isPatchedMcu(clProperties.getProperty("Mcu.Name")) )
			  		{
			  			// An MCU that DbFinder reports as patched is loaded as it is, with no
			  			// prompt, here and in case 7.
			  			return true;
			  		}
			  		
	                sWarningMessage = "The Firmware Package (" + sFirmwareName + ") required by the Project is no longer managed by STM32Cube.\n\n"
	                                + "You need to migrate the project and work with the latest version of the Firmware Package.\n"
	                                + "Warning: some parameters may be modified during migration to be compliant with latest Firmware version.\n\n"
	                		 + warningManifest + warningMessageSM;
	                // Index 0 is Migrate; any other result, including closing the dialog, cancels
	                // the load and returns false.
	                int iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(),sWarningMessage,DialogBoxTitleCte,JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE, null, clFwMigOptions, clFwMigOptions[1]);
	                
	                // Migrate
	                if (iRet == 0)
	                {
	    				// Migrating resets the updater version info with three empty strings and
	    				// switches the settings to import mode before returning true.
	    				versionInfoList.clear();
	    				versionInfoList.add("");
	    				versionInfoList.add("");
	    				versionInfoList.add("");
	    				m_clUpdater.getSpecificTask(7, versionInfoList);
	    				m_clProjectSettings.setLoadImportProject(true, m_clUpdater);
	    				return bContinue;
	                }
	                else
	                {
	                	// Cancel
	                	bContinue = false;
	                	return bContinue;
	                }
			  	}

			  	case 7 :
			  	{
			  		// Fw not supported by this CubeMX version
			  		
			  		if ( DbFinder.isPatchedMcu(clProperties.getProperty("Mcu.Name")) )
			  		{
			  			return true;
			  		}
			  		
			  		sWarningMessage = "The Firmware Package (" + sFirmwareName + ") required by the Project is not supported by this STM32CubeMX version.\n"
			  		                + "To use this Project, update your STM32CubeMX installation to the latest version.\n\n"
			  		                + warningMessageSM;
			  		JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), sWarningMessage, DialogBoxTitleCte, JOptionPane.ERROR_MESSAGE);
			  		bContinue = false;
			  		return bContinue;
			  	}

			  	case 8 :
			  		// Forces the prompt even when the file's AskForMigrate property is false.
			  		bAskForImport = true;
			  		break;

			  default :
				  // Unknown codes, including the fallback 9, return true without prompting.
				  return bContinue;
		    }   // End of Switch

			// With code 0 or 4 and AskForMigrate false in the file, this whole block is skipped
			// and true is returned.
			if (bAskForImport)
			{	
				String newFirmware = "";
				String oldFirmwareName = "";
				// The MCU family and CPN read from the file are set before the package list is
				// requested; its first entry is the firmware offered for migration, and an empty
				// list leaves that name empty.
				CodeGenerator.resetCubeFWPrefix();
				MxSystem.getMxMcu().setMcuFamily(mcuFamily);
				MxSystem.getMxMcu().setCPN(cpn);
				List<String> sFirmwarePackageList = m_clProjectSettings.getMcuFirmwarePackageList(m_clUpdater);
				if (!sFirmwarePackageList.isEmpty())
	            {
	            	newFirmware = sFirmwarePackageList.get(0);
	            }
				oldFirmwareName = sFirmwareName;
				sWarningMessage = warningMessageSM;
				sWarningMessage += String.format("This project was setup with STM32CubeMX V%s using %s.", sFileVersion, oldFirmwareName) + "\n";
				// Firmware lines are added only when the offered package differs from the file's
				// package; for obsolete boards a no-longer-supported line replaces the
				// can-work-with line.
				if(!newFirmware.equals(oldFirmwareName))
				{
			        if(obsoleteBoardList.contains(boardName))
			        {
			        	sWarningMessage += String.format("This Board is no more supported and can not work with this version of STM32CubeMX.") + "\n";
			        }
			        else
			        {
			        	sWarningMessage += String.format("STM32CubeMX V%s can work with %s.", About.getVersion(), newFirmware) + "\n";
			        }
				}
				sWarningMessage += "\n";
	            // The Cancel option text is added only outside IDE mode. The Migrate option is not
	            // offered for boards in obsoleteBoardList.
	            if (!MainPanel.isIdeMode() && !obsoleteBoardList.contains(boardName))
	            {
	            sWarningMessage += "There are three options to proceed: \n";
	            }
	            else
	            {
	            	sWarningMessage += "There are two options to proceed: \n";
	            }
	            
	            if (!obsoleteBoardList.contains(boardName))
				{
	            	sWarningMessage += String.format("- Migrate: Migrate your project using the current STM32CubeMX version (%s)", About.getVersion());
	            	if(!newFirmware.equals(oldFirmwareName))
	            		sWarningMessage += String.format(" and %s", newFirmware);
	            	
	            	sWarningMessage += ". \n";
				}
	            if (mcuFamily.startsWith("STM32MP") && !obsoleteBoardList.contains(boardName))
				{
					sWarningMessage += String.format("    (USER CODE Sections content should be migrated manually to be rendered compatible with new OpenSTLinux Manifest version)");
	            	sWarningMessage += ". \n";
				}
	            sWarningMessage += String.format("- Continue: Continue to stay compatible with the old STM32CubeMX version %s", sFileVersion);
	            if(!newFirmware.equals(oldFirmwareName))
	            {
	            	sWarningMessage += String.format(" and %s", oldFirmwareName);
	            }
	            sWarningMessage += ". \n";
	            
	            if (!MainPanel.isIdeMode())
	            {
	            	sWarningMessage += "- Cancel: Abort opening the project.";
	            }
	            sWarningMessage += "\n\n";
				
				int iRet;
				
				// This particular expected database and software version pair migrates without
				// asking.
				if("DB.5.0.0".equals(expectedDatabase) && iSoftVersion==50001)
				{
					iRet = 1;
					bMigrate = true;
				}
				else if (MainPanel.isIdeMode())
				{
					// In IDE mode a project being created migrates silently; otherwise a
					// two-option dialog returns 0 for Continue and 1 for Migrate, and closing it
					// stops the load.
					if (MainPanel.isCreatingNewProject())
					{
						iRet = 1;
						bMigrate = true;
					}else
					{
						iRet = MXGuiUtils.showOptionDialog(16, MicroXplorer.getMainFrame(),sWarningMessage,
								"New STM32Cube firmware version available", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
								null, clFwVerOptionsIntegrated, clFwVerOptionsIntegrated[0]);
						
						if (iRet == 1)
						{
							bMigrate = true;
						}
						else if(iRet != 0)
						{
							bContinue = false;
						}
					}	
				}
				else
				{
					// Check If DB/FW is obsolete : No access to repo
					int iRetFwUpdater =  ((int) m_clUpdater.getSpecificTask(4, sFirmwareName));

					// The Continue button with the warning icon is used only when the auth plugin
					// answers false to task 1 and both updater codes are 0; clicking it starts a
					// login, tags it with contButton and keeps the dialog window so propertyChange
					// can close it.
					JButton contButton = new JButton("Continue", warningIcon);
					if(authPlugin != null && !(boolean) authPlugin.getSpecificTask(1,false) && iRetFwUpdater == 0 && iRetUpdater == 0)
					{
				        contButton.addActionListener(arg0 -> {
				        	PluginView authPlugin1 = PluginManage.getPlugin("UserAuth");
					        if (authPlugin1 != null)
					        {
					        	// Only a 0 result from auth task 15 goes on to pass this manager
					        	// and the tag to the plugin; any other result leaves the dialog
					        	// open.
					        	int retValue = (int)authPlugin.getSpecificTask(15,MicroXplorer.getMainFrame());
					        	if(retValue ==0 ) {
						        	authPlugin.getSpecificTask(5, this);
						        	authPlugin.getSpecificTask(7,MainProjectManager.class.getName()+ "contButton");
							        windowLoadIoc = SwingUtilities.getWindowAncestor(contButton); 
					        	}
					        }else {
					            JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(),
					            		AUTH_PLUGIN_ERROR,
					        			"User Authentication Manager" , JOptionPane.ERROR_MESSAGE);
					        }
				        });
						// For obsolete boards only Continue and Cancel are offered, so a result of
						// 1 there means Cancel; this variant preselects Cancel, while the plain
						// variant below preselects Continue.
						if(obsoleteBoardList.contains(boardName))
						{
							iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(),sWarningMessage,
					                DialogBoxTitleCte,
					                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
					                null, clObsoleteBoardOptions, clObsoleteBoardOptions[1]);										
						}
						else
						{
						iRet = GuiUtils.showOptionDialogWithCustomOptions(MicroXplorer.getMainFrame(),sWarningMessage,
								      "New STM32Cube firmware version available",
								                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
								                null, new Object[] {contButton, clFwVerOptions[1], clFwVerOptions[2]}, contButton);
						}
					} else {
						if(obsoleteBoardList.contains(boardName))
						{
							iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(),sWarningMessage,
					                DialogBoxTitleCte,
					                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
					                null, clObsoleteBoardOptions, clObsoleteBoardOptions[0]);										
						}
						else
						{
							iRet = GuiUtils.showOptionDialogWithCustomOptions(MicroXplorer.getMainFrame(),sWarningMessage,
								      "New STM32Cube firmware version available",
								                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
								                null, clFwVerOptions, clFwVerOptions[0]);
						}
					}
					// After a login, propertyChange hides the dialog and it returns CLOSED_OPTION;
					// with authReturn set this is read as OK_OPTION, which is 0 and so means
					// Continue, and the flag is lowered for the next dialog.
					if(iRet == JOptionPane.CLOSED_OPTION && authReturn) {
				        log.info("auth return");
				        iRet = JOptionPane.OK_OPTION;
				        authReturn = false;
					}
					// A result of 1 means Migrate only for boards outside the obsolete list; for
					// obsolete boards it is Cancel and, like any result other than 0, stops the
					// load.
					if (iRet == 1 && !obsoleteBoardList.contains(boardName))
					{
						bMigrate = true;
					}
					else if(iRet != 0)
					{
						bContinue = false;
					}
				}
				
				// Import means : read this .ioc as 'old'
				if (bContinue)
				{								
					// Migration also records the file's firmware name as the version needed for
					// boot path handling.
					if (bMigrate) // Migrate
					{
						versionInfoList.clear();
						versionInfoList.add("");
						versionInfoList.add("");
						versionInfoList.add("");
						m_clUpdater.getSpecificTask(7, versionInfoList);
						m_clProjectSettings.setLoadImportProject(true, m_clUpdater);
						m_clProjectSettings.setIsMigrateLoad(true);
						m_clProjectSettings.setCubeFwVersionNeededForBootPath(sFirmwareName);
					}
					else
					{ 
						// Continue keeps the file's firmware: with code 8 the database is fetched
						// through task 10 and the version info is sent again to task 7; with code
						// 0 task 5 also runs for the firmware; code 4 needs nothing more. Only
						// results 1 or 4 from the repeated task 7 count as success.
						m_clProjectSettings.setIsMigrateLoad(false);
						if(iRetUpdater == 8)
						{
							bContinue =  (boolean) m_clUpdater.getSpecificTask(10, expectedDatabase);
							if(bContinue)
							{
								// Download FORCE
							    versionInfoList.clear();
							    versionInfoList.add(sFirmwareName);
								versionInfoList.add(expectedDatabase);
								versionInfoList.add(sFileVersion);
							     retList = (List<Object>)m_clUpdater.getSpecificTask(7, versionInfoList);
							     
							     if (retList.size() > 1 && (retList.get(0) instanceof Integer)) {
							    	 iRet = ((int)retList.get(0));
							     }
							     else {
							    	 iRet = 9;
							     }
							}
							// A failed task 10 or an unexpected task 7 result logs an error and
							// stops the load.
							if(!bContinue || (iRet != 1 && iRet != 4))
							{
								log.error("Error after a good Download of DB/Firmware Package");
								bContinue = false;
							}

						}
						else if(iRetUpdater == 0)
						{
							m_clProjectSettings.setIsMigrateLoad(false);
							bContinue =  (boolean) m_clUpdater.getSpecificTask(10, expectedDatabase);
							if(bContinue)
							{
								bContinue =  (boolean) m_clUpdater.getSpecificTask(5, sFirmwareName);
								if(bContinue)
								{
									// Download FORCE
								    versionInfoList.clear();
								    versionInfoList.add(sFirmwareName);
									versionInfoList.add(expectedDatabase);
									versionInfoList.add(sFileVersion);
								     retList = (List<Object>)m_clUpdater.getSpecificTask(7, versionInfoList);
								     
								     if (retList.size() > 1 && (retList.get(0) instanceof Integer)) {
								    	 iRet = ((int)retList.get(0));
								     }
								     else {
								    	 iRet = 9;
								     }
								}
							}
							// When task 10 or task 5 fails, bContinue is already false here and
							// the result check is skipped, so nothing is logged on that path.
							if(bContinue)
							{								
								if(iRet != 1 && iRet != 4)
								{
									log.error("Error after a good Download of DB/Firmware Package");
									bContinue = false;
								}
							}
						}
						// A successful Continue sets the settings to ask for migration later and
						// clears the save-needed flag.
						if(bContinue)
						{
							// Ask For Save !
							m_clProjectSettings.setAskForMigrate(true);
							m_bSaveisNeeded = false;
						}
					}
				}
				else if (!MainPanel.isIdeMode())
				{
					// project has been canceled
					IMainframe mainFrame = (IMainframe) MicroXplorer.getMainFrame();
					// Outside IDE mode a refused prompt sends the main panel back to the dashboard
					// before false is returned.
					mainFrame.getMainPanel().goBackDashboard();
				}
			}
	}
	return bContinue;
	}

 /**
  * Handles the login completion event: raises authReturn, hides the dialog window tied to the tag
  * carried as the new value and clears that field, then passes this manager to auth task 9. Events
  * with any other property name are ignored, and a tag matching no button still raises the flag
  * and calls task 9.
  */
 @Override
	public void propertyChange(PropertyChangeEvent clEvent) {
	  if (clEvent.getPropertyName().equals("EventAuthRetigerAction"))
	  {
		  log.info("auth done");
		  authReturn = true;
		// trigger action only if event come from pop up action performed
		  if(clEvent.getNewValue() instanceof String && ((String)clEvent.getNewValue()).equals(MainProjectManager.class.getName()+"yesButton")) {
			if(window!=null)
				window.setVisible(false);
			window = null;
		} else if(clEvent.getNewValue() instanceof String && ((String)clEvent.getNewValue()).equals(MainProjectManager.class.getName()+"okButton")) {
			if(windowProxy!=null)
				windowProxy.setVisible(false);
			windowProxy = null;
		}else if(clEvent.getNewValue() instanceof String && ((String)clEvent.getNewValue()).equals(MainProjectManager.class.getName()+"contButton")) {
			if(windowLoadIoc!=null)
                windowLoadIoc.setVisible(false);
			windowLoadIoc = null;
		}
		PluginView authPlugin = PluginManage.getPlugin("UserAuth");
		if (authPlugin != null)
		{
		  authPlugin.getSpecificTask(9,this);
		}
	  }
	}
 
	/**
	 * Busy only while the project builder is generating code; getBusyText gives the matching
	 * message or an empty string otherwise.
	 */
	public boolean isBusy()
	{
		return m_clProjectBuilder.isGeneratingCode();
	}
	
	/**
	 * The text is empty exactly when isBusy would return false.
	 */
	public String getBusyText()
	{
		String text = "";
		if (m_clProjectBuilder.isGeneratingCode())
		{
			text ="Code is being generated:\nYou need to finish (or cancel) it before to exit from MicroXplorer.\n";
		}
		
		return text;
	}
	
	/**
	 * Both accessors work on the static map shared by every instance, so a value set through one
	 * instance is seen by all.
	 */
	public Map<String, String> getOldlibPath() {
		return oldlibPath;
	}

	public void setOldlibPath(String ideName, String oldlibPath) {
		MainProjectManager.oldlibPath.put(ideName,oldlibPath);
	}
	
	/**
	 * Generates code for the current configuration. With HAL support it checks completeness and
	 * the firmware package state through updater task 4, may ask for a connection, login or
	 * download, and then builds a full project or source code only; without it, createOldProject
	 * runs with no checks. Any exception tells the callback from getCubeIdeCallback that
	 * generation failed and is rethrown.
	 */
	public void startGenerateCode() throws IOException, XPathExpressionException, SAXException, ParserConfigurationException, URISyntaxException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException, ClassNotFoundException, Exception {
		try {
		String sFwName;
		boolean bContinue = false;
        boolean bGenProject = true;
        boolean bDisplayWarning = false;
        PluginView authPlugin = PluginManage.getPlugin("UserAuth");
        Object[] clFwLibOptions = {"Download","Continue","Cancel"};
        Object[] clProxyOptions = {"Set Connection","Continue","Cancel"};
        
        // consider vector table address
        if(MxSystem.getMxMcu().getBootPathAvailable())
        {
        	// With boot path active, the non-secure ROM start is set first, and the vector table
        	// address comes from the first context that is secure or whose long name contains the
        	// Application context name; with neither, the address is left as it was.
        	if(CodeGenerator.isIsBootPathActivated() )
        	{
        		BootPathManager m_clBootPathManager = BootPathManager.getInstance();
        		CodeGenerator.setRegion_ROM_NS_start(m_clBootPathManager.getNonSecureInterruptVectorTableAddress());
        		List<Context> contexts = m_clProjectSettings.getCubeContexts();
        		
        		for(Context context : contexts)
        		{
        			if(context.isSecure())
        			{
        				CodeGenerator.setVectorTableAddress(m_clBootPathManager.getSecureInterruptVectorTableAddress());
        				break;
        			}
        			
        			if(context.getLongName().contains(IBootPathMiscellaneous.CubeContext.getStringFromEnum(IBootPathMiscellaneous.CubeContext.Application)))
        			{
        				CodeGenerator.setVectorTableAddress(m_clBootPathManager.getInterruptVectorTableAddress());
        				break;
        			}
        		}
        	}
        }
		
		/**
		 * Event "generateCode" send to Analytics plugin.
		 */
		PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
		// The analytics event is sent only when that plugin is present.
		if (analytics != null)
		{
			analytics.getSpecificTask(0, "generateCode");
		}

	    if (m_bFamilyState)
        {
		    //===============================
	        // Init DataBase
	        //===============================
	        if(m_clUpdater == null)
	        {
	            getUpdaterPlugin();
	        }
	        if (m_clThirdParty == null)
				getThirdPartyPlugin();
	
	        // An incomplete project opens the settings panel first, and completeness is checked
	        // again afterwards, so generation goes on only if the settings were completed there.
	        if(!m_clProjectSettings.isProjectComplete())
	        {
	        	showProjectSettingPanel();
        	}

	        bContinue = m_clProjectSettings.isProjectComplete();
	        
	        // Properties are complete OK
	        if(bContinue == true)
	        {
	            //===============================
	            // Check With Last Download
	            //===============================
	            sFwName = m_clProjectSettings.getFirmwarePackage();
	            
	     		// Status 0 leads to the missing-firmware handling, 2 and 5 show a message and
	     		// stop, and any other value goes on with a full project.
	     		int iStatus =  ((int) m_clUpdater.getSpecificTask(4, sFwName));
	 			
	            switch ( iStatus )
				  {
	               case 0 :
	                   {
	                       if(m_clProjectSettings.isDefaultFWLocation()) 
	                       {
		                       // When updater task 8 returns false, the connection dialog offers
		                       // Set Connection (0), Continue (1) and Cancel (2); Continue
		                       // generates source code only.
		                       if(((boolean) m_clUpdater.getSpecificTask(8, null)) == false)
		                       {
		                    	   // Firmware not available in Repo, no connection to ST Server
		                           String sWarningMessage = "The Firmware Package (" +  sFwName + ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\n\n"
                                                 + "You can download the missing Firmware Package, but connection to ST Server is not set.\n"
                                                 + "Or you can continue and generate only source code, without Project settings.\n\n"
		                                         + "Set this connection (and download) now or Continue ?\n\n";
		                           
		                           int iRet = MXGuiUtils.showOptionDialog(1018, MicroXplorer.getMainFrame(), sWarningMessage,
		                                   DialogBoxTitleCte,JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, clProxyOptions, clProxyOptions[0]);
		                           
		                           if(iRet == 1) // Continue
		                           {
		                               bGenProject = false;
		                           }
		                           else if(iRet == 0) // Set Connection
		                           {  
		                        	   if (!MainPanel.isIdeMode())
		                        	   {
		                                 // Outside IDE mode Set Connection runs task 6 and
		                                 // rechecks task 8; in IDE mode bContinue stays true and
		                                 // the download below is attempted.
		                                 m_clUpdater.getSpecificTask(6, null);
		                                 bContinue = (boolean) m_clUpdater.getSpecificTask(8, null);
		                                 
		                                 // proxy credential are ok, but user is not logged in
		                                 if (bContinue && authPlugin != null && !(boolean) authPlugin.getSpecificTask(1,false))
		                                 {
		                         			// If task 8 now passes but the auth plugin answers
		                         			// false to task 1, a login dialog is shown; its OK
		                         			// button starts a login tagged okButton and keeps the
		                         			// window for propertyChange. Generation goes on only
		                         			// if the dialog was closed after a login.
		                         			JButton okButton = new JButton("OK");
		                         			okButton.addActionListener(new ActionListener() {
														@Override
														public void actionPerformed(ActionEvent arg0) {
															PluginView authPlugin = PluginManage.getPlugin("UserAuth");
													        if (authPlugin != null)
													        {
													        	int retValue = (int)authPlugin.getSpecificTask(15,MicroXplorer.getMainFrame());
											                	if(retValue ==0 ) {
																	authPlugin.getSpecificTask(5, MainProjectManager.this);
																	authPlugin.getSpecificTask(7,MainProjectManager.class.getName()+ "okButton");
																	windowProxy = SwingUtilities.getWindowAncestor(okButton);
											                	}
															} else {
													            JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(),
													            		AUTH_PLUGIN_ERROR,
													        			"User Authentication Manager" , JOptionPane.ERROR_MESSAGE);
													        }
												        }
													});
		                                           
			                                 iRet = GuiUtils.showOptionDialogWithCustomOptions(MicroXplorer.getMainFrame(), "Downloading software components from st.com requires myST login information.\n\n"+
			                     								 "Please enter it in next window or manage it in the menu" + "\n" + "Help -> Connection & Update (myST tab)." + "\n",
			                      							"User Authentication Manager", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
			                      							null, new Object[]{okButton, clFwLibOptions[2]}, okButton);
			                                 if (iRet == JOptionPane.CLOSED_OPTION && authReturn) {
			                     		        log.info("auth return");
			                     		        bContinue = true;
			                     		        authReturn = false;
			                     			}else
			                     			{
			                     				bContinue=false;
			                     			}
		                                 }
		                                 
		                               }
		                           }
		                           else
		                           {
		                               bContinue = false; // Cancel
		                           }
		                       }
		                       else
		                       {
		                           int iRet;

		                           if (MainPanel.isIdeMode())
		                           {
		                               // IDE mode skips the prompt and behaves as if Download had
		                               // been chosen.
		                               iRet = 0; // Continue
		                           }
		                           else
		                           {
		                               String sWarningMessage = "The Firmware Package (" +  sFwName + ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\n\n"
		                                       + "You can download the missing Firmware Package,\n" + "or you can continue and generate only source code, without Project settings.\n\n"
		                                       + "Download now or Continue ?\n\n";

		                               // The login variant with the warning icon is not used
		                               // during command-line generation, which gets the plain
		                               // three-option dialog.
		                               if (!CmdLineGenCode && authPlugin != null && !(boolean) authPlugin.getSpecificTask(1,false))
		                               {
		                                   JButton yesButton = new JButton("Download", warningIcon);
		                                   yesButton.addActionListener(new ActionListener() {
		                                       @Override
		                                       public void actionPerformed(ActionEvent arg0) {
		                                           PluginView authPlugin = PluginManage.getPlugin("UserAuth");
		                                           if (authPlugin != null)
		                                           {
		                                               int retValue = (int)authPlugin.getSpecificTask(15,MicroXplorer.getMainFrame());
		                                               if(retValue ==0 ) {
		                                                   authPlugin.getSpecificTask(5, MainProjectManager.this);
		                                                   authPlugin.getSpecificTask(7,MainProjectManager.class.getName()+ "yesButton");
		                                                   window = SwingUtilities.getWindowAncestor(yesButton);
		                                               }
		                                           } else {
		                                               JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(),
		                                                       AUTH_PLUGIN_ERROR,
		                                                       "User Authentication Manager" , JOptionPane.ERROR_MESSAGE);
		                                           }
		                                       }
		                                   });

		                                   iRet = GuiUtils.showOptionDialogWithCustomOptions(MicroXplorer.getMainFrame(), sWarningMessage, DialogBoxTitleCte,
		                                           JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
		                                           null, new Object[]{yesButton, clFwLibOptions[1], clFwLibOptions[2]}, yesButton);
		                               }
		                               else
		                               {
		                                   iRet = GuiUtils.showOptionDialogWithCustomOptions(MicroXplorer.getMainFrame(), sWarningMessage, DialogBoxTitleCte,
		                                           JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
		                                           null, clFwLibOptions, clFwLibOptions[0]);
		                               }
		                           }

		                           // 1 is Continue (source code only) and 2 is Cancel; a closed
		                           // dialog cancels unless a login has just finished, in which
		                           // case it proceeds like Download.
		                           if (iRet == 1)
		                           {
		                               bGenProject = false;
		                           }
		                           else if (iRet == 2 || (iRet == JOptionPane.CLOSED_OPTION && !authReturn))
		                           {
		                               bContinue = false; // Don't Generate/Regenerate Project/Source Code
		                           }
		                       }
	                       }
	                       else
	                       {
	                    	   // we need to determine if firmware is available on disk and refrain projet creation if not available
	                    	   bGenProject = isAvailableFW(m_clProjectSettings.getM_sCustomerFirmwarePackage());
	                       }
	                       // No access To Repo , so if ToolBoxChap is not here, propose to download   
	                       if (bContinue && bGenProject && m_clProjectSettings.isDefaultFWLocation())
	                       {	
	                           // The download runs only for the default firmware location and only
	                           // when neither source-only nor cancel was chosen; its result
	                           // decides whether generation continues.
	                           bContinue = (boolean) m_clUpdater.getSpecificTask(5, sFwName);
	                       }
	                       break;
	                   }
	
	               // Statuses 2 and 5 only inform the user and stop; generation has to be started
	               // again afterwards.
	               case 2 :
	                   {
	                       String sWarningMessage = "The Firmware Package (" + sFwName + ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\n\n"
	                               + "The 'Check for Update' or 'Install New Libraries' window is already open and prevents this Firmware Package download."
	                               + "Please close it and reselect 'Generate Code'.\n\n";
	                                 JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), sWarningMessage, DialogBoxTitleCte, JOptionPane.INFORMATION_MESSAGE);
	                     
	                       bContinue = false; // Don't Generate/Regenerate Project/Source Code
	                       break;
	                   }
	                   
	               case 5 :
	                   {
	                       String sWarningMessage = "The Firmware Package (" + sFwName + ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\n\n"
	                               +"But 'STM32Cube Updater' software is already downloading to Repository folder.\n"
	                               + "Please wait for the download to complete and reselect 'Generate Code'.\n\n";
	                                 JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), sWarningMessage, DialogBoxTitleCte, JOptionPane.INFORMATION_MESSAGE);
	                     
	                       bContinue = false; // Don't Generate/Regenerate Project/Source Code
	                       break;
	                   }
	
	               default :
	                   break;
	              }   // End of Switch
	        }
	        
	        /*===============================*/
	        /* Update GUI (IP panel)         */
	        /*===============================*/
	        MxSystem.MxFirePropertyChange("EventGuiUpdateIPsStatus", "old", "new");
            // A configuration without Cube contexts is generated even when the checks above
            // decided to stop.
            if (!MxSystem.getMxMcu().isContainingCubeContext()) {
            	bContinue = true;
            }
			if (bContinue) {
				// File manager task 4 runs before the builder; a false bGenProject makes
				// createProject produce source code only, as the Continue messages above describe.
				PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
				clFileManager.getSpecificTask(4, null);

				m_clProjectBuilder.createProject(m_clUpdater, bGenProject);
				MxSystem.MxFirePropertyChange("End_Generate_Project", "old", "new");
				// After the end event, the code generation display is refreshed through the
				// settings panel, so the panel must exist at this point.
				getProjectSettingsPanel().getCodeGenChoiceDisplay().updateSettings(true);
			} else //don't generate
			{
				if (m_clProjectSettings != null) {
					// When nothing is generated, the callback from getCubeIdeCallback, if one is
					// registered, is told generation ended with false.
					ICodeGenerationStatus callBackCubeIdeCheckCG = ProjectSettings.getCubeIdeCallback();
					if (callBackCubeIdeCheckCG != null) {
						callBackCubeIdeCheckCG.doCallBackCheckEndCG(false);
					}
				}
			}
        }
        else
        {
		    /*===============================*/
		    /* Update GUI (IP panel)         */
		    /*===============================*/
			MxSystem.MxFirePropertyChange("EventGuiUpdateIPsStatus", "old", "new");
	        // Without HAL support no completeness, firmware or login checks run before the
	        // old-style project is built.
	        m_clProjectBuilder.createOldProject();
	        MxSystem.MxFirePropertyChange("End_Generate_Project", "old", "new");
        }
	    
	    
		}catch (Exception e) {
			if (m_clProjectSettings != null) {
				ICodeGenerationStatus callBackCubeIdeCheckCG = ProjectSettings.getCubeIdeCallback();
				if (callBackCubeIdeCheckCG != null) {
					callBackCubeIdeCheckCG.doCallBackCheckEndCG(false);
				}
			}
			throw e;
		}
	}
	
	/**
	 * The updater is fetched only for HAL-supported families, and the family flag is passed on to
	 * the report builder together with this manager.
	 */
	public void startGenerateReport()
	{
	    if (m_bFamilyState)
	    {
		    // Init Updater Instance before.
		    if(m_clUpdater == null)
		    {
		        getUpdaterPlugin();
		    }
			
	    }

	    m_clReportBuilder.startGenerateReport(this, m_bFamilyState);
	}
	
	/**
	 * Returns the chapter number unchanged when the family lacks HAL support or the project has no
	 * name; otherwise returns the report builder's updated number.
	 */
	public int generatePdfReport(Document clDocument, int iChapterNb)
	{
	    if (m_bFamilyState)
	    {
			if (!m_clProjectSettings.getProjectName().isEmpty())
			{
				iChapterNb = m_clReportBuilder.generatePdfReport(clDocument, iChapterNb);
		    }
	    }
	    
	    return iChapterNb;
	}

	/**
	 * A project without a name writes nothing and counts as success.
	 */
	public boolean generateTextReport(PrintWriter clOut)
	{
		boolean bRet = true;

		if (!m_clProjectSettings.getProjectName().isEmpty())
		{
			bRet = m_clReportBuilder.generateTextReport(clOut);
		}

		return bRet;
	}

	/**
	 * Leaves m_clUpdater unchanged when the main frame or its main panel is missing; otherwise
	 * replaces it with the panel's Updater plugin, which may itself be null.
	 */
	public void getUpdaterPlugin()
	{
	    if (MicroXplorer.getIMainFrame() != null)
        {
            if (MicroXplorer.getIMainFrame().getMainPanel() != null)
            {
                m_clUpdater = MicroXplorer.getIMainFrame().getMainPanel().getPlugin("Updater");
            }
        }
	}
	
	/**
	 *  Retrieve the ThirdParty plugin
	 */
	private void getThirdPartyPlugin()
	{
	    // Same lookup as getUpdaterPlugin, for the ThirdParty plugin.
	    if (MicroXplorer.getIMainFrame() != null)
        {
            if (MicroXplorer.getIMainFrame().getMainPanel() != null)
            {
                m_clThirdParty = MicroXplorer.getIMainFrame().getMainPanel().getPlugin("ThirdParty");
            }
        }
	}
	
    /**
     * Delegates to the project builder with the IP name.
     */
    public Boolean setGenerationProgress(String IpName) {
    	return m_clProjectBuilder.setGenerationProgress(IpName);
    }
	
	/**
	 * Does nothing when the builder has no toolchain generator.
	 */
	public void installPatch(String path) {
		ToolchainGenerator tool = m_clProjectBuilder.getToolchainGenerator();
		
		if (tool != null) {
			tool.installPatch(path);
		}
	}
	
	/**
	 * Firmware at a path counts as available only when both its HAL driver folder and
	 * Drivers/CMSIS exist as directories. For libraries ending in WB0 or WL3 the driver folder is
	 * the prefix plus x_HAL_Driver, otherwise the prefix plus xx_HAL_Driver, with the prefix from
	 * CodeGenerator.getCubeFWPrefix(); a path P gives P/Drivers/<prefix>xx_HAL_Driver in the usual
	 * case.
	 */
	public boolean isAvailableFW(String path) {
		String sName = path;
		
		File drivers;
		if (MxSystem.getMxMcu().getFwLibrary().endsWith("WB0") || MxSystem.getMxMcu().getFwLibrary().endsWith("WL3")) {
			drivers = new File(sName + fileSeparator + "Drivers" + fileSeparator + 
					CodeGenerator.getCubeFWPrefix() + "x_HAL_Driver");
		} else {
			drivers = new File(sName + fileSeparator + "Drivers" + fileSeparator + 
					CodeGenerator.getCubeFWPrefix() + "xx_HAL_Driver");
	    }
		File cmsisDir = new File(sName + fileSeparator + "Drivers" + fileSeparator + "CMSIS");

		return drivers.exists() && drivers.isDirectory() && cmsisDir.exists() && cmsisDir.isDirectory();

	}
	
	 /**
	  * Adds external tool include folders, groups and source files to the project builder by key;
	  * other keys are ignored. Returns true in every case, including a null or empty map.
	  */
	 public boolean setMXProjectSettings(Map<String, List> externalToolSettings)
	 {
		 boolean result = true;
		 
		 if ((externalToolSettings == null) || (externalToolSettings.isEmpty()))
		 {
			 return result;
		 }
		 
		 for (String key : externalToolSettings.keySet())
		 {
			 switch (key) 
			 {
			 	case "Includes" :
			 		m_clProjectBuilder.addM_sExternalToolHeaderFolderNameList(externalToolSettings.get(key));
			 		result = true;
			 		break;
			 		
			 	case "Groups"   :
			 		m_clProjectBuilder.addM_sExternalToolGroupList(externalToolSettings.get(key));
			 		result = true;
			 		break;

			 	case "Sources"  :
			 		m_clProjectBuilder.addM_sExternalToolSourceFileNameList(externalToolSettings.get(key));
			 		result = true;
			 		break;

			 	default         :
			 		break;
			 }
		 }
		 
		 return result;
	 }
	 
	 /**
	  * Runs the same completeness and firmware checks as startGenerateCode, without the login
	  * variants, analytics or boot path setup, and builds nothing; it returns whether the caller
	  * may go on and, if so, first calls file manager task 4. Without HAL support it only fires
	  * the GUI update and returns false.
	  */
	 public boolean startSettingForExternalTool() throws IOException, XPathExpressionException, SAXException, ParserConfigurationException, URISyntaxException, Exception
	 {
	        String sFwName;
	        boolean bContinue = false;
	        boolean bGenProject = true;
	        Object[] clFwLibOptions = {"Download","Continue","Cancel"};
	        Object[] clProxyOptions = {"Set Connection","Continue","Cancel"};
		    if (m_bFamilyState)
	        {
	            //===============================
	            // Init DataBase
	            //===============================
	            if(m_clUpdater == null)
	            {
	                getUpdaterPlugin();
	            }

	            if(!m_clProjectSettings.isProjectComplete())
	            {
	            	showProjectSettingPanel();
	            }

	            bContinue = m_clProjectSettings.isProjectComplete();
	            
	            // Properties are complete OK
	            if(bContinue == true)
	            {
	                //===============================
	                // Check With Last Download
	                //===============================
	                sFwName = m_clProjectSettings.getFirmwarePackage();
	                
	         		int iStatus =  ((int) m_clUpdater.getSpecificTask(4, sFwName));
	     			
	                switch ( iStatus )
	    			  {
	                   case 0 :
	                       {
	                           if(m_clProjectSettings.isDefaultFWLocation())
	                           {
	                            
		                           if(((boolean) m_clUpdater.getSpecificTask(8, null)) == false)
		                           {
		                        	   // Firmware not available in Repo, no connection to ST Server
		                               String sWarningMessage = "The Firmware Package (" +  sFwName + ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\n\n"
	                                                     + "You can download the missing Firmware Package, but connection to ST Server is not set.\n"
	                                                     + "Or you can continue and generate only source code, without Project settings.\n\n"
			                                             + "Set this connection (and download) now or Continue ?\n\n";
			                               
			                               int iRet = MXGuiUtils.showOptionDialog(1018, MicroXplorer.getMainFrame(), sWarningMessage,
			                                       DialogBoxTitleCte,JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, clProxyOptions, clProxyOptions[0]);
			                               
			                               if(iRet == 1) // Continue
			                               {
			                                   bGenProject = false;
			                               }
			                               else if(iRet == 0) // Set Connection
			                               {  
			                            	   // As in startGenerateCode, IDE mode leaves bContinue
			                            	   // true after Set Connection, so the download below
			                            	   // is attempted.
			                            	   if (!MainPanel.isIdeMode())
			                            	   {
			                                     m_clUpdater.getSpecificTask(6, null);
			                                     bContinue = (boolean) m_clUpdater.getSpecificTask(8, null);
			                               	   }
			                               }
			                               else
			                               {
			                                   bContinue = false; // Cancel
			                               }
		                           }
		                           else
		                           {
				                               int iRet;
	
			                          	       if (MainPanel.isIdeMode())
				                               {
			                          	    	   iRet = 0; // Continue
				                               }
				                               else
				                               {
			                          	    	   String sWarningMessage = "The Firmware Package (" +  sFwName + ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\n\n"
				                                   + "You can download the missing Firmware Package,\n" + "or you can continue and generate only source code, without Project settings.\n\n"
				                                   + "Download now or Continue ?\n\n";
	
				                                   iRet = JOptionPane.showOptionDialog(MicroXplorer.getMainFrame(),sWarningMessage,DialogBoxTitleCte,
				                           			    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
				                                        null, clFwLibOptions, clFwLibOptions[0]);
				                               }
		 	       
				                               // A closed dialog returns -1, which matches neither
				                               // 1 nor 2, so it is handled like Download.
				                               if (iRet == 1)
				                               {
				                                   bGenProject = false;
				                               }
				                               else if(iRet == 2)
				                               {
					       	                       bContinue = false; // Don't Generate/Regenerate Project/Source Code
				                               }
		                           }
	                           }
	                           else
	                           {
		                    	   // we need to determine if firmware is available on disk and refrain projet creation if not available
		                    	   bGenProject = isAvailableFW(m_clProjectSettings.getM_sCustomerFirmwarePackage());
	                           }
	                           // No access To Repo , so if ToolBoxChap is not here, propose to download   
	                           if (bContinue && bGenProject && m_clProjectSettings.isDefaultFWLocation())
	                           {	
	                               bContinue = (boolean) m_clUpdater.getSpecificTask(5, sFwName);
	                           }
	                           break;
	                       }
	
	                   case 2 :
	                       {
	                           String sWarningMessage = "The Firmware Package (" + sFwName + ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\n\n"
		                               + "The 'Check for Update' or 'Install New Libraries' window is already open and prevents this Firmware Package download."
		                               + "Please close it and reselect 'Generate Code'.\n\n";
		                                 JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), sWarningMessage, DialogBoxTitleCte, JOptionPane.INFORMATION_MESSAGE);
		                     
		                       bContinue = false; // Don't Generate/Regenerate Project/Source Code
	                           break;
	                       }
	                       
	                   case 5 :
	                       {
	                           String sWarningMessage = "The Firmware Package (" + sFwName + ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\n\n"
		                               +"But 'STM32Cube Updater' software is already downloading to Repository folder.\n"
		                               + "Please wait for the download to complete and reselect 'Generate Code'.\n\n";
		                                 JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), sWarningMessage, DialogBoxTitleCte, JOptionPane.INFORMATION_MESSAGE);
		                     
		                       bContinue = false; // Don't Generate/Regenerate Project/Source Code
	                           break;
	                       }
	
	                   default :
	                       break;
	                  }   // End of Switch
	            }
	            
	            /*===============================*/
	            /* Update GUI (IP panel)         */
	            /*===============================*/
	            MxSystem.MxFirePropertyChange("EventGuiUpdateIPsStatus", "old", "new");
	            if (bContinue)
	            {
		            PluginView clFileManager = MicroXplorer.getIMainFrame().getMainPanel().getFileManagerPlugin();
		     		clFileManager.getSpecificTask(4, null);
	            }
	        }
	        else
	        {
	            /*===============================*/
	            /* Update GUI (IP panel)         */
	            /*===============================*/
	            MxSystem.MxFirePropertyChange("EventGuiUpdateIPsStatus", "old", "new");
	        }
	        
	        return bContinue;
	 }
	            
	 
	 /**
	  * Shows an HTML message in a read-only editor pane inside a warning dialog; activated links
	  * are opened with the desktop browser, and failures to do so are only logged.
	  */
	 private void displayGFXUserHelps() {
		 
	        StringBuffer warnMsg = new StringBuffer();
	        warnMsg.append("<p>The project you are opening contains Graphic firmware configuration.<br>"
	        		+ "Starting from STM32CubeMX 5.5.0, Graphic firmware configuration management logic has changed.<br>"
	        		+ "Please refer to Graphic firmware migration application note available at this link ");
	        warnMsg.append("<a href=\"https://www.st.com/stm32cubemx_gfx_mw_migration\">www.st.com/stm32cubemx_gfx_mw_migration</a>");
	        warnMsg.append("</p>");
	        warnMsg.append("<p>If you want to benefit from your previous configurations except the Graphic firmware one, you can start a new project and use <br>"
	        		+ "the 'import' feature.<br>"
	        		+ "If you want to continue using your project in the former way you can dowload STM32CubeMX 5.4.0 or earlier versions at <br>");
	        warnMsg.append("<a href=\"https://www.st.com/en/development-tools/stm32cubemx.html\">www.st.com/en/development-tools/stm32cubemx.html</a>");
	        warnMsg.append("</p>");
	        
	        JEditorPane gfxMsg = new JEditorPane("text/html", "<html><body> " + warnMsg + " </body></html>");

	        gfxMsg.addHyperlinkListener(new HyperlinkListener()
	        {	
	            public void hyperlinkUpdate(HyperlinkEvent he)
	            {
	                // Only ACTIVATED events open a link; hover enter and exit events are ignored.
	                if (he.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED))
	                {
	                    try
	                    {
	                        Desktop.getDesktop().browse(new URI(he.getDescription()));           
	                    }
	                    catch (URISyntaxException | IOException ex)
	                    {
	                        log.error("", ex);
	                    }
	                }
	            }
	        });
	    
	        gfxMsg.setEditable(false);
	        JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(), gfxMsg, "Loading a project containing graphic firmware configuration", JOptionPane.WARNING_MESSAGE);
	 }
	 
	 /**
	  * Selects the first firmware package offered for the MCU, if any, and checks it can be used:
	  * for the default location it may offer a download when the updater reports status 0 while
	  * task 8 returns true; for a custom location it checks the folders with isAvailableFW.
	  * Returns false on no selection, a refusal, a patch firmware or a failed download.
	  */
	 public boolean isFirmwareAvailable() {
		 PluginView authPlugin = PluginManage.getPlugin("UserAuth");
		 boolean bContinue = true;
		 
		 List<String> sList = m_clProjectSettings.getMcuFirmwarePackageList(m_clUpdater);
		// The configuration cache is cleared after the package list is built and before the first
		// package is stored, which also marks the project to ask for migration.
		CodeGenerator.clearConfigCache();
		 if(!sList.isEmpty())
		 {
			 m_clProjectSettings.setAskForMigrate(true);
			 m_clProjectSettings.setFirmwarePackage(sList.get(0));
		 }
		 
	     String sFwName = m_clProjectSettings.getFirmwarePackage();
	     
	     // Display ST Server Firmware Package state
	 	if (m_clProjectSettings.isDefaultFWLocation())
	 	{
	 		// The package name "No Firmware Available" stops with an information message and
	 		// returns false.
	 		if (sFwName.equals("No Firmware Available"))
	 		{
	 			JOptionPane.showMessageDialog(null, "No Firmware Package is selected on Project Setting.\nPlease use 'Updater' Module to check connection on 'ST Server' and set proxy if necessary.", DialogBoxTitleCte, JOptionPane.INFORMATION_MESSAGE);
	 			bContinue = false;
	 		} else {
	 			
				// When task 8 returns false, or the status is not 0, nothing is asked and true is
				// returned.
				if((boolean) m_clUpdater.getSpecificTask(8, null)==true) {
					int iRet =  ((int) m_clUpdater.getSpecificTask(4, sFwName));
					
					if (iRet == 0 && m_clProjectSettings.isDefaultFWLocation()){
						String sWarningMessage = "The Firmware Package (" + sFwName + ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\n"
            					+ "Do you want to download this now ?\n\n";
						
						if (MainPanel.isIdeMode())
						{
							iRet = 0;
						}
						else
						{
							// The Yes button with the warning icon starts a login tagged
							// yesButton, the same tag startGenerateCode uses, so propertyChange
							// closes this dialog through the window field.
							if(authPlugin!=null && !(boolean) authPlugin.getSpecificTask(1,false)) {
								JButton yesButton = new JButton("Yes", warningIcon);
								yesButton.addActionListener(new ActionListener() {
									@Override
									public void actionPerformed(ActionEvent arg0) {
										PluginView authPlugin = PluginManage.getPlugin("UserAuth");
										if (authPlugin != null)
										{
											JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(),"Authentication Manager","User Authentication Manager" , JOptionPane.ERROR_MESSAGE);	
								        	authPlugin.getSpecificTask(5, MainProjectManager.this);
								        	authPlugin.getSpecificTask(7,MainProjectManager.class.getName()+ "yesButton");
									        window = SwingUtilities.getWindowAncestor(yesButton);
										} else {
								            JOptionPane.showMessageDialog(MicroXplorer.getMainFrame(),
								            		AUTH_PLUGIN_ERROR,
								        			"User Authentication Manager" , JOptionPane.ERROR_MESSAGE);
									}
									}
									
								});
								
								iRet = JOptionPane.showOptionDialog(null,sWarningMessage,"User Authentication Manager",JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE,
																	null, new Object[] {yesButton,"No"}, yesButton);
							} else {
								iRet = JOptionPane.showConfirmDialog(null,sWarningMessage,"User Authentication Manager",JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
							}
							// A dialog closed after a login counts as Yes, which is 0 in both
							// dialog variants.
							if(iRet == JOptionPane.CLOSED_OPTION && authReturn) {
								iRet = 0;
								authReturn = false;
							}
						}
						if (iRet == 0) {
							// Firmware that DbFinder reports as a patch firmware is not
							// downloaded, and the check returns false.
							if(DbFinder.mcuPatchFirmware(sFwName))
							{
								bContinue = false;
							}
							else
							{
								bContinue = (boolean) m_clUpdater.getSpecificTask(5, sFwName);
							}
						}else
						{
							bContinue = false;
						}
					}
				}
	 		}
	 	} else {
	 		// A custom location is accepted only when its driver and CMSIS folders exist;
	 		// otherwise a warning asks the user to check the selected firmware.
	 		if (isAvailableFW(m_clProjectSettings.getM_sCustomerFirmwarePackage())) {
	 			bContinue = true;
	 		} else {
		 		String sWarningMessage = "The Firmware Package (" + sFwName + ") or one of its dependencies required by the Project is not available.\n"
		 		                     + "Please check selected Firmware.";
		 		JOptionPane.showMessageDialog(null, sWarningMessage, DialogBoxTitleCte, JOptionPane.WARNING_MESSAGE);// alert message to verify Firmware Package filepath.
		 		bContinue = false;
		 	}
	 	}
	 	return bContinue;
 }

		
}
