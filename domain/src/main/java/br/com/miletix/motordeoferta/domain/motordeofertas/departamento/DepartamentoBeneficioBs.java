/*
 * Links a benefit to a department of the merchandise classification and, in the same pass, to that
 * classification's sections, categories and subcategories through the three injected services.
 * inserirDepartamentoBeneficio reads idDepartamento from the classification model and inserts the
 * department row. It then calls the section, category and subcategory services in that order,
 * passing each the same model and benefit id. Lookups and deletes run named SQL scripts keyed by
 * the benefit code.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.departamento;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.domain.motordeofertas.categoria.CategoriaBeneficioBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.secao.SecaoBeneficioBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.subcategoria.SubcategoriaBeneficioBs;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class DepartamentoBeneficioBs extends MotorDeOfertasBusinessService {

	@Autowired
	public SecaoBeneficioBs secaoBeneficioBs;

	@Autowired
	public CategoriaBeneficioBs categoriaBeneficioBs;

	@Autowired
	public SubcategoriaBeneficioBs subcategoriaBeneficioBs;

	public boolean inserirDepartamento(Model params) {
		return execute("inserir-departamento-beneficio.sql", params);
	}

	/**
	 * Returns the idDepartamento of the row the query finds, or null when no row comes back.
	 */
	public String consultarDepartamentoPorCodigoBeneficio(Model params) {
		Model departamento = query("consultar-departamento-por-codigo-beneficio.sql", params);

		if (ValidatorUtils.notNull(departamento)) {
			return departamento.getString("idDepartamento");
		}

		return null;
	}

	public boolean deletarDepartamentoPorCodigoBeneficio(Model params) {
		if (!execute("deletar-departamento-por-codigo-beneficio.sql", params)) {
			erro("Não foi possível excluir os departamentos vinculados ao benefício");
		}
		// The result is always true; a failed delete is reported only through erro.
		return true;
	}

	public void inserirDepartamentoBeneficio(String idBeneficio, Model classificacaoMercadologica) {
		String dep = classificacaoMercadologica.getString("idDepartamento");

		// The child inserts sit inside this branch, so without a department id nothing is written
		// at all, not even sections, categories or subcategories.
		if (ValidatorUtils.notEmpty(dep)) {

			Model departamento = Models.newModel();
			departamento.put("idDepartamento", dep);
			departamento.put("idBeneficio", idBeneficio);
			if (!inserirDepartamento(departamento)) {
				erro("Não foi possível inserir o departamento");
			}

			// Each child service receives the whole classification model and reads its own keys
			// from it.
			secaoBeneficioBs.inserirSecoesBeneficio(classificacaoMercadologica, idBeneficio);
			categoriaBeneficioBs.inserirCategoriasBeneficio(classificacaoMercadologica, idBeneficio);
			subcategoriaBeneficioBs.inserirSubCategoriasBeneficio(classificacaoMercadologica, idBeneficio);

		}

	}

}
