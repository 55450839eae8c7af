/*
 * Keeps every offer from both items' histories, main item first, so the base class adds all their
 * discounts together. An offer present in both histories is counted twice.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.processador.unir.produto;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.OfertaProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;

import java.util.ArrayList;
import java.util.List;

public class UnificarProdutoSomarTodosDescontos extends UnificarDescontoProduto {

    public UnificarProdutoSomarTodosDescontos(VendaDTO vendaPrincipal) {
        super(vendaPrincipal);
    }

    @Override
    protected List<OfertaProdutoDTO> getOfertas(ProdutoVendaDTO produtoFinal, ProdutoVendaDTO produtoTemp) {
        var todas = new ArrayList<OfertaProdutoDTO>();

        todas.addAll(produtoFinal.getAlteracoes().getHistorico());
        todas.addAll(produtoTemp.getAlteracoes().getHistorico());

        return todas;
    }

}
