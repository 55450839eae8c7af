/*
 * Exposes the loyalty-points endpoints under "clienteFidelidade". Most handlers pass their body to
 * doRequest, together with a route label and a lambda that calls the matching ClienteFidelidadeBs
 * method, and return whatever doRequest returns. The two report handlers call the business object
 * directly and wrap the produced file name in a new Model. The GET print handler validates a bare
 * file name before handing the servlet response to ImpressoraBs. The only state is the two
 * injected collaborators.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.impressao.ImpressoraBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.clientefidelidade.ClienteFidelidadeBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ClienteFidelidadeDTO;
import br.com.miletix.motordeoferta.service.init.FrontServiceController;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;

import java.nio.file.Path;
import java.nio.file.Paths;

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
@RequestMapping({"clienteFidelidade"})
public class ClienteFidelidadeFs extends FrontServiceController {

    @Autowired
    private ClienteFidelidadeBs clienteFidelidadeBs;

    @Autowired
    private ImpressoraBs impressoraBs;


    @ResponseBody
    @RequestMapping(value = "dadosImpressaoTrocaPontos", method = RequestMethod.POST)
    public ListModel dadosImpressaoTrocaPontos(@RequestBody Model params) {
        // The label string repeats this endpoint's path, and the handlers differ only in that
        // label and the business method the lambda calls. Keep the label in step with the mapping
        // if either changes.
        return doRequest("clienteFidelidade/dadosImpressaoTrocaPontos", params, p -> clienteFidelidadeBs.dadosImpressaoTrocaPontos(params));
    }

    @ResponseBody
    @RequestMapping(value = "cadastrarClienteFidelidade", method = RequestMethod.POST)
    public Model cadastrarClienteFidelidade(@RequestBody Model params) {
        return doRequest("clienteFidelidade/cadastrarClienteFidelidade", params, p -> clienteFidelidadeBs.cadastrarClienteFidelidade(params));
    }

    @ResponseBody
    @RequestMapping(value = "consultaClienteFidelidade", method = RequestMethod.POST)
    public Model consultaClienteFidelidade(@RequestBody Model params) {
        return doRequest("clienteFidelidade/consultaClienteFidelidade", params, p -> clienteFidelidadeBs.consultaClienteFidelidade(params));
    }

    @ResponseBody
    @RequestMapping(value = "consultarOfertasTrocaPontos", method = RequestMethod.POST)
    public ListModel consultarOfertasTrocaPontos(@RequestBody Model params) {
        return doRequest("clienteFidelidade/consultarOfertasTrocaPontos", params, p -> clienteFidelidadeBs.consultarOfertasTrocaPontos(params));
    }

    @ResponseBody
    @RequestMapping(value = "consultarMovimentacaoPontosCliente", method = RequestMethod.POST)
    public ListModel consultarMovimentacaoPontosCliente(@RequestBody Model params) {
        return doRequest("clienteFidelidade/consultarMovimentacaoPontosCliente", params, p -> clienteFidelidadeBs.consultarMovimentacaoPontosCliente(params));
    }

    @ResponseBody
    @RequestMapping(value = "consultarMovimentacaoPontosClientePorId", method = RequestMethod.POST)
    public Model consultarMovimentacaoPontosClientePorId(@RequestBody Model params) {
        return doRequest("clienteFidelidade/consultarMovimentacaoPontosClientePorId", params, p -> clienteFidelidadeBs.consultarMovimentacaoPontosClientePorId(params));
    }

    @ResponseBody
    @RequestMapping(value = "recalcularPontos", method = RequestMethod.POST)
    public Model recalcularPontos(@RequestBody Model venda) {
        return doRequest("clienteFidelidade/recalcularPontos", venda, p -> clienteFidelidadeBs.recalcularPontos(venda));
    }

    @ResponseBody
    @RequestMapping(value = "consultarPontosSaldoPontos", method = RequestMethod.POST)
    public Model consultarPontosSaldoPontos(@RequestBody Model params) {
        return doRequest("clienteFidelidade/consultarPontosSaldoPontos", params, p -> clienteFidelidadeBs.consultarPontosSaldoPontos(params));
    }

    @ResponseBody
    @RequestMapping(value = "consultarSaldoPontosCliente", method = RequestMethod.POST)
    public ClienteFidelidadeDTO consultarSaldoPontosCliente(@RequestBody ClienteFidelidadeDTO params) {
        // Unlike the Model-based handlers, this one binds and returns the typed
        // ClienteFidelidadeDTO, so the JSON body is mapped field by field onto that class.
        return doRequest("clienteFidelidade/consultarSaldoPontosCliente", params, p -> clienteFidelidadeBs.consultarSaldoPontosCliente(params));
    }

    @ResponseBody
    @RequestMapping(value = "ajustarPontos", method = RequestMethod.POST)
    public Model ajustarPontos(@RequestBody Model params) {
        return doRequest("clienteFidelidade/ajustarPontos", params, p -> clienteFidelidadeBs.ajustarPontos(params));
    }

    @ResponseBody
    @RequestMapping(value = "gerarRelatorioExtratoPontos", method = RequestMethod.POST)
    public Model gerarRelatorioExtratoPontos(@RequestBody Model params) {
        // This call does not go through doRequest. The value returned by
        // gerarRelatorioExtratoPontos is stored under "nomeArquivoPdf" in a fresh Model, so the
        // client receives an object rather than a bare value.
        Model retorno = Models.newModel();
        retorno.put("nomeArquivoPdf", clienteFidelidadeBs.gerarRelatorioExtratoPontos(params));
        return retorno;
    }

    @ResponseBody
    @RequestMapping(value = "gerarRelatorioOfertasTrocaPontos", method = RequestMethod.POST)
    public Model gerarRelatorioOfertasTrocaPontos(@RequestBody Model params) {
        Model retorno = Models.newModel();
        // Same wrapping as the points-statement report, under the same "nomeArquivoPdf" key.
        retorno.put("nomeArquivoPdf", clienteFidelidadeBs.gerarRelatorioOfertasTrocaPontos(params));
        return retorno;
    }

    @RequestMapping(value = "/imprimir/{nomearquivo}", method = {RequestMethod.GET})
    public ResponseEntity<byte[]> imprimirArquivo(@PathVariable String nomearquivo, HttpServletRequest req, HttpServletResponse resp) {
        // The name check sits inside the try, so a rejected name and any failure while writing the
        // file end in the same 500 response. On success the returned entity has no body, so the
        // file can reach the client only through what ImpressoraBs does with resp.
        try {
            if (!isNomeArquivoSimples(nomearquivo)) {
                throw new IllegalArgumentException("Nome de arquivo inválido.");
            }
            impressoraBs.addFileInResponse(resp, nomearquivo);
            return new ResponseEntity(HttpStatus.OK);
        } catch (Exception e) {
            // The body is the status's text form followed by " - Falha desconhecida.", encoded
            // with the platform default charset. The exception's detail is not returned.
            return new ResponseEntity((HttpStatus.INTERNAL_SERVER_ERROR + " - Falha desconhecida.").getBytes(), HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }

    // Accepts a name only when it is one plain path element: no separator of either kind, no root,
    // and not a dot-only name. For example, "extrato.pdf" passes. "../extrato.pdf" and "a\b.pdf"
    // fail the separator test, and ".." fails the equality test.
    private static boolean isNomeArquivoSimples(String nome) {
        if (nome == null || nome.isEmpty() || nome.indexOf('/') >= 0 || nome.indexOf('\\') >= 0
                || ".".equals(nome) || "..".equals(nome)) {
            return false;
        }
        // Paths.get uses the default file system, so the host OS's rules apply. A name it cannot
        // parse throws InvalidPathException, which imprimirArquivo turns into a 500. A name the OS
        // reads as rooted, such as a drive prefix on Windows, fails the root test.
        Path caminho = Paths.get(nome);
        return caminho.getRoot() == null && caminho.getNameCount() == 1;
    }

}
