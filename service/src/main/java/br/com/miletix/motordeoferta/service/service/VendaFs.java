/*
 * Sales endpoints are mapped under both "venda" and "vendas", so every operation answers on either
 * prefix. Sale queries, the promotion report and marking sales as sent to third parties go through
 * the implementation from VendaFactory. Processing and finalizing a sale instead use
 * ProcessadorCRMService with a typed VendaDTO. obterVendas first asks EmpresaFactory whether the
 * branch is eligible, and it returns an empty Model instead of an error when the branch is not.
 * Processing runs through the inherited doRequest helper, tagged with the path "vendas/processar".
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.datasource.factory.EmpresaFactory;
import br.com.miletix.motordeoferta.domain.datasource.factory.VendaFactory;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.processador.ProcessadorCRMService;
import br.com.miletix.motordeoferta.service.init.FrontServiceController;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;

import java.util.concurrent.ExecutionException;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Service
@RequestMapping(value = { "venda", "vendas" })
public class VendaFs extends FrontServiceController {

	// Supplies the sales-data implementation; getInstance is called on each request.
	@Autowired
	private VendaFactory factory;
	
	@Autowired
	private EmpresaFactory empresaFactory;
	
	@Autowired
	private ProcessadorCRMService processadorCRMService;
	
	@RequestMapping(value = "obterVendas", method = RequestMethod.POST)
	public @ResponseBody Model obterVendas(@RequestBody Model param) {
		LoggerHelper.info(getClass(), "INICIO-OBTERVENDAS");
		
		// The branch code is read from the "codigoFilial" key and handed to the eligibility check
		// exactly as getString returns it.
		boolean clienteHabilitado = empresaFactory.getInstance().verificarSeClienteElegivelOfertas(param.getString("codigoFilial"));
		if(!clienteHabilitado) {
			LoggerHelper.info(getClass(), "Cliente não habilitado para utilizar a aplicação");
			// Exits early with an empty Model, so an ineligible branch gets an empty result and no
			// sales query is run.
			return Models.newModel();
		}
		
		LoggerHelper.info(getClass(), "Cliente habilitado para utilizar a aplicação");
		
		// Logs the full parameter Model, but only once eligibility has passed.
		LoggerHelper.info(getClass(), "PARAMETROS-CONSULTAR-OBTERVENDAS: " + param.toString());
		return factory.getInstance().obterVendasParaProcessarOfertasTerceiros(param);
	}
	
	@RequestMapping(value = "relatorioVendasComPromocao", method = RequestMethod.POST)
	public @ResponseBody Model relatorioVendasComPromocao(@RequestBody Model param) {
		return factory.getInstance().relatorioVendasComPromocao(param);
	}
	
	@RequestMapping(value = "atualizarVendasEnviadasParaTerceiros", method = RequestMethod.POST)
	public @ResponseBody Model atualizarVendasEnviadasParaTerceiros(@RequestBody ListModel params) {
		// Takes a list, so several sales can be flagged in one request.
		return factory.getInstance().atualizarVendasEnviadasParaTerceiros(params);
	}

	@ResponseBody
	@RequestMapping(value = "processar", method = RequestMethod.POST)
	public VendaDTO processarVenda(@Context final HttpServletRequest req, @RequestBody final VendaDTO venda)
			throws InterruptedException, ExecutionException {
		try {
			// doRequest receives the path label, the DTO and a function. The lambda ignores its
			// argument p and uses the captured venda, so the result comes from processarVenda on
			// the posted DTO.
			return this.doRequest("vendas/processar", venda, p -> this.processadorCRMService.processarVenda(venda));
		} catch (Exception e) {
			// Prints the stack trace and then rethrows the same exception, so the caller still
			// sees the failure.
			e.printStackTrace();
			throw e;
		}
	}
	
	@ResponseBody
	@RequestMapping(value = "finalizar", method = RequestMethod.POST)
	public void finalizarVenda(@Context final HttpServletRequest req, @RequestBody final VendaDTO venda) {
		// Unlike processarVenda, this call does not go through doRequest and is made directly;
		// nothing is returned.
		this.processadorCRMService.finalizarVenda(venda);
	}

}
