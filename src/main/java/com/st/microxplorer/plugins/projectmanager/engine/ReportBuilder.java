/*
 * Builds the project report from the current MCU and every plugin that PluginManage returns,
 * writing a PDF through the iText Document and a UTF-8 text file side by side. startGenerateReport
 * drives the run: the MCU lines from getMcuReport come first, then each plugin's text report,
 * while the Project Manager's PDF chapter is requested from the MainProjectManager passed in.
 * generatePdfReport and generateTextReport give the project settings from getSettingsReport in
 * each form. Chapter numbers are threaded through addChapter, which returns the next free number.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import com.lowagie.text.Chapter;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.st.components.swing.GuiUtils;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.projectmanager.gui.GuiConstants;
import com.st.microxplorer.plugins.projectmanager.model.ProjectSettings;
import com.st.microxplorer.util.MXGuiUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Writes the project report: a PDF and a text file beside the project's .ioc, with the MCU, its
 * IPs and pins in use, then each plugin's part (the project settings for the Project Manager).
 */
public class ReportBuilder implements EngineConstants {
	static final Logger log = LogManager.getLogger(ReportBuilder.class.getName());

	/**
	 * Shared by the report title and every chapter heading.
	 */
	private static final Font m_clTitleFont = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 16);
	private final ProjectSettings m_clProjectSettings;

	public ReportBuilder(ProjectSettings settings) {
		m_clProjectSettings = settings;
	}

	/**
	 * Writes &lt;project&gt;.pdf and &lt;project&gt;.txt in the project folder. The text file
	 * holds the text of every plugin; in the PDF the Project Manager's chapter is the one
	 * clMainProjectManager gives, which checks the family state itself. A project not saved yet
	 * gets a message instead.
	 */
	public void startGenerateReport(MainProjectManager clMainProjectManager, boolean bFamilyState) {
		// Without a saved project no file is created; the user only gets the warning.
		if (!m_clProjectSettings.isM_bSaveProjectDone()) {
			GuiUtils.showOptionDialog(MicroXplorer.getMainFrame(), "Please save your project. ", "Project not saved",
					JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, MXGuiUtils.getApplicationIcon());
			return;
		}
		// Base path without extension; the two outputs differ only by the .txt and .pdf suffix
		// appended below.
		String sReport = m_clProjectSettings.getProjectPath() + fileSeparator + m_clProjectSettings.getProjectName();
		String sTitle = m_clProjectSettings.getProjectName() + " Project Report";
		Document clDocument = new Document();
		// The text writer is closed by try-with-resources, while the PDF document is closed in the
		// finally block only if open() was reached, so a failure while creating either file skips
		// closing a document that was never opened.
		try (PrintWriter clOut = new PrintWriter(sReport + ".txt", "UTF-8")) {
			PdfWriter.getInstance(clDocument, new FileOutputStream(sReport + ".pdf"));
			clDocument.open();
			clDocument.add(new Paragraph(sTitle, m_clTitleFont));
			clOut.println(sTitle);
			List<String> clMcu = getMcuReport();
			// The MCU is always chapter 1; addChapter returns 2, which the plugin loop continues
			// from.
			int iChapterNb = addChapter(clDocument, 1, "MCU", clMcu);
			printSection(clOut, "MCU", clMcu);
			// Every plugin's text goes into the .txt file even when blank, but in the PDF a plugin
			// with blank text gets no chapter and uses no number: with the MCU as 1 and the
			// Project Manager as 2, a blank plugin followed by another plugin makes the last one
			// chapter 3.
			for (PluginView clPlugin : PluginManage.getPlugins()) {
				StringWriter clText = new StringWriter();
				// The plugin writes into an in-memory buffer so the same text can be copied to the
				// file and tested for blankness.
				clPlugin.generateTextReport(new PrintWriter(clText, true));
				clOut.print(clText);
				if (clPlugin.getName().equals("Project Manager")) {
					iChapterNb = clMainProjectManager.generatePdfReport(clDocument, iChapterNb);
				} else if (!clText.toString().isBlank()) {
					iChapterNb = addChapter(clDocument, iChapterNb, clPlugin.getName(), List.of(clText.toString()));
				}
			}
		} catch (IOException | DocumentException e) {
			// Covers failures to create either file and to add to the PDF; the error is logged and
			// shown, and the run stops at the failing step.
			log.error("Cannot write the report " + sReport, e);
			GuiUtils.showOptionDialog(MicroXplorer.getMainFrame(), "Cannot write the report: " + e.getMessage(),
					"Generate Report", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, MXGuiUtils.getApplicationIcon());
		} finally {
			if (clDocument.isOpen()) {
				clDocument.close();
			}
		}
	}

	/**
	 * Adds the project settings as chapter iChapterNb; returns the next chapter number.
	 */
	public int generatePdfReport(Document document, int iChapterNb) {
		try {
			return addChapter(document, iChapterNb, "Project Settings", getSettingsReport());
		} catch (DocumentException e) {
			log.error("Cannot add the project settings to the report", e);
			// The same number is returned, so the next chapter takes this one's place in the
			// numbering.
			return iChapterNb;
		}
	}

	public boolean generateTextReport(PrintWriter out) {
		// Writes the settings section to the given writer and always reports success.
		printSection(out, "Project Settings", getSettingsReport());
		return true;
	}

	private static List<String> getMcuReport() {
		Mcu clMcu = MxSystem.getMxMcu();
		List<String> clIps = new ArrayList<String>();
		for (IP clIp : clMcu.getInUseIPs()) {
			clIps.add(clIp.getName());
		}
		List<String> clPins = new ArrayList<String>();
		// Each mapped pin is shown as its key followed by its value in brackets; an MCU with no
		// IPs or pins still gets the line, with nothing after the colon.
		for (Map.Entry<String, String> clPin : clMcu.getMappedPins().entrySet()) {
			clPins.add(clPin.getKey() + " (" + clPin.getValue() + ")");
		}
		return List.of("MCU: " + clMcu.getName(), "Package: " + clMcu.getPackage(), "Family: " + clMcu.getFamily(),
				"Cores: " + String.join(", ", clMcu.getCores()), "IPs in use: " + String.join(", ", clIps),
				"Pins in use: " + String.join(", ", clPins));
	}

	private List<String> getSettingsReport() {
		ProjectSettings clSettings = m_clProjectSettings;
		// Indexed by the library copy type, so that type must be 0, 1 or 2 here.
		String[] sCopyTypes = { GuiConstants.Label_LibraryAllCopyCte, GuiConstants.Label_LibraryNeedCopyCte,
				"Add the library files as reference" };
		return List.of("Project Name: " + clSettings.getProjectName(), "Project Location: " + clSettings.getProjectLocation(),
				"Toolchain / IDE: " + clSettings.getTargetToolchain(),
				"Heap Size: " + clSettings.getHeapSize(), "Stack Size: " + clSettings.getStackSize(),
				"Library Copy: " + sCopyTypes[clSettings.getLibraryCopyType()],
				"Firmware Package: " + clSettings.getFirmwarePackage());
	}

	private static int addChapter(Document clDocument, int iChapterNb, String sTitle, List<String> clLines)
			throws DocumentException {
		Chapter clChapter = new Chapter(new Paragraph(sTitle, m_clTitleFont), iChapterNb);
		// Chapters follow each other on the same page instead of each starting a new one.
		clChapter.setTriggerNewPage(false);
		for (String sLine : clLines) {
			clChapter.add(new Paragraph(sLine));
		}
		clDocument.add(clChapter);
		return iChapterNb + 1;
	}

	private static void printSection(PrintWriter clOut, String sTitle, List<String> clLines) {
		// A blank line and the title open each section, and its lines are indented by two spaces.
		clOut.println();
		clOut.println(sTitle);
		for (String sLine : clLines) {
			clOut.println("  " + sLine);
		}
	}
}
