package com.st.microxplorer.plugins.projectmanager.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of source files in a toolchain project, with its sub-groups (e.g. "Middlewares" with
 * "Third_Party/FreeRTOS").
 */
public class Group {
	private final String m_sName;
	private final List<Group> m_clSubGroups;
	private final boolean m_bIsLibrary;
	private List<String> m_sSourceFilesNameList = new ArrayList<String>();

	/**
	 * @param sName      the group's name
	 * @param subGroups  its sub-groups
	 * @param bIsLibrary true when the group holds library files rather than sources
	 */
	public Group(String sName, List<Group> subGroups, boolean bIsLibrary) {
		m_sName = sName;
		m_clSubGroups = subGroups;
		m_bIsLibrary = bIsLibrary;
	}

	public String getName() {
		return m_sName;
	}

	public List<Group> getSubGroups() {
		return m_clSubGroups;
	}

	public List<String> getM_sSourceFilesNameList() {
		return m_sSourceFilesNameList;
	}

	public void setM_sSourceFilesNameList(List<String> sourceFiles) {
		m_sSourceFilesNameList = sourceFiles;
	}

	/**
	 * Adds the path of sub-groups ("a/b" with separator "/" gives a, then b inside a) and puts
	 * the files in the last one. Existing sub-groups are reused.
	 */
	public void addSubGroups(String sPath, String sSeparator, List<String> sourceFiles) {
		Group current = this;
		for (String name : sPath.split(java.util.regex.Pattern.quote(sSeparator))) {
			Group next = null;
			for (Group sub : current.m_clSubGroups) {
				if (sub.getName().equals(name)) {
					next = sub;
				}
			}
			if (next == null) {
				next = new Group(name, new ArrayList<Group>(), m_bIsLibrary);
				current.m_clSubGroups.add(next);
			}
			current = next;
		}
		current.m_sSourceFilesNameList.addAll(sourceFiles);
	}
}
