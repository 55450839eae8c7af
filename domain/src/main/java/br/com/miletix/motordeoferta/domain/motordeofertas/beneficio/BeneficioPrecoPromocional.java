/*
 * Builds a promotional-price benefit from the template. Every incoming product is copied into its
 * own model, usaPrecoPromocional is set to true, and limitePromocao drives the multiple-quantity
 * fields.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.beneficio;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;

import java.math.BigDecimal;

public class BeneficioPrecoPromocional implements BeneficioTemplate, BeneficioBuilder {

	@Override
	public Model montarBeneficios(Model param) {
		Model beneficio = getBeneficioTemplate(param);

		Model filtros = beneficio.getModel("filtros");
		ListModel produtos = Models.newListModel();
		// putAll copies each product's entries into a new model. The one resulting list is stored
		// under both produtosPrecoPromocional and filtros.produtos, so the two keys share the same
		// entries.
		param.getListModel("produtos").forEach(p -> {
			Model produto = Models.newModel();
			produto.putAll(p);
			produtos.add(produto);
		});
		beneficio.put("produtosPrecoPromocional", produtos);
		filtros.put("produtos", produtos);
		beneficio.put("usaPrecoPromocional", true);
		this.addLimitePromocao(beneficio, param);
		return beneficio;
	}

	private void addLimitePromocao(Model beneficio, Model param) {
		// A limitePromocao of 0 keeps aceitaMultQtdBrinde false, and any other value such as 5
		// turns it on.
		BigDecimal qtdItensLimitePromocao = param.getBigDecimal("limitePromocao");
		beneficio.put("quantidadeMultiplaBrinde", qtdItensLimitePromocao);
		beneficio.put("aceitaMultQtdBrinde", qtdItensLimitePromocao.compareTo(BigDecimal.ZERO) != 0);
	}

}
