/*
 * Sends sale processing, customer lookup and sale finalization to the local business services.
 * When parametrosBs.utilizaCRMPropz() is true, it sends them to PropzBs as well. In that combined
 * case, the two lookups run in parallel through ExecutorJoinService, and their results are merged
 * into the first result. The first result always comes from the local service, because it is
 * registered first. Finalization starts the PropzBs call on its own thread and then finalizes
 * locally without waiting for it.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.processador;

import br.com.miletix.motordeoferta.domain.motordeofertas.clientefidelidade.ClienteFidelidadeBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ClienteFidelidadeBaseDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ClienteFidelidadeDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ClienteFidelidadePropzDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.TipoUtilizacaoPonto;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.processador.unir.produto.UnificarDescontoProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.processador.unir.venda.UnificarDescontoVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.propz.PropzBs;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProcessadorCRMService {

	@Autowired
	private ProcessadorVendaBs processadorVendaBs;
	@Autowired
	private ClienteFidelidadeBs clienteFidelidadeBs;
	@Autowired
	private ParametrosBs parametrosBs;
	@Autowired
	private PropzBs propzBs;

	public VendaDTO processarVenda(VendaDTO venda) {
		if (parametrosBs.utilizaCRMPropz()) {
			ExecutorJoinService<VendaDTO> executorJoinService = new ExecutorJoinService<>(this::unificarVendas);
			// Registration order sets the list order that unificarVendas receives, so the local
			// result is index 0.
			executorJoinService.addCallable(new VendaCallable(venda, this.processadorVendaBs));
			executorJoinService.addCallable(new VendaCallable(venda, this.propzBs));
			return executorJoinService.execute(venda);
		} else {
			// With the flag off, only the local processor runs and nothing is merged.
			return this.processadorVendaBs.processarVenda(venda);
		}
	}

	public ClienteFidelidadeDTO consultarCliente(ClienteFidelidadeDTO cliente) {
		if (parametrosBs.utilizaCRMPropz()) {
			ExecutorJoinService<ClienteFidelidadeDTO> executorJoinService = new ExecutorJoinService<>(
					this::unificarClientes);
			executorJoinService.addCallable(new ClienteCallable(cliente, this.clienteFidelidadeBs));
			executorJoinService.addCallable(new ClienteCallable(cliente, this.propzBs));

			return executorJoinService.execute(cliente);
		} else {
			return this.clienteFidelidadeBs.consultarCliente(cliente);
		}
	}

	/**
	 * The first sale is changed in place and returned. For each later sale, its product discounts
	 * and then its sale discounts are merged into the first sale. If only one result arrived, the
	 * loop does not run.
	 */
	private VendaDTO unificarVendas(List<VendaDTO> vendas) {
		VendaDTO retorno = vendas.get(0);
		UnificarDescontoVenda unificarVenda = new UnificarDescontoVenda(retorno);
		UnificarDescontoProduto unificarProduto = UnificarDescontoProduto.getInstance(this.parametrosBs, retorno);
		for (int i = 1; i < vendas.size(); i++) {
			VendaDTO vendaTemp = vendas.get(i);
			unificarProduto.unificarProdutosVendas(vendaTemp);
			unificarVenda.unificarVendas(vendaTemp);
		}
		return retorno;
	}

	private ClienteFidelidadeDTO unificarClientes(List<ClienteFidelidadeDTO> clientes) {
		ClienteFidelidadeDTO retorno = clientes.get(0);
		// Only results after the first are read for this value, and the first result's own value
		// is overwritten below. With two results, the outcome follows the second: P there gives P,
		// and anything else gives S.
		TipoUtilizacaoPonto tipoUtilizacaoPonto = TipoUtilizacaoPonto.S;
		for (int i = 1; i < clientes.size(); i++) {
			ClienteFidelidadeBaseDTO clienteTemp = clientes.get(i);
			retorno.merge(clienteTemp);
			
			// Each DTO type exposes the loyalty flag through its own getter. The flag is only ever
			// raised to true here, never cleared.
			if (clienteTemp instanceof ClienteFidelidadePropzDTO) {
				if (((ClienteFidelidadePropzDTO) clienteTemp).isClienteFidelidade())
					retorno.setClienteFidelidadeFromBool(true);
			}else if (clienteTemp instanceof ClienteFidelidadeDTO) {
				if (((ClienteFidelidadeDTO) clienteTemp).isClienteFidelidadeFromStr()) 
					retorno.setClienteFidelidadeFromBool(true);
			}
			
			if(clienteTemp.getTipoUtilizacaoPonto() == TipoUtilizacaoPonto.P)
				tipoUtilizacaoPonto = TipoUtilizacaoPonto.P;
		}
		retorno.setTipoUtilizacaoPonto(tipoUtilizacaoPonto);
		
		return retorno;
	}

	public void finalizarVenda(VendaDTO venda) {
		if (parametrosBs.utilizaCRMPropz()) {
			// The PropzBs finalization runs on a thread that is never joined, so its failures do
			// not reach this caller.
			Thread finalizarVendaPropz = new Thread(() -> this.propzBs.finalizarVenda(venda));
			finalizarVendaPropz.start();
		}
		this.processadorVendaBs.finalizarVenda(venda);
	}
}
