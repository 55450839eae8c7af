/*
 * Exposes the parameter operations as POST routes under "parametros", and each handler forwards
 * straight to the injected ParametrosBs and returns its result as the response body. Reads go
 * through consultarParametros, and a full parameter Model is written through salvarParametros. The
 * routes without a body trigger parameter actions that take nothing from the request. The
 * controller keeps no state of its own; all of it lives behind parametrosBs.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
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
@RequestMapping("parametros")
public class ParametrosFs extends FrontServiceController {

    /**
     * Injected by Spring; every handler below depends on it, so the class only works inside a
     * Spring context.
     */
    @Autowired
    private ParametrosBs parametrosBs;

    @ResponseBody
    @RequestMapping(value = "consultarParametros", method = RequestMethod.POST)
    public Model consultarParametros(final @Context HttpServletRequest req) {
        return parametrosBs.obterParametros();
    }

    @ResponseBody
    @RequestMapping(value = "salvarParametros", method = RequestMethod.POST)
    public boolean salvarParametros(final @Context HttpServletRequest req, final @RequestBody Model parametros) {
        return parametrosBs.salvarParametros(parametros);
    }

    @ResponseBody
    @RequestMapping(value = "atualizarParametros", method = RequestMethod.POST)
    public void atualizarParametros(final @Context HttpServletRequest req) {
        parametrosBs.atualizarParametros();
    }

    @ResponseBody
    @RequestMapping(value = "salvarTipoFonteDadosWelmerenPDV", method = RequestMethod.POST)
    public void salvarTipoFonteDadosWelmerenPDV(final @Context HttpServletRequest req) {
        parametrosBs.salvarTipoFonteDadosWelmerenPDV();
    }

    @ResponseBody
    @RequestMapping(value = "salvarTipoFonteDadosWithor", method = RequestMethod.POST)
    public void salvarTipoFonteDadosWithor(final @Context HttpServletRequest req) {
        parametrosBs.salvarTipoFonteDadosWithor();
    }

    @ResponseBody
    @RequestMapping(value = "salvarTipoServidorConcentrador", method = RequestMethod.POST)
    public void salvarTipoServidorConcentrador(final @Context HttpServletRequest req) {
        parametrosBs.salvarTipoServidorConcentrador();
    }

    @ResponseBody
    @RequestMapping(value = "salvarTipoServidorEspelho", method = RequestMethod.POST)
    public void salvarTipoServidorEspelho(final @Context HttpServletRequest req) {
        parametrosBs.salvarTipoServidorEspelho();
    }

    @ResponseBody
    @RequestMapping(value = "testarConexaoServidorConcentrador", method = RequestMethod.POST)
    public Model testarConexaoServidorConcentrador(final @Context HttpServletRequest req, final @RequestBody Model params) {
        return parametrosBs.testarConexaoServidorConcentrador(params);
    }
}
