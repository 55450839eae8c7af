/*
 * Product search endpoints under "produto"; each is a POST that takes a Model body and returns a
 * ListModel. Each handler asks ProdutoFactory for an instance on every call and forwards the body
 * to the matching search method. Which implementation answers is therefore decided by the factory
 * per request, not fixed when the controller is built. The controller adds no filtering, paging or
 * validation; the meaning of the keys in params belongs to that instance.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.datasource.factory.ProdutoFactory;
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
@RequestMapping("produto")
public class ProdutoFs extends FrontServiceController {

    /**
     * Holds the factory rather than a search implementation, so getInstance is resolved anew for
     * each request.
     */
    @Autowired
    private ProdutoFactory produtoFactory;

    @ResponseBody
    @RequestMapping(value = "pesquisaProdutos", method = RequestMethod.POST)
    public ListModel pesquisaProdutos(final @Context HttpServletRequest req, final @RequestBody Model params) {
        return produtoFactory.getInstance().pesquisaProdutos(params);
    }

    @ResponseBody
    @RequestMapping(value = "pesquisaProdutosPorCodigos", method = RequestMethod.POST)
    public ListModel pesquisaProdutosPorCodigos(final @Context HttpServletRequest req, final @RequestBody Model params) {
        return produtoFactory.getInstance().pesquisaProdutosPorCodigos(params);
    }


    @ResponseBody
    @RequestMapping(value = "pesquisarProdutosPorCodigosBarras", method = RequestMethod.POST )
    public ListModel pesquisarProdutosPorCodigosBarras(final @Context HttpServletRequest req, final @RequestBody Model params){
        return produtoFactory.getInstance().pesquisarProdutosPorCodigosBarras( params );
    }

    @ResponseBody
    @RequestMapping(value = "pesquisarPorCodigoCodigoBarrasDescricaoProduto", method = RequestMethod.POST )
    public ListModel pesquisarPorCodigoCodigoBarrasDescricaoProduto(final @Context HttpServletRequest req, final @RequestBody Model params){
        return produtoFactory.getInstance().pesquisarPorCodigoCodigoBarrasDescricaoProduto( params );
    }

    /**
     * This route and the next return company lists rather than product lists, still from the same
     * per-request instance with params passed through unchanged.
     */
    @ResponseBody
    @RequestMapping(value = "pesquisarEmpresasNaoPossuiemProduto", method = RequestMethod.POST )
    public ListModel pesquisarEmpresasNaoPossuiemProduto(final @Context HttpServletRequest req, final @RequestBody Model params){
        return produtoFactory.getInstance().pesquisarEmpresasNaoPossuiemProduto( params );
    }

    @ResponseBody
    @RequestMapping(value = "consultarEmpresaComMenorCustoFinanceiro", method = RequestMethod.POST )
    public ListModel consultarEmpresaComMenorCustoFinanceiro(final @Context HttpServletRequest req, final @RequestBody Model params){
        return produtoFactory.getInstance().consultarEmpresaComMenorCustoFinanceiro( params );
    }


}
