/*
 * Provides insert, lookup, update and delete of branch-synchronization records under the
 * "filialSincronizacao" prefix. Each POST handler forwards its JSON body unchanged to
 * FilialSincronizacaoBs. The three write routes answer with that object's boolean, and the lookup
 * answers with a Model. No handler reads the servlet request.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.motordeofertas.filial.FilialSincronizacaoBs;
import br.com.miletix.motordeoferta.service.init.FrontServiceController;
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
@RequestMapping("filialSincronizacao")
public class FilialSincronizacaoFs extends FrontServiceController {

    @Autowired
    private FilialSincronizacaoBs filialSincronizacaoBs;

    /**
     * The boolean result becomes the response body; what counts as failure is decided in
     * FilialSincronizacaoBs.
     */
    @ResponseBody
    @RequestMapping(value = "inserirFilialSincronizacao", method = RequestMethod.POST)
    public boolean inserirFilialSincronizacao(@Context HttpServletRequest req, @RequestBody Model params) {
        return filialSincronizacaoBs.inserirFilialSincronizacao(params);
    }

    /**
     * The route name says "PorCodigo", but it calls consultarFilialSincronizacao with the whole
     * params Model, which reads the key fields from the body.
     */
    @ResponseBody
    @RequestMapping(value = "consultarFilialSincronizacaoPorCodigo", method = RequestMethod.POST)
    public Model consultarFilialSincronizacaoPorCodigo(@Context HttpServletRequest req, @RequestBody Model params) {
        return filialSincronizacaoBs.consultarFilialSincronizacao(params);
    }

    /**
     * Same pattern as the insert: the body goes in whole and a boolean comes back.
     */
    @ResponseBody
    @RequestMapping(value = "alterarFilialSincronizacao", method = RequestMethod.POST)
    public boolean alterarFilialSincronizacao(@Context HttpServletRequest req, @RequestBody Model params) {
        return filialSincronizacaoBs.alterarFilialSincronizacao(params);
    }

    /**
     * The record to delete is identified only by what params carries; nothing here checks the body
     * before forwarding it.
     */
    @ResponseBody
    @RequestMapping(value = "excluirFilialSincronizacao", method = RequestMethod.POST)
    public boolean excluirFilialSincronizacao(@Context HttpServletRequest req, @RequestBody Model params) {
        return filialSincronizacaoBs.excluirFilialSincronizacao(params);
    }

}
