/*
 * Handles prize-coupon steps under the "cupomPremiado" prefix. Both POST routes go through the
 * inherited doRequest instead of calling CupomPremiadoBs directly. Each call gives doRequest the
 * full endpoint path as a string, the bound body and a lambda that runs the matching business
 * method.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.cupompremiado.CupomPremiadoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.service.init.FrontServiceController;
import br.com.miletix.motordeoferta.shared.server.Model;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Service
@RequestMapping("cupomPremiado")
public class CupomPremiadoFs extends FrontServiceController {

    /**
     * Package-private, unlike the private fields of most sibling controllers.
     */
    @Autowired
    CupomPremiadoBs cupomPremiadoBs;

    @ResponseBody
    @RequestMapping(value = "finalizacaoVenda", method = RequestMethod.POST)
    public Model finalizacaoVenda(@RequestBody VendaDTO params) {
        // The lambda ignores its argument p and uses the captured params, so the same VendaDTO
        // reaches finalizacaoVenda either way.
        return doRequest("cupomPremiado/finalizacaoVenda", params, p -> cupomPremiadoBs.finalizacaoVenda(params));
    }

    @ResponseBody
    @RequestMapping(value = "cancelaContadorPendente", method = RequestMethod.POST)
    public Model cancelaContadorPendente(@RequestBody Model params) {
        // The path string repeats the class and method mappings by hand, so renaming either
        // mapping calls for the same change here.
        return doRequest("cupomPremiado/cancelaContadorPendente", params, p -> cupomPremiadoBs.cancelaContadorPendente(params));
    }

}
