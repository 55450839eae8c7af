/*
 * Fills a compiled JasperReports report from a Model turned into JSON and keeps the filled result
 * in a field. That result can then be exported as PDF bytes, a temporary PDF file or a named PDF
 * file. fillReport must run first, since every export method reads jasperPrint and each fill
 * replaces it. When table names are given, each named list is also serialised on its own and
 * passed in as a report parameter of the same name.
 */
package br.com.miletix.motordeoferta.domain.framework.ireport;

import br.com.miletix.motordeoferta.shared.utils.JsonUtils;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Random;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JsonDataSource;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleXlsReportConfiguration;

import org.apache.commons.io.IOUtils;


public class Ireport {
     
    /**
     * Holds the result of the last fill and is read by every export method. One Ireport shared
     * between threads would therefore mix up their reports.
     */
    JasperPrint jasperPrint;
    
	public void fillReport(Model data, InputStream pathFileJasper) {
		data = validateModelData(data);
		InputStream json = modelToInputStream(data);
		fillReport(pathFileJasper, json, new HashMap<String, Object>());
	}
	
	public void fillReport(Model data, InputStream pathFileJasper, String... listNameTables) {
		data = validateModelData(data);
		HashMap<String, Object> paramIreport = transformListInParamIreport(data, listNameTables);
		InputStream json = modelToInputStream(data);
		fillReport(pathFileJasper, json, paramIreport);
	}
	

	private Model validateModelData(Model data) {
		// A null or empty Model becomes one holding the key model mapped to null, so the JSON data
		// source gets an object with a key rather than an empty one.
		if (data == null || data.isEmpty()) {
			data = Models.newModel();
			data.put("model", null);
		}
		return data;
	}

	private HashMap<String, Object> transformListInParamIreport(Model data, String... listNameTables) {
		HashMap<String, Object> listParamIreport = new HashMap<>();

		// Example: for the table name itens, the parameter itens gets a JSON stream of a Model
		// whose only key is itens, holding just that list. The main data source still receives the
		// whole Model.
		for (String nameTable : listNameTables) {
			Model list = Models.newModel();
			list.put(nameTable, data.getListModel(nameTable));
			listParamIreport.put(nameTable, modelToInputStream(list));
		}

		return listParamIreport;
	}

	private void fillReport(InputStream pathFileJasper, InputStream json, HashMap<String, Object> paramIreport) {
		try {
			// Both input streams are read once here, so each fill needs fresh ones. The public
			// fillReport methods build new JSON streams, but the caller's .jasper stream cannot be
			// reused.
			JsonDataSource dataSource = new JsonDataSource(json);
			JasperReport jasperReport = (JasperReport) JRLoader.loadObject(pathFileJasper);
			jasperPrint = JasperFillManager.fillReport(jasperReport, paramIreport, dataSource);

		} catch (Exception e) {
			// Any failure, in loading or in filling, surfaces as a PCFException carrying the
			// cause's message, and jasperPrint keeps its previous value.
			throw new PCFException(ModelError.GENERAL, "Erro ao gerar relatório" + e.getMessage());
		}
	}

	private void exportToXlsFile() throws JRException {
		try {
			File destFile = new File("C:\\relatorios\\teste_" + new Random().nextInt() + ".xls");
			JRXlsExporter exporter = new JRXlsExporter();
			exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
			exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(destFile));
			SimpleXlsReportConfiguration configuration = new SimpleXlsReportConfiguration();
			configuration.setOnePagePerSheet(false);
			exporter.setConfiguration(configuration);
			exporter.exportReport();
		} catch (Exception e) {
			System.out.println("Erro ao gerar arquivo xls");
		}
	}

	private InputStream modelToInputStream(Model m) {
		try {
			String source = JsonUtils.toJson(m);
			return IOUtils.toInputStream(source, "UTF-8");
		} catch (Exception e) {
			throw new PCFException(ModelError.GENERAL, "Erro ao converter Model em InputStream");
		}
	}
	
	public byte[] getByte() {
		try {
			return JasperExportManager.exportReportToPdf(jasperPrint);
		} catch (Exception e) {
			throw new PCFException(ModelError.GENERAL, "Erro ao pegar array de bytes do relatório");
		}
	}

	public File getFile() {
		File pdf = null;
		try {
			// The caller owns this temporary file. It is returned only after the
			// try-with-resources has closed the stream, so the PDF is complete on disk.
			pdf = File.createTempFile("output.", ".pdf");
			try (FileOutputStream out = new FileOutputStream(pdf)) {
				JasperExportManager.exportReportToPdfStream(jasperPrint, out);
			}
			return pdf;
		} catch (Exception e) {
			throw new PCFException(ModelError.GENERAL, "Erro ao pegar pdf do relatório");
		} 
	}

	public void saveFile(String destName, String fileName) {
		try {
			// destName is used as the directory and joined to fileName with the platform's
			// separator.
			JasperExportManager.exportReportToPdfFile(jasperPrint, destName + File.separator + fileName);			
		} catch (Exception e) {
			throw new PCFException(ModelError.GENERAL, "Erro ao salvar o arquivo");
		}
	}
}
