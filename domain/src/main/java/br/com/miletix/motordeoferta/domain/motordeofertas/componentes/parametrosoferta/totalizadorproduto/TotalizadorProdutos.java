package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.totalizadorproduto;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ChaveProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.ChaveProdutoBeneficios;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ofertas.Oferta;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.ChaveProdutoRequisitos;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoBaseDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;

import java.math.BigDecimal;

/**
 * Totalizador de produtos de uma venda.
 */
public class TotalizadorProdutos {

    private VendaDTO venda;
    private TotalizadorQuantidadeProduto totalizadorQuantidadeProduto;
    private TotalizadorQuantidadeProdutoFamilia totalizadorQuantidadeProdutoFamilia;

    // === Construtor ===

    public TotalizadorProdutos(VendaDTO venda) {

        // The mediator is not known yet, so both totalizers are built without one and their
        // constructor registers nothing. Registration happens later, per offer, in
        // registrarParametros.
        this.venda = venda;
        totalizarProdutos();
    }

    // === Metodos ===

    /**
     * Totaliza os produtos de uma venda.
     */
    private void totalizarProdutos() {

        // Both totalizers sum the same sale. One is keyed by barcode and the other by principal
        // product id, so either grouping can be read without summing again.
        totalizadorQuantidadeProduto = new TotalizadorQuantidadeProduto(this.venda);
        totalizadorQuantidadeProdutoFamilia = new TotalizadorQuantidadeProdutoFamilia(this.venda);
    }

    /**
     * Registra os parâmetros com o mediador da oferta.
     *
     * @param oferta {@link Oferta}
     */
    public void registrarParametros(Oferta oferta) {

        // The same two instances are registered with each offer's mediator. All offers of this
        // sale therefore read the same totals.
        totalizadorQuantidadeProduto.registrarParametro(oferta.getMediador());
        totalizadorQuantidadeProdutoFamilia.registrarParametro(oferta.getMediador());
    }

    /**
     * Busca o totalizador de produto.
     *
     * @param mediador           {@link Mediador}
     * @param usaFamiliaProdutos Se usa a familia de produtos.
     * @return {@link TotalizadorQuantidade}
     */
    private static TotalizadorQuantidade totalizadorProduto(Mediador mediador, boolean usaFamiliaProdutos) {

        // True selects the family totalizer, keyed by idProdutoPrincipal. False selects the
        // per-barcode totalizer.
        if (usaFamiliaProdutos) {
            return mediador.getParamTotalizadorQuantidadeProdutoFamilia();
        } else {
            return mediador.getParamTotalizadorQuantidadeProduto();
        }
    }

    /**
     * Busca o totalizador de produto requisito.
     *
     * @param mediador {@link Mediador}
     * @return {@link TotalizadorQuantidade}
     */
    private static TotalizadorQuantidade totalizadorProdutoRequisito(Mediador mediador) {
        return totalizadorProduto(mediador, mediador.getUsaFamiliaProdutosRequisito());
    }

    /**
     * Busca o totalizador de produto beneficio.
     *
     * @param mediador {@link Mediador}
     * @return {@link TotalizadorQuantidade}
     */
    private static TotalizadorQuantidade totalizadorProdutoBeneficio(Mediador mediador) {
        return totalizadorProduto(mediador, mediador.getUsaFamiliaProdutosBeneficio());
    }

    /**
     * Busca a quantidade total de um produto requisito. Podendo ser de uma familia de produtos
     * ou um produto especifico.
     *
     * @param produto  Produto que se deseja saber a quantidade total.
     * @param mediador {@link Mediador}
     * @return {@link BigDecimal}
     */
    public final static BigDecimal quantidadeTotalProdutoRequisito(ProdutoBaseDTO produto, Mediador mediador) {

        // The totalizer is read from the mediator. The ones this class builds reach it only
        // through registrarParametros.
        TotalizadorQuantidade totalizadorProduto = totalizadorProdutoRequisito(mediador);
        // This key follows the same requirement flag used to pick the totalizer. The lookup key
        // then has the same form as the totalizer's own keys; a mismatch would always return zero.
        ChaveProduto chaveProduto = new ChaveProdutoRequisitos(mediador);
        return totalizadorProduto.quantidadeTotalProduto(produto, chaveProduto);
    }

    /**
     * Busca a quantidade total de um produto beneficio.
     *
     * @param produto  Produto que se deseja saber a quantidade total.
     * @param mediador {@link Mediador}
     * @return {@link BigDecimal}
     */
    public final static BigDecimal quantidadeTotalProdutoBeneficio(ProdutoBaseDTO produto, Mediador mediador) {

        TotalizadorQuantidade totalizadorProduto = totalizadorProdutoBeneficio(mediador);
        // This is built like the requirement key, but both totalizer and key follow the benefit
        // flag.
        ChaveProduto chaveProduto = new ChaveProdutoBeneficios(mediador);
        return totalizadorProduto.quantidadeTotalProduto(produto, chaveProduto);
    }
}
