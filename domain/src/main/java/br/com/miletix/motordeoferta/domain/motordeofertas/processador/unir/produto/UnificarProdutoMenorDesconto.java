/*
 * Keeps only the offer with the smallest total discount across both items. It first takes the
 * smallest offer from each item's history, then the smaller of those two. An item with no offers
 * yields null and is filtered out, so it does not force the result to zero.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.processador.unir.produto;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.AlteracaoProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.OfertaProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

public class UnificarProdutoMenorDesconto extends UnificarDescontoProduto {

    public UnificarProdutoMenorDesconto(VendaDTO vendaPrincipal) {
        super(vendaPrincipal);
    }

    @Override
    protected List<OfertaProdutoDTO> getOfertas(ProdutoVendaDTO produtoFinal, ProdutoVendaDTO produtoTemp) {
        var menores = Arrays.asList(
                filtrarOfertasProduto(produtoFinal),
                filtrarOfertasProduto(produtoTemp)

        );
        // Always a one-element list; the element is null when neither item has a non-null offer.
        return Arrays.asList(getMenorOfertaProduto(menores));
    }

    private OfertaProdutoDTO filtrarOfertasProduto(ProdutoVendaDTO produto) {
        AlteracaoProdutoDTO alteracoes = produto.getAlteracoes();
        List<OfertaProdutoDTO> historico = alteracoes.getHistorico();
        return getMenorOfertaProduto(historico);
    }

    /**
     * Ignores null entries and compares by valorDesconto, the item total. Returns null for an
     * empty or all-null history.
     */
    private OfertaProdutoDTO getMenorOfertaProduto(List<OfertaProdutoDTO> historico) {
        Optional<OfertaProdutoDTO> minValue = historico.stream()
                .filter(o -> o != null)
                .min(Comparator.comparing(o -> o.getValorDesconto()));
        return minValue.isPresent() ? minValue.get() : null;
    }
}
