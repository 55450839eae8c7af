package br.com.miletix.motordeoferta.domain.motordeofertas.requisito.template;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;

/**
 * Classe que define a implementação do requisito padrão da criação das ofertas
 */
public abstract class RequisitoTemplate {

	/**
	 * Monta o requisito padrão com os filtros vazios e valores e quantidades
	 * zerados, copiando de param a descrição, horários, datas e as empresas;
	 * terceiros fica sempre false.
	 */
	public Model getRequisitoTemplate(Model param) {
		// Every flag starts off and every list starts empty, so a subclass only sets the fields
		// its offer type uses.
		Model requisito = Models.newModel();
		requisito.put("horaInicial", param.getString("horaInicial"));
		requisito.put("horaFinal", param.getString("horaFinal"));
		requisito.put("usaFamiliaProdutos", false);
		requisito.put("clienteFidelidade", false);
		requisito.put("descricao", param.getString("descricao"));
		requisito.put("titulo", param.getString("descricao"));
		requisito.put("diasOferta", Models.newListModel());
		requisito.put("brindeQuantidadeValor", false);

		requisito.put("valorInicial", BigDecimal.ZERO);
		requisito.put("terceiros", param.getString("terceiros"));
		ListModel empresas = getEmpresas(param);
		requisito.put("empresas", empresas);
		requisito.put("dataInicial", param.getString("dataInicial"));
		requisito.put("dataFinal", param.getString("dataFinal"));
		// Subclasses take this model with getModel("filtros") and add to it in place. They rely on
		// it being the instance stored in requisito.
		Model filtros = Models.newModel();
		filtros.put("finalizadoras", Models.newListModel());
		filtros.put("ramosAtividade", Models.newListModel());
		filtros.put("fornecedores", Models.newListModel());
		filtros.put("marcas", Models.newListModel());
		filtros.put("clientes", Models.newListModel());
		Model classificacaoMercadologica = Models.newModel();
		classificacaoMercadologica.put("idDepartamento", null);
		classificacaoMercadologica.put("idsSubcategorias", Models.newListModel());
		classificacaoMercadologica.put("idsSecoes", Models.newListModel());
		classificacaoMercadologica.put("idsCategorias", Models.newListModel());
		filtros.put("classificacaoMercadologica", classificacaoMercadologica);
		filtros.put("produtos", Models.newListModel());
		requisito.put("filtros", filtros);

		requisito.put("valorFinal", BigDecimal.ZERO);

		requisito.put("utilizaCupomDesconto", false);
		requisito.put("cuponsDesconto", Models.newListModel());
		requisito.put("quantidadeInicial", BigDecimal.ZERO);
		requisito.put("quantidadeFinal", BigDecimal.ZERO);
		requisito.put("quantidadeItens", BigDecimal.ZERO);
		requisito.put("brinde", false);
		requisito.put("produtosGatilhoBrinde", Models.newListModel());

		requisito.put("qualquerProdutoMix", param.getBoolean("qualquerProdutoMix"));
		requisito.put("valorMultiplo", BigDecimal.ZERO);
		requisito.put("desconsideraValorBeneficio", false);
		requisito.put("utilizaBrindeAutomatico", false);
		requisito.put("utilizaCupomPremiado", false);
		requisito.put("quantidadeCuponsPremio", 0);
		requisito.put("quantidadeMaxCuponsPremiados", 0);
		requisito.put("trocaPontos", false);
		requisito.put("quantidadePontos", 0);
		requisito.put("quantidadeLimiteResgate", 0);
		requisito.put("utilizaCupomPremiado", false);
		requisito.put("quantidadeCupons", BigDecimal.ZERO);
		requisito.put("quantidadeCuponsPremio", BigDecimal.ZERO);
		requisito.put("quantidadeMaxCuponsPremiados", BigDecimal.ZERO);
		requisito.put("terceiros", false);
		return requisito;
	}

	/**
	 * REGRA DE NEGOCIO : Caso o registro tem somente uma filial é indicado que será
	 * usado o parametro idFilial. Nesse caso a empresa será colocada na lista de
	 * empresas e então retornada; Caso use empresas então é retornado sem
	 * alterações.
	 */
	private ListModel getEmpresas(Model param) {

		// If idFilial is present, a one-entry list with that id is built and the empresas list in
		// param is ignored.
		if (ValidatorUtils.notNull(param.getString("idFilial"))) {
			final ListModel empresas = Models.newListModel();
			final Model empresa = Models.newModel();
			empresa.put("idEmpresa", param.getInteger("idFilial"));
			empresas.add(empresa);
			return empresas;
		}
		return param.getListModel("empresas");
	}
}
