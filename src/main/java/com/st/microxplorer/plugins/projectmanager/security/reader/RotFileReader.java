/*
 * Reads a root-of-trust XML description into a tree of JAXB-bound classes: vendor, series,
 * firmware releases, lines, customs, provisionings and files. A lookup chain then narrows that
 * tree step by step. isRotFolderExist calls isLineExist, which calls isFwReleaseExist, which calls
 * isSeriesExist, and each step records its match in an instance field. getFiles, getRotFiles and
 * getProvisioning read those recorded matches, so they give useful results only after a successful
 * isLineExist or isRotFolderExist call. A custom is chosen either from the one passed to
 * isRotFolderExist or automatically from the current board name and MCU CPN.
 */
package com.st.microxplorer.plugins.projectmanager.security.reader;

import com.st.microxplorer.mcu.bootpath.IBootPathService.BootPathType;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.security.RangeVersionMatcher;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *
 * Aim : class reading ROT XML file
 */
@XmlRootElement(name = "Root")
@XmlAccessorType(XmlAccessType.NONE)
public class RotFileReader {

    private static final Logger LOG = LogManager.getLogger(RotFileReader.class.getName());

    /**
     * Maps the <RoT> element: its Vendor attribute and its repeated <Series> children. With
     * XmlAccessType.NONE, JAXB binds only the annotated fields, so an unannotated field added here
     * stays unset after loading.
     */
    @XmlAccessorType(XmlAccessType.NONE)
    public static class RoT {

        @XmlAttribute(name = "Vendor")
        private String vendor;
        @XmlElement(name = "Series")
        private List<Series> series;

        /**
         * @return the vendor
         */
        public String getVendor() {
            return vendor;
        }

        /**
         * @param vendor the vendor to set
         */
        public void setVendor(String vendor) {
            this.vendor = vendor;
        }

        /**
         * @return the series
         */
        public List<Series> getSeries() {
            return series;
        }

        /**
         * @param series the series to set
         */
        public void setSeries(List<Series> series) {
            this.series = series;
        }
    }

    /**
     * Maps one <Series> element, named by its name attribute, which isSeriesExist compares exactly
     * against the searched series, with its <FirmwareRelease> children.
     */
    @XmlAccessorType(XmlAccessType.NONE)
    public static class Series {

        @XmlAttribute(name = "name")
        private String name;
        @XmlElement(name = "FirmwareRelease")
        private List<FirmwareRelease> firmwareRelease;

        /**
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * @param name the name to set
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @return the firmwareRelease
         */
        public List<FirmwareRelease> getFirmwareReleases() {
            return firmwareRelease;
        }

        /**
         * @param firmwareRelease the firmwareRelease to set
         */
        public void setFirmwareRelease(List<FirmwareRelease> firmwareRelease) {
            this.firmwareRelease = firmwareRelease;
        }

    }

    /**
     * Maps one <FirmwareRelease> element whose Release attribute is either an exact version or a
     * "start:end" range, as interpreted by verifySemanticVersion, plus its <Line> children.
     */
    @XmlAccessorType(XmlAccessType.NONE)
    public static class FirmwareRelease {

        @XmlAttribute(name = "Release")
        private String Release;
        @XmlElement(name = "Line")
        private List<Line> lines;

        /**
         * @return the Release
         */
        public String getRelease() {
            return Release;
        }

        /**
         * @param Release the Release to set
         */
        public void setRelease(String Release) {
            this.Release = Release;
        }

        /**
         * @return the lines
         */
        public List<Line> getLines() {
            return lines;
        }

        /**
         * @param lines the lines to set
         */
        public void setLines(List<Line> lines) {
            this.lines = lines;
        }
    }

    //list of Lines available for all KB provided in rot.xml file
    @XmlAccessorType(XmlAccessType.NONE)
    public static class Line {

