/*
 * Creates and refreshes helper database objects by running named SQL scripts on the data source of
 * the base service's DAO, and checks whether a table exists through a query script. Scripts run
 * one at a time in the order written. The first failure aborts the rest because executeCommand
 * throws.
 */
package br.com.miletix.motordeoferta.domain.datasource.winthor.atualizacao;

import br.com.miletix.motordeoferta.domain.framework.dao.service.WinthorBusinessService;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Controller;

@Controller
public class EstruturasAuxiliaresWinthorBs extends WinthorBusinessService {

	public void atualizarTodasEstruturasAuxiliares() {
		executeCommand("criar-funcao-round-abnt.sql");
		criarTipoTJsonMotorDeOfertas();
	}

	private void criarTipoTJsonMotorDeOfertas() {
		executeCommand("drop-json-motor-return-table.sql");
		executeCommand("drop-t-json-motor-table-produtos.sql");
		executeCommand("drop-t-json-motor-produto.sql");
		executeCommand("drop-t-json-motor-table-ofertas.sql");
		
		executeCommand("criar-tipos-t-json-produto.sql");
		
		executeCommand("criar-tipos-t-json-depois-produto.sql");
		
		executeCommand("criar-funcao-json-motor-return-table.sql");
	}

	public Boolean verificarSeExisteTabela(String nomeTabela) {
		Model params = Models.newModel();
		params.put("nomeTabela", nomeTabela);
		Model parametro = query("verificar-se-existe-tabela.sql", params);
		String tabela = parametro.getString("tabela");
		// True only when the query returns a non-null tabela other than N in any case; e.g. "S"
		// gives true, while "n" or null gives false.
		return !ValidatorUtils.isNull(tabela) && !tabela.equalsIgnoreCase("N");
	}

	private void executeCommand(String sqlFile) {
		try {
			JdbcTemplate jdbc = new JdbcTemplate(getDao().getDataSource());
			jdbc.execute(getSql(sqlFile));
		} catch (Exception e) {
			LoggerHelper.error(getClass(), e.getLocalizedMessage());
			LoggerHelper.error(getClass(), e.getMessage());
			throw new PCFException(ModelError.SQL_GENERIC);
		}
	}
}
