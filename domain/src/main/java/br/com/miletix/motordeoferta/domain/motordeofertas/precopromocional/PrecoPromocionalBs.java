/*
 * Reads and writes the promotional-price rows linked to a benefit by running named SQL scripts
 * through the inherited execute and list helpers. inserirProdutosPrecoPromocionalBeneficio tags
 * each product with the benefit id and inserts it through inserirPrecoPromocional. Failed writes
 * are passed to erro, and the delete method's only return is true.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.precopromocional;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class PrecoPromocionalBs extends MotorDeOfertasBusinessService {

	public boolean inserirPrecoPromocional(Model params) {
		return execute("inserir-preco-promocional-beneficio.sql", params);
	}

	public ListModel listarPrecoPromocionalPorCodigoBeneficio(Model params) {
		return list("listar-preco-promocional-por-codigo-beneficio.sql", params);
	}

	public boolean deletarPrecoPromocionalPorCodigoBeneficio(Model params) {
		if (!execute("deletar-preco-promocional-por-codigo-beneficio.sql", params))
			erro("Não foi possível excluir as políticas de preço promocional vinculados ao benefício");

		return true;
	}

	public void inserirProdutosPrecoPromocionalBeneficio(Model params, String idBeneficio) {
		// Nothing is inserted unless usaPrecoPromocional is set, and an empty or missing product
		// list is skipped.
		if (params.getBoolean("usaPrecoPromocional")) {
			ListModel produtoPrecoPromocional = params.getListModel("produtosPrecoPromocional");

			if (ValidatorUtils.notEmpty(produtoPrecoPromocional))
				for (Model produto : produtoPrecoPromocional) {
					// The benefit id is added to each product model so the insert script can link
					// the row to the benefit.
					produto.put("idBeneficio", idBeneficio);

					// The loop goes on to the next product only if erro returns.
					if (!inserirPrecoPromocional(produto))
						erro("Não foi possível inserir os produtos com preço promocional");
				}
		}
	}
}
