package com.st.microxplorer.plugins.projectmanager.security;

import com.st.components.util.UtilVersion;

/**
 * Tells whether a version ("1.2.0") lies in a range of versions, both ends included.
 */
public class RangeVersionMatcher {
	private final int m_iStart;
	private final int m_iEnd;

	public RangeVersionMatcher(String sRangeStart, String sRangeEnd) {
		m_iStart = UtilVersion.versionToInt(sRangeStart);
		m_iEnd = UtilVersion.versionToInt(sRangeEnd);
	}

	public boolean matches(String sVersion) {
		int version = UtilVersion.versionToInt(sVersion);
		return version >= m_iStart && version <= m_iEnd;
	}
}
