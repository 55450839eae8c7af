/*
 * Exposes datasource-configuration endpoints under "configuracaoDatasource", fetching the
 * implementation from ConfiguracaoFactory on each call. Saving writes the configuration and then
 * triggers a database update. atualizarBanco first tests the connection described by the given
 * parameters and runs the update only when that test reports success. It folds every failure into
 * a false flag instead of an error response.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.configuracao.ConfiguracaoFactory;
import br.com.miletix.motordeoferta.service.init.FrontServiceController;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Service
@RequestMapping({"configuracaoDatasource"})
public class ConfiguracaoDatasourceFs extends FrontServiceController {
    
    @Autowired
    private ConfiguracaoFactory configuracaoFactory;

    @ResponseBody
    @RequestMapping(value = "obterConfiguracao", method = RequestMethod.POST)
    public Model obterConfiguracao(@Context HttpServletRequest req) {
        return configuracaoFactory.getInstance().obterConfiguracao();
    }

    @ResponseBody
    @RequestMapping(value = "realizarTestConexaoComBancoDados", method = RequestMethod.POST)
    public Model realizarTestConexaoComBancoDados(@Context HttpServletRequest req, @RequestBody final Model param) {
        return configuracaoFactory.getInstance().realizarTestConexaoComBancoDados(param);
    }

    @ResponseBody
    @RequestMapping(value = "salvarConfiguracao", method = RequestMethod.POST)
    public Model salvarConfiguracao(@Context HttpServletRequest req, @RequestBody final Model param) {
        Model retorno = Models.newModel();
        // The save result goes into the response before the update runs. If atualizarBancoDados
        // throws, the exception leaves the method and the client never receives this Model.
        retorno.put("retorno", configuracaoFactory.getInstance().salvarConfiguracao(param));
        configuracaoFactory.getInstance().atualizarBancoDados();
        return retorno;
    }

    @ResponseBody
    @RequestMapping(value = "atualizarBanco", method = RequestMethod.POST)
    public Model atualizarBanco(@Context HttpServletRequest req, @RequestBody final Model param) {
        Model retorno = Models.newModel();
        retorno.put("retorno", true);
        try {
            Model testeConexao = configuracaoFactory.getInstance().realizarTestConexaoComBancoDados(param);
            // The connection test reports success through a boolean "retorno" key. Throwing here
            // only routes a false result into the catch below.
            if (!testeConexao.getBoolean("retorno")) {
                throw new PCFException(ModelError.GENERAL, "Não foi possível conectar ao banco de dados");
            }
            configuracaoFactory.getInstance().atualizarBancoDados();
        } catch (Exception e) {
            retorno.put("retorno", false);
        }
        return retorno;
    }

}
