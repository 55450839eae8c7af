/*
 * Reads Winthor sales for third-party offer processing, marks them as sent, and builds a report of
 * sales that used third-party promotions. On the sending path, sales are queried by register,
 * branch and date, and each sale is enriched with its items and payments. Items that match the
 * offer engine's stored history get the third-party offer code, discount and altered quantity, and
 * the sales are then grouped by register code. The report path flattens each sale's stored offer
 * data into one row per product with a third-party offer, then sums adjacent rows of the same
 * sale. Both query paths turn errors into a retorno false model with a message instead of
 * throwing.
 */
package br.com.miletix.motordeoferta.domain.datasource.winthor.venda;

import br.com.miletix.motordeoferta.domain.datasource.VendaBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.WinthorBusinessService;
import br.com.miletix.motordeoferta.domain.framework.util.DateUtils;
import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.OfertaBs;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.utils.JsonUtils;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Controller
public class VendaWinthorBs extends WinthorBusinessService implements VendaBs {

    /**
     * SQL file names resolved by the inherited list, query and execute helpers.
     */
    private static final String CONSULTAR_VENDAS_PROMOCAO_SCANNTECH_SQL = "consultar_vendas_promocao_scanntech.sql";

    private static final String ATUALIZAR_VENDAS_ENVIADAS_PARA_TERCEIROS_SQL = "atualizar-vendas-enviadas-para-terceiros.sql";

    private static final String OBTER_HISTORICO_MOTOR_DE_OFERTA_SQL = "obter-historico-motor-de-oferta.sql";

    private static final String OBTER_PAGAMENTOS_PELO_IDLANCAMENTOVENDA_SQL = "obter-pagamentos-pelo-idlancamentovenda.sql";

    private static final String OBTER_ITENS_DA_VENDA_PELO_IDLANCAMENTOVENDA_SQL = "obter-itens-da-venda-pelo-idlancamentovenda.sql";

    private static final String CONSULTAR_VENDAS_POR_CAIXA_SQL = "consultar-vendas-por-caixa.sql";

    private static final String ATUALIZAR_CANCELAMENTOS_ENVIADOS_PARA_TERCEIROS_SQL = "atualizar-cancelamentos-enviados-para-terceiros.sql";

    /**
     * Fallback text used when an exception carries no usable message.
     */
    private static final String OCORREU_UM_ERRO_INTERNO = "Ocorreu um erro interno";

    private static final String ERRO_AO_ATUALIZAR_VENDA = "Erro ao atualizar venda: ";

    private static final String NAO_EXISTEM_VENDAS_PARA_ENVIADAS = "Não existem vendas para enviar";

    private static final String NENHUM_DADO_ENCONTRADO = "Nenhum dado encontrado";

    /**
     * Supplies the third-party offer list used to match offer codes found in sale history.
     */
    @Autowired
    private OfertaBs ofertaBs;

    /**
     * Per-sale query overloads: the whole sale model is passed as the SQL parameters.
     */
    @Override
    public ListModel obterItensDaVenda(Model param) {
        return list(OBTER_ITENS_DA_VENDA_PELO_IDLANCAMENTOVENDA_SQL, param);
    }

    @Override
    public ListModel obterVendas(Model param) {
        return list(CONSULTAR_VENDAS_POR_CAIXA_SQL, param);
    }

    @Override
    public ListModel obterPagamentosDaVenda(Model param) {
        return list(OBTER_PAGAMENTOS_PELO_IDLANCAMENTOVENDA_SQL, param);
    }

    @Override
    public ListModel obterOfertasDeTerceiros() {
        return ofertaBs.obterOfertasDeTerceiros();
    }

    @Override
    public Model obterHistoricoMotorOferta(Model param) {
        return query(OBTER_HISTORICO_MOTOR_DE_OFERTA_SQL, param);
    }

