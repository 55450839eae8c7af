/*
 * Links gift-trigger products to a requisite by running named SQL scripts through the inherited
 * execute and list helpers. inserirProdutoGatilhoBrindeRequisito reads the "produtosGatilhoBrinde"
 * list, tags each entry with the requisite id and inserts them one by one. A failed insert or
 * delete is passed to erro.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.produtogatilhobrinde;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class ProdutoBrindeRequisitoBs extends MotorDeOfertasBusinessService {

	public boolean inserirProdutoBrinde(Model params) {
		return execute("inserir-produto-brinde-requisito.sql", params);
	}

	public ListModel listarProdutoBrindePorCodigoRequisito(Model params) {
		return list("listar-produto-brinde-por-codigo-requisito.sql", params);
	}

	public boolean deletarProdutoBrindePorCodigoRequisito(Model params) {
		if (!execute("deletar-produto-brinde-por-codigo-requisito.sql", params)) {
			erro("Não foi possível excluir as políticas de brinde vinculadas ao requisito");
		}
		// A false result from execute goes to erro, so this method never returns false.
		return true;
	}

	public void inserirProdutoGatilhoBrindeRequisito(Model params, String idRequisito) {
		ListModel gatilhosBrinde = params.getListModel("produtosGatilhoBrinde");
		// An empty list leads to no inserts.
		if (ValidatorUtils.notEmpty(gatilhosBrinde)) {
			for (Model gatilho : gatilhosBrinde) {
				// This writes into the caller's own entries, so they keep idRequisito after the
				// call.
				gatilho.put("idRequisito", idRequisito);
				if (!inserirProdutoBrinde(gatilho)) {
					erro("Não foi possível inserir os produtos do brinde");
				}
			}
		}
	}
}
