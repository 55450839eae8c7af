/*
 * Links discount coupons to requisitos through SQL scripts and reports whether a coupon already
 * has an offer. The batch insert reads the cuponsDesconto list from params, writes idRequisito
 * into each coupon model in place and passes any insert that returns false to the inherited erro;
 * a false delete result goes to erro the same way.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.cupomdesconto;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class CupomDescontoRequisitoBs extends MotorDeOfertasBusinessService {

	public boolean inserirCupomDescontoRequisito(Model params) {
		return execute("inserir-cupom-desconto-requisito.sql", params);
	}

	public ListModel listarCupomDescontoPorCodigoRequisito(Model params) {
		return list("listar-cupom-desconto-por-codigo-requisito.sql", params);
	}

	public boolean deletarCupomDescontoPorCodigoRequisito(Model params) {
		if (!execute("deletar-cupom-desconto-por-codigo-requisito.sql", params)) {
			erro("Não foi possível excluir os cupons de desconto vinculados ao requisito");
		}
		
		return true;
	}

	/**
	 * Returns the ids and codes of the offer, requisito and benefício tied to a coupon, in the
	 * fields CupomDescontoBs.criarOferta reads.
	 */
	public Model verificarExisteOfertaParaCupomDesconto(Model params) {
		return query("verificar-existe-oferta-cupom-desconto.sql", params);
	}

	public void inserirCupomDescontoRequisito(Model params, String idRequisito) {

		ListModel cuponsDesconto = params.getListModel("cuponsDesconto");
		// A null or empty cuponsDesconto list inserts nothing.
		if (ValidatorUtils.notEmpty(cuponsDesconto)) {
			for (Model cupomDesconto : cuponsDesconto) {
				cupomDesconto.put("idRequisito", idRequisito);
				if (!inserirCupomDescontoRequisito(cupomDesconto)) {
					erro("Não foi possível inserir os cupons de desconto");
				}
			}
		}
	}
}
