/*
 * Lists branches under the "filial" prefix. On each call it asks EmpresaFactory for an
 * implementation and returns that implementation's consultarFiliais result.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.datasource.factory.EmpresaFactory;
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
@RequestMapping("filial")
public class EmpresaFs extends FrontServiceController {

    /**
     * Protected rather than private, so subclasses can reach the same factory.
     */
    @Autowired
    protected EmpresaFactory empresaFactory;

    /**
     * Both the request and the body dados are accepted but never read; consultarFiliais takes no
     * arguments, so any filter the client sends has no effect.
     */
    @ResponseBody
    @RequestMapping(value = "consultarFiliais", method = RequestMethod.POST)
    public ListModel consultarFiliais(@Context HttpServletRequest req, @RequestBody Model dados) {
        return empresaFactory.getInstance().consultarFiliais();
    }
}
