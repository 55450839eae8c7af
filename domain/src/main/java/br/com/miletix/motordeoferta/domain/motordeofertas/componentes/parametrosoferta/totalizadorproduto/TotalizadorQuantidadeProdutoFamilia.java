/*
 * Totals a sale's product quantities keyed by principal product id, so products sharing that id
 * share one entry; it registers with the mediador as
 * "paramGeral.totalizadorQuantidadeProdutoFamilia".
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.totalizadorproduto;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoBaseDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;

import java.util.function.Function;

public class TotalizadorQuantidadeProdutoFamilia extends TotalizadorQuantidade {

    // === Construtores ===

    public TotalizadorQuantidadeProdutoFamilia(Mediador mediador, VendaDTO venda) {
        super(mediador, venda);
    }

    public TotalizadorQuantidadeProdutoFamilia(VendaDTO venda) {
        super(venda);
    }

    // === Metodos ===

    @Override
    public Function<ProdutoBaseDTO, String> getKey() {
        // Barcodes A (quantity 2) and B (quantity 3) with principal id 10 both land on key "10",
        // totalling 5.
        return ProdutoBaseDTO::getIdProdutoPrincipal;
    }

    @Override
    public String getNomeParametro() {
        return "paramGeral.totalizadorQuantidadeProdutoFamilia";
    }
}
