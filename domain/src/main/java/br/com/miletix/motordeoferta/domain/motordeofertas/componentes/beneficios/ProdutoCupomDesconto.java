/*
 * Applies a coupon-driven product discount. The configured list of coupon products gates a sale,
 * which must hold any or all of them as the mediator's mix flag chooses, and it also narrows which
 * sale items may change, matched by the key that ChaveProdutoBeneficios takes from the mediator.
 * When the alteration runs, each matching selected item gets one discount entry per sale coupon
 * whose number equals the mediator's required coupon. The discount is priced from the coupon
 * product's percentage or fixed value and capped so the item keeps at least 0.01 per unit. Each
 * entry joins the item's history, and the item's summary totals are then recomputed from that
 * whole history.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.alteracoes.Alteracoes;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.AlteraVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.AlteracaoProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.CupomDescontoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.OfertaProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ProdutoCupomDesconto extends Componente implements FiltroVenda, FiltroProduto, AlteraVenda, Parametro {
    private static final BigDecimal CEM = new BigDecimal(100);

    /**
     * Null whenever the model's list is missing or empty, so every method detects "not configured"
     * by checking this field through avaliaFitroVenda.
     */
    private ListModel produtosCupomDesconto = null;
    private ParametrosBs parametrosBs;

    public ProdutoCupomDesconto(Model model, Mediador mediador) {
        super(model, mediador);
        this.parametrosBs = ParametrosBs.obterInstancia();
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel() {
        produtosCupomDesconto = getModel().getListModel("produtosCupomDesconto");
        if (ValidatorUtilsExtends.empty(produtosCupomDesconto)) {
            produtosCupomDesconto = null;
        }
    }

    @Override
    public boolean avaliaFitroVenda() {
        // Configured means the list holds at least one entry; when false, both filters let
        // everything through and aplicaAlteracao does nothing.
        return (ValidatorUtils.notEmpty(produtosCupomDesconto));
    }

    @Override
    public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
        if (!avaliaFitroVenda()) {
            return true;
        }
        //Itens não informados, logo a condição não foi aceita
        List<ProdutoVendaDTO> produtosVenda = venda.getProdutos();
        // A configured coupon filter cannot be met by a sale without products.
        if (ValidatorUtilsExtends.empty(produtosVenda)) {
            return false;
        }
        ChaveProdutoBeneficios chaveProduto = getChaveProduto();
        // With the mix flag set, the sale passes if any listed product is present; otherwise every
        // listed product must be present.
        if (getMediador().getQualquerProdutoMixBeneficio()) {
            return Utils.contemQualquerUm(produtosCupomDesconto, produtosVenda, chaveProduto);
        } else {
            return Utils.contemTodos(produtosCupomDesconto, produtosVenda, chaveProduto);
        }
    }

    private ChaveProdutoBeneficios getChaveProduto() {
        return new ChaveProdutoBeneficios(getMediador());
    }

    @Override
    public List<ProdutoVendaDTO> filtraProdutos(List<ProdutoVendaDTO> produtosVenda) {
        //Não está configurado, então sempre é apto a beneficiar qualquer produto
        if (!avaliaFitroVenda()) {
            return produtosVenda;
        }

        // When configured but given no sale items, a new empty list is returned rather than the
        // input.
        if (ValidatorUtilsExtends.empty(produtosVenda)) {
            return new ArrayList<>();
        }
        return getProdutos(produtosVenda);
    }

    @Override
    public List<ProdutoVendaDTO> getProdutos(List<ProdutoVendaDTO> produtosVenda) {
        if (!avaliaFitroVenda()) {
            return produtosVenda;
        }
        // Keeps only the sale items whose key matches an entry in the coupon list.
        return Utils.getItensSelecionados(produtosCupomDesconto, produtosVenda, getChaveProduto());
    }

    @Override
    public boolean alteracaoConfigurada() {
        return avaliaFitroVenda();
    }

    @Override
    public void aplicaAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
        if (!alteracaoConfigurada()) {
            return;
        }
        // Fetched once; its "numero" picks the sale coupons that trigger the discount, and its
        // "codigo" and "numero" are copied into each history entry.
        Model cupomDescontoRequisito = getMediador().getCupomDescontoRequisito();
        // Every coupon product row is paired with every selected item, so an item can collect
        // entries from several rows if more than one shares its key.
        for (Model produtoCupom : produtosCupomDesconto) {
            for (ProdutoVendaDTO produtoVenda : produtosSelecionados) {
                // naoReceberaDesconto is true when the keys differ, so only matching
                // pairs go on.
                if (naoReceberaDesconto(produtoCupom, produtoVenda) || parametrosBs.naoPodeAplicarDescontoProduto(produtoVenda)) {
                    continue;
                }

                // A sale coupon with an empty number never matches; each sale coupon carrying the
                // required number adds its own entry for the item.
                String identificadorCupomRequisito = cupomDescontoRequisito.getString("numero");
                List<CupomDescontoDTO> cuponsDesconto = venda.getCuponsDesconto();
                for (CupomDescontoDTO cupomDescontoVenda : cuponsDesconto) {
                    String identificadorCupomVenda = cupomDescontoVenda.getNumeroCupomDesconto();
                    if (ValidatorUtils.empty(identificadorCupomVenda) || !identificadorCupomVenda.equals(identificadorCupomRequisito)) {
                        continue;
                    }
                    AlteracaoProdutoDTO alteracoes = produtoVenda.getAlteracoes();
                    List<OfertaProdutoDTO> historico = alteracoes.getHistorico();
                    BigDecimal precoVenda = produtoVenda.getPreco();
                    BigDecimal quantidade = produtoVenda.getQuantidade();
                    BigDecimal percentualDesconto = NumberUtils.getBigDecimal(produtoCupom, "percentualDesconto");
                    BigDecimal valorDesconto = NumberUtils.getBigDecimal(produtoCupom, "valorDesconto");

                    // When neither amount is positive, the sale coupon is marked invalid and no
                    // entry is recorded for this pair.
                    if (!NumberUtils.eMaiorQueZero(percentualDesconto) && !NumberUtils.eMaiorQueZero(valorDesconto)) {
                        cupomDescontoVenda.setValido(false);
                        cupomDescontoVenda.setErroCupomDesconto("Não foi informado o valor/percentual do desconto para o cupom");
                        continue;
                    }

                    BigDecimal valorDescontoUnitario;
                    // A positive percentage takes precedence over the fixed value. If
                    // getValorDescontoUnitario rejects it (above 100), the coupon is marked
                    // invalid with the exception details and the step continues with a zero unit
                    // discount, so a zero entry is still recorded.
                    if (NumberUtils.eMaiorQueZero(percentualDesconto)) {
                        try {
                            valorDescontoUnitario = getValorDescontoUnitario(precoVenda, percentualDesconto);
                        } catch (PCFException e) {
                            valorDescontoUnitario = BigDecimal.ZERO;
                            cupomDescontoVenda.setValido(false);
                            cupomDescontoVenda.setErroCupomDesconto(e.getDetails());
                        }
                    } else {
                        valorDescontoUnitario = valorDesconto;
                        // Derives the percentage from the fixed value; for example, 5 off a price
                        // of 20 gives 5/20 = 0.250000, times 100 = 25.000000.
                        percentualDesconto = valorDesconto.divide(precoVenda, 6, RoundingMode.HALF_UP).multiply(CEM);
                    }

                    //Não permite descontar mais que o valor que o produto possui
                    BigDecimal valorTotalDescontos = Alteracoes.getValorTotalDescontos(historico);
                    BigDecimal valorTotalDesconto = valorDescontoUnitario.multiply(quantidade);
                    BigDecimal valorTotalDesontoVerificar = valorTotalDescontos.add(valorTotalDesconto);
                    BigDecimal valorTotalPossivel = precoVenda.multiply(quantidade);
                    // The cap triggers when the history discounts plus this one reach the full
                    // line value (price times quantity). Example: price 20, quantity 2, prior
                    // discounts 30 and new unit discount 10 give 30 + 20 = 50 >= 40, so the
                    // applied unit discount is 30/2 = 15 and the remaining price is 5.
                    if (NumberUtils.eMaiorOuIgual(valorTotalDesontoVerificar, valorTotalPossivel)) {
                        BigDecimal valorDescontoUnitarioAplicado = valorTotalDescontos.divide(quantidade, 6, RoundingMode.HALF_UP);
                        BigDecimal precoVendaAtual = precoVenda.subtract(valorDescontoUnitarioAplicado);
                        // Leaves 0.01 of the remaining unit price; in the example the unit
                        // discount becomes 4.99 and the percentage 4.99/20 = 24.95.
                        valorDescontoUnitario = precoVendaAtual.subtract(BigDecimal.valueOf(0.01));
                        percentualDesconto = valorDescontoUnitario.divide(precoVenda, 6, RoundingMode.HALF_UP).multiply(CEM);
                    }

                    // Measured from the original price, not the already discounted one; in the
                    // example above, 20 - 4.99 = 15.01.
                    BigDecimal novoPrecoVenda = precoVenda.subtract(valorDescontoUnitario);
                    valorTotalDesconto = valorDescontoUnitario.multiply(quantidade);
                    // Adds to the sale coupon's own running total before the history entry is
                    // written.
                    Alteracoes.atualizarTotalDescontoCupom(cupomDescontoVenda, valorDescontoUnitario, quantidade);

                    String codigoCupomDesconto = cupomDescontoRequisito.getString("codigo");
                    String numeroCupomDesconto = cupomDescontoRequisito.getString("numero");
                    // A type "D" entry built from the offer template, carrying both the per-unit
                    // and the line-total discount plus the coupon identification.
                    OfertaProdutoDTO alteracoesOferta = Alteracoes.getTemplateAlteracaoOferta(oferta, "D", "");
                    alteracoesOferta.setPrecoOriginal(precoVenda);
                    alteracoesOferta.setPercentualDesconto(percentualDesconto);
                    alteracoesOferta.setValorDescontoUnitario(valorDescontoUnitario);
                    alteracoesOferta.setValorDesconto(valorTotalDesconto);
                    alteracoesOferta.setPrecoAplicado(novoPrecoVenda);
                    alteracoesOferta.setOfertaUtilizaFinalizadora(getMediador().getRequisitoUsaFinalizadora());
                    alteracoesOferta.setCodigoCupomDesconto(codigoCupomDesconto);
                    alteracoesOferta.setNumeroCupomDesconto(numeroCupomDesconto);
                    historico.add(alteracoesOferta);

                    alteracoes.setPrecoVenda(precoVenda);
                    // Summary values are recomputed from the whole history, including the entry
                    // just added, so they cover all offers stacked on the item; in the capped
                    // example the total is 39.98, the unit discount 19.99 and the applied price
                    // 0.01.
                    valorTotalDescontos = Alteracoes.getValorTotalDescontos(historico);
                    alteracoes.setValorDesconto(valorTotalDescontos);
                    BigDecimal valorDescontoUnitarioTotal = valorTotalDescontos.divide(produtoVenda.getQuantidade(), 6, RoundingMode.HALF_UP);
                    // Only the applied price is rounded to 2 decimals; the stored unit discount
                    // keeps scale 6.
                    alteracoes.setPrecoAplicado(precoVenda.subtract(valorDescontoUnitarioTotal).setScale(2, RoundingMode.HALF_UP));
                    alteracoes.setValorDescontoUnitario(valorDescontoUnitarioTotal);
                    // Percentage of the whole line value; for example, 39.98 over 40 gives
                    // 99.950000.
                    alteracoes.setPercentualDesconto(getPercentualTotalDescontos(produtoVenda, historico));
                }
            }
        }
    }

    private boolean naoReceberaDesconto(Model produtoCupom, ProdutoVendaDTO produtoVenda) {
        ChaveProdutoBeneficios chaveProduto = getChaveProduto();
        // Compares the coupon row's value under the configured key name with the value the key's
        // function extracts from the sale item.
        return !produtoCupom.getString(chaveProduto.getChave()).equals(chaveProduto.getFunction().apply(produtoVenda));
    }

    private BigDecimal getValorDescontoUnitario(BigDecimal precoVenda, BigDecimal percentualDesconto) {
        // A percentage above 100 is rejected with an exception that aplicaAlteracao catches.
        if (NumberUtils.eMaior(percentualDesconto, CEM)) {
            throw new PCFException(ModelError.GENERAL, "Percentual do desconto inválido");
        }
        BigDecimal valorDescontoUnitario;
        // Exactly 100 percent leaves 0.01; for example, a price of 50 gives 49.99.
        if (NumberUtils.eIgual(percentualDesconto, CEM)) {
            valorDescontoUnitario = precoVenda.subtract(BigDecimal.valueOf(0.01));
        } else {
            // Dividing by 100 always terminates, so divide without a scale is valid here; 10
            // percent of 50 gives 0.1 * 50 = 5.0.
            valorDescontoUnitario = percentualDesconto.divide(CEM).multiply(precoVenda);
        }
        return valorDescontoUnitario;
    }

    private BigDecimal getPercentualTotalDescontos(ProdutoVendaDTO produtoVenda, List<OfertaProdutoDTO> historico) {
        // Uses HALF_UP to scale 6 both at the division and at the final setScale.
        return Alteracoes.getValorTotalDescontos(historico).divide(produtoVenda.getValorTotal(), 6, RoundingMode.HALF_UP).multiply(CEM).setScale(6, RoundingMode.HALF_UP);
    }

    @Override
    public final BigDecimal getValorTotalAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
        // Always zero; this component's effect is written onto the items in aplicaAlteracao
        // instead of being reported as a total here.
        return BigDecimal.ZERO;
    }

    @Override
    public void registrarParametro() {
        getMediador().registrar("beneficio.produtosCupomDesconto", this);
    }

    @Override
    public ListModel getValorParametro() {
        // Returns null, not an empty list, when nothing is configured.
        return produtosCupomDesconto;
    }
}
