/*
 * Records queries of customer data under the "lgpd" prefix. Each of its three POST handlers passes
 * the JSON body to the matching LogsDadosSensiveisBs method and returns nothing. Unlike the other
 * controllers here, this class does not extend FrontServiceController, so it inherits nothing from
 * it.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.motordeofertas.lgpd.LogsDadosSensiveisBs;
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
@RequestMapping("lgpd")
public class LogsDadosSensiveisFs {
    /**
     * Sole collaborator; each handler calls exactly one of its log methods.
     */
    @Autowired
    private LogsDadosSensiveisBs logsDadosSensiveisBs;

    /**
     * The void return leaves the response without data, so only an exception thrown by the
     * business call would tell the client the log was not written.
     */
    @ResponseBody
    @RequestMapping(
        value = "logConsultaClienteCupomDesconto",
        method = RequestMethod.POST
    )
    public void logConsultaClienteCupomDesconto(
        @Context HttpServletRequest req,
        @RequestBody Model params
    ) {
        logsDadosSensiveisBs.logConsultaClienteCupomDesconto(params);
    }

    /**
     * Same shape as the coupon log, but it goes to logConsultaClienteRequisito with the unchanged
     * params.
     */
    @ResponseBody
    @RequestMapping(
        value = "logConsultaClienteRequisito",
        method = RequestMethod.POST
    )
    public void logConsultaClienteRequisito(
        @Context HttpServletRequest req,
        @RequestBody Model params
    ) {
        logsDadosSensiveisBs.logConsultaClienteRequisito(params);
    }

    /**
     * Logs a query of a customer's points statement; the servlet request is accepted but not read.
     */
    @ResponseBody
    @RequestMapping(
        value = "logConsultaClienteExtratoPontos",
        method = RequestMethod.POST
    )
    public void logConsultaClienteExtratoPontos(
        @Context HttpServletRequest req,
        @RequestBody Model params
    ) {
        logsDadosSensiveisBs.logConsultaClienteExtratoPontos(params);
    }
}
