/*
 * Swing panel that lets the user pick two project files, loads each into its own ProjectFactory
 * and shows them side by side in three tabs: Target, Peripherals & Middleware, and Project
 * Settings. The tables come from ProductInfoPane, PeripheralsPane and ProjectSettingsPane, and
 * each build is driven by three shared fields: projectType, model and onlyDiff. The browse
 * handlers, the command-line commands and the Refresh button all go through compareProjects, which
 * fills the tabs. The checkboxes rebuild those tabs in place. Export rebuilds the same three
 * tables and writes them to a spreadsheet with Apache POI, one sheet per tab. CreateUI2 must run
 * before any handler, command or reset, because it creates every component they touch.
 */
package com.st.microxplorer.plugins.filemanager.iocCompare;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.maingui.IMainframe;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.mxsystem.MxSystemChangeEvents;
import com.st.microxplorer.mxsystem.ProjectFactory;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.filemanager.engine.EngineConstants;
import com.st.microxplorer.plugins.projectmanager.gui.ProgressBarDialog;
import com.st.microxplorer.stobjects.STFileView;
import com.st.microxplorer.util.GuiChangeEvents;
import com.st.microxplorer.util.MXGuiUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jdesktop.swingworker.SwingWorker;

/**
 * Registered with MxSystem in the constructor, so propertyChange receives system events for as
 * long as the instance stays registered.
 */
public class IocComparePanel extends JPanel implements PropertyChangeListener, EngineConstants, PluginViewConstants, GuiChangeEvents, MxSystemChangeEvents,FocusListener,ActionListener {
// Logging trace implementation
    static final Logger log = LogManager.getLogger(IocComparePanel.class.getName());
    /**
     * Starts as the constructor argument and is refreshed from the file manager each time
     * curProjectActionPerformed runs. Both choosers preselect this path when they open.
     */
    private String m_sCurrentPathFileName;	// current configuration file name
    private IMainframe m_clMainFrame;// MainFrame reference
    /**
     * The trimmed text of these two fields is the only test the handlers use for whether a side is
     * loaded. A blank or spaces-only field counts as not loaded.
     */
    public JTextField m_clComparedFileTextField;// compared project file name TextField
    public JTextField m_clSecondComparedFileTextField; // compared project  name TextField
    /**
     * These three panes build the table for each tab. They are called again with the same
     * arguments when exporting, so the screen and the export are built the same way.
     */
    private ProductInfoPane prodPane ;
    private PeripheralsPane peripheralsPane;
    private ProjectSettingsPane projectSettingsPane;
    private JCheckBox showDifferenceCheckBox;
    private JCheckBox project1CheckBox;
    private JCheckBox project2CheckBox;
    /**
     * Created anew by each compareProjects run and placed at tab indexes 0, 1 and 2. They are null
     * until the first comparison; the checkbox handlers are only reachable once done() has enabled
     * the boxes.
     */
    JPanel panel1;
    JPanel panel2;
    JPanel panel3;
    /**
     * scollTargetPane and scollPane are set by compareProjects. scollTargetPane1 and
     * scollSettingsProjectPane are set by the checkbox handlers. scollPeripheralsPane is set by
     * both.
     */
    JScrollPane scollTargetPane;
    JScrollPane scollPane;
    JScrollPane scollPeripheralsPane;
    JScrollPane scollTargetPane1;
    JScrollPane scollSettingsProjectPane;
    /**
     * There is one factory per side. Each one is loaded by startLoadConfig and passed as a pair to
     * every pane build and export, so the panes see both projects on every call.
     */
    ProjectFactory projectFactory2;
    ProjectFactory projectFactory1;
    /**
     * Tabs are added only by compareProjects. The reset paths empty it with removeAll.
     */
    public  JTabbedPane compareTabPanel=new JTabbedPane();

    public static final List<String> TableColumns = Arrays.asList(
            "CategoryName",
            "IPName",
            "Mode",
            "Project 1",
            "Project 2");

   /**
    * Returned by CreateUI2 and getMainPanel, and used as the parent of the export dialogs. It is
    * set to null when a close-project event arrives.
    */
   JPanel mainPanel;
   
   /**
    * Each export replaces the workbook, the sheets and their header rows. Every sheet keeps its
    * header at row index 3.
    */
   Sheet listSheet1 = null;
   Sheet listSheet2 ;
   Sheet listSheet3 ;
   
   Row listRowHeader1;
   Row listRowHeader2;
   Row listRowHeader3;

   Workbook wBook = null;

   CellStyle styleTable;
   /**
    * A POI CellStyle belongs to the workbook that created it. createStyles therefore rebuilds
    * these styles for every new workbook.
    */
   CellStyle styleHeaderInternal;
   CellStyle styleHeaderLeft;
   CellStyle styleHeaderRight;
   CellStyle styleTableInternal;
   CellStyle styleTableBottomLeft;
   CellStyle styleTableBottomRight;
   CellStyle styleTableBottom;
   CellStyle styleTableLeft;
   CellStyle styleTableRight;
   /**
    * This field is static, so all instances share it. Each compareProjects call overwrites it with
    * a fresh dialog.
    */
   static   ProgressBarDialog m_clCompareProjectsProgress; 
   
    /**
     * Directories are accepted so the user can move through folders. Files match on a lower-cased
     * name, so "A.IOC" is listed as well as "a.ioc".
     */
    private FileFilter clIocFileFilter = new FileFilter() {
        @Override
        public boolean accept(File clFile) {
            return clFile.isDirectory() || (clFile.isFile() && clFile.getName().toLowerCase().endsWith(".ioc"));
        }

        @Override
        public String getDescription() {
            return "STM32CubeMX project Files (.ioc)";
        }
    };
    // Flag for exit cancelled
    private boolean m_bCancelled = false;
    /**
     * A fresh chooser is built on every load, starting from the directory of the last chosen file.
     */
    private JFileChooser clFileChooser1;
    private JFileChooser clFileChooser2;
    /**
     * Both start at the constructor path. They are compared by path to reject loading the same
     * project twice. When a dialog is cancelled, the path is taken back from the matching text
     * field.
     */
    private File clFile1 = null;
    private File clFile2 = null;
    /**
     * When ticked, project 1 is the project open in the main frame, and a non-empty project 2
     * field is enough for a comparison to run.
     */
    public JCheckBox curProject;
    /**
     * Holds "current" or "projectFactory1" once one of the load or event paths sets it. It is null
     * before that, and it is passed unchanged to every pane build.
     */
    private String projectType;
    private JPanel globalPanel;
    private JPanel browserPanel;
    private JButton browse;
    private JButton secondBrowse;
    private  JButton refreshButton;
    private  JButton exportButton;
    /**
     * Read when Refresh or Export is clicked, not when the listeners are created. The checkbox
     * handlers rewrite it before each rebuild.
     */
    private  Boolean onlyDiff;
    /**
     * Every assignment uses one of three literals: "project1", "project2" or "show both configs ".
     * The last one has a trailing space, and the same spelling is used at every assignment.
     */
    private  String model;
    /**
     * Stays true until trackCompareProject has reported once to the analytics plugin. After that,
     * reports for this instance stop.
     */
    private boolean  controleTrackCompare=true;


    /**
     * Contructor
     *
     * @param clMainFrame
     * @param sCurrentPathFileName
     * @param forceFileSelection True when file name shall be prompted in any case
     */
    public IocComparePanel(IMainframe clMainFrame, String sCurrentPathFileName, boolean forceFileSelection) {
        super();
        this.m_sCurrentPathFileName = sCurrentPathFileName;
        this.m_clMainFrame = clMainFrame;
        prodPane  = new ProductInfoPane();
        peripheralsPane  = new PeripheralsPane();
        projectSettingsPane  = new ProjectSettingsPane();
        // Both files start on the same path. Until a load replaces one of them, a path-equality
        // check between clFile1 and clFile2 would find them equal.
        clFile1=new File(this.m_sCurrentPathFileName);
        clFile2=new File(this.m_sCurrentPathFileName);
        projectFactory1=new ProjectFactory();
        projectFactory2=new ProjectFactory();
        onlyDiff=false;
        model="show both configs ";
        // From here on, propertyChange can reach fields that stay null until CreateUI2 has run.
        MxSystem.getMxSystem().addPropertyChangeListener(this);
        // The registered commands call back into this instance and use its text fields. They
        // therefore rely on CreateUI2 having run before a command is issued.
        initCommands();

    }

