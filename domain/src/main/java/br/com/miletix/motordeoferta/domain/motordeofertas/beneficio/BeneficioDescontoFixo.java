/*
 * Builds a fixed-amount discount benefit from the shared template, copying valorDescontoReal from
 * the first product only; later products are ignored.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.beneficio;

import br.com.miletix.motordeoferta.shared.server.Model;

import java.math.BigDecimal;

public class BeneficioDescontoFixo implements BeneficioTemplate, BeneficioBuilder {

	@Override
	public Model montarBeneficios(Model param) {
		Model beneficio = getBeneficioTemplate(param);
		Model produto = param.getListModel("produtos").get(0);
		beneficio.put("valorDescontoReal", produto.getString("valorDescontoReal"));
		this.addLimitePromocao(beneficio, param);
		return beneficio;
	}

	private void addLimitePromocao(Model beneficio, Model param) {
		// A non-zero limitePromocao such as 2 turns aceitaMultQtdBrinde on, and zero keeps it
		// false.
		BigDecimal qtdItensLimitePromocao = param.getBigDecimal("limitePromocao");
		beneficio.put("quantidadeMultiplaBrinde", qtdItensLimitePromocao);
		beneficio.put("aceitaMultQtdBrinde", qtdItensLimitePromocao.compareTo(BigDecimal.ZERO) != 0);
	}

}
