/*
 * Exposes POST endpoints under "caixa" that pass each request to the implementation returned by
 * CaixaFactory on every call and return its Model or ListModel unchanged. Only the daily-closing
 * query is gated. It first asks the EmpresaFactory implementation whether the branch named in the
 * request is eligible, and it skips the CaixaFactory call entirely when that branch is not.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.datasource.factory.CaixaFactory;
import br.com.miletix.motordeoferta.domain.datasource.factory.EmpresaFactory;
import br.com.miletix.motordeoferta.service.init.FrontServiceController;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Service
@RequestMapping({"caixa"})
public class CaixaFs extends FrontServiceController {

    @Autowired
    private CaixaFactory caixaFactory;

    @Autowired
    private EmpresaFactory empresaFactory;

    @ResponseBody
    @RequestMapping(value = "obterFechamentosDiario", method = RequestMethod.POST)
    public Model obterFechamentosDiario(@RequestBody final Model param) {

        //verificar se a empresa está habilitada para utilizar a aplicação
        if (!empresaFactory.getInstance().verificarSeClienteElegivelOfertas(param.getString("codigoFilial"))) {
            LoggerHelper.info(this.getClass(), "Cliente não habilitado para utilizar a aplicação");
            // An ineligible branch gets an empty Model rather than an error, so the response
            // succeeds but carries no fields. The other endpoints in this class perform no such
            // check.
            return Models.newModel();
        }
        LoggerHelper.info(this.getClass(), "Cliente habilitado para utilizar a aplicação");

        return caixaFactory.getInstance().obterFechamentosDiario(param);
    }

    @ResponseBody
    @RequestMapping(value = "atualizarMovimentosCaixaEnviadosParaTerceiros", method = RequestMethod.POST)
    public Model atualizarMovimentosCaixaEnviadosParaTerceiros(@RequestBody final ListModel param) {
        return caixaFactory.getInstance().atualizarMovimentosCaixaEnviadosParaTerceiros(param);
    }

    @ResponseBody
    @RequestMapping(value = "listarCaixas", method = RequestMethod.POST)
    public ListModel listarCaixas() {
        return caixaFactory.getInstance().listarCaixas();
    }

    @ResponseBody
    @RequestMapping(value = "listarCaixasScanntech", method = RequestMethod.POST)
    public Model listarCaixasScanntech() {
        return caixaFactory.getInstance().listarCaixasScanntech();
    }
}