        /**
         * The line name is matched as a substring of the searched line text in isLineExist, not by
         * equality.
         */
        @XmlAttribute(name = "name")
        private String name;

        /**
         * Optional <Custom> children. A list that is null or left empty by the document makes
         * getCustom return null, and getProvisioning then falls back to the line-level
         * provisionings.
         */
        @XmlElement(name = "Custom")
        private List<Custom> customs;

        @XmlElement(name = "Provisioning")
        private List<Provisioning> provisionings;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * @return the customs
         */
        public List<Custom> getCustoms() {
            return customs;
        }

        /**
         * @param customs the customs to set
         */
        public void setCustoms(List<Custom> customs) {
            this.customs = customs;
        }

        /**
         * @return the provisionings
         */
        public List<Provisioning> getProvisionings() {
            return provisionings;
        }

        /**
         * @param provisionings the provisionings to set
         */
        public void setProvisionings(List<Provisioning> provisionings) {
            this.provisionings = provisionings;
        }


        /**
         * Picks a custom in priority order. A null list returns null. A single entry is returned
         * whatever its cpn or board. Next comes the first entry whose board equals the current
         * board name, unless that name is empty or "custom". Then comes the first entry whose cpn
         * equals the given one. Last is the only entry without a cpn, if exactly one exists.
         * Example: customs [A cpn=X, B board=N], board "custom", cpn "Y": the board pass is
         * skipped, A does not match Y, B is the single cpn-less entry, so B is returned.
         */
        public Custom getCustom(String cpn) {
            boolean customFound = false;
            Custom customToSearch = null; 
            if( customs == null )
                return null;
            
            if(customs!=null && customs.size()==1)
            {
                return customs.get(0);
            }
            /* Prefer a custom matching the current board */ 
            final String boardName = MxSystem.getMxBoard().getBoardName();
            // The board pass runs only for a real board name; an empty name or "custom" goes
            // straight to the cpn search.
            if(!boardName.isEmpty() && !boardName.equals("custom"))
            {
                for (final Custom custom : customs) 
                {
                    if((custom.getBoard()!=null)&&(custom.getBoard().equals(boardName)))
                    {
                        customToSearch = custom;
                        customFound = true;                        
                        break;
                    }
                }
                if(customFound)
                   return customToSearch; 
            }
            
            // Entries without a cpn are collected as fallbacks rather than compared, because
            // comparing their null cpn would throw.
            int nbGenericCpnCustomsFound = 0;
            final List<Custom> genericCpnCustomsFound = new ArrayList<>();

            for (final Custom currCustom : customs) {
                // getCpn can be null if the <Custom> was defined with a board name
                // instead of a CPN.
                if( currCustom.getCpn() == null)
                {
                    nbGenericCpnCustomsFound++;
                    genericCpnCustomsFound.add(currCustom);
                    continue;
                }
                
                if( currCustom.getCpn().equals(cpn)) {
                    customFound = true;
                    customToSearch = currCustom;
                    break;
                }
            }
            // No exact cpn match: one cpn-less entry is used, while zero or several of them leave
            // the result null and only log a message.
            if( ! customFound ){
                if( nbGenericCpnCustomsFound == 1 ) {
                    customToSearch = genericCpnCustomsFound.get(0) ;
                } else if( nbGenericCpnCustomsFound == 0 ) {
                    LOG.error("ERROR: No Suitable <Custom> tag found in the rot.xml for cpn " + cpn );
                } else {
                    LOG.info("ERROR: Multiple suitable <Custom> tags found in the rot.xml for cpn " + cpn );
                }
            }
            return customToSearch;
        }
    }

    //Custom entry of a Line in rot.xml file
    @XmlAccessorType(XmlAccessType.NONE)
    public static class Custom {

        /**
         * Both cpn and board are optional. A custom identified only by board has a null cpn, and
         * one with neither relies on its provisionings for identity in equals.
         */
        @XmlAttribute(name = "cpn", required = false)
        private String cpn;

