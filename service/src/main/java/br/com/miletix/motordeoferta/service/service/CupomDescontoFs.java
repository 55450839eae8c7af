/*
 * Exposes discount-coupon operations over HTTP under the "cupomDesconto" prefix. Each handler
 * hands its JSON body, or nothing, to the injected CupomDescontoBs and returns that object's
 * result as the response body. Every route uses POST, including the read-only list, lookup and
 * search calls. Only alterarSituacaoCupomDesconto builds its own response; every other handler
 * returns the business result unchanged.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.motordeofertas.cupomdesconto.CupomDescontoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.service.init.FrontServiceController;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Service
@RequestMapping("cupomDesconto")
public class CupomDescontoFs extends FrontServiceController {

    /**
     * Sole collaborator of this controller; every route here delegates to it.
     */
    @Autowired
    private CupomDescontoBs cupomDescontoBs;

    /**
     * The servlet request is accepted but not read, so the list depends only on CupomDescontoBs
     * and no client filter applies.
     */
    @ResponseBody
    @RequestMapping(value = "listarCupomDesconto", method = RequestMethod.POST)
    public ListModel listarCupomDesconto(@Context HttpServletRequest request) {
        return cupomDescontoBs.listarCupomDesconto();
    }

    /**
     * The whole body Model goes to consultarCupomDesconto, which picks out the fields that
     * identify the coupon.
     */
    @ResponseBody
    @RequestMapping(value = "consultarCupomDesconto", method = RequestMethod.POST)
    public Model consultarCupomDesconto(@RequestBody Model params) {
        return cupomDescontoBs.consultarCupomDesconto(params);
    }

    /**
     * The boolean from the business call is written directly as the response body; when false is
     * returned is decided in CupomDescontoBs.
     */
    @ResponseBody
    @RequestMapping(value = "inserirCupomDesconto", method = RequestMethod.POST)
    public boolean inserirCupomDesconto(@Context HttpServletRequest request, @RequestBody Model params) {
        return cupomDescontoBs.inserirCupomDesconto(params);
    }

    /**
     * The "alterar" route calls atualizarCupomDesconto, so the route name and the business method
     * name differ on purpose here.
     */
    @ResponseBody
    @RequestMapping(value = "alterarCupomDesconto", method = RequestMethod.POST)
    public boolean alterarCupomDesconto(@Context HttpServletRequest request, @RequestBody Model params) {
        return cupomDescontoBs.atualizarCupomDesconto(params);
    }

    /**
     * Obtendo os cupons de desconto que se aplicam na venda
     */
    @ResponseBody
    @RequestMapping(value = "obterCuponsDescontoVenda", method = RequestMethod.POST)
    public ListModel obterCuponsDescontoVenda(@RequestBody VendaDTO venda) {
        // The VendaDTO is bound from the JSON body and passed on unchanged; the returned ListModel
        // is the full answer.
        return cupomDescontoBs.obterCuponsDescontoVenda(venda);
    }


    @ResponseBody
    @RequestMapping(value = "pesquisarCupomDesconto", method = RequestMethod.POST)
    public ListModel pesquisarCupomDesconto(@Context HttpServletRequest request, @RequestBody Model params) {
        return cupomDescontoBs.pesquisarCupomDesconto(params);
    }

    /**
     * The boolean result is put into a new Model under the key "retorno", so the client gets an
     * object with that key instead of the bare boolean that the other write routes send.
     */
    @ResponseBody
    @RequestMapping(value = "alterarSituacaoCupomDesconto", method = RequestMethod.POST)
    public Model alterarSituacaoCupomDesconto(@Context HttpServletRequest request, @RequestBody Model dados) {
        Model model = Models.newModel();
        boolean retorno = cupomDescontoBs.alterarSituacaoCupomDesconto(dados);
        model.put("retorno", retorno);
        return model;
    }

    @ResponseBody
    @RequestMapping(value = "excluirCupomDesconto", method = RequestMethod.POST)
    public boolean excluirCupomDesconto(@Context HttpServletRequest request, @RequestBody Model dados) {
        return cupomDescontoBs.excluirCupomDesconto(dados);
    }

    /**
     * A whole ListModel batch arrives in one request, and the Model built by
     * sincronizarCuponsDesconto is returned as is.
     */
    @ResponseBody
    @RequestMapping(value = "sincronizarCuponsDesconto", method = RequestMethod.POST)
    public Model sincronizarCuponsDesconto(@Context HttpServletRequest request, @RequestBody ListModel dados) {
        return cupomDescontoBs.sincronizarCuponsDesconto(dados);
    }
}
