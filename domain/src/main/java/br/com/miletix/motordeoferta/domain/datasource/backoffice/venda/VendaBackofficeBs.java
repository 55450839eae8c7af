/*
 * Reads sales, their items and payments from the backoffice store, tags items with third-party
 * offer data taken from the stored offer-engine history, and groups sales by register
 * (codigoCaixa). The main path is obterVendasParaProcessarOfertasTerceiros, which fetches sales,
 * attaches enriched items and payments to each sale model, then groups the sales into a result
 * envelope. That method and the promotion report return retorno, modelRetorno and retornoMsgErro
 * instead of throwing. A separate method marks sales as sent, running one update per sale.
 */
package br.com.miletix.motordeoferta.domain.datasource.backoffice.venda;

import br.com.miletix.motordeoferta.domain.datasource.VendaBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.BackofficeBusinessService;
import br.com.miletix.motordeoferta.domain.framework.util.DateUtils;
import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.OfertaBs;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class VendaBackofficeBs extends BackofficeBusinessService implements VendaBs {

    /**
     * SQL resource names passed to the inherited list, query and execute helpers.
     */
    private static final String CONSULTAR_VENDAS_PROMOCAO_SCANNTECH_SQL = "consultar_vendas_promocao_scanntech.sql";
    private static final String ATUALIZAR_VENDAS_ENVIADAS_PARA_TERCEIROS_SQL = "atualizar-vendas-enviadas-para-terceiros.sql";
    private static final String OBTER_HISTORICO_MOTOR_DE_OFERTA_SQL = "obter-historico-motor-de-oferta.sql";
    private static final String OBTER_PAGAMENTOS_PELO_IDLANCAMENTOVENDA_SQL = "obter-pagamentos-pelo-idlancamentovenda.sql";
    private static final String CONSULTAR_VENDAS_POR_CAIXA_SQL = "consultar-vendas-por-caixa.sql";
    private static final String OBTER_ITENS_DA_VENDA_PELO_IDLANCAMENTOVENDA_SQL = "obter-itens-da-venda-pelo-idlancamentovenda.sql";
    /**
     * Fallback text used when an exception carries no usable message; see getMensagemErro.
     */
    private static final String OCORREU_UM_ERRO_INTERNO = "Ocorreu um erro interno";
    private static final String ERRO_AO_ATUALIZAR_VENDA = "Erro ao atualizar venda: ";
    private static final String NAO_EXISTEM_VENDAS_PARA_ENVIADAS = "Não existem vendas para enviar";
    private static final String NENHUM_DADO_ENCONTRADO = "Nenhum dado encontrado";

    /**
     * Supplies the third-party offer list used to tag items; obterOfertasDeTerceiros only
     * delegates to it.
     */
    @Autowired
    private OfertaBs ofertaBs;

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

    /**
     * Returns the stored engine-history row for a sale. The private item enrichment treats an
     * empty result as having no recorded offer activity.
     */
    @Override
    public Model obterHistoricoMotorOferta(Model param) {
        return query(OBTER_HISTORICO_MOTOR_DE_OFERTA_SQL, param);
    }

    @Override
    public Model obterVendasParaProcessarOfertasTerceiros(Model params) {
        Model retorno = Models.newModel();
        try {
            Model param = Models.newModel();
            // Only these four keys are forwarded, with dataVenda reduced to a date without its
            // time part. Anything else in params is ignored.
            param.put("dataVenda", DateUtils.obterDataSemHora(params.get("dataVenda")));
            param.put("codigoCaixa", params.get("codigoCaixa"));
            param.put("idLancamentoVenda", params.get("idLancamentoVenda"));
            param.put("reenvio", params.get("reenvio"));
            ListModel vendas = obterVendas(param);
            // An empty result becomes retorno=false with a fixed message, not an empty group map.
            if (ValidatorUtils.notEmpty(vendas)) {
                processarDados(retorno, vendas);
            } else {
                retorno.put("retorno", false);
                retorno.put("retornoMsgErro", NAO_EXISTEM_VENDAS_PARA_ENVIADAS);
            }
        } catch (Exception e) {
            retorno.put("retorno", false);
            retorno.put("retornoMsgErro", getMensagemErro(e));
        }
        return retorno;
    }

    /**
     * Each sale model is mutated in place to gain itens and pagamentos before grouping. These
     * calls resolve to the private ListModel overloads.
     */
    private void processarDados(Model retorno, ListModel vendas) {
        obterItensDaVenda(vendas);
        obterPagamentosDaVenda(vendas);
        Model caixas = agruparVendasPorCaixa(vendas);
        retorno.put("retorno", true);
        retorno.put("modelRetorno", caixas);
    }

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

    private void obterPagamentosDaVenda(ListModel vendas) {
        vendas.forEach(venda -> {
            // Here venda is a Model, so this resolves to the public per-sale query overload rather
            // than recursing into this method.
            ListModel pagamentos = obterPagamentosDaVenda(venda);
            venda.put("pagamentos", pagamentos);
        });
    }

    private void obterItensDaVenda(ListModel vendas) {
        vendas.forEach(venda -> {
            // Same overload resolution as for payments: this is the public per-sale item query.
            ListModel itens = obterItensDaVenda(venda);
            Model historicoMotorDeOferta = obterHistoricoMotorOferta(venda);
            // Without a history row, the items are attached unchanged.
            if (ValidatorUtils.notEmpty(historicoMotorDeOferta)) {
                // dadosMotorOferta is stored as text and parsed into a model. Its produtos list
                // holds the per-item engine results.
                Model dadosMotorOferta = Utils.toModelMap(historicoMotorDeOferta.getString("dadosMotorOferta"));
                // The third-party offer list is fetched again for every sale that has history, not
                // once per batch.
                ListModel ofertasTerceiros = obterOfertasDeTerceiros();
                itens.forEach(item -> {
                    ListModel produtosOferta = Utils.getListModel(dadosMotorOferta, "produtos");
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
     * Matches an engine product to a sale item by numeroSequencialItem and takes the first hit. An
     * empty model means no match, and the caller then leaves the item untouched.
     */
    private Model getProdutoOferta(Model item, ListModel produtosOferta) {
        Optional<Model> modelResul = produtosOferta.stream().filter(p -> p.getInteger("numeroSequencialItem").equals(item.getInteger("numeroSequencialItem"))).findFirst();
        return modelResul.orElse(Models.newModel());
    }

    /**
     * Walks every historico entry of every alteration. Each entry whose codigoOferta matches a
     * third-party offer overwrites the item's codigoOfertaTerceiros, valorDesconto and
     * quantidadeItensAlterados, so the last match wins. For example, history [X matched, Y
     * unmatched, Z matched] leaves Z's values on the item.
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
                        item.put("valorDesconto", oferta.getBigDecimal("valorDesconto"));
                        item.put("quantidadeItensAlterados", oferta.getBigDecimal("quantidadeItensAlterados"));
                    }
                });
            });
        }
    }

    /**
     * Finds the third-party offers whose codigo equals the entry's codigoOferta. It returns the
     * first one, or an empty model when none match.
     */
    private Model getOfertaTerceiro(Model oferta, ListModel ofertasTerceiros) {
        List<Model> ofertas = ofertasTerceiros.stream().filter(o -> o.getString("codigo").equals(oferta.getString("codigoOferta"))).collect(Collectors.toList());
        if (ValidatorUtils.notEmpty(ofertas)) {
            return ofertas.get(0);
        } else {
            return Models.newModel();
        }
    }

    @Override
    public Model atualizarVendasEnviadasParaTerceiros(ListModel vendas) {
        vendas.forEach(venda -> {
            try {
                execute(ATUALIZAR_VENDAS_ENVIADAS_PARA_TERCEIROS_SQL, venda);
            } catch (PCFException e) {
                LoggerHelper.error(this.getClass(), ERRO_AO_ATUALIZAR_VENDA + e.getDetails());
            }
        });
        return Models.newModel();
    }

    /**
     * Prefers PCFException details over the plain exception message. Null or empty text falls back
     * to the generic message, so an exception whose getMessage() is null yields
     * OCORREU_UM_ERRO_INTERNO.
     */
    private String getMensagemErro(Exception e) {
        String msg = (e instanceof PCFException) ? ((PCFException) e).getDetails() : e.getMessage();
        return msg != null && !msg.isEmpty() ? msg : OCORREU_UM_ERRO_INTERNO;
    }

    @Override
    public Model relatorioVendasComPromocao(Model params) {
        Model retorno = Models.newModel();
        try {
            ListModel vendas = list(CONSULTAR_VENDAS_PROMOCAO_SCANNTECH_SQL, params);
            if (ValidatorUtils.notEmpty(vendas)) {
                retorno.put("retorno", true);
                retorno.put("modelRetorno", vendas);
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

    public ListModel buscaVendasBackoffice(Model params) {
        return list("consulta-vendas-backoffice.sql", params);
    }

}