        @XmlAttribute(name = "board", required = false)
        private String board;        
        
        @XmlElement(name = "Provisioning", required = false)
        private List<Provisioning> provisionings;

        /**
         * @return the cpn
         */
        public String getCpn() {
            return cpn;
        }

        /**
         * @param cpn the cpn to set
         */
        public void setCpn(String cpn) {
            this.cpn = cpn;
        }

        public String getBoard() {
            return this.board;
        }
        
        public void setBoard(String boardName) {
            this.board = boardName;
        }
        
        /**
         * @return the provisionings
         */
        public List<Provisioning> getProvisionings() {
            return provisionings;
        }

        /**
         * @param provisionings the provisionings to set
         */
        public void setProvisionings(List<Provisioning> provisionings) {
            this.provisionings = provisionings;
        }

        /**
         * Scans every provisioning without stopping, so if several share the boot path the last
         * one in document order is returned. Entries whose BootPath is absent are skipped, and
         * null is returned when none match.
         */
        public Provisioning getProvisioning(final BootPathType bootPath) {
            Provisioning p = null;
            for (final Provisioning provisioning : this.provisionings) {
                if ((provisioning.getBootPath() != null) && (provisioning.getBootPath().contentEquals(bootPath.toString()))) {
                    p = provisioning;
                }
            }
            return p;
        }

        /**
         * Compares customs by board, CPN or provisionings.
         *
         * @param obj Object to compare to.
         * @return A boolean that gives the result of the comparison.
         */
        @Override
        public boolean equals(Object obj) {
            // Equality follows how each custom is identified. Customs with no cpn and no board
            // compare by provisionings. Otherwise both must have the same set of identifiers
            // present with equal values: board only, cpn only, or both. A custom with a cpn is
            // never equal to one with only a board.
            if (this == obj) {
                return true;
            }
            if ((obj == null) || (getClass() != obj.getClass())) {
                return false;
            }
            final Custom custom = (Custom)obj;
            
            if(this.getCpn() == null && custom.getCpn() == null &&
               this.getBoard() == null && custom.getBoard() == null)
            {// the 2 custom compared are using provisioning directly
                // The check is run in both directions because compareProvisionings only confirms
                // that this side's files appear in the other's, not the reverse.
                return compareProvisionings(custom) && custom.compareProvisionings(this);
            }
            else if((this.getCpn()  != null && custom.getCpn()  != null) ||
                    (this.getBoard()!= null && custom.getBoard()!= null) )
            {//the 2 custom compared are using 2 different path in rot.xml
                // Reached when at least one identifier is present on both sides. The three
                // branches below require the presence pattern to match exactly, so one custom with
                // board and cpn against another with board only returns false.
                if((this.getCpn() == null && custom.getCpn() == null)
                   &&(this.getBoard() != null && custom.getBoard() != null)
                   && (this.getBoard().equals(custom.getBoard())))
                {// all the 2 custom have a board to compare and they are the same
                    return true;
                }
                else if((this.getBoard() == null && custom.getBoard() == null)
                   &&(this.getCpn() != null && custom.getCpn() != null)
                   && (this.getCpn().equals(custom.getCpn())))
                {// all the 2 custom have a CPN to compare and they are the same
                    return true;
                }
                else if((this.getBoard() != null && custom.getBoard() != null)
                   &&(this.getCpn() != null && custom.getCpn() != null)
                   && (this.getCpn().equals(custom.getCpn()))
                   && (this.getBoard().equals(custom.getBoard())))
                {// all the 2 custom have a CPN and a board to compare and they are the same
                    return true;
                }
            }
            return false;
        }

        /**
         * Hashes only cpn and board, which is consistent with equals. Two customs equal through
         * the provisioning branch both have null cpn and board and share the hash 53*(53*7+0)+0 =
         * 19663.
         */
        @Override
        public int hashCode() {
            int hash = 7;
            hash = 53 * hash + Objects.hashCode(this.cpn);
            hash = 53 * hash + Objects.hashCode(this.board);
            return hash;
        }

