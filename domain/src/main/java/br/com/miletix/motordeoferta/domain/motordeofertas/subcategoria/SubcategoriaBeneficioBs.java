/*
 * Stores and removes links between a benefit and its subcategories by running named SQL scripts
 * through the inherited execute and list helpers. inserirSubCategoriasBeneficio reads the
 * idsSubcategorias list from a classification model, adds the benefit id to each entry and inserts
 * the entries one at a time through inserirSubcategoria.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.subcategoria;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class SubcategoriaBeneficioBs extends MotorDeOfertasBusinessService {

	public boolean inserirSubcategoria(Model params) {
		return execute("inserir-subcategoria-beneficio.sql", params);
	}
	
	public ListModel listarSubcategoriasPorCodigoBeneficio(Model params) {
		return list("listar-subcategorias-por-codigo-beneficio.sql",params);
	}
	
	public boolean deletarSubcategoriaPorCodigoBeneficio(Model params) {
		// The boolean from execute is not passed on; a false result goes to erro instead.
		if (!execute("deletar-subcategoria-por-codigo-beneficio.sql", params)) {
			erro("Não foi possível excluir as subcategorias vinculadas ao benefício");
		}
		return true;
	}

	public void inserirSubCategoriasBeneficio(Model classificacaoMercadologica, String idBeneficio) {
		ListModel subcategorias = classificacaoMercadologica.getListModel("idsSubcategorias");
		if(ValidatorUtils.notEmpty(subcategorias)) {
			for (Model subcategoria : subcategorias) {
				// Writes the id into the caller's own list entry, so the SQL parameters carry both
				// the subcategory fields and idBeneficio.
				subcategoria.put("idBeneficio", idBeneficio);
				if (!inserirSubcategoria(subcategoria)) {
		        	erro("Não foi possível inserir as subcategorias");
		 		}
			}
		}
		
	}
}
