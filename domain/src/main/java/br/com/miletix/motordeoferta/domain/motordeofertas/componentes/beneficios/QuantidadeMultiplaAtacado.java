/*
 * Applies a wholesale benefit in multiples of a configured quantity: only complete multiples of
 * the registered total get the wholesale treatment, and the remaining units stay at retail.
 * getProdutos keeps the products whose total reaches one multiple. aplicaAlteracao then builds a
 * fresh TotalizadorDescontosProduto for the sale. For each product it works out how many units may
 * still be discounted, records them in the totalizador, and writes the price or discount plus a
 * history entry. When the mediator enables per-item multiples, a calculator runs first, and the
 * products to process and their remaining quantities come from the mediator. A zero multiple
 * disables every step.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.alteracoes.Alteracoes;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.AlteraVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.CalculadorQuantidadeMultiplaItensAtingidosOferta;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.MediadorQuantidadeMultiplaItem;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.TotalizadorDescontosProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.totalizadorproduto.TotalizadorProdutos;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.AlteracaoProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.OfertaProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import static java.math.BigDecimal.ROUND_HALF_UP;

public class QuantidadeMultiplaAtacado extends Componente implements AlteraVenda, FiltroProduto, Parametro {

    private final static double CEM = 100;
    private final static BigDecimal ZERO = BigDecimal.ZERO;
    private final static BigDecimal UM_CENTAVO = BigDecimal.valueOf(0.01);

    /**
     * Multiple as read from the model; set to null when zero, which alteracaoConfigurada reads as
     * unconfigured.
     */
    private String quantidadeMultiplaAtacadoOferta;
    /**
     * Rebuilt on each aplicaAlteracao call and shared with quantidadeRestante and
     * atualizaQuantidadeDescontoJaAplicado, so those helpers only work inside that call.
     */
    private TotalizadorDescontosProduto totalizadorDescontosProduto;
    private ParametrosBs parametrosBs = ParametrosBs.obterInstancia();

    public QuantidadeMultiplaAtacado(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel() {
        quantidadeMultiplaAtacadoOferta = getModel().getString("qtdMultipla");

        if (NumberUtils.eIgualAZero(getQuantidadeMultiplaAtacado())) {
            quantidadeMultiplaAtacadoOferta = null;
        }
    }

    @Override
    public boolean alteracaoConfigurada() {
        return ValidatorUtils.notEmpty(quantidadeMultiplaAtacadoOferta);
    }

    @Override
    public void aplicaAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
        if (!alteracaoConfigurada()) {
            return;
        }

        // Must exist before any product is processed, because quantidadeAplicavel reads the
        // quantities already applied from it.
        totalizadorDescontosProduto = new TotalizadorDescontosProduto(venda, getMediador());
        // In per-item mode this runs the calculator over the selected products before the loop
        // reads the mediator's product list.
        verificarSeLimitaOBeneficio(produtosSelecionados);

        String tipoPoliticaPrecoAtacado = getMediador().getTipoPoliticaPrecoAtacadoBenefico();

        // In per-item mode the loop walks the mediator's list. getProduto maps each entry back to
        // the selected product with the same sequential item number and throws
        // ProcessamentoBeneficioException if none matches.
        for (ProdutoVendaDTO produtoSelecionado : getProdutosSelecionados(produtosSelecionados)) {
            if (parametrosBs.naoPodeAplicarDescontoProduto(produtoSelecionado)) {
                continue;
            }

            ProdutoVendaDTO produtoVenda = getProduto(produtoSelecionado, produtosSelecionados);

            AlteracaoProdutoDTO alteracoes = produtoVenda.getAlteracoes();
            BigDecimal precoVenda = produtoVenda.getPreco();
            BigDecimal novoPrecoVenda = BigDecimal.ZERO;
            BigDecimal valorDesconto = BigDecimal.ZERO;
            BigDecimal percentualDesconto = BigDecimal.ZERO;
            BigDecimal valorDescontoUnitario = BigDecimal.ZERO;

            // Products with no remaining eligible units are skipped before anything is recorded.
            BigDecimal quantidadeAplicavel = quantidadeAplicavel(produtoVenda);
            if (NumberUtils.eIgualAZero(quantidadeAplicavel)) {
                continue;
            }

            // This is recorded before the policy check, so the totalizador counts these units even
            // when an unknown policy skips the product below.
            atualizaQuantidadeDescontoJaAplicado(produtoVenda, quantidadeAplicavel);

            if ("USAR_PRECO".equals(tipoPoliticaPrecoAtacado)) {
                novoPrecoVenda = getPrecoProporcionalMultiplicador(produtoVenda, quantidadeAplicavel);
            } else if ("USAR_DESCONTO".equals(tipoPoliticaPrecoAtacado)) {
                novoPrecoVenda = precoVenda;
                // Example: retail 10.00, wholesale 8.00, and 14 units of which 12 are applicable,
                // with a total of 140.00. The discount is 24.00, the unit discount is 24.00 / 14 =
                // 1.7143, and the percentage is 0.1714 × 100 = 17.1400, kept at 4 decimals.
                valorDesconto = getValorDesconto(produtoVenda, quantidadeAplicavel);
                valorDescontoUnitario = valorDesconto.divide(produtoVenda.getQuantidade(), 4, ROUND_HALF_UP);
                percentualDesconto = valorDesconto.divide(produtoVenda.getValorTotal(), 4, ROUND_HALF_UP)
                        .multiply(BigDecimal.valueOf(CEM)).setScale(4, ROUND_HALF_UP);
            } else {
                continue;
            }

            alteracoes.setPrecoVenda(novoPrecoVenda);
            alteracoes.setPrecoAplicado(novoPrecoVenda.setScale(2, ROUND_HALF_UP));
            alteracoes.setValorDesconto(valorDesconto);
            alteracoes.setPercentualDesconto(percentualDesconto);
            alteracoes.setValorDescontoUnitario(valorDescontoUnitario);

            List<OfertaProdutoDTO> historico = alteracoes.getHistorico();
            OfertaProdutoDTO alteracoesOferta = Alteracoes.getTemplateAlteracaoOferta(oferta, "D", "");
            alteracoesOferta.setPrecoOriginal(precoVenda);
            alteracoesOferta.setPercentualDesconto(percentualDesconto);
            alteracoesOferta.setValorDescontoUnitario(valorDescontoUnitario);
            alteracoesOferta.setValorDesconto(valorDesconto);
            alteracoesOferta.setPrecoAplicado(novoPrecoVenda);
            alteracoesOferta.setQuantidadeMultiplaAtacado(getQuantidadeMultiplaAtacado());
            alteracoesOferta.setOfertaUtilizaFinalizadora(getMediador().getRequisitoUsaFinalizadora());
            // The history entry also records how many units received the benefit, which can be
            // fewer than the product's quantity.
            alteracoesOferta.setQuantidadeItensAlterados(quantidadeAplicavel);
            historico.add(alteracoesOferta);
        }
    }

    private void atualizaQuantidadeDescontoJaAplicado(ProdutoVendaDTO produto, BigDecimal quantidade) {
        totalizadorDescontosProduto.atualizaQuantidadeDescontoJaAplicado(produto, quantidade);
    }

    /**
     * In per-item mode the remaining quantity is whatever the mediator assigns to the product.
     * Otherwise it is the complete-multiple total minus what the totalizador has already recorded
     * for the product.
     */
    private BigDecimal quantidadeRestante(ProdutoVendaDTO produto) {
        if (isQuantidadeMultiplaItensBeneficioConfigurado()) {
            return new MediadorQuantidadeMultiplaItem(getMediador()).getQuantidadeMultiplaItemBeneficio(produto);
        } else {
            return getQuantidadeTotalMultipla(produto).subtract(totalizadorDescontosProduto.quantidadeDescontoJaAplicado(produto));
        }
    }

    /**
     * Returns the smaller of the product's quantity and its remaining eligible units, or zero when
     * none remain. For 14 units with 12 remaining it returns 12; for 5 units with 12 remaining it
     * returns 5.
     */
    private BigDecimal quantidadeAplicavel(ProdutoVendaDTO produto) {
        BigDecimal quantidade = produto.getQuantidade();
        BigDecimal quantidadeRestante = quantidadeRestante(produto);

        if (NumberUtils.eIgualAZero(quantidadeRestante)) {
            return BigDecimal.ZERO;
        }

        if (NumberUtils.eMaior(quantidade, quantidadeRestante)) {
            return quantidadeRestante;
        } else {
            return quantidade;
        }
    }

    /**
     * Returns zero whatever the inputs; the benefit is written into each product's alterations by
     * aplicaAlteracao.
     */
    @Override
    public final BigDecimal getValorTotalAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
        return BigDecimal.ZERO;
    }

    @Override
    public void registrarParametro() {
        // Registered under "beneficio.quantidadeMultiplaAtacado", so the mediator can read the
        // multiple through getValorParametro.
        getMediador().registrar("beneficio.quantidadeMultiplaAtacado", this);
    }

    @Override
    public Object getValorParametro() {
        return getQuantidadeMultiplaAtacado();
    }

    /**
     * Parsed and set to 4 decimals, so a configured "6" becomes 6.0000; every comparison and
     * division in this class uses this value.
     */
    private BigDecimal getQuantidadeMultiplaAtacado() {
        BigDecimal quantidade = NumberUtils.strToBig(quantidadeMultiplaAtacadoOferta);
        return quantidade.setScale(4, ROUND_HALF_UP);
    }

    @Override
    public List<ProdutoVendaDTO> filtraProdutos(List<ProdutoVendaDTO> produtosVenda) {
        if (!alteracaoConfigurada()) {
            return produtosVenda;
        }

        if (ValidatorUtilsExtends.empty(produtosVenda)) {
            return new ArrayList<>();
        }

        return getProdutos(produtosVenda);
    }

    @Override
    public List<ProdutoVendaDTO> getProdutos(List<ProdutoVendaDTO> produtosVenda) {
        if (!alteracaoConfigurada()) {
            return produtosVenda;
        }

        List<ProdutoVendaDTO> produtosSelecionados = new ArrayList<>();
        for (ProdutoVendaDTO produto : produtosVenda) {
            BigDecimal quantidadeRegistrada = TotalizadorProdutos.quantidadeTotalProdutoBeneficio(produto, getMediador());

            // Inclusive: a product qualifies when its total reaches at least one multiple, so a
            // multiple of 6 and a total of 6 passes.
            if (NumberUtils.eMaiorOuIgual(quantidadeRegistrada, getQuantidadeMultiplaAtacado())) {
                produtosSelecionados.add(produto);
            }
        }
        return produtosSelecionados;
    }

    private BigDecimal getQuantidadeTotalMultipla(ProdutoVendaDTO produto) {
        BigDecimal quantidadeRegistrada = TotalizadorProdutos.quantidadeTotalProdutoBeneficio(produto, getMediador());
        // The division is truncated at 4 decimals, then intValue truncates to full multiples. For
        // example, a total of 14 with a multiple of 6 gives 2.3333, then 2, then 12 eligible
        // units, and 23.999 with a multiple of 24 gives 0.9999, then 0.
        int quantidadeMultiplaAtingida = quantidadeRegistrada.divide(getQuantidadeMultiplaAtacado(), 4, RoundingMode.DOWN).intValue();
        return new BigDecimal(quantidadeMultiplaAtingida).multiply(getQuantidadeMultiplaAtacado());
    }

    /**
     * Retail minus wholesale unit price, times the given quantity, with no rounding.
     */
    private BigDecimal getValorTotalDescontoMultiploAtacado(ProdutoVendaDTO produto, BigDecimal quantidade) {
        BigDecimal precoVarejo = produto.getPreco();
        BigDecimal precoAtacado = produto.getPrecoAtacado();
        return precoVarejo.subtract(precoAtacado).multiply(quantidade);
    }

    /**
     * Spreads the wholesale saving on the applicable units across the whole line as (total -
     * saving) / quantity, at 4 decimals. With a total of 140.00, prices of 10.00 and 8.00, and 12
     * of 14 units applicable, this is (140.00 - 24.00) / 14 = 8.2857. A result of zero or below
     * becomes one cent.
     */
    private BigDecimal getPrecoProporcionalMultiplicador(ProdutoVendaDTO produto, BigDecimal quantidadeAplicavel) {
        BigDecimal quantidade = produto.getQuantidade();
        BigDecimal valor = produto.getValorTotal().subtract(getValorTotalDescontoMultiploAtacado(produto, quantidadeAplicavel))
                .divide(quantidade, 4, ROUND_HALF_UP);

        return NumberUtils.eMenorOuIgual(valor, ZERO) ? UM_CENTAVO : valor;
    }

    /**
     * Discount on the applicable units only. When it reaches their retail total, as with a
     * wholesale price of zero, one cent per unit is taken back, so 12 units at 10.00 give 120.00 -
     * 0.12 = 119.88.
     */
    private BigDecimal getValorDesconto(ProdutoVendaDTO produto, BigDecimal quantidadeAplicavel) {
        BigDecimal precoVarejo = produto.getPreco();
        BigDecimal precoAtacado = produto.getPrecoAtacado();
        BigDecimal totalValorVarejo = precoVarejo.multiply(quantidadeAplicavel);
        BigDecimal totalValorAtacado = precoAtacado.multiply(quantidadeAplicavel);
        BigDecimal valor = totalValorVarejo.subtract(totalValorAtacado);
        return NumberUtils.eMaiorOuIgual(valor, totalValorVarejo) ? valor.subtract(UM_CENTAVO.multiply(quantidadeAplicavel)) : valor;
    }

    private void verificarSeLimitaOBeneficio(List<ProdutoVendaDTO> produtosSelecionados) {
        if (isQuantidadeMultiplaItensBeneficioConfigurado()) {
            new CalculadorQuantidadeMultiplaItensAtingidosOferta(getMediador(), produtosSelecionados)
                    .calcularQuantidadesItensMultiplo();
        }
    }

    /**
     * Per-item mode follows the mediator flag, which is read again on every call.
     */
    private boolean isQuantidadeMultiplaItensBeneficioConfigurado() {
        return getMediador().getAceitaMultiplaQtdeBrindeBeneficio();
    }

    private List<ProdutoVendaDTO> getProdutosSelecionados(List<ProdutoVendaDTO> produtosSelecionados) {
        if (isQuantidadeMultiplaItensBeneficioConfigurado()) {
            return getMediador().getParamProdutosQtdMultiplaItensBeneficio();
        } else {
            return produtosSelecionados;
        }
    }

    /**
     * Matches by sequential item number rather than by object identity.
     */
    private ProdutoVendaDTO getProduto(ProdutoVendaDTO produtoQueReceberamDesconto, List<ProdutoVendaDTO> produtosSelecionados) {
        for (ProdutoVendaDTO produto : produtosSelecionados) {
            if (Integer.valueOf(produto.getNumeroSequencialItem()).equals(produtoQueReceberamDesconto.getNumeroSequencialItem())) {
                return produto;
            }
        }
        throw new ProcessamentoBeneficioException("Produto não encontrado na lista de produtos selecionados");
    }
}
