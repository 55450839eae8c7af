/*
 * Runs a sale through the offer engine and stores it. processarVenda validates the sale, restamps
 * its date unless it is a points recalculation, drops points-exchange items and (per parameter)
 * already-discounted items, and asks SeletorOfertasAtingidas for the reached offers. It then
 * splits those offers with the gift, points, payment-method and discount selectors, applies them
 * in a fixed order, and saves the sale as pending. Discount and points offers are both applied
 * only when the cumulative-offers parameter allows it, as decided in
 * verificaCumulatividadeOfertas. processarFinalizadorasVenda applies only payment-method offers
 * not yet in a product's history, and finalizarVenda closes or cancels the sale.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.processador;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.domain.framework.util.DateUtils;
import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.alteracoes.Alteracoes;
import br.com.miletix.motordeoferta.domain.motordeofertas.clientefidelidade.ClienteFidelidadeBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ofertas.Oferta;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.AlteracaoProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.OfertaProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.PosicaoVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.processador.brinde.SeletorBrinde;
import br.com.miletix.motordeoferta.domain.motordeofertas.processador.desconto.DescontoFactory;
import br.com.miletix.motordeoferta.domain.motordeofertas.processador.desconto.SeletorDesconto;
import br.com.miletix.motordeoferta.domain.motordeofertas.processador.finalizadora.SeletorFinalizadora;
import br.com.miletix.motordeoferta.domain.motordeofertas.processador.pontuacao.acumulo.AcumuloPontuacaoFactory;
import br.com.miletix.motordeoferta.domain.motordeofertas.processador.pontuacao.acumulo.SeletorAcumuloPontuacao;
import br.com.miletix.motordeoferta.domain.motordeofertas.venda.VendaBs;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.utils.JsonUtils;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Controller
public class ProcessadorVendaBs extends MotorDeOfertasBusinessService implements ProcessadorVenda {

    @Autowired
    private SeletorOfertasAtingidas seletorOfertasAtingidas;

    @Autowired
    private ClienteFidelidadeBs clienteFidelidadeBs;

    /**
     * Given to the discount and points selector factories, which pick their selection strategy
     * from it, and read to decide whether already-discounted items stay in the sale.
     */
    @Autowired
    private ParametrosBs parametrosBs;

    @Autowired
    private VendaBs vendaBs;

    @Override
    @Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
    public VendaDTO processarVenda(VendaDTO venda) {
        validaVenda(venda);

        // A points recalculation keeps the date and time the sale arrived with; any other sale is
        // restamped with the server's current time before offers are checked.
        if (!venda.isRecalculoPontosFidelidade()) {
            atualizarDataVenda(venda);
        }

        // Both removals run before offer selection so these items are neither counted by offer
        // filters nor given benefits; they change the caller's product list in place, so the saved
        // and returned sale no longer holds them.
        removerProdutosTrocaPontos(venda);

        removerProdutosComDescontoNaVenda(venda);

        Alteracoes.incializarCuponsDesconto(venda);

        List<Oferta> ofertasAtingidas = seletorOfertasAtingidas.selecionarOfertasAtigidas(venda);

        // The order of the selector calls matters, since each later selector only sees the offers
        // the earlier ones left in ofertasAtingidas.
        List<Oferta> ofertasComBrinde = selecionaOfertasComBrinde(ofertasAtingidas);

        List<Oferta> ofertasComAcumuloPontos = selecionaOfertasComAcumuloPontos(venda, ofertasAtingidas);
        boolean temOfertasComAcumuloPontos = ValidatorUtils.notEmpty(ofertasComAcumuloPontos);

        List<Oferta> ofertasComFinalizadora = selecionaOfertasComFinalizadora(ofertasAtingidas);

        List<Oferta> ofertasComDesconto = selecionaOfertasComDesconto(ofertasAtingidas);
        boolean temOfertasComDesconto = ValidatorUtils.notEmpty(ofertasComDesconto);

        //aplica as ofertas de brindes
        aplicarOfertas(ofertasComBrinde, venda);

        // Discount offers are applied before points offers; if both kinds were found, the
        // cumulative-offers parameter may let only one of them run.
        if (podeAplicaOfertasDesconto(temOfertasComDesconto, temOfertasComAcumuloPontos)) {
            aplicarOfertas(ofertasComDesconto, venda);
        }

        if (podeAplicarOfertasComAcumuloPontos(temOfertasComAcumuloPontos, temOfertasComDesconto)) {
            aplicarOfertas(ofertasComAcumuloPontos, venda);
        }

        // The selectors above have taken the gift, points, payment-method and discount offers
        // (also those they did not choose) out of ofertasAtingidas, so this applies the rest.
        aplicarOfertas(ofertasAtingidas, venda);

        // Payment-method offers run last, split again into discount and points under the same
        // cumulative rule.
        aplicarOfertasComFinalizadoras(ofertasComFinalizadora, venda);

        // Saved as pending; finalizarVenda later saves it as closed and credits the points.
        vendaBs.salvarVenda(venda, PosicaoVenda.VENDA_PENDENTE);

        return venda;
    }


    private void removerProdutosTrocaPontos(VendaDTO venda) {
        venda.getProdutos().removeIf(ProdutoVendaDTO::isTrocaPontos);
    }

    /**
     * When the parameter allows discounts on items already discounted, the product list is left
     * unchanged.
     */
    public void removerProdutosComDescontoNaVenda(VendaDTO venda) {
        if (!parametrosBs.aplicaDescontoEmItemComDesconto()) {
            venda.getProdutos().removeIf(ProdutoVendaDTO::isRecebeuDescontoVenda);
        }
    }

    /**
     * Unlike processarVenda, this does not restamp the date, remove items, open a transaction or
     * save; it only applies payment-method offers to the given sale and returns it. Offers whose
     * id already appears in a product's history are dropped first, so offers recorded by an
     * earlier application are not applied again.
     */
    public VendaDTO processarFinalizadorasVenda(VendaDTO venda) {
        validaVenda(venda);

        List<Oferta> ofertasAtingidas = seletorOfertasAtingidas.selecionarOfertasAtigidas(venda);

        List<Oferta> ofertasComFinalizadora = selecionaOfertasComFinalizadora(ofertasAtingidas);

        removerOfertasComFinalizadoraJaAplicadas(venda, ofertasComFinalizadora);

        aplicarOfertasComFinalizadoras(ofertasComFinalizadora, venda);

        LoggerHelper.info(getClass(), "Processando finalizadoras venda: " + JsonUtils.toJson(venda));

        return venda;
    }

    //TODO: Ainda não implementado
    public Model ajustarDescontosFinalizadora(Model params) {
        return null;
    }

    /**
     * Undoes payment-method offers in each changed product: their discounts are subtracted from
     * the product's total discount, their history entries are dropped, and the percentage is
     * recomputed. Example: a total discount of 8 with one payment-method entry of 3 leaves 5.
     */
    private void removerAlteracoesOfertasFinalizadoras(VendaDTO vendaProcessada) {
        List<ProdutoVendaDTO> produtos = vendaProcessada.getProdutos();

        for (ProdutoVendaDTO produto : produtos) {
            //obtem as alteracoes
            AlteracaoProdutoDTO alteracoes = Alteracoes.getAlteracoes(produto);
            if (alteracoes.houveAlteracao()) {
                List<OfertaProdutoDTO> historico = alteracoes.getHistorico();
                BigDecimal valorDescontoTotal = alteracoes.getValorDesconto();

                // Entries are collected here and removed after the loop, since removing from
                // historico while iterating it would throw ConcurrentModificationException.
                List<OfertaProdutoDTO> remover = new ArrayList<>();
                for (OfertaProdutoDTO oferta : historico) {
                    if (oferta.isOfertaUtilizaFinalizadora()) {
                        BigDecimal valorDesconto = oferta.getValorDesconto();
                        valorDescontoTotal = valorDescontoTotal.subtract(valorDesconto);
                        remover.add(oferta);
                    }
                }

                //removo os itens do historico de ofertas
                historico.removeAll(remover);

                //seta o novo valor de desconto
                alteracoes.setValorDesconto(valorDescontoTotal);
                //refaz o calculo de percentual associado ao novo total de desconto
                alteracoes.setPercentualDesconto(getPercentualDescontoProduto(produto, valorDescontoTotal));
            }
        }
    }

    private BigDecimal getValorTotalProduto(ProdutoVendaDTO produto) {
        BigDecimal quantidade = produto.getQuantidade();
        BigDecimal preco = produto.getPreco();

        return preco.multiply(quantidade);
    }

    /**
     * Discount as a percentage of the line total preco × quantidade. Example: 5 off a line of
     * price 10 and quantity 2 is 5 / 20 × 100 = 25.
     */
    private BigDecimal getPercentualDescontoProduto(ProdutoVendaDTO produto, BigDecimal valorDesconto) {
        BigDecimal valorTotalProduto = getValorTotalProduto(produto);

        return valorDesconto.divide(valorTotalProduto).multiply(new BigDecimal(100));
    }

    /**
     * Each payment-method offer is checked against every history entry of every changed product; a
     * matching id anywhere marks it as already applied. Matches are gathered and removed after the
     * loops so the list being iterated is not modified.
     */
    private void removerOfertasComFinalizadoraJaAplicadas(VendaDTO venda, List<Oferta> ofertasComFinalizadora) {
        List<Oferta> remover = new ArrayList<>();
        for (Oferta oferta : ofertasComFinalizadora) {
            List<ProdutoVendaDTO> produtos = venda.getProdutos();

            for (ProdutoVendaDTO produto : produtos) {
                AlteracaoProdutoDTO alteracoes = Alteracoes.getAlteracoes(produto);

                if (alteracoes.houveAlteracao()) {
                    List<OfertaProdutoDTO> historico = alteracoes.getHistorico();

                    for (OfertaProdutoDTO ofe : historico) {
                        if (ofe.getIdOferta().equals(oferta.getIdOferta())) {
                            remover.add(oferta);
                        }
                    }
                }
            }
        }
        //removo as ofertas já aplicadas para impedir duplicidade
        Utils.removerTodos(ofertasComFinalizadora, remover);
    }

    /**
     * Both wrappers end in verificaCumulatividadeOfertas: the points side passes the tag
     * BRINDE_PONTO and the discount side BRINDE_DESCONTO, each with the discount flag first.
     */
    private boolean podeAplicarOfertasComAcumuloPontos(boolean temOfertaAcumuloPontos, boolean temOfertaDesconto) {
        return podeAplicaOfertaComPontuacao(temOfertaAcumuloPontos, temOfertaDesconto);
    }


    private boolean podeAplicaOfertasDesconto(boolean temOfertasComDesconto, boolean temOfertasComAcumuloPontos) {
        return verificaCumulatividadeOfertasComDesconto(temOfertasComDesconto, temOfertasComAcumuloPontos);
    }

    private boolean podeAplicaOfertaComPontuacao(boolean temOfertasComPontuacao, boolean temOfertasComDesconto) {
        return verificaCumulatividadeOfertasComPontuacao(temOfertasComDesconto, temOfertasComPontuacao);
    }


    private boolean verificaCumulatividadeOfertasComDesconto(boolean temOfertasComDesconto, boolean temOfertasComAcumuloPontos) {
        return verificaCumulatividadeOfertas(temOfertasComDesconto, temOfertasComAcumuloPontos, "BRINDE_DESCONTO");
    }

    private boolean verificaCumulatividadeOfertasComPontuacao(boolean temOfertasComDesconto, boolean temOfertasComAcumuloPontos) {
        return verificaCumulatividadeOfertas(temOfertasComDesconto, temOfertasComAcumuloPontos, "BRINDE_PONTO");
    }

    /**
     * Decides only when both kinds are present; if either is missing, the other kind is allowed.
     * With both present, the configured type must equal the given tag or BRINDE_DESCONTO_PONTOS.
     * Example: BRINDE_DESCONTO allows discounts and blocks points, BRINDE_DESCONTO_PONTOS allows
     * both, and any other value blocks both.
     */
    private boolean verificaCumulatividadeOfertas(boolean temOfertasComDesconto, boolean temOfertasComAcumuloPontos, String ofertasCumulativas) {
        if (temOfertasComDesconto && temOfertasComAcumuloPontos) {
            ParametrosBs parametros = ParametrosBs.obterInstancia();
            String tipoOfertasCumulativas = parametros.tipoOfertasCumulativas();

            return (ofertasCumulativas.equals(tipoOfertasCumulativas) || "BRINDE_DESCONTO_PONTOS".equals(tipoOfertasCumulativas));
        }

        return true;
    }

    /**
     * Throws IllegalArgumentException naming the first missing field and stops there. A null
     * product list is always rejected; an empty one passes only when isRecalculoPontos is set, and
     * then there are no per-product checks.
     */
    public void validaVenda(VendaDTO venda) {
        campoObrigatorio(venda.getIdEmpresa(), "idEmpresa");
        campoObrigatorio(venda.getData(), "data");
        campoObrigatorio(venda.getHora(), "hora");
        campoObrigatorio(venda.getHora(), "diaSemana");
        campoObrigatorio(venda.getIdentificadorVenda(), "identificadorVenda");
        campoObrigatorio(venda.getNumeroCaixa(), "numeroCaixa");

        if (venda.getProdutos() == null || (ValidatorUtilsExtends.empty(venda.getProdutos()) && !venda.isRecalculoPontos())) {
            throw new IllegalArgumentException("Lista de produtos não pode ser vazia.");
        }
        campoObrigatorio(venda.getCliente().getIdCliente(), "cliente.idCliente");

        validarListaProdutos(venda.getProdutos());
    }

    private void campoObrigatorio(String value, String nomeCampo) {
        if (isEmptyStr(value)) {
            String msg = "O campo '" + nomeCampo + "' é obrigatório";
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * A zero counts as missing as well as null, so an id or count of 0 is rejected.
     */
    private void campoObrigatorio(Integer value, String nomeCampo) {
        if (value == null || value == 0) {
            String msg = "O campo '" + nomeCampo + "' é obrigatório";
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * Only null is rejected for amounts; zero or negative values pass.
     */
    private void campoObrigatorio(BigDecimal value, String nomeCampo) {
        if (value == null) {
            String msg = "O campo '" + nomeCampo + "' é obrigatório";
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * Strings of only whitespace count as empty.
     */
    private boolean isEmptyStr(String value) {
        return value == null || value.trim().isEmpty();
    }

    private void validarListaProdutos(List<ProdutoVendaDTO> produtos) {
        for (ProdutoVendaDTO produto : produtos) {
            campoObrigatorio(produto.getIdProduto(), "produto.idProduto");
            campoObrigatorio(produto.getCodigoBarras(), "produto.codigoBarras");
            campoObrigatorio(produto.getIdProdutoPrincipal(), "produto.idProdutoPrincipal");
            campoObrigatorio(produto.getQuantidade(), "produto.quantidade");
            campoObrigatorio(produto.getPreco(), "produto.preco");
            campoObrigatorio(produto.getIdDepartamento(), "produto.idDepartamento");
            campoObrigatorio(produto.getIdSecao(), "produto.idSecao");
            campoObrigatorio(produto.getIdCategoria(), "produto.idCategoria");
            campoObrigatorio(produto.getIdSubcategoria(), "produto.idSubcategoria");
            campoObrigatorio(produto.getIdFornecedor(), "produto.idFornecedor");
            campoObrigatorio(produto.getCustoFinanceiro(), "produto.custoFinanceiro");
            campoObrigatorio(produto.getNumeroSequencialItem(), "produto.numeroSequencialItem");
        }
    }

    /**
     * Date, hour and weekday all come from one Date instance, so the three fields describe the
     * same moment.
     */
    public void atualizarDataVenda(VendaDTO venda) {
        Date dataAtual = new Date();
        venda.setData(DateUtils.formatarDataBR(dataAtual));
        venda.setHora(DateUtils.formatDate(dataAtual, DateUtils.Pattern.HH_MM_SS));
        venda.setDiaSemana(DateUtils.diaDaSemana(dataAtual));
    }

    /**
     * A null or empty list does nothing; offers are applied in list order, each changing the same
     * sale.
     */
    private void aplicarOfertas(List<Oferta> ofertas, VendaDTO venda) {
        if (ValidatorUtils.notEmpty(ofertas)) {
            for (Oferta oferta : ofertas) {
                oferta.aplicarBeneficios(venda);
            }
        }
    }

    /**
     * Same discount-then-points rule as processarVenda, limited to payment-method offers; only the
     * points selector receives the sale.
     */
    private void aplicarOfertasComFinalizadoras(List<Oferta> ofertasComFinalizadora, VendaDTO venda) {
        List<Oferta> finalizadoraAcumuloPontos = selecionaOfertasComAcumuloPontos(venda, ofertasComFinalizadora);
        boolean temOfertasComAcumuloPontos = ValidatorUtils.notEmpty(finalizadoraAcumuloPontos);

        List<Oferta> finalizadoraComDesconto = selecionaOfertasComDesconto(ofertasComFinalizadora);
        boolean temOfertasComDesconto = ValidatorUtils.notEmpty(finalizadoraComDesconto);

        if (podeAplicaOfertasDesconto(temOfertasComDesconto, temOfertasComAcumuloPontos)) {
            aplicarOfertas(finalizadoraComDesconto, venda);
        }

        if (podeAplicarOfertasComAcumuloPontos(temOfertasComAcumuloPontos, temOfertasComDesconto)) {
            aplicarOfertas(finalizadoraAcumuloPontos, venda);
        }
    }

    /**
     * The strategy comes from the parameters through the factory; a null strategy aborts
     * processing with a RuntimeException, which also rolls back the transaction of processarVenda.
     */
    private List<Oferta> selecionaOfertasComDesconto(List<Oferta> ofertas) {
        SeletorDesconto seletor = DescontoFactory.getSeletor(parametrosBs);
        if (ValidatorUtils.isNull(seletor)) {
            throw new RuntimeException("Erro ao buscar o tipo de seleção das ofertas com desconto.");
        }

        return seletor.getDescontos(ofertas);
    }

    private List<Oferta> selecionaOfertasComFinalizadora(List<Oferta> ofertas) {
        SeletorFinalizadora seletor = new SeletorFinalizadora();
        return seletor.getOfertasFinalizadoras(ofertas);
    }

    private List<Oferta> selecionaOfertasComBrinde(List<Oferta> ofertas) {
        SeletorBrinde seletor = new SeletorBrinde();
        return seletor.getOfertasBrinde(ofertas);
    }

    private List<Oferta> selecionaOfertasComAcumuloPontos(VendaDTO venda, List<Oferta> ofertas) {
        SeletorAcumuloPontuacao seletor = AcumuloPontuacaoFactory.getSeletor(parametrosBs);
        if (ValidatorUtils.isNull(seletor)) {
            throw new RuntimeException("Erro ao buscar o tipo de seleção das ofertas de acumulo de pontos.");
        }

        return seletor.obeterCampanhasPontuacao(venda, ofertas);
    }

    /**
     * A cancelled sale goes to cencelarVendaVenda and earns no points. Otherwise the sale is saved
     * as closed and its points are credited in the same transaction, so a failure crediting points
     * also undoes the save.
     */
    @Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
    public void finalizarVenda(VendaDTO venda) {
        validaVenda(venda);

        if (venda.isCancelada()) {
            vendaBs.cencelarVendaVenda(venda);
        } else {
            vendaBs.salvarVenda(venda, PosicaoVenda.VENDA_FECHADA);
            clienteFidelidadeBs.salvarPontos(venda);
        }
    }
}
