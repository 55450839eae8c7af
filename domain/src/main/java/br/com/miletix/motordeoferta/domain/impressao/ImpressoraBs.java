/*
 * Turns a compiled report into a file. Each public gerarRelatorio method passes one of
 * ImpressoraUtils' resource paths to gerar. gerar opens that path relative to this class, fills it
 * through Ireport with the given Model and list names, and returns the file Ireport wrote. A
 * caller keeps the file under a name with addFile, and addFileInResponse later streams it as a PDF
 * and removes it, so a kept name can be downloaded once.
 */
package br.com.miletix.motordeoferta.domain.impressao;

import br.com.miletix.motordeoferta.domain.framework.ireport.Ireport;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Service;

/**
 * Fills the compiled reports that ImpressoraUtils names (next to this class) into PDF files, and
 * keeps each file by name until it is downloaded.
 */
@Service
public class ImpressoraBs {

	/**
	 * Maps names to files waiting for download. The service is a Spring singleton reached from
	 * concurrent requests, hence a concurrent map.
	 */
	private final Map<String, File> arquivos = new ConcurrentHashMap<>();

	public File gerarRelatorioExtratoPontos(Model dados, String... listas) {
		return gerar(ImpressoraUtils.ARQUIVO_EXTRATO_PONTOS, dados, listas);
	}

	public File gerarRelatorioOfertasTrocaPontos(Model dados, String... listas) {
		return gerar(ImpressoraUtils.ARQUIVO_OFERTAS_TROCA_PONTOS, dados, listas);
	}

	public File gerarRelatorioVendasComPromocaoAnalitico(Model dados, String... listas) {
		return gerar(ImpressoraUtils.ARQUIVO_VENDAS_COM_PROMOCAO_ANALITICO, dados, listas);
	}

	public File gerarRelatorioVendasComPromocaoSintetico(Model dados, String... listas) {
		return gerar(ImpressoraUtils.ARQUIVO_VENDAS_COM_PROMOCAO_SINTETICO, dados, listas);
	}

	public File gerarRelatorioLogAlteracoesOfertas(Model dados, String... listas) {
		return gerar(ImpressoraUtils.ARQUIVO_LOG_ALTERACOES_OFERTAS, dados, listas);
	}

	private File gerar(String relatorio, Model dados, String... listas) {
		try (InputStream jasper = ImpressoraBs.class.getResourceAsStream(relatorio)) {
			// getResourceAsStream answers null for a missing resource instead of throwing, so an
			// absent report is reported here by its path.
			if (jasper == null) {
				throw new PCFException(ModelError.GENERAL, "Relatório não encontrado: " + relatorio);
			}
			Ireport ireport = new Ireport();
			// The list names are passed as they came; the Model holds the data the report reads.
			ireport.fillReport(dados, jasper, listas);
			return ireport.getFile();
		} catch (IOException e) {
			throw new PCFException(ModelError.GENERAL, "Erro ao gerar relatório " + relatorio);
		}
	}

	public void addFile(String nomeArquivo, File arquivo) {
		arquivos.put(nomeArquivo, arquivo);
	}

	/** Writes the kept PDF to the response; a name never generated throws. */
	public void addFileInResponse(HttpServletResponse resp, String nomeArquivo) throws IOException {
		File arquivo = arquivos.get(nomeArquivo);
		if (arquivo == null || !arquivo.isFile()) {
			throw new PCFException(ModelError.GENERAL, "Arquivo não encontrado: " + nomeArquivo);
		}
		resp.setContentType("application/pdf");
		// The download name is the kept name plus ImpressoraUtils' PDF extension; inline lets the
		// browser show the file instead of saving it.
		resp.setHeader("Content-Disposition", "inline; filename=\"" + nomeArquivo + ImpressoraUtils.EXTENSAO_PDF + "\"");
		Files.copy(arquivo.toPath(), resp.getOutputStream());
		resp.getOutputStream().flush();
		// The two-argument remove only succeeds while the name still maps to this same file, so a
		// file kept again under that name in the meantime is neither dropped nor deleted.
		if (arquivos.remove(nomeArquivo, arquivo)) {
			Files.deleteIfExists(arquivo.toPath());
		}
	}
}
