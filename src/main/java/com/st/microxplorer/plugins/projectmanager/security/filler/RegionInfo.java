package com.st.microxplorer.plugins.projectmanager.security.filler;

/**
 * A memory region: start address, end address and size, as hexadecimal strings.
 */
public class RegionInfo {
	private final String m_sAddressStart;
	private final String m_sAddressEnd;
	private final String m_sSize;

	public RegionInfo(String sAddressStart, String sAddressEnd, String sSize) {
		m_sAddressStart = sAddressStart;
		m_sAddressEnd = sAddressEnd;
		m_sSize = sSize;
	}

	public String getAddressStart() {
		return m_sAddressStart;
	}

	public String getAddressEnd() {
		return m_sAddressEnd;
	}

	public String getSize() {
		return m_sSize;
	}
}
