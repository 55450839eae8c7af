/*
 * Manages offers under two prefixes, "oferta" and "ofertas", so every route answers at both paths.
 * Reads go straight to OfertaBs. The write routes first run the write and then call
 * recarregarOfertasVigentesParaDia, some of them only under a condition, so the set of offers in
 * force today is rebuilt after a change. That reload is also available as its own POST route. Two
 * GET routes at the end serve today's set and the complete list.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.OfertaBs;
import br.com.miletix.motordeoferta.service.init.FrontServiceController;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * A handler such as listarOfertas is reachable both as "oferta/listarOfertas" and as
 * "ofertas/listarOfertas".
 */
@Service
@RequestMapping({"oferta", "ofertas"})
public class OfertaFs extends FrontServiceController {

    @Autowired
    private OfertaBs ofertaBs;

    // The result is kept before the reload so the client gets the insert outcome; the reload runs
    // even when the insert returns false and is skipped only if the insert throws. The literal
    // false is passed through as given.
    @ResponseBody
    @RequestMapping(value = "inserirOferta", method = RequestMethod.POST)
    public boolean inserirOferta(@Context HttpServletRequest req, @RequestBody Model params) {
        boolean retorno = ofertaBs.inserirOferta(params, false);
        ofertaBs.recarregarOfertasVigentesParaDia();
        return retorno;
    }

    @ResponseBody
    @RequestMapping(value = "consultarOfertaPorCodigo", method = RequestMethod.POST)
    public Model consultarOfertaPorCodigo(@Context HttpServletRequest req, @RequestBody Model params) {
        return ofertaBs.consultarOfertaPorCodigo(params);
    }

    // Clients must use the route spelling "consutarOfertaPorCodigoRequisito"; the Java method name
    // differs only in case, and only the route string matters to callers.
    @ResponseBody
    @RequestMapping(value = "consutarOfertaPorCodigoRequisito", method = RequestMethod.POST)
    public ListModel consutarofertaPorCodigoRequisito(@Context HttpServletRequest req, @RequestBody Model params) {
        return ofertaBs.consutarOfertaPorCodigoRequisito(params);
    }

    @ResponseBody
    @RequestMapping(value = "consutarOfertaPorCodigoBeneficio", method = RequestMethod.POST)
    public ListModel consutarOfertaPorCodigoBeneficio(@Context HttpServletRequest req, @RequestBody Model params) {
        return ofertaBs.consutarOfertaPorCodigoBeneficio(params);
    }

    // No body is bound; the list depends only on OfertaBs.
    @ResponseBody
    @RequestMapping(value = "listarOfertasScanntech", method = RequestMethod.POST)
    public ListModel listarOfertasScanntech(@Context HttpServletRequest req) {
        return ofertaBs.listarOfertasScanntech();
    }

    @ResponseBody
    @RequestMapping(value = "listarOfertas", method = RequestMethod.POST)
    public ListModel listarOfertas(@Context HttpServletRequest req) {
        return ofertaBs.listarOfertas();
    }

    // The route is the singular "carregarOferta" even though the Java method is carregarOfertas.
    @ResponseBody
    @RequestMapping(value = "carregarOferta", method = RequestMethod.POST)
    public Model carregarOfertas(@Context HttpServletRequest req, @RequestBody Model params) {
        return ofertaBs.carregarOferta(params);
    }

    @ResponseBody
    @RequestMapping(value = "carregarOfertaParaCadastro", method = RequestMethod.POST)
    public Model carregarOfertaParaCadastro(@Context HttpServletRequest req, @RequestBody Model params) {
        return ofertaBs.carregarOfertaParaCadastro(params);
    }

    // Same order as the insert: the alter result is captured first, then the day's offers are
    // reloaded whether or not it returned true.
    @ResponseBody
    @RequestMapping(value = "alterarOferta", method = RequestMethod.POST)
    public boolean alterarOferta(@Context HttpServletRequest req, @RequestBody Model params) {
        boolean retorno = ofertaBs.alterarOferta(params, false);
        ofertaBs.recarregarOfertasVigentesParaDia();
        return retorno;
    }

