/*
 * Round-trips two storage formats. PropertiesUtils writes a Model to a .mdo properties file and
 * reads it back. XmlUtil turns a Model holding a list into XML and parses it again.
 */
package br.com.miletix.motordeoferta.domain.framework.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The .mdo connection files and the XML in which ParametrosBs keeps the loyalty payment methods. */
class ArquivosDeConfiguracaoTest {

	@Test
	void arquivoMdoGuardaEDevolveAsPropriedades(@TempDir Path pasta) throws Exception {
		String arquivo = pasta.resolve("configserverbackoffice.mdo").toString();
		// A missing file and an empty file both read as null, not as an empty Model.
		assertNull(PropertiesUtils.carregarArquivoPropriedadeParaModel(arquivo));
		Files.writeString(Path.of(arquivo), "");
		assertNull(PropertiesUtils.carregarArquivoPropriedadeParaModel(arquivo));

		Model configuracao = new Model();
		configuracao.put("config.host", "127.0.0.1");
		configuracao.put("config.senha", "p=s:s");
		configuracao.put("sincronizado", false);
		configuracao.put("config.porta", null);
		PropertiesUtils.salvarArquivoPropriedadeAPartirModel(arquivo, configuracao);
		// Everything comes back as text: false becomes the string false and the null port an empty
		// string. The = and : inside the password survive the write.
		assertEquals(Map.of("config.host", "127.0.0.1", "config.senha", "p=s:s", "sincronizado", "false", "config.porta", ""),
				PropertiesUtils.carregarArquivoPropriedadeParaModel(new File(arquivo).getPath()));
	}

	@Test
	void finalizadorasVoltamDoXmlComoListaMesmoComUmItem() {
		ListModel finalizadoras = new ListModel();
		Model dinheiro = new Model();
		dinheiro.put("codigoFinalizadora", "1");
		dinheiro.put("descricao", "Dinheiro & Cheque <à vista>");
		finalizadoras.add(dinheiro);
		Model xml = new Model();
		xml.put("finalizadora", finalizadoras);

		String texto = XmlUtil.parseModeltoXMLString(xml, "finalizadoras");
		Model lido = XmlUtil.parseXMLtoModel(texto);
		// With a single finalizadora element, parsing still yields a list holding one Model equal
		// to the original. The escaped ampersand, angle brackets and accented text come back
		// unchanged.
		assertEquals(List.of(dinheiro), lido.getListModel("finalizadora"));

		Model outra = new Model();
		outra.put("codigoFinalizadora", "2");
		finalizadoras.add(outra);
		// A second item gives two elements and a list of size two.
		assertEquals(2, XmlUtil.parseXMLtoModel(XmlUtil.parseModeltoXMLString(xml, "finalizadoras")).getListModel("finalizadora").size());
	}
}
