/*
 * Links products to a benefit by running named SQL scripts through the inherited execute and list
 * helpers, with the given Model as the parameter source. inserirProdutos takes the "produtos" list
 * from the request, stamps each entry with the benefit id and inserts it one by one.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.produto;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class ProdutoBeneficioBs extends MotorDeOfertasBusinessService {

	public boolean inserirProduto(Model params) {
		return execute("inserir-produto-beneficio.sql", params);
	}

	public ListModel listarProdutosPorCodigoBeneficio(Model params) {
		return list("listar-produtos-por-codigo-beneficio.sql", params);
	}

	public boolean deletarProdutoPorCodigoBeneficio(Model params) {
		if (!execute("deletar-produto-por-codigo-beneficio.sql", params)) {
			erro("Não foi possível excluir os produtos vinculadas ao benefício");
		}
		// A false result from execute goes to erro instead, so this method never returns false.
		return true;
	}

	public void inserirProdutos(Model filtros, String id) {
		ListModel produtos = filtros.getListModel("produtos");
		// An empty product list inserts nothing.
		if (ValidatorUtils.notEmpty(produtos)) {
			for (Model produto : produtos) {
				// This writes into the caller's own entries, so the list inside filtros keeps
				// idBeneficio afterwards.
				produto.put("idBeneficio", id);
				if (!inserirProduto(produto)) {
					erro("Não foi possível inserir os produtos");
				}
			}
		}
	}
}
