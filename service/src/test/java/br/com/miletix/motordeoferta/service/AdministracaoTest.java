/*
 * Drives the administration endpoints through ServicoTeste's post helpers and checks both the JSON
 * answers and what lands in files and tables. It covers the engine's own connection, parameters
 * with the loyalty payment list, the admin login read from configadminuser.mdo, mirror servers,
 * sync branches and the sensitive-data log. All tests share one database and server. A test that
 * switches to mirror mode or deletes a parameter restores concentrator mode before ending, and
 * rows it creates are deleted again.
 */
package br.com.miletix.motordeoferta.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.miletix.motordeoferta.domain.framework.util.PropertiesUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The administration jobs: engine connection, parameters, login, mirror servers, branches, LGPD. */
class AdministracaoTest extends ServicoTeste {

	/**
	 * Two slots: the port, and an optional trailing property after the password, used to add or
	 * leave out config.banco.dados.
	 */
	private static final String CONEXAO = "{'config.host':'" + HOST + "','config.porta':'%s','config.usuario':'postgres',"
			+ "'config.senha':'postgres'%s}";

	@Test
	void configuracaoDoMotorTestaSalvaEInformaVersao() {
		String banco = ",'config.banco.dados':'" + BANCO + "'";
		// With port 5432 and the database named, the test answers retorno true. Port 5499 answers
		// false with a retornoMsgErro that quotes the port, so the message shows which setting
		// failed.
		assertEquals(true, postModel("configuracaoMotorDeOferta/realizarTestConexaoComBancoDados", String.format(CONEXAO, "5432", banco)).get("retorno"));
		Map<String, Object> portaErrada = postModel("configuracaoMotorDeOferta/realizarTestConexaoComBancoDados", String.format(CONEXAO, "5499", banco));
		assertEquals(false, portaErrada.get("retorno"));
		assertTrue(portaErrada.get("retornoMsgErro").toString().contains("5499"));

		// Saving without a database name is refused with retorno false. With it, obterConfiguracao
		// reads back the name and sincronizado as the text false, the way the .mdo file stores
		// values.
		assertEquals(false, postModel("configuracaoMotorDeOferta/salvarConfiguracao", String.format(CONEXAO, "5432", "")).get("retorno"));
		assertEquals(true, postModel("configuracaoMotorDeOferta/salvarConfiguracao", String.format(CONEXAO, "5432", banco)).get("retorno"));
		assertEquals(BANCO, postModel("configuracaoMotorDeOferta/obterConfiguracao", "{}").get("config.banco.dados"));
		assertEquals("false", postModel("configuracaoMotorDeOferta/obterConfiguracao", "{}").get("sincronizado"));

		// No body: the connection test uses the configuration just saved.
		assertEquals(true, postModel("configuracaoMotorDeOferta/realizarTestConexao", "{}").get("retorno"));
		assertEquals("1.0.0", postModel("configuracaoMotorDeOferta/obterVersaoAtual", "{}").get("descricao.versao"));
	}

	@Test
	void parametrosSalvosVoltamComAsFinalizadorasDoProgramaDeFidelidade() {
		post("parametros/salvarTipoServidorConcentrador", "{}");
		Object semUrl = post("parametros/salvarParametros", "{'ORIGEM_PARAMETROS':'CADASTRO_PARAMETROS','UTILIZA_CRM_PROPZ':'S',"
				+ "'UTILIZA_PROGRAMA_FIDELIDADE_ACUMULO_PONTOS':'N'}");
		// With the CRM integration flag set to S and no base URL, the save is refused with this
		// message.
		assertEquals("Informe a URL base para a integração com a Propz", erro(semUrl));

		// The payment list goes in as JSON. consultarParametros gives it back as a map with the
		// list under finalizadora, the shape XmlUtil's parsing produces, and the quantities come
		// back as text.
		assertEquals(true, post("parametros/salvarParametros", "{'ORIGEM_PARAMETROS':'CADASTRO_PARAMETROS','UTILIZA_CRM_PROPZ':'N',"
				+ "'UTILIZA_PROGRAMA_FIDELIDADE_ACUMULO_PONTOS':'N','FINALIZADORAS_PROGRAMA_FIDELIDADE':"
				+ "[{'codigoFinalizadora':'1','quantidadePontos':'0.5'},{'codigoFinalizadora':'2','quantidadePontos':'1'}]}"));
		post("parametros/salvarTipoFonteDadosWelmerenPDV", "{}");
		post("parametros/atualizarParametros", "{}");
		Map<String, Object> parametros = postModel("parametros/consultarParametros", "{}");
		assertEquals("WELMEREN_PDV", parametros.get("TIPO_CONEXAO_FONTE_DADOS"));
		assertEquals("CONCENTRADOR", parametros.get("TIPO_SERVIDOR_MOTOR_OFERTAS"));
		assertEquals(List.of(Map.of("codigoFinalizadora", "1", "quantidadePontos", "0.5"), Map.of("codigoFinalizadora", "2", "quantidadePontos", "1")),
				((Map<?, ?>) parametros.get("FINALIZADORAS_PROGRAMA_FIDELIDADE")).get("finalizadora"));

		post("parametros/salvarTipoFonteDadosWithor", "{}");
		post("parametros/salvarTipoServidorEspelho", "{}");
		// The ParametrosBs bean, read directly, reports the new source type and mirror mode right
		// after the two posts.
		assertTrue(parametrosBs.isWinthor());
		assertTrue(parametrosBs.isServidorEspelho());
		// Removing the row leaves the source type unset for later tests, and the next call
		// restores concentrator mode.
		banco().update("delete from parametros where chave = 'TIPO_CONEXAO_FONTE_DADOS'");
		post("parametros/salvarTipoServidorConcentrador", "{}");
	}

