/*
 * Applies a fixed monetary discount, read from valorDescontoReal, spread across the selected
 * products of a sale. aplicaAlteracao asks CalculaDescontoRateado to split the amount across those
 * products. For each resulting share it finds the matching sale product by sequence number and
 * checks that the finalizadora parameter, the applicable quantity and ParametrosBs all allow a
 * discount. It then records a "D" entry in the product's history and recomputes the product's
 * totals from the whole history. getValorTotalAlteracao always returns zero.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.alteracoes.Alteracoes;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.AlteraVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.TotalizadorDescontosProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.AlteracaoProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.OfertaProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametroDescontoFinalizadora;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class DescontoFixo extends Componente implements AlteraVenda {

    /**
     * Used to turn the discount-to-value ratio into a percentage.
     */
    private static final BigDecimal CEM = new BigDecimal(100);
    private BigDecimal valorDescontoFixo = BigDecimal.ZERO;
    private TotalizadorDescontosProduto totalizadorDescontosProduto;
    /**
     * The ParametrosBs instance is obtained once when the component is created and reused for
     * every product check.
     */
    private ParametrosBs parametrosBs = ParametrosBs.obterInstancia();

    public DescontoFixo(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
    }

    @Override
    public boolean alteracaoConfigurada() {
        // A zero, negative or missing valorDescontoReal leaves the component inactive.
        return NumberUtils.eMaiorQueZero(this.valorDescontoFixo);
    }

    @Override
    public void aplicaAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
        if (!alteracaoConfigurada()) {
            return;
        }

        if (ValidatorUtils.notEmpty(produtosSelecionados)) {

            // Realiza a proporção do valor da oferta pelo valor total dos produtos, para realiza o rateio por item, do desconto.
            CalculaDescontoRateado desconto = calcularProporcaoDesconto(produtosSelecionados);

            // Totalizador de descontos por produto.
            this.totalizadorDescontosProduto = new TotalizadorDescontosProduto(venda, getMediador());

            // Each model here is one product's share of the split discount, carrying its quantity,
            // unit percentage and total item discount.
            for (final Model produtoQueReceberamDesconto : desconto.getProdutosRecebemDesconto()) {

                final BigDecimal quantidadeAplicavel = produtoQueReceberamDesconto.getBigDecimal("quantidade");
                final BigDecimal percentualDescontoUnitario = produtoQueReceberamDesconto
                        .getBigDecimal("percentualDescontoUnitario");
                final BigDecimal valorTotalDesconto = produtoQueReceberamDesconto.getBigDecimal("valorDescontoTotalItem");

                // Throws ProcessamentoBeneficioException if no selected product has this sequence
                // number.
                final ProdutoVendaDTO produto = getProduto(produtoQueReceberamDesconto, produtosSelecionados);

                AlteracaoProdutoDTO alteracoes = produto.getAlteracoes();
                List<OfertaProdutoDTO> historico = alteracoes.getHistorico();

                final ParametroDescontoFinalizadora parametroDescontoFinalizadora =
                        new ParametroDescontoFinalizadora(this.getMediador(), produto);

                final BigDecimal precoVenda = produto.getPreco();
                // A product is skipped, with no history entry and no totalizer update, if the
                // finalizadora check fails, its applicable quantity is zero, or ParametrosBs
                // forbids a discount on it.
                if (parametroDescontoFinalizadora.processar() && !NumberUtils.eIgualAZero(quantidadeAplicavel)
                        && !parametrosBs.naoPodeAplicarDescontoProduto(produto)) {

                    atualizaQuantidadeDescontoJaAplicado(produto, quantidadeAplicavel);

                    // The share is divided by the product's full quantity, not by
                    // quantidadeAplicavel, and is rounded to 4 decimals before setScale(6), so the
                    // last two digits are zeros. For example, 3.00 over quantity 2 gives 1.500000.
                    final BigDecimal valorDescontoUnitario =
                            // Dividir pela quantidade do produto.
                            valorTotalDesconto.divide(produto.getQuantidade(), 4, RoundingMode.HALF_UP)
                                    // 6 casas decimais após a vírgula.
                                    .setScale(6, RoundingMode.HALF_UP);

                    // With price 10.00 and unit discount 1.500000, the new price is 8.500000.
                    final BigDecimal novoPrecoVenda = getNovoPrecoVenda(valorDescontoUnitario, precoVenda);

                    // Obter o template das alteracoes.
                    OfertaProdutoDTO alteracoesOferta =
                            Alteracoes.getTemplateAlteracaoOferta(oferta, "D", "");
                    // Preco original
                    alteracoesOferta.setPrecoOriginal(precoVenda);
                    // Valor do percentual do desconto.
                    alteracoesOferta.setPercentualDesconto(percentualDescontoUnitario);
                    // Valor unitario do desconto aplicado.
                    alteracoesOferta.setValorDescontoUnitario(valorDescontoUnitario);
                    // Valor do desconto aplicado
                    alteracoesOferta.setValorDesconto(valorTotalDesconto);
                    // Preco Aplicado na venda
                    alteracoesOferta.setPrecoAplicado(novoPrecoVenda);
                    // Indica que oferta utiliza finalizadora.
                    alteracoesOferta.setOfertaUtilizaFinalizadora(this.getMediador().getRequisitoUsaFinalizadora());
                    // Indica a quantidade de itens alterados.
                    alteracoesOferta.setQuantidadeItensAlterados(quantidadeAplicavel);
                    // The entry must be added before the totals below are computed, because they
                    // are summed over the whole history, including this entry.
                    historico.add(alteracoesOferta);

                    alteracoes.setPrecoVenda(precoVenda);

                    // The product's totals reflect every discount in its history, not only this
                    // one, so stacked offers accumulate here.
                    final BigDecimal valorTotalDescontos = Alteracoes.getValorTotalDescontos(historico);
                    alteracoes.setValorDesconto(valorTotalDescontos);

                    final BigDecimal valorDescontoUnitarioTotal = valorTotalDescontos
                            // Dividir pela quantidade do produto.
                            .divide(produto.getQuantidade(), 6, RoundingMode.HALF_UP);

                    alteracoes.setValorDescontoUnitario(valorDescontoUnitarioTotal);
                    // Mandar o preco aplicado com 2 casas decimais, após todos os descontos.
                    alteracoes.setPrecoAplicado(getNovoPrecoVenda(valorDescontoUnitarioTotal, precoVenda).setScale(2, RoundingMode.HALF_UP));
                    // Computed from the same full history, relative to price times quantity.
                    alteracoes.setPercentualDesconto(calcularPercentualTotalDescontos(produto, historico));
                }
            }
        }
    }

    /**
     * Matches by numeroSequencialItem, so two selected products with the same sequence number
     * would resolve to the first one found.
     */
    private ProdutoVendaDTO getProduto(final Model produtoQueReceberamDesconto,
            List<ProdutoVendaDTO> produtosSelecionados) {
        for (final ProdutoVendaDTO produto : produtosSelecionados) {
            if (produtoQueReceberamDesconto.getInteger("numeroSequencialItem")
                    .equals(produto.getNumeroSequencialItem())) {
                return produto;
            }
        }
        throw new ProcessamentoBeneficioException("Produto não encontrado na lista de produtos selecionados");
    }

    /**
     * The split must run in this order, first the quantity proportions and then the values,
     * because the values are derived from the proportions; false is passed as the fourth
     * constructor argument.
     */
    private CalculaDescontoRateado calcularProporcaoDesconto(List<ProdutoVendaDTO> produtosSelecionados) {
        CalculaDescontoRateado calcularDesconto =
                new CalculaDescontoRateado(produtosSelecionados, getMediador(),
                        this.valorDescontoFixo, false);
        calcularDesconto.calcularProprocaoQuantidadeParaRatear();
        calcularDesconto.calcularValoresRateado();
        return calcularDesconto;
    }

    /**
     * A discount equal to or above the price never gives a zero or negative price: price 5.00 with
     * unit discount 6.00 returns 0.01.
     */
    private BigDecimal getNovoPrecoVenda(BigDecimal valorDescontoUnitario, BigDecimal precoVenda) {
        if (NumberUtils.eMaiorOuIgual(valorDescontoUnitario, precoVenda)) {
            return BigDecimal.valueOf(0.01);
        }
        return precoVenda.subtract(valorDescontoUnitario);
    }


    @Override
    public BigDecimal getValorTotalAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
        return BigDecimal.ZERO;
    }

    @Override
    public void processaModel() {
        // Runs once from the constructor; alteracaoConfigurada depends on the value read here.
        this.valorDescontoFixo = NumberUtils.getBigDecimal(this.getModel(), "valorDescontoReal");
    }

    /**
     * Atualiza a quantidade do produto que já teve o desconto aplicado.
     */
    private void atualizaQuantidadeDescontoJaAplicado(ProdutoVendaDTO produto, BigDecimal quantidade) {
        totalizadorDescontosProduto.atualizaQuantidadeDescontoJaAplicado(produto, quantidade);
    }


    /**
     * Calcula o percentual dos descontos.
     */
    private BigDecimal calcularPercentualTotalDescontos(ProdutoVendaDTO produto, List<OfertaProdutoDTO> ofertas) {
        // For example, a 3.00 history total on 2 units at 10.00 gives 3.00 / 20.00 = 0.150000,
        // then times 100 gives 15.000000.
        return Alteracoes.getValorTotalDescontos(ofertas)
                // Dividir o desconto aplicado pelo valor total do produto.
                .divide(getValorTotalProduto(produto), 6, RoundingMode.HALF_UP)
                // Transforma em percentual.
                .multiply(CEM)
                // 6 casas decimais após a vírgula.
                .setScale(6, RoundingMode.HALF_UP);
    }

    /**
     * Obter o valor total do produto.
     */
    private BigDecimal getValorTotalProduto(ProdutoVendaDTO produto) {
        BigDecimal quantidade = produto.getQuantidade();
        BigDecimal preco = produto.getPreco();
        return preco.multiply(quantidade);
    }

}
