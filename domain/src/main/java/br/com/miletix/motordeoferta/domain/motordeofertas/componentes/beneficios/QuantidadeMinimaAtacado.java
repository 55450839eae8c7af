/*
 * Grants a wholesale benefit to products whose registered quantity reaches a configured minimum.
 * The constructor reads the minimum from the model and registers the component with the mediator
 * as a parameter. filtraProdutos and getProdutos keep the products that qualify, and
 * aplicaAlteracao writes the wholesale price or discount into each product's alterations and
 * appends a history entry. Each of these steps checks alteracaoConfigurada first, so with no
 * minimum, or a minimum of zero, the filters return their input unchanged and aplicaAlteracao does
 * nothing.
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
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.totalizadorproduto.TotalizadorProdutos;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.AlteracaoProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.OfertaProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static java.math.BigDecimal.ROUND_HALF_UP;

public class QuantidadeMinimaAtacado extends Componente implements FiltroProduto, AlteraVenda, Parametro {

    /**
     * One cent, taken back per unit when the discount would consume the whole retail total.
     */
    private static final BigDecimal UM_CENTAVO = BigDecimal.valueOf(0.01);
    /**
     * Minimum quantity as read from the model; null when the configured value is zero, which marks
     * the benefit as not configured.
     */
    private String value;
    private ParametrosBs parametrosBs = ParametrosBs.obterInstancia();

    public QuantidadeMinimaAtacado(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel() {
        value = getModel().getString("qtdMinimaAtacado");

        // A minimum of zero is cleared to null so that alteracaoConfigurada reports false and the
        // component acts as absent.
        if (NumberUtils.eIgualAZero(NumberUtils.strToBig(value))) {
            value = null;
        }
    }

    @Override
    public boolean alteracaoConfigurada() {
        return ValidatorUtils.notEmpty(value);
    }

    @Override
    public void aplicaAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
        if (!alteracaoConfigurada()) {
            return;
        }

        // The mediator's price policy sets the treatment for every product in this call.
        // "USAR_PRECO" replaces the price with the wholesale price, "USAR_DESCONTO" keeps the
        // retail price and records a discount, and any other value leaves every product untouched.
        String tipoPoliticaPrecoAtacado = getMediador().getTipoPoliticaPrecoAtacadoBenefico();

        for (ProdutoVendaDTO produtoVenda : produtosSelecionados) {
            // Products that the parameters forbid discounting get neither alterations nor a
            // history entry.
            if (parametrosBs.naoPodeAplicarDescontoProduto(produtoVenda)) {
                continue;
            }

            AlteracaoProdutoDTO alteracoes = produtoVenda.getAlteracoes();
            List<OfertaProdutoDTO> historico = alteracoes.getHistorico();
            BigDecimal precoVenda = produtoVenda.getPreco();
            BigDecimal novoPrecoVenda = BigDecimal.ZERO;
            BigDecimal valorDesconto = BigDecimal.ZERO;
            BigDecimal percentualDesconto = BigDecimal.ZERO;
            BigDecimal valorDescontoUnitario = BigDecimal.ZERO;

            if ("USAR_PRECO".equals(tipoPoliticaPrecoAtacado)) {
                novoPrecoVenda = produtoVenda.getPrecoAtacado();
            } else if ("USAR_DESCONTO".equals(tipoPoliticaPrecoAtacado)) {
                novoPrecoVenda = precoVenda;
                BigDecimal valorTotalVarejo = produtoVenda.getValorTotal();
                valorDesconto = getValorDesconto(produtoVenda);
                // The fraction is rounded to 4 decimals and the percent to 2, so a retail total of
                // 10.00 with a discount of 9.96 gives 0.9960 and then 99.60. The unit discount for
                // 4 units is 9.96 / 4 = 2.4900. Both divisions need a nonzero retail total and
                // quantity.
                percentualDesconto = valorDesconto.divide(valorTotalVarejo, 4, ROUND_HALF_UP).multiply(BigDecimal.valueOf(100.0)).setScale(2, ROUND_HALF_UP);
                valorDescontoUnitario = valorDesconto.divide(produtoVenda.getQuantidade(), 4, ROUND_HALF_UP);
            } else {
                continue;
            }

            // Only the applied price is rounded to 2 decimals; the sale price keeps the scale of
            // its source value.
            alteracoes.setPrecoVenda(novoPrecoVenda);
            alteracoes.setPrecoAplicado(novoPrecoVenda.setScale(2, ROUND_HALF_UP));
            alteracoes.setValorDesconto(valorDesconto);
            alteracoes.setValorDescontoUnitario(valorDescontoUnitario);
            alteracoes.setPercentualDesconto(percentualDesconto);

            // The history entry records the original price, the minimum quantity and the finaliser
            // requirement, alongside the same discount figures written to the product.
            OfertaProdutoDTO alteracoesOferta = Alteracoes.getTemplateAlteracaoOferta(oferta, "D", "");
            alteracoesOferta.setPrecoOriginal(precoVenda);
            alteracoesOferta.setPercentualDesconto(percentualDesconto);
            alteracoesOferta.setValorDescontoUnitario(valorDescontoUnitario);
            alteracoesOferta.setValorDesconto(valorDesconto);
            alteracoesOferta.setPrecoAplicado(novoPrecoVenda);
            alteracoesOferta.setQuantidadeMinimaAtacado(getQuantidadeMinimaAtacado());
            alteracoesOferta.setOfertaUtilizaFinalizadora(getMediador().getRequisitoUsaFinalizadora());
            historico.add(alteracoesOferta);
        }
    }

    /**
     * Returns zero whatever the inputs; this component's effect is carried by the per-product
     * alterations written in aplicaAlteracao.
     */
    @Override
    public final BigDecimal getValorTotalAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
        return BigDecimal.ZERO;
    }

    @Override
    public void registrarParametro() {
        // Registered under "beneficio.quantidadeMinimaAtacado", so the mediator can read the
        // minimum through getValorParametro.
        getMediador().registrar("beneficio.quantidadeMinimaAtacado", this);
    }

    @Override
    public Object getValorParametro() {
        return getQuantidadeMinimaAtacado();
    }

    private BigDecimal getQuantidadeMinimaAtacado() {
        return NumberUtils.strToBig(value);
    }

    /**
     * With no minimum configured the input list is returned as is; an empty input gives a new
     * empty list rather than the same instance.
     */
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
            // The quantity comes from TotalizadorProdutos with this mediator, not directly from
            // the product line.
            BigDecimal quantidadeRegistrada = TotalizadorProdutos.quantidadeTotalProdutoBeneficio(produto, getMediador());

            // The comparison is inclusive: with a minimum of 6, a total of 6 is kept and a total
            // of 5 is dropped.
            if (NumberUtils.eMaiorOuIgual(quantidadeRegistrada, getQuantidadeMinimaAtacado())) {
                produtosSelecionados.add(produto);
            }
        }
        return produtosSelecionados;
    }

    /**
     * The discount is the retail total minus the wholesale total, rounded to 2 decimals. When it
     * reaches the retail total, one cent per unit is taken back so that something is still
     * charged. For example, retail 10.00, wholesale 0.00 and 4 units give 10.00 - 0.04 = 9.96.
     */
    private BigDecimal getValorDesconto(ProdutoVendaDTO produto) {
        BigDecimal valorTotalVarejo = produto.getValorTotal();
        BigDecimal valorTotalAtacado = produto.getValorTotalAtacado();
        BigDecimal quantidade = produto.getQuantidade();
        BigDecimal valorDesconto = valorTotalVarejo.subtract(valorTotalAtacado).setScale(2, ROUND_HALF_UP);

        return NumberUtils.eMaiorOuIgual(valorDesconto, valorTotalVarejo) ? valorDesconto.subtract(UM_CENTAVO.multiply(quantidade)) : valorDesconto;
    }
}
