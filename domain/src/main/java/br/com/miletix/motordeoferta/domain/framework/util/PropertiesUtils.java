package br.com.miletix.motordeoferta.domain.framework.util;

import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Reads and writes the .mdo configuration files as Java properties files.
 */
public final class PropertiesUtils {

	private PropertiesUtils() {
	}

	/** The file's properties as a Model of strings, or null when the file is missing or empty. */
	public static Model carregarArquivoPropriedadeParaModel(String caminhoArquivo) {
		File arquivo = new File(caminhoArquivo);
		if (!arquivo.isFile()) {
			return null;
		}
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(arquivo)) {
			properties.load(in);
		} catch (IOException e) {
			throw new PCFException(ModelError.GENERAL, "Não foi possível ler o arquivo " + caminhoArquivo);
		}
		if (properties.isEmpty()) {
			return null;
		}
		Model model = Models.newModel();
		properties.stringPropertyNames().forEach(chave -> model.put(chave, properties.getProperty(chave)));
		return model;
	}

	/** Writes every entry of the model (null as an empty text) over the file. */
	public static void salvarArquivoPropriedadeAPartirModel(String caminhoArquivo, Model model) {
		Properties properties = new Properties();
		model.forEach((chave, valor) -> properties.setProperty(chave, valor == null ? "" : valor.toString()));
		try (OutputStream out = new FileOutputStream(caminhoArquivo)) {
			properties.store(out, null);
		} catch (IOException e) {
			throw new PCFException(ModelError.GENERAL, "Não foi possível gravar o arquivo " + caminhoArquivo);
		}
	}
}
