/*
 * Builds a percentage-discount benefit from the shared template. The percent is taken from the
 * first product only, and limitePromocao sets the multiple-quantity limit.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.beneficio;

import br.com.miletix.motordeoferta.shared.server.Model;

import java.math.BigDecimal;

public class BeneficioDesconto implements BeneficioTemplate, BeneficioBuilder {

	@Override
	public Model montarBeneficios(Model param) {
		Model beneficio = getBeneficioTemplate(param);
		Model produto = param.getListModel("produtos").get(0);
		beneficio.put("percentualDesconto", produto.getString("percentualDesconto"));
		this.addLimitePromocao(beneficio, param);
		return beneficio;
	}

	private void addLimitePromocao(Model beneficio, Model param) {
		// A limitePromocao of 3 gives quantidadeMultiplaBrinde 3 and aceitaMultQtdBrinde true,
		// while 0 leaves the flag false.
		BigDecimal qtdItensLimitePromocao = param.getBigDecimal("limitePromocao");
		beneficio.put("quantidadeMultiplaBrinde", qtdItensLimitePromocao);
		beneficio.put("aceitaMultQtdBrinde", qtdItensLimitePromocao.compareTo(BigDecimal.ZERO) != 0);
	}

}
