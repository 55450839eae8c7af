/*
 * Exposes customer lookup endpoints under both "cliente" and "clientes". The three search handlers
 * pass the Model body straight to the implementation returned by ClienteFactory and return its
 * ListModel. consultarCliente instead goes through doRequest with a lambda that calls
 * ProcessadorCRMService and returns its DTO.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.datasource.factory.ClienteFactory;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ClienteFidelidadeDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.processador.ProcessadorCRMService;
import br.com.miletix.motordeoferta.service.init.FrontServiceController;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Service
@RequestMapping({"cliente", "clientes"})
public class ClienteFs extends FrontServiceController {

    @Autowired
    public ClienteFactory clienteFactory;

    @Autowired
    private ProcessadorCRMService processadorCRMService;

    @ResponseBody
    @RequestMapping(value = "pesquisaClientes", method = RequestMethod.POST)
    public ListModel pesquisaClientes(@Context HttpServletRequest req, @RequestBody final Model params) {
        return clienteFactory.getInstance().pesquisaClientes(params);
    }

    @ResponseBody
    @RequestMapping(value = "pesquisaClientesPorCodigos", method = RequestMethod.POST)
    public ListModel pesquisaClientesPorCodigos(@Context HttpServletRequest req, @RequestBody final Model params) {
        return clienteFactory.getInstance().pesquisaClientesPorCodigos(params);
    }

    @ResponseBody
    @RequestMapping(value = "pesquisarClienteFidelidadePorCodigoNomeCpfCnpj", method = RequestMethod.POST)
    public ListModel pesquisarClienteFidelidadePorCodigoNomeCpfCnpj(@Context HttpServletRequest req, @RequestBody final Model params) {
        return clienteFactory.getInstance().pesquisarClienteFidelidadePorCodigoNomeCpfCnpj(params);
    }

    @ResponseBody
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET})
    public ClienteFidelidadeDTO consultarCliente(@RequestBody ClienteFidelidadeDTO params) {
        // The route label passed to doRequest is "clientes" even when the request arrived through
        // "cliente".
        return doRequest("clientes", params, p -> processadorCRMService.consultarCliente(params));
    }

}
