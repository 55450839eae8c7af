/*
 * Lists brands at "marca/consultarMarcas". The implementation comes from MarcaFactory on each
 * request, the POST body is passed on as the query input, and the result is returned unchanged.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.datasource.factory.MarcaFactory;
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
@RequestMapping("marca")
public class MarcaFs extends FrontServiceController {

    @Autowired
    private MarcaFactory marcaFactory;

    /**
     * Only dados reaches the query; the servlet request parameter is not read.
     */
    @ResponseBody
    @RequestMapping(value = "consultarMarcas", method = RequestMethod.POST)
    public ListModel consultarMarcas(@Context HttpServletRequest req, @RequestBody Model dados) {
        return marcaFactory.getInstance().consultarMarcas(dados);
    }
}
