package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.codegenerator.CodeGenerator;
import com.st.microxplorer.codegenerator.fctDefinition;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

/**
 * Table model of the functions to be generated, with check box.
 * @see com.st.microxplorer.codegenerator.fctDefinition
 */
class ModeleTable extends AbstractTableModel {
	private static String[] columnNames = { "Generate Code", "Rank", "Function Name", "Peripheral Instance Name",
			"Not to be generated", "Visibility"};
	private ArrayList<fctDefinition> functionList;
	private JPanel panel;
	private String context = "";
	private ProjectSettings m_clProjectSettings;
	
	private static final String USB_HS_FUNCTION = "MX_USB_OTG_HS";
	private static final String USB_FS_FUNCTION = "MX_USB_OTG_FS";
	private static final String USB_HS_IP_NAME = "USB_OTG_HS";
    private static final String USB_FS_IP_NAME = "USB_OTG_FS";
	private static final String USB_DUAL_MODE = "Dual_Role_Device";
  private static final String DIE4B0 = "DIE4B0";
	private static final String DIE485 = "DIE485";

	/** Constructor of the model by default
	 */
	public ModeleTable(JPanel panel, String context, ProjectSettings clProjectSettings) {
		// The context argument only selects the list; the context field keeps its value until
		// setContext.
		functionList=CodeGenerator.getFunctionList(context);
		this.panel = panel;
		this.m_clProjectSettings = clProjectSettings;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getContext() {
		return (context);
	}

	/** get the number of rows
	 */
	public int getRowCount() {
		return functionList.size();
	}

	/** get the number of column
	 */
	public int getColumnCount() {
		return columnNames.length;
	}

	/** get the name of a column
	 */
	public String getColumnName(int column) {
		return columnNames[column];
	}

	/** get the class of type object of the column
	 */
	public Class getColumnClass(int column) {
		switch (column) {
		case 0:
			return Boolean.class;// first column
		case 1:
			return int.class;// second column
		case 2:
			return String.class;// Third column
		case 3:
			return String.class;// Fourth column
		case 4:
			return Boolean.class;// fifth column
		case 5:
			return Boolean.class;// sixth column
		default:
			return Object.class;// All others
		}
	}

	/**
	 * Get a function from the table
	 * @param row Function row
	 * @return a copy of the function at this row
	 */
	public fctDefinition getfctAt(int row) {
		// A clone is returned, so changes by the caller do not reach the table until setFctAt.
		return ((fctDefinition) functionList.get(row).clone());// copy of the model to be
		// returned
	}

	/**
	 * Set a function in the table
	 * @param row Function row
	 */
	public void setFctAt(int row, fctDefinition fct) {
		// A clone is stored, so later changes to the argument do not alter the table.
		functionList.set(row, (fctDefinition) fct.clone());

		fireTableRowsUpdated(row, row);
	}

	/**
	 * Returns true if we have the right to change the cell value *
	 * 
	 * @param column
	 * 
	 */
	public boolean isCellEditable(int row, int column) {
		boolean isRCC = false;
		boolean isUSB = false;
		boolean isMWorThP = false;
		
		fctDefinition functionDefinition = functionList.get(row);
		if( functionDefinition.getFunctionName().contains("SystemClock_")) {
			isRCC = true;
		}
		
		// The USB lock applies only to the DIE4B0 and DIE485 dies; on others isUSB stays false.
		if(MxSystem.getMxMcu().getDie().equals(DIE4B0) || MxSystem.getMxMcu().getDie().equals(DIE485)) {
			IP USBOTGHSVirtualIP = MxSystem.getMxMcu().getIP(USB_HS_IP_NAME);		
			IP USBOTGFSVirtualIP = MxSystem.getMxMcu().getIP(USB_FS_IP_NAME);
			boolean isDualModeUsed;
			
			if( USBOTGHSVirtualIP!=null) {
				// Dual role counts if any selected mode name contains Dual_Role_Device, and it
				// locks only the function of the same instance.
				isDualModeUsed=USBOTGHSVirtualIP.getModesSet().stream().anyMatch(a -> a.getName().contains(USB_DUAL_MODE));
				if(functionDefinition.getFunctionName().contains(USB_HS_FUNCTION) && isDualModeUsed) isUSB = true;			
			}
			
			if( USBOTGFSVirtualIP!=null) {
				isDualModeUsed=USBOTGFSVirtualIP.getModesSet().stream().anyMatch(a -> a.getName().contains(USB_DUAL_MODE));
				if(functionDefinition.getFunctionName().contains(USB_FS_FUNCTION) && isDualModeUsed) isUSB = true;			
			}
		}
		/* Disable column "Static" in case of MW or TP*/
		String fctType = functionDefinition.getIpType();
		if( "middleware".equals(fctType) || "thirdparty".equals(fctType)) {
			isMWorThP = true;			
		}
		// Column 0 is editable unless the function is a SystemClock_ one. Column 4 is editable
		// unless it is a dual-role USB function. Column 5 is editable only for functions neither
		// middleware nor third-party, and only when files are not coupled by IP. Columns 1 to 3
		// are never editable.
		return (column == 0 && isRCC != true) || (column == 4 && isUSB != true) || (column == 5 && isMWorThP != true && m_clProjectSettings.isCoupleFilesByIp() != true);

	}

	/**
	 * Get the value at the desired position
	 */
	public Object getValueAt(int row, int column) {
		fctDefinition functionDefinition = functionList.get(row);

		switch (column) {
		case 0:// return the column GenCode
			return functionDefinition.getGenCode();
		case 1:// return the column Rank
			return functionDefinition.getRank();
		case 2:// return the column FctName
			return (functionDefinition.getFunctionName());
		case 3:// return the column IPName
			return (functionDefinition.getIpName());
		case 4:// return the column IsNotGenerated
			return functionDefinition.getIsNotGenerated();
		case 5:// return the column IsStatic
			return functionDefinition.IsStatic();
		default:
			return null;
		}
	}

	/** set the value to a cell of the model
	 */
	public void setValueAt(Object value, int row, int col) {
		super.setValueAt(value, row, col);

		if (col == 0) {
			fctDefinition functionDefinition = functionList.get(row);
			functionDefinition.setGenCode(((Boolean) value).booleanValue());
			// Listeners are told only after the function has been updated.
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "",
					"Never Mind");
		}

		if (col == 4) {
			fctDefinition functionDefinition = functionList.get(row);
			functionDefinition.setIsNotGenerated(((Boolean) value).booleanValue());
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "", "Never Mind");

		}

