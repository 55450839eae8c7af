/*
 * Spring controller that maps POST routes under "beneficio" to benefit business operations and,
 * for one route, to an offer operation. Each handler takes the JSON body bound to Model or
 * ListModel, calls one method on an injected business object and returns that result as the
 * response body. The injected HttpServletRequest is never read, and the controller keeps no state
 * of its own beyond the injected business objects, so its handlers can be called in any order.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.BeneficioBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.OfertaBs;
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

/**
 * Endpoints under "beneficio". Every handler accepts POST only and hands the body to a business
 * object unchanged.
 */
@Service
@RequestMapping({"beneficio"})
public class BeneficioFs extends FrontServiceController {

    // Filled by Spring field injection, so it stays null if the class is built with new outside
    // the container.
    @Autowired
    private BeneficioBs beneficioBs;

    @Autowired
    private RequisitoBs requisitoBs;

    // Used only by alterarOfertaWizard below.
    @Autowired
    private OfertaBs ofertaBs;

    @ResponseBody
    @RequestMapping(value = "inserirBeneficio", method = RequestMethod.POST)
    public Model inserirBeneficio(@Context HttpServletRequest req, @RequestBody final Model params) {
        // The second argument is always false from this route, so a client cannot set it through
        // the body.
        return beneficioBs.inserirBeneficio(params, false);
    }

    @ResponseBody
    @RequestMapping(value = "consultarBeneficioPorCodigo", method = RequestMethod.POST)
    public Model consultarBeneficioPorCodigo(@Context HttpServletRequest req, @RequestBody final Model params) {
        // The body is handed on unchecked, so whatever key selects the benefit must already be in
        // params.
        return beneficioBs.consultarBeneficio(params);
    }

    // The three list routes take no body. Their results differ only by which beneficioBs list
    // method runs.
    @ResponseBody
    @RequestMapping(value = "listarBeneficiosSimplificado", method = RequestMethod.POST)
    public ListModel listarBeneficiosSimplificado(@Context HttpServletRequest req) {
        return beneficioBs.listarBeneficiosSimplificado();
    }

    @ResponseBody
    @RequestMapping(value = "listarBeneficiosScanntech", method = RequestMethod.POST)
    public ListModel listarBeneficiosScanntech(@Context HttpServletRequest req) {
        return beneficioBs.listarBeneficiosScanntech();
    }

    @ResponseBody
    @RequestMapping(value = "listarBeneficios", method = RequestMethod.POST)
    public ListModel listarBeneficios(@Context HttpServletRequest req) {
        return beneficioBs.listarBeneficios();
    }

    @ResponseBody
    @RequestMapping(value = "carregarBeneficio", method = RequestMethod.POST)
    public Model carregarBeneficio(@Context HttpServletRequest req, @RequestBody final Model params) {
        return beneficioBs.carregarBeneficio(params);
    }

    // Answers a bare boolean, not a Model. Callers must read the raw JSON value.
    @ResponseBody
    @RequestMapping(value = "alterarBeneficio", method = RequestMethod.POST)
    public boolean alterarBeneficio(@Context HttpServletRequest req, @RequestBody final Model params) {
        // As with the insert route, the flag is fixed at false here.
        return beneficioBs.alterarBeneficio(params, false);
    }

    @ResponseBody
    @RequestMapping(value = "excluirBeneficio", method = RequestMethod.POST)
    public boolean excluirBeneficio(@Context HttpServletRequest req, @RequestBody final Model params) {
        // Also answers a bare boolean taken straight from the business object.
        return beneficioBs.excluirBeneficio(params);
    }

    @ResponseBody
    @RequestMapping(value = "sincronizarBeneficios", method = RequestMethod.POST)
    public Model sincronizarBeneficios(@Context HttpServletRequest request, @RequestBody ListModel dados) {
        // Binds the body to ListModel rather than Model, so the JSON must match that list type.
        return beneficioBs.sincronizarBeneficios(dados);
    }


    // Mapped under "beneficio" but delegates to ofertaBs. Its full path is
    // "beneficio/alterarOfertaWizard".
    @ResponseBody
    @RequestMapping(value = "alterarOfertaWizard", method = RequestMethod.POST)
    public boolean alterarOfertaWizard(@Context HttpServletRequest req, @RequestBody final Model params) {
        // Passes false as the second argument, like the benefit insert and update routes.
        return ofertaBs.alterarOfertaWizard(params, false);
    }
}
