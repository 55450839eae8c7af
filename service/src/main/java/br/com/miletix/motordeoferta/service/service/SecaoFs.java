/*
 * Receives the search filters as a JSON model by POST, passes them untouched to the implementation
 * the factory returns, and sends back its result list as the response body.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.datasource.factory.SecaoFactory;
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

/**
 * Section search under "secao", resolved through SecaoFactory on each call.
 */
@Service
@RequestMapping("secao")
public class SecaoFs extends FrontServiceController {

    @Autowired
    private SecaoFactory secaoFactory;

    @ResponseBody
    @RequestMapping(value = "pesquisaSecoes", method = RequestMethod.POST)
    public ListModel pesquisaSecoes(final @Context HttpServletRequest req, final @RequestBody Model params) {
        // No filter in params is read or checked here, so any validation is left to the
        // implementation returned by getInstance.
        return secaoFactory.getInstance().pesquisaSecoes(params);
    }

}
