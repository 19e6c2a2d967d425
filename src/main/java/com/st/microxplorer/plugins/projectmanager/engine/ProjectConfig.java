/*
 * Holds what one build configuration needs: library and generated file lists, include paths, C,
 * assembler and linker defines, memory regions, linker and startup files and a boot mode.
 * searchNeededFiles expands the component patterns from CodeGenerator's config map into concrete
 * repository paths. searchToolChainFiles then sorts those and the generated files into source
 * lists and header folders, and several set methods rewrite them relative to the project. Most
 * queries read global MCU state through MxSystem and CodeGenerator, keyed by this instance's
 * configName and context. GetBootMode must run before GetLinkerFile, and searchNeededFiles before
 * searchToolChainFiles.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.Variable;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.RCCService;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mcu.memorymap.ApplicationRegion;
import com.st.microxplorer.mcu.memorymap.IMemoryMapService;
import com.st.microxplorer.mcu.rif.RIFService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.model.Group;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.plugins.projectmanager.security.BootPathManager;

import convertor.Convertor;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;

import stm32Families.Families;

/**
 * Each instance is one configuration, identified by configName and context. Its lists start empty,
 * are filled step by step by the search and set methods, and are then read back through the
 * getters. Most getters hand out the stored lists themselves, so a caller's edits show up here.
 */
public class ProjectConfig {

    final static Logger log = LogManager.getLogger( ProjectConfig.class);

    /**
     * Both constructors compare this with "default" to decide whether a CORE define is added.
     * Several lookups strip "ARM Cortex-" from it and prefix "C", so "ARM Cortex-M4" is passed on
     * as "CM4".
     */
    private String configName = "default";
    /**
     * Set only by the first constructor; the second leaves it null.
     */
    private String context;
    private String core;
    private String contextShortName = "";

    /**
     * Repository-relative paths of library headers, sources and libraries. Entries may end in a
     * "*" or "*.ext" file name until searchNeededFiles replaces them with the files found.
     */
    private List<String> neededFileNameList;
    /**
     * Paths of files the generator produces, appended by searchToolChainFiles from the configs
     * map.
     */
    private List<String> generatedFileNameList;
    /**
     * searchNeededFiles replaces it wholesale with CodeGenerator's own list.
     */
    private List<String> nodeleteFileNameList;
    /**
     * Library sources, libraries and assembler files, picked from neededFileNameList by extension.
     */
    private List<String> libSourceFileNameList;
    /**
     * Generated sources. setMxSourceFileNameList appends to this list rather than replacing it.
     */
    private List<String> mxSourceFileNameList;
    /**
     * Project-relative forms of mxSourceFileNameList, with main files moved to the front. Null
     * until setMxSourceFilesNameList runs.
     */
    private List<String> m_sMxSourceFilesNameList;
    private List<String> libHeaderFolderNameList;
    private List<String> mxHeaderFolderNameList;
    /**
     * Null until setMxIncludePath, addM_sMxIncludePathNameList or its setter is called.
     */
    private List<String> m_sMxIncludePathNameList;
    private List<String> mxSourceFolderNameList;
    /**
     * Generated headers. Their folders go into mxHeaderFolderNameList, each folder once.
     */
    private List<String> mxHeaderFileNameList;

    private Group bspComponentGroup;
    private List<String> externalHeaderFolderNameList;
    private List<String> externalSourceFileNameList;
    private List<String> externalDefineNameList;
    /**
     * Groups of external sources. Only the first constructor creates this list.
     */
    private List<Group> clExternalGroupList;
    private List<Group> bspComponentGroupList;

    /**
     * Holds the same CORE define as the string list, wrapped in Variable objects with an empty
     * value.
     */
    private List<Variable> cDefineNameList;
    /**
     * C defines as plain strings. The list is created inline so both constructors have it;
     * setDefines fills it and clearCDefines empties it.
     */
    private List<String> m_sCdefinesList = new ArrayList<String>();
    /**
     * Set by setHalSourceFilesNameList or its setter. setExternalLibFiles appends to it, so one of
     * those must run first.
     */
    private List<String> m_sHalSourceFilesNameList;
    private List<String> m_sHalIncludePathList;
    private List<String> m_sCmsisSourceFileNameList;
    
    /**
     * Static, so setCMSISFolderPathCte changes it for every instance. copySystemFile joins it with
     * DeviceSTFolderPathCte to reach the device template folder.
     */
    private static String CMSISFolderPathCte = "Drivers/CMSIS";
    private static String DeviceSTFolderPathCte = "/Device/ST/";

    /**
     * Holds the last library entry that matched the system-file pattern in
     * setHalSourceFilesNameList, or empty if none did.
     */
    private String m_sSystemFilePath = "";
    private String m_sStartupFilePath = "";

    /**
     * Maps each region name to a vector and is refilled by getDefaultMemoryList. A vector's text
     * form splits on commas into access, start address and size.
     */
    LinkedHashMap<String, Vector<String>> memory = new LinkedHashMap<String, Vector<String>>();
    LinkedHashMap<String, Vector<String>> LinkerFile = new LinkedHashMap<String, Vector<String>>();
    /**
     * Empty until GetBootMode assigns it. GetLinkerFile passes the field as it stands, so
     * GetBootMode must run first for the mode to count.
     */
    private String bootMode = "";
    /**
     * Stays "-1" while TrustZone is off; otherwise "1" for the secure side and "0" for the
     * non-secure side. getProjectCTX, setMxIncludePath and the Families flags read it.
     */
    private String secure = "-1";
    /**
     * Assembler defines, appended by setADefines without a duplicate check.
     */
    private List<String> m_sAdefinesList = new ArrayList<String>();
    /**
     * Linker defines, appended by setLDefines the same way.
     */
    private List<String> m_sLdefinesList = new ArrayList<String>();
    
    /**
     * Holds an extension such as ".h" taken from a "*.h" pattern. searchNeededFiles sets it just
     * before the listing in which filterSearchSpecificFiles reads it, so the two share this state.
     */
    private String m_sSpecificExtension = "";
    private List<Group> applicationGroupList;
    
    /**
     * Starts empty. If setSourceEntries stores null, the add methods do nothing.
     */
    private List<String> sourceEntries = new ArrayList<String>();
    
    private String mainSourceRepo = "";
    
    List<String> mergedList = new ArrayList<String>();
    /**
     * Reused buffer of "name:size:start" strings, cleared and refilled on every
     * getmergedListStart_addr call.
     */
    List<String> mergedStartAdrList = new ArrayList<String>();

	/**
	 * Kept as hexadecimal text and handed out unchanged; nothing here parses or checks it.
	 */
	private String heapSize = "0x200";
	
	private String stackSize = "0x400";
	
	/**
	 * Starts true; only the accessors touch it.
	 */
	private boolean active = true;


    /**
     * Builds a configuration for one context. The secure flag is decided only when TrustZone is
     * enabled, and a context containing "CortexM0Plus" then always counts as secure. For a
     * non-default name, MxSystem.getMxMcu() must already be available, because the core count
     * decides whether a CORE define is added.
     */
    public ProjectConfig( final String name, final String ctx, final boolean _Secure, final boolean _trustZoneEnable, String _core ) {

        super( );

        configName = name;
        context = ctx;
        core = _core;
        // Without TrustZone, secure keeps "-1" whatever _Secure says.
        if( _trustZoneEnable == true ) {
        	if( _Secure == true || context.contains( "CortexM0Plus" ) == true ) {
        		secure = "1";
        	} else {
        		secure = "0";
        	}
        }

        // Every list is created empty here so the add and search methods can append without null
        // checks.
        neededFileNameList = new ArrayList<String>( );
        generatedFileNameList = new ArrayList<String>( );
        nodeleteFileNameList = new ArrayList<String>( );
        libSourceFileNameList = new ArrayList<String>( );
        mxSourceFileNameList = new ArrayList<String>( );
        libHeaderFolderNameList = new ArrayList<String>( );
        mxHeaderFolderNameList = new ArrayList<String>( );
        mxSourceFolderNameList = new ArrayList<String>( );
        mxHeaderFileNameList = new ArrayList<String>( );
        externalHeaderFolderNameList = new ArrayList<String>( );
        externalSourceFileNameList = new ArrayList<String>( );
        externalDefineNameList = new ArrayList<String>( );
        clExternalGroupList = new ArrayList<Group>( );
        cDefineNameList = new ArrayList<Variable>( );
        // add core name in defines
        if( configName.equals( "default" ) == false && MxSystem.getMxMcu( ).getCores( ).size( ) > 1 ) {
            // Multi-core MCU: core "ARM Cortex-M7" becomes "CORE" + "_CM7" = "CORE_CM7" and goes
            // into both define lists.
            cDefineNameList.add( new Variable( "CORE" + core.replace( "ARM Cortex-", "_C" ), "" ));
            m_sCdefinesList.add( "CORE" + core.replace( "ARM Cortex-", "_C" ));
        } else if( configName.equals( "default" ) == false && CodeGenerator.getCubeFWPrefix( ).contains( "STM32WL" ) == true && !CodeGenerator.getCubeFWPrefix( ).startsWith( "STM32WL3" ) ) {
            // Covers single-core family prefixes that contain "STM32WL" but don't start with
            // "STM32WL3". Here the define goes only into cDefineNameList, not into
            // m_sCdefinesList.
            cDefineNameList.add( new Variable( "CORE" + core.replace( "ARM Cortex-", "_C" ), "" ));
        }
    }

    /**
     * Builds a configuration without a context, so secure stays "-1" and context stays null. Any
     * non-default name gets the CORE define in cDefineNameList whatever the core count;
     * m_sCdefinesList is left empty.
     */
    public ProjectConfig( final String name, final String _core ) throws SAXException, ParserConfigurationException, URISyntaxException, Exception
     {

        super( );

        configName = name;
        core = _core;
        neededFileNameList = new ArrayList<String>( );
        generatedFileNameList = new ArrayList<String>( );
        nodeleteFileNameList = new ArrayList<String>( );
        libSourceFileNameList = new ArrayList<String>( );
        mxSourceFileNameList = new ArrayList<String>( );
        libHeaderFolderNameList = new ArrayList<String>( );
        mxHeaderFolderNameList = new ArrayList<String>( );
        mxSourceFolderNameList = new ArrayList<String>( );
        mxHeaderFileNameList = new ArrayList<String>( );
        externalHeaderFolderNameList = new ArrayList<String>( );
        externalSourceFileNameList = new ArrayList<String>( );
        externalDefineNameList = new ArrayList<String>( );
        cDefineNameList = new ArrayList<Variable>( );
        if( configName.equals( "default" ) == false ) {
            cDefineNameList.add( new Variable( "CORE" + core.replace( "ARM Cortex-", "_C" ), "" ));
        }
    }

	public String getCore( ) {

        return core;
    }

    public void setContextShortName( String contextShortName ) {

        this.contextShortName = contextShortName;
    }

    public String getContextShortName( ) {

        return contextShortName;
    }

    public String getConfigName( ) {

        return configName;
    }

    public String getContext( ) {

        return context;
    }

    public boolean isActive( ) {
		return active;
	}

	public void setActive( boolean active ) {
		this.active = active;
	}
	
    public void setConfigName( String configName ) {

        this.configName = configName;
    }

    public List<String> getNeededFileNameList( ) {

        return neededFileNameList;
    }

    public void setNeededFileNameList( List<String> neededFileNameList ) {

        this.neededFileNameList = neededFileNameList;
    }

    public List<String> getGeneratedFileNameList( ) {

        return generatedFileNameList;
    }

    public void setGeneratedFileNameList( List<String> generatedFileNameList ) {

        this.generatedFileNameList = generatedFileNameList;
    }

    public List<String> getNodeleteFileNameList( ) {

        return nodeleteFileNameList;
    }

    public void setNodeleteFileNameList( List<String> nodeleteFileNameList ) {

        this.nodeleteFileNameList = nodeleteFileNameList;
    }

    public List<String> getLibSourceFileNameList( ) {

        return libSourceFileNameList;
    }

    public void setLibSourceFileNameList( List<String> libSourceFileNameList ) {

        this.libSourceFileNameList = libSourceFileNameList;
    }

    public List<String> getMxSourceFileNameList( ) {

        return mxSourceFileNameList;
    }

    /**
     * Appends the given entries instead of replacing the list, so repeated calls accumulate. A
     * null argument throws.
     */
    public void setMxSourceFileNameList( List<String> mxSourceFileNameList ) {

        this.mxSourceFileNameList.addAll( mxSourceFileNameList );
    }

    public List<String> getLibHeaderFolderNameList( ) {

        return libHeaderFolderNameList;
    }

    public void setLibHeaderFolderNameList( List<String> libHeaderFolderNameList ) {

        this.libHeaderFolderNameList = libHeaderFolderNameList;
    }

    public List<String> getMxHeaderFolderNameList( ) {

        return mxHeaderFolderNameList;
    }

    public void setMxHeaderFolderNameList( List<String> mxHeaderFolderNameList ) {

        this.mxHeaderFolderNameList = mxHeaderFolderNameList;
    }

    public List<String> getMxSourceFolderNameList( ) {

        return mxSourceFolderNameList;
    }

    public void setMxSourceFolderNameList( List<String> mxSourceFolderNameList ) {

        this.mxSourceFolderNameList = mxSourceFolderNameList;
    }

    public List<String> getMxHeaderFileNameList( ) {

        return mxHeaderFileNameList;
    }

    public void setMxHeaderFileNameList( List<String> mxHeaderFileNameList ) {

        this.mxHeaderFileNameList = mxHeaderFileNameList;
    }

    public List<String> getExternalHeaderFolderNameList( ) {

        return externalHeaderFolderNameList;
    }

    public void setExternalHeaderFolderNameList( List<String> externalHeaderFolderNameList ) {

        this.externalHeaderFolderNameList = externalHeaderFolderNameList;
    }

