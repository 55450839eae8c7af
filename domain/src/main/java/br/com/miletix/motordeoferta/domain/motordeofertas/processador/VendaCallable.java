/*
 * Wraps one sale and a ProcessadorVenda so that processarVenda can run as a Callable, for example
 * on an executor; call returns the processed sale or propagates its exception.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.processador;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;

import java.util.concurrent.Callable;

public class VendaCallable implements Callable<VendaDTO> {

    private VendaDTO venda;
    private ProcessadorVenda processadorVenda;

    public VendaCallable(VendaDTO venda, ProcessadorVenda processadorVenda) {
        this.venda = venda;
        this.processadorVenda = processadorVenda;
    }

    @Override
    public VendaDTO call() throws Exception {
        return processadorVenda.processarVenda(venda);
    }
}
