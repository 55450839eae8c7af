/*
 * Spreads a promotional price over a limited number of units of the sale items, instead of pricing
 * each item alone. calcularPrecoPromocional first runs a quantity-multiple calculator and works
 * out how many units may be discounted. It takes that many units from the selected items in list
 * order and keeps those matching a promotional entry, with that entry's price attached. From these
 * it derives a discount per completed trigger, has CalculaDescontoRateado split it among the
 * items, and for each share records a history entry and updated totals on the sale item.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.precopromocional;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.alteracoes.Alteracoes;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.CalculaDescontoRateado;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.ProcessamentoBeneficioException;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.CalculadorQuantidadeMultiplaItens;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.CalculadorQuantidadeMultiplaItensAtingidosOferta;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.MediadorQuantidadeMultiplaItem;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.TotalizadorDescontosProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.ValorMultiplo;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.AlteracaoProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.OfertaProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoPrecoPromocionalDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoValorMultiploDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametroDescontoFinalizadora;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProdutoPrecoPromocionalRateado extends PrecoPromocionalAbstract implements PrecoPromocional {

    private static final BigDecimal CEM = new BigDecimal("100.00");

    private static final BigDecimal UM = new BigDecimal("1.00");

    /**
     * Used only to build the TotalizadorDescontosProduto in calculaPreco.
     */
    private VendaDTO venda;

    /**
     * Null until calculaPreco assigns it; alterarVenda is only reached after that assignment.
     */
    private TotalizadorDescontosProduto totalizadorDescontosProduto;

    public ProdutoPrecoPromocionalRateado(
            List<ProdutoVendaDTO> produtosSelecionados,
            List<ProdutoValorMultiploDTO> produtosPrecoPromocional,
            Mediador mediador, VendaDTO venda) {
        super(produtosSelecionados, produtosPrecoPromocional, mediador);

        this.venda = venda;
    }

    @Override
    public void calcularPrecoPromocional(Model oferta) {
        // Runs before any quantity is read from the mediador or the selected items.
        verificarSeCalculaQtdMultipla();

        BigDecimal qtdItensParaRatear = getQuantidadeItensParaRatear();

        // A null, zero or negative count means no unit may be discounted, so the sale is left
        // unchanged.
        if (qtdItensParaRatear == null || !NumberUtils.eMaiorQueZero(qtdItensParaRatear)) {
            return;
        }

        List<ProdutoPrecoPromocionalDTO> produtosQueReceberaoPrecoPromocional = getProdutosQueReceberaoPrecoPromocional(qtdItensParaRatear);

        final List<ProdutoPrecoPromocionalDTO> produtosAlterados = new ArrayList<>();

        // The remaining count is carried from one promotional entry to the next, so earlier
        // entries take units first.
        for (ProdutoValorMultiploDTO produtoPromocional : produtosPrecoPromocional) {
            qtdItensParaRatear = addItensParaSerAlterado(produtoPromocional, produtosAlterados,
                    qtdItensParaRatear, produtosQueReceberaoPrecoPromocional);
        }

        if (!produtosAlterados.isEmpty()) {
            calculaPreco(oferta, produtosAlterados);
        }
    }

    /**
     * Copies each candidate whose key matches the entry, as long as units remain, giving the copy
     * the entry's promotional price and subtracting its quantity. Candidate quantities already sum
     * to at most the starting count, so a candidate is only cut off if an earlier entry took units
     * first.
     */
    private BigDecimal addItensParaSerAlterado(ProdutoValorMultiploDTO produtoPromocional,
            List<ProdutoPrecoPromocionalDTO> produtosAlterados, BigDecimal qtdItensParaRatear, 
            List<ProdutoPrecoPromocionalDTO> produtosQueReceberaoPrecoPromocional) {

        for (ProdutoPrecoPromocionalDTO produtoSelecionado : produtosQueReceberaoPrecoPromocional) {
            if (chaveProduto.getKey(produtoPromocional).equals(chaveProduto.getKey(produtoSelecionado))
                    && NumberUtils.eMaiorQueZero(qtdItensParaRatear)) {
                ProdutoPrecoPromocionalDTO produto = new ProdutoPrecoPromocionalDTO(produtoSelecionado);

                produto.setPrecoPromocional(produtoPromocional.getPrecoPromocional());
                produtosAlterados.add(produto);
                qtdItensParaRatear = qtdItensParaRatear.subtract(produtoSelecionado.getQuantidade());
            }
        }

        return qtdItensParaRatear;
    }

    /**
     * Takes units from the selected items in list order until the count runs out, copying each
     * item with the units it contributes. Later items are left out. For example, a count of 5 over
     * quantities 3 and 4 yields copies with 3 and 2.
     */
    private List<ProdutoPrecoPromocionalDTO> getProdutosQueReceberaoPrecoPromocional(BigDecimal qtdItensParaRatear) {
        List<ProdutoPrecoPromocionalDTO> produtosRecebemQtdItensMultiplo = new ArrayList<>();
        BigDecimal qtd = new BigDecimal(qtdItensParaRatear.toString());

        for (ProdutoVendaDTO produto : produtosSelecionados) {
            if (NumberUtils.eMaiorQueZero(qtd)) {
                ProdutoPrecoPromocionalDTO produtoRecebeDesconto = new ProdutoPrecoPromocionalDTO(produto);
                BigDecimal qtdItemRegistrado = produto.getQuantidade();

                if (NumberUtils.eMenor(qtd, qtdItemRegistrado)) {
                    produtoRecebeDesconto.setQuantidade(qtd);
                    qtd = BigDecimal.ZERO;
                } else {
                    produtoRecebeDesconto.setQuantidade(qtdItemRegistrado);
                    qtd = qtd.subtract(qtdItemRegistrado);
                }

                produtosRecebemQtdItensMultiplo.add(produtoRecebeDesconto);
            }
        }

        return produtosRecebemQtdItensMultiplo;
    }

    private void calculaPreco(Model oferta, List<ProdutoPrecoPromocionalDTO> produtosAlterados) {
        // A promotional price at or above the items' price gives no discount.
        if (!NumberUtils.eMaiorQueZero(getPrecoFixo(produtosAlterados))) {
            return;
        }
        // The totalizer is created here, before any share is applied, so every alterarVenda call
        // in this spread updates the same instance.
        CalculaDescontoRateado desconto = calcularProporcaoDesconto(produtosAlterados);
        totalizadorDescontosProduto = new TotalizadorDescontosProduto(venda, mediador);

        for (Model produtoQueReceberamDesconto : desconto.getProdutosRecebemDesconto()) {
            alterarVenda(oferta, produtoQueReceberamDesconto);
        }
    }

    /**
     * Reads one share produced by CalculaDescontoRateado and applies it to the matching sale item.
     * It adds a history entry, then rebuilds the item's totals from the whole history.
     */
    private void alterarVenda(Model oferta, Model produtoQueReceberamDesconto) {
        BigDecimal quantidadeAplicavel = produtoQueReceberamDesconto.getBigDecimal("quantidade");
        BigDecimal percentualDescontoUnitario = produtoQueReceberamDesconto.getBigDecimal("percentualDescontoUnitario");
        BigDecimal valorTotalDesconto = produtoQueReceberamDesconto.getBigDecimal("valorDescontoTotalItem");

        ProdutoVendaDTO produto = getProduto(produtoQueReceberamDesconto, produtosSelecionados);
        // Divides the share by the item's full quantity, not by the applied units, to four places,
        // then widens it to six. For example, 12.00 over 3 units gives 4.0000, then 4.000000.
        BigDecimal valorDescontoUnitario = valorTotalDesconto.divide(produto.getQuantidade(), 4, BigDecimal.ROUND_HALF_UP).setScale(6, BigDecimal.ROUND_HALF_UP);

        AlteracaoProdutoDTO alteracoes = produto.getAlteracoes();
        List<OfertaProdutoDTO> historico = alteracoes.getHistorico();

        ParametroDescontoFinalizadora parametroDescontoFinalizadora = new ParametroDescontoFinalizadora(mediador, produto);
        BigDecimal precoVenda = produto.getPreco();

        // An item is left unchanged in three cases: the ParametroDescontoFinalizadora check fails,
        // it received zero units, or the parameters block it. In each case the totalizer is not
        // updated.
        if (!parametroDescontoFinalizadora.processar() || NumberUtils.eIgualAZero(quantidadeAplicavel)) {
            return;
        } else if (parametrosBs.naoPodeAplicarDescontoProduto(produto)) {
            return;
        }

        // The units are counted only after all guards pass.
        atualizaQuantidadeDescontoJaAplicado(produto, quantidadeAplicavel);
        BigDecimal novoPrecoVenda = getNovoPrecoVenda(valorDescontoUnitario, precoVenda);

        OfertaProdutoDTO alteracoesOferta = Alteracoes.getTemplateAlteracaoOferta(oferta, "D", "");
        alteracoesOferta.setPrecoOriginal(precoVenda);
        alteracoesOferta.setPercentualDesconto(percentualDescontoUnitario);
        alteracoesOferta.setValorDescontoUnitario(valorDescontoUnitario);
        alteracoesOferta.setValorDesconto(valorTotalDesconto);
        alteracoesOferta.setPrecoAplicado(novoPrecoVenda);
        alteracoesOferta.setOfertaUtilizaFinalizadora(mediador.getRequisitoUsaFinalizadora());
        alteracoesOferta.setQuantidadeItensAlterados(quantidadeAplicavel);
        historico.add(alteracoesOferta);

        // The change record keeps the original price, while the applied price is the reduced one
        // rounded to cents.
        alteracoes.setPrecoVenda(precoVenda);
        alteracoes.setPrecoAplicado(novoPrecoVenda.setScale(2, BigDecimal.ROUND_HALF_UP));

        // The totals come from the whole history, so discounts from other offers on this item are
        // added in. The unit total is that sum over the full item quantity, to six places.
        BigDecimal valorTotalDescontos = Alteracoes.getValorTotalDescontos(historico);
        alteracoes.setValorDesconto(valorTotalDescontos);

        BigDecimal valorDescontoUnitarioTotal = valorTotalDescontos.divide(produto.getQuantidade(), 6, BigDecimal.ROUND_HALF_UP);
        alteracoes.setValorDescontoUnitario(valorDescontoUnitarioTotal);

        alteracoes.setPercentualDesconto(calcularPercentualTotalDescontos(produto, historico));
    }

    /**
     * Matches on the sequence number; an item absent from the selected list raises
     * ProcessamentoBeneficioException.
     */
    private ProdutoVendaDTO getProduto(Model produtoQueReceberamDesconto, List<ProdutoVendaDTO> produtosSelecionados) {
        for (ProdutoVendaDTO produto : produtosSelecionados) {

            if (produtoQueReceberamDesconto.getInteger("numeroSequencialItem").equals(produto.getNumeroSequencialItem())) {

                return produto;
            }
        }
        throw new ProcessamentoBeneficioException("Produto não encontrado na lista de produtos selecionados");
    }

    private void atualizaQuantidadeDescontoJaAplicado(ProdutoVendaDTO produto, BigDecimal quantidade) {
        totalizadorDescontosProduto.atualizaQuantidadeDescontoJaAplicado(produto, quantidade);
    }

    /**
     * The proportion step runs before the value step. The fixed amount passed in is the
     * per-trigger discount from getPrecoFixo.
     */
    private CalculaDescontoRateado calcularProporcaoDesconto(List<ProdutoPrecoPromocionalDTO> produtosSelecionados) {
        CalculaDescontoRateado calcularDesconto = new CalculaDescontoRateado(produtosSelecionados, mediador, getPrecoFixo(produtosSelecionados), true);
        calcularDesconto.calcularProprocaoQuantidadeParaRatear();
        calcularDesconto.calcularValoresRateado();

        return calcularDesconto;
    }

    /**
     * With a mix size of at most 1, the result is the first item's price minus its promotional
     * price, so 10.00 and 7.00 give 3.00. Otherwise it is the value of the covered units, minus
     * the promotional price times the triggers, divided by the triggers. For example, take mix 3,
     * 3 units at 10.00 plus 3 at 8.00, promo 15.00 and a limit of at least 2. That gives 2
     * triggers and a value of 54.00, so (54.00 - 30.00) / 2 = 12.000000. Only the first item's
     * promotional price is used.
     */
    private BigDecimal getPrecoFixo(List<ProdutoPrecoPromocionalDTO> produtosSelecionados) {
        if (NumberUtils.eMenorOuIgual(mediador.getQuantidadeItens(), UM)) {
            BigDecimal precoPromocional = produtosSelecionados.get(0).getPrecoPromocional();
            BigDecimal preco = produtosSelecionados.get(0).getPreco();

            return preco.subtract(precoPromocional);
        }

        BigDecimal precoPromocional = produtosSelecionados.get(0).getPrecoPromocional();
        BigDecimal quantidadeVezesAtigiuGatilho = getQuantidadeVezesAtigiuGatilho(produtosSelecionados);
        BigDecimal valorTotal = getValorTotalItensReceberamDesconto(produtosSelecionados);
        precoPromocional = precoPromocional.multiply(quantidadeVezesAtigiuGatilho);

        return (valorTotal.subtract(precoPromocional)).divide(quantidadeVezesAtigiuGatilho, 6, BigDecimal.ROUND_HALF_UP);
    }

    private BigDecimal getValorTotalItensReceberamDesconto(List<ProdutoPrecoPromocionalDTO> produtosSelecionados) {

        // Stops at the first item that brings the count to triggers times mix size. That item
        // only counts the units still needed, so needing 4 over quantities 3 and 3 sums 3 units
        // of the first item and 1 of the second.
        BigDecimal quantidadeProdutos = getQuantidadeVezesAtigiuGatilho(produtosSelecionados).multiply(getQuantidadeItensMix());

        BigDecimal count = BigDecimal.ZERO;
        BigDecimal valorTotal = BigDecimal.ZERO;
        for (ProdutoPrecoPromocionalDTO produto : produtosSelecionados) {
            BigDecimal quantidade = produto.getQuantidade().min(quantidadeProdutos.subtract(count));
            BigDecimal subtotal = (produto.getPreco().multiply(quantidade));
            valorTotal = valorTotal.add(subtotal);
            count = count.add(quantidade);

            if (NumberUtils.eMaiorOuIgual(count, quantidadeProdutos)) {
                break;
            }
        }

        return valorTotal;
    }

    /**
     * Result is 1 when no full mix is reached; otherwise the number of full mixes, capped at the
     * promotion limit (0 when the limit is 0). For example, 7 units with mix 3 give 2, and a limit
     * of 1 reduces that to 1.
     */
    private BigDecimal getQuantidadeVezesAtigiuGatilho(List<ProdutoPrecoPromocionalDTO> produtosSelecionados) {
        BigDecimal quantidadeItensRegistrados = BigDecimal.ZERO;

        for (ProdutoPrecoPromocionalDTO produto : produtosSelecionados) {
            quantidadeItensRegistrados = quantidadeItensRegistrados.add(produto.getQuantidade());
        }

        BigDecimal quantidadeVezesAtigiu = getQuantidadeVezesAtingiuMix(quantidadeItensRegistrados);

        if (NumberUtils.eMenorOuIgual(quantidadeVezesAtigiu, BigDecimal.ZERO)) {
            return UM;
        } else if (NumberUtils.eMaior(quantidadeVezesAtigiu, getLimitadorPromocao())) {
            return getLimitadorPromocao();
        } else {
            return new BigDecimal(quantidadeVezesAtigiu.toString());
        }
    }

    private BigDecimal getQuantidadeVezesAtingiuMix(BigDecimal quantidade) {
        BigDecimal quantidadeItensMix = getQuantidadeItensMix();
        // Quantidade de vezes que o mix foi completado (parte inteira)
        return BigDecimal.valueOf(quantidade.divideToIntegralValue(quantidadeItensMix).intValue());
    }

    /**
     * A zero mix size counts as 1, which keeps the division in getQuantidadeVezesAtingiuMix
     * defined.
     */
    private BigDecimal getQuantidadeItensMix() {
        return NumberUtils.eIgualAZero(mediador.getQuantidadeItens()) ? UM : mediador.getQuantidadeItens();
    }

    /**
     * Caps the trigger count in getQuantidadeVezesAtigiuGatilho.
     */
    private BigDecimal getLimitadorPromocao() {
        return mediador.getQuantidadeMultiplaBrindeBeneficio();
    }

    /**
     * A discount equal to or above the price leaves 0.01 instead of zero or a negative price. For
     * example, price 5.00 with a discount of 6.00 gives 0.01.
     */
    private BigDecimal getNovoPrecoVenda(BigDecimal valorDescontoUnitario, BigDecimal precoVenda) {
        if (NumberUtils.eMaiorOuIgual(valorDescontoUnitario, precoVenda)) {
            return BigDecimal.valueOf(0.01);
        } else {
            return precoVenda.subtract(valorDescontoUnitario);
        }
    }

    /**
     * The sum of history discounts over the item's total value, as a percent kept at six decimals
     * rather than two.
     */
    private BigDecimal calcularPercentualTotalDescontos(ProdutoVendaDTO produto, List<OfertaProdutoDTO> ofertas) {

        return Alteracoes.getValorTotalDescontos(ofertas)
                .divide(produto.getValorTotal(), 6, BigDecimal.ROUND_HALF_UP)
                .multiply(CEM)
                .setScale(6, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * At most one calculator runs. The item-count one runs when the mediador has a positive item
     * count; otherwise the benefit one runs when multiple benefit quantities are accepted.
     */
    private void verificarSeCalculaQtdMultipla() {

        if (isQuantidadeMultiplaItensConfigurado()) {

            new CalculadorQuantidadeMultiplaItens(mediador, produtosSelecionados).calcularQuantidadesItensMultiplo();

        } else if (isQuantidadeMultiplaItensBeneficioConfigurado()) {
            new CalculadorQuantidadeMultiplaItensAtingidosOferta(mediador, produtosSelecionados).calcularQuantidadesItensMultiplo();
        }

    }

    private boolean isQuantidadeMultiplaItensBeneficioConfigurado() {
        return mediador.getAceitaMultiplaQtdeBrindeBeneficio();
    }

    private boolean isQuantidadeMultiplaItensConfigurado() {
        // The null check comes first, so a missing item count counts as not configured instead of
        // reaching the comparison.
        return ValidatorUtils.notNull(mediador.getQuantidadeItens()) && NumberUtils.eMaiorQueZero(mediador.getQuantidadeItens());
    }

    /**
     * With a multiple value configured, the count comes from the benefit products. Otherwise it
     * comes from the MediadorQuantidadeMultiplaItem limit for the requisite or for the benefit.
     */
    private BigDecimal getQuantidadeItensParaRatear() {
        ValorMultiplo valorMultiploRequisito = mediador.getValorMultiploRequisito();

        if (valorMultiploRequisito.valorMultiploConfigurado()) {
            return quantidadeValorMultiplo(valorMultiploRequisito);
        }

        return getQuantidadeMultiplaItens();
    }

    /**
     * The smaller of the largest registered benefit quantity and the configured multiple. For
     * example, 5 against 3 gives 3, and 2 against 3 gives 2.
     */
    private BigDecimal quantidadeValorMultiplo(ValorMultiplo valorMultiploRequisito) {
        ProdutoValorMultiplo produtosBrinde = mediador.getProdutoValorMultiploBeneficio();
        BigDecimal quantidadeItensRegistrada = produtosBrinde.maiorQuantidade();
        BigDecimal quantidadeMultipla = valorMultiploRequisito.getQuantidadeMultipla();

        if (NumberUtils.eMaior(quantidadeItensRegistrada, quantidadeMultipla)) {
            return quantidadeMultipla;
        }

        return quantidadeItensRegistrada;
    }

    /**
     * The requisite limit is used when a positive item count is configured, and the benefit limit
     * otherwise.
     */
    private BigDecimal getQuantidadeMultiplaItens() {
        if (isQuantidadeMultiplaItensConfigurado()) {
            return new MediadorQuantidadeMultiplaItem(mediador).getQuantidadeMultiplaLimiteItemRequisito();
        }

        return new MediadorQuantidadeMultiplaItem(mediador).getQuantidadeMultiplaLimiteItemBeneficio();
    }

}
