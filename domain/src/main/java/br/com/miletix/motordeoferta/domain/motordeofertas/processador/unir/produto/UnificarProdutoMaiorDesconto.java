/*
 * Keeps only the offer with the largest total discount across both items. It first takes the
 * largest offer from each item's history, then the larger of those two. The base class then sums a
 * single offer, so that offer alone sets the merged discount.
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

public class UnificarProdutoMaiorDesconto extends UnificarDescontoProduto {

    public UnificarProdutoMaiorDesconto(VendaDTO vendaPrincipal) {
        super(vendaPrincipal);
    }

    @Override
    protected List<OfertaProdutoDTO> getOfertas(ProdutoVendaDTO produtoFinal, ProdutoVendaDTO produtoTemp) {
        var maiores = Arrays.asList(
                filtrarOfertasProduto(produtoFinal),
                filtrarOfertasProduto(produtoTemp)

        );
        // Always a one-element list; the element is null when neither item has a non-null offer.
        return Arrays.asList(getMaiorOfertaProduto(maiores));
    }

    private OfertaProdutoDTO filtrarOfertasProduto(ProdutoVendaDTO produto) {
        AlteracaoProdutoDTO alteracoes = produto.getAlteracoes();
        List<OfertaProdutoDTO> historico = alteracoes.getHistorico();
        return getMaiorOfertaProduto(historico);
    }

    /**
     * Ignores null entries and compares offers by valorDesconto, the item total, not the unit
     * discount. Returns null for an empty or all-null history.
     */
    private OfertaProdutoDTO getMaiorOfertaProduto(List<OfertaProdutoDTO> historico) {
        Optional<OfertaProdutoDTO> maxValue = historico.stream()
                .filter(o -> o != null)
                .max(Comparator.comparing(o -> o.getValorDesconto()));
        return maxValue.isPresent() ? maxValue.get() : null;
    }

}
