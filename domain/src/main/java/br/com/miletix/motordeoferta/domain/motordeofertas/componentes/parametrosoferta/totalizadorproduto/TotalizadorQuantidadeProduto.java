/*
 * Totals a sale's product quantities keyed by barcode and registers itself with the mediador as
 * "paramGeral.totalizadorQuantidadeProduto"; TotalizadorProdutos uses the mediador's plain-product
 * totalizer when the family flag is off.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.totalizadorproduto;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoBaseDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;

import java.util.function.Function;

public class TotalizadorQuantidadeProduto extends TotalizadorQuantidade {

    // === Construtores ===

    public TotalizadorQuantidadeProduto(Mediador mediador, VendaDTO venda) {
        super(mediador, venda);
    }

    public TotalizadorQuantidadeProduto(VendaDTO venda) {
        super(venda);
    }

    // === Metodos ===

    @Override
    public Function<ProdutoBaseDTO, String> getKey() {
        // Sale lines with the same barcode merge: quantities 2 and 3 under one barcode yield one
        // entry totalling 5.
        return ProdutoBaseDTO::getCodigoBarras;
    }

    @Override
    public String getNomeParametro() {
        return "paramGeral.totalizadorQuantidadeProduto";
    }
}
