package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.bootpath.BootPathDescription;
import com.st.microxplorer.mcu.bootpath.IBootPathService;
import com.st.microxplorer.mcu.bootpath.IBootPathService.BootPathType;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The modal wizard where the user chooses the boot path: one option per boot path the MCU offers,
 * those the project cannot take disabled. Finish applies the choice to the boot path tab; when
 * the tab refuses it for the flash size, the previous boot path comes back.
 */
public class WizardBox extends JDialog implements GuiConstants, ActionListener {
	private final BootPathSettingsTab m_clBootPathSettingsTab;
	private ButtonGroup m_clChoices = new ButtonGroup();

	public WizardBox(BootPathSettingsTab tab) {
		super(MicroXplorer.getMainFrame(), "Boot Path Selection", true);
		m_clBootPathSettingsTab = tab;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/** Shows the current MCU's boot paths, the tab's one selected. */
	public void init() {
		getContentPane().removeAll();
		m_clChoices = new ButtonGroup();
		BootPathType current = m_clBootPathSettingsTab.getBootPathType() == null ? BootPathType.LEGACY
				: m_clBootPathSettingsTab.getBootPathType();
		JPanel clChoicePanel = new JPanel(new GridLayout(0, 1));
		clChoicePanel.setBorder(BorderFactory.createTitledBorder("Boot Path"));
		for (BootPathDescription description : MxSystem.getMxMcu().getBootPathService().getBootPathList()) {
			BootPathType type = BootPathType.getEnumFromString(description.getInternalName());
			JRadioButton clChoice = new JRadioButton(description.getInternalName(), type == current);
			clChoice.setActionCommand(description.getInternalName());
			clChoice.setEnabled(m_clBootPathSettingsTab.isBootPathSupported(type));
			m_clChoices.add(clChoice);
			clChoicePanel.add(clChoice);
		}
		JPanel clButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		for (String[] button : new String[][] { { "Finish", FINISH_BTN }, { "Cancel", CANCEL_BTN } }) {
			JButton clButton = new JButton(button[0]);
			clButton.setActionCommand(button[1]);
			clButton.addActionListener(this);
			clButtonPanel.add(clButton);
		}
		getContentPane().add(clChoicePanel, BorderLayout.CENTER);
		getContentPane().add(clButtonPanel, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
	}

	@Override
	public void actionPerformed(ActionEvent clEvent) {
		ButtonModel clSelection = m_clChoices.getSelection();
		boolean bLegacyApplied = false;
		if (FINISH_BTN.equals(clEvent.getActionCommand()) && clSelection != null) {
			bLegacyApplied = finish(clSelection.getActionCommand());
		}
		// A legacy boot path rebuilds the tab, whose new Select button has its own state.
		if (!bLegacyApplied) {
			m_clBootPathSettingsTab.updateStatusBtn(true);
		}
		dispose();
	}

	/** Applies the boot path; true when it is the legacy one and it applied. */
	private boolean finish(String sBootPath) {
		BootPathType type = BootPathType.getEnumFromString(sBootPath);
		IBootPathService service = MxSystem.getMxMcu().getBootPathService();
		String sPrevious = service.getUserSelectedBootPath();
		service.setUserSelectedBootPath(sBootPath);
		m_clBootPathSettingsTab.updateBootPathImg(diagram(service, sBootPath));
		if (m_clBootPathSettingsTab.setBootPath(type, true)) {
			if (type != BootPathType.LEGACY) {
				m_clBootPathSettingsTab.updateTextBtn(BootPathType.getStringFromEnum(type));
			}
			return type == BootPathType.LEGACY;
		}
		if (m_clBootPathSettingsTab.isFlashSizeNotAligned()) {
			BootPathType previous = m_clBootPathSettingsTab.getOldBootPathType();
			service.setUserSelectedBootPath(sPrevious);
			m_clBootPathSettingsTab.updateBootPathImg(m_clBootPathSettingsTab.getOldBootPathIcon());
			m_clBootPathSettingsTab.setBootPath(previous == null ? BootPathType.LEGACY : previous, false);
		}
		return false;
	}

	/** The boot path's diagram: the icon named after its long description. */
	private static Icon diagram(IBootPathService service, String sBootPath) {
		for (BootPathDescription description : service.getBootPathList()) {
			for (IconsList image : IconsList.values()) {
				if (description.getInternalName().equals(sBootPath) && image.getFileName().equals(description.getLongDescription())) {
					return image.getIcon();
				}
			}
		}
		return null;
	}
}
