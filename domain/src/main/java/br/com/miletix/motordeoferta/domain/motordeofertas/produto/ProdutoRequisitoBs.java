/*
 * Links products to a requisite by running named SQL scripts through the inherited execute and
 * list helpers, with the given Model as parameters. inserirProdutosRequisito reads the "produtos"
 * list, stamps each entry with the requisite id and inserts them one at a time.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.produto;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class ProdutoRequisitoBs extends MotorDeOfertasBusinessService {

	public boolean inserirProduto(Model params) {
		return execute("inserir-produto-requisito.sql", params);
	}

	public ListModel listarProdutosPorCodigoRequisito(Model params) {
		return list("listar-produtos-por-codigo-requisito.sql", params);
	}

	public boolean deletarProdutoPorCodigoRequisito(Model params) {
		if (!execute("deletar-produto-por-codigo-requisito.sql", params)) {
			erro("Não foi possível excluir os produtos vinculados ao requisito");
		}
		// A failed delete is routed to erro, so the method never returns false.
		return true;
	}

	public void inserirProdutosRequisito(Model filtros, String idRequisito) {
		ListModel produtos = filtros.getListModel("produtos");
		if (ValidatorUtils.notEmpty(produtos)) {
			for (Model produto : produtos) {
				// This mutates the caller's entries in place, so the list inside filtros keeps
				// idRequisito after the call.
				produto.put("idRequisito", idRequisito);
				if (!inserirProduto(produto)) {
					erro("Não foi possível inserir os produtos");
				}
			}
		}
	}
}