    /**
     * Null or empty input is ignored. Entries are appended without a duplicate check, and the list
     * is created first if a setter left it null.
     */
    public void addExternalHeaderFolderNameList( List<String> _externalHeaderFolderNameList ) {

        if( _externalHeaderFolderNameList != null && !_externalHeaderFolderNameList.isEmpty( )) {
            if( externalHeaderFolderNameList == null ) {
                externalHeaderFolderNameList = new ArrayList<String>( );
            }
            externalHeaderFolderNameList.addAll( _externalHeaderFolderNameList );
        }

    }

    public List<String> getExternalSourceFileNameList( ) {

        return externalSourceFileNameList;
    }

    public void setExternalSourceFileNameList( List<String> externalSourceFileNameList ) {

        this.externalSourceFileNameList = externalSourceFileNameList;
    }

    public List<String> getExternalDefineNameList( ) {

        return externalDefineNameList;
    }

    public void setExternalDefineNameList( List<String> externalDefineNameList ) {

        this.externalDefineNameList = externalDefineNameList;
    }

    public List<Variable> getcDefineNameList( ) {

        return cDefineNameList;
    }

    public void setcDefineNameList( List<Variable> cDefineNameList ) {

        this.cDefineNameList = cDefineNameList;
    }

    /**
     * Returns a fresh list with every backslash replaced by EngineConstants.fileSeparator, so
     * edits to it don't reach the stored list. An unset list gives an empty result.
     */
    public List<String> getM_sHalSourceFilesNameList( ) {

        List<String> result = new ArrayList<String>( );
        if( m_sHalSourceFilesNameList != null ) {
            for( String f : m_sHalSourceFilesNameList ) {
                result.add( f.replace( "\\", EngineConstants.fileSeparator ));
            }
        }
        return result;
    }

    public void setM_sHalSourceFilesNameList( List<String> m_sHalSourceFilesNameList ) {

        this.m_sHalSourceFilesNameList = m_sHalSourceFilesNameList;
    }

    public List<String> getM_sHalIncludePathList( ) {

        return m_sHalIncludePathList;
    }

    public void setM_sHalIncludePathList( List<String> m_sHalIncludePathList ) {

        this.m_sHalIncludePathList = m_sHalIncludePathList;
    }

    public List<String> getM_sCmsisSourceFileNameList( ) {

        return m_sCmsisSourceFileNameList;
    }

    /**
     * Stores its own copy, so later changes to the argument don't show here. Null or empty input
     * leaves an empty list, never null.
     */
    public void setM_sCmsisSourceFileNameList( List<String> _m_sCmsisSourceFileNameList ) {

        this.m_sCmsisSourceFileNameList = new ArrayList<String>( );
        if( _m_sCmsisSourceFileNameList != null && !_m_sCmsisSourceFileNameList.isEmpty( )) {
            for( String ff : _m_sCmsisSourceFileNameList ) {
                this.m_sCmsisSourceFileNameList.add( ff );
            }
        }
    }

    public static String getCMSISFolderPathCte( ) {

        return CMSISFolderPathCte;
    }

    /**
     * Changes the folder for all instances at once.
     */
    public static void setCMSISFolderPathCte( String CMSISFolderPathCte ) {

        ProjectConfig.CMSISFolderPathCte = CMSISFolderPathCte;
    }

    public String getM_sSystemFilePath( ) {

        return m_sSystemFilePath;
    }

    public void setM_sSystemFilePath( String m_sSystemFilePath ) {

        this.m_sSystemFilePath = m_sSystemFilePath;
    }

    public String getM_sStartupFilePath( ) {

        return m_sStartupFilePath;
    }

    public void setM_sStartupFilePath( String m_sStartupFilePath ) {

        this.m_sStartupFilePath = m_sStartupFilePath;
    }

   /**
    * Turns the component list for this context into concrete file paths. Headers, sources and
    * libraries from the config map are added first, then the CMSIS headers. Each entry whose file
    * name holds "*" is expanded against m_sRepositoryFolder and replaced by what was found: "*"
    * lists the folder recursively and "*.ext" only its direct files. Results are appended, so a
    * second call adds them again.
    */
   public void searchNeededFiles(
        final String m_sRepositoryFolder,
        final FileFilter filterSearchFiles,
        final FileFilter filterSearchFolders,
        final FileFilter _filterSearchSpecificFiles )
        throws
            XPathExpressionException,
            IOException,
            SAXException,
            ParserConfigurationException,
            URISyntaxException {

        // Used after the scan to find and remove the "ToRemove" markers.
        int iIndex = 0;
        // Expanded files are collected apart from the list being scanned and appended only after
        // the markers are removed.
        List<String> sAddedFileNameList = new ArrayList<String>( );
        
        List<String> coreList = MxSystem.getMxMcu( ).getCores( );
        @SuppressWarnings( "unchecked" )
        Map<String, Map<String, List<String>>> tmp = (Map<String, Map<String, List<String>>>) CodeGenerator.getConfigs( ).get( context );
        // A single-context, single-core MCU keeps its data under "default" rather than under the
        // context name.
        if( CodeGenerator.isMCUMultiContext( ) == false && coreList.size( ) == 1 ) {
            tmp = (Map<String, Map<String, List<String>>>) CodeGenerator.getConfigs( ).get( "default" );
        }
        // When the map has no entry for the context, the lists stay as they are and only the CMSIS
        // entries below are added.
        if( tmp != null ) {
            // Assumed present whenever tmp is; a missing "listOfRefComponent" key makes the
            // containsKey calls below throw.
            final Map<String, List<String>> clUsedLibFilesMap = tmp.get( "listOfRefComponent" );
            // Overwrites whatever list was there before.
            nodeleteFileNameList = CodeGenerator.getNodeleteFiles( );

            if( clUsedLibFilesMap.containsKey( "headers" )) {
                neededFileNameList.addAll( clUsedLibFilesMap.get( "headers" ));
            }
            if( clUsedLibFilesMap.containsKey( "sources" )) {
                neededFileNameList.addAll( clUsedLibFilesMap.get( "sources" ));
            }
            if( clUsedLibFilesMap.containsKey( "libraries" )) {
                neededFileNameList.addAll( clUsedLibFilesMap.get( "libraries" ));
            }
        }

        // Family prefix P and define D give "Drivers/CMSIS/Device/ST/Pxx/Include/" followed by D
        // in lower case and ".h".
        String sFamilyName = CodeGenerator.getCubeFWPrefix( );
        String sMcuName = MxSystem.getMxMcu( ).getName( );
        String sMcuDefine = "";
        /*
         * add cmsis include files (fixed name)
         */
        neededFileNameList.add( "Drivers/CMSIS/Include/*.h" );
        // Only MCU names starting with "STM32MP13" also get the Core_A headers.
        if (sMcuName.startsWith("STM32MP13")) {
        	neededFileNameList.add( "Drivers/CMSIS/Core_A/Include/*.h" );
        }
        try {
        	Convertor projectGenerator = new Convertor();
            // The loop keeps the last default define starting with "STM32". When none does,
            // sMcuDefine stays empty and no device files are added.
            Vector<String> defaultMcuDefines = Families.getDefaultDefines( sMcuName, projectGenerator.getDeviceDataBase() );
            for( int i=0; i<defaultMcuDefines.size( ); i++ ) {
                if( defaultMcuDefines.get( i ).startsWith( "STM32" )) {
                    sMcuDefine = defaultMcuDefines.get( i );
                }
            }
            if( sMcuDefine.isEmpty( ) == false ) {
                // Families outside the MP prefix use the define alone as the header name.
                // "STM32MP2" adds a "_cm33" suffix and the other MP families add "_cm4".
                if( CodeGenerator.getCubeFWPrefix( ).startsWith( "STM32MP" ) == false ) {
                    neededFileNameList.add( "Drivers/CMSIS/Device/ST/" + sFamilyName + "xx" + "/Include/" + sMcuDefine.toLowerCase( ) + ".h" );
                } else {
                	if ( CodeGenerator.getCubeFWPrefix( ).equals("STM32MP2")) {
                		neededFileNameList.add( "Drivers/CMSIS/Device/ST/" + sFamilyName + "xx" + "/Include/" + sMcuDefine.toLowerCase( ) + "_cm33" + ".h" );
                	}else {
                		neededFileNameList.add( "Drivers/CMSIS/Device/ST/" + sFamilyName + "xx" + "/Include/" + sMcuDefine.toLowerCase( ) + "_cm4" + ".h" );
                	}
                }
                // The family header and the system header come next; the system source is taken
                // from the Source/Templates folder.
                neededFileNameList.add( "Drivers/CMSIS/Device/ST/" + sFamilyName + "xx" + "/Include/" + sFamilyName.toLowerCase( ) + "xx.h" );
                // MCU names starting with "STM32MP13" use the system header variant ending in
                // "_A7".
                if (sMcuName.startsWith("STM32MP13")) {
                	neededFileNameList.add( "Drivers/CMSIS/Device/ST/" + sFamilyName + "xx" + "/Include/system_" + sFamilyName.toLowerCase( ) + "xx_A7.h" );
                }else {
                	neededFileNameList.add( "Drivers/CMSIS/Device/ST/" + sFamilyName + "xx" + "/Include/system_" + sFamilyName.toLowerCase( ) + "xx.h" );
                }
                neededFileNameList.add( "Drivers/CMSIS/Device/ST/" + sFamilyName + "xx" + "/Source/Templates/system_" + sFamilyName.toLowerCase( ) + "xx.c" );
            }
        } catch( Exception e ) {
            // Any failure in the database lookup is only logged. The device files are skipped and
            // the scan of the list goes on.
            log.warn( "The "+sMcuName+" device is not yet supported" );
        }

        // An indexed loop, so entries can be overwritten in place. Headers appended by the OPENAMP
        // case extend the size and are visited too, but with no "*" they are left alone.
        for( int iCount = 0; iCount < neededFileNameList.size( ); iCount++ ) {
            String sNeededFileName = neededFileNameList.get( iCount );
            // The text after the last "/" is the file name; an entry with no "/" is taken whole.
            String sFileName = sNeededFileName.substring( sNeededFileName.lastIndexOf( "/" ) + 1 );

            if( sFileName.contains( "*" )) {
                // A "/" is required here. An entry such as "*.h" with no folder makes lastIndexOf
                // return -1, and substring then throws.
                String sFolderName = sNeededFileName.substring( 0, sNeededFileName.lastIndexOf( "/" ));
                File clFolder = new File( m_sRepositoryFolder + "/" + sFolderName );

                List<File> clFileList = null;
                if( sFileName.equals( "*" ) == true  ) {
                    // listf walks the subfolders too and returns only files.
                    clFileList = listf( clFolder.getAbsolutePath( ));
                    // For folder paths containing "OPENAMP" in any case, each header found gets a
                    // repository-relative path. With repository "C:\fw" and file
                    // "C:\fw\Mw\OpenAMP\a.h", both become forward-slash forms and the prefix is
                    // cut, leaving "/Mw/OpenAMP/a.h" with its leading slash. The folder is added
                    // to libHeaderFolderNameList once per header.
                    if( sFolderName.toUpperCase( ).matches( ".*OPENAMP.*" )) {
                        for( File fileElem : clFileList ) {
                            if( fileElem.isFile( ) && fileElem.getName( ).endsWith( ".h" )) {
                                String filepath = fileElem.getAbsolutePath( ).replace( "\\", "/" );
                                String fwPath = m_sRepositoryFolder.replace( "//", "/" ).replace( "\\", "/" );
                                neededFileNameList.add( filepath.replace( fwPath, "" ));
                                libHeaderFolderNameList.add( sFolderName );
                            }
                        }
                    }
                    // folder exists and has no source or header files
                    if( clFolder.listFiles( filterSearchFiles ) != null
                            && clFolder.listFiles( filterSearchFiles ).length == 0 ) {
                        // A folder that holds none of the searched file types directly but has
                        // subfolders is added as a header path. The recursive listing is then
                        // dropped, so none of its files are added.
                        clFileList = Arrays.asList( clFolder.listFiles( filterSearchFolders ));
                        if( clFileList != null && !clFileList.isEmpty( )) {
                            libHeaderFolderNameList.add( sFolderName );
                            /* we have added the folder path. We don't need the files.*/
                            clFileList = null;
                        }
                    }
                } else if( sFileName.startsWith( "*." ) == true ) {
                	/* keep the file extension for the repository folder search */
                	m_sSpecificExtension = sFileName.substring(sFileName.indexOf("."));
                	// filterSearchSpecificFiles reads m_sSpecificExtension, which is set on the
                	// line above, so these two steps must stay in this order.
                	File []folderContents = clFolder.listFiles( filterSearchSpecificFiles );
                	if (folderContents != null) {
                		clFileList = Arrays.asList(folderContents);
                	}else {
                		clFileList = null;
                	}
                }
                // Only each file's name is joined to the wildcard's folder, so "Drivers/X/Src" and
                // "a.c" give "Drivers/X/Src/a.c".
                if( clFileList != null ) {
                    for( File clFile: clFileList ) {
                        sAddedFileNameList.add( sFolderName + "/" + clFile.getName( ));
                    }
                }

                // The wildcard entry is marked rather than removed so the loop index stays valid.
                neededFileNameList.set( iCount, "ToRemove" );
            }
        }

        // Removes the markers one at a time; the loop ends when indexOf returns -1.
        while( iIndex != -1 ) {
            iIndex = neededFileNameList.indexOf( "ToRemove" );
            if( iIndex != -1 ) {
                neededFileNameList.remove( iIndex );
            }
        }

        // Expanded files go at the end, after all original entries.
        neededFileNameList.addAll( sAddedFileNameList );

    }