        /**
         * Requires equal provisioning counts. For each pair with the same boot path, the folders
         * must be equal and every file of this side must have a counterpart with the same name and
         * category. Provisionings whose boot path has no partner are not compared further.
         */
        private boolean compareProvisionings(final Custom custom) {
            if (this.getProvisionings().size() != (custom.getProvisionings().size())) {
                return false;
            }
            for (final Provisioning currentCustomProvisioning : this.getProvisionings()) {
                final String currentCustomProvisioningBootpathName = currentCustomProvisioning.getBootPath();
                for (final Provisioning comparedCustomProvisioning : custom.getProvisionings()) {
                    final String comparedCustomProvisioningBootpathName = comparedCustomProvisioning.getBootPath();
                    // Only provisionings for the same boot path are compared, so their order in
                    // the two lists does not matter.
                    if (comparedCustomProvisioningBootpathName.equals(currentCustomProvisioningBootpathName)) {
                        //Compare FOLDERS
                        final String currentCustomProvisioningFolder = currentCustomProvisioning.getFolder();
                        final String comparedCustomProvisioningFolder = comparedCustomProvisioning.getFolder();
                        if (!currentCustomProvisioningFolder.equals(comparedCustomProvisioningFolder)) {
                            return false;
                        }
                        for (final RoTFile currentCustomProvisioningRotFile : currentCustomProvisioning.getFiles()) {
                            boolean fileTagFound = false;
                            for (final RoTFile comparedCustomProvisioningRotFile : comparedCustomProvisioning.getFiles()) {

                                // A file matches on name and category together; the Application
                                // attribute plays no part in the comparison.
                                if ((currentCustomProvisioningRotFile.getName().equals(comparedCustomProvisioningRotFile.getName()))
                                        && (currentCustomProvisioningRotFile.getCategory().equals(comparedCustomProvisioningRotFile.getCategory()))) {
                                    fileTagFound = true;
                                    break;
                                }
                            }
                            if (!fileTagFound) {//we need to find ALL XML tags in "custom1" corresponding to tags in "custom2"
                                return false;
                            }
                        }

                    }
                }

            }
            return true;
        }
    }

    //list of Provisionings available for all KB provided in rot.xml file
    @XmlAccessorType(XmlAccessType.NONE)
    public static class Provisioning {

        /**
         * Maps one <Provisioning> element. BootPath is compared against a BootPathType string to
         * select it, Folder becomes the value of getRotFolder, and the <File> children list the
         * files it provides.
         */
        @XmlAttribute(name = "BootPath")
        private String bootPath;

        @XmlAttribute(name = "Folder")
        private String folder;

        @XmlElement(name = "File")
        private List<RoTFile> files;

        /**
         * @return the bootPath
         */
        public String getBootPath() {
            return bootPath;
        }

        /**
         * @param bootPath the bootPath to set
         */
        public void setBootPath(String bootPath) {
            this.bootPath = bootPath;
        }

        /**
         * @return the folder
         */
        public String getFolder() {
            return folder;
        }

        /**
         * @param folder the folder to set
         */
        public void setFolder(String folder) {
            this.folder = folder;
        }

        /**
         * @return the files
         */
        public List<RoTFile> getFiles() {
            return files;
        }

        /**
         * @param files the files to set
         */
        public void setFiles(List<RoTFile> files) {
            this.files = files;
        }

    }

    //file located in KB_folder
    @XmlAccessorType(XmlAccessType.NONE)
    public static class RoTFile {

        /**
         * Maps one <File> element. Name becomes the path in getFiles, and Name plus Category
         * identify the file when customs are compared.
         */
        @XmlAttribute(name = "Name")
        private String name;

        @XmlAttribute(name = "Category")
        private String category;

