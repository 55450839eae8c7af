/*
 * Works out how many times the gift side of an offer can be applied. The constructor takes the
 * benefit trigger set from the mediator and seeds the count. Each getQuantidadeAtingida call
 * recomputes the count, using mediator flags to choose one of three ways: a quantity-value range,
 * any product of a mix, or per product. It then caps the count at the mediator's multiple limit.
 * Requirement-side trigger quantities are added to the divisors.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.quantidademultiplabrinde.beneficio;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.brinde.ProdutoBrinde;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.totalizadorproduto.TotalizadorProdutos;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.ChaveProdutoRequisitos;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoBrindeDTO;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;

import java.math.BigDecimal;

/**
 * Classe que calcula a quantidade que o beneficio pode ser atingido.
 */
public class QuantidadeMultiplaBrindeBeneficio {

    private Mediador mediador;
    private BigDecimal quantidadeAtingida;
    private ProdutoBrinde produtoBrinde;

    public QuantidadeMultiplaBrindeBeneficio(Mediador mediador) {

        this.mediador = mediador;
        produtoBrinde = mediador.getProdutoGatilhoBrindeBeneficio();

        // The seed is a huge sentinel when neither the quantity-value flag nor the
        // requirement-side mix flag is set, and zero otherwise. The per-product strategy
        // overwrites it with the first product's count, so the sentinel remains only when there
        // are no trigger products; the multiple limit then cuts it back.
        if (!this.isBrindeQuantidadeValor() && !mediador.getQualquerProdutoMixRequisito()) {
            quantidadeAtingida = BigDecimal.valueOf(Double.MAX_VALUE);
        } else {
            quantidadeAtingida = BigDecimal.ZERO;
        }
    }

    public BigDecimal getQuantidadeAtingida() {
        calcularQuantidadeAtingida();
        return quantidadeAtingida;
    }

    private void calcularQuantidadeAtingida() {

        // When the offer does not accept multiples, the count is one regardless of the quantities.
        if (mediador.getAceitaMultiplaQtdeBrindeBeneficio()) {
            if (isBrindeQuantidadeValor()) {
                calculaMultiplaFaixaQuantidade();
            } else if (mediador.getQualquerProdutoMixBeneficio()) {
                calcularMultiplaQuantidadeQualquerProdutoMix();
            } else {
                calcularMultiplaQuantidade();
            }

            // Every strategy's result is capped at the configured maximum. For example, a computed
            // 5 with a limit of 3 gives 3.
            if (NumberUtils.eMaior(quantidadeAtingida, mediador.getQuantidadeMultiplaBrindeBeneficio())) {
                quantidadeAtingida = mediador.getQuantidadeMultiplaBrindeBeneficio();
            }

        } else {
            quantidadeAtingida = BigDecimal.ONE;
        }
    }

    private void calculaMultiplaFaixaQuantidade() {

        if (!isBrindeQuantidadeValor()) {
            throw new PCFException(ModelError.GENERAL,
                    "Permitido somente para quantidade multipla com faixa de quantidade");
        }

        BigDecimal quantidadeTotal = produtoBrinde.getSomaQuantidadesProdutosBrindeRegistrado();

        // Divides at scale 6 with half-up rounding, then intValue truncates. For example, 7
        // registered over a largest trigger of 3 gives 2.333333, so 2. A zero divisor makes divide
        // throw ArithmeticException.
        quantidadeAtingida = new BigDecimal(quantidadeTotal.divide(
                produtoBrinde.getMaiorQuantidadeGatilho(), 6, BigDecimal.ROUND_HALF_UP).intValue());
    }

