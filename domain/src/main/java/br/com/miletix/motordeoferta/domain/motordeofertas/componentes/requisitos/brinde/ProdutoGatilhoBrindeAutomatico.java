/*
 * Trigger-product requirement for automatic gifts. It registers as
 * "requisito.produtoGatilhoBrindeAutomatico" and takes each trigger quantity exactly as
 * configured, with the sale filtering inherited from ProdutoGatilhoBrinde.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.brinde;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ChaveProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoGatilhoBrindeDTO;
import br.com.miletix.motordeoferta.shared.server.Model;

import java.math.BigDecimal;

/**
 * A lista consta todos os itens que podem ser válidos para utilizar algum brinde automático
 */
public class ProdutoGatilhoBrindeAutomatico extends ProdutoGatilhoBrinde {
    public ProdutoGatilhoBrindeAutomatico(Model model, Mediador mediador) {
        super(model, mediador);
    }

    /**
     * No gift quantity is added, so a trigger of 2 means the matching sale product needs a total
     * of at least 2.
     */
    protected BigDecimal quantidadeTotalGatilho(ProdutoGatilhoBrindeDTO produtoGatilho, ChaveProduto key) {
        return produtoGatilho.getQuantiadeGatilho();
    }

    protected String getNomeParametro() {
        return "requisito.produtoGatilhoBrindeAutomatico";
    }
}
