/*
 * Stand-in for the host application: an initialization function that the code generation
 * writes (e.g. MX_USART2_UART_Init for USART2), with its rank and generation choices.
 */
package com.st.microxplorer.codegenerator;

public class fctDefinition implements Cloneable {
	private String functionName;
	private String ipName;
	private String ipgenericName;
	private String ipType;
	private String core;
	private boolean genCode = true;
	private int rank;
	private boolean isNotGenerated = false;
	private boolean isStatic = true;

	public fctDefinition(String functionName, String ipName, String ipgenericName, String ipType, String core, int rank) {
		this.functionName = functionName;
		this.ipName = ipName;
		this.ipgenericName = ipgenericName;
		this.ipType = ipType;
		this.core = core;
		this.rank = rank;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getFunctionName() {
		return functionName;
	}

	public String getIpName() {
		return ipName;
	}

	public String getIpgenericName() {
		return ipgenericName;
	}

	/** "peripheral", "middleware" or "thirdparty". */
	public String getIpType() {
		return ipType;
	}

	public String getCore() {
		return core;
	}

	public boolean getGenCode() {
		return genCode;
	}

	public void setGenCode(boolean genCode) {
		this.genCode = genCode;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public boolean getIsNotGenerated() {
		return isNotGenerated;
	}

	public void setIsNotGenerated(boolean isNotGenerated) {
		this.isNotGenerated = isNotGenerated;
	}

	public boolean IsStatic() {
		return isStatic;
	}

	public void setIsStatic(boolean isStatic) {
		this.isStatic = isStatic;
	}
}
