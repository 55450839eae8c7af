/*
 * Exposes sale-processing operations under "processadorvendas" as POST routes. Each handler passes
 * three things to the inherited doRequest: its route path, the deserialized body, and a lambda
 * that calls ProcessadorVendaBs. It then returns whatever doRequest returns, so any handling
 * shared across requests sits in FrontServiceController rather than here.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.processador.ProcessadorVendaBs;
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
@RequestMapping("processadorvendas")
public class ProcessadorVendaFs extends FrontServiceController {

    @Autowired
    private ProcessadorVendaBs processadorVendaBs;

    /**
     * Takes and returns a VendaDTO, unlike the Model-based route below, so the request body must
     * bind to that DTO's fields.
     */
    @ResponseBody
    @RequestMapping(value = "processarFinalizadorasVenda", method = RequestMethod.POST)
    public VendaDTO processarFinalizadorasVenda(final @Context HttpServletRequest req, final @RequestBody VendaDTO params) {
        // The path string repeats the class mapping plus the method mapping; keep it in step if
        // either mapping changes.
        return doRequest("processadorvendas/processarFinalizadorasVenda",
            params,
            (p) -> processadorVendaBs.processarFinalizadorasVenda(params));
    }

    @ResponseBody
    @RequestMapping(value = "ajustarDescontosFinalizadora", method = RequestMethod.POST)
    public Model ajustarDescontosFinalizadora(final @Context HttpServletRequest req, final @RequestBody Model params) {
        return doRequest("processadorvendas/ajustarDescontosFinalizadora",
            params,
            (p) -> processadorVendaBs.ajustarDescontosFinalizadora(params));
    }


}
