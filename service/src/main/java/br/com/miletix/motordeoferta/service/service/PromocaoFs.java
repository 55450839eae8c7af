/*
 * Promotion endpoints under "promocao" that forward each request body to an instance obtained from
 * PromocaoFactory on every call. Unlike most sibling controllers, these handlers take only the
 * body, with no servlet request parameter.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.datasource.factory.PromocaoFactory;
import br.com.miletix.motordeoferta.service.init.FrontServiceController;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Service
@RequestMapping("promocao")
public class PromocaoFs extends FrontServiceController {

    @Autowired
    private PromocaoFactory factory;

    @ResponseBody
    @RequestMapping(value = "obterFechamentosPromocoes", method = RequestMethod.POST)
    public Model obterFechamentosPromocoes(final @RequestBody Model param) {
        return factory.getInstance().obterFechamentosPromocoes(param);
    }

    @ResponseBody
    @RequestMapping(value = "atualizarLancamentosVendaItem", method = RequestMethod.POST)
    public Model atualizarLancamentosVendaItem(final @RequestBody ListModel params) {
        return factory.getInstance().atualizarLancamentosVendaItem(params);
    }

}