    /**
     * Accepts non-directory files ending in .h, .hpp, .c, .cpp, .a, .lib, .s or .icf. The suffix
     * test is case-sensitive, so ".S" files are rejected. Inside searchNeededFiles, the parameter
     * with the same name hides this field.
     */
    private FileFilter filterSearchFiles = new FileFilter( ) {

        public boolean accept( final File clFile ) {

            String sFileName = clFile.getName( );
            return !clFile.isDirectory( ) && (sFileName.endsWith( ".h" ) || sFileName.endsWith( ".hpp" ) || sFileName.endsWith( ".c" ) || sFileName.endsWith( ".cpp" ) || sFileName.endsWith( ".a" ) || sFileName.endsWith( ".lib" ) || sFileName.endsWith( ".s" ) || sFileName.endsWith( ".icf" ));
        }

    };

    /**
     * Adds the generated files for this context, then sorts them and the library files by
     * extension. It reads neededFileNameList, so searchNeededFiles must run first. Library sources
     * keep their full paths, while library headers contribute only their folders. Generated
     * sources and headers keep full paths, and each of their folders is recorded once. Lists are
     * only appended to, never cleared.
     */
    @SuppressWarnings( "unchecked" )
    public void searchToolChainFiles( ) {

        /*
         * Get the list of files generated by mx and needed for the build of the project
         */
        Map<String, Map<String, List<String>>> tmp = (Map<String, Map<String, List<String>>>) CodeGenerator.getConfigs( ).get( context );
        
        // Uses the same context choice as searchNeededFiles: single-context, single-core MCUs use
        // the "default" entry.
        List<String> coreList = MxSystem.getMxMcu( ).getCores( );
        if( CodeGenerator.isMCUMultiContext( ) == false && coreList.size( ) == 1 ) {
            tmp = (Map<String, Map<String, List<String>>>) CodeGenerator.getConfigs( ).get( "default" );
        }
        if( tmp != null ) {
            // Assumed present whenever tmp is.
            final Map<String, List<String>> clGeneratedFilesMap = tmp.get( "listOfGeneratedFiles" );

            if( clGeneratedFilesMap.containsKey( "headers" )) {
                generatedFileNameList.addAll( clGeneratedFilesMap.get( "headers" ));
            }
            if( clGeneratedFilesMap.containsKey( "sources" )) {
                generatedFileNameList.addAll( clGeneratedFilesMap.get( "sources" ));
            }
        }
        /*
         * Build source and header files classifications and folders checked
         */
        for( String sNeededFileName: neededFileNameList ) {
            // The name after the last "/" decides the class. Anything without a source or header
            // suffix, such as ".icf", goes into neither list.
            String sFileName = sNeededFileName.substring( sNeededFileName.lastIndexOf( "/" ) + 1 );

            // Uppercase ".S" also counts as a source here, together with the ".lib" and ".a"
            // libraries.
            if( sFileName.endsWith( ".c" ) || sFileName.endsWith( ".cpp" ) || sFileName.endsWith( ".lib" ) || sFileName.endsWith( ".a" ) || sFileName.endsWith( ".s" ) || sFileName.endsWith( ".S" )) {
                libSourceFileNameList.add( sNeededFileName );
            } else if( sFileName.endsWith( ".h" ) || sFileName.endsWith( ".hpp" )) {
                String sFolderName = sNeededFileName.substring( 0, sNeededFileName.lastIndexOf( "/" ));
                // OPENAMP folders that also contain open-amp or libmetal are skipped:
                // "Middlewares/OpenAMP/open-amp/lib" upper-cased matches ".*OPENAMP.*OPEN-AMP.*".
                // searchNeededFiles already records folders for the headers it finds under OPENAMP
                // paths.
                if( !libHeaderFolderNameList.contains( sFolderName ) && !sFolderName.toUpperCase( ).matches( ".*OPENAMP.*OPEN-AMP.*" ) && !sFolderName.toUpperCase( ).matches( ".*OPENAMP.*LIBMETAL.*" ) ) {
                	libHeaderFolderNameList.add( sFolderName );
                }

            }
        }

        /* Now we work on the generated files */
        for( String sNeededFileName: generatedFileNameList ) {
            // Generated entries without any "/" have no folder and are skipped.
            int iIndex = sNeededFileName.lastIndexOf( "/" );
            if( iIndex != -1 ) {
                String sFileName = sNeededFileName.substring( sNeededFileName.lastIndexOf( "/" ) + 1 );
                String sFolderName = sNeededFileName.substring( 0, sNeededFileName.lastIndexOf( "/" ));
                /*
                 * extract file type .c or .h and classify files by types
                 */
                if( sFileName.endsWith( ".c" ) || sFileName.endsWith( ".cpp" ) || sFileName.endsWith( ".lib" ) || sFileName.endsWith( ".a" ) || sFileName.endsWith( ".s" ) || sFileName.endsWith( ".S" )) {
                    mxSourceFileNameList.add( sNeededFileName );
                    if( !mxSourceFolderNameList.contains( sFolderName )) {
                        mxSourceFolderNameList.add( sFolderName );
                    }
                } else if( sFileName.endsWith( ".h" ) || sFileName.endsWith( ".hpp" )) {
                    mxHeaderFileNameList.add( sNeededFileName );
                    if( !mxHeaderFolderNameList.contains( sFolderName )) {
                        mxHeaderFolderNameList.add( sFolderName );
                    }
                }
            }

        }
    }

    /**
     * Rewrites each generated source as a path under relativePath. Separators become
     * EngineConstants.fileSeparator, the projectPath prefix is cut and doubled separators are
     * collapsed. With separator "/", relativePath "../", projectPath "/p" and "/p/Src/app.c", the
     * result is "../Src/app.c". If the prefix doesn't match, the full path stays behind
     * relativePath. The list is rebuilt on every call.
     */
    public void setMxSourceFilesNameList( String projectPath, String relativePath ) {

        m_sMxSourceFilesNameList = new ArrayList<String>( );
        if( mxSourceFileNameList != null ) {
            for( String sSourceFileName: mxSourceFileNameList ) {
                // The last path element decides whether the file counts as a main file.
                String []sSourceTab = sSourceFileName.split("/");
              //set the relative path to the source file name
                String sSourceLocation = (relativePath.replace( "/", EngineConstants.fileSeparator ) + sSourceFileName.replace( "/", EngineConstants.fileSeparator ).replace( projectPath + EngineConstants.fileSeparator, "" )).replace( EngineConstants.fileSeparator + EngineConstants.fileSeparator, EngineConstants.fileSeparator );

                // main file must be first in the list
                if(sSourceTab[sSourceTab.length-1].contains("main") == true) {
                	// Inserted at index 0, so when several names match, the last one processed
                	// ends up first. The test is a substring match, so "domain.c" counts too.
                	m_sMxSourceFilesNameList.add(0,sSourceLocation.replace( EngineConstants.fileSeparator + EngineConstants.fileSeparator, EngineConstants.fileSeparator ));
                } else {
	                m_sMxSourceFilesNameList.add( sSourceLocation.replace( EngineConstants.fileSeparator + EngineConstants.fileSeparator, EngineConstants.fileSeparator ));

                }
            }
        }
    }

    /**
     * Builds project-relative include paths from mxHeaderFolderNameList. Existing folders are
     * canonicalized first, so relative or linked names become absolute before the project prefix
     * is cut. An IOException on a header folder is only logged and the raw name kept. One from
     * canonicalizing the project path leaves the call.
     */
    public void setMxIncludePath( String projectPath, String relativePath ) throws IOException {

        m_sMxIncludePathNameList = new ArrayList<String>( );
        if( mxHeaderFolderNameList != null ) {

            for( String sHeaderPathName: mxHeaderFolderNameList ) {
                File srcPath = new File( sHeaderPathName );
                if( srcPath.exists( ) == true ) {
                    try {
                        sHeaderPathName = srcPath.getCanonicalPath( );
                    } catch( IOException ex ) {
                        log.error( "", ex );
                    }
                }
                File prjPath = new File( projectPath );
                // With separator "/", relativePath "../", project "/p" and header folder "/p/Inc"
                // give "../Inc". A folder outside the project keeps its full path after
                // relativePath.
                m_sMxIncludePathNameList.add( (relativePath.replace( "/", EngineConstants.fileSeparator ).replace( "\\", EngineConstants.fileSeparator )) + sHeaderPathName.replace( "/", EngineConstants.fileSeparator ).replace( "\\", EngineConstants.fileSeparator ).replace( prjPath.getCanonicalPath( ) + EngineConstants.fileSeparator, "" ));
                // We have to check if the MX required to add the non cube include for secure access
                if( ((this.getSecure( ).equals( "0" )) && (MxSystem.getMxMcu( ).getTrustZoneEnable( ) == true) && (CodeGenerator.isNonSecureOnlyProject( ) == false) && (CodeGenerator.isMCUMultiContext( ) == true))) {
                    String ncLibInclude = (relativePath.replace( "/", EngineConstants.fileSeparator ).replace( "\\", EngineConstants.fileSeparator )) + "Secure_nsclib";
                    if( !this.m_sMxIncludePathNameList.contains( ncLibInclude )) {
                        this.m_sMxIncludePathNameList.add( ncLibInclude );
                    }
                }
            }
        }
    }

    /**
     * Returns a copy with backslashes turned into EngineConstants.fileSeparator. It is empty when
     * setMxSourceFilesNameList hasn't run.
     */
    public List<String> getM_sMxSourceFilesNameList( ) {

        List<String> result = new ArrayList<String>( );
        if( m_sMxSourceFilesNameList != null ) {
            for( String fil: m_sMxSourceFilesNameList ) {
                result.add( fil.replace( "\\", EngineConstants.fileSeparator ));
            }
        }
        return result;
    }

    public void setM_sMxSourceFilesNameList( List<String> m_sMxSourceFilesNameList ) {

        this.m_sMxSourceFilesNameList = m_sMxSourceFilesNameList;
    }

    /**
     * With no external folders, the stored list itself is returned, possibly null. Otherwise a
     * copy comes back with each external folder appended unless present in either separator form:
     * "Inc/ext" is skipped when "Inc\ext" is already there. The stored list is not changed.
     */
    public List<String> getM_sMxIncludePathNameList( ) {

        if( externalHeaderFolderNameList.isEmpty( ) == true ) {
            return m_sMxIncludePathNameList;
        }

        ArrayList<String> ret = new ArrayList<>( m_sMxIncludePathNameList );
        for( String ext : externalHeaderFolderNameList ) {
            if( !ret.contains( ext )
                    && !ret.contains( ext.replace( "/", "\\" ))
                    && !ret.contains( ext.replace( "\\", "/" ))) {
                ret.add( ext );
            }
        }

        return ret;
    }

    /**
     * Null or empty input is ignored. Entries are appended without a duplicate check, and the list
     * is created first when none exists.
     */
    public void addM_sMxIncludePathNameList( List<String> includePaths ) {

        if( includePaths != null && includePaths.isEmpty( ) == false ) {
            if( m_sMxIncludePathNameList == null ) {
                m_sMxIncludePathNameList = new ArrayList<String>( );
            }
            m_sMxIncludePathNameList.addAll( includePaths );
        }
    }

    public void setM_sMxIncludePathNameList( List<String> m_sMxIncludePathNameList ) {

        this.m_sMxIncludePathNameList = m_sMxIncludePathNameList;
    }

    /**
     * Builds the library include paths for the IDE project. Each folder from
     * libHeaderFolderNameList is looked up under the firmware base, either the default repository
     * or a custom package. When found, it is written as fwIncRelativePath plus the folder;
     * otherwise as the folder under "../" built through File, so its separators follow the
     * platform. The list is replaced on every call.
     */
    public void setHalIncludePath( ProjectSettings m_clProjectSettings, String fwIncRelativePath, int ideIndex ) {

        String sPath = "";
        String path = "";
        String repoPath =  "";
        
        if(m_clProjectSettings.isDefaultFWLocation()) {
        	path = m_clProjectSettings.getRepositoryFolder()+"/";
        }else {
        	path = m_clProjectSettings.getM_sCustomerFirmwarePackage()+"/";
        }
        
        m_sHalIncludePathList = new ArrayList<String>( );
        if( libHeaderFolderNameList != null ) {
            for( String sHeadersPath: libHeaderFolderNameList ) {

            	File headerPath = new File(path+sHeadersPath);
            	
            	if(headerPath.exists()==false) {
                	repoPath = "../";
                	headerPath = new File(repoPath,sHeadersPath);
                	sPath = headerPath.getPath().replace( "/", EngineConstants.fileSeparator );
                    // For ideIndex 1 or 4, a path containing a space is wrapped in double quotes.
                    if( sPath.contains( " " ) && (ideIndex == 1 || ideIndex == 1 || ideIndex == 4)) {
                        sPath = "\""+sPath+"\"";
                    }
            	}else {
                    // fwIncRelativePath "../../FW/" and "Drivers/X/Inc" give
                    // "../../FW/Drivers/X/Inc" with separator "/". Nothing is inserted between
                    // them, so fwIncRelativePath must end in a separator.
                    sPath = (fwIncRelativePath + sHeadersPath).replace( "/", EngineConstants.fileSeparator );
                    if( sPath.contains( " " ) && (ideIndex == 1 || ideIndex == 1 || ideIndex == 4)) {
                        sPath = "\""+sPath+"\"";
                    }
                }
                m_sHalIncludePathList.add( sPath );
            }
        }
    }