    /**
     * Returns retorno true with the grouped sales under modelRetorno. When the query finds nothing
     * it returns retorno false with retornoMsgAviso, and when anything throws it returns retorno
     * false with retornoMsgErro; exceptions never escape.
     */
    @Override
    public Model obterVendasParaProcessarOfertasTerceiros(Model params) {

        Model retorno = Models.newModel();
        try {
            ListModel vendas = obterVendas(getParamsConsultarVenda(params));

            if (ValidatorUtils.notEmpty(vendas)) {
                LoggerHelper.info(VendaWinthorBs.class,"Total de vendas encontradas: " + vendas.size());

                processarDados(retorno, vendas);
            } else {
                retorno.put("retorno", false);
                retorno.put("retornoMsgAviso", NAO_EXISTEM_VENDAS_PARA_ENVIADAS);
            }
        } catch (Exception e) {
            retorno.put("retorno", false);
            retorno.put("retornoMsgErro", getMensagemErro(e));
        }

        LoggerHelper.info(VendaWinthorBs.class,"Vendas consultadas com sucesso!");

        return retorno;
    }

    /**
     * Copies only the keys the sales query uses into a new model. dataVenda has its time removed
     * and is formatted as a Brazilian date string, and qtdMaximaVendas is fixed at 200.
     */
    private Model getParamsConsultarVenda(Model params) {
        Model param = Models.newModel();
        short numeroMaximoVendas = 200;
        param.put("dataVenda", DateUtils.formatarDataBR(DateUtils.obterDataSemHora(params.get("dataVenda"))));
        param.put("codigoCaixa", params.get("codigoCaixa"));
        param.put("idLancamentoVenda", params.get("idLancamentoVenda"));
        param.put("codigoFilial", params.get("codigoFilial"));
        param.put("qtdMaximaVendas", numeroMaximoVendas);
        param.put("reenvio", params.get("reenvio"));

        LoggerHelper.logDebug(VendaWinthorBs.class, "Parâmetros obter vendas: " + param.toString());

        return param;
    }

    /**
     * Items and payments are written into each sale model in place, and grouping then puts those
     * same objects into per-register lists, so the result carries both.
     */
    private void processarDados(Model retorno, ListModel vendas) {
        obterItensDaVenda(vendas);
        obterPagamentosDaVenda(vendas);
        Model caixas = agruparVendasPorCaixa(vendas);

        LoggerHelper.logDebug(VendaWinthorBs.class, "Vendas agrupadas por caixa: " + caixas);

        retorno.put("retorno", true);
        retorno.put("modelRetorno", caixas);
    }

    /**
     * Groups sales by codigoCaixa into a model keyed by register code, each value a list in input
     * order; for example, sales on registers 1, 2, 1 give {1: [first, third], 2: [second]}.
     */
    @Override
    public Model agruparVendasPorCaixa(ListModel vendas) {

        Model caixas = Models.newModel();

        vendas.forEach(venda -> {
            String codigoCaixa = venda.getString("codigoCaixa");
            if (!caixas.containsKey(codigoCaixa)) {
                ListModel vendaPorCaixa = Models.newListModel();
                vendaPorCaixa.add(venda);
                caixas.put(codigoCaixa, vendaPorCaixa);
            } else {
                caixas.getListModel(codigoCaixa).add(venda);
            }
        });
        return caixas;
    }

    /**
     * List overload: runs the per-sale payment query for every sale and stores the rows under
     * pagamentos.
     */
    private void obterPagamentosDaVenda(ListModel vendas) {
        vendas.forEach(venda -> {
            ListModel pagamentos = obterPagamentosDaVenda(venda);
            venda.put("pagamentos", pagamentos);
        });
    }

