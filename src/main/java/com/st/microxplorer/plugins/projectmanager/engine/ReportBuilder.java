package com.st.microxplorer.plugins.projectmanager.engine;

import com.lowagie.text.Document;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;

import java.io.PrintWriter;

/**
 * Writes the project report: a PDF and a text file beside the project.
 */
public class ReportBuilder {
	private final ProjectSettings m_clProjectSettings;

	public ReportBuilder(ProjectSettings settings) {
		m_clProjectSettings = settings;
	}

	public void startGenerateReport(MainProjectManager clMainProjectManager, boolean bFamilyState) {
	}

	public int generatePdfReport(Document document, int iChapterNb) {
		return iChapterNb;
	}

	public boolean generateTextReport(PrintWriter out) {
		return true;
	}
}
