/*
 * Builds a gift benefit Model from an offer parameter Model. It starts from getBeneficioTemplate,
 * marks the benefit as a gift and sets tipoBrinde from the offer type. It then fills the trigger
 * products into both the benefit and its "filtros" model, and finally records the promotion limit.
 * The offer type decides whether triggers come from param's "produtos" (BRINDE) or its
 * "beneficios" (the other gift types), and which discount percentage is stored.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.beneficio;

import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.TipoOferta;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;

import java.math.BigDecimal;

public class BeneficioBrinde implements BeneficioTemplate, BeneficioBuilder {

	@Override
	public Model montarBeneficios(Model param) {
		// The template must already hold a "filtros" model, because the trigger products are
		// written into it later.
		final Model beneficio = getBeneficioTemplate(param);
		final Model filtros = beneficio.getModel("filtros");
		
		// Each product's entries go into a new Model, so the trigger quantity written for BRINDE
		// lands on these copies rather than on param's products.
		final ListModel produtos = Models.newListModel();
		param.getListModel("produtos").forEach(p->{
			 final Model produto = Models.newModel();
			 produto.putAll(p);
			 produtos.add(produto);
		});
		
		beneficio.put("brinde", true);		
		
		final String tipo = param.getString("tipoOferta");
		
		final TipoOferta tipoOferta = TipoOferta.getTipoOferta(tipo);
		
		// BRINDE, BRINDE_PRESENTE and BRINDE_DESCONTO all map to "DESCONTO"; only
		// BRINDE_CONVENCIONAL maps to "BRINDE". Any other type leaves tipoBrinde unset.
		switch (tipoOferta) {
		case BRINDE:
		case BRINDE_PRESENTE:
		case BRINDE_DESCONTO:
			beneficio.put("tipoBrinde", "DESCONTO");
			break;
		case BRINDE_CONVENCIONAL:
			beneficio.put("tipoBrinde", "BRINDE");
			break;
		default:
			break;
		}
		
		
		// The copied produtos list is used only by the BRINDE branch.
		addProdutoBrinde(beneficio, produtos, param, filtros);
		addLimitePromocao(beneficio, param);
		return beneficio;
	}
	
	private void addLimitePromocao(final  Model beneficio,final Model param) {
		
		// The limit is stored unchanged as the gift multiple. Multiples are accepted for any
		// non-zero value: a limit of 3 gives true, a limit of 0 gives false.
		final BigDecimal qtdItensLimitePromocao = param.getBigDecimal("limitePromocao");
			
		beneficio.put("quantidadeMultiplaBrinde", qtdItensLimitePromocao);
		
		beneficio.put("aceitaMultQtdBrinde", qtdItensLimitePromocao.compareTo(BigDecimal.ZERO)!=0);
		
	}

	private void addProdutoBrinde(final Model beneficio,final ListModel produtos,final Model param, final Model filtros) {
		final String tipo = param.getString("tipoOferta");
		
		final TipoOferta tipoOferta = TipoOferta.getTipoOferta(tipo);
		
		
		// For types outside the four gift cases, no trigger products and no percentualDesconto are
		// added.
		switch (tipoOferta) {
		case BRINDE:
			montarDadosGatilhosBrinde(beneficio,produtos,param,filtros);
			break;
		case BRINDE_PRESENTE:
			montarDadosProdutosGatilhosBrindePresente(beneficio,param,filtros);
			break;
		case BRINDE_DESCONTO:
			montarDadosProdutosGatilhosBrindeDesconto(beneficio,param,filtros);
			break;
		case BRINDE_CONVENCIONAL:
			montarDadosProdutosGatilhosBrindeConvencional(beneficio,param,filtros);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The discount percentage comes from param.
	 */
	private void montarDadosProdutosGatilhosBrindeDesconto(final Model beneficio, final Model param, final Model filtros) {
		montarBrindeDescontoEPresente(beneficio, param, filtros);
		beneficio.put("percentualDesconto", param.getBigDecimal("percentualDesconto"));
	}
	
	/**
	 * Conventional gifts carry no discount, so the percentage is zero.
	 */
	private void montarDadosProdutosGatilhosBrindeConvencional(final Model beneficio, final Model param, final Model filtros) {
		montarBrindeDescontoEPresente(beneficio, param, filtros);
		beneficio.put("percentualDesconto", BigDecimal.ZERO);
	}

	/**
	 * Present gifts are fully discounted, at 100 percent.
	 */
	private void montarDadosProdutosGatilhosBrindePresente(final Model beneficio, final Model param, final Model filtros) {
		montarBrindeDescontoEPresente(beneficio, param, filtros);
		beneficio.put("percentualDesconto", new BigDecimal("100"));
	}
	
	/**
	 * Every copied product gets the same trigger quantity, from qtdGatilhoBrindeBeneficio. The
	 * same list instance goes into both the benefit and filtros, and the gift is 100 percent
	 * discounted.
	 */
	private void montarDadosGatilhosBrinde(final Model beneficio, final ListModel produtos, final Model param, final Model filtros) {
		produtos.forEach(produto->{
			produto.put("quantiadeGatilho", param.getBigDecimal("qtdGatilhoBrindeBeneficio"));
		});
		
		beneficio.put("produtosGatilhoBrinde", produtos);		
		filtros.put("produtos", produtos);
		beneficio.put("percentualDesconto", new BigDecimal("100"));
	}
	
	/**
	 * Unlike the BRINDE path, this writes into param's own "beneficios" models, setting each one's
	 * quantiadeGatilho to its quantidade. That single list is then shared by the benefit and
	 * filtros.
	 */
	private void montarBrindeDescontoEPresente(final Model beneficio, final Model param, final Model filtros) {
		final ListModel beneficios = param.getListModel("beneficios");
		beneficios.forEach(p->p.put("quantiadeGatilho", p.getBigDecimal("quantidade")));
		
		beneficio.put("produtosGatilhoBrinde", beneficios);
		filtros.put("produtos", beneficios);
	}
}
