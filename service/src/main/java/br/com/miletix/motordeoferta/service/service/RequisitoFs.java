/*
 * Requirement endpoints under "requisito", all POST, each forwarding to one RequisitoBs method.
 * Single requirements are inserted, queried, loaded, altered and deleted through Model bodies,
 * while the listing routes take no body. sincronizarRequisitos accepts a ListModel batch and
 * validarRequisitos a Model, and both answer with a Model. The boolean flags passed on insert and
 * alter are fixed in this class, so callers of these routes cannot set them.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.motordeofertas.requisito.RequisitoBs;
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
@RequestMapping("requisito")
public class RequisitoFs extends FrontServiceController {
    @Autowired
    private RequisitoBs requisitoBs;

    @ResponseBody
    @RequestMapping(value = "inserirRequisito", method = RequestMethod.POST)
    public Model inserirRequisito(final @Context HttpServletRequest req, final @RequestBody Model params) {
        // Both flags are hard-wired to false, so this route always uses that mode of
        // inserirRequisito.
        return requisitoBs.inserirRequisito(params, false, false);
    }

    /**
     * This route and carregarRequisito below both take a requirement Model and return one, but
     * they call different business methods, so they are not interchangeable.
     */
    @ResponseBody
    @RequestMapping(value = "consultarRequisitoPorCodigo", method = RequestMethod.POST)
    public Model consultarRequisitoPorCodigo( final @Context HttpServletRequest req, final @RequestBody Model params){
        return requisitoBs.consultarRequisito(params);
    }

    /**
     * The three listing routes take no body and differ only in which RequisitoBs listing they
     * call.
     */
    @ResponseBody
    @RequestMapping(value = "listaRequisitosSimplificado", method = RequestMethod.POST)
    public ListModel listaRequisitosSimplificado(final @Context HttpServletRequest req){
        return requisitoBs.listaRequisitosSimplificado();
    }

    @ResponseBody
    @RequestMapping(value = "listarRequisitosScanntech", method = RequestMethod.POST)
    public ListModel listarRequisitosScanntech(final @Context HttpServletRequest req){
        return requisitoBs.listarRequisitosScanntech( );
    }

    @ResponseBody
    @RequestMapping(value = "listarRequisitos", method = RequestMethod.POST)
    public ListModel listarRequisitos(final @Context HttpServletRequest req){
        return requisitoBs.listarRequisitos( );
    }

    @ResponseBody
    @RequestMapping(value = "carregarRequisito", method = RequestMethod.POST)
    public Model carregarRequisito(final @Context HttpServletRequest req, final @RequestBody Model params){
        return requisitoBs.carregarRequisito(params);
    }
    @ResponseBody
    @RequestMapping(value = "alterarRequisito", method = RequestMethod.POST)
    public boolean alterarRequisito(final @Context HttpServletRequest req, final @RequestBody Model params){
        // The flag is fixed at false, like the insert route's flags.
        return requisitoBs.alterarRequisito(params, false );
    }

    /**
     * The route and method keep the spelling "excluirRequistio", which clients must use verbatim
     * in the URL.
     */
    @ResponseBody
    @RequestMapping(value = "excluirRequistio", method = RequestMethod.POST)
    public boolean excluirRequistio(final @Context HttpServletRequest req, final @RequestBody Model params){
        return requisitoBs.excluirRequistio(params);
    }

    @ResponseBody
    @RequestMapping(value = "sincronizarRequisitos", method = RequestMethod.POST)
    public Model sincronizarRequisitos(final @Context HttpServletRequest request, final @RequestBody ListModel dados){
        return requisitoBs.sincronizarRequisitos(dados);
    }

    @ResponseBody
    @RequestMapping(value = "validarRequisitos", method = RequestMethod.POST)
    public Model validarRequisitos(final @Context HttpServletRequest request, final @RequestBody Model dados){
        return requisitoBs.validarRequisitos(dados);
    }

}
