/*
 * Sends sales and customer lookups to the Propz service as basic-auth POSTs through PropzRest.
 * processarVenda sends a prepared copy of the sale to "vendas/processar" and returns the service's
 * version. finalizarVenda posts the sale unchanged to "vendas/finalizar" and ignores the reply.
 * consultarCliente normalises the phone, converts the customer into the Propz DTO, posts it to
 * "clientes" and maps the answer back. Failures are logged, not rethrown: the two lookups then
 * return null and finalizarVenda just returns. Request and response JSON are logged only when
 * ParametrosBs.isDebugMode is on.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.propz;

import br.com.miletix.motordeoferta.domain.framework.rest.PropzRest;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ClienteFidelidadeDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ClienteFidelidadePropzDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.processador.ConsultaCliente;
import br.com.miletix.motordeoferta.domain.motordeofertas.processador.ProcessadorVenda;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.utils.JsonUtils;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.apache.commons.lang.SerializationUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PropzBs implements ProcessadorVenda, ConsultaCliente {

	/**
	 * Turns a relative path into a slash-prefixed one, e.g. "vendas/processar" becomes
	 * "/vendas/processar".
	 */
	private static final String PREFIX_URL = "/%s";

	@Autowired
	private PropzRest propzRest;

	@Override
	public VendaDTO processarVenda(VendaDTO venda) {
		// Deep copy through Java serialization, so VendaDTO and everything it holds must be
		// Serializable. The caller's object keeps its alteracoes and its flag untouched.
		VendaDTO vendaEnvioPropz = (VendaDTO) SerializationUtils.clone(venda);
		prepararEnvioVenda(vendaEnvioPropz);

		if (ParametrosBs.isDebugMode()) {
			LoggerHelper.info(getClass(), "Processar venda - Request: " + JsonUtils.toJson(vendaEnvioPropz));
		}
		try {
			final VendaDTO vendaRetorno = propzRest.postWithBasicAuthorization(String.format(PREFIX_URL, "vendas/processar"),
					vendaEnvioPropz, VendaDTO.class);
			if (ParametrosBs.isDebugMode()) {
				LoggerHelper.info(getClass(), "Processar venda - Response: " + JsonUtils.toJson(vendaRetorno));
			}
			// The returned sale has the in-transit flag cleared, so it does not carry the true
			// value set by prepararEnvioVenda.
			vendaRetorno.setEnviandoParaPropz(false);
			return vendaRetorno;
		} catch (PCFException e) {
			LoggerHelper.error(getClass(), "Não foi possível processar a venda na Propz");
			LoggerHelper.error(getClass(), e.getDetails());
			LoggerHelper.error(getClass(), e);
		} catch (Exception e) {
			LoggerHelper.error(getClass(), "Não foi possível processar a venda na Propz");
			LoggerHelper.error(getClass(), e);
		}
		// Reached only after an exception was caught and logged, so callers must handle a null
		// sale.
		return null;
	}

	private void prepararEnvioVenda(VendaDTO vendaEnvioPropz) {
		vendaEnvioPropz.setEnviandoParaPropz(true);
		// Alterations are cleared on the sale and on each of its products before sending.
		vendaEnvioPropz.setAlteracoes(null);
		for (ProdutoVendaDTO produto : vendaEnvioPropz.getProdutos()) {
			produto.setAlteracoes(null);
		}
	}

	public void finalizarVenda(VendaDTO venda) {
		if (ParametrosBs.isDebugMode()) {
			LoggerHelper.info(getClass(), "Finalizar venda - Request: " + JsonUtils.toJson(venda));
		}
		try {
			// A null response type means any reply body is discarded.
			propzRest.postWithBasicAuthorization(String.format(PREFIX_URL, "vendas/finalizar"), venda,
					null);
		} catch (PCFException e) {
			LoggerHelper.error(getClass(), "Não foi possível finalizar a venda na Propz");
			LoggerHelper.error(getClass(), e.getDetails());
			LoggerHelper.error(getClass(), e);
		} catch (Exception e) {
			LoggerHelper.error(getClass(), "Não foi possível finalizar a venda na Propz");
			LoggerHelper.error(getClass(), e);
		}
	}

	@Override
	public ClienteFidelidadeDTO consultarCliente(ClienteFidelidadeDTO cliente) {
		if (ParametrosBs.isDebugMode()) {
			LoggerHelper.info(getClass(), "Consultar cliente motor de ofertas - Request: " + JsonUtils.toJson(cliente));
		}
		try {
			// The +55 prefix is applied to the caller's own DTO, so it sticks even if the request
			// then fails.
			ajustarTelefone(cliente);
			final ClienteFidelidadePropzDTO clientePropzRequest = getClienteRequest(cliente);

			if (ParametrosBs.isDebugMode()) {
				LoggerHelper.info(this.getClass(), "-----------------------------------------------------------------------------------");
				LoggerHelper.info(this.getClass(), "Consultar cliente propz - Request: " + JsonUtils.toJson(clientePropzRequest));
			}
			final Model clientePropzResponseModel = propzRest.postWithBasicAuthorization(String.format(PREFIX_URL, "clientes"), clientePropzRequest, Model.class);
			// The reply is read as a generic Model and only then converted into the Propz DTO.
			final ClienteFidelidadePropzDTO clientePropzResponse = ClienteFidelidadePropzDTO.valueOf(clientePropzResponseModel);

			final ClienteFidelidadeDTO clienteRetorno = getClienteResponse(clientePropzResponse);
			if (ParametrosBs.isDebugMode()) {
				LoggerHelper.info(this.getClass(), "Consultar cliente propz - Response: " + JsonUtils.toJson(clientePropzResponse));
				LoggerHelper.info(this.getClass(), "-----------------------------------------------------------------------------------");
				LoggerHelper.info(this.getClass(), "Consultar cliente motor de ofertas - Response: " + JsonUtils.toJson(clienteRetorno));
			}
			return clienteRetorno;
		} catch (PCFException e) {
			// Unlike the other methods, this branch logs the exception details but not the stack
			// trace.
			LoggerHelper.error(getClass(), "Não voi possível consultar o cliente na propz");
			LoggerHelper.error(getClass(), e.getDetails());
		} catch (Exception e) {
			LoggerHelper.error(getClass(), "Não voi possível consultar o cliente na propz");
			LoggerHelper.error(getClass(), e);
		}
		return null;
	}

	private ClienteFidelidadeDTO getClienteResponse(final ClienteFidelidadePropzDTO clientePropzResponse) {
		final ClienteFidelidadeDTO clienteRetorno = new ClienteFidelidadeDTO();
		clienteRetorno.merge(clientePropzResponse);
		// The flag is set after merge, so this conversion takes precedence over anything merge
		// copied.
		clienteRetorno.setClienteFidelidadeFromBool(clientePropzResponse.isClienteFidelidade());
		return clienteRetorno;
	}

	private ClienteFidelidadePropzDTO getClienteRequest(final ClienteFidelidadeDTO cliente) {
		final ClienteFidelidadePropzDTO clientePropzRequest = new ClienteFidelidadePropzDTO();
		clientePropzRequest.merge(cliente);
		// The flag is set after merge, so the converted value overrides whatever merge copied.
		clientePropzRequest.setClienteFidelidade(cliente.isClienteFidelidadeFromStr());
		return clientePropzRequest;
	}

	private void ajustarTelefone(ClienteFidelidadeDTO cliente) {
		String telefone = cliente.getTelefone();
		// For example, "11999990000" becomes "+5511999990000". A number with "+55" anywhere in it,
		// or an empty one, is left unchanged.
		if (ValidatorUtils.notEmpty(telefone) && !telefone.contains("+55")) {
			telefone = "+55" + telefone;
			cliente.setTelefone(telefone);
		}
	}
}