        /**
         * Optional, so getApplication returns null when the attribute is absent.
         */
        @XmlAttribute(name="Application", required = false)
        private String application;

        /**
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * @param name the name to set
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @return the category
         */
        public String getCategory() {
            return category;
        }

        /**
         * @return the application
         */
        public String getApplication() {
            return this.application;
        }

        /**
         * @param category the category to set
         */
        public void setCategory(String category) {
            this.category = category;
        }

    }

    /**
     * Bound from the <RoT> child of <Root> during load. getSeries, getVendor, getFirmwareRelease
     * and getCustom all read through it.
     */
    @XmlElement(name = "RoT")
    private final RoT rot = null;

    /**
     * Set by isRotFolderExist to the matched provisioning's folder; it is reset to empty at the
     * start of each call, so it stays empty after a failed lookup.
     */
    private String currentRotFolder = "";
    /**
     * Results of the lookup chain. Each is written by the matching is...Exist method and read by
     * the later steps and by the file getters.
     */
    private Series serieFound = null;
    private FirmwareRelease fwFound = null;
    private Line lineFound = null;
    /**
     * Custom chosen by the caller of isRotFolderExist. When it is null, getProvisioning picks a
     * custom automatically from the MCU CPN.
     */
    private Custom mSelectedCustom = null;

    public List<Series> getSeries() {
        return rot.getSeries();
    }

    public Series getSerieFound() {
        return serieFound;

    }

    public void setSerieFound(Series serieFound) {
        this.serieFound = serieFound;
    }

    /**
     * Flattens the firmware releases of every series into one list, in series order.
     */
    private List<FirmwareRelease> getFirmwareRelease() {
        final List<FirmwareRelease> firmwareReleases = new ArrayList<>();
        for (final Series series : rot.getSeries()) {
            firmwareReleases.addAll(series.getFirmwareReleases());
        }
        return firmwareReleases;
    }

    public String getVendor() {
        return rot.getVendor();
    }

    public String getRotFolder() {
        return currentRotFolder;
    }

    /**
     * Returns an empty list until isLineExist has recorded a line. File paths are built from each
     * file's Name attribute, and duplicate paths are kept once, in first-seen order.
     */
    public List<File> getFiles(BootPathType bootPath) {
        final List<File> files = new ArrayList<>();
        //Check for the provisioning in custom
        if (lineFound != null) {
            final Provisioning provisioning = getProvisioning(bootPath);
            if (provisioning != null) {
                for (final RoTFile xmlFile : provisioning.getFiles()) {
                    final File file = new File(xmlFile.getName());
                    if (!files.contains(file)) {
                        files.add(file);
                    }
                }
            }
        }
        return files;
    }

    /**
     * The selected custom takes precedence. Otherwise Line.getCustom picks one by board or by the
     * current MCU CPN. When no custom results, the first line-level provisioning whose BootPath
     * equals the boot path string is used. Needs lineFound set beforehand.
     */
    Provisioning getProvisioning(BootPathType bootPath) {
        Custom custom = null;
        if (mSelectedCustom != null) {
            custom = mSelectedCustom;
        } else {
            // The CUSTOM is not yet selected by the user, let's auto search from current MCU CPN
            custom = lineFound.getCustom(MxSystem.getMxMcu().getCPN());
        }
        Provisioning provisioning = null;
        //if the line does not include customs key (as this is not a mandatory key)
        if (custom == null) {
            // The line-level match uses BootPathType.getStringFromEnum, while
            // Custom.getProvisioning compares against bootPath.toString(); the two forms are not
            // interchangeable here.
            for (final Provisioning currProvisioning : lineFound.getProvisionings()) {
                if (currProvisioning.getBootPath().equals(BootPathType.getStringFromEnum(bootPath))) {
                    provisioning = currProvisioning;
                    break;
                }
            }
        } else //if the line includes customs keys then we have to find the correct custom key (thanks to CPN)
        {
            provisioning = custom.getProvisioning(bootPath);
        }
        return provisioning;
    }

