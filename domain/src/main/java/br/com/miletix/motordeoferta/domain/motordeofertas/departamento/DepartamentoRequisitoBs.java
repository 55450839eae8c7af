/*
 * Links an offer requirement to a department of the merchandise classification, and to that
 * classification's sections, categories and subcategories, through the three injected requirement
 * services. inserirDepartamentoRequisito takes idDepartamento from the classification model and
 * writes the department row with the requirement id. It then has the section, category and
 * subcategory services insert their parts in that order. Lookup and delete run named SQL scripts
 * keyed by the requirement code.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.departamento;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.domain.motordeofertas.categoria.CategoriaRequisitoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.secao.SecaoRequisitoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.subcategoria.SubcategoriaRequisitoBs;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class DepartamentoRequisitoBs extends MotorDeOfertasBusinessService {

	@Autowired
	private SecaoRequisitoBs secaoRequisitoBs;

	@Autowired
	private CategoriaRequisitoBs categoriaRequisitoBs;

	@Autowired
	private SubcategoriaRequisitoBs subcategoriaRequisitoBs;

	public boolean inserirDepartamento(Model params) {
		return execute("inserir-departamento-requisito.sql", params);
	}

	/**
	 * Yields the idDepartamento of the matching row, or null when the query returns none.
	 */
	public String consultarDepartamentoPorCodigoRequisito(Model params) {
		Model departamento = query("consultar-departamento-por-codigo-requisito.sql", params);

		if (ValidatorUtils.notNull(departamento)) {
			return departamento.getString("idDepartamento");
		}

		return null;
	}

	public boolean deletarDepartamentoPorCodigoRequisito(Model params) {
		if (!execute("deletar-departamento-por-codigo-requisito.sql", params)) {
			erro("Não foi possível excluir os departamentos vinculados ao requisito");
		}
		// The result is always true; a failed delete shows up only through erro.
		return true;
	}

	public void inserirDepartamentoRequisito(String idRequisito, Model classificacaoMercadologica) {
		String dep = classificacaoMercadologica.getString("idDepartamento");

		// The child inserts are inside this branch, so a missing department id also skips
		// sections, categories and subcategories.
		if (ValidatorUtils.notEmpty(dep)) {
			Model departamento = Models.newModel();
			departamento.put("idDepartamento", dep);
			departamento.put("idRequisito", idRequisito);
			// The boolean from this insert is not checked, so the section, category and
			// subcategory inserts run whatever its outcome.
			inserirDepartamento(departamento);
			secaoRequisitoBs.inserirSecoesRequisito(classificacaoMercadologica, idRequisito);
			categoriaRequisitoBs.inserirCategoriasRequisito(classificacaoMercadologica, idRequisito);
			subcategoriaRequisitoBs.inserirSubCategoriasRequisito(classificacaoMercadologica, idRequisito);
		}
	}
}