		if (col == 5) {
			fctDefinition functionDefinition = functionList.get(row);
			functionDefinition.setIsStatic(((Boolean) value).booleanValue());
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "",
					"Never Mind");
		}

		fireTableCellUpdated(row, col);
	}

	/**
	 * Moving up a function in the generation list
	 * @param Row Index of the function to be moved (base 0).
	 */

	public void upFunction(int Row) {
		if (Row > 0) {
			fctDefinition up = functionList.get(Row);
			fctDefinition down = functionList.get(Row - 1);

			// We swap the ranks
			up.setRank(Row);
			down.setRank(Row + 1);

			functionList.set(Row - 1, up);
			functionList.set(Row, down);
			fireTableDataChanged();
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "",
					"Never Mind");
		}
	}

	/**
	 *  Moving down a function in the generation list
	 * @param Row Index of the function to be moved (base 0).
	 */
	public void downFunction(int Row) {
		if (Row > -1 && Row + 1 < functionList.size()) {
			fctDefinition up = functionList.get(Row);
			fctDefinition down = functionList.get(Row + 1);

			// We swap the ranks
			up.setRank(Row + 2);
			down.setRank(Row + 1);

			functionList.set(Row + 1, up);
			functionList.set(Row, down);
			fireTableDataChanged();
			MxSystem.MxFirePropertyChange("EventProjectSettingsChange", "",
					"Never Mind");
		}
	}

	public void setFunctionList(ArrayList<fctDefinition> _functionList) {

		functionList = new ArrayList<fctDefinition>();
		for (fctDefinition fct : _functionList) {
			// On a multi-context MCU only functions of the current core are kept, so setContext
			// must come first.
			if (!CodeGenerator.isMCUMultiContext() || fct.getCore().equals(context))
				functionList.add(fct);
		}
	}

	/**
	 * @return the function list
	 */
	public ArrayList<fctDefinition> getFunctionList() {
		// This is the live list, not a copy.
		return functionList;

	}
	
	void reset(){
		// This count is the length of the leading block that reset leaves in place; only entries
		// after it are sorted.
		int x = getGDR();

		if( functionList.size()>1) {

			// subList is a view, so sorting it reorders functionList in place. The sort is stable,
			// so entries with equal IP names keep their order.
			sortList(functionList.subList(x,
					functionList.size()));
			saveOrder(x);
		}
		fireTableDataChanged();

		MxSystem.MxFirePropertyChange("EventProjectSettingsChange",
				"", "Never Mind");


	}
private int getGDR() {
		int count = 0;
		for (Iterator<fctDefinition> iterator = functionList.iterator(); iterator
				.hasNext();) {
			fctDefinition type = iterator.next();
			String str = type.getIpgenericName();
			if (str.equals("RCC")) {
				count++;
			} else {
				if (str.equals("GPIO")) {
					count++;
				} else {
					if (str.equals("DMA")) {
						count++;
					}
				}
			}
		}
		return count;
	}

	private void saveOrder(int index) {
		for (int i = index; i < functionList.size(); i++) {
			fctDefinition fct = functionList.get(i);
			// Rank is the 1-based position. With x = 3, the sorted entries get ranks 4, 5, 6 and
			// so on.
			fct.setRank(i+1);
		
		}
	}

	private void sortList(List<fctDefinition> subList) {
		Collections.sort(subList, new Comparator<fctDefinition>() {
			public int compare(fctDefinition object1, fctDefinition object2) {
				return (object1.getIpName()).compareTo((object2.getIpName()));
			}
		});
	}
}
