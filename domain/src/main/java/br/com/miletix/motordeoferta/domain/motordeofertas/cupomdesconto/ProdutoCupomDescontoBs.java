/*
 * Stores and reads the products linked to a discount-coupon benefit by running named SQL scripts
 * through the inherited execute and list methods. inserirProdutosCupomDescontoBeneficio walks the
 * produtosCupomDesconto list, stamps each entry with the benefit id and inserts the entries one by
 * one through inserirProdutoCupomDesconto.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.cupomdesconto;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class ProdutoCupomDescontoBs extends MotorDeOfertasBusinessService {

	public boolean inserirProdutoCupomDesconto(Model params) {
		// Any exception from execute is caught and its message handed to erro, so if erro returns,
		// the method ends with false.
		try {
			return this.execute("inserir-produto-cupom-desconto-beneficio.sql", params);
		} catch (Exception e) {
			this.erro(e.getMessage());
		}
		return false;
	}

	public ListModel listarProdutoCupomDescontoPorCodigoBeneficio(Model params) {
		return list("listar-produto-cupom-desconto-por-codigo-beneficio.sql", params);
	}

	public boolean deletarProdutoCupomDescontoPorCodigoBeneficio(Model params) {
		if (!execute("deletar-produto-cupom-desconto-por-codigo-beneficio.sql", params)) {
			erro("Não foi possível excluir os cupons de descontos vinculados ao benefício");
		}
		// The result is always true; a failed delete is signalled only through erro.
		return true;
	}

	public void inserirProdutosCupomDescontoBeneficio(Model params, String idBeneficio) {
		ListModel prosutosCupomDesconto = params.getListModel("produtosCupomDesconto");

		if (ValidatorUtils.notEmpty(prosutosCupomDesconto)) {
			for (Model produto : prosutosCupomDesconto) {
				// This writes into the caller's own list entry, so idBeneficio stays on params
				// after the call.
				produto.put("idBeneficio", idBeneficio);
				if (!inserirProdutoCupomDesconto(produto)) {
					erro("Não foi possível inserir os produtos do cupom de desconto");
				}
			}
		}
	}

}
