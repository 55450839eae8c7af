/*
 * Base for the service tests. The static block recreates the BANCO database and writes the
 * engine's connection file before any test instance exists. The first test in the JVM then
 * migrates that database, and each test gets a MockMvc over the injected context. Tests post
 * single-quoted JSON through post, postModel or postLista, sharing one session per instance, and
 * read errors with erro. banco gives JdbcTemplates for direct checks.
 */
package br.com.miletix.motordeoferta.service;

import br.com.miletix.motordeoferta.domain.configuracao.motordeoferta.ConfiguracaoMotorDeOfertasBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.service.init.MotorDeOfertaConfig;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * Runs the service as its configuration joins it, on a fresh engine database in the local
 * PostgreSQL, and posts JSON to its routes.
 */
@SpringJUnitWebConfig(MotorDeOfertaConfig.class)
public abstract class ServicoTeste {

	/**
	 * Each default can be overridden with a -D system property.
	 */
	protected static final String HOST = System.getProperty("teste.pg.host", "127.0.0.1");
	protected static final String BANCO = System.getProperty("teste.banco", "motordeoferta_teste");
	/** The database the back-office stand-in is loaded into (stubs/backoffice/load.sh). */
	protected static final String BACKOFFICE = System.getProperty("teste.backoffice", "backoffice_teste");
	private static final ObjectMapper JSON = new ObjectMapper();
	/**
	 * Static, so the schema update runs once per JVM across all subclasses.
	 */
	private static boolean migrado;

	static {
		// Runs at class initialization, before any instance is built and injected, so each JVM
		// starts on an empty database.
		recriarBanco(BANCO);
		escreverArquivo("configservermotordeoferta-test.mdo", "config.host=" + HOST + "\nconfig.porta=5432\nconfig.usuario=postgres\n"
				+ "config.senha=postgres\nconfig.banco.dados=" + BANCO + "\nsincronizado=true\n");
	}

	@Autowired
	protected WebApplicationContext contexto;
	@Autowired
	private ConfiguracaoMotorDeOfertasBs configuracaoMotorDeOfertasBs;
	@Autowired
	protected ParametrosBs parametrosBs;

	protected MockMvc mvc;
	/**
	 * JUnit's default per-method lifecycle gives each test a new instance and session; calls
	 * within a test share it, which keeps a login.
	 */
	protected MockHttpSession sessao = new MockHttpSession();

	@BeforeEach
	void prepararServico() {
		if (!migrado) {
			configuracaoMotorDeOfertasBs.atualizarBancoDados();
			migrado = true;
		}
		// Paths reach the controllers without the /services servlet prefix.
		mvc = MockMvcBuilders.webAppContextSetup(contexto).build();
	}

	/** Posts the JSON body to /services/{rota} and reads the JSON answer (null when empty). */
	protected Object post(String rota, String json) {
		try {
			// Single quotes become double quotes, so no value in a body may contain an apostrophe.
			String resposta = mvc.perform(MockMvcRequestBuilders.post("/" + rota).session(sessao)
					.contentType(MediaType.APPLICATION_JSON).content(json.replace('\'', '"')))
					.andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
			// An empty body gives null; otherwise Jackson yields maps, lists or plain values.
			return resposta.isEmpty() ? null : JSON.readValue(resposta, Object.class);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	protected Map<String, Object> postModel(String rota, String json) {
		return (Map<String, Object>) post(rota, json);
	}

	@SuppressWarnings("unchecked")
	protected List<Map<String, Object>> postLista(String rota, String json) {
		return (List<Map<String, Object>>) post(rota, json);
	}

	/** The message of the first error in an error answer. */
	@SuppressWarnings("unchecked")
	protected static String erro(Object resposta) {
		// Throws unless the answer is a map whose errors list has an entry with details.
		return ((List<Map<String, Object>>) ((Map<String, Object>) resposta).get("errors")).get(0).get("details").toString();
	}

	protected static JdbcTemplate banco(String nome) {
		// DriverManagerDataSource opens a fresh connection per query, with no pool.
		return new JdbcTemplate(new DriverManagerDataSource("jdbc:postgresql://" + HOST + ":5432/" + nome, "postgres", "postgres"));
	}

	protected JdbcTemplate banco() {
		return banco(BANCO);
	}

	protected static void recriarBanco(String nome) {
		// Connects to the postgres database, since a database cannot be dropped while connected to
		// it.
		try (Connection conexao = DriverManager.getConnection("jdbc:postgresql://" + HOST + ":5432/postgres", "postgres", "postgres");
				Statement comando = conexao.createStatement()) {
			// with (force) ends any open sessions on it, so the drop does not fail on them.
			comando.execute("drop database if exists " + nome + " with (force)");
			comando.execute("create database " + nome);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	protected static File escreverArquivo(String nome, String conteudo) {
		// The motordeoferta.config property must be set; an existing file is overwritten.
		File arquivo = new File(System.getProperty("motordeoferta.config"), nome);
		arquivo.getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(arquivo, StandardCharsets.UTF_8)) {
			writer.write(conteudo);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return arquivo;
	}

	/** Sets the server type and data source as a user does from the parameter screen. */
	protected void parametros(String json) {
		// Saves through ParametrosBs directly, not over HTTP, with Gson reading the same
		// single-quoted JSON.
		parametrosBs.salvarParametros(new com.google.gson.Gson().fromJson(json.replace('\'', '"'), br.com.miletix.motordeoferta.shared.server.Model.class));
	}
}
