/*
 * Exposes one POST route, categoria/pesquisaCategorias, which passes the JSON body to the object
 * returned by CategoriaFactory.getInstance() and answers with its category list.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.datasource.factory.CategoriaFactory;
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
 * Endpoints under "categoria". The factory instance is resolved on every call.
 */
@Service
@RequestMapping({"categoria"})
public class CategoriaFs extends FrontServiceController {

    // Protected, so subclasses can reach the same injected factory.
    @Autowired
    protected CategoriaFactory categoriaFactory;

    @ResponseBody
    @RequestMapping(value = "pesquisaCategorias", method = RequestMethod.POST)
    public ListModel pesquisaCategorias(@Context HttpServletRequest req, @RequestBody final Model params) {
        // getInstance() runs on each request, so this controller holds no instance between calls
        // and uses whatever the factory returns at that moment.
        return categoriaFactory.getInstance().pesquisaCategorias(params);
    }
}