    /**
     * Fills the library source list with paths under m_sFWRelativePath and sets the system file
     * aside. It stores the given startup path only when libSourceFileNameList exists.
     */
    public void setHalSourceFilesNameList( String relativePath, ProjectSettings m_clProjectSettings,String m_sFWRelativePath, String startup ) {

        m_sHalSourceFilesNameList = new ArrayList<String>( );
        File srcFile;
        String path = "";
        
        if(m_clProjectSettings.isDefaultFWLocation()) {
        	path = m_clProjectSettings.getRepositoryFolder()+"/";
        }else {
        	path = m_clProjectSettings.getM_sCustomerFirmwarePackage()+"/";
        }
        
        if( libSourceFileNameList != null ) {
            // Names matching ".*(system_)stm32\D{1,2}\d(xx.[ch])" are treated as the system file.
            // For "system_stm32f4xx.c", "f" is the non-digit, "4" the digit, then "xx.c". Such an
            // entry is not listed but kept in m_sSystemFilePath, and the last match wins.
            for( String sSourceFileName: libSourceFileNameList ) {
                // ST system file must only be displayed in the list
                if( sSourceFileName.matches( ".*(system_)stm32\\D{1,2}\\d(xx.[ch])" ) == false ) {
                	// Both branches give m_sFWRelativePath plus the name. When the file isn't
                	// under the firmware base, the path goes through File.getPath, which
                	// normalizes its separators.
                	srcFile = new File(path+sSourceFileName);
                	if( srcFile.exists() == false ) {
                		srcFile = new File(m_sFWRelativePath+sSourceFileName);
                		m_sHalSourceFilesNameList.add( srcFile.getPath( ) );
                	}else {
                		m_sHalSourceFilesNameList.add( m_sFWRelativePath+sSourceFileName);
                    }
                } else {
                    m_sSystemFilePath = m_sFWRelativePath + sSourceFileName;
                }
            }
            m_sStartupFilePath = startup;
        }
    }

    /**
     * Picks a template file from the repository and copies it into the project if no file is there
     * yet. Normally the template is the family system source. Static-library projects use the HAL
     * configuration template instead and get the source file back; other projects get the target
     * copy.
     */
    private File copySystemFile( ProjectSettings m_clProjectSettings ) {

        String mxFamily = CodeGenerator.getCubeFWPrefix( );

        String systemFile = m_clProjectSettings.getRepositoryFolder() + "/" + CMSISFolderPathCte + DeviceSTFolderPathCte + mxFamily + "xx/Source/Templates/system_" + mxFamily.toLowerCase( ) + "xx.c";
        // For dual-core "STM32H7", each boot mode maps to its own dualcore template: "boot0" to
        // one, "boot2" and "boot4" to a second, and every other mode to the third.
        if(CodeGenerator.isMCUDualCore() == true && mxFamily.equals("STM32H7")) {
        	if(CodeGenerator.getBootMode().equals("boot0")) {
        		systemFile = m_clProjectSettings.getRepositoryFolder()+"/"+CMSISFolderPathCte+DeviceSTFolderPathCte + mxFamily + "xx/Source/Templates/system_stm32h7xx_dualcore_boot_cm4_cm7.c";
        	}else if(CodeGenerator.getBootMode().equals("boot2") || CodeGenerator.getBootMode().equals("boot4")) {
        		systemFile = m_clProjectSettings.getRepositoryFolder()+"/"+CMSISFolderPathCte+DeviceSTFolderPathCte + mxFamily + "xx/Source/Templates/system_stm32h7xx_dualcore_bootcm4_cm7gated.c";
        	}else {
        		systemFile = m_clProjectSettings.getRepositoryFolder()+"/"+CMSISFolderPathCte+DeviceSTFolderPathCte + mxFamily + "xx/Source/Templates/system_stm32h7xx_dualcore_bootcm7_cm4gated.c";
        	}
        }
        File sSourceFile = new File( systemFile );
        String halconfTemplate = "";
        if(CodeGenerator.isStaticLibrary(  ) == true) 
        {
        	// These two family prefixes name the driver folder and template with a single "x"
        	// instead of "xx".
        	if(CodeGenerator.getCubeFWPrefix().equals("STM32WB0")|| CodeGenerator.getCubeFWPrefix().equals("STM32WL3")) {
        		halconfTemplate = m_clProjectSettings.getRepositoryFolder( )+ EngineConstants.fileSeparator + "Drivers" + EngineConstants.fileSeparator + mxFamily + "x_HAL_Driver"   + EngineConstants.fileSeparator + "Inc"+ EngineConstants.fileSeparator + mxFamily.toLowerCase( ) + "x_hal_conf_template" + ".h";
        	}else {
        		halconfTemplate = m_clProjectSettings.getRepositoryFolder( )+ EngineConstants.fileSeparator + "Drivers" + EngineConstants.fileSeparator + mxFamily + "xx_HAL_Driver"   + EngineConstants.fileSeparator + "Inc"+ EngineConstants.fileSeparator + mxFamily.toLowerCase( ) + "xx_hal_conf_template" + ".h";}
            sSourceFile = new File( halconfTemplate );
        }


        String TargetFile = "";

        List<String> coreList = MxSystem.getMxMcu( ).getCores( );
        // When the MCU holds a Cube context, multi-core MCUs other than "STM32H7" put the file
        // under Common/System. The rest put it under Src, inside the core folder when one is set.
        if(MxSystem.getMxMcu( ).isContainingCubeContext( ) == true) {
	        if( coreList.size( ) > 1 && CodeGenerator.getCubeFWPrefix( ).equals( "STM32H7" ) == false ) {
	            TargetFile = m_clProjectSettings.getProjectPath( ) + EngineConstants.fileSeparator + "Common/System/" + sSourceFile.getName( );
	        } else {
	            if( m_clProjectSettings.getM_sCoreFolder( ).isEmpty( ) == true ) {
	                TargetFile = m_clProjectSettings.getProjectPath( ) + EngineConstants.fileSeparator + "Src/" + sSourceFile.getName( );
	            } else {
	                TargetFile = m_clProjectSettings.getProjectPath( ) + EngineConstants.fileSeparator + m_clProjectSettings.getM_sCoreFolder( ) + EngineConstants.fileSeparator + "Src/" + sSourceFile.getName( );
	            }
	        }
        }
        // Static-library projects override the target with an Inc folder, under Common for
        // multi-core non-MP MCUs. "_template" is dropped, so "..._hal_conf_template.h" is copied
        // as "..._hal_conf.h".
        if(CodeGenerator.isStaticLibrary( ) == true) {
            if( coreList.size( ) > 1 && CodeGenerator.getCubeFWPrefix().startsWith("STM32MP") == false ) {
                TargetFile = m_clProjectSettings.getProjectPath( ) + EngineConstants.fileSeparator + "Common/Inc/" + sSourceFile.getName( ).replace("_template", "");
            } else {
                        TargetFile = m_clProjectSettings.getProjectPath( ) + EngineConstants.fileSeparator + "Inc/" + sSourceFile.getName( ).replace("_template", "");
            }

        }


        File sTargetFile = new File( TargetFile );
        // An existing target is never overwritten. The parent folders are created first because
        // Files.copy doesn't create them.
        if( !sTargetFile.exists( )) {
            Path input = FileSystems.getDefault( ).getPath( sSourceFile.getPath( ));
            Path output = FileSystems.getDefault( ).getPath( TargetFile );
            try {
                File systemDir = new File( output.getParent( ).toString( ));
                if( systemDir.exists( ) == false )
                    systemDir.mkdirs( );
                Files.copy( input, output );
            } catch( IOException e ) {
                // Copy failures are only printed; the same File is still returned.
                e.printStackTrace( );
            }
        }

        if (CodeGenerator.isStaticLibrary( ) == true)
        	return sSourceFile;
        else{
        	return sTargetFile;
        }
    }

