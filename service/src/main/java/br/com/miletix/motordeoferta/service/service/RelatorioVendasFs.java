/*
 * Generates sales-with-promotion reports, analytic or synthetic, in two steps. The POST route gets
 * sales through obterVendas and puts them, with the emission date, into a print Model.
 * ImpressoraBs then builds the chosen PDF, which is registered under a generated name returned as
 * nomeArquivoPdf. The GET imprimir route passes that name back to ImpressoraBs for output.
 * obterVendas alone returns the raw list.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.datasource.factory.RelatorioVendasFactory;
import br.com.miletix.motordeoferta.domain.framework.util.DateUtils;
import br.com.miletix.motordeoferta.domain.impressao.ImpressoraBs;
import br.com.miletix.motordeoferta.domain.impressao.ImpressoraUtils;
import br.com.miletix.motordeoferta.service.init.FrontServiceController;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;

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
@RequestMapping("relatorioVendas")
public class RelatorioVendasFs extends FrontServiceController {

    /**
     * Key shared by the print data and both report generators; the analytic generator receives it
     * inside an array, the synthetic one as a single string.
     */
    private  static final String LOG_OFERTAS = "logOfertas";

    @Autowired
    private RelatorioVendasFactory factory;
    @Autowired
    private ImpressoraBs impressoraBs;

    @ResponseBody
    @RequestMapping(value = "obterVendas", method = RequestMethod.POST)
    public ListModel obterVendas(final @RequestBody Model param) {
        return factory.getInstance().obterVendas(param);
    }

    @ResponseBody
    @RequestMapping(value = "gerarRelatorioVendasComPromocao", method = RequestMethod.POST)
    public Model gerarRelatorioVendasComPromocao(final @RequestBody Model param) {
        // Calls this controller's own handler directly, so the report and the obterVendas route
        // run the same query for the same param.
        ListModel vendas = obterVendas(param);
        Model dadosImpressao = Models.newModel();
        dadosImpressao.put("dtemissao", DateUtils.formatarDataBR(new Date()));
        dadosImpressao.put(LOG_OFERTAS, vendas);
        String nomeArquivo;
        File relatorio;
        // Only "ANALITICO", compared ignoring case, selects the analytic layout: "analitico" picks
        // analytic, while "SINTETICO" or any other text picks synthetic.
        if(param.getString("tipoRelatorio").equalsIgnoreCase("ANALITICO")){
            nomeArquivo = ImpressoraUtils.getNomeArquivoRelatorioVendasComPromocaoAnalitico();
            relatorio = impressoraBs.gerarRelatorioVendasComPromocaoAnalitico(dadosImpressao, new String[]{LOG_OFERTAS});
        }else{
            nomeArquivo = ImpressoraUtils.getNomeArquivoRelatorioVendasComPromocaoSintetico();
            relatorio = impressoraBs.gerarRelatorioVendasComPromocaoSintetico(dadosImpressao, LOG_OFERTAS);      
        }
        // Unlike the change-log report, generation errors here propagate without being logged by
        // this controller.
        impressoraBs.addFile(nomeArquivo, relatorio);
        Model retorno = Models.newModel();
        retorno.put("nomeArquivoPdf", nomeArquivo);
        return retorno;
    }

    /**
     * Same print flow as the change-log controller: the stored file name goes with resp to
     * addFileInResponse, and any exception turns into a 500 with a fixed text body.
     */
    @RequestMapping(value = "/imprimir/{nomearquivo}", method = RequestMethod.GET)
    public ResponseEntity<byte[]> imprimirArquivo(final @PathVariable String nomearquivo, final HttpServletRequest req, final HttpServletResponse resp) {
        try {
            impressoraBs.addFileInResponse(resp, nomearquivo);
            return new ResponseEntity<>(HttpStatus.OK);
        } catch (Exception e) {
            return new ResponseEntity<>((HttpStatus.INTERNAL_SERVER_ERROR + " - Falha desconhecida.").getBytes(), HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

}
