/*
 * Merges item-level discounts from a secondary sale into the main sale, changing the main sale's
 * items in place. unificarProdutosVendas pairs each main item with the secondary item that has the
 * same sequence number and passes each pair to unificarOfertasProduto. That method asks the
 * subclass, through getOfertas, which offers to keep. It adds up their discounts, caps the unit
 * discount so the item still costs something, and replaces the main item's alteracoes with the
 * result. getInstance picks the subclass from the discount-calculation parameter.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.processador.unir.produto;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.AlteracaoProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.OfertaProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.util.List;

public abstract class UnificarDescontoProduto {

    /**
     * Smallest price an item may keep after the cap, in the currency's unit.
     */
    private static final BigDecimal UM_CENTAVO = new BigDecimal("0.01");
    /**
     * Turns the discount-to-gross ratio into a percentage.
     */
    private static final BigDecimal CEM = new BigDecimal("100.0");

    /**
     * Sale that receives the merged result; its items' alteracoes are overwritten.
     */
    VendaDTO vendaPrincipal;

    public UnificarDescontoProduto(VendaDTO vendaPrincipal) {
        this.vendaPrincipal = vendaPrincipal;
    }

    /**
     * A null secondary sale does nothing. Main items with no match in the secondary sale keep
     * their current alteracoes, and secondary items with no match in the main sale are ignored.
     */
    public void unificarProdutosVendas(VendaDTO vendaTemp) {

        if (ValidatorUtils.isNull(vendaTemp)) {
            return;
        }

        var produtosRetorno = vendaPrincipal.getProdutos();
        var produtosTemp = vendaTemp.getProdutos();

        for (ProdutoVendaDTO produtoRetorno : produtosRetorno) {
            ProdutoVendaDTO produtoTemp = this.getProdutoPorNumeroSequencialItem(produtosTemp, produtoRetorno.getNumeroSequencialItem());
            if (ValidatorUtils.isNull(produtoTemp)) {
                continue;
            }
            unificarOfertasProduto(produtoRetorno, produtoTemp);
        }
    }

    /**
     * Linear search that returns null when no item matches. If several items share the number,
     * findAny may return any one of them.
     */
    private ProdutoVendaDTO getProdutoPorNumeroSequencialItem(List<ProdutoVendaDTO> produtosTemp, int numeroSequencialItem) {
        return produtosTemp.stream()
                .filter(produto -> Integer.valueOf(numeroSequencialItem).equals(produto.getNumeroSequencialItem()))
                .findAny()
                .orElse(null);
    }

    /**
     * Builds a new AlteracaoProdutoDTO from the offers that getOfertas keeps and sets it on
     * produtoFinal. Any offers not returned by the subclass drop out of that item's history.
     */
    protected void unificarOfertasProduto(ProdutoVendaDTO produtoFinal, ProdutoVendaDTO produtoTemp) {

        var ofertas = getOfertas(produtoFinal, produtoTemp);

        AlteracaoProdutoDTO alteracaoProdutoDTO = new AlteracaoProdutoDTO();

        BigDecimal valorDesconto = BigDecimal.ZERO;
        BigDecimal valorDescontoUnitario = BigDecimal.ZERO;

        for (var oferta : ofertas) {
            // The maior and menor strategies return a null entry when neither item has offers;
            // skipping it leaves a zero discount.
            if (oferta != null) {
                valorDesconto = valorDesconto.add(oferta.getValorDesconto());
                valorDescontoUnitario = valorDescontoUnitario.add(oferta.getValorDescontoUnitario());
                alteracaoProdutoDTO.getHistorico().add(oferta);
            }
        }

        // O desconto unitário não pode superar o preço: o item fica custando ao menos um centavo
        if (valorDescontoUnitario.compareTo(produtoFinal.getPreco()) >= 0) {
            // Example: price 10.00, quantity 3, unit discounts adding up to 12.00. The unit
            // discount becomes 9.99, the total becomes 29.97 and the applied price is 0.01.
            valorDescontoUnitario = produtoFinal.getPreco().subtract(UM_CENTAVO);
            valorDesconto = produtoFinal.getQuantidade().multiply(valorDescontoUnitario);
        }

        alteracaoProdutoDTO.setPrecoVenda(produtoFinal.getPreco());
        // Uses the total discount, so an uncapped result keeps the offers' own totals rather than
        // unit × quantity.
        alteracaoProdutoDTO.setPercentualDesconto(getPercentualDesconto(produtoFinal, valorDesconto));
        alteracaoProdutoDTO.setValorDesconto(valorDesconto);

        alteracaoProdutoDTO.setPrecoAplicado(produtoFinal.getPreco().subtract(valorDescontoUnitario));

        alteracaoProdutoDTO.setValorDescontoUnitario(valorDescontoUnitario);

        produtoFinal.setAlteracoes(alteracaoProdutoDTO);
    }

    /**
     * Computes the total discount over price × quantity, with six decimals. Example: discount
     * 29.97, price 10.00, quantity 3 gives 29.97 / 30.000000 = 0.999000, and × 100 gives
     * 99.900000.
     */
    private BigDecimal getPercentualDesconto(ProdutoVendaDTO produto, BigDecimal valorDesconto) {
        BigDecimal qtdProduto = produto.getQuantidade().setScale(6, BigDecimal.ROUND_HALF_UP);
        BigDecimal precoVenda = produto.getPreco();

        return valorDesconto.divide(precoVenda.multiply(qtdProduto), 6, BigDecimal.ROUND_HALF_UP)
                .multiply(CEM).setScale(6, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Returns the offers whose discounts are summed into the merged item; entries may be null.
     */
    protected abstract List<OfertaProdutoDTO> getOfertas(ProdutoVendaDTO produtoFinal, ProdutoVendaDTO produtoTemp);

    /**
     * Matches the parameter text exactly; any other value raises PCFException.
     */
    public final static UnificarDescontoProduto getInstance(ParametrosBs parametrosBs, VendaDTO venda) {

        var tipoApuracaoDesconto = parametrosBs.tipoApuracaoDesconto();

        switch (tipoApuracaoDesconto) {
            case ("MAIOR_DESCONTO"):
                return new UnificarProdutoMaiorDesconto(venda);
            case ("SOMAR_DESCONTO"):
                return new UnificarProdutoSomarTodosDescontos(venda);
            case ("MENOR_DESCONTO"):
                return new UnificarProdutoMenorDesconto(venda);
            default:
                throw new PCFException(ModelError.GENERAL, "Tipo de apuração de desconto inválido");
        }
    }

}