    /**
     * Describes the memory regions for a context as attribute strings. If the memory map service
     * is applied and supports the context, its application regions are used. Otherwise, MCUs with
     * a RIF service and an "STM32MP2" prefix derive regions from RISAF DDR data, and the rest fall
     * back to getDefaultMemoryList. Along the way it sets the ISR, OTA tags, boot info and OpenAMP
     * tags flags on m_clProjectSettings.
     */
    public List<String> GetMemoryList(ProjectSettings m_clProjectSettings, Convertor projectGenerator, String context) throws XPathExpressionException, IOException
    { 
        List<String> Listmemories = new ArrayList<String>(); 
        memory.clear(); 	 
        String sDataBase = projectGenerator.getDeviceDataBase(); 	 
        String sToolchain = m_clProjectSettings.getTargetToolchain(); 	 
        String sMcu = MxSystem.getMxMcu().getName(); 	 
        Mcu mcu = MxSystem.getMxMcu(); 	 
        List<Context> contextList = mcu.getContexts(); 
        // For the secure-manager boot path type, the CortexM33NS context gets two fixed regions
        // ahead of all others.
        if (mcu.getBootPathAvailable() && CodeGenerator.isIsBootPathActivated() && context.equals("CortexM33NS")){
        	BootPathManager m_clBootPathManager = BootPathManager.getInstance();
        	if(m_clBootPathManager.getBootPathType().equals(IBootPathService.BootPathType.ST_IROT_UROT_SECURE_MANAGER)) {
		        Listmemories.add("name=\"RAM_2\" access=\"xrw\" start=\"0x20000000\" size=\"245760\"");
		        Listmemories.add("name=\"FLASH_RESERVED\" access=\"rx\" start=\"0x08100000\" size=\"16384\"");
        	}
        }
        RIFService rifService = MxSystem.getMxMcu().getRIFService();
        IMemoryMapService lMemoryMapService = MxSystem.getMxMcu( ).getMemoryMapService();
        String region = "";
        // Reset so flags from an earlier call don't carry over when no region sets them again.
        m_clProjectSettings.setIsISRRegion(false);
        m_clProjectSettings.setIsOtaTagsRegion(false);
        m_clProjectSettings.setIsBootInfoRegion(false);
        m_clProjectSettings.setIsOpenAMPTagsRegion(false);
        Boolean isSupportedContext = false;
        if(  ( lMemoryMapService != null )
                && ( lMemoryMapService.getMMTProjectManagerApplied( ) == true )	)   {
        	// A context the service doesn't list falls back to the database regions.
        	isSupportedContext = lMemoryMapService.getSupportedContext().stream().anyMatch(c -> c.getName().equals(context));
        	if( isSupportedContext == false ) 
        	{
        		 getDefaultMemoryList(context, sMcu, sToolchain, sDataBase, contextList, mcu, Listmemories);
        	}else
        	{
        	lMemoryMapService.MMTActivated( );
            // Regions of every context are scanned, but the flags follow only regions of this
            // context.
            for( ApplicationRegion lApplicativeRegion: lMemoryMapService.getAppRegions() )
            {
                String contx = lApplicativeRegion.getContextName( );
                String name = lApplicativeRegion.getMemoryType( );
                String appName = lApplicativeRegion.getName( );
                String isDefault = "true";
                String access = lApplicativeRegion.getAccessRight( );
                long start = lApplicativeRegion.getStartAddress( );
                long size = lApplicativeRegion.getByteSize( );
                String secure = lApplicativeRegion.getSecure( );
                String secureAccess = lApplicativeRegion.getSecureAccess( );
                if( lApplicativeRegion.isDefaultCodeRegion() || lApplicativeRegion.isDefaultDataRegion( ) ) {
                    isDefault = "true";
                } else {
                    isDefault = "false";
                }

				if( lApplicativeRegion.isISRRegion() && contx.equals( context )) {
					m_clProjectSettings.setIsISRRegion(true);
                }
                
				if( lApplicativeRegion.isOtaTagsRegion() && contx.equals( context )) {
					m_clProjectSettings.setIsOtaTagsRegion(true);
                }
                
                if( lApplicativeRegion.isBootInfoRegion() && contx.equals( context )) {
					m_clProjectSettings.setIsBootInfoRegion(true);
                }
                
                // RAM regions whose secure access is "Allowed" get "_NS" appended, so "Data"
                // becomes "Data_NS".
                if(	name.equals("RAM")	&& secureAccess.equals( "Allowed" ))
                {
                	 appName = appName+ "_NS";
                }

                // With a single context, every region is taken whatever context it names.
                if( (contx.equals( context )) || contextList.size( ) == 1 ) {
                    // Size is written in decimal and start as eight hex digits after "0x": start
                    // 0x8000000 gives "0x08000000", and size 65536 stays "65536".
                    region = "access=\"" + access + "\"" + "  name=\"" + appName + "\"" + "  size=\"" + size + "\"" + "  start=\"0x" + String.format( "%08x", start ) + "\"" + "  isDefaultReg=\"" + isDefault + "\" " + " secure=\"" + secure + "\"";
                    if (lApplicativeRegion.isThreadXHeapRegion()) {
                    	region = region + " isThreadx=\"true\"";
                    }
                    Listmemories.add(region.toString());
                }
			}

            // The OpenAMP tags flag changes only for dual-core "STM32H7", following whether
            // OPENAMP_M7 is used. Elsewhere it keeps the false set above.
            IP ipOpenAmp = MxSystem.getMxMcu( ).getIP( "OPENAMP" );
            
            if (CodeGenerator.isMCUDualCore() && CodeGenerator.getCubeFWPrefix( ).equals( "STM32H7" )) {
            	ipOpenAmp = MxSystem.getMxMcu( ).getIP( "OPENAMP_M7" );
            	if( ipOpenAmp != null && ipOpenAmp.isUsed() )
            	{
            		m_clProjectSettings.setIsOpenAMPTagsRegion( true );
                }
            	else{
            		m_clProjectSettings.setIsOpenAMPTagsRegion( false );
            	}
            }
        	}
        } else if( rifService != null && CodeGenerator.getCubeFWPrefix( ).startsWith( "STM32MP2" ) ) 
	     {
	      
	      // The arrays run in parallel: position idx in regSizeList and startAddList belongs to
	      // the region named at idx in regNameList. Sizes are hex text such as "0x10000".
	      String [] regSizeList = rifService.RisafDDR_Region_Size_RefParameters( );
	 	  String [] startAddList = rifService.RisafDDR_Start_Adress_RefParameters( );
	 	  List <String> regNameList = rifService.RisafMemory_Region_Names_RefParameters( "RISAF_DDR" );
	 	  // Handled in this order, and each name adds its own regions.
	 	  List<String> rifReg = Arrays.asList("ipc-shmem", "CM33-Cube-fw","CM33-Cube-data");
	      // Size given to the VIRTIO_SHMEM region cut from the end of the IPC memory.
	      int virtioshmemSize = 32768;
	      long ipcshmemsize = 0;
	      String ipcshmemadr = "";
	      String FlashAdr = "";
	      String vector_TBLAdr = "";
	      String vector_TBLSize = "0x00000600";	    
	      // The vector table size parsed after its "0x", giving 1536.
	      long vector_TBLByteSize  = Long.parseLong (vector_TBLSize.substring(2),16);
	      long FlashSize = 0;
	      long FlashSizecal = 0;
	      long FlashcalAdr = 0;
	      String FlashAdrHex = "";
	      int regsize = 0;
	      String regadr = "";
	      String name = "";	  
	      String ipcshmem_1name = "IPC_SHMEM_1";
	      String virtioShmemname = "VIRTIO_SHMEM";
	      String VectorTBLname = "NS_VECTOR_TBL";
	      String flashname = "FLASH";
	    
	 		for(int i=0; i<rifReg.size(); i++) {
	 			// Position of the current name in the RISAF DDR lists, used by every array lookup
	 			// below.
	 			int idx = regNameList.indexOf(rifReg.get(i));
	 			
						if( rifReg.get(i).equals("ipc-shmem")) 
						{
							// Without M33TD, size and start come from the RISAF arrays. With it,
							// they come from the merged list, whose entries read
							// "name:size:start"; the last match with a non-zero size wins.
							if (!CodeGenerator.isM33TD())
							{
								ipcshmemsize = Long.parseLong (regSizeList[idx].substring(2),16);
								ipcshmemadr = startAddList[idx];
							}
							else
								{
								for( int k =0; k<getmergedListStart_addr().size();k++ ) 
								{
									if (getmergedListStart_addr().get(k).toString().split(":")[0].startsWith("ipc-shmem") && !getmergedListStart_addr().get(k).toString().split(":")[1].equalsIgnoreCase("0x0")) 
									{
										String ts = getmergedListStart_addr().get(k).toString().split(":")[1];
										ipcshmemsize = Long.parseLong (ts.substring(2),16);
										ipcshmemadr = getmergedListStart_addr().get(k).toString().split(":")[2];
									}
								}
							}	
							String ipcshmem_1adr = ipcshmemadr;
							long ipcshmem_1size = 0;
							long virtioShmemadr = 0;	 			
							// The IPC memory is split in two. Size 65536 at "0x10040000" gives
							// IPC_SHMEM_1 of 32768 at 0x10040000 and VIRTIO_SHMEM of 32768 at
							// 0x10048000. At or under 32768, IPC_SHMEM_1 stays 0 and neither
							// region is added.
							if (ipcshmemsize > virtioshmemSize) 
							{
								ipcshmem_1size = ipcshmemsize - virtioshmemSize;
								virtioShmemadr = Long.parseLong (ipcshmem_1adr.substring(2),16) + ipcshmem_1size;		
							}
							String virtioShmemadrHex = String.format("0x%08x",  virtioShmemadr);
							String ipcshmem_1Reg = "access=\"rw\"  name=\""+ipcshmem_1name+"\"  size=\""+ipcshmem_1size+"\"  start=\""+ipcshmem_1adr+"\"";
							String VirtioShmemReg = "access=\"rw\"  name=\""+virtioShmemname+"\"  size=\""+virtioshmemSize+"\"  start=\""+virtioShmemadrHex+"\"";
							
							if (ipcshmem_1size != 0 && virtioshmemSize != 0) 
							{
								Listmemories.add(ipcshmem_1Reg.toString());
								Listmemories.add(VirtioShmemReg.toString());	
							}
	 			        
						}	
	 			if( rifReg.get(i).equals("CM33-Cube-fw") ) 
				{
	 				if (!CodeGenerator.isM33TD())
	 				{
	 					FlashAdr = startAddList[idx];					
						vector_TBLAdr = FlashAdr;
						// The firmware area starts with the vector table. Start "0x10000000" with
						// size 0x20000 gives NS_VECTOR_TBL of 1536 at 0x10000000 and FLASH of
						// 131072 - 1536 = 129536 at 0x10000600.
						FlashcalAdr = Long.parseLong(vector_TBLAdr.substring(2),16) + vector_TBLByteSize;
						FlashAdrHex = String.format("0x%08x",  FlashcalAdr);
						FlashSize=  Long.parseLong (regSizeList[idx].substring(2),16) - vector_TBLByteSize; 	
	 				}else
	 					{
	 					for( int k =0; k<getmergedListStart_addr().size();k++ )
	 					{
	 						if (getmergedListStart_addr().get(k).toString().split(":")[0].startsWith("CM33-Cube-fw") && !getmergedListStart_addr().get(k).toString().split(":")[1].equalsIgnoreCase("0x0")) 
	 						{
	 							FlashAdr = getmergedListStart_addr().get(k).toString().split(":")[2];
	 							vector_TBLAdr = FlashAdr;
								FlashcalAdr = Long.parseLong(vector_TBLAdr.substring(2),16) + vector_TBLByteSize;
								FlashAdrHex = String.format("0x%08x",  FlashcalAdr);
								FlashSizecal = Long.parseLong (getmergedListStart_addr().get(k).toString().split(":")[1].substring(2),16);
								// In M33TD mode, a size not above the vector table leaves
								// FlashSize as it was, 0 unless an earlier entry set it, and the
								// pair is then skipped.
								if ( FlashSizecal > vector_TBLByteSize) 
								{
									FlashSize = FlashSizecal - vector_TBLByteSize; 
								}
	 						}
	 					}
	 				}
						
						
					String VECTOR_TBLReg = "access=\"rw\"  name=\""+VectorTBLname+"\"  size=\""+vector_TBLByteSize+"\"  start=\""+vector_TBLAdr+"\"";
					String FlashReg = "access=\"rw\"  name=\""+flashname+"\"  size=\""+FlashSize+"\"  start=\""+FlashAdrHex+"\"";
				
					// Both regions are added together, and only with a non-zero flash size.
					if(vector_TBLByteSize != 0 && FlashSize != 0)
					{
						Listmemories.add(VECTOR_TBLReg.toString());
						Listmemories.add(FlashReg.toString());
					}
						
				}
	 			
	 			// Runs for all three names, but name comes from the current one. In the first two
	 			// passes it is "ipc-shmem" or "CM33-Cube-fw", which the check below drops, so only
	 			// the third pass adds the data area, renamed "RAM".
	 			if (!CodeGenerator.isM33TD()) 
				{
	 			 regsize =   Integer.parseInt (regSizeList[idx].substring(2),16);
	 			 regadr = startAddList[idx];
	 			 name = regNameList.get(idx).replace("CM33-Cube-data", "RAM");
    			}
	 			else 
	 			   {
	 			   for( int k =0; k<getmergedListStart_addr().size();k++ )
	 			   {
	 			       if (getmergedListStart_addr().get(k).toString().split(":")[0].startsWith("CM33-Cube-data") && !getmergedListStart_addr().get(k).toString().split(":")[1].equalsIgnoreCase("0x0"))
	 				   {
	 			           regsize =   Integer.parseInt (getmergedListStart_addr().get(k).toString().split(":")[1].substring(2),16);
	 			           regadr = getmergedListStart_addr().get(k).toString().split(":")[2];
			 			   name = regNameList.get(idx).replace("CM33-Cube-data", "RAM");
		 				}
	 			   }
	 			}
	 			// A zero size adds nothing. The start is written as read, without reformatting.
	 			if(regsize != 0){
				region = "access=\"rw\"  name=\""+name+"\"  size=\""+regsize+"\"  start=\""+regadr+"\"";
				if( !name.equals("ipc-shmem") && !name.equals("CM33-Cube-fw") )
				{
					Listmemories.add(region.toString());
				}
	 			}
		}
	      
        } else {
            getDefaultMemoryList( context, sMcu, sToolchain, sDataBase, contextList, mcu, Listmemories );
        }
        return Listmemories;
    }    

	/**
	 * Reads the region table from the device database. The query depends on whether the MCU is
	 * dual-core, on the context count and, for secure projects, on the secure side. The
	 * kept-one-context case sets the static Families.dualAsSingle to true and leaves it set. Each
	 * entry then becomes an attribute string, with the size multiplied by 1024.
	 */
	private void getDefaultMemoryList(String context, String sMcu, String sToolchain, String sDataBase, List<Context> contextList, Mcu mcu, List<String> Listmemories)
    		throws XPathExpressionException{
		try {
            String m_sMcuFamily = CodeGenerator.getCubeFWPrefix( );
            if (!CodeGenerator.isMCUDualCore( ) ) {
            	
				memory = Families.getMemRegions( sMcu, sToolchain, sDataBase );
				// A multi-core MCU kept as one context queries with "C" plus the core from
				// configName, so "ARM Cortex-M4" becomes "CM4".
				if( (contextList.size( ) == 1) && m_sMcuFamily.contains( "STM32WL" ) && mcu.getKeepOneContext( ) ) {
					Families.dualAsSingle = true;
					memory = Families.getMemRegions( sMcu, "C" + configName.replace( "ARM Cortex-", "" ), sToolchain, sDataBase );
                }
                if( contextList.size( ) > 1 ) {
					// Context "CortexM33S" is passed as "CM33S". In a secure project, a context
					// ending in "33S" asks for "Secure" regions and any other asks for
					// "NonSecure".
					memory = Families.getMemRegions( sMcu, context.replace("ortex", ""), sToolchain, sDataBase );
					if( CodeGenerator.isSecureProject( ) ) {
						if( context.endsWith( "33S" ) ) {
							memory = Families.getMemRegions( sMcu, "Secure", sToolchain, sDataBase );
						} else {
							memory = Families.getMemRegions( sMcu, "NonSecure", sToolchain, sDataBase );
						}
					}
                }
            } else {
				memory = Families.getMemRegions( sMcu, "C" + configName.replace( "ARM Cortex-", "" ), sToolchain, sDataBase );
            }

        } catch( IOException ex ) 
        {
            // On failure, memory keeps the last map assigned to it: the map cleared by
            // GetMemoryList or an earlier result. The loop below lists that.
            log.warn( "The "+sMcu+" device is not yet supported" );
        }
		
        Set set = memory.entrySet( );
        Iterator iterator = set.iterator( );
        while( iterator.hasNext( )) {
            Map.Entry me = (Map.Entry) iterator.next( );
            // A value such as "[rw, 0x20000000, 128]" splits into "[rw", " 0x20000000" and "
            // 128]". That gives access "rw", start "0x20000000" and size 128 * 1024 = 131072.
            String []info_mem = me.getValue( ).toString( ).split( "," );
            int size = Integer.parseInt( info_mem[2].replace( "]", "" ).replace( " ", "" ), 10 );
            size *= 1024;
            String tmp_mem =
                "name=\"" + me.getKey( ).toString( ) + "\"" + " access=\"" + info_mem[0].replace( "[", "" ) + "\"" + " start=\""
                    + info_mem[1].replace( " ", "" ) + "\"" + " size=\"" + Integer.toString( size ) + "\"";
            Listmemories.add( tmp_mem );
        }
	}
	
	//get the list start address of RIF Sram regions and RRIF SysRAM regions info
	public Map<String,List<String>> []getRifSramStart_addrRegions() {
		// Builds five maps in a fixed order: RISAF DDR, then SYSRAM1, SYSRAM2, SRAM1 and SRAM2.
		// Each maps region name to [size, start], and getmergedListStart_addr relies on that
		// pairing. The MCU must provide a RIF service.
		RIFService rifService = MxSystem.getMxMcu().getRIFService();
	   
		Map<String,List<String>> risafDDRMap = new HashMap<>();
		Map<String,List<String>> sysram1Map = new HashMap<>();
		Map<String,List<String>> sysram2Map = new HashMap<>();
		
		Map<String,List<String>> sram1Map = new HashMap<>();
		Map<String,List<String>> sram2Map = new HashMap<>();
		
		List<String> regNameListRisafDDR = rifService.RisafMemory_Region_Names_RefParameters( "RISAF_DDR" );
	    List<String> regNameListSYSRAM1 = rifService.RisabMemoryRegion_Names_RefParameters( "SYSRAM1" );
	    List<String> regNameListSYSRAM2 = rifService.RisabMemoryRegion_Names_RefParameters( "SYSRAM2" );
	    List<String> regNameListSRAM1 = rifService.RisabMemoryRegion_Names_RefParameters( "SRAM1" );
	    List<String> regNameListSRAM2 = rifService.RisabMemoryRegion_Names_RefParameters( "SRAM2" );
	    
	    // List.of throws on a null array or a null element, so every lookup must return a full
	    // array.
	    List<String> regStartadrListRisafDDR = List.of(rifService.RisafDDR_Start_Adress_RefParameters( ));
	    List<String> regStartadrListSYSRAM1 = List.of(rifService.RisabMemoryRegion_Start_Adress_RefParameters( "SYSRAM1" ));
	    List<String> regStartadrListSYSRAM2 = List.of(rifService.RisabMemoryRegion_Start_Adress_RefParameters( "SYSRAM2" ));
	    List<String> regStartadrListSRAM1 = List.of(rifService.RisabMemoryRegion_Start_Adress_RefParameters( "SRAM1" ));
	    List<String> regStartadrListSRAM2 = List.of(rifService.RisabMemoryRegion_Start_Adress_RefParameters( "SRAM2" ));
	    
	    List<String> regSizeListRisafDDR = List.of(rifService.RisafDDR_Region_Size_RefParameters( ));
	    List<String> regSizeListSYSRAM1 = List.of(rifService.RisabMemoryRegion_RegionSize_RefParameters( "SYSRAM1" ));
	    List<String> regSizeListSYSRAM2 = List.of(rifService.RisabMemoryRegion_RegionSize_RefParameters( "SYSRAM2" ));
	    List<String> regSizeListSRAM1 = List.of(rifService.RisabMemoryRegion_RegionSize_RefParameters( "SRAM1" ));
	    List<String> regSizeListSRAM2 = List.of(rifService.RisabMemoryRegion_RegionSize_RefParameters( "SRAM2" ));
	    
	    // Names, sizes and starts are paired by position.
	    risafDDRMap = combineListsToMapWithAdditionalValues(regNameListRisafDDR, regSizeListRisafDDR, regStartadrListRisafDDR);
		sysram1Map = combineListsToMapWithAdditionalValues(regNameListSYSRAM1, regSizeListSYSRAM1, regStartadrListSYSRAM1);
		sysram2Map = combineListsToMapWithAdditionalValues(regNameListSYSRAM2, regSizeListSYSRAM2, regStartadrListSYSRAM2);
		
		sram1Map = combineListsToMapWithAdditionalValues(regNameListSRAM1, regSizeListSRAM1, regStartadrListSRAM1);
		sram2Map = combineListsToMapWithAdditionalValues(regNameListSRAM2, regSizeListSRAM2, regStartadrListSRAM2);
		
		// Java doesn't allow generic array creation, so a raw Map array is returned.
		return new Map[] {risafDDRMap, sysram1Map, sysram2Map, sram1Map, sram2Map};
	}

