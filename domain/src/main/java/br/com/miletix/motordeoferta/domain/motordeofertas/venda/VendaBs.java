/*
 * Records point-of-sale transactions in relational tables and cancels them. salvarVenda looks up a
 * sale by identificadorVenda and numeroCaixa and wipes any stored copy with deletaVenda. It then
 * inserts the header row with the whole sale as JSON and re-reads it to get the database idVenda.
 * Every child insert (history, items, customer, payment methods, coupons, points) needs that id,
 * and each inserter stamps it into its child models before running its script. cencelarVendaVenda
 * reuses the same lookup and then hands the sale to ClienteFidelidadeBs.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.venda;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.clientefidelidade.ClienteFidelidadeBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.AlteracaoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.PosicaoVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.TipoOperacaoPonto;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ObjectToModelConverter;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.utils.JsonUtils;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Controller
public class VendaBs extends MotorDeOfertasBusinessService {

	/**
	 * Called only after a stored sale has been cancelled, with the incoming DTO.
	 */
	@Autowired
	private ClienteFidelidadeBs clienteFidelidadeBs;


	/**
	 * Salva a venda. Se já existir uma venda com o mesmo identificadorVenda e numeroCaixa, ela é removida
	 * antes de inserir a nova.
	 *
	 * @param venda
	 * @param posicaoVenda
	 */
	@Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
	public void salvarVenda(VendaDTO venda, PosicaoVenda posicaoVenda) {

		// Saving the same sale key again replaces the old sale. The delete runs in the same
		// transaction as the inserts below, so they commit or roll back together.
		Model vendaNoBanco = consultarVenda(venda);
		if (ValidatorUtilsExtends.notEmpty(vendaNoBanco)) {
			String idVenda = vendaNoBanco.getString("idVenda");
			deletaVenda(idVenda);
		}

		// modelVenda is the source of every child list read below, so the converter's key names
		// decide which nested models the inserters find.
		Model modelVenda = ObjectToModelConverter.toModel(venda);
		// getAlteracoes() creates alteracoes when the sale has none, so it returns null only while
		// enviandoParaPropz is set and the discount is zero or less; the uses below do not check
		// for null.
		AlteracaoVendaDTO alteracoes = venda.getAlteracoes();

		// These header fields come straight from the DTO. The discount and point totals are taken
		// from alteracoes rather than from the converted model.
		modelVenda.put("dataHora", venda.getDataHora());
		modelVenda.put("valorDesconto", alteracoes.getValorDesconto());
		modelVenda.put("quantidadePontosUtilizados", alteracoes.getQuantidadePontosUtilizados());
		modelVenda.put("quantidadePontosAcumulados", alteracoes.getQuantidadePontosAcumulados());
		modelVenda.put("jsonVenda", JsonUtils.toJson(venda));
		modelVenda.put("posicaoVenda", posicaoVenda.name());

		// The boolean result is ignored here; the re-query below is what detects a failed insert.
		execute("inserir-venda.sql", modelVenda);

		// Querying again by the same key is how the new idVenda is obtained, since execute returns
		// only a boolean.
		vendaNoBanco = consultarVenda(venda);

		if (ValidatorUtilsExtends.empty(vendaNoBanco)) {
			throw new PCFException(ModelError.GENERAL, "Não foi possível inserir a venda no banco");
		}

		String idVenda = vendaNoBanco.getString("idVenda");

		// Children are written only after the header exists, because every child row carries its
		// idVenda.
		inserirAlteracoesVenda(venda, modelVenda, idVenda);
		inserirItensVenda(venda, modelVenda, idVenda);
		inserirCliente(venda, modelVenda, idVenda);
		inserirFinalizadoras(venda, modelVenda, idVenda);
		inserirCuponsDesconto(venda, modelVenda, idVenda);
		inserirPontos(venda, modelVenda, idVenda);
	}

	private void inserirAlteracoesVenda(VendaDTO venda, Model modelVenda, String idVenda) {
		Model alteracoes = modelVenda.getModel("alteracoes");
		if (ValidatorUtils.notEmpty(alteracoes)) {
			ListModel historico = alteracoes.getListModel("historico");
			if (ValidatorUtils.notEmpty(historico)) {
				for (Model oferta : historico) {
					oferta.put("idVenda", idVenda);
					// History rows are always stored with zero points used, whatever the converted
					// model held.
					oferta.put("quantidadePontosUtilizados", BigDecimal.ZERO);
					execute("inserir-alteracao-venda.sql", oferta);
				}
			}
		}
	}

	private void inserirPontos(VendaDTO venda, Model modelVenda, String idVenda) {
		Model pontos = modelVenda.getModel("pontos");
		if (ValidatorUtils.notEmpty(pontos)) {
			pontos.put("idVenda", idVenda);
			// Copies between the saldo key pairs within the same model, so the point balances
			// appear under both names in the parameters of update-venda-dados-ponto.sql.
			pontos.copy(pontos, "saldoAnterior", "saldoPontosAnterior");
			pontos.copy(pontos, "saldoAtual", "saldoPontosAtual");
			execute("update-venda-dados-ponto.sql", pontos);

			ListModel movimentacao = pontos.getListModel("movimentacao");
			if (ValidatorUtils.notEmpty(movimentacao)) {
				for (Model ponto : movimentacao) {
					ponto.put("idVenda", idVenda);
					// tipo is expected to hold the enum and is stored by its name. A missing tipo
					// throws NullPointerException, and a value of any other type throws
					// ClassCastException.
					TipoOperacaoPonto tipo = (TipoOperacaoPonto) ponto.get("tipo");
					ponto.put("tipo", tipo.name());
					execute("inserir-ponto-venda.sql", ponto);
				}
			}
		}
	}

	private void inserirCuponsDesconto(VendaDTO venda, Model modelVenda, String idVenda) {
		ListModel cuponsDesconto = modelVenda.getListModel("cuponsDesconto");
		if (ValidatorUtils.notEmpty(cuponsDesconto)) {
			for (Model cupom : cuponsDesconto) {
				cupom.put("idVenda", idVenda);
				execute("inserir-cupom-desconto-venda.sql", cupom);
			}
		}
	}

	private void inserirFinalizadoras(VendaDTO venda, Model modelVenda, String idVenda) {
		ListModel finalizadoras = modelVenda.getListModel("finalizadoras");
		if (ValidatorUtils.notEmpty(finalizadoras)) {
			for (Model finalizadora : finalizadoras) {
				finalizadora.put("idVenda", idVenda);
				execute("inserir-finalizadora-venda.sql", finalizadora);
			}
		}
	}

	private void inserirCliente(VendaDTO venda, Model modelVenda, String idVenda) {
		Model modelCliente = modelVenda.getModel("cliente");
		if (ValidatorUtils.notEmpty(modelCliente)) {
			modelCliente.put("idVenda", idVenda);
			// The loyalty flag comes from the DTO's isClienteFidelidade, not from the converted
			// model.
			modelCliente.put("clienteFidelidade", venda.getCliente().isClienteFidelidade());
			execute("inserir-cliente.sql", modelCliente);
		}
	}

	private void inserirItensVenda(VendaDTO venda, Model modelVenda, String idVenda) {
		ListModel modelProdutos = modelVenda.getListModel("produtos");
		if (ValidatorUtils.notEmpty(modelProdutos)) {
			for (Model modelProduto : modelProdutos) {
				modelProduto.put("idVenda", idVenda);
				// Copies between isTrocaPontos and trocaPontos on the same item model before the
				// insert.
				modelProduto.copy(modelProduto, "isTrocaPontos", "trocaPontos");
				execute("inserir-produto.sql", modelProduto);
			}
		}
	}

	// Não utilizado atualmente.
	private void iserirAlteracoesItem(String idItem, Model modelAlteracoes) {
		// Writes only when alteracoes are present and precoAplicado is above zero. For example, a
		// precoAplicado of 0 writes neither the item update nor its history.
		if (ValidatorUtilsExtends.notEmpty(modelAlteracoes)
				&& NumberUtils.eMaiorQueZero(modelAlteracoes.getBigDecimal("precoAplicado"))) {
			modelAlteracoes.put("idItem", idItem);
			execute("update-produto-dados-alteracoes.sql", modelAlteracoes);

			ListModel modelHistorico = modelAlteracoes.getListModel("historico");
			if (ValidatorUtils.notEmpty(modelHistorico)) {
				for (Model modelOferta : modelHistorico) {
					modelOferta.put("idItem", idItem);
					execute("inserir-alteracoes-item.sql", modelOferta);
				}
			}
		}
	}

	/**
	 * identificadorVenda plus numeroCaixa is the lookup key used by saving, re-reading and
	 * cancelling. Callers test the returned model for emptiness.
	 */
	public Model consultarVenda(VendaDTO venda) {
		Model params = Models.newModel();
		params.put("identificadorVenda", venda.getIdentificadorVenda());
		params.put("numeroCaixa", venda.getNumeroCaixa());
		return query("consultar-venda.sql", params);
	}

	private void deletaVenda(String idVenda) {
		Model params = Models.newModel();
		params.put("idVenda", idVenda);
		// Child tables are cleared before vendas, so no row is left pointing at a deleted sale.
		executeSqlString("delete from pontosvendas where idVenda = :idVenda::uuid", params);
		executeSqlString("delete from cuponsdescontovendas where idVenda = :idVenda::uuid", params);
		executeSqlString("delete from recebimentosvendas where idVenda = :idVenda::uuid", params);
		executeSqlString("delete from alteracoesvenda where idVenda = :idVenda::uuid", params);
		executeSqlString("delete from clientesvendas where idVenda = :idVenda::uuid", params);
		// Item changes are found through vendasitens, so this must run before vendasitens is
		// emptied, or the subquery would match nothing.
		executeSqlString("delete from alteracoesitem where iditem in (" +
				"select iditem from vendasitens where idVenda = :idVenda::uuid)", params);
		executeSqlString("delete from vendasitens where idVenda = :idVenda::uuid", params);
		executeSqlString("delete from vendas where idVenda = :idVenda::uuid", params);
	}

	@Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
	public void cencelarVendaVenda(VendaDTO venda) {
		// An unknown sale is a silent no-op: nothing is cancelled and cancelarPontuacao is not
		// called.
		Model vendaNoBanco = consultarVenda(venda);

		if (ValidatorUtilsExtends.notEmpty(vendaNoBanco)) {
			// The stored row, not the DTO, supplies the parameters of cancelar-venda.sql.
			execute("cancelar-venda.sql", vendaNoBanco);
			clienteFidelidadeBs.cancelarPontuacao(venda);
		}
	}
}
