package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.components.swing.GuiUtils;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginViewConstants;
import com.st.microxplorer.plugins.projectmanager.security.BootPathManager;
import com.st.microxplorer.plugins.projectmanager.util.OSValidator;
import com.st.microxplorer.util.MXGuiUtils;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BootPathSettingsTab extends JPanel implements GuiConstants, ActionListener, PluginViewConstants, PropertyChangeListener {

    /**
     * May be null. Both checkbox listeners test it before calling it.
     */
    private BootPathManager m_clBootPathManager;

    private JPanel m_clDebugAuthenticationConfigurationPanel;
    private JPanel m_clCubeProgrammerLocationPanel;

    private JButton m_clDebugAuthenticationButton;

    private JButton m_clCubeProgrammerPathBrowseBtn;
    private JLabel m_clcloseTPCForDALabel;

    private JCheckBox m_clDebugAuthCheckBox;
    private JCheckBox m_clCubeProgrammerLocationCheckBox;

    private JTextField m_clCubeProgrammerPathTextF;

    /**
     * Defaults to LEGACY and only decides the initial state of the DA checkbox.
     */
    private IBootPathService.BootPathType sBootPathType = IBootPathService.BootPathType.LEGACY;

    private Dimension prefDimension;
    private int componentHeight;
    private int buttonWidth;
    private int labelWidth;
    private int boxWidth2;

    private String stm32CubeProgrammerPath = "";
    private String currentStm32CubeProgrammerPath = "";

    private void buildCubeProgramerPanel() {
        boolean winOS = OSValidator.isWindows();
        boolean macOS = OSValidator.isMac();

        // Default install location per OS. On Mac and Linux the current user name is part of the
        // path, so the default differs per user.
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
        // Caps the panel at prefDimension so it doesn't stretch with its container.
        m_clCubeProgrammerLocationPanel.setMaximumSize(prefDimension);
        m_clCubeProgrammerLocationPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        m_clCubeProgrammerLocationPanel.setBorder(BorderFactory.createTitledBorder("STM32CubeProgrammer Path"));
        m_clCubeProgrammerLocationPanel.setBackground(STGraphicChart.WhiteBG.getColor());

        m_clCubeProgrammerLocationCheckBox = new JCheckBox();
        m_clCubeProgrammerLocationCheckBox.setText("Use Default Path");
        m_clCubeProgrammerLocationCheckBox.setToolTipText("If this box is checked, use the default STM32CubeProgrammer Path Installation");

        m_clCubeProgrammerLocationCheckBox.setBackground(STGraphicChart.WhiteBG.getColor());
        m_clCubeProgrammerLocationCheckBox.setSelected(true);
        m_clCubeProgrammerLocationCheckBox.setVisible(true);
        m_clCubeProgrammerLocationCheckBox.setPreferredSize(new Dimension(labelWidth, componentHeight));

        // The listener refers to the text field and Browse button, which are created further down
        // this method. It only runs on later state changes. setSelected(true) above comes before
        // it is attached, so no event fires during the build.
        m_clCubeProgrammerLocationCheckBox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                m_clCubeProgrammerPathBrowseBtn.setEnabled(false);
                // With no manager, selecting the box only disables Browse. The field keeps
                // whatever text it had and stays editable and enabled as before.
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
            // Fires on both select and deselect, so every toggle marks the project settings as
            // changed.
            MxSystem.MxFirePropertyChange( "EventProjectSettingsChange", "", "Never Mind" );
        });

        m_clCubeProgrammerLocationPanel.add(m_clCubeProgrammerLocationCheckBox);

        m_clCubeProgrammerPathTextF = new JTextField();
        m_clCubeProgrammerPathTextF.setText(stm32CubeProgrammerPath);
        m_clCubeProgrammerPathTextF.setCaretPosition(0); //show the beginning of the path
        m_clCubeProgrammerPathTextF.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                // Double-click jumps back to the start of the path.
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
        // Read-only and disabled while "Use Default Path" starts checked.
        m_clCubeProgrammerPathTextF.setEditable(false);
        m_clCubeProgrammerPathTextF.setEnabled(false);
        m_clCubeProgrammerPathTextF.setVisible(true);
        m_clCubeProgrammerPathTextF.setPreferredSize(new Dimension(boxWidth2, componentHeight));
        // Right alignment would show the end of a long path. Each caret reset to 0 scrolls the
        // field back to its beginning.
        m_clCubeProgrammerPathTextF.setHorizontalAlignment(JTextField.RIGHT);

        m_clCubeProgrammerLocationPanel.add(m_clCubeProgrammerPathTextF);

        m_clCubeProgrammerPathBrowseBtn = new JButton();
        m_clCubeProgrammerPathBrowseBtn.setText("Browse");
        m_clCubeProgrammerPathBrowseBtn.setToolTipText("Browse a new path to your STM32CubeProgrammer Path.");
        m_clCubeProgrammerPathBrowseBtn.setActionCommand("BrowseCubeProgrammerLoc");
        m_clCubeProgrammerPathBrowseBtn.addActionListener(this);
        // Browse starts disabled to match the checked default-path box.
        m_clCubeProgrammerPathBrowseBtn.setEnabled(false);
        m_clCubeProgrammerPathBrowseBtn.setVisible(true);

        m_clCubeProgrammerLocationPanel.add(m_clCubeProgrammerPathBrowseBtn);

        // Records the default path chosen at build time, separately from stm32CubeProgrammerPath.
        currentStm32CubeProgrammerPath = stm32CubeProgrammerPath;
    }

    private void buildDebugAuthenticationPanel() {
        m_clDebugAuthenticationConfigurationPanel = new JPanel();
        m_clDebugAuthenticationConfigurationPanel.setMaximumSize(prefDimension);
        Dimension leftSpace = new Dimension(20, 0);
        // The spacer added here stays as the first child after setLayout swaps the layout manager.
        m_clDebugAuthenticationConfigurationPanel.add(Box.createRigidArea(leftSpace));
        m_clDebugAuthenticationConfigurationPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        m_clDebugAuthenticationConfigurationPanel.setBorder(BorderFactory.createTitledBorder("Debug Authentication"));
        m_clDebugAuthenticationConfigurationPanel.setBackground(STGraphicChart.WhiteBG.getColor());

        m_clDebugAuthenticationButton = new JButton("Configure");
        m_clDebugAuthenticationButton.setPreferredSize(new Dimension(buttonWidth, 25));
        m_clDebugAuthenticationButton.setText("Configure");
        m_clDebugAuthenticationButton.setActionCommand("Configure");
        // Starts disabled. Unchecking the DA box disables it again.
        m_clDebugAuthenticationButton.setEnabled(false);
        // Configure is opened through these mouse and key listeners. The action command above has
        // no action listener on this button.
        m_clDebugAuthenticationButton.addMouseListener(this.launchTPCForDA);
        m_clDebugAuthenticationButton.addKeyListener(this.launchTPCForDAKey);

        m_clDebugAuthenticationConfigurationPanel.add(m_clDebugAuthenticationButton);

        m_clDebugAuthCheckBox = new JCheckBox("Generate DA Folder");
        // The initial checkbox state comes from sBootPathType and is applied before the listener
        // is attached.
        processDebugAuthenticationCheckBox(sBootPathType);
        m_clDebugAuthCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                // With an unsaved project the click is undone by unchecking the box. The
                // settings-change event still fires afterwards.
                if (isProjectSaved()) {
                    if(m_clDebugAuthCheckBox.isSelected()){
                        CopyDAFolder();
                    }
                    if (m_clDebugAuthCheckBox.isSelected() == false) {
                        // Disabled before the dialog is shown, and it stays disabled whichever
                        // answer is given.
                        m_clDebugAuthenticationButton.setEnabled(false); //disable the configuration button first
                        if (m_clBootPathManager != null) {
                            String sWarningMessage = "DA folder will be deleted permanently " +
                                    "from the project directory and " +
                                    "your private DA key will be lost forever. " +
                                    "\nDo you want to keep DA folder?";

                            int iReturn = GuiUtils.showOptionDialog(getParent(),  sWarningMessage,
                                    "WARNING", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
                            // Only an explicit No deletes the folder. Yes or closing the dialog
                            // keeps it, because the question asks whether to keep the folder.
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

        m_clcloseTPCForDALabel = new JLabel("Please close TPC to continue to use CubeMX");
        m_clcloseTPCForDALabel.setPreferredSize(new Dimension(labelWidth + 50, componentHeight));
        m_clcloseTPCForDALabel.setForeground(Color.RED);
        m_clcloseTPCForDALabel.setFont(m_clcloseTPCForDALabel.getFont().deriveFont(Font.ITALIC));
        // Hidden until needed. It is 50 pixels wider than other labels so the whole message fits.
        m_clcloseTPCForDALabel.setVisible(false);
        m_clDebugAuthenticationConfigurationPanel.add(m_clcloseTPCForDALabel);
    }

}