    /**
     * Like getFiles, but returns the file entries themselves, including their category and
     * application, without removing duplicates.
     */
    public List<RoTFile> getRotFiles(BootPathType bootPath) {
        final List<RoTFile> rotFiles = new ArrayList<>();
        if (lineFound != null) {
            final Provisioning provisioning = getProvisioning(bootPath);
            if (provisioning != null) {
                rotFiles.addAll(provisioning.getFiles());
            }
        }
        return rotFiles;
    }

    /**
     * Series names must match exactly, and the first match wins. A miss does not clear serieFound,
     * so it keeps any earlier match.
     */
    public boolean isSeriesExist(String serieToSearch) {
        boolean result = false;

        for (final Series serie : getSeries()) {
            if (serie.getName().contentEquals(serieToSearch)) {
                result = true;
                serieFound = serie;
                break;
            }
        }
        return result;
    }

    /**
     * Clears fwFound first, so a failed search never leaves a release from an earlier call. The
     * release is chosen within the matched series only.
     */
    public boolean isFwReleaseExist(String serieToSearch, String fwReleaseToSearch) {
        boolean result = false;

        fwFound = null;
        getSeries();

        /**
         * Test if series already exist
         */
        if (isSeriesExist(serieToSearch)) {
            final List<FirmwareRelease> firmwareReleases = serieFound.getFirmwareReleases();

            fwFound = verifySemanticVersion(fwReleaseToSearch, firmwareReleases);

            if (fwFound != null) {
                result = true;
            }
        }
        return result;
    }