    private void calcularMultiplaQuantidadeQualquerProdutoMix() {

        BigDecimal quantidade = getQuantidadeTotalQualquerProdutoMix();

        BigDecimal quantidadeGatilho = produtoBrinde.getMaiorQuantidadeGatilho();

        // In this branch getQuantidadeGatilhoRequisito returns the largest per-product requirement
        // trigger. For example, a sum of 10 over 2 + 3 gives 2.
        quantidadeGatilho = quantidadeGatilho.add(getQuantidadeGatilhoRequisito());

        this.quantidadeAtingida = new BigDecimal(quantidade.divide(quantidadeGatilho, 6, BigDecimal.ROUND_HALF_UP)
                .intValue());
    }

    private BigDecimal getQuantidadeTotalQualquerProdutoMix() {
        return produtoBrinde.getSomaQuantidadesProdutosBrindeRegistrado();
    }

    private void calcularMultiplaQuantidade() {

        boolean primeiroProduto = true;

        for (ProdutoBrindeDTO produto : produtoBrinde.getProdutosGatilho()) {

            // Each product is divided by its own benefit trigger plus its requirement trigger,
            // then truncated. For example, 10 units with triggers 2 and 3 give 2, and 9 units with
            // 1 and 2 give 3, leaving 2.
            BigDecimal quantidadeProdutos = TotalizadorProdutos.quantidadeTotalProdutoBeneficio(produto, mediador);

            BigDecimal quantidadeGatilhoBeneficio = produto.getQuantiadeGatilho();

            BigDecimal quantidadeGatilhoRequisito = getQuantidadeGatilhoRequisito(produto);

            BigDecimal quantidadeGatilhoTotal = quantidadeGatilhoBeneficio.add(quantidadeGatilhoRequisito);

            int quantidade = quantidadeProdutos.divide(quantidadeGatilhoTotal, 6, BigDecimal.ROUND_HALF_UP).intValue();
            BigDecimal novaQuantidadeAtingida = new BigDecimal(quantidade);

            // The first product's count is taken; after that, only smaller counts replace it.
            if (primeiroProduto) {
                primeiroProduto = false;
                quantidadeAtingida = novaQuantidadeAtingida;
            } else if (NumberUtils.eMenor(novaQuantidadeAtingida, quantidadeAtingida)) {
                quantidadeAtingida = novaQuantidadeAtingida;
            }
        }
    }

    private BigDecimal getQuantidadeGatilhoRequisito(ProdutoBrindeDTO produto) {
        // Looks up this product's requirement-side trigger, keyed by a new ChaveProdutoRequisitos
        // built from the mediator.
        ChaveProdutoRequisitos chave = new ChaveProdutoRequisitos(mediador);
        return mediador.getProdutoGatilhoBrindeRequisito().quantidadeGatilhoBrinde(produto, chave);
    }

    private BigDecimal getMaiorQuantidadeGatilhoRequisito() {

        BigDecimal maiorQuantidade = BigDecimal.ZERO;

        for (ProdutoBrindeDTO produto : produtoBrinde.getProdutosGatilho()) {

            BigDecimal quantidade = getQuantidadeGatilhoRequisito(produto);

            if (NumberUtils.eMenor(maiorQuantidade, quantidade)) {
                maiorQuantidade = quantidade;
            }
        }

        return maiorQuantidade;
    }

    private BigDecimal getQuantidadeGatilhoRequisito() {

        BigDecimal quantidadeTotal = BigDecimal.ZERO;

        // With the benefit mix flag, the largest single requirement trigger is used; otherwise the
        // triggers are summed. For example, triggers 2 and 3 give 3 or 5. An empty list gives
        // zero.
        if (mediador.getQualquerProdutoMixBeneficio()) {
            quantidadeTotal = getMaiorQuantidadeGatilhoRequisito();

        } else {
            for (ProdutoBrindeDTO produto : produtoBrinde.getProdutosGatilho()) {
                quantidadeTotal = quantidadeTotal.add(getQuantidadeGatilhoRequisito(produto));
            }
        }

        return quantidadeTotal;
    }

    private boolean isBrindeQuantidadeValor() {
        return mediador.isRequisitoBrindeQuantidadeValor();
    }
}