    /**
     * For each sale, loads its items and the offer engine history. Items are checked against the
     * stored produtos only when history exists, and itens is always set on the sale, enriched or
     * not.
     */
    private void obterItensDaVenda(ListModel vendas) {
        vendas.forEach(venda -> {
            ListModel itens = obterItensDaVenda(venda);
            Model historicoMotorDeOferta = obterHistoricoMotorOferta(venda);

            if (ValidatorUtils.notEmpty(historicoMotorDeOferta)) {
                Model dadosMotorOferta = Utils.toModelMap(historicoMotorDeOferta.getString("dadosMotorOferta"));
                // The third-party offer list is fetched once per sale that has history, not once
                // per item.
                ListModel ofertasTerceiros = obterOfertasDeTerceiros();

                itens.forEach(item -> {
                    ListModel produtosOferta = new ListModel();

                    if (dadosMotorOferta != null) {
                        // If produtos cannot be read, an empty list is used, so no item matches
                        // and the sale passes through unchanged.
                        try{
                            produtosOferta = Utils.getListModel(dadosMotorOferta, "produtos");
                        }catch (Exception e){
                            produtosOferta = new ListModel();
                        }
                    }

                    Model produtoOferta = getProdutoOferta(item, produtosOferta);
                    if (ValidatorUtils.notEmpty(produtoOferta)) {
                        verificarAlteracoesNoItem(ofertasTerceiros, item, produtoOferta);
                    }
                });
            }

            venda.put("itens", itens);
        });
    }

    /**
     * Finds the stored product whose numeroSequencialItem equals the item's; the first match wins,
     * and an empty model means no match.
     */
    private Model getProdutoOferta(Model item, ListModel produtosOferta) {
        Optional<Model> modelResul = produtosOferta.stream()
                .filter(p -> p.getInteger("numeroSequencialItem").equals(item.getInteger("numeroSequencialItem")))
                .findFirst();

        return modelResul.orElse(Models.newModel());
    }

    /**
     * Walks every alteration and every history entry of the product. Each entry whose codigoOferta
     * is a known third-party offer overwrites the item's offer code, discount (rounded to two
     * places, half-even) and altered quantity, so the last matching entry wins.
     */
    private void verificarAlteracoesNoItem(ListModel ofertasTerceiros, Model item, Model produto) {
        if (produto.containsKey("alteracoes") && ValidatorUtils.notEmpty(Utils.getListModel(produto, "alteracoes"))) {
            ListModel alteracoes = Utils.getListModel(produto, "alteracoes");

            alteracoes.forEach(alteracao -> {
                ListModel ofertas = Utils.getListModel(alteracao, "historico");

                ofertas.forEach(oferta -> {
                    Model ofertaTerceiro = getOfertaTerceiro(oferta, ofertasTerceiros);
                    if (ValidatorUtils.notEmpty(ofertaTerceiro)) {
                        item.put("codigoOfertaTerceiros", ofertaTerceiro.getString("codigoOfertaTerceiros"));

                        // Under half-even rounding a discount of 1.235 becomes 1.24 and 1.225
                        // becomes 1.22.
                        item.put("valorDesconto", oferta.getBigDecimal("valorDesconto").setScale(2, RoundingMode.HALF_EVEN));
                        item.put("quantidadeItensAlterados", oferta.getBigDecimal("quantidadeItensAlterados"));
                    }
                });
            });
        }
    }

    /**
     * Returns the first third-party offer whose codigo equals the history entry's codigoOferta, or
     * an empty model when none does.
     */
    private Model getOfertaTerceiro(Model oferta, ListModel ofertasTerceiros) {
        List<Model> ofertas = ofertasTerceiros.stream().filter(o -> o.getString("codigo").equals(oferta.getString("codigoOferta"))).collect(Collectors.toList());

        if (ValidatorUtils.notEmpty(ofertas)) {
            return ofertas.get(0);
        }

        return Models.newModel();
    }

    /**
     * Runs in a Spring transaction on txManagerOracle, joining one already active. Every sale gets
     * the sent update, and sales flagged vendaCancelada also get the cancellation update. A
     * PCFException on one sale is logged along with that sale's data, and the loop moves on to the
     * next sale. The returned model is always empty.
     */
    @Override
    @Transactional(transactionManager = "txManagerOracle", propagation = Propagation.REQUIRED)
    public Model atualizarVendasEnviadasParaTerceiros(ListModel vendas) {
        LoggerHelper.info(VendaWinthorBs.class,"Iniciando atualização de vendas...");
        LoggerHelper.info(VendaWinthorBs.class,"Total de vendas recebidas: " + vendas.size());
        LoggerHelper.logDebug(VendaWinthorBs.class, "Venda para atualizar: " + JsonUtils.toJson(vendas));

        vendas.forEach(venda -> {
                try {
                    execute(ATUALIZAR_VENDAS_ENVIADAS_PARA_TERCEIROS_SQL, venda);

                    if (venda.getBoolean("vendaCancelada")) {
                        execute(ATUALIZAR_CANCELAMENTOS_ENVIADOS_PARA_TERCEIROS_SQL, venda);
                    }
                } catch (PCFException e) {
                    LoggerHelper.error(this.getClass(),ERRO_AO_ATUALIZAR_VENDA + e.getDetails());

                    LoggerHelper.info(VendaWinthorBs.class,"Dados venda: " + JsonUtils.toJson(venda));
                }
        });

        LoggerHelper.info(VendaWinthorBs.class,"Finalizando atualização de vendas...");

        return Models.newModel();
    }