    // After a deletion the reload removes the offer from today's set; the boolean from
    // excluirOferta is still what the client receives.
    @ResponseBody
    @RequestMapping(value = "excluirOferta", method = RequestMethod.POST)
    public boolean excluirOferta(@Context HttpServletRequest req, @RequestBody Model params) {
        boolean retorno = ofertaBs.excluirOferta(params);
        ofertaBs.recarregarOfertasVigentesParaDia();
        return retorno;
    }

    // The reload runs when the incoming list is not empty or when the returned Model contains the
    // key "exclusao". For example, an empty list whose result has no "exclusao" skips the reload,
    // while an empty list whose result has it still triggers one.
    @ResponseBody
    @RequestMapping(value = "inserirOfertasDeTerceiros", method = RequestMethod.POST)
    public Model inserirOfertasDeTerceiros(@Context HttpServletRequest req, @RequestBody ListModel params) {
        Model retorno = ofertaBs.inserirOfertasDeTerceiros(params);
        if (!params.isEmpty() || retorno.containsKey("exclusao")) {
            ofertaBs.recarregarOfertasVigentesParaDia();
        }
        return retorno;
    }

    // A pure check with no reload, since nothing is written.
    @ResponseBody
    @RequestMapping(value = "validarAdicaoRequisito", method = RequestMethod.POST)
    public boolean validarAdicaoRequisito(@Context HttpServletRequest req, @RequestBody Model params) {
        return ofertaBs.validarAdicaoRequisito(params);
    }

    @ResponseBody
    @RequestMapping(value = "validarAdicaoBeneficio", method = RequestMethod.POST)
    public boolean validarAdicaoBeneficio(@Context HttpServletRequest req, @RequestBody Model params) {
        return ofertaBs.validarAdicaoBeneficio(params);
    }

    // The response is always a new empty Model; the result of the sync itself is not passed to the
    // client.
    @ResponseBody
    @RequestMapping(value = "sincronizarOfertas", method = RequestMethod.POST)
    public Model sincronizarOfertas(@Context HttpServletRequest request, @RequestBody ListModel dados) {
        ofertaBs.sincronizarOfertas(dados);
        // The reload is skipped when ValidatorUtils.notEmpty rejects dados. A failed batch answers
        // an error and is not reloaded; otherwise the response is an empty Model.
        if (ValidatorUtils.notEmpty(dados)) {
            ofertaBs.recarregarOfertasVigentesParaDia();
        }
        return Models.newModel();
    }

    // Lets a caller force the rebuild of today's offers without changing any offer; the response
    // has no body.
    @ResponseBody
    @RequestMapping(value = "recarregarOfertasVigentesParaDia", method = RequestMethod.POST)
    public void recarregarOfertasVigentesParaDia(@Context HttpServletRequest request) {
        ofertaBs.recarregarOfertasVigentesParaDia();
    }

    // The reload always follows this insert, and the Model from the business call is returned
    // after it.
    @ResponseBody
    @RequestMapping(value = "inserirOfertaRequisitoBeneficio", method = RequestMethod.POST)
    public Model inserirOfertaRequisitoBeneficio(@Context HttpServletRequest request, @RequestBody Model params) {
        Model retorno = ofertaBs.inserirOfertaRequisitoBeneficio(params);
        ofertaBs.recarregarOfertasVigentesParaDia();
        return retorno;
    }

    // GET at "vigentes-para-dia" returns the set built by the reloads above.
    @ResponseBody
    @RequestMapping(value = "vigentes-para-dia", method = RequestMethod.GET)
    public ListModel listarOfertasVigentesParaDia() {
        try {
            return ofertaBs.getOfertasVigentesHoje();
        } catch (InterruptedException e) {
            // Setting the interrupt flag again lets later code on this thread see the
            // interruption; the client then gets an empty list, which looks the same as a day with
            // no offers.
            Thread.currentThread().interrupt();
            return Models.newListModel();
        }
    }

    // An empty value with GET maps to the bare prefix, so GET "oferta" or "ofertas" returns the
    // complete list.
    @ResponseBody
    @RequestMapping(value = "", method = RequestMethod.GET)
    public ListModel listarOfertasCompleta() {
        return ofertaBs.listarOfertasCompleta();
    }
}
