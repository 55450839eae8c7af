/*
 * Serves the list of business-activity branches under "ramoAtividade" by asking
 * RamoAtividadeFactory for an instance on each call and returning its listing.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.datasource.factory.RamoAtividadeFactory;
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
@RequestMapping("ramoAtividade")
public class RamoAtividadeFs extends FrontServiceController {

    @Autowired
    private RamoAtividadeFactory ramoAtividadeFactory;

    @ResponseBody
    @RequestMapping(value = "consultarRamosAtividade", method = RequestMethod.POST)
    public ListModel consultarRamosAtividade(final @Context HttpServletRequest req, final @RequestBody Model params) {
        // consultarRamosAtividade is called with no arguments, so every caller gets the same
        // listing whatever body it posts.
        return ramoAtividadeFactory.getInstance().consultarRamosAtividade();
    }


}