    /**
     * Prefers a PCFException's details over the plain message; a null or empty result is replaced
     * by the generic internal error text.
     */
    private String getMensagemErro(Exception e) {
        String msg = e instanceof PCFException ? ((PCFException) e).getDetails() : e.getMessage();

        return msg != null && !msg.isEmpty() ? msg : OCORREU_UM_ERRO_INTERNO;
    }

    /**
     * Strips the time from dataInicial and dataFinal in the caller's own model before querying. It
     * then reads each sale's stored offer data, collects one row per product that used a
     * third-party offer, and sums those rows per sale.
     */
    @Override
    public Model relatorioVendasComPromocao(Model params) {
        Model retorno = Models.newModel();
        try {
            params.put("dataInicial", DateUtils.obterDataSemHora(params.get("dataInicial")));
            params.put("dataFinal", DateUtils.obterDataSemHora(params.get("dataFinal")));

            Model dadosMotorOferta;
            ListModel produtosOferta;
            ListModel ofertas;
            ListModel alteracoesProduto;
            ListModel vendasProcessadas = new  ListModel();

            ListModel vendas = list(CONSULTAR_VENDAS_PROMOCAO_SCANNTECH_SQL, params);

            for (Model venda : vendas) {
                dadosMotorOferta = Utils.toModelMap(venda.getString("dadosMotorOferta"));
                produtosOferta = Utils.getListModel(dadosMotorOferta, "produtos");

                for (Model produto : produtosOferta) {
                    alteracoesProduto = Utils.getListModel(produto, "alteracoes");

                    // Products without alterations are skipped, and only the first alteration's
                    // history is examined.
                    if(alteracoesProduto.isEmpty()) continue;

                    ofertas = Utils.getListModel(alteracoesProduto.getModelAt(0), "historico");

                    for (Model oferta : ofertas) {
                        // Per product, only the first history entry marked ofertaTerceiros is
                        // considered. If idOferta is given, a row is added only when that entry's
                        // codigoOferta matches; otherwise the entry is added unconditionally. In
                        // both cases the search for this product stops.
                        if (oferta.getBoolean("ofertaTerceiros")){

                            if (params.containsKey("idOferta")) {

                                if (params.getString("idOferta").equals(oferta.getString("codigoOferta"))) {

                                    adicionaVenda(venda, oferta, produto, vendasProcessadas);
                                }
                                break;

                            } else {

                                adicionaVenda(venda, oferta, produto, vendasProcessadas);
                                break;

                            }
                        }
                    }
                }
            }

            // An empty summed result is reported as retorno false with the no-data message rather
            // than as an empty success.
            ListModel vendasProcessadasSomadas = somatorio(vendasProcessadas);


            if (ValidatorUtils.notEmpty(vendasProcessadasSomadas)) {
                retorno.put("retorno", true);
                retorno.put("modelRetorno", vendasProcessadasSomadas);
            } else {
                retorno.put("retorno", false);
                retorno.put("retornoMsgErro", NENHUM_DADO_ENCONTRADO);
            }

        } catch (Exception e) {
            retorno.put("retorno", false);
            retorno.put("retornoMsgErro", getMensagemErro(e));
        }

        return retorno;
    }