    /**
     * Puts the panel back to its no-comparison state: tabs removed, boxes unticked and disabled,
     * Refresh and Export disabled, both paths cleared. It uses components created in CreateUI2, so
     * that method must have run first.
     */
    public void initIocCompare(){
        this.compareTabPanel.removeAll();
        this.curProject.setSelected(false);
        this.project1CheckBox.setSelected(false);
        this.project2CheckBox.setSelected(false);
        this.showDifferenceCheckBox.setSelected(false);
        this.refreshButton.setEnabled(false);
        this.exportButton.setEnabled(false);
        this.m_clComparedFileTextField.setText("");
        // The tab repaint happens before the second field is cleared. The check below then sees
        // both fields empty and disables every comparison control.
        this.compareTabPanel.repaint();
        this.m_clSecondComparedFileTextField.setText("");
        if (this.m_clComparedFileTextField.getText().trim().isEmpty() && this.m_clSecondComparedFileTextField.getText().trim().isEmpty()){
            this.project1CheckBox.setEnabled(false);
            this.project2CheckBox.setEnabled(false);
            this.showDifferenceCheckBox.setEnabled(false);
            this.refreshButton.setEnabled(false);
            this.exportButton.setEnabled(false);
        }
    }
    /**
     * Returns null before CreateUI2 runs and after a close-project event.
     */
    public JPanel getMainPanel(){
        return mainPanel;
    }

    /**
     * Called just before a factory starts loading. It unticks all three view boxes and sets the
     * view back to both configs with all rows. The argument "project1" also unticks "Use current
     * project"; "project2" changes nothing more.
     */
    public void initLoadProject(String project){
        this.project1CheckBox.setSelected(false);
        this.project2CheckBox.setSelected(false);
        this.showDifferenceCheckBox.setSelected(false);
        this.onlyDiff=false;
        this.model="show both configs ";
        if (project.equals("project1")){
            this.curProject.setSelected(false);
        }else if (project.equals("project2")){
        }
        // The load methods fill a field before calling here, so on those paths this condition
        // holds. The controls stay disabled until done() in compareProjects enables them again.
        if (!this.m_clComparedFileTextField.getText().trim().isEmpty() || !this.m_clSecondComparedFileTextField.getText().trim().isEmpty()){
            this.project1CheckBox.setEnabled(false);
            this.project2CheckBox.setEnabled(false);
            this.showDifferenceCheckBox.setEnabled(false);
            this.refreshButton.setEnabled(false);
            this.exportButton.setEnabled(false);
        }
    }