	//get the merged list start address of RIF Sram regions and RRIF SysRAM regions info
	public List getmergedListStart_addr() {
		// Rebuilds the shared buffer and returns it, not a copy, so a result kept across calls
		// changes. Only ipc-shmem, CM33-Cube-fw and CM33-Cube-data entries are kept, e.g.
		// "ipc-shmem:0x10000:0x10040000". A name found in several memories gives one entry per
		// memory, in the maps' iteration order.
		mergedStartAdrList.clear();
		for (Map<String, List<String>> map : getRifSramStart_addrRegions()) {
			for (Map.Entry<String, List<String>> entry : map.entrySet()) {
					if( ( entry.getKey().equals("ipc-shmem") || entry.getKey().equals("CM33-Cube-fw") || entry.getKey().equals("CM33-Cube-data"))) {
						mergedStartAdrList.add(entry.getKey()+":"+entry.getValue().get(0)+":"+entry.getValue().get(1));
					}
			}
		}

		return mergedStartAdrList;
	}
	
	//combine 3 list to map
	 public static  Map<String,List<String>> combineListsToMapWithAdditionalValues(List<String> keys, List<String> values, List<String> additionalValues) {
	        // The length of keys sets the count, so values and additionalValues need at least as
	        // many elements. A repeated key keeps only its last pair, and each pair is a
	        // fixed-size list.
	        Map<String,List<String>> map = new HashMap<>();
	        for (int i = 0; i < keys.size(); i++) {
	            map.put(keys.get(i), Arrays.asList( values.get(i), additionalValues.get(i)));
	        }
	        return map;
	    }

	/**
	 * Maps the configuration to a code. With TrustZone it is "1" for the secure side and "0"
	 * otherwise. Without TrustZone it is "2" for contexts containing "Appli" and "0" for the rest.
	 */
	public String getProjectCTX() 
    {
		String Project_config = "0";
    	if( MxSystem.getMxMcu().getTrustZoneEnable() ) {
    		if( "1".equals( getSecure() ) ) {
    			Project_config = "1";
    		} else {    			
				Project_config = "0";
    		}
    	}else {
			if( context.contains("Appli") ) {
				Project_config = "2";
			}
    	}
    	return Project_config;
    }	

	public List<String> GetLinkerFile(ProjectSettings m_clProjectSettings , Convertor projectGenerator ) {
        
        // Asks the device database for this configuration's linker files. Families' trust-zone and
        // secure flags are set first because the query reads them. Dual-core MCUs, and
        // single-context "STM32WL" ones kept as one context, query by core name and the bootMode
        // field as it stands. An IOException or XPath error is logged and an empty list returned.
        Mcu mcu = MxSystem.getMxMcu(); 	 
        List<Context> contextList = mcu.getContexts();
	 	List<String> LinkerFileList = new ArrayList<String>() ;
        String sDataBase = projectGenerator.getDeviceDataBase();
        String sToolchain = m_clProjectSettings.getTargetToolchain();
        String sMcu = MxSystem.getMxMcu().getName();
        String m_sMcuFamily = CodeGenerator.getCubeFWPrefix();
        // Family names containing "MP1" are the first eight characters of the device id plus "xx";
        // other prefixes just get "xx". The value is used only in the WL tests below.
        if(m_sMcuFamily.contains( "MP1"	)) {
	        m_sMcuFamily = m_clProjectSettings.getDeviceId().substring(0, 8)+"xx";
		}else {
	        m_sMcuFamily += "xx";
		}
        try {
        	if (CodeGenerator.isMCUDualCore () == false) {
        		Families.setTrustZoneProject( MxSystem.getMxMcu().getTrustZoneEnable() );
        		Families.setSecureProject("1".equals( getSecure() ) );
                if( (contextList.size( ) == 1) && m_sMcuFamily.contains( "STM32WL" ) && mcu.getKeepOneContext( )) {
                	Families.dualAsSingle = true;
                	LinkerFileList = Families.getLinkerFile(sMcu, "C" + configName.replace("ARM Cortex-", ""), bootMode, sToolchain, sDataBase);
                } else {
                	LinkerFileList = Families.getLinkerFile(sMcu , sToolchain, sDataBase);
                }
			} else {				
        		Families.setTrustZoneProject( MxSystem.getMxMcu().getTrustZoneEnable() );
        		Families.setSecureProject("1".equals( getSecure() ) );
	       		 if ((contextList.size( ) == 1) && m_sMcuFamily.contains( "STM32WL" ) && mcu.getKeepOneContext( )) {
                    Families.dualAsSingle = true;
                }
                LinkerFileList = Families.getLinkerFile(sMcu, "C" + configName.replace("ARM Cortex-", ""), bootMode, sToolchain, sDataBase);
			}
        }catch (IOException | XPathExpressionException ex) {                                 
    	    log.warn( "The "+sMcu+" device is not yet supported" );
     	} 	 
        return  LinkerFileList;
    }	
	
	
	public String GetStartupFile(ProjectSettings m_clProjectSettings, Convertor projectGenerator) {
		// Looks up the startup file for this core and toolchain and keeps only the first result.
		// It is joined to the custom firmware package under Drivers/CMSIS: package "/fw" and
		// "Source/gcc/s.s" give "/fw/Drivers/CMSIS/Source/gcc/s.s" with separator "/". With no
		// result, the empty string is returned.
		String startup = "";
		Vector<String> startups = new Vector<>();
		// The Families flags are set first because the lookup reads them. Any exception is logged
		// and leaves startups empty.
		try {
			Families.setTrustZoneProject(MxSystem.getMxMcu().getTrustZoneEnable());
			Families.setSecureProject( "1".equals(getSecure())); 
			// MDK-ARM and both GPDSC targets use the MDK-ARM startup files. Any target containing
			// "EWARM" uses the EWARM ones, and unknown targets the SW4STM32 ones.
			if (m_clProjectSettings.getTargetToolchain().equals("MDK-GPDSC") || m_clProjectSettings.getTargetToolchain().startsWith("MDK-ARM")) {
				startups = Families.getStartupFile( MxSystem.getMxMcu().getName(), "C" + configName.replace( "ARM Cortex-", "" ), "MDK-ARM", projectGenerator.getDeviceDataBase( ) );                             
			} else if (m_clProjectSettings.getTargetToolchain().equals("Other Toolchains (GPDSC)")) {
				startups = Families.getStartupFile( MxSystem.getMxMcu().getName(), "C" + configName.replace( "ARM Cortex-", "" ), "MDK-ARM", projectGenerator.getDeviceDataBase( ) );                             
			} else if (m_clProjectSettings.getTargetToolchain().equals("TrueSTUDIO")) {
				startups = Families.getStartupFile( MxSystem.getMxMcu().getName(), "C" + configName.replace( "ARM Cortex-", "" ), "TrueSTUDIO", projectGenerator.getDeviceDataBase( ) );
			} else if (m_clProjectSettings.getTargetToolchain().contains( "EWARM" )) {
				startups = Families.getStartupFile( MxSystem.getMxMcu().getName(), "C" + configName.replace( "ARM Cortex-", "" ), "EWARM", projectGenerator.getDeviceDataBase( ) );
			}
			else{
				startups = Families.getStartupFile( MxSystem.getMxMcu().getName(), "C" + configName.replace( "ARM Cortex-", "" ), "SW4STM32", projectGenerator.getDeviceDataBase( ) );
			}
		}catch(Exception excp) {
			log.warn( "The "+MxSystem.getMxMcu().getName()+" device is not yet supported" );
		}	
        if (startups.size() > 0) {
             startup = startups.get(0);
             if (startup != null) {
                PluginView m_clUpdater = MicroXplorer.getIMainFrame().getMainPanel().getPlugin("Updater");
                ((String) m_clUpdater.getSpecificTask( 3, null )).replace( "\\", EngineConstants.fileSeparator);
				String firmware = m_clProjectSettings.getM_sCustomerFirmwarePackage();
                startup = firmware +  EngineConstants.fileSeparator + "Drivers/CMSIS"  +  EngineConstants.fileSeparator + startup.replace( "/", EngineConstants.fileSeparator );
                // The Java literal "\\\\" is two backslashes, which are collapsed into one
                // separator.
                startup = startup.replace( "/", EngineConstants.fileSeparator ).replace( "\\\\", EngineConstants.fileSeparator );
            } 
        }
		return startup;
	}
	
	
	/**
	 * Builds the C define list. The given defines are merged without duplicates. Then family
	 * defines, driver-usage defines, clock and cache values for LL-only projects and an mbedTLS
	 * config define are appended. Only the merge and the two driver removals look at what is
	 * already there, so calling it again without clearCDefines repeats the other entries.
	 */
	public void setDefines( List<String> sDefinesList,ProjectSettings  m_clProjectSettings) {
        // "ARM Cortex-M7" gives "CORTEX_M7", the IP name used for the prefetch and ART fallbacks.
        String cortx = configName.replace( "ARM Cortex-", "CORTEX_" );

        if( sDefinesList != null ) {
            for( String sDefine: sDefinesList ) {
                if( m_sCdefinesList.contains( sDefine ) == false ) {
                    m_sCdefinesList.add( sDefine );
                }
            }
        }

        if( CodeGenerator.getCubeFWPrefix( ).equals( "STM32MP13" )) {
            m_sCdefinesList.add( "CORE_CA7" );
            m_sCdefinesList.add( "NO_CACHE_USE" );
            m_sCdefinesList.add( "NO_MMU_USE" );
            // Package versions containing "1.0.0" also get a GPIO_AF7_LCD value.
            if( m_clProjectSettings.getCustomerFirmwarePackageVersion( ).contains( "1.0.0" )) {
                m_sCdefinesList.add( "GPIO_AF7_LCD=0x07" );
            }
        }

        //#HAL usage
        if( CodeGenerator.isLLUsed( context ) ) {
            // LL use is checked per context. When LL isn't used, remove drops only the first copy
            // of the define.
            m_sCdefinesList.add( "USE_FULL_LL_DRIVER" );
        } else {
            m_sCdefinesList.remove( "USE_FULL_LL_DRIVER" );
        }

        if( CodeGenerator.isHALUsed( context ) ) {
        	m_sCdefinesList.add( "USE_HAL_DRIVER" );
        }
        else {
            m_sCdefinesList.remove( "USE_HAL_DRIVER" );
        }
        
        //#full assert
        if(m_clProjectSettings.isHalFullAssert() && CodeGenerator.isLLUsed( ) && !CodeGenerator.isHALUsed( ) ) {
        	// Full assert follows the global LL and HAL checks, not the per-context ones above.
        	m_sCdefinesList.add( "USE_FULL_ASSERT=1U" );
        }

        // clock defines needed by LL-only projects
        if( CodeGenerator.isLLUsed( ) && !CodeGenerator.isHALUsed( ) ) {
            // Without an RCC service, no clock or cache define is added.
            Mcu mcu = MxSystem.getMxMcu( );
            RCCService rccService = mcu.getRCCService( );
            if( rccService != null ) {
                String hseCurrentValue = "";
                String hse_TimeoutCurrentValue = "";
                String lseCurrentValue = "";
                String lse_TimeoutCurrentValue = "";
                String lsiCurrentValue = "";
                String hsiCurrentValue = "";
                String msiCurrentValue = "";
                String sai1CurrentValue = "";
                String sai2CurrentValue = "";
                String externalClockValue = "";

                // vddval is reused later for VDD_VALUE.
                String vddval = rccService.getParameterValue( "HSE_VALUE", null );
                if( vddval != null ) {
                    // Numeric text is truncated to an integer: "8000000.0" gives 8000000 and
                    // "25000000.7" gives 25000000. Unlike the timeouts below, non-numeric text
                    // throws NumberFormatException out of setDefines.
                    double currentVDoubleValue = Double.parseDouble( vddval );
                    hseCurrentValue = Integer.toString( BigDecimal.valueOf( currentVDoubleValue ).intValue( ));
                    m_sCdefinesList.add( "HSE_VALUE=" + hseCurrentValue );
                }

                // The parameter name "HSE_Timout" is looked up as spelled. A value that isn't a
                // number is passed on unchanged.
                String hse_TimeoutVal = rccService.getParameterValue( "HSE_Timout", null );
                if( hse_TimeoutVal != null ) {
                    try {
                        double currentVDoubleValue = Double.parseDouble( hse_TimeoutVal );
                        hse_TimeoutCurrentValue = Long.toString( BigDecimal.valueOf( currentVDoubleValue ).longValue( ));
                    } catch( NumberFormatException e ) {
                        hse_TimeoutCurrentValue = hse_TimeoutVal;
                    }
                    m_sCdefinesList.add( "HSE_STARTUP_TIMEOUT=" + hse_TimeoutCurrentValue );
                }

                String lse_TimeoutVal = rccService.getParameterValue( "LSE_Timout", null );
                if( lse_TimeoutVal != null ) {
                    try {
                        double currentVDoubleValue = Double.parseDouble( lse_TimeoutVal );
                        lse_TimeoutCurrentValue = Long.toString( BigDecimal.valueOf( currentVDoubleValue ).longValue( ));
                    } catch( NumberFormatException e ) {
                        lse_TimeoutCurrentValue = lse_TimeoutVal;
                    }
                    m_sCdefinesList.add( "LSE_STARTUP_TIMEOUT=" + lse_TimeoutCurrentValue );
                }

                String lseval = rccService.getParameterValue( "LSE_VALUE", null );
                if( lseval != null ) {
                    double currentVDoubleValueLSE = Double.parseDouble( lseval );
                    lseCurrentValue = Integer.toString( BigDecimal.valueOf( currentVDoubleValueLSE ).intValue( ));
                    m_sCdefinesList.add( "LSE_VALUE=" + lseCurrentValue );
                }
                String externalClockVal = rccService.getParameterValue( "EXTERNAL_CLOCK_VALUE", null );
                if( externalClockVal != null ) {
                    double currentexternalClockValue = Double.parseDouble( externalClockVal );
                    externalClockValue = Integer.toString( BigDecimal.valueOf( currentexternalClockValue ).intValue( ));
                    m_sCdefinesList.add( "EXTERNAL_CLOCK_VALUE=" + externalClockValue );
                }

                String msiValue = rccService.getParameterValue( "MSI_VALUE", null );
                if( msiValue != null ) {
                    double currentMsiDoubleValue = Double.parseDouble( msiValue );
                    msiCurrentValue = Integer.toString( BigDecimal.valueOf( currentMsiDoubleValue ).intValue( ));
                    m_sCdefinesList.add( "MSI_VALUE=" + msiCurrentValue );
                }

                String sai1Value = rccService.getParameterValue( "EXTERNALSAI1_CLOCK_VALUE", null );
                if( sai1Value != null ) {
                    double currentSai1DoubleValue = Double.parseDouble( sai1Value );
                    sai1CurrentValue = Integer.toString( BigDecimal.valueOf( currentSai1DoubleValue ).intValue( ));
                    m_sCdefinesList.add( "EXTERNALSAI1_CLOCK_VALUE=" + sai1CurrentValue );
                }

                String sai2Value = rccService.getParameterValue( "EXTERNALSAI2_CLOCK_VALUE", null );
                if( sai2Value != null ) {
                    double currentSai2DoubleValue = Double.parseDouble( sai2Value );
                    sai2CurrentValue = Integer.toString( BigDecimal.valueOf( currentSai2DoubleValue ).intValue( ));
                    m_sCdefinesList.add( "EXTERNALSAI2_CLOCK_VALUE=" + sai2CurrentValue );
                }

                String hsival = rccService.getParameterValue( "HSI_VALUE", null );
                if( hsival != null ) {
                    m_sCdefinesList.add( "HSI_VALUE=" + Integer.toString( BigDecimal.valueOf( Double.parseDouble( hsival )).intValue( )));
                }

                String hseCapacitorTune = rccService.getParameterValue( "HSE_Capacitor_Tuning", null );
                if( hseCapacitorTune != null ) {
                    m_sCdefinesList.add( "CFG_HW_RCC_HSE_CAPACITOR_TUNE=" + Integer.toString( BigDecimal.valueOf( Double.parseDouble( hseCapacitorTune )).intValue( )));
                }

                String lsival = rccService.getParameterValue( "LSI_VALUE", null );
                if( lsival != null ) {
                    m_sCdefinesList.add( "LSI_VALUE=" + Integer.toString( BigDecimal.valueOf( Double.parseDouble( lsival )).intValue( )));
                }

                vddval = rccService.getParameterValue( "VDD_VALUE", null );
                if( vddval != null ) {
                    try {
                        // Volts become millivolts, so "3.3" gives 3300; an unparsable value adds
                        // nothing.
                        double currentVDDValue = Double.parseDouble( vddval ) * 1000;
                        m_sCdefinesList.add( "VDD_VALUE=" + Integer.toString( BigDecimal.valueOf( currentVDDValue ).intValue( )));
                    } catch( NumberFormatException e ) {
                        // value not usable, no define added
                    }
                }

                // The RCC value wins. Otherwise the Cortex IP value is used as raw text, with no
                // numeric conversion.
                String prefetchVal = rccService.getParameterValue( "PREFETCH_ENABLE", null );
                if( prefetchVal != null ) {
                    m_sCdefinesList.add( "PREFETCH_ENABLE" + "=" + Integer.toString( BigDecimal.valueOf( Double.parseDouble( prefetchVal )).intValue( )));
                } else {
                    IP cortex = mcu.getIP( cortx );
                    if( cortex != null ) {
                        prefetchVal = cortex.getParameterValue( "PREFETCH_ENABLE", null );
                        if( prefetchVal != null ) {
                            m_sCdefinesList.add( "PREFETCH_ENABLE" + "=" + prefetchVal );
                        }
                    }

                }

                String instCacheVal = rccService.getParameterValue( "INSTRUCTION_CACHE_ENABLE", null );
                if( instCacheVal != null ) {
                    m_sCdefinesList.add( "INSTRUCTION_CACHE_ENABLE" + "=" + Integer.toString( BigDecimal.valueOf( Double.parseDouble( instCacheVal )).intValue( )));
                }

                String dataCacheVal = rccService.getParameterValue( "DATA_CACHE_ENABLE", null );
                if( dataCacheVal != null ) {
                    m_sCdefinesList.add( "DATA_CACHE_ENABLE" + "=" + Integer.toString( BigDecimal.valueOf( Double.parseDouble( dataCacheVal )).intValue( )));
                }

                // Uses the same fallback as prefetch.
                String artVal = rccService.getParameterValue( "ART_ACCELERATOR_ENABLE", null );
                if( artVal != null ) {
                    m_sCdefinesList.add( "ART_ACCELERATOR_ENABLE" + "=" + Integer.toString( BigDecimal.valueOf( Double.parseDouble( artVal )).intValue( )));
                } else {
                    IP cortex = mcu.getIP( cortx );
                    if( cortex != null ) {
                        artVal = cortex.getParameterValue( "ART_ACCELERATOR_ENABLE", null );
                        if( artVal != null ) {
                            m_sCdefinesList.add( "ART_ACCELERATOR_ENABLE" + "=" + artVal );
                        }
                    }
                }
            }
        }

        //mbed TLS needs to specify that mbedtls_config file is custom
        CodeGenerator.getCubeFWPrefix( );
  	    // Applies only to device databases older than DB.6.0.90 when MBEDTLS or KMS is used. Each
  	    // toolchain gets its own quoting; Makefile and CMake get escaped double quotes.
  	    if( CodeGenerator.isDBversionOlderThan( "DB.6.0.90" ) && (isMbedTLSUsed( ) || isKMSUsed( ))){
        	if( m_clProjectSettings.getTargetToolchain().startsWith("MDK-ARM")) {
        		m_sCdefinesList.add( "MBEDTLS_CONFIG_FILE=<mbedtls_config.h>" );
        	}else if( m_clProjectSettings.getTargetToolchain().equals("TrueSTUDIO")) {
        		m_sCdefinesList.add( "MBEDTLS_CONFIG_FILE='\"mbedtls_config.h\"'" );
        	}else if( m_clProjectSettings.getTargetToolchain().equals("Makefile")) {
        		m_sCdefinesList.add( "MBEDTLS_CONFIG_FILE=\\\"mbedtls_config.h\\\"" );
        	}else if( m_clProjectSettings.getTargetToolchain().equals("CMake")) {
        		m_sCdefinesList.add( "MBEDTLS_CONFIG_FILE=\\\"mbedtls_config.h\\\"" );
        	}
        	else {
        		m_sCdefinesList.add( "MBEDTLS_CONFIG_FILE=\"mbedtls_config.h\"" );
        	}
        }
    }
	