    /**
     * Collapses each run of adjacent rows with the same idLancamentoVenda into the last row of the
     * run, which then holds the summed quantity, total and discount, with money values rounded to
     * two places. Rows of one sale that are not adjacent give separate results. For example, A(1,
     * 10), A(2, 5), B(1, 3) gives A with 3 and 15.00, then B with 1 and 3.00. An empty input gives
     * an empty list.
     */
    private ListModel somatorio(ListModel vendasProcessadas) {
        BigDecimal quantidadeItensAlterados = BigDecimal.ZERO;
        BigDecimal valorTotalVenda = BigDecimal.ZERO;
        BigDecimal valorSubTotalDescontoItem = BigDecimal.ZERO;

        Model vendaAnterior = null;
        Integer count = 0;

        ListModel vendasProcessadasSomadas = new ListModel();

        for (Model venda : vendasProcessadas) {

            count++;

            // When the sale changes, the previous row receives the finished totals and is emitted,
            // then the totals restart from the current row.
            if (vendaAnterior != null && !(vendaAnterior.getString("idLancamentoVenda").equals(venda.getString("idLancamentoVenda")))) {

                vendaAnterior.put("quantidadeProduto", quantidadeItensAlterados);
                vendaAnterior.put("valorTotalVenda", valorTotalVenda.setScale(2, RoundingMode.HALF_EVEN));
                vendaAnterior.put("valorSubtotalDescontoItem", valorSubTotalDescontoItem.setScale(2, RoundingMode.HALF_EVEN));

                vendasProcessadasSomadas.add(vendaAnterior);

                // a nova venda inicia os totais com os seus próprios valores
                quantidadeItensAlterados = venda.getBigDecimal("quantidadeProduto");
                valorTotalVenda = venda.getBigDecimal("valorTotalVenda");
                valorSubTotalDescontoItem = venda.getBigDecimal("valorSubtotalDescontoItem");

            } else {

                quantidadeItensAlterados = quantidadeItensAlterados.add(venda.getBigDecimal("quantidadeProduto"));
                valorTotalVenda = valorTotalVenda.add(venda.getBigDecimal("valorTotalVenda"));
                valorSubTotalDescontoItem = valorSubTotalDescontoItem.add(venda.getBigDecimal("valorSubtotalDescontoItem"));

            }

            // The last row closes its run, whether it continued the previous sale or started a new
            // one.
            if (vendasProcessadas.size() == count) {

                venda.put("quantidadeProduto", quantidadeItensAlterados);
                venda.put("valorTotalVenda", valorTotalVenda.setScale(2, RoundingMode.HALF_EVEN));
                venda.put("valorSubtotalDescontoItem", valorSubTotalDescontoItem.setScale(2, RoundingMode.HALF_EVEN));

                vendasProcessadasSomadas.add(venda);

            }

            vendaAnterior = venda;
        }

        return vendasProcessadasSomadas;
    }

    /**
     * Builds one flattened report row. valorTotalVenda is the applied price times the product
     * quantity, so 2.50 at quantity 4 gives 10.00, and the discount is the history entry's
     * valorDesconto.
     */
    private void adicionaVenda(Model venda, Model oferta, Model produto, ListModel vendas){

        Model vendaAux = new Model();

        vendaAux.put("idLancamentoVenda", venda.getString("idLancamentoVenda"));
        vendaAux.put("dataVenda", DateUtils.formatarDataBR(venda.getDate("dataVenda")));
        vendaAux.put("codigoOferta", oferta.getString("codigoOferta"));
        vendaAux.put("descricaoOferta", oferta.getString("descricaoOferta"));
        vendaAux.put("codigoBarras", produto.getString("codigoBarras"));
        vendaAux.put("quantidadeProduto", oferta.getString("quantidadeItensAlterados"));
        vendaAux.put("valorTotalVenda", oferta.getBigDecimal("precoAplicado").multiply(produto.getBigDecimal("quantidade")));
        vendaAux.put("valorSubtotalDescontoItem", oferta.getBigDecimal("valorDesconto"));

        vendas.add(vendaAux);

    }

    /**
     * Runs the consulta-vendas-winthor SQL file with the caller's parameters; this method is not
     * declared as an override.
     */
    public ListModel buscaVendasWinthor(Model params) {
        return list("consulta-vendas-winthor.sql", params);
    }
}