    public boolean isLineExist(String serieToSearch, String fwReleaseToSearch, String lineToSearch) {
        boolean result = false;

        lineFound = null;

        // The line is searched only inside the release just recorded in fwFound.
        if (isFwReleaseExist(serieToSearch, fwReleaseToSearch)) {
            final List<Line> lines = fwFound.getLines();

            for (final Line l : lines) {
                // Substring test: a search text such as "XY_Line2" matches a line named "Line2",
                // and also one named "Line" if that entry comes first.
                if (lineToSearch.contains(l.getName())) {
                    result = true;
                    lineFound = l;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Runs the whole lookup chain, stores the caller's custom (possibly null) and resolves the
     * provisioning. It returns true only when that provisioning's boot path equals
     * bootPath.toString(), and in that case records its folder for getRotFolder.
     */
    public boolean isRotFolderExist(String serieToSearch, String fwReleaseToSearch, String lineToSearch, BootPathType bootPath,
            Custom selectedCustom) {
        boolean result = false;

        currentRotFolder = "";

        if (isLineExist(serieToSearch, fwReleaseToSearch, lineToSearch)) {
            MxSystem.getMxMcu().getCPN();
            // The custom must be stored before getProvisioning runs, because that method reads
            // mSelectedCustom to decide whether to search automatically.
            mSelectedCustom = selectedCustom;
            final Provisioning provisioning = getProvisioning(bootPath);
            if (provisioning != null) {
                final String boot = provisioning.getBootPath();
                if (boot != null) {
                    final String bootToSearch = bootPath.toString();
                    // When getProvisioning took the line-level path it matched with
                    // getStringFromEnum, so this second comparison against toString() decides
                    // whether the folder is recorded.
                    if (boot.contentEquals(bootToSearch)) {
                        currentRotFolder = provisioning.getFolder();
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Chooses a custom of the recorded line using cpn matching only, without the single-entry and
     * board shortcuts of Line.getCustom. The first custom with an equal cpn wins; otherwise the
     * single cpn-less custom is used, and with none or several, null is returned. Needs
     * isLineExist to have succeeded first.
     */
    public Custom getCustom(String cpn) {
        boolean customFound = false;
        Custom custom = null;
        int nbGenericCpnCustomsFound = 0;
        final List<Custom> genericCpnCustomsFound = new ArrayList<>();

        rot.getSeries();
        lineFound.getCustoms();

        // Customs without a cpn are set aside as fallbacks before any comparison, since their cpn
        // is null.
        for (final Custom currCustom : lineFound.getCustoms()) {
            // getCpn can be null if the <Custom> was defined with a board name
            // instead of a CPN.
            if( currCustom.getCpn() == null)
            {
                nbGenericCpnCustomsFound++;
                genericCpnCustomsFound.add(currCustom);
                continue;
            }
                
            if( currCustom.getCpn().equals(cpn) ){
                customFound = true;
                custom = currCustom;
                break;
            }
        }
        // Same fallback rule as Line.getCustom: exactly one cpn-less custom is accepted, and any
        // other count only logs and leaves the result null.
        if( ! customFound ){
            if( nbGenericCpnCustomsFound == 1 ) {
                custom = genericCpnCustomsFound.get(0) ;
            } else if( nbGenericCpnCustomsFound == 0 ) {
                LOG.error("ERROR: No Suitable <Custom> tag found in the rot.xml for cpn " + cpn );
            } else {
                LOG.info("ERROR: Multiple suitable <Custom> tags found in the rot.xml for cpn " + cpn );
            }
        }

        return custom;
    }

    /**
     * Returns the first release in list order that matches. A Release containing ':' is split at
     * the first colon into start and end, for example "1.2.0:1.4.0", and tested with
     * RangeVersionMatcher. Without a colon, the Release must equal the searched text exactly.
     * Returns null when nothing matches.
     */
    private FirmwareRelease verifySemanticVersion(String fwReleaseToSearch, List<FirmwareRelease> firmwareReleases) {
        FirmwareRelease currentFwFound = null;
        // find a match in the rot.xml file 
        for (final FirmwareRelease fw : firmwareReleases) {
            // take the range version or release version
            final String fwRelease = fw.getRelease();
            // Get range start and end in rot.xml 
            final int separatorIndex = fwRelease.indexOf(':');
            // indexOf returns -1 when there is no colon, so only a value containing one is treated
            // as a range.
            if (separatorIndex > -1) {
                final String rangeStart = fwRelease.substring(0, separatorIndex);
                final String rangeEnd = fwRelease.substring(separatorIndex + 1);
                final RangeVersionMatcher r = new RangeVersionMatcher(rangeStart, rangeEnd);
                if (r.matches(fwReleaseToSearch)) {
                    currentFwFound = fw;
                    break;
                }
            } else if (fwRelease.contentEquals(fwReleaseToSearch)) {
                currentFwFound = fw;
                break;
            }
        }
        return currentFwFound;
    }

    /**
     * Unmarshals the document at the URL into a new reader whose lookup fields are all unset. StAX
     * stream or I/O failures are rethrown wrapped in JAXBException, so callers handle a single
     * exception type.
     */
    public static RotFileReader load(final URL fileUrl) throws JAXBException {
        final JAXBContext context = JAXBContext.newInstance(RotFileReader.class);
        final Unmarshaller unmarshaller = context.createUnmarshaller();
        RotFileReader rotFileReader = null;
        // Parse without resolving external entities
        final XMLInputFactory inputFactory = XMLInputFactory.newFactory();
        // External entities are turned off on the StAX factory, so entity references to outside
        // resources are not fetched during parsing.
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        try (InputStream in = fileUrl.openStream()) {
            // The URL's external form is passed as the system id, giving the parser a base
            // location for relative references and error reports.
            final XMLStreamReader reader = inputFactory.createXMLStreamReader(new StreamSource(in, fileUrl.toExternalForm()));
            rotFileReader = (RotFileReader) unmarshaller.unmarshal(reader);
        } catch (XMLStreamException | IOException e) {
            throw new JAXBException(e);
        }

        return rotFileReader;
    }
}
