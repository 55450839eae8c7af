/*
 * Builds a closing summary of the promotions applied in sales for one movement date, and later
 * runs updates on the sale items it lists. obterFechamentosPromocoes reads cash register
 * movements, then the sales of each register, then the offer engine history stored for each sale.
 * For every product alteration that matches a third-party offer, it builds an item. Items build up
 * in the agrupadorDados field, merged by third-party offer code and barcode, and that field is
 * returned as modelRetorno; it is reset at the start of each call, and the method is synchronized
 * so concurrent calls do not share it. atualizarLancamentosVendaItem takes grouped items and runs
 * two updates for each sale item id inside one transaction.
 */
package br.com.miletix.motordeoferta.domain.datasource.winthor.promocao;

import br.com.miletix.motordeoferta.domain.datasource.PromocaoBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.WinthorBusinessService;
import br.com.miletix.motordeoferta.domain.framework.util.DateUtils;
import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.OfertaBs;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionInterceptor;

@Controller
public class PromocaoWinthorBs extends WinthorBusinessService implements PromocaoBs {

    private static final String TRACO = "-";
    private static final String OCORREU_UM_ERRO_INTERNO = "Ocorreu um erro interno";
    private static final String NAO_EXISTEM_FECHAMENTOS_PROMOCOES_ENVIAR = "Não existem fechamentos de promoções para enviar";
    private static final String ERRO_AO_ATUALIZAR_LANCAMENTOS_VENDA_ITEM = "Erro atualizar lancamento venda item: ";
    private static final String OBTER_HISTORICO_MOTOR_DE_OFERTA_SQL = "obter-historico-motor-de-oferta.sql";
    private static final String OBTER_VENDAS_POR_CAIXA_SQL = "obter-vendas-por-caixa.sql";
    private static final String OBTER_MOVIMENTOS_CAIXA_SQL = "obter-movimentos-caixa.sql";
    private static final String OBTER_IDLANCAMENTOVENDAITEM_PRODUTO_SQL = "obter-idlancamentovendaitem-produto.sql";
    private static final String ATUALIZAR_LANCAMENTOSVENDAITEM_SQL = "atualizar-lancamentosvendaitem.sql";
    private static final String ATUALIZAR_LANCAMENTOSCANCELADOSITEM_SQL = "atualizar-lancamentoscanceladositem.sql";

    @Autowired
    private OfertaBs ofertaBs;

    /**
     * Holds the grouped items of the running obterFechamentosPromocoes call, keyed as
     * codigoOfertaTerceiros-codigoBarras; its contents only hold meaning while that synchronized
     * call runs.
     */
    private Model agrupadorDados;

    @Override
    public synchronized Model obterFechamentosPromocoes(Model param) {
        agrupadorDados = Models.newModel();
        Model retorno = Models.newModel();

        try {
            // Strips the time from dataMovimento before the queries use it.
            param.put("dataMovimento", DateUtils.obterDataSemHora(param.get("dataMovimento")));

            ListModel movimentosCaixa = obterMovimentosCaixa(param);

            if (ValidatorUtils.notEmpty(movimentosCaixa)) {
                processarDados(movimentosCaixa, retorno);
            } else {
                retorno.put("retorno", false);
                retorno.put("retornoMsgErro", NAO_EXISTEM_FECHAMENTOS_PROMOCOES_ENVIAR);
            }

        } catch (Exception e) {

            // Any exception anywhere in the chain ends the whole run with retorno false and a
            // message; no modelRetorno is returned then, so groups built so far are dropped.
            retorno.put("retorno", false);
            retorno.put("retornoMsgErro", getMensagemErro(e));
        }

        return retorno;
    }

    private void processarDados(ListModel movimentosCaixa, Model retorno) {
        movimentosCaixa
                .forEach(m -> {
                    ListModel vendas = obterVendasPorCaixa(m);
                    if (ValidatorUtils.notEmpty(vendas)) {
                        obterHistoricoMotorOferta(vendas);
                    }
        });

        // Runs once after all movements, so movements that yield no matching offers still report
        // that there is nothing to send.
        tratarRetorno(retorno);
    }

    private void tratarRetorno(Model retorno) {
        if (ValidatorUtils.notEmpty(agrupadorDados)) {
            retorno.put("retorno", true);
            retorno.put("modelRetorno", agrupadorDados);
        } else {
            retorno.put("retorno", false);
            retorno.put("retornoMsgErro", NAO_EXISTEM_FECHAMENTOS_PROMOCOES_ENVIAR);
        }
    }

    private void obterHistoricoMotorOferta(ListModel vendas) {
        vendas.forEach(venda -> {
            // Each sale's history is read as a single row; sales with no history are skipped.
            Model historicoPromocao = query(OBTER_HISTORICO_MOTOR_DE_OFERTA_SQL, venda);
            if (ValidatorUtils.notEmpty(historicoPromocao)) {
                processarDadosHistoricoPromocao(historicoPromocao, venda);
            }
        });
    }

