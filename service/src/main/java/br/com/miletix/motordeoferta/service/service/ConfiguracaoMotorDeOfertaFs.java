/*
 * Exposes configuration endpoints under "configuracaoMotorDeOferta" and delegates them to the
 * injected ConfiguracaoMotorDeOfertasBs. Saving is the only multi-step flow. It stores the
 * configuration, updates the database and then reloads the offers valid for the day through
 * OfertaBs, so the loaded offers are refreshed in the same request. realizarTestConexao answers
 * without touching any collaborator.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.configuracao.motordeoferta.ConfiguracaoMotorDeOfertasBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.OfertaBs;
import br.com.miletix.motordeoferta.service.init.FrontServiceController;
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
@RequestMapping({"configuracaoMotorDeOferta"})
public class ConfiguracaoMotorDeOfertaFs extends FrontServiceController {

    @Autowired
    private ConfiguracaoMotorDeOfertasBs configuracaoMotorDeOfertaBs;

    @Autowired
    private OfertaBs ofertaBs;

    @ResponseBody
    @RequestMapping(value = "obterConfiguracao", method = RequestMethod.POST)
    public Model obterConfiguracao(@Context HttpServletRequest req) {
        return configuracaoMotorDeOfertaBs.obterConfiguracao();
    }

    @ResponseBody
    @RequestMapping(value = "realizarTestConexaoComBancoDados", method = RequestMethod.POST)
    public Model realizarTestConexaoComBancoDados(@Context HttpServletRequest req, @RequestBody final Model param) {
        return configuracaoMotorDeOfertaBs.realizarTestConexaoComBancoDados(param);
    }

    @ResponseBody
    @RequestMapping(value = "salvarConfiguracao", method = RequestMethod.POST)
    public Model salvarConfiguracao(@Context HttpServletRequest req, @RequestBody final Model param) {
        Model retorno = Models.newModel();
        // The three calls run in sequence with no catch, so an exception from the update or the
        // reload propagates after the save has already happened. The reload runs only once the
        // update has returned.
        retorno.put("retorno", configuracaoMotorDeOfertaBs.salvarConfiguracao(param));
        configuracaoMotorDeOfertaBs.atualizarBancoDados();
        ofertaBs.recarregarOfertasVigentesParaDia();
        return retorno;
    }

    @ResponseBody
    @RequestMapping(value = "realizarTestConexao", method = RequestMethod.POST)
    public Model realizarTestConexao(@Context HttpServletRequest req) {
        Model retorno = Models.newModel();
        retorno.put("retorno", true);
        return retorno;
    }

    @ResponseBody
    @RequestMapping(value = "obterVersaoAtual", method = RequestMethod.POST)
    public Model obterVersaoAtual(@Context HttpServletRequest req) {
        return configuracaoMotorDeOfertaBs.obterVersaoAtual();
    }

    @ResponseBody
    @RequestMapping(value = "sincronizarConfiguracoes", method = RequestMethod.POST)
    public Model sincronizarConfiguracoes(@Context HttpServletRequest request, @RequestBody Model dados) {
        // The received Model is passed through unchanged, and the business object's Model is
        // returned as is.
        return configuracaoMotorDeOfertaBs.sincronizarConfiguracoes(dados);
    }

}
