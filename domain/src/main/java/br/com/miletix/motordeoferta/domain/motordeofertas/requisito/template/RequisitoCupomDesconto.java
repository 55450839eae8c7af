package br.com.miletix.motordeoferta.domain.motordeofertas.requisito.template;

import br.com.miletix.motordeoferta.domain.framework.util.DateUtils;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.util.Date;

/**
 * Implementação da regra de definir dados padrões para cada parametro necessário
 * para implementar o Requisito de Cupom de Desconto.
 *
 */
public class RequisitoCupomDesconto extends RequisitoTemplate implements RequisitoBuilder {

	/**
	 * @see br.com.miletix.motordeoferta.domain.motordeofertas.requisito.template.RequisitoBuilder#montarRequisito(br.com.miletix.motordeoferta.shared.server.Model)
	 * @param wizard<b>Parametros para a regra de negocio:</b><br>
	 *              empresas (obrigatório): Lista de filiais na qual a oferta é valida.<br>
	 *              descrição (obrigatório): descrição da oferta.<br>
	 *              cuponsDesconto (obrigatório): lista de cupons de descontos à aplicados na oferta.<br>
	 *              idCliente (não obrigatório): Caso o cliente seja obrigatório informe, se o cliente for opicional pode ser nulo.<br>
	 */
	@Override
	public Model montarRequisito(Model wizard) {
		// Reads descricao, empresas, cupomDesconto, cuponsDesconto, idCliente and
		// produtosRequisito from the wizard model.
		final Model requisito = getRequisitoTemplate(wizard);
		requisito.put("descricao", wizard.getString("descricao"));
		requisito.put("empresas", wizard.getListModel("empresas"));
		final Model cupomDescontoWizard = wizard.getModel("cupomDesconto");
		// Dates come from the nested cupomDesconto model as ISO 8601 and are stored in BR format.
		// validaIntervaloData accepts both.
		Date dataInicio = DateUtils.toDateISO8601(cupomDescontoWizard.getString("dataInicio"));
		requisito.put("dataInicial", DateUtils.formatarDataBR(dataInicio));
		Date dataValidade = DateUtils.toDateISO8601(cupomDescontoWizard.getString("dataValidade"));
		requisito.put("dataFinal", DateUtils.formatarDataBR(dataValidade));
		// criarFiltros fills the template's filtros in place and returns that same instance, so
		// this put stores the same object again.
		requisito.put("filtros", criarFiltros(wizard, requisito));
		requisito.put("utilizaCupomDesconto", true);
		requisito.put("cuponsDesconto", wizard.getListModel("cuponsDesconto"));
		return requisito;
	}

	/**
	 * REGRA DE NEGOCIO : Adiciona aos filtros do requisito o cliente e a lista de
	 * produtos que irão ser utilizadas no cupom de desconto
	 */
	private Model criarFiltros(Model wizard, Model requisito) {
		final Model filtros = requisito.getModel("filtros");
		String idCliente = wizard.getString("idCliente");
		ListModel clientes = Models.newListModel();
		// With no idCliente the client list stays empty, so no client filter is set.
		if (ValidatorUtils.notEmpty(idCliente)) {
			Model cliente = Models.newModel();
			cliente.put("idCliente", idCliente);
			clientes.add(cliente);
		}
		filtros.put("clientes", clientes);
		final ListModel produtos = Models.newListModel();
		final ListModel produtosWizard = wizard.getListModel("produtosRequisito");
		// Only idProduto, idProdutoPrincipal and codigoBarras are copied; other product fields are
		// dropped.
		for (Model produtoWizard : produtosWizard) {
			Model produto = Models.newModel();
			produto.put("idProduto", produtoWizard.getString("idProduto"));
			produto.put("idProdutoPrincipal", produtoWizard.getString("idProdutoPrincipal"));
			produto.put("codigoBarras", produtoWizard.getString("codigoBarras"));
			produtos.add(produto);
		}
		filtros.put("produtos", produtos);

		return filtros;
	}

}
