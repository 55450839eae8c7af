/*
 * Links gift-trigger products to a benefit by running named SQL scripts through the inherited
 * execute and list helpers. inserirProdutosBrindeBeneficio reads the "produtosGatilhoBrinde" list
 * from the request, tags each entry with the benefit id and inserts each one in turn. Failed
 * writes go to erro.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.produtogatilhobrinde;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class ProdutoBrindeBeneficioBs extends MotorDeOfertasBusinessService {

	public boolean inserirProdutoBrinde(Model params) {
		return execute("inserir-produto-brinde-beneficio.sql", params);
	}

	public ListModel listarProdutoBrindePorCodigoBeneficio(Model params) {
		return list("listar-produto-brinde-por-codigo-beneficio.sql", params);
	}

	public boolean deletarProdutoBrindePorCodigoBeneficio(Model params) {
		if (!execute("deletar-produto-brinde-por-codigo-beneficio.sql", params)) {
			erro("Não foi possível excluir as políticas de brinde vinculadas ao benefício");
		}
		// When execute reports failure it is routed to erro, so this method never returns false.
		return true;
	}

	public void inserirProdutosBrindeBeneficio(Model params, String idBeneficio) {
		ListModel gatilhosBrinde = params.getListModel("produtosGatilhoBrinde");
		// When the list is empty, no insert runs.
		if (ValidatorUtils.notEmpty(gatilhosBrinde)) {
			for (Model gatilho : gatilhosBrinde) {
				// The id is written into the caller's own entries, which keep idBeneficio after
				// the call.
				gatilho.put("idBeneficio", idBeneficio);
				if (!inserirProdutoBrinde(gatilho)) {
					erro("Não foi possível inserir os produtos do brinde");
				}
			}
		}
	}
}
