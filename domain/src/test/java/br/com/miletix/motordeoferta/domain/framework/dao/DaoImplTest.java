/*
 * Integration tests of DaoImpl against a PostgreSQL server whose host comes from the teste.pg.host
 * system property. A scratch database is dropped and recreated once, and both tests share its
 * vendas table through the static dao. The first test checks how named parameters are bound from a
 * Model: plain keys, collections expanded inside in, dotted paths into lists, and absent keys as
 * null. It also checks how rows come back and how SQL failures surface as PCFException. The second
 * checks that dao writes inside a Spring TransactionTemplate backed by DaoTransactionManager are
 * rolled back when the callback throws.
 */
package br.com.miletix.motordeoferta.domain.framework.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import br.com.miletix.motordeoferta.domain.framework.dao.service.BusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.transaction.support.TransactionTemplate;

/** Named binding of the Dao against the local PostgreSQL, and its joining of Spring transactions. */
class DaoImplTest {

	private static final String HOST = System.getProperty("teste.pg.host", "127.0.0.1");
	private static Dao dao;

	@BeforeAll
	static void criarBanco() throws Exception {
		try (Connection conexao = DriverManager.getConnection("jdbc:postgresql://" + HOST + ":5432/postgres", "postgres", "postgres");
				Statement comando = conexao.createStatement()) {
			// The with (force) option ends sessions still attached to the database, so a run after
			// an interrupted one can still drop it.
			comando.execute("drop database if exists motordeoferta_dao_teste with (force)");
			comando.execute("create database motordeoferta_dao_teste");
		}
		dao = new DaoImpl(new DriverManagerDataSource("jdbc:postgresql://" + HOST + ":5432/motordeoferta_dao_teste", "postgres", "postgres"));
		// The second argument is the parameter Model; null is passed because the statement binds
		// nothing.
		dao.execute("create table vendas (idvenda uuid primary key, codigo integer, total numeric(12,2))", null);
	}

	/**
	 * Arguments must come in key, value pairs: even positions are cast to String keys, and the
	 * following position is the value.
	 */
	private static Model model(Object... chavesValores) {
		Model model = new Model();
		for (int i = 0; i < chavesValores.length; i += 2) {
			model.put((String) chavesValores[i], chavesValores[i + 1]);
		}
		return model;
	}

	@Test
	void ligaNomesDoModelListasECaminhosPontuados() {
		String id = UUID.randomUUID().toString();
		// execute answers true for the insert. The ::uuid cast follows the name and stays in the
		// SQL, so the Dao has to tell a :name parameter apart from PostgreSQL's cast syntax.
		assertEquals(true, dao.execute("insert into vendas values (:idVenda::uuid, :codigo, :total)", model("idVenda", id, "codigo", 7, "total", 10.5)));
		ListModel itens = new ListModel();
		itens.add(model("codigo", 8));
		// itens.0.codigo walks into the ListModel at index 0 and reads codigo, giving 8. ausente
		// is not in the Model and binds as null, which the total query for codigo 8 confirms
		// below.
		dao.execute("insert into vendas values (gen_random_uuid(), :itens.0.codigo, :ausente::numeric)", model("itens", itens));

		Model venda = dao.query("select idvenda as \"idVenda\", total as \"total\" from vendas where idvenda = :idVenda::uuid", model("idVenda", id));
		assertEquals(id, venda.getString("idVenda"));
		// numeric(12,2) keeps two decimals, so 10.5 comes back as the text 10.50.
		assertEquals("10.50", venda.getString("total"));
		assertEquals(List.of(7, 8), dao.list("select codigo from vendas where codigo in (:codigos) order by codigo",
				model("codigos", List.of(7, 8, 9))).stream().map(v -> v.get("codigo")).toList());
		assertNull(dao.query("select total from vendas where codigo = :codigo", model("codigo", 8)).get("total"));
		// A query that finds no row answers null, not an empty Model.
		assertNull(dao.query("select 1 from vendas where codigo = :codigo", model("codigo", 99)));
		// Inserting the same primary key again fails in the database, and the Dao reports it as
		// PCFException carrying ModelError.SQL_GENERIC.
		PCFException duplicada = assertThrows(PCFException.class, () -> dao.execute("insert into vendas values (:idVenda::uuid, 1, 1)", model("idVenda", id)));
		assertEquals(ModelError.SQL_GENERIC, duplicada.getModelError());
		// The text x cannot be cast to uuid, so the failure arises at execution and still comes
		// out as PCFException.
		assertThrows(PCFException.class, () -> dao.list("select * from vendas where idvenda = :id::uuid", model("id", "x")));
	}

	@Test
	void falhaDentroDaTransacaoDesfazAsEscritasDoDao() {
		// Minimal BusinessService: getDao hands out the shared dao, and the two other methods do
		// nothing.
		BusinessService servico = new BusinessService() {
			public Dao getDao() {
				return dao;
			}

			public void resetConexacao() {
			}

			public void testarConexaoComBancoDados(Model configuracao) {
			}
		};
		TransactionTemplate transacao = new TransactionTemplate(new DaoTransactionManager(servico));
		// The callback inserts codigo 50 through the same dao and then throws. The template rolls
		// back and rethrows the exception, which assertThrows catches.
		assertThrows(IllegalStateException.class, () -> transacao.executeWithoutResult(status -> {
			dao.execute("insert into vendas values (gen_random_uuid(), 50, 1)", null);
			throw new IllegalStateException("falha");
		}));
		// No row with codigo 50 remains, so the dao's write joined the transaction the manager
		// opened instead of committing on its own.
		assertNull(dao.query("select 1 from vendas where codigo = 50", null));
	}
}
