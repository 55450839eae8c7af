/*
 * Produces the offer-change-log report in two steps. A POST to gerarRelatorioLogAlteracoesOfertas
 * fetches the change list from RelatorioLogAlteracoesOfertasBs, builds a PDF through ImpressoraBs,
 * registers it under a generated name and returns that name as nomeArquivoPdf. A later GET to
 * imprimir/{nomearquivo} hands that name back to ImpressoraBs for output. consultarOfertas returns
 * the same list without producing a file.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.framework.util.DateUtils;
import br.com.miletix.motordeoferta.domain.impressao.ImpressoraBs;
import br.com.miletix.motordeoferta.domain.impressao.ImpressoraUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.relatoriologalteracoesofertas.RelatorioLogAlteracoesOfertasBs;
import br.com.miletix.motordeoferta.service.init.FrontServiceController;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;

import java.io.File;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Service
@RequestMapping("relatorioLogAlteracoesOfertas")
public class RelatorioLogAlteracoesOfertasFs extends FrontServiceController {

    /**
     * Key under which the change list is stored in the print data, and also the name passed to the
     * report generator, so both uses must stay equal.
     */
    private static final String LISTA_PRODUTOS = "listaProdutos";

    @Autowired
    private RelatorioLogAlteracoesOfertasBs relatorioLogAlteracoesOfertasBs;

    @Autowired
    private ImpressoraBs impressoraBs;

    @ResponseBody
    @RequestMapping(value = "consultarOfertas", method = RequestMethod.POST)
    public ListModel listAlteracoesOfertas(final @RequestBody Model params) {
        // Same query the report route uses, so a screen listing and the printed report show the
        // same rows for the same filter.
        return relatorioLogAlteracoesOfertasBs.listAlteracoesOfertas(params);
    }

    @ResponseBody
    @RequestMapping(value = "gerarRelatorioLogAlteracoesOfertas", method = RequestMethod.POST)
    public Model gerarRelatorioLogAlteracoesOfertas(final @RequestBody Model param) {
        ListModel alteracoes = relatorioLogAlteracoesOfertasBs.listAlteracoesOfertas(param);
        Model dadosImpressao = Models.newModel();
        // The emission date is taken at generation time in Brazilian format, not from the filter
        // in param.
        dadosImpressao.put("dtemissao", DateUtils.formatarDataBR(new Date()));
        dadosImpressao.put(LISTA_PRODUTOS, alteracoes);
        // The name is obtained before generation so the same value can be both registered with
        // addFile and returned to the client.
        String nomeArquivo = ImpressoraUtils.getNomeArquivoRelatorioLogAlteracoesOfertas();
        // Generation errors are logged and rethrown, so the caller never receives nomeArquivoPdf
        // for a file that was not produced.
        try {
            File relatorio = impressoraBs.gerarRelatorioLogAlteracoesOfertas(dadosImpressao, LISTA_PRODUTOS);
            impressoraBs.addFile(nomeArquivo, relatorio);
        } catch (Exception e) {
            LoggerHelper.error(getClass(),"Erro ao realizar a impress\u00e3o do relat\u00f3rio: " + e.getMessage());
            throw e;
        }
        Model retorno = Models.newModel();
        retorno.put("nomeArquivoPdf", nomeArquivo);
        return retorno;
    }

    @RequestMapping(value = "/imprimir/{nomearquivo}", method = RequestMethod.GET)
    public ResponseEntity<byte[]> imprimirArquivo(final @PathVariable String nomearquivo, final HttpServletRequest req, final HttpServletResponse resp) {
        try {
            impressoraBs.addFileInResponse(resp, nomearquivo);
            return new ResponseEntity<>(HttpStatus.OK);
        } catch (Exception e) {
            // Any exception becomes a 500 whose body is the status's text followed by " - Falha
            // desconhecida."; unlike the generation route, nothing is logged here.
            return new ResponseEntity<>((HttpStatus.INTERNAL_SERVER_ERROR + " - Falha desconhecida.").getBytes(), HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

}