    private void processarDadosHistoricoPromocao(Model historicoPromocao, Model venda) {
        // The stored dadosMotorOferta text is turned into a model whose produtos list carries the
        // products the engine handled.
        Model dadosMotorOferta = Utils.toModelMap(historicoPromocao.getString("dadosMotorOferta"));
        ListModel produtosOferta = Utils.getListModel(dadosMotorOferta, "produtos");

        if (ValidatorUtils.notEmpty(produtosOferta)) {
            produtosOferta.forEach(produto -> processarDadosProduto(venda, produto));
        }
    }

    private void processarDadosProduto(Model venda, Model produto) {
        Model param;
        param = Models.newModel();
        param.put("idLancamentoVenda", venda.getString("idLancamentoVenda"));
        param.put("numeroSequencialItem", produto.getString("numeroSequencialItem"));
        // Finds the sale item id from the sale id and the item's sequence number; products without
        // a match are skipped, and the id found is written onto the product for
        // processarDadosOferta.
        Model result = obterIdLancamentoVendaItem(param);

        if (ValidatorUtils.notEmpty(result)) {
            produto.put("idLancamentoVendaItem", result.getString("idLancamentoVendaItem"));
            verificarAlteracoesNoItem(produto, venda);
        }
    }

    private void verificarAlteracoesNoItem(Model produto, Model venda) {
        if (produto.containsKey("alteracoes") && ValidatorUtils.notEmpty(Utils.getListModel(produto, "alteracoes"))) {
            // Third-party offers are fetched again for each product that has alterations, not once
            // per run.
            ListModel ofertasTerceiros = obterOfertasDeTerceiros();
            ListModel alteracoes = Utils.getListModel(produto, "alteracoes");
            alteracoes.forEach(alteracao -> {
                ListModel ofertas = Utils.getListModel(alteracao, "historico");
                ofertas.forEach(oferta -> {
                    // Only history entries whose codigoOferta matches a third-party offer's codigo
                    // produce an item; the rest are ignored.
                    Model ofertaTerceiro = getOfertaTerceiro(oferta, ofertasTerceiros);
                    if (ValidatorUtils.notEmpty(ofertaTerceiro)) {
                        oferta.put("codigoOfertaTerceiros", ofertaTerceiro.getString("codigoOfertaTerceiros"));
                        processarDadosOferta(produto, alteracao, oferta, venda);
                    }
                });
            });
        }
    }

    /**
     * Builds one summary item from a single history entry. valorTotal is the original price times
     * the altered quantity minus the alteration's discount, e.g. 10.00 × 3 − 5.00 = 25.00. The
     * sale item id goes into a one-element list so merged items can append their ids to it.
     */
    private void processarDadosOferta(Model produto, Model alteracao, Model oferta, Model venda) {

        Model item = Models.newModel();
        ListModel listaIdLancamentoVendaItem = Models.newListModel();

        Model idLancamentoVendaItem = Models.newModel();
        idLancamentoVendaItem.put("idLancamentoVendaItem", produto.getString("idLancamentoVendaItem"));

        listaIdLancamentoVendaItem.add(idLancamentoVendaItem);

        item.put("listaIdLancamentoVendaItem", listaIdLancamentoVendaItem);

        item.put("codigoBarras", produto.getString("codigoBarras"));
        // codigoProduto takes the product's idProdutoPrincipal, not its codigoProduto.
        item.put("codigoProduto", produto.getString("idProdutoPrincipal"));

        BigDecimal qtd = oferta.getBigDecimal("quantidadeItensAlterados");
        BigDecimal precoVenda = oferta.getBigDecimal("precoOriginal");
        BigDecimal desconto = alteracao.getBigDecimal("valorDesconto");

        BigDecimal valorTotal = precoVenda.multiply(qtd).subtract(desconto);

        item.put("quantidade", qtd);
        item.put("valorTotal", valorTotal);
        item.put("valorDesconto", desconto);

        item.put("codigoCaixa", venda.getString("codigoCaixa"));
        item.put("codigoOfertaTerceiros", oferta.getString("codigoOfertaTerceiros"));

        item.put("dataMovimento", DateUtils.formatarDataBR(venda.getDate("dataVenda")));

        agruparDados(item);
    }

    private Model obterIdLancamentoVendaItem(Model param) {
        return query(OBTER_IDLANCAMENTOVENDAITEM_PRODUTO_SQL, param);
    }

