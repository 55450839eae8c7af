/*
 * Applies a fixed promotional price to each sale item whose product key matches a promotional
 * entry. The discount is recorded twice: on the item's change record and as a new history entry.
 * The item list, the promotional entries, the key extractor, the business parameters and the
 * mediator all come from the superclass. A match is skipped in three cases: the promotional price
 * is below the item's financial cost and that is not allowed, the parameters forbid discounting
 * the item, or the promotional price is no reduction.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.precopromocional;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.alteracoes.Alteracoes;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.AlteracaoProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.OfertaProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoValorMultiploDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.shared.server.Model;

import java.math.BigDecimal;
import java.util.List;

public class ProdutoPrecoPromocionalNormal extends PrecoPromocionalAbstract implements PrecoPromocional {

    private static final BigDecimal CEM = new BigDecimal("100.00");

    public ProdutoPrecoPromocionalNormal(
            List<ProdutoVendaDTO> produtosSelecionados,
            List<ProdutoValorMultiploDTO> produtosPrecoPromocional,
            Mediador mediador) {
        super(produtosSelecionados, produtosPrecoPromocional, mediador);
    }

    /**
     * Each matching pair of promotional entry and sale item is checked and recorded separately. A
     * sale item matched by two entries with the same key can therefore receive two history
     * entries.
     */
    @Override
    public void calcularPrecoPromocional(Model oferta) {
        for (ProdutoValorMultiploDTO produtoGatilho : produtosPrecoPromocional) {
            for (ProdutoVendaDTO produtoVenda : produtosSelecionados) {
                if (!chaveProduto.getKey(produtoGatilho).equals(chaveProduto.getKey(produtoVenda))) {
                    continue;
                }

                AlteracaoProdutoDTO alteracoes = Alteracoes.getAlteracoes(produtoVenda);
                List<OfertaProdutoDTO> historico = alteracoes.getHistorico();

                BigDecimal precoVenda = produtoVenda.getPreco();
                BigDecimal novoPrecoVenda = produtoGatilho.getPrecoPromocional();
                BigDecimal custoFinanceiro = produtoVenda.getCustoFinanceiro();
                BigDecimal quantidade = produtoVenda.getQuantidade();

                if (verificarPrecoAbaixoCusto(novoPrecoVenda, custoFinanceiro)) {
                    continue;
                }

                if (parametrosBs.naoPodeAplicarDescontoProduto(produtoVenda)) {
                    continue;
                }

                // A promotional price equal to or above the current price is not a reduction, so
                // the item is left without changes.
                if (novoPrecoVenda.compareTo(precoVenda) >= 0) {
                    continue;
                }
                // The unit discount is rounded to cents before it is multiplied by the quantity.
                // For example, price 10.00, promo 7.50 and quantity 3 give 2.50 per unit and 7.50
                // in all.
                BigDecimal valorDescontoUnitario = precoVenda.subtract(novoPrecoVenda).setScale(2, BigDecimal.ROUND_HALF_UP);
                alteracoes.setPrecoVenda(novoPrecoVenda);
                alteracoes.setPrecoAplicado(novoPrecoVenda.setScale(2, BigDecimal.ROUND_HALF_UP));
                alteracoes.setValorDesconto(valorDescontoUnitario.multiply(quantidade).setScale(2, BigDecimal.ROUND_HALF_UP));
                alteracoes.setValorDescontoUnitario(valorDescontoUnitario);

                // This history entry's percent is the unit discount over the original price. For
                // example, 2.50 / 10.00 = 0.250000, which times 100 gives 25.00.
                OfertaProdutoDTO alteracoesOferta = Alteracoes.getTemplateAlteracaoOferta(oferta, "D", "");
                alteracoesOferta.setPrecoOriginal(precoVenda);
                alteracoesOferta.setPrecoAplicado(novoPrecoVenda);
                alteracoesOferta.setOfertaUtilizaFinalizadora(mediador.getRequisitoUsaFinalizadora());
                alteracoesOferta.setQuantidadeItensAlterados(produtoVenda.getQuantidade());
                alteracoesOferta.setValorDescontoUnitario(valorDescontoUnitario);

                alteracoesOferta.setValorDesconto(valorDescontoUnitario.multiply(quantidade).setScale(2, BigDecimal.ROUND_HALF_UP));
                alteracoesOferta.setPercentualDesconto(valorDescontoUnitario
                        .divide(precoVenda, 6, BigDecimal.ROUND_HALF_UP)
                        .multiply(CEM)
                        .setScale(2, BigDecimal.ROUND_HALF_UP));
                historico.add(alteracoesOferta);

                // This is recomputed after the new entry is added. It sums all history discounts,
                // so earlier offers on the same item are included in the item's total percent.
                alteracoes.setPercentualDesconto(calcularPercentualTotalDescontos(produtoVenda, historico));
            }
        }
    }

    /**
     * True only when the promotional price is below cost and the parameters do not allow that. A
     * price at or above cost never blocks the discount.
     */
    private boolean verificarPrecoAbaixoCusto(BigDecimal novoPrecoVenda, BigDecimal custoFinanceiro) {
        return NumberUtils.eMenor(novoPrecoVenda, custoFinanceiro) && !parametrosBs.permitePrecoPromocionalAbaixoCusto();
    }

    /**
     * The sum of all history discounts over price times quantity, as a percent with two decimals.
     * For example, 7.50 over 30.00 gives 25.00.
     */
    private BigDecimal calcularPercentualTotalDescontos(ProdutoVendaDTO produtoVenda, List<OfertaProdutoDTO> historico) {
        return Alteracoes.getValorTotalDescontos(historico)
                .divide(getValorTotalProduto(produtoVenda), 6, BigDecimal.ROUND_HALF_UP)
                .multiply(CEM)
                .setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    private BigDecimal getValorTotalProduto(ProdutoVendaDTO produtoVenda) {
        BigDecimal quantidade = produtoVenda.getQuantidade();
        BigDecimal preco = produtoVenda.getPreco();

        return preco.multiply(quantidade);
    }

}
