/*
 * Serves department searches at "departamento/pesquisaDepartamentos". The POST body goes to
 * whichever implementation DepartamentoFactory returns. The factory, not this controller, chooses
 * that implementation.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.datasource.factory.DepartamentoFactory;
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
@RequestMapping("departamento")
public class DepartamentoFs extends FrontServiceController {

    /**
     * Holds the factory instead of a department service, so the choice of implementation stays
     * outside this class.
     */
    @Autowired
    private DepartamentoFactory departamentoFactory;

    /**
     * The servlet request is not used; the search criteria come only from the JSON body in params,
     * and the factory's result is returned as the ListModel.
     */
    @ResponseBody
    @RequestMapping(value = "pesquisaDepartamentos", method = RequestMethod.POST)
    public ListModel pesquisaDepartamentos(@Context HttpServletRequest req, @RequestBody Model params) {
        // getInstance() runs on every request, so the implementation comes from the factory at
        // call time, not at injection.
        return departamentoFactory.getInstance().pesquisaDepartamentos(params);
    }
}
