/*
 * Returns the finalizadoras that match a POST body at "finalizadora/consultarFinalizadoras". The
 * implementation is fetched from FinalizadoraFactory on every request, and its list is returned
 * unchanged.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.datasource.factory.FinalizadoraFactory;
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
@RequestMapping("finalizadora")
public class FinalizadoraFs extends FrontServiceController {

    @Autowired
    private FinalizadoraFactory finalizadoraFactory;

    /**
     * Unlike EmpresaFs.consultarFiliais, this handler passes the body dados on as the query input;
     * only the servlet request goes unused.
     */
    @ResponseBody
    @RequestMapping(value = "consultarFinalizadoras", method = RequestMethod.POST)
    public ListModel consultarFinalizadoras(@Context HttpServletRequest req, @RequestBody Model dados) {
        return finalizadoraFactory.getInstance().consultarFinalizadoras(dados);
    }
}
