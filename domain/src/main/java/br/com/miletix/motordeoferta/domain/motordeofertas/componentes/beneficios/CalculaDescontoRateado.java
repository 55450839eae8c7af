/*
 * Spreads a discount amount across the products selected in a sale, limited to the units that
 * reach the offer trigger. Callers must run calcularProprocaoQuantidadeParaRatear first. It drops
 * products too cheap to absorb their share, works out how many units qualify and how many times
 * the trigger was hit, and fills produtosRecebemDesconto with copies of the products holding the
 * quantity that receives the discount. calcularValoresRateado then asks a per-item calculator for
 * each share and pushes any rounding difference onto one chosen item. Both steps share the product
 * lists and the trigger-hit count kept in fields.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.desconto.CalculaDescontoItemFracionado;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.desconto.CalculaDescontoItemNaoFracionado;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.desconto.Desconto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.CalculadorQuantidadeMultiplaItensAtingidosOferta;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.AlteracaoProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.stream.Collectors;

public class CalculaDescontoRateado implements RateamentoValor {

    /**
     * Replaced by the filtered list in filtrarProdutosSelecionados, so later steps see only the
     * products kept there.
     */
    private List<? extends ProdutoVendaDTO> produtosSelecionados;
    private Mediador mediador;
    /**
     * Copies of the products as Models, with quantity cut to the units receiving the discount. It
     * is created only in the constructor and never cleared, so the proportion step should run once
     * per instance.
     */
    private ListModel produtosRecebemDesconto;
    /**
     * Either the whole amount to spread or, when descontoUnitario is set or a multiple trigger
     * exists, the amount per trigger hit.
     */
    private BigDecimal desconto;
    private BigDecimal qtdVezesAtingiuGatilho; /*significa quantas vezes a quantidade de itens configurada no gatilho
    foram atingidos pelos produtos selecionados na venda*/
    private boolean descontoUnitario;
    /**
     * Passed only to the non-fractional calculator; setCasasDecimais must run before
     * calcularValoresRateado to take effect.
     */
    private int casasDecimais = 2;

    public CalculaDescontoRateado(List<? extends ProdutoVendaDTO> produtosSelecionados, Mediador mediador, BigDecimal desconto, boolean descontoUnitario) {
        this.produtosSelecionados = produtosSelecionados;
        this.mediador = mediador;
        this.desconto = desconto;
        this.descontoUnitario = descontoUnitario;

        produtosRecebemDesconto = Models.newListModel();
        qtdVezesAtingiuGatilho = BigDecimal.ZERO;
    }

    @Override
    public void calcularValoresRateado() {
        // Nothing is spread when no product qualified or the trigger was never hit, so calling
        // this before the proportion step does nothing.
        if (!produtosRecebemDesconto.isEmpty() && NumberUtils.eMaiorQueZero(qtdVezesAtingiuGatilho)) {
            final BigDecimal valorDescontoASerRateado = getDescontoASerRateado();
            BigDecimal valorDiferenca = BigDecimal.ZERO;
            BigDecimal itemMaiorValorUnitario = BigDecimal.ZERO;
            Model registroItemMaiorValor = Models.newModel();
            final BigDecimal valorTotalItens = calcularValorTotalItensQueReceberaoDesconto();
            final int qtdItensComUmaUnidade = getQtdItemComUmaUnidade();
            // Default calculator for the item that absorbs the difference, kept if no item is
            // chosen in the loop.
            Desconto calculadoraDesconto = getDescontoInstance(false);
            Desconto calculadoraItemMaiorValor = calculadoraDesconto;
            for (Model produto : produtosRecebemDesconto) {
                boolean itemComQtdFracionada = verificarItemFracionado(produto);
                // A fresh calculator per item, chosen by whether its quantity has a fractional
                // part.
                calculadoraDesconto = getDescontoInstance(itemComQtdFracionada);
                final BigDecimal percentualItemRepresentaNoTotalItens = calculadoraDesconto
                        .calcularPercentualItemRepresentaNoValorTotalItens(produto, valorTotalItens);
                final BigDecimal valorDescontoAtribuido = calculadoraDesconto.calcularDesconto(produto, valorTotalItens,
                        percentualItemRepresentaNoTotalItens, valorDescontoASerRateado);
                valorDiferenca = valorDiferenca.add(valorDescontoAtribuido);
                final BigDecimal preco = produto.getBigDecimal("preco");
                final BigDecimal qtd = produto.getBigDecimal("quantidade");
                // Tracks the highest unit price with a strict comparison, so the first of equal
                // prices wins. When any item has exactly one unit, only those compete, e.g. with A
                // 5.00×2, B 3.00×1 and C 4.00×1, C is chosen.
                if ((itemMaiorValorUnitario.compareTo(preco) < 0 && qtd.compareTo(BigDecimal.ONE) == 0)
                        || (itemMaiorValorUnitario.compareTo(preco) < 0 && qtdItensComUmaUnidade == 0)) {
                    /*sem nenhum item de uma unidade, o item de maior preço recebe a diferença mesmo com quantidade maior que um*/
                    registroItemMaiorValor = produto;
                    itemMaiorValorUnitario = preco;
                    calculadoraItemMaiorValor = calculadoraDesconto;
                }
            }

            // The sum of shares is rounded to cents before subtracting, e.g. 10.00 spread as 3.33
            // three times leaves 0.01 for the chosen item.
            BigDecimal diferenca = valorDescontoASerRateado.subtract(valorDiferenca.setScale(2, RoundingMode.HALF_UP));

            calcularDiferencaDesconto(registroItemMaiorValor, diferenca, calculadoraItemMaiorValor);
        }
    }

    private BigDecimal getDescontoASerRateado() {
        BigDecimal descontoASerRateado = desconto;
        // Multiplies by the trigger hits, e.g. 2.00 per hit with 3 hits spreads 6.00.
        if (descontoUnitario || NumberUtils.eMaiorQueZero(getQtdGatilhoMultiplo())) {
            descontoASerRateado = desconto.multiply(qtdVezesAtingiuGatilho);
        }

        final BigDecimal valorTotalItens = calcularValorTotalItensQueReceberaoDesconto();
        final BigDecimal qtdItensQueReceberaoDesconto = calcularSomatorioQtdItensReceberaoDesconto();

        // The discount is capped so every unit keeps at least UM_CENTAVO. Example: items totalling
        // 8.00 over 4 units with a 10.00 or an 8.00 discount spread 8.00 − 4 × UM_CENTAVO.
        if (NumberUtils.eMaiorOuIgual(descontoASerRateado, valorTotalItens)) {
            return valorTotalItens.subtract(qtdItensQueReceberaoDesconto.multiply(UM_CENTAVO));
        }

        return descontoASerRateado;
    }

    /**
     * Uses the capped quantities from the proportion step, not the sale's original quantities.
     */
    private BigDecimal calcularSomatorioQtdItensReceberaoDesconto() {
        BigDecimal qtd = BigDecimal.ZERO;
        for (Model produto : produtosRecebemDesconto) {
            qtd = qtd.add(produto.getBigDecimal("quantidade"));
        }
        return qtd;
    }

    /**
     * A difference that is zero in monetary terms leaves every share as computed.
     */
    private void calcularDiferencaDesconto(Model registroItemMaiorValor, BigDecimal diferenca, Desconto calculadoraDesconto) {
        if (NumberUtils.eMaiorQueZeroMonetario(diferenca)) { /*significa que o total somado é inferior ao valor a ser rateado*/
            calculadoraDesconto.ajustarValorDiferencaDescontoParaMais(registroItemMaiorValor, diferenca);
        } else if (NumberUtils.eMenorQueZeroMonetario(diferenca)) { /*significa que o total somado excede o valor a ser rateado*/
            calculadoraDesconto.ajustarValorDiferencaDescontoParaMenos(registroItemMaiorValor, diferenca);
        }
    }

    private boolean verificarItemFracionado(Model produto) {
        BigDecimal qtd = produto.getBigDecimal("quantidade");
        // Subtracts the integer part. compareTo ignores scale, so 2.000 counts as whole and 1.5 as
        // fractional.
        return qtd.subtract(new BigDecimal(qtd.intValue())).compareTo(BigDecimal.ZERO) != 0;
    }

    /**
     * Sums price × capped quantity over the products receiving the discount, e.g. 2.50 × 2 plus
     * 1.00 × 3 gives 8.00.
     */
    private BigDecimal calcularValorTotalItensQueReceberaoDesconto() {
        BigDecimal valorTotalItens = BigDecimal.ZERO;
        for (Model produto : produtosRecebemDesconto) {
            BigDecimal qtd = produto.getBigDecimal("quantidade");
            BigDecimal valorUnitarioItem = produto.getBigDecimal("preco");
            valorTotalItens = valorTotalItens.add(valorUnitarioItem.multiply(qtd));
        }
        return valorTotalItens;
    }

    /**
     * Counts items with exactly one unit; the count decides which items may absorb the rounding
     * difference.
     */
    private int getQtdItemComUmaUnidade() {
        int contador = 0;
        for (Model produto : produtosRecebemDesconto) {
            if (produto.getBigDecimal("quantidade").compareTo(BigDecimal.ONE) == 0) {
                contador++;
            }
        }
        return contador;
    }

    /**
     * Este método filtra os produtos selecionados no caso em que não
     * são somente produtos com valor de preço inferior ao valor de desconto unitário
     * ao realizar a divisão de desconto pela quantidade de produtoS que irão receber o desconto.
     * Exemplo: desconto de 1 real e 2 produtos que recebem desconto, o valor de desconto
     * unitário por produto é 50 centavos, portanto, se um produto tiver valor de 40 centavos, ele se encaixa no critério de pular
     */
    private void filtrarProdutosSelecionados() {
        final BigDecimal itensQueReceberaoDesconto = getQuantidadeItensQueReceberaoDesconto();
        // Uses the raw discount, not multiplied by trigger hits. The eligible quantity is taken
        // before filtering. When no unit reaches the offer, the list is left unfiltered.
        if (!NumberUtils.eMaiorQueZero(itensQueReceberaoDesconto)) {
            return;
        }
        // Six decimal places keep the per-unit share precise, e.g. 1.00 over 2 units gives
        // 0.500000.
        final BigDecimal valorDescontoUnitario = desconto.divide(itensQueReceberaoDesconto, 6, RoundingMode.HALF_UP);
        produtosSelecionados = produtosSelecionados.stream().filter(produto -> {
            BigDecimal valorProduto = produto.getPreco();
            BigDecimal valorDescontoUnitarioJaAplicado = new BigDecimal(0);
            final AlteracaoProdutoDTO alteracao = produto.getAlteracoes();
            if (alteracao != null && alteracao.getValorDescontoUnitario() != null) {
                valorDescontoUnitarioJaAplicado = alteracao.getValorDescontoUnitario();
            }

            // A unit discount already applied by an earlier offer lowers the price used for the
            // check. For example, price 0.60 with 0.20 already applied leaves 0.40, below 0.50, so
            // the product is dropped.
            valorProduto = valorProduto.subtract(valorDescontoUnitarioJaAplicado);
            return NumberUtils.eMaiorOuIgual(valorProduto, valorDescontoUnitario);
        }).collect(Collectors.toList());
    }

    @Override
    public void calcularProprocaoQuantidadeParaRatear() {
        // Filtering runs first, so the eligible quantity and trigger hits below are recomputed
        // from the kept products only.
        filtrarProdutosSelecionados();
        BigDecimal itensQueReceberaoDesconto = getQuantidadeItensQueReceberaoDesconto();
        if (NumberUtils.eMaiorQueZero(itensQueReceberaoDesconto)) {
            // Hands out the eligible quantity in list order. For example, 5 eligible units over
            // products of 3 and 4 units give 3 then 2, and any later product is left out.
            for (ProdutoVendaDTO produto : produtosSelecionados) {
                if (NumberUtils.eMaiorQueZero(itensQueReceberaoDesconto)) {
                    Model produtoRecebeDesconto = Models.newModel();
                    final BigDecimal qtdItemRegistrado = produto.getQuantidade();
                    // Works on a copy of the product's model, so changing its quantity does not
                    // touch the sale's product.
                    produtoRecebeDesconto.putAll(produto.toModel());
                    if (NumberUtils.eMenor(itensQueReceberaoDesconto, qtdItemRegistrado)) {
                        produtoRecebeDesconto.replace("quantidade", itensQueReceberaoDesconto);
                        itensQueReceberaoDesconto = BigDecimal.ZERO;
                    } else {
                        produtoRecebeDesconto.replace("quantidade", qtdItemRegistrado);
                        itensQueReceberaoDesconto = itensQueReceberaoDesconto.subtract(qtdItemRegistrado);
                    }
                    produtosRecebemDesconto.add(produtoRecebeDesconto);
                }
            }
        }
    }

    /**
     * Also sets qtdVezesAtingiuGatilho as a side effect, so each call overwrites the hit count.
     */
    private BigDecimal getQuantidadeItensQueReceberaoDesconto() {
        BigDecimal qtd = BigDecimal.ZERO;
        for (ProdutoVendaDTO produto : produtosSelecionados) {
            qtd = qtd.add(produto.getQuantidade());
        }
        BigDecimal qtdItensPossivelDeDesconto = qtd;
        if (NumberUtils.eMaiorQueZero(getQtdGatilhoMultiplo())) {
            // Drops the units that don't complete a full trigger. For example, 7 units with a
            // trigger of 3 leave 6, and if the calculator returns 6 the trigger was hit 2 times.
            final BigDecimal qtdItensQueNaoRecebemDesconto = qtd.remainder(getQtdGatilhoMultiplo());
            qtdItensPossivelDeDesconto = qtd.subtract(qtdItensQueNaoRecebemDesconto);
            final CalculadorQuantidadeMultiplaItensAtingidosOferta calculadora =
                    new CalculadorQuantidadeMultiplaItensAtingidosOferta(mediador, qtdItensPossivelDeDesconto);
            qtdItensPossivelDeDesconto = calculadora.calcularQuantidadeItensAtingidosOferta();
            qtdVezesAtingiuGatilho = qtdItensPossivelDeDesconto.divide(getQtdGatilhoMultiplo());
        } else {
            final CalculadorQuantidadeMultiplaItensAtingidosOferta calculadora =
                    new CalculadorQuantidadeMultiplaItensAtingidosOferta(mediador, qtdItensPossivelDeDesconto);
            qtdItensPossivelDeDesconto = calculadora.calcularQuantidadeItensAtingidosOferta();
            // Without a multiple trigger, each qualifying unit counts as one hit.
            qtdVezesAtingiuGatilho = qtdItensPossivelDeDesconto;
        }

        return qtdItensPossivelDeDesconto;
    }

    /**
     * Zero means no multiple trigger is configured.
     */
    private BigDecimal getQtdGatilhoMultiplo() {
        return mediador.getQuantidadeItens();
    }

    private Desconto getDescontoInstance(boolean itemComQtdFracionada) {
        if (itemComQtdFracionada) {
            return new CalculaDescontoItemFracionado();
        } else {
            final CalculaDescontoItemNaoFracionado calculadora = new CalculaDescontoItemNaoFracionado();
            calculadora.setCasasDecimais(casasDecimais);
            return calculadora;
        }
    }

    /**
     * Returns the field itself, so the caller sees the same list this object fills.
     */
    public ListModel getProdutosRecebemDesconto() {
        return produtosRecebemDesconto;
    }

    public void setCasasDecimais(int casasDecimais) {
        this.casasDecimais = casasDecimais;
    }

}