    /**
     * Builds three columns in one GridBag row, sharing gbc1: project 1 at gridx 0, project 2 at
     * gridx 1, view options at gridx 2. Below them come the tab pane and the Refresh and Export
     * buttons. When inHome is true, "Use current project" is disabled and browse1Action never
     * auto-ticks it.
     */
    public JPanel CreateUI2(boolean inHome) {

        mainPanel = new JPanel(new BorderLayout());
        globalPanel = new JPanel();
        globalPanel.setLayout(new BorderLayout());
        browserPanel = new JPanel();
        browserPanel.setLayout(new GridBagLayout());

        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.fill = GridBagConstraints.BOTH;
        gbc1.weightx = 1.0;
        gbc1.weighty = 0.0;
        JPanel firstbrowserPanel = new JPanel();
        firstbrowserPanel.setLayout(new BoxLayout(firstbrowserPanel,BoxLayout.PAGE_AXIS));
        firstbrowserPanel.setPreferredSize(new Dimension(250,120));
        firstbrowserPanel.setBorder(BorderFactory.createTitledBorder(" Project 1"));
        firstbrowserPanel.add(Box.createRigidArea(new Dimension(0,15)));
        // The spaces give the field a wide preferred size. Because they trim to empty, the field
        // still counts as not loaded until a path is written into it.
        m_clComparedFileTextField = new JTextField("                                                                                                                                                  ");
        m_clComparedFileTextField.setEditable(false);
        firstbrowserPanel.add(m_clComparedFileTextField);
        browse =  new JButton("Browse");
        browse.setToolTipText("Select an existing project");
        // A null path makes browse1Action open the file dialog instead of loading a path directly.
        browse.addActionListener((e) -> this.browse1Action(null, inHome));
        firstbrowserPanel.add(browse);

        curProject = new JCheckBox("Use current project");
        // Only enabled outside home, where a current project can exist in the main frame.
        curProject.setEnabled(!inHome);
        curProject.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                curProjectActionPerformed();
            }
        });
        gbc1.gridx = 0;
        gbc1.gridy = 0;
        firstbrowserPanel.add(curProject);
        browserPanel.add(firstbrowserPanel, gbc1);

        JPanel secondbrowserPanel = new JPanel();
        secondbrowserPanel.setLayout(new BoxLayout(secondbrowserPanel,BoxLayout.PAGE_AXIS));
        secondbrowserPanel.setPreferredSize(new Dimension(250,120));
        secondbrowserPanel.setBorder(BorderFactory.createTitledBorder(" Project 2"));
        secondbrowserPanel.add(Box.createRigidArea(new Dimension(0,15)));
        m_clSecondComparedFileTextField = new JTextField("                                                                                                                                                  ");
        m_clSecondComparedFileTextField.setEditable(false);
        secondbrowserPanel.add(m_clSecondComparedFileTextField);
        secondBrowse  =  new JButton("Browse");
        secondBrowse.setToolTipText("Select an existing project");
        secondBrowse.addActionListener((e) -> this.browse2Action(null));
        secondbrowserPanel.add(secondBrowse);
        secondbrowserPanel.add(Box.createRigidArea(new Dimension(0,27)));
        gbc1.gridx = 1;
        browserPanel.add(secondbrowserPanel, gbc1);

        JPanel modeDisplayResultPanel = new JPanel( new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridy = 0;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.weightx = 1.0;

        project1CheckBox = new JCheckBox("Project 1");
        // The three view boxes start disabled. Only done() in compareProjects enables them, once
        // tabs exist.
        project1CheckBox.setEnabled(false);
        project1CheckBox.setHorizontalAlignment(SwingConstants.LEFT);//set alignment on the left
        gbc.gridx = 0;
        gbc.gridy = 0;
        modeDisplayResultPanel.add(project1CheckBox,gbc);
        project1CheckBox.addActionListener(e -> project1CheckBoxActionPerformed());

        project2CheckBox = new JCheckBox("Project 2");
        project2CheckBox.setEnabled(false);
        project2CheckBox.setHorizontalAlignment(SwingConstants.LEFT);//set alignment on the left
        gbc.gridx = 0;
        gbc.gridy = 1;
        modeDisplayResultPanel.add(project2CheckBox,gbc);
        project2CheckBox.addActionListener(e -> project2CheckBoxActionPerformed());

        showDifferenceCheckBox = new JCheckBox("Show differences only");
        showDifferenceCheckBox.setEnabled(false);
        showDifferenceCheckBox.setHorizontalAlignment(SwingConstants.LEFT);//set alignment on the left
        gbc.gridx = 0;
        gbc.gridy = 2;
        modeDisplayResultPanel.add(showDifferenceCheckBox,gbc);
        showDifferenceCheckBox.addActionListener(e -> showDifferenceCheckBoxActionPerformed());
        modeDisplayResultPanel.setPreferredSize(new Dimension(250,120));
        gbc1.gridx = 2;
        browserPanel.add(modeDisplayResultPanel, gbc1);

        compareTabPanel.setFont(STFonts.getFONT_LARGE_REGULAR());
        JPanel southPanel = new JPanel();
        refreshButton =  new JButton("Refresh");
        refreshButton.setEnabled(false);
        // onlyDiff is read when the button is clicked, so Refresh repeats whatever view the boxes
        // last chose.
        refreshButton.addActionListener(e -> refreshButtonActionPerformed(onlyDiff));
        southPanel.add(refreshButton);
        exportButton =  new JButton(" Export");
        exportButton.setEnabled(false);
        southPanel.add(exportButton);
        // A null path makes the export ask for a file through a save dialog.
        exportButton.addActionListener((e) -> this.exportButtonActionPerformed(onlyDiff, model, null));
        compareTabPanel.setSize(mainPanel.getWidth(),compareTabPanel.getHeight());
        compareTabPanel.removeAll();
        globalPanel.add(browserPanel,BorderLayout.NORTH);
        globalPanel.add(compareTabPanel,BorderLayout.CENTER);
        globalPanel.add(southPanel,BorderLayout.SOUTH);
        globalPanel.setAlignmentY(TOP_ALIGNMENT);
        mainPanel.add(globalPanel);
        mainPanel.setAlignmentY(TOP_ALIGNMENT);

        return mainPanel;
    }

        /**
         * Loads project 1 from a dialog, or from the given path when one is passed. It then
         * compares only if that load returned APPROVE_OPTION and project 2 is present, either as a
         * second path or alongside the current project. Example: field 1 is empty, the box is
         * unticked and field 2 is set, which gives the "Load project 1" warning. Loading project 1
         * while field 2 is empty gives the "Load project 2" warning. A cancelled dialog that
         * leaves both fields set shows nothing and does not compare.
         */
        private void browse1Action(String path, boolean inHome){
            int project1status = path == null ? loadProject1(inHome) : loadProject1WithoutUi(path, inHome);
            if ((!this.m_clComparedFileTextField.getText().trim().isEmpty() && !this.m_clSecondComparedFileTextField.getText().trim().isEmpty()) ||
                    (this.curProject.isSelected() && !this.m_clSecondComparedFileTextField.getText().trim().isEmpty())) {
                    if(project1status== JFileChooser.APPROVE_OPTION){
                        trackCompareProject();
                        compareProjects(onlyDiff);
                    }
            }else if ((this.m_clComparedFileTextField.getText().trim().isEmpty() && !this.curProject.isSelected()) && !this.m_clSecondComparedFileTextField.getText().trim().isEmpty()){
                MxSystem.output().showDialog("Load project 1 then try again", "Project 1 not loaded", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
            }else if (this.m_clSecondComparedFileTextField.getText().trim().isEmpty() && !this.curProject.isSelected()){
                MxSystem.output().showDialog("Load project 2 then try again", "Project 2 not loaded", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
            }
        }
        /**
         * && binds tighter than ||, so a comparison runs when both fields are set with different
         * paths, or when the current project is used and field 2 is set. Example: both fields hold
         * "a.ioc", which gives the same-project warning and no comparison. This check also covers
         * the path-based load, which does no same-path test of its own.
         */
        private void browse2Action(String path){
            int project2status = path == null ? loadProject2() : loadProject2WithoutUi(path);
            if (!this.m_clComparedFileTextField.getText().trim().isEmpty() && !this.m_clSecondComparedFileTextField.getText().trim().isEmpty() && !this.clFile2.getPath().equals(this.clFile1.getPath())||
                    (this.curProject.isSelected() && !this.m_clSecondComparedFileTextField.getText().trim().isEmpty())){
                    if(project2status== JFileChooser.APPROVE_OPTION){
                        trackCompareProject();
                        compareProjects(onlyDiff);
                    }
            }else if((this.clFile2.getPath().equals(this.clFile1.getPath())) && ((!this.curProject.isSelected() && !this.m_clComparedFileTextField.getText().trim().isEmpty()) &&
                    (!this.m_clSecondComparedFileTextField.getText().trim().isEmpty()))){
                MxSystem.output().showDialog("It's the same project as project 1.Please load another project.", "Same projects loaded", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
            }else if (this.m_clComparedFileTextField.getText().trim().isEmpty() && !this.curProject.isSelected() && !this.m_clSecondComparedFileTextField.getText().trim().isEmpty() ){
                MxSystem.output().showDialog("Load project 1 then try again", "Project 1 not loaded", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
            }else if (this.m_clSecondComparedFileTextField.getText().trim().isEmpty() && !this.curProject.isSelected() && !this.m_clComparedFileTextField.getText().trim().isEmpty()){
                MxSystem.output().showDialog("Load project 2 then try again", "Project 2 not loaded", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
            }
        }

    /**
     * Registers three commands with argument counts 1, 2 and 1. Only the exact string "true" as
     * the second argument of "cpload project1" counts as home. "cpexport" writes to the given path
     * with no dialog, no extension handling and no overwrite prompt. Each handler returns true
     * whatever the outcome.
     */
    private void initCommands() {
        CommandLineManager.addCommand("cpload project2", "", 1, strings -> {
            String path = strings[0];
            this.browse2Action(path);
            return true;
        });
        CommandLineManager.addCommand("cpload project1", "", 2, strings -> {
            String path = strings[0];
            String inHome = strings[1];
            this.browse1Action(path, inHome.equals("true"));
            return true;
        });
        CommandLineManager.addCommand("cpexport", "", 1, strings -> {
            String path = strings[0];
            this.exportButtonActionPerformed(this.onlyDiff, this.model, path);
            return true;
        });
    }

    /**
     * Runs after the toggle, so isSelected gives the new state. Project 1 ticked alone selects
     * model "project1" and disables the difference box. Both ticked keep model "show both configs
     * " and enable the difference box. Project 1 unticked while project 2 is still ticked switches
     * to model "project2". Each case builds three new tables.
     */
    private void project1CheckBoxActionPerformed() {
        this.onlyDiff=false;
        if (this.project1CheckBox.isSelected()){
            panel1.removeAll();
            panel2.removeAll();
            panel3.removeAll();
            this.model="show both configs ";
            if (!this.project2CheckBox.isSelected()){
                this.showDifferenceCheckBox.setSelected(false);
                this.showDifferenceCheckBox.setEnabled(false);
                this.model="project1";
                // Each build asks the pane for a new table from both factories. Wrapping it in a
                // new scroll pane replaces the previous view in the panel emptied above.
                scollTargetPane1 = new JScrollPane(this.prodPane.construct(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
                scollSettingsProjectPane = new JScrollPane(this.projectSettingsPane.construct(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
                scollPeripheralsPane = new JScrollPane(this.peripheralsPane.constructPeripheralsList(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
            }else if (this.project2CheckBox.isSelected() && !this.showDifferenceCheckBox.isSelected()){
                this.showDifferenceCheckBox.setEnabled(true);
                this.showDifferenceCheckBox.setSelected(false);
                scollTargetPane1 = new JScrollPane(this.prodPane.construct(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
                scollSettingsProjectPane = new JScrollPane(this.projectSettingsPane.construct(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
                scollPeripheralsPane = new JScrollPane(this.peripheralsPane.constructPeripheralsList(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
            }else if (this.project2CheckBox.isSelected() && this.showDifferenceCheckBox.isSelected()){
                this.showDifferenceCheckBox.setEnabled(true);
                this.showDifferenceCheckBox.setSelected(false);
                this.onlyDiff=true;
                scollTargetPane1 = new JScrollPane(this.prodPane.construct(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
                scollSettingsProjectPane = new JScrollPane(this.projectSettingsPane.construct(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
                scollPeripheralsPane = new JScrollPane(this.peripheralsPane.constructPeripheralsList(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
            }
        } else if(this.project2CheckBox.isSelected()) {
            panel1.removeAll();
            panel2.removeAll();
            panel3.removeAll();
            this.showDifferenceCheckBox.setSelected(false);
            this.showDifferenceCheckBox.setEnabled(false);
            this.model="project2";
            this.onlyDiff=false;
            scollTargetPane1 = new JScrollPane(this.prodPane.construct(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
            scollSettingsProjectPane = new JScrollPane(this.projectSettingsPane.construct(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
            scollPeripheralsPane = new JScrollPane(this.peripheralsPane.constructPeripheralsList(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
        }
        panel1.add(scollTargetPane1,BorderLayout.CENTER);
        panel2.add(scollPeripheralsPane,BorderLayout.CENTER);
        panel3.add(scollSettingsProjectPane,BorderLayout.CENTER);
        // Tab indexes 0 to 2 must exist. initIocCompare removes all tabs and disables the boxes
        // until compareProjects runs again.
        this.compareTabPanel.setComponentAt(0,panel1);
        this.compareTabPanel.setComponentAt(1,panel2);
        this.compareTabPanel.setComponentAt(2,panel3);
        prodPane.repaint();
        peripheralsPane.repaint();
        projectSettingsPane.repaint();
        this.compareTabPanel.repaint();
    }

    /**
     * Mirrors project1CheckBoxActionPerformed with the two projects swapped. Project 2 ticked
     * alone gives model "project2". Both ticked keeps both configs. Project 2 unticked with
     * project 1 still ticked gives model "project1". onlyDiff is already false from the first line
     * in that last case.
     */
    private void project2CheckBoxActionPerformed() {
        this.onlyDiff=false;
        if (this.project2CheckBox.isSelected()){
            panel1.removeAll();
            panel2.removeAll();
            panel3.removeAll();
            this.model="show both configs ";
            if (!this.project1CheckBox.isSelected()){
                this.showDifferenceCheckBox.setSelected(false);
                this.showDifferenceCheckBox.setEnabled(false);
                this.model="project2";
                scollTargetPane1 = new JScrollPane(this.prodPane.construct(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
                scollSettingsProjectPane = new JScrollPane(this.projectSettingsPane.construct(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
                scollPeripheralsPane = new JScrollPane(this.peripheralsPane.constructPeripheralsList(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
            }else if (this.project1CheckBox.isSelected() && !this.showDifferenceCheckBox.isSelected()){
                this.showDifferenceCheckBox.setEnabled(true);
                this.showDifferenceCheckBox.setSelected(false);
                scollTargetPane1 = new JScrollPane(this.prodPane.construct(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
                scollSettingsProjectPane = new JScrollPane(this.projectSettingsPane.construct(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
                scollPeripheralsPane = new JScrollPane(this.peripheralsPane.constructPeripheralsList(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
            }else if (this.project1CheckBox.isSelected() && this.showDifferenceCheckBox.isSelected()){
                this.showDifferenceCheckBox.setEnabled(true);
                this.showDifferenceCheckBox.setSelected(false);
                this.onlyDiff=true;
                scollTargetPane1 = new JScrollPane(this.prodPane.construct(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
                scollSettingsProjectPane = new JScrollPane(this.projectSettingsPane.construct(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
                scollPeripheralsPane = new JScrollPane(this.peripheralsPane.constructPeripheralsList(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
            }
        }else if (this.project1CheckBox.isSelected()){
            panel1.removeAll();
            panel2.removeAll();
            panel3.removeAll();
            this.showDifferenceCheckBox.setSelected(false);
            this.showDifferenceCheckBox.setEnabled(false);
            this.model="project1";
            scollTargetPane1 = new JScrollPane(this.prodPane.construct(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
            scollSettingsProjectPane = new JScrollPane(this.projectSettingsPane.construct(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
            scollPeripheralsPane = new JScrollPane(this.peripheralsPane.constructPeripheralsList(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
        }
        panel1.add(scollTargetPane1,BorderLayout.CENTER);
        panel2.add(scollPeripheralsPane,BorderLayout.CENTER);
        panel3.add(scollSettingsProjectPane,BorderLayout.CENTER);
        this.compareTabPanel.setComponentAt(0,panel1);
        this.compareTabPanel.setComponentAt(1,panel2);
        this.compareTabPanel.setComponentAt(2,panel3);
        prodPane.repaint();
        peripheralsPane.repaint();
        projectSettingsPane.repaint();
        this.compareTabPanel.repaint();
    }

    /**
     * Always shows both configs and sets onlyDiff to the box's new state. The box is only enabled
     * while both project boxes are ticked, which is why the single-project model is never used
     * here.
     */
    private void showDifferenceCheckBoxActionPerformed() {
        panel1.removeAll();
        panel2.removeAll();
        panel3.removeAll();
        this.model="show both configs ";
        if (this.showDifferenceCheckBox.isSelected()){
            this.onlyDiff=true;
            scollTargetPane1 = new JScrollPane(this.prodPane.construct(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
            panel1.add(scollTargetPane1,BorderLayout.CENTER);
            scollPeripheralsPane = new JScrollPane(this.peripheralsPane.constructPeripheralsList(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
            panel2.add(scollPeripheralsPane,BorderLayout.CENTER);
            scollSettingsProjectPane = new JScrollPane(this.projectSettingsPane.construct(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
            panel3.add(scollSettingsProjectPane,BorderLayout.CENTER);
        }else {
            this.onlyDiff=false;
            scollTargetPane1 = new JScrollPane(this.prodPane.construct(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
            panel1.add(scollTargetPane1,BorderLayout.CENTER);
            scollPeripheralsPane = new JScrollPane(this.peripheralsPane.constructPeripheralsList(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
            panel2.add(scollPeripheralsPane,BorderLayout.CENTER);
            scollSettingsProjectPane = new JScrollPane(this.projectSettingsPane.construct(this.projectType,this.projectFactory1, this.projectFactory2, this.model,this.onlyDiff));
            panel3.add(scollSettingsProjectPane,BorderLayout.CENTER);
        }
        this.compareTabPanel.setComponentAt(2,panel3);
        this.compareTabPanel.setComponentAt(1,panel2);
        this.compareTabPanel.setComponentAt(0,panel1);
        prodPane.repaint();
        peripheralsPane.repaint();
        projectSettingsPane.repaint();
        this.compareTabPanel.repaint();
        log.debug("Show differences only status changed");
    }

    private void curProjectActionPerformed() {
            // Both task values are read on every click, ticked or not, so m_sCurrentPathFileName
            // always follows the project currently in the file manager.
            String currentProjectName=this.m_clMainFrame.getMainPanel().getFileManagerPlugin().getSpecificTask(9,null).toString();
            this.m_sCurrentPathFileName=(String)this.m_clMainFrame.getMainPanel().getFileManagerPlugin().getSpecificTask(10,null);
            // Ticking only fills project 1; no comparison runs until Refresh or a project 2 load.
            // Example: a loaded project that is not "Untitled" has its path written into field 1
            // and clFile1. An "Untitled" one disables field 1 and Browse, and clFile1 becomes
            // File("Untitled").
            if (this.curProject.isSelected()){
                this.projectType="current";
                if (this.m_clMainFrame.getMainPanel().isConfigLoaded() && !currentProjectName.equals("Untitled")){
                    this.m_clComparedFileTextField.setText(this.m_sCurrentPathFileName);
                    this.clFile1=new File(this.m_sCurrentPathFileName);
                }else if (currentProjectName.equals("Untitled")){
                    this.m_clComparedFileTextField.setEnabled(false);
                    this.m_clComparedFileTextField.setEditable(false);
                    this.browse.setEnabled(false);
                    this.clFile1=new File("Untitled");
                }else if (!currentProjectName.equals("Untitled") && !this.m_sCurrentPathFileName.isEmpty() ){
                    this.curProject.setEnabled(true);
                    this.m_clComparedFileTextField.setText(this.m_sCurrentPathFileName);
                }
            }else {
                // clFile2 has an empty path after a project 2 dialog was cancelled with an empty
                // field. In that case the whole panel is reset. Otherwise only the project 1 side
                // is cleared and Refresh stays available.
                if (this.clFile2.getPath().isEmpty()){
                    this.initIocCompare();
                }else {
                    this.initLoadProject("project1");
                    this.m_clComparedFileTextField.setText("");
                    this.compareTabPanel.removeAll();
                    this.m_clComparedFileTextField.setEnabled(true);
                    this.browse.setEnabled(true);
                    this.refreshButton.setEnabled(true);
                }
            }
    }

    /**
     * Each header row is created at index 3, leaving rows 0 to 2 empty. This index must match
     * headerRowIdx in exportButtonActionPerformed.
     */
    private void createListSheet(){
            this.listSheet1 = this.wBook.createSheet("Target");
            this.listRowHeader1 = this.listSheet1.createRow(3);
            this.listSheet2 = this.wBook.createSheet("Peripherals & Middleware");
            this.listRowHeader2 = this.listSheet2.createRow(3);
            this.listSheet3  = this.wBook.createSheet("Project Settings");
            this.listRowHeader3 = this.listSheet3.createRow(3);
    }
    /**
     * A new workbook per export means no sheets or styles carry over from a previous export. If
     * the XSSFWorkbook constructor throws, the older HSSFWorkbook format is used instead. Styles
     * are created before the sheets because they need wBook.
     */
    private void createSheets(){
            try {
                    this.wBook  = new XSSFWorkbook();
            } catch (Exception e) {
                    this.wBook = new HSSFWorkbook();
            }
            createStyles();
            createListSheet();
    }
    /**
     * The three tables are rebuilt from the given model and difference flag rather than read from
     * the tabs. Their column names go into each sheet's header row at index 3, and data rows
     * follow from index 4. The auto-filter then spans each sheet, and columns are auto-sized after
     * data so widths fit the content. A null file means the dialog was cancelled, and nothing
     * happens.
     */
    private void exportButtonActionPerformed(boolean difference, String model, String path){
           int headerRowIdx = 3;
            File file = path == null ? prepareExportResults() : prepareExportResultsNoUI(path);
            if (file!=null){
               List<String> columnsNameSheet1 =new ArrayList<>();
               List<String> columnsNameSheet2 =new ArrayList<>();
               List<String> columnsNameSheet3 =new ArrayList<>();
               TableModel productInfoModel = this.prodPane.construct(this.projectType,this.projectFactory1, this.projectFactory2, model, difference).getModel();
               // This index is one past the last data row, and createCellTable uses it to pick
               // bottom styles. Example: 5 rows fill indexes 4 to 8, bottomRowIdx is 9, and row 8
               // gets the bottom styles.
               int bottomRowIdx = productInfoModel.getRowCount() + headerRowIdx + 1;
               for(int col = 0; col < productInfoModel.getColumnCount(); col++){
                   columnsNameSheet1.add(productInfoModel.getColumnName(col));
               }
               TableModel peripheralsModel = this.peripheralsPane.constructPeripheralsList(this.projectType,this.projectFactory1, this.projectFactory2, model,difference).getModel();
               int bottomRowIdx2 = peripheralsModel.getRowCount() + headerRowIdx + 1;
               for(int col = 0; col < peripheralsModel.getColumnCount(); col++){
                   columnsNameSheet2.add(peripheralsModel.getColumnName(col));
               }
               TableModel projectSettingsModel = this.projectSettingsPane.construct(this.projectType, this.projectFactory1, this.projectFactory2,model, difference).getModel();
               int bottomRowIdx3 = projectSettingsModel.getRowCount() + headerRowIdx + 1;
               for(int col = 0; col < projectSettingsModel.getColumnCount(); col++){
                   columnsNameSheet3.add(projectSettingsModel.getColumnName(col));
               }
               // This must come after the models are built and before any cell is written: it
               // creates wBook, the styles and the header rows used below.
               createSheets();
               //List Header
               int nbCols1 = columnsNameSheet1.size();
               for (int ce = 0; ce < columnsNameSheet1.size(); ce++) {
                   String ceName = columnsNameSheet1.get(ce);
                   createCellHeader(listRowHeader1, ce, ceName, nbCols1);
               }
               int nbCols2 = columnsNameSheet2.size();
               for (int ce = 0; ce < columnsNameSheet2.size(); ce++) {
                   String ceName = columnsNameSheet2.get(ce);
                   createCellHeader(listRowHeader2, ce, ceName, nbCols2);
               }
               int nbCols3 = columnsNameSheet3.size();
               for (int ce = 0; ce < columnsNameSheet3.size(); ce++) {
                   String ceName = columnsNameSheet3.get(ce);
                   createCellHeader(listRowHeader3, ce, ceName, nbCols3);
               }


               for(int rowTM = 0; rowTM < productInfoModel.getRowCount(); rowTM++){
                   Row row1 = this.listSheet1.createRow(rowTM + headerRowIdx + 1);
                   for(int colTM = 0; colTM < productInfoModel.getColumnCount(); colTM++){
                       createCellTable(row1,  rowTM + headerRowIdx + 1, colTM, productInfoModel.getValueAt(rowTM, colTM), productInfoModel.getColumnCount(), bottomRowIdx);
                   }
               }
               for(int rowTM = 0; rowTM < peripheralsModel.getRowCount(); rowTM++){
                   Row row2 = this.listSheet2.createRow(rowTM + headerRowIdx + 1);
                   for(int colTM = 0; colTM < peripheralsModel.getColumnCount(); colTM++){
                       createCellTable(row2,  rowTM + headerRowIdx + 1, colTM, peripheralsModel.getValueAt(rowTM, colTM),  peripheralsModel.getColumnCount(), bottomRowIdx2);
                   }
               }
               for(int rowTM = 0; rowTM < projectSettingsModel.getRowCount(); rowTM++){
                   Row row3 = this.listSheet3.createRow(rowTM + headerRowIdx + 1);
                   for(int colTM = 0; colTM < projectSettingsModel.getColumnCount(); colTM++){
                       createCellTable(row3,  rowTM + headerRowIdx + 1, colTM, projectSettingsModel.getValueAt(rowTM, colTM), projectSettingsModel.getColumnCount(), bottomRowIdx3);
                   }
               }

            // getLastCellNum is one past the last cell, hence the minus one. Example: 5 header
            // cells give filter columns 0 to 4, from row 3 to the sheet's last row.
            CellRangeAddress filter1 = new CellRangeAddress(headerRowIdx, this.listSheet1.getLastRowNum(), this.listRowHeader1.getFirstCellNum(), this.listRowHeader1.getLastCellNum() - 1);
            this.listSheet1.setAutoFilter(filter1);
            CellRangeAddress filter2 = new CellRangeAddress(headerRowIdx, this.listSheet2.getLastRowNum(), this.listRowHeader2.getFirstCellNum(), this.listRowHeader2.getLastCellNum() - 1);
            this.listSheet2.setAutoFilter(filter2);
            CellRangeAddress filter3 = new CellRangeAddress(headerRowIdx, this.listSheet3.getLastRowNum(), this.listRowHeader3.getFirstCellNum(), this.listRowHeader3.getLastCellNum() - 1);
            this.listSheet3.setAutoFilter(filter3);
            for(int i = this.listRowHeader1.getFirstCellNum(); i < this.listRowHeader1.getLastCellNum(); i++) {
                this.listSheet1.autoSizeColumn(i);
            }
            for(int i = this.listRowHeader2.getFirstCellNum(); i < this.listRowHeader2.getLastCellNum(); i++) {
                this.listSheet2.autoSizeColumn(i);
            }
            for(int i = this.listRowHeader3.getFirstCellNum(); i < this.listRowHeader3.getLastCellNum(); i++) {
                this.listSheet3.autoSizeColumn(i);
            }
            // The path is opened as given, replacing any existing file. A write failure is logged
            // and printed to the output; no dialog is shown.
            try (FileOutputStream fileOut = new FileOutputStream(file.getAbsolutePath())) {
                this.wBook.write(fileOut);
                fileOut.flush();
                MxSystem.output().printMessage("Data export is completed." + file.getPath() + " : is the path file.");
            } catch (IOException ex) {
               log.error("Failed to export  to file: " + file.getPath());
               MxSystem.output().printMessage("Failed to export  data to file :" + file.getPath());
            }
           }
    }

    /**
     * Sets the value by runtime type. A List is joined with "; ", so ["A", "B"] gives "A; B", and
     * an element that is not a String throws ClassCastException. Any other type, null included, is
     * logged and the cell stays blank, though it still gets a style. The style depends on
     * position: column 0 is left, column rightColIdx - 1 is right and anything between is
     * internal, each with a bottom variant on row bottomRowIdx - 1.
     */
    private void createCellTable(Row row, int rowIdx, int colIdx, Object content, int rightColIdx, int bottomRowIdx) {
        Cell cell = row.createCell(colIdx);
        if(content instanceof String) {
            cell.setCellValue((String) content);
        } else if (content instanceof Date) {
            cell.setCellValue((Date) content);
        } else if(content instanceof RichTextString) {
            cell.setCellValue((RichTextString) content);
        } else if(content instanceof Boolean) {
            cell.setCellValue((Boolean) content);
        } else if(content instanceof Double) {
            cell.setCellValue((Double) content);
        } else if(content instanceof Integer) {
            cell.setCellValue((Integer) content);
        } else if(content instanceof List) {

            String cellVal = "";
            for(Object obj: (List)content) {
                if (!cellVal.isEmpty()) {
                    cellVal += "; ";
                }
                cellVal += (String) obj;
            }
            cell.setCellValue(cellVal);

        } else {
            // unsupported content type
            log.error("Unsupported content type in sheet "+row.getSheet().getSheetName() + " at cell row="+rowIdx + ", col="+colIdx);
        }
        // With a single column, 0 is also rightColIdx - 1, and this first test wins, so the cell
        // gets a left style.
        if (colIdx == 0) {
            if (rowIdx == bottomRowIdx - 1) {
                cell.setCellStyle(styleTableBottomLeft);
            } else {
                cell.setCellStyle(styleTableLeft);
            }
        } else if (colIdx == rightColIdx - 1) {
            if (rowIdx == bottomRowIdx - 1) {
                cell.setCellStyle(styleTableBottomRight);
            } else {
                cell.setCellStyle(styleTableRight);
            }
        } else if (colIdx < rightColIdx - 1 && colIdx > 0) {
            if (rowIdx == bottomRowIdx - 1) {
                cell.setCellStyle(styleTableBottom);
            } else {
                cell.setCellStyle(styleTableInternal);
            }
        }
    }

    /**
     * The path is used exactly as given, with no ".xlsx" appended and no existence check.
     */
    private File prepareExportResultsNoUI(String path) {
            return new File(path);
    }

    /**
     * Shows the save dialog until a usable file is chosen. ".xlsx" is appended unless the name
     * already ends with it, matched case-sensitively, so "report.xls" becomes "report.xls.xlsx".
     * For an existing file, Yes keeps it, No reopens the dialog, and Cancel returns null. Closing
     * the confirm box returns CLOSED_OPTION, which also ends the loop and keeps the file. Any
     * exception is logged and gives null.
     */
    private File prepareExportResults(){
            File file = null;
            try {
                    JFileChooser fc = new JFileChooser();
                    FileNameExtensionFilter filter = new FileNameExtensionFilter("Excel files", "xls", "xlsx", "xlsm");
                    fc.setFileView(new STFileView());
                    fc.setFileFilter(filter);
                    fc.setMultiSelectionEnabled(false);
                    int returnVal;
                    int exInput=1;
                    do {
                        returnVal = fc.showSaveDialog(mainPanel);
                        if (returnVal != JFileChooser.APPROVE_OPTION) {
                            return file;
                        }
                            file = fc.getSelectedFile();
                            if(!file.getName().endsWith(".xlsx")) {
                                    file = new File(file.getParentFile(), file.getName() + ".xlsx");
                            }
                            if(file.exists()) {
                                exInput = JOptionPane.showConfirmDialog(this.mainPanel, "This file already exists, overwrite it?");
                                if(exInput == JOptionPane.CANCEL_OPTION){
                                        return null;
                                }
                            }
                    }   while (file.exists() && exInput == JOptionPane.NO_OPTION);
            } catch (Exception e) {
                    log.error("Failed to create Compare Projects file  ");
                    return null;
            }
            return file;
    }

    /**
     * Sets all four sides in one call. The header style builders use it to start every style with
     * thin borders on every side.
     */
    private void setBorder(CellStyle styleHeader, BorderStyle top, BorderStyle bottom, BorderStyle left, BorderStyle right) {
            styleHeader.setBorderTop(top);
            styleHeader.setBorderBottom(bottom);
            styleHeader.setBorderLeft(left);
            styleHeader.setBorderRight(right);
    }

    /**
     * Each call creates a new font in wBook. setFontHeight takes twentieths of a point, so 10 * 20
     * = 200 gives a 10-point font.
     */
    private void setFont(CellStyle style, String fontName, Boolean boldness) {
            Font font = wBook.createFont();
            font.setFontName(fontName);
            font.setBold(boldness);
            font.setFontHeight((short)(10 * 20));
            style.setFont(font);
    }

    /**
     * Must run after wBook exists and before any cell is styled; createSheets calls it in that
     * order.
     */
    private void createStyles() {
            styleHeaderInternal = createStyleHeaderInternal();
            styleHeaderLeft = createStyleHeaderLeft();
            styleHeaderRight = createStyleHeaderRight();
            styleTableInternal = createStyleTableInternal();
            styleTableLeft = createStyleTableLeft();
            styleTableRight = createStyleTableRight();
            styleTableBottomLeft = createStyleTableBottomLeft();
            styleTableBottomRight = createStyleTableBottomRight();
            styleTableBottom = createStyleTableBottom();
    }

    /**
     * This is the base for every style here: centred, unwrapped, thin border on each side, 25%
     * grey solid fill and bold font. Each other builder calls it for a new style object and
     * overrides only what differs.
     */
    private CellStyle createStyleHeaderInternal() {
            // 	<----- HEADER CELLSTYLES ----->
            // Internal  headers cellstyle
            CellStyle styleHeader = this.wBook.createCellStyle();
            styleHeader.setWrapText(false);
            styleHeader.setAlignment(HorizontalAlignment.CENTER);
            styleHeader.setVerticalAlignment(VerticalAlignment.CENTER);
            setBorder(styleHeader, BorderStyle.THIN, BorderStyle.THIN, BorderStyle.THIN, BorderStyle.THIN);
            styleHeader.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
            styleHeader.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            setFont(styleHeader, "Arial", true);

            return styleHeader;
    }

    /**
     * The base style already has a thin left border, so this style looks the same as the internal
     * header.
     */
    private CellStyle createStyleHeaderLeft() {
            // Left headers cellstyle
            CellStyle styleHeader = createStyleHeaderInternal();
            styleHeader.setBorderLeft(BorderStyle.THIN);

            return styleHeader;
    }

    private CellStyle createStyleHeaderRight() {
            // Right headers cellstyle
            CellStyle styleHeader = createStyleHeaderInternal();
            styleHeader.setBorderRight(BorderStyle.THIN);

            return styleHeader;
    }

    /**
     * The table styles swap the grey fill for white and the bold font for a plain one. Each of
     * them keeps a thin border on all four sides, from the base and from the setters below.
     */
    private CellStyle createStyleTableInternal() {
            // <----- TISBLE CELLSTYLES ----->
            CellStyle styleHeader = createStyleHeaderInternal();
            styleHeader.setFillForegroundColor(IndexedColors.WHITE.getIndex());
            styleHeader.setFillPattern(FillPatternType.SOLID_FOREGROUND );
            setFont(styleHeader, "Arial", false);
            styleHeader.setBorderBottom(BorderStyle.THIN);
            styleHeader.setBorderTop(BorderStyle.THIN);
            styleHeader.setBorderLeft(BorderStyle.THIN);
            styleHeader.setBorderRight(BorderStyle.THIN);
            return styleHeader;
    }

    private CellStyle createStyleTableLeft() {
            // <----- TISBLE CELLSTYLES ----->
            CellStyle style = createStyleHeaderInternal();
            style.setFillForegroundColor(IndexedColors.WHITE.getIndex());
            style.setFillPattern(FillPatternType.SOLID_FOREGROUND );

            style.setBorderTop(BorderStyle.THIN);
            style.setBorderBottom(BorderStyle.THIN);
            style.setBorderLeft(BorderStyle.THIN);
            setFont(style, "Arial", false);
            return style;
    }

    private CellStyle createStyleTableRight() {
            // <----- TISBLE CELLSTYLES ----->
            CellStyle style = createStyleHeaderInternal();
            style.setFillForegroundColor(IndexedColors.WHITE.getIndex());
            style.setFillPattern(FillPatternType.SOLID_FOREGROUND  );

            style.setBorderTop(BorderStyle.THIN);
            style.setBorderBottom(BorderStyle.THIN);
            style.setBorderRight(BorderStyle.THIN);
            setFont(style, "Arial", false);
            return style;
    }

    private CellStyle createStyleTableBottomLeft() {
            // <----- TISBLE CELLSTYLES ----->
            CellStyle style = createStyleHeaderInternal();
            style.setFillForegroundColor(IndexedColors.WHITE.getIndex());
            style.setFillPattern(FillPatternType.SOLID_FOREGROUND  );

            style.setBorderTop(BorderStyle.THIN);
            style.setBorderBottom(BorderStyle.THIN);
            style.setBorderLeft(BorderStyle.THIN);
            setFont(style, "Arial", false);
            return style;
    }

    private CellStyle createStyleTableBottomRight() {
            // <----- TISBLE CELLSTYLES ----->
            CellStyle style = createStyleHeaderInternal();
            style.setFillForegroundColor(IndexedColors.WHITE.getIndex());
            style.setFillPattern(FillPatternType.SOLID_FOREGROUND);

            style.setBorderTop(BorderStyle.THIN);
            style.setBorderBottom(BorderStyle.THIN);
            style.setBorderRight(BorderStyle.THIN);
            setFont(style, "Arial", false);
            return style;
    }

    private CellStyle createStyleTableBottom() {
            // <----- TISBLE CELLSTYLES ----->
            CellStyle style = createStyleHeaderInternal();
            style.setFillForegroundColor(IndexedColors.WHITE.getIndex());
            style.setFillPattern(FillPatternType.SOLID_FOREGROUND);

            style.setBorderTop(BorderStyle.THIN);
            style.setBorderBottom(BorderStyle.THIN);
            setFont(style, "Arial", false);
            return style;
    }

    /**
     * Column 0 gets the left header style, the last column the right one, and the rest the
     * internal one. With a single column the left style wins.
     */
    private void createCellHeader(Row row, int colIdx, String content, int nbCols){
            Cell cell = row.createCell(colIdx);
            cell.setCellValue(content);
            if (colIdx == 0) {
                    cell.setCellStyle(styleHeaderLeft);
            } else  if (colIdx == nbCols - 1) {
                    cell.setCellStyle(styleHeaderRight);
            }else {
                    cell.setCellStyle(styleHeaderInternal);
            }
    }

    /**
     * Recompares with the flag captured at click time. The second branch is reached when both
     * fields are empty, or when the current project is used and project 2 is empty: the panel is
     * reset and a dialog asks the user to load projects.
     */
    private void refreshButtonActionPerformed(Boolean onlyDiff) {
            if ((!this.m_clComparedFileTextField.getText().trim().isEmpty() && !this.m_clSecondComparedFileTextField.getText().trim().isEmpty()) ||
                    (this.curProject.isSelected() && !this.m_clSecondComparedFileTextField.getText().trim().isEmpty())) {
                // Both projects are shown again, as the boxes that done() ticks say.
                this.model="show both configs ";
                compareProjects(onlyDiff);
            }else if (((this.m_clComparedFileTextField.getText().trim().isEmpty() && this.m_clSecondComparedFileTextField.getText().trim().isEmpty())) || (this.curProject.isSelected() && (this.m_clSecondComparedFileTextField.getText().trim().isEmpty()))){
                    initIocCompare();
                    MxSystem.output().showDialog("Load projects then try again", "Projects not loaded", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
            }else if (this.m_clComparedFileTextField.getText().trim().isEmpty() && !this.curProject.isSelected() && !this.m_clSecondComparedFileTextField.getText().trim().isEmpty() ){
                    MxSystem.output().showDialog("Load project 1 then try again", "Project 1 not loaded", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
            }else if (this.m_clSecondComparedFileTextField.getText().trim().isEmpty() && !this.curProject.isSelected() && !this.m_clComparedFileTextField.getText().trim().isEmpty()){
                    MxSystem.output().showDialog("Load project 2 then try again", "Project 2 not loaded", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
            }
    }

    /**
     * The 1x1 GridLayout stretches the centred label over the whole panel. The false argument
     * turns double buffering off for this panel.
     */
    protected JComponent makeTextPanel(String text) {
        JPanel panel = new JPanel(false);
        JLabel filler = new JLabel(text);
        filler.setHorizontalAlignment(JLabel.CENTER);
        panel.setLayout(new GridLayout(1, 1));
        panel.add(filler);
        return panel;
    }

    /**
     * A file that does not exist is reported and gives ERROR_OPTION, so no comparison runs. In
     * that case clFile2 is still replaced, but the field and the factory are left untouched.
     */
    private int loadProject2WithoutUi( String path) {
        this.clFile2 = new File(path);
        if (this.clFile2.exists()) {
            this.m_clSecondComparedFileTextField.setText(this.clFile2.getPath());
            this.projectFactory2.setMxCubeVersion(MxSystem.getMxSystem().getMxCubeVersion());
            this.projectFactory2.setMxDataBaseVersion(MxSystem.getMxSystem().getMxDataBaseVersion());
            this.initLoadProject("project2");
            this.projectFactory2.startLoadConfig(this.clFile2.getPath());
            MxSystem.output().printMessage("Loading :" + this.clFile2.getPath() + "project");
        } else {
            MxSystem.output().showDialog(path + " file not found", "Project 2 not loaded", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
            return JFileChooser.ERROR_OPTION;
        }
        return JFileChooser.APPROVE_OPTION;
    }

    /**
     * Unlike loadProject1, there is no same-path check and no current-project handling.
     * projectType becomes "projectFactory1", replacing "current". A file that does not exist is
     * reported and gives ERROR_OPTION, as in loadProject2WithoutUi.
     */
    private int loadProject1WithoutUi(String path, boolean inHome) {
        this.clFile1 = new File(path);
        if (this.clFile1.exists()) {
            this.m_clComparedFileTextField.setText(this.clFile1.getPath());
            this.projectFactory1.setMxCubeVersion(MxSystem.getMxSystem().getMxCubeVersion());
            this.projectFactory1.setMxDataBaseVersion(MxSystem.getMxSystem().getMxDataBaseVersion());
            this.initLoadProject("project1");
            this.projectFactory1.startLoadConfig(this.clFile1.getPath());
            this.projectType = "projectFactory1";
        } else {
            MxSystem.output().showDialog(path + " file not found", "Project 1 not loaded", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
            return JFileChooser.ERROR_OPTION;
        }
        return JFileChooser.APPROVE_OPTION;
    }

    /**
     * The chooser opens in the directory of the previous project 2 file, or the default directory
     * when that path is empty, with m_sCurrentPathFileName preselected. Approve writes field 2 and
     * copies both versions into the factory before any check. A path containing "Untitled" is
     * shown but not loaded. The same path as project 1, compared after trimming and while the
     * current project is unused, shows a warning and opens the dialog again. Cancel restores
     * clFile2 from field 2. ERROR_OPTION leaves clFile2 at the preselected path.
     */
    private int loadProject2(){
            this.clFileChooser2= this.clFile2.getPath().isEmpty() ? new JFileChooser() : new JFileChooser(new File(this.clFile2.getPath()));
            this.clFileChooser2.setFileView(new STFileView());
            this.clFileChooser2.setDialogTitle("Import Project");
            this.clFileChooser2.setFileFilter(clIocFileFilter);
            this.clFile2=new File(m_sCurrentPathFileName);
            this.clFileChooser2.setSelectedFile(this.clFile2);
            int iRet = this.clFileChooser2.showOpenDialog(this.m_clMainFrame.getRootFrame());
            if (iRet == JFileChooser.APPROVE_OPTION) {
                    this.clFile2 = this.clFileChooser2.getSelectedFile();

                    this.m_clSecondComparedFileTextField.setText(this.clFile2.getPath());
                    this.projectFactory2.setMxCubeVersion(MxSystem.getMxSystem().getMxCubeVersion());
                    this.projectFactory2.setMxDataBaseVersion(MxSystem.getMxSystem().getMxDataBaseVersion());
                    if (!this.clFile2.getPath().contains("Untitled")){
                        if (this.clFile2.getPath().trim().equals(this.clFile1.getPath().trim()) && !this.clFile1.getPath().isEmpty() && !this.curProject.isSelected()){
                             MxSystem.output().showDialog("It's the same project as project 1.Please load another project.", "Same projects loaded", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
                             this.loadProject2();
                        }else if (iRet == JFileChooser.APPROVE_OPTION) {
                            this.initLoadProject("project2");
                            this.projectFactory2.startLoadConfig(this.clFile2.getPath());
                            MxSystem.output().printMessage("Loading :" + this.clFile2.getPath() + "project");
                        }
                    }
            }else if (iRet == JFileChooser.CANCEL_OPTION){
                this.clFile2=new File(this.m_clSecondComparedFileTextField.getText());
            }
        return iRet;
    }

    /**
     * Choosing the same path that curProjectActionPerformed stores in m_sCurrentPathFileName,
     * outside home, ticks "Use current project", and projectFactory1 is then not loaded.
     */
    private int  loadProject1(Boolean inHome){

        int project1Status=JFileChooser.APPROVE_OPTION;
        this.clFileChooser1= this.clFile1.getPath().isEmpty() ? new JFileChooser() : new JFileChooser(new File(this.clFile1.getPath()));
        this.clFileChooser1.setFileView(new STFileView());
        this.clFileChooser1.setDialogTitle("Import Project");
        this.clFileChooser1.setFileFilter(this.clIocFileFilter);
        // clFile1 is replaced by the preselected path while the dialog is open. Cancel restores it
        // from field 1, which undoes that replacement.
        this.clFile1=new File(m_sCurrentPathFileName);
        this.clFileChooser1.setSelectedFile(this.clFile1);
        int iRet = this.clFileChooser1.showOpenDialog(this.m_clMainFrame.getRootFrame());
        if(iRet==JFileChooser.APPROVE_OPTION ) {
            this.clFile1 = this.clFileChooser1.getSelectedFile();
            this.m_clComparedFileTextField.setText(this.clFile1.getPath());
            if (this.clFile1.getPath().equals(this.m_clMainFrame.getMainPanel().getFileManagerPlugin().getSpecificTask(10,null).toString()) && !inHome) {
                this.curProject.setSelected(true);
            }
            if (!this.curProject.isSelected()) {
                this.projectFactory1.setMxCubeVersion(MxSystem.getMxSystem().getMxCubeVersion());
                this.projectFactory1.setMxDataBaseVersion(MxSystem.getMxSystem().getMxDataBaseVersion());
                if (!this.clFile1.getPath().contains("Untitled")) {
                    // Unlike loadProject2, this compares the paths without trimming. A match shows
                    // a warning and opens the dialog again.
                    if (this.clFile2.getPath().equals(this.clFile1.getPath())) {
                        MxSystem.output().showDialog("It's the same project as project 2.Please load another project.", "Same projects loaded", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE);
                        this.loadProject1(inHome);
                    }else if (iRet == JFileChooser.APPROVE_OPTION) {
                        this.initLoadProject("project1");
                        this.projectFactory1.startLoadConfig(this.clFile1.getPath());
                        this.projectType = "projectFactory1";
                    }
                }
            }
        }else if (iRet == JFileChooser.CANCEL_OPTION){
            this.clFile1=new File(this.m_clComparedFileTextField.getText());
        }
        return iRet ;
    }
    /**
     * Rebuilds the three tabs, from a SwingWorker on the event thread, with the current
     * projectType, model and onlyDiff. The tab order set here (0 Target, 1 Peripherals &
     * Middleware, 2 Project Settings) is what the checkbox handlers address through setComponentAt.
     */
    private void compareProjects(Boolean onlyDiff){
            // A new progress dialog is built for each comparison and stored in the shared static
            // field. It is indeterminate because no progress count is available.
            m_clCompareProjectsProgress = new ProgressBarDialog(this, MicroXplorer.getIMainFrame().getRootFrame(), MXGuiUtils.getApplicationIcon());
            m_clCompareProjectsProgress.initProgressBar("Compare Projects ProgressBar","                        Comparison in progress   ", false );
            m_clCompareProjectsProgress.resizeProgressBar(400,80);
            m_clCompareProjectsProgress.setIndeterminate(true);
            SwingWorker currentSW;
        currentSW =new SwingWorker<Void, Void>() {

            public Void doInBackground() {
                try {
                    // The tabs and tables are Swing components: they are built on the event thread.
                    SwingUtilities.invokeAndWait(() -> {
                    compareTabPanel.removeAll();
                    panel1 = new JPanel(new BorderLayout());
                    // projectType and model are read from the fields when this runs, while
                    // onlyDiff is the parameter passed to compareProjects.
                    scollTargetPane = new JScrollPane(prodPane.construct(projectType,projectFactory1, projectFactory2, model,onlyDiff));
                    panel1.add(scollTargetPane,BorderLayout.CENTER);
                    compareTabPanel.addTab("Target", null, panel1, "Generic information " );
                    panel2 = new JPanel(new BorderLayout());
                    scollPeripheralsPane = new JScrollPane(peripheralsPane.constructPeripheralsList(projectType,projectFactory1, projectFactory2, model,onlyDiff));
                    panel2.add(scollPeripheralsPane,BorderLayout.CENTER);
                    compareTabPanel.addTab("Peripherals & Middleware", null, panel2, "Peripherals information");
                    panel3 = new JPanel(new BorderLayout());
                    scollPane = new JScrollPane(projectSettingsPane.construct(projectType, projectFactory1, projectFactory2,model, onlyDiff));
                    panel3.add(scollPane,BorderLayout.CENTER);
                    compareTabPanel.addTab(" Project Settings", null, panel3, " Others settings");
                    });

                }catch (Exception ex){
                    ex.printStackTrace();
                    log.debug("Comparison failed");
                }
                return null;
            }

            // Runs on the event thread after doInBackground. It ticks both project boxes to match
            // the both-configs view, enables every comparison control and hides the progress
            // dialog.
            public void done() {
                prodPane.repaint();
                peripheralsPane.repaint();
                projectSettingsPane.repaint();
                compareTabPanel.repaint();
                project1CheckBox.setSelected(true);
                project2CheckBox.setSelected(true);
                project1CheckBox.setEnabled(true);
                project2CheckBox.setEnabled(true);
                refreshButton.setEnabled(true);
                exportButton.setEnabled(true);
                showDifferenceCheckBox.setEnabled(true);
                m_clCompareProjectsProgress.setVisible(false);
                log.debug("Comparison done");
            }
        };
        currentSW.execute();
        MxSystem.output().printMessage( "Comparison in progress ...");
        m_clCompareProjectsProgress.startProgressBar( MicroXplorer.getIMainFrame().getRootFrame(), true);
        // Hides the dialog again when the worker has already finished by the time startProgressBar
        // returns.
        if (currentSW.isDone()){
            m_clCompareProjectsProgress.setVisible(false);
        }
    }

    /**
     * Returns m_bCancelled, which starts as false.
     */
    public boolean cancelled() {
        return this.m_bCancelled;
    }

    /**
     * Returns project 1's field text. Before any load or reset, that is the spaces-only
     * placeholder from CreateUI2.
     */
    public String getPath() {
        return this.m_clComparedFileTextField.getText();
    }
    
    
    

    @Override
    public void focusGained(FocusEvent e) {

    }

    @Override
    public void focusLost(FocusEvent e) {

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        
    }

    /**
     * Looks up the file manager plugin on every event, then acts on two event names. On leaving
     * pinout and configuration, an "Untitled" project resets the panel unless the current project
     * is in use. Any other project becomes project 1, with the box ticked and projectType
     * "current", but no comparison runs. With no file manager plugin, project 1 is cleared. A
     * close-project event sets mainPanel to null.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        PluginView fileManager=PluginManage.getPlugin("File Manager");
        if (evt.getPropertyName().equals("EventGuiLeavePinoutAndConfiguration")){
            if (fileManager != null) {
                String currentProjectName = fileManager.getSpecificTask(9, null).toString();
                if (currentProjectName.equals("Untitled")) {
                    if (!this.curProject.isSelected()) {
                        this.initIocCompare();
                    }
                } else {
                    this.m_clComparedFileTextField.setText(fileManager.getSpecificTask(10, null).toString());
                    this.clFile1 = new File(fileManager.getSpecificTask(10, null).toString());
                    this.curProject.setSelected(true);
                    this.projectType = "current";
                }
            }else {
                this.clFile1 = new File("");
                this.m_clComparedFileTextField.setText("");
            }
        }
        if (evt.getPropertyName().equals("EventMxSystemCloseProject")){
           this.mainPanel=null;
        }
    }
    /**
     * Reports use of the compare feature at most once per instance, and only when both fields hold
     * text. If the analytics plugin is absent the flag stays true, so a later comparison tries
     * again. The same list is passed to tasks 8 and 10 of that plugin.
     */
    private void  trackCompareProject() {
        if (!this.m_clComparedFileTextField.getText().trim().isEmpty() && !this.m_clSecondComparedFileTextField.getText().trim().isEmpty() && controleTrackCompare) {
            final PluginView analytics = PluginManage.getPlugin("AnalyticsPlugin");
            if (analytics != null) {
                log.info("using compare project");
                final List<String> list = new ArrayList<>();
                list.add("compareproject");
                list.add("compare project used");
                analytics.getSpecificTask(8, list);
                analytics.getSpecificTask(10, list);
                controleTrackCompare=false;
            }
        }
    }
}
