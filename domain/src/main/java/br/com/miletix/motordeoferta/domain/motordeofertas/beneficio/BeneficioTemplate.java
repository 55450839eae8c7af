/*
 * Supplies the default benefit shape the builders start from: flags off, numeric fields at zero,
 * empty dependent lists and an empty filtros tree. Only the description, terceiros,
 * qualquerProdutoMix and the companies are taken from the request. Each builder then overwrites
 * the few fields its offer type needs.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.beneficio;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;

public interface BeneficioTemplate {
	/**
	 * The keys follow the layout carregarBeneficio produces, with empresas,
	 * filtros.classificacaoMercadologica and the product lists. This lets criarBeneficioTemplate
	 * check a built model with the same BeneficioValidacao call the insert and update paths use.
	 */
	default Model getBeneficioTemplate(Model param) {

		Model beneficio = Models.newModel();

		beneficio.put("acumulaPontos", false);
		beneficio.put("utilizaQtdMinimaAtac", false);
		beneficio.put("percentualAcrescimo", BigDecimal.ZERO);
		beneficio.put("qtdMultipla", BigDecimal.ZERO);
		beneficio.put("qtdPontoAReceber", BigDecimal.ZERO);
		beneficio.put("produtosCupomDesconto", Models.newListModel());
		beneficio.put("tipoPoliticaPrecoAtacado", "USAR_PRECO");
		beneficio.put("tipoBrinde", "BRINDE");
		beneficio.put("valorAcumulaPonto", BigDecimal.ZERO);
		beneficio.put("qtdMinimaAtacado", BigDecimal.ZERO);
		beneficio.put("terceiros", param.getString("terceiros"));
		beneficio.put("utilizaCupomDesconto", false);
		beneficio.put("utilizaDescontoMultiplo", false);
		beneficio.put("quantidadeMultiplaBrinde", BigDecimal.ZERO);
		beneficio.put("aceitaMultQtdBrinde", false);
		beneficio.put("descricao", param.getString("descricao"));
		// titulo has no input of its own and repeats descricao.
		beneficio.put("titulo", param.getString("descricao"));
		beneficio.put("usarPrecoAtacado", false);
		beneficio.put("quantidadeMaximaPontosUtilizar", BigDecimal.ZERO);
		beneficio.put("valorMultiplo", false);

		ListModel empresas = this.getEmpresas(param);
		beneficio.put("empresas", empresas);

		beneficio.put("usaFamiliaProdutos", false);

		Model filtros = Models.newModel();

		Model classificacaoMercadologica = Models.newModel();
		// idDepartamento is put explicitly as null so that the key exists even when no department
		// is chosen.
		classificacaoMercadologica.put("idDepartamento", null);
		classificacaoMercadologica.put("idsSubcategorias", Models.newListModel());
		classificacaoMercadologica.put("idsSecoes", Models.newListModel());
		classificacaoMercadologica.put("idsCategorias", Models.newListModel());

		filtros.put("classificacaoMercadologica", classificacaoMercadologica);

		filtros.put("finalizadoras", Models.newListModel());
		filtros.put("ramosAtividade", Models.newListModel());
		filtros.put("fornecedores", Models.newListModel());
		filtros.put("marcas", Models.newListModel());
		filtros.put("clientes", Models.newListModel());
		filtros.put("produtos", Models.newListModel());

		beneficio.put("filtros", filtros);

		beneficio.put("brinde", false);
		beneficio.put("produtosGatilhoBrinde", Models.newListModel());
		beneficio.put("produtosPrecoPromocional", Models.newListModel());
		beneficio.put("produtosValorMultiplo", Models.newListModel());

		beneficio.put("percentualDesconto", BigDecimal.ZERO);
		beneficio.put("usaPrecoPromocional", false);
		beneficio.put("qualquerProdutoMix", param.getBoolean("qualquerProdutoMix"));
		beneficio.put("valorDescontoReal", BigDecimal.ZERO);
		beneficio.put("utilizaBrindeAutomatico", false);

		return beneficio;
	}

	/**
	 * A single idFilial takes precedence over the empresas list. For example, idFilial 12 yields
	 * the one-entry list [{idEmpresa: 12}], read as an integer although its presence is checked on
	 * the string form. Otherwise the request's empresas list is returned as given.
	 */
	default ListModel getEmpresas(Model param) {
		if (ValidatorUtils.notNull(param.getString("idFilial"))) {
			ListModel empresas = Models.newListModel();
			Model empresa = Models.newModel();
			empresa.put("idEmpresa", param.getInteger("idFilial"));
			empresas.add(empresa);
			return empresas;
		}
		else {
			return param.getListModel("empresas");
		}
	}
}