	@Test
	void administradorEntraComOValorGuardadoESai() {
		// An empty source type makes conexaoConfigurada answer false. The admin login below still
		// succeeds with the password from the .mdo file.
		parametros("{'TIPO_CONEXAO_FONTE_DADOS':''}");
		assertEquals(false, postModel("usuario/conexaoConfigurada", "{}").get("retorno"));
		assertEquals(false, postModel("usuario/autenticar", "{'nome':'admin','senha':'outra'}").get("autenticado"));
		// The configuration folder comes from the motordeoferta.config system property, so the
		// test logs in with whatever password the file holds.
		String senha = PropertiesUtils.carregarArquivoPropriedadeParaModel(
				new File(System.getProperty("motordeoferta.config"), "configadminuser.mdo").getPath()).getString("user.passw");
		assertEquals(true, postModel("usuario/autenticar", "{'nome':'admin','senha':'" + senha + "'}").get("autenticado"));
		// Only novaSenha is sent, without the current-password and confirmation keys, so the
		// change is refused with this message.
		assertEquals("Não foi possível alterar a senha.", erro(post("usuario/alterarSenhaUsuarioAdministrador", "{'novaSenha':'x'}")));
		post("usuario/efetuar-logoff", "{}");
	}

	@Test
	void servidoresEspelhoSaoIncluidosListadosEExcluidos() {
		assertEquals(true, postModel("servidorespelho/inserirServidorEspelho", "{'idEmpresa':'1','endereco':'127.0.0.1','porta':'8082','contexto':'motordeoferta'}").get("retorno"));
		assertEquals(true, postModel("servidorespelho/inserirServidorEspelho", "{'idEmpresa':'2','endereco':'127.0.0.1','porta':'8083','contexto':'motordeoferta'}").get("retorno"));
		// A non-numeric port is rejected with this message.
		assertEquals("Informe a porta do servidor espelho.",
				erro(post("servidorespelho/inserirServidorEspelho", "{'idEmpresa':'3','endereco':'127.0.0.1','porta':'x','contexto':'m'}")));
		assertEquals(List.of("1", "2"), postLista("servidorespelho/listarServidoresEspelho", "{}").stream().map(s -> s.get("idEmpresa")).toList());
		post("servidorespelho/excluirServidorEspelho", "{'idEmpresa':'2'}");
		List<Map<String, Object>> servidores = postLista("servidorespelho/listarServidoresEspelho", "{}");
		assertEquals(1, servidores.size());
		// The port sent as text comes back as a number.
		assertEquals(8082, servidores.get(0).get("porta"));
		// The last server is removed so later tests start without any.
		post("servidorespelho/excluirServidorEspelho", "{'idEmpresa':'1'}");
	}

	@Test
	void filiaisDeSincronizacaoSaoMantidas() {
		assertEquals(true, post("filialSincronizacao/inserirFilialSincronizacao", "{'idEmpresa':'7','descricao':'Loja 7','cnpj':'11222333000181'}"));
		// The CNPJ may be left out.
		assertEquals(true, post("filialSincronizacao/inserirFilialSincronizacao", "{'idEmpresa':'8','descricao':'Loja 8'}"));
		post("filialSincronizacao/alterarFilialSincronizacao", "{'idEmpresa':'7','descricao':'Loja Sete'}");
		assertEquals("Loja Sete", postModel("filialSincronizacao/consultarFilialSincronizacaoPorCodigo", "{'idEmpresa':'7'}").get("descricao"));
		post("filialSincronizacao/excluirFilialSincronizacao", "{'idEmpresa':'8'}");
		// After deletion the lookup answers null rather than an error.
		assertNull(post("filialSincronizacao/consultarFilialSincronizacaoPorCodigo", "{'idEmpresa':'8'}"));
		post("filialSincronizacao/excluirFilialSincronizacao", "{'idEmpresa':'7'}");
	}

	@Test
	void consultasDeDadosSensiveisSaoRegistradasNoConcentrador() {
		post("parametros/salvarTipoServidorConcentrador", "{}");
		post("lgpd/logConsultaClienteCupomDesconto", "{'codigoCliente':'10'}");
		post("lgpd/logConsultaClienteRequisito", "{'codigoCliente':'11'}");
		post("lgpd/logConsultaClienteExtratoPontos", "{'codigoCliente':'12'}");
		// Each of the three endpoints logs its own table name, and the rows come back in the order
		// of the calls.
		assertEquals(List.of("CUPOMDESCONTO", "CLIENTEREQUISITO", "PONTOS"),
				banco().queryForList("select tabela from logsdadossensiveis where codigocliente in ('10','11','12') order by id", String.class));
		post("parametros/salvarTipoServidorEspelho", "{}");
		post("lgpd/logConsultaClienteRequisito", "{'codigoCliente':'13'}");
		// In mirror mode the same call writes no log row; the next line restores concentrator
		// mode.
		assertFalse(banco().queryForObject("select count(*) > 0 from logsdadossensiveis where codigocliente = '13'", Boolean.class));
		post("parametros/salvarTipoServidorConcentrador", "{}");
	}
}