    public List<Group> getApplicationGroupList( ) {
        return applicationGroupList;
    }

    public void setApplicationGroupList( List<Group> applicationGroupList ) {
        this.applicationGroupList = applicationGroupList;
    }
	
    /**
     * Appends every entry, duplicates included; null is ignored.
     */
    public void setADefines( List<String> sDefinesList ) {

        if( sDefinesList != null ) {
            for( String sDefine: sDefinesList ) {
                    m_sAdefinesList.add( sDefine );
            }
        }
    }

    public void setLDefines( List<String> sDefinesList) {
        if( sDefinesList != null ) {
            for( String sDefine: sDefinesList ) {
                m_sLdefinesList.add( sDefine );
            }
        }
    }
    
    /**
     * Empties the list so that the next setDefines starts from nothing.
     */
    public void clearCDefines(  ) {

        m_sCdefinesList.clear();
    }

    public void clearADefines(  ) {

        m_sAdefinesList.clear();
    }

    public void clearLDefines(  ) {

        m_sLdefinesList.clear();
    }
    
    /**
     * External defines are added into the stored list itself, not into a copy, each one once, and
     * the stored list is returned.
     */
    public List<String> getM_sCdefinesList( ) {

    	if( externalDefineNameList != null && !externalDefineNameList.isEmpty( )) {
            if( m_sCdefinesList == null ) {
                m_sCdefinesList = new ArrayList<String>( );
            }
            for( String sDefine: externalDefineNameList ) {
                if( m_sCdefinesList.contains( sDefine ) == false ) {
                    m_sCdefinesList.add( sDefine );
                }
            }
        }
        return m_sCdefinesList;
    }

    public List<String> getM_sAdefinesList( ) {

        return m_sAdefinesList;
    }

    public void setM_sAdefinesList( List<String> m_sAdefinesList ) {

        this.m_sAdefinesList = m_sAdefinesList;
    }

    public List<String> getM_sLdefinesList( ) {

        return m_sLdefinesList;
    }

    public void setM_sLdefinesList( List<String> m_sLdefinesList ) {

        this.m_sLdefinesList = m_sLdefinesList;
    }
    
    /**
     * Works out the boot mode for the linker lookup and stores it in bootMode. Multi-core MCUs
     * other than MP1 start from "FALSH" and switch to "SRAM" for boot3 on configs containing "M4",
     * or for boot4 on configs containing "M7". An active boot path may set an H7RS Appli mode;
     * otherwise the Appli contexts take the first matching external-memory condition. If nothing
     * applies, the previous value, initially empty, is returned.
     */
    public String GetBootMode() {
		if( ( MxSystem.getMxMcu().getCores().size()>1) && ( !CodeGenerator.getCubeFWPrefix( ).equals("STM32MP1")) ) {
	        bootMode = "FALSH" ;
	         if( CodeGenerator.getBootMode().equals("boot0") || CodeGenerator.getBootMode().equals("boot1") || CodeGenerator.getBootMode().equals("boot2") ) {
				bootMode = "FALSH" ;
	  	       }
			   else if( CodeGenerator.getBootMode().equals("boot3") ) { 
	  		   		      if( configName.contains( "M4" ) ) {
						   	  bootMode = "SRAM" ;
	  		   		      } else {
						   	  bootMode = "FALSH" ;
	  		   		      }
	  	       }
			   else if( CodeGenerator.getBootMode().equals("boot4") ) {
							if( configName.contains( "M7" ) ) {
							   bootMode = "SRAM" ;
							} else {
							   bootMode = "FALSH" ;
							} 
			       } 
			   else {
			 		  bootMode = "FALSH" ; 
			   }
		
		}
		
		// True when the boot path is available and activated and either the link isn't
		// reinitialized or a linker update is requested. The external-memory checks are then
		// skipped even if the H7RS test below fails.
		if( MxSystem.getMxMcu().getBootPathAvailable() && CodeGenerator.isIsBootPathActivated()
		        && ( (!CodeGenerator.isIsReinitLink()) || (BootPathManager.getInstance().isUpdateLinkerFile()) ) )
		{
				   if( CodeGenerator.getCubeFWPrefix().equals( "STM32H7RS" ) && context.equals( "Appli" )) {
					   
					   // ST_IROT gives "STiROT_Appli"; OEM_IROT, OEM_IROT_UROT and ST_IROT_UROT
					   // give "OEMiROT_Appli"; any other type leaves bootMode unchanged.
					   if( BootPathManager.getInstance().getBootPathType().equals( IBootPathService.BootPathType.ST_IROT )) {
						   bootMode = "STiROT_Appli" ;
					   }else if( BootPathManager.getInstance().getBootPathType().equals(IBootPathService.BootPathType.OEM_IROT) || BootPathManager.getInstance().getBootPathType().equals(IBootPathService.BootPathType.OEM_IROT_UROT) || 
					   BootPathManager.getInstance().getBootPathType().equals(IBootPathService.BootPathType.ST_IROT_UROT)) {
						   bootMode = "OEMiROT_Appli" ;
					   }
				    } 
		}else {
			// Conditions are tested in this order and the first true one wins, so reordering them
			// changes the result when several hold.
			if( (context.equals("Appli")) || (context.equals("AppliSecure")) ) {
				if( MxSystem.getMxMcu().getParser().checkCondition("SEM_EXTMEM_ROMxspi1_RAMxspi2") ) {
					bootMode = "ROMxspi1_RAMxspi2" ;
				} else if( MxSystem.getMxMcu().getParser().checkCondition("SEM_EXTMEM_RAMxspi1_ROMxspi2") ) {
					bootMode = "RAMxspi1_ROMxspi2" ;
				} else if( MxSystem.getMxMcu().getParser().checkCondition("SEM_EXTMEM_ROMxspi1") ) {
					bootMode = "ROMxspi1" ;
				} else if( MxSystem.getMxMcu().getParser().checkCondition("SEM_EXTMEM_ROMxspi2") ) {
					bootMode = "ROMxspi2" ;
				} else if( MxSystem.getMxMcu().getParser().checkCondition("SEM_EXTMEM_sram") ) {
					bootMode = "sram" ;
				}else if( MxSystem.getMxMcu().getParser().checkCondition("SEM_EXTMEM_ROMxspi2_RAMxspi1") ) {
					bootMode = "ROMxspi2_RAMxspi1" ;
				} else if( MxSystem.getMxMcu().getParser().checkCondition("SEM_EXTMEM_LRUN") ) {
					bootMode = "LRUN" ;
				} else if( MxSystem.getMxMcu().getParser().checkCondition("SEM_EXTMEM_LRUN_RAMxspi2") ) {
					bootMode = "LRUN_RAMxspi2" ;
				} else if( MxSystem.getMxMcu().getParser().checkCondition("SEM_EXTMEM_LRUN_RAMxspi1") ) {
					bootMode = "LRUN_RAMxspi1" ;
				} else if( MxSystem.getMxMcu().getParser().checkCondition("SEM_EXTMEM_ROMxspi3_RAMxspi1xspi2") ) {
					bootMode = "ROMxspi3_RAMxspi1xspi2" ;
				} else if( MxSystem.getMxMcu().getParser().checkCondition("SEM_EXTMEM_ROMxspi1xspi2_RAMxspi3") ) {
					bootMode = "ROMxspi1xspi2_RAMxspi3" ;
				}
				
			}
		}
		// Checked last, so "SM" overrides any value set above.
		if( (CodeGenerator.getCubeFWPrefix( ).equals("STM32H5"))) {  			
			if( MxSystem.getMxMcu().getBootPathAvailable() && CodeGenerator.isIsBootPathActivated() ) {
				if (BootPathManager.getInstance().getBootPathType().equals(IBootPathService.BootPathType.ST_IROT_UROT_SECURE_MANAGER)) { 
	 				bootMode = "SM";
	 			}
	 		}
		}
		
		return bootMode;
	}
	
