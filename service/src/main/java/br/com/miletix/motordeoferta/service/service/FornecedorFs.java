/*
 * Offers two supplier searches under the "fornecedor" prefix. Both get their implementation from
 * FornecedorFactory at call time and pass the POST body unchanged. Both return a ListModel.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.datasource.factory.FornecedorFactory;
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
@RequestMapping("fornecedor")
public class FornecedorFs extends FrontServiceController {

    @Autowired
    private FornecedorFactory fornecedorFactory;

    /**
     * The plural route calls the singular pesquisaFornecedor, so the route name and the
     * implementation method do not match one to one.
     */
    @ResponseBody
    @RequestMapping(value = "pesquisaFornecedores", method = RequestMethod.POST)
    public ListModel pesquisaFornecedores(@Context HttpServletRequest req, @RequestBody Model params) {
        return fornecedorFactory.getInstance().pesquisaFornecedor(params);
    }

    /**
     * A search by code still returns a ListModel, so the caller must handle zero, one or several
     * matches.
     */
    @ResponseBody
    @RequestMapping(value = "pesquisaFornecedoresPorCodigo", method = RequestMethod.POST)
    public ListModel pesquisaFornecedoresPorCodigo(@Context HttpServletRequest req, @RequestBody Model params) {
        return fornecedorFactory.getInstance().pesquisaFornecedoresPorCodigo(params);
    }
}