    /**
     * Items with the same third-party offer and barcode collapse into one entry, e.g. key
     * OF1-7891; the first item is stored as it is and later ones are added into it.
     */
    private void agruparDados(Model item) {
        String codigoOfertaTerceiros = item.getString("codigoOfertaTerceiros");
        String codigoBarras = item.getString("codigoBarras");

        if (!agrupadorDados.containsKey(codigoOfertaTerceiros + TRACO + codigoBarras)) {
            agrupadorDados.put(codigoOfertaTerceiros + TRACO + codigoBarras, item);
        } else {
            Model itemJaInserido =
                agrupadorDados.getModel(codigoOfertaTerceiros + TRACO + codigoBarras);

            somarTotalizadoresItemJaInserido(itemJaInserido, item);
        }
    }

    /**
     * Adds the three totals into the stored item and appends the new item's only id, e.g. stored
     * quantity 2, total 18, discount 2 plus new 1, 9, 1 gives 3, 27, 3 with two ids.
     */
    private void somarTotalizadoresItemJaInserido(Model itemJaInserido, Model item) {
        BigDecimal vlrDescontoItemJaInserido = itemJaInserido.getBigDecimal("valorDesconto");
        BigDecimal vlrDescontoItem = item.getBigDecimal("valorDesconto");

        BigDecimal vlrTotalItemJaInserido = itemJaInserido.getBigDecimal("valorTotal");
        BigDecimal vlrTotalItem = item.getBigDecimal("valorTotal");

        BigDecimal qtdItemJaInserido = itemJaInserido.getBigDecimal("quantidade");
        BigDecimal qtdItem = item.getBigDecimal("quantidade");

        itemJaInserido.replace("valorTotal", vlrTotalItemJaInserido.add(vlrTotalItem));

        itemJaInserido.replace("valorDesconto", vlrDescontoItemJaInserido.add(vlrDescontoItem));

        itemJaInserido.replace("quantidade", qtdItemJaInserido.add(qtdItem));

        ListModel listaIds = itemJaInserido.getListModel("listaIdLancamentoVendaItem");
        Model modelIdLancamentoVendaItem = item.getListModel("listaIdLancamentoVendaItem").get(0);
        listaIds.add(modelIdLancamentoVendaItem);
    }

    /**
     * Returns the first third-party offer whose codigo equals the entry's codigoOferta, or an
     * empty model when none matches, which the caller tests with notEmpty.
     */
    private Model getOfertaTerceiro(Model oferta, ListModel ofertasTerceiros) {

        List<Model> ofertas =
            ofertasTerceiros
                .stream()
            .filter(o -> o.getString("codigo").equals(oferta.getString("codigoOferta")))
            .collect(Collectors.toList());

        if (ValidatorUtils.notEmpty(ofertas)) {
            return ofertas.get(0);
        }

        return Models.newModel();
    }

    @Override
    public ListModel obterMovimentosCaixa(Model param) {
        return list(OBTER_MOVIMENTOS_CAIXA_SQL, param);
    }

    /**
     * Uses the details of a PCFException or the message of any other exception, falling back to
     * the generic text when that is null or empty.
     */
    private String getMensagemErro(Exception e) {
        String msg = e instanceof PCFException ? ((PCFException) e).getDetails() : e.getMessage();
        return (msg != null && !msg.isEmpty()) ? msg : OCORREU_UM_ERRO_INTERNO;
    }

    @Override
    public ListModel obterVendasPorCaixa(Model param) {
        return list(OBTER_VENDAS_POR_CAIXA_SQL, param);
    }

    @Override
    public ListModel obterOfertasDeTerceiros() {
        return ofertaBs.obterOfertasDeTerceiros();
    }

    /**
     * Runs in a txManagerOracle transaction, joining one already open. Both updates run for every
     * id in every item's listaIdLancamentoVendaItem. A PCFException is logged, marks the
     * transaction rollback-only so its updates are rolled back when it ends, and sets retorno
     * false, but the loops carry on. On full success the returned model is empty, with no retorno
     * key; other exceptions propagate.
     */
    @Override
    @Transactional(transactionManager = "txManagerOracle", propagation = Propagation.REQUIRED)
    public Model atualizarLancamentosVendaItem(ListModel params) {
        Model retorno = Models.newModel();
        params.forEach(param -> {
            ListModel listaIds = param.getListModel("listaIdLancamentoVendaItem");
            listaIds.forEach(modelId -> {
                try {
                    execute(ATUALIZAR_LANCAMENTOSVENDAITEM_SQL, modelId);
                    execute(ATUALIZAR_LANCAMENTOSCANCELADOSITEM_SQL, modelId);
                } catch (PCFException e) {
                    LoggerHelper.error(getClass(), ERRO_AO_ATUALIZAR_LANCAMENTOS_VENDA_ITEM + e.getDetails());
                    TransactionInterceptor.currentTransactionStatus().setRollbackOnly();
                    retorno.put("retorno", false);
                    retorno.put("retornoMsgErro", getMensagemErro(e));
                }
            });
        });

        return retorno;
    }
}