	public String getSecure() {
    	return secure;
        
    }


	/**
	 * True only when the IP exists, is marked used and is in this context's used-IP list.
	 */
	private boolean isMbedTLSUsed(  ) {

        boolean bRet = false;
        IP mbedTLS = MxSystem.getMxMcu( ).getIP( "MBEDTLS" );
        if(    (mbedTLS != null) && (mbedTLS.isUsed( ) == true)    && (CodeGenerator.getListOfUsedIP( context ).contains( "MBEDTLS" ) == true)) {
            bRet = true;
        }
        return bRet;
    }
	
	
	/**
	 * Applies the same three checks to EXTMEM_MANAGER.
	 */
	private boolean isEXTMEMUsed(  ) {

        boolean bRet = false;
        IP extmem = MxSystem.getMxMcu( ).getIP( "EXTMEM_MANAGER" );
        if(    (extmem != null)
            && (extmem.isUsed( ) == true)
            && (CodeGenerator.getListOfUsedIP( context ).contains( "EXTMEM_MANAGER" ) == true)) {
            bRet = true;
        }
        return bRet;
    }
	
	/**
	 * Index 1 gives "XSPI1". The instance must be used and listed among this context's used
	 * instances.
	 */
	private boolean isXSPIUsed( int index )
	{
        boolean bRet = false;
        IP xspi = MxSystem.getMxMcu().getIP("XSPI"+index);
        if(    (xspi != null) && (xspi.isUsed() == true)
            && (CodeGenerator.getListOfUsedInstances(MxSystem.getMxMcu().getContext(context)).contains("XSPI"+index) == true))
        {
            bRet = true;
        }

        return bRet;
    }
	
	/**
	 * isUsed isn't tested here: existing and being listed for the context is enough.
	 */
	private boolean isKMSUsed(  ) {

        boolean bRet = false;
        IP kms = MxSystem.getMxMcu( ).getIP( "KMS" );
        if(    (kms != null)
        	&& (CodeGenerator.getListOfUsedIP( context ).contains( "KMS" ) == true)) {
            bRet = true;
        }
        return bRet;
    }

    /**
     * Reads m_sSpecificExtension at call time, so the result follows the last value
     * searchNeededFiles stored. The match is a case-sensitive suffix test on files only.
     */
    private FileFilter filterSearchSpecificFiles = new FileFilter( ) {

        public boolean accept( final File clFile ) {

        	return !clFile.isDirectory( ) && clFile.getName().endsWith( m_sSpecificExtension );
        }

    };

    public List<String> getSourceEntries() {
        return sourceEntries;
    }

    public void setSourceEntries(List<String> _sourceEntries) {
        this.sourceEntries = _sourceEntries;
    }

    /**
     * Ignores duplicates and does nothing when sourceEntries is null.
     */
    public void addSourceEntry(String sourceEntry) {
        if (this.sourceEntries != null && this.sourceEntries.contains(sourceEntry) == false) {
            this.sourceEntries.add(sourceEntry);
        }
    }

    /**
     * Appends everything, duplicates included.
     */
    public void addSourceEntries(List<String> _sourceEntries) {
        if (this.sourceEntries != null) {
            this.sourceEntries.addAll(_sourceEntries);
        }
    }

	/**
	 * Refills externalSourceFileNameList from the given paths. A path on the same root as the
	 * project path is made relative to it: base "/w/proj/tool" and "/w/lib/x.c" give
	 * "../../lib/x.c". Other paths are kept as given.
	 */
	private void setExternalSourceFilesNameList( List<String> neededFileNameList,ProjectSettings  m_clProjectSettings, int m_iIdeIndex, String toolchainProjectPath )
	{
		boolean bSpaceFilter = false;
		
		if( externalSourceFileNameList != null ) {
			externalSourceFileNameList.clear();
		} else {
			externalSourceFileNameList = new ArrayList<String>( );
		}
		if( neededFileNameList != null ) {

			// For IDE indexes 1, 3, 4, 6 and 7, a result containing a space is wrapped in double
			// quotes.
			if( m_iIdeIndex == 1 || m_iIdeIndex == 1 || m_iIdeIndex == 4 || m_iIdeIndex == 3 || m_iIdeIndex == 6 || m_iIdeIndex == 7 )
			{
				bSpaceFilter = true;
			}
		    String sProjectPath = toolchainProjectPath;
			// For this toolchain the base is the project path itself rather than
			// toolchainProjectPath.
			if( m_clProjectSettings.getTargetToolchain( ).equals( "STM32CubeIDE" ))
			{
			    sProjectPath = m_clProjectSettings.getProjectPath( ).replace( "/" , EngineConstants.fileSeparator );
			}
            final Path clPathBase = Paths.get( sProjectPath );

			Path clPathRelative;

		    for(String sSourceFileName : neededFileNameList)
		    {
                final Path clPathAbsolute = Paths.get( sSourceFileName );

                // Path.relativize throws for paths with different roots, such as another drive, so
                // those stay absolute.
                if( clPathBase.getRoot( ).equals( clPathAbsolute.getRoot( )))
                {
                    clPathRelative = clPathBase.relativize( clPathAbsolute );
                }
                else
                {
                    clPathRelative = clPathAbsolute;
                }

		    	sSourceFileName = clPathRelative.toString( );

		    	if( bSpaceFilter && sSourceFileName.contains( " " ) )
				{
					sSourceFileName = "\""+sSourceFileName+"\"" ;
				}
		    	
		    	externalSourceFileNameList.add( sSourceFileName );
		    }

		}
	}
	
	
	/**
	 * Works like the source variant but for include folders, also converting "/" to
	 * EngineConstants.fileSeparator. The list is cleared even when includePathsList is null.
	 */
	private void setExternalIncludePathList( List<String> includePathsList,ProjectSettings m_clProjectSettings, int m_iIdeIndex, String sProjectPath )
	{
		if( externalHeaderFolderNameList != null ) {
			externalHeaderFolderNameList.clear();
		} else {
			externalHeaderFolderNameList = new ArrayList<String>( );
		}

		boolean bSpaceFilter = false;
		if( includePathsList != null ) {
			if( m_iIdeIndex == 1 || m_iIdeIndex == 1 || m_iIdeIndex == 4 || m_iIdeIndex == 3 || m_iIdeIndex == 6 || m_iIdeIndex == 7 )
			{
				bSpaceFilter = true;
			}

			if( m_clProjectSettings.getTargetToolchain().equals("STM32CubeIDE"))
			{
			    sProjectPath = m_clProjectSettings.getProjectPath().replace( "/" , EngineConstants.fileSeparator );
			}

			final Path clPathBase = Paths.get( sProjectPath );
			Path clPathRelative;

			for(String sHeadersPath : includePathsList )
				{

				final Path clPathAbsolute = Paths.get( sHeadersPath );
                if( clPathBase.getRoot( ).equals( clPathAbsolute.getRoot( )))
                {
                    clPathRelative = clPathBase.relativize( clPathAbsolute );
                }
                else
                {
                    clPathRelative = clPathAbsolute;
                }

                sHeadersPath = clPathRelative.toString().replace( "/", EngineConstants.fileSeparator ) ;

				if( bSpaceFilter && sHeadersPath.contains( " " ) )
				{
					sHeadersPath = "\""+sHeadersPath+"\"" ;
				}

				externalHeaderFolderNameList.add( sHeadersPath );


			}
		}
	}

	/**
	 * Relativizes the external sources and groups them under sGroupName. It then checks the stored
	 * external include folders against the HAL include list. A name like "Ext/Libs/Math" makes a
	 * parent group "Ext" with subgroup path "Libs/Math"; a name without "/" puts the files
	 * straight into the parent. m_sHalSourceFilesNameList must already exist when sources are
	 * given.
	 */
	public void setExternalLibFiles(String sGroupName, List<String> sExternalSourceFileNameList, List<String> sExternalHeaderFolderNameList
            ,ProjectSettings m_clProjectSettings, int m_iIdeIndex,String sProjectPath)
    {
	    setExternalSourceFilesNameList(sExternalSourceFileNameList,m_clProjectSettings, m_iIdeIndex, sProjectPath);

	    if(!sGroupName.isEmpty() && sExternalSourceFileNameList!=null && !sExternalSourceFileNameList.isEmpty())
	    {
	        String[] externalGroups = sGroupName.split("/");
	        /* Creating subgroup name */
            String subGrpName = "";
            // Rejoins every part after the first with "/".
            for(int i=1;i<externalGroups.length; i++)
            {
                if(!subGrpName.isEmpty()) {
                    subGrpName = subGrpName +"/"+externalGroups[i];
				} else {
                    subGrpName = externalGroups[i];
                }
            }

			Group parentGroup = new Group(externalGroups[0], new ArrayList<>(), false);
			if(externalGroups.length>1) {
				parentGroup.addSubGroups(subGrpName, "/", sExternalSourceFileNameList);
			} else {
				parentGroup.setM_sSourceFilesNameList(sExternalSourceFileNameList);
			}
			clExternalGroupList.add(parentGroup);

			// The group holds the paths as given, while the HAL source list receives the
			// relativized and possibly quoted forms.
			m_sHalSourceFilesNameList.addAll(externalSourceFileNameList);
	    }

	    if(externalHeaderFolderNameList != null)
	    {
	    	if( this.m_sHalIncludePathList == null ) {
				m_sHalIncludePathList = new ArrayList<String>( );
	    	}

			for(String ext : externalHeaderFolderNameList)
			{
	    		// A folder is added only if absent from the HAL list in every separator form and
	    		// from what getM_sMxIncludePathNameList returns.
	    		if( !this.m_sHalIncludePathList.contains(ext) &&
						    !this.m_sHalIncludePathList.contains(ext.replace("/","\\")) &&
						    !this.m_sHalIncludePathList.contains(ext.replace("\\", "/")) &&
						    !this.getM_sMxIncludePathNameList().contains(ext))
				{
		    		this.m_sHalIncludePathList.add( ext );
	    		}
			}
	    }
    }

    public void setExternalGroups(Group sGroup)
    {
		sGroup.getName();
		clExternalGroupList.add(sGroup);	
    }

    public List<Group> getClExternalGroupList() {
        return clExternalGroupList;
    }
    
    /**
     * Lists the regular files under the directory recursively. A missing or unreadable directory
     * gives an empty list. Order follows listFiles, with each subfolder's files placed where that
     * subfolder was met.
     */
    private List<File> listf(String directoryName) {
        File directory = new File(directoryName);

        List<File> result = new ArrayList<File>();
        if (directory.listFiles()== null)
        	return result;

        List<File> fList = Arrays.asList( directory.listFiles() );
        for (File file : fList) {
        	if (file.isFile()) {
        		result.add(file);
        	} else if (file.isDirectory()) {
        		result.addAll(listf(file.getAbsolutePath()));
        	}
        }
        return result;
    }
	    
	public Group getBspComponentGroup() {
		return bspComponentGroup;
	}
	public void setBspComponentGroup(Group bspComponentGroup) {
		this.bspComponentGroup = bspComponentGroup;
	}
	
	public List<Group> getBspComponentGroupList() {
		return bspComponentGroupList;
	}
	public void setBspComponentGroupList(List<Group> bspComponentGroupList) {
		this.bspComponentGroupList = bspComponentGroupList;
	}
	/**
	 * Creates the list on first use, then appends, duplicates included.
	 */
	public void addBspComponentGroupList(Group _bspComponentGroup) {
		if(this.bspComponentGroupList == null) {
			this.bspComponentGroupList = new ArrayList<Group>();
		}
			this.bspComponentGroupList.add(_bspComponentGroup);
	}


	public String getHeapSize() {
		return heapSize;
	}


	public void setHeapSize( String heapSize ) {
		this.heapSize = heapSize;
	}

	public String getStackSize() {
		return stackSize;
	}


	public void setStackSize( String stackSize ) {
		this.stackSize = stackSize;
	}	
	
}
