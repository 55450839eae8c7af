/*
 * Supplier searches hand the caller's parameters unchanged to SQL scripts through the inherited
 * list call, one script per kind of search.
 */
package br.com.miletix.motordeoferta.domain.datasource.winthor.fornecedor;

import br.com.miletix.motordeoferta.domain.datasource.FornecedorBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.WinthorBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import org.springframework.stereotype.Controller;

@Controller
public class FornecedorWinthorBs extends WinthorBusinessService implements FornecedorBs{

	 @Override
	    public ListModel pesquisaFornecedor(Model params) {
	        return list("pesquisa-fornecedor.sql", params);
	    }
	 
	    @Override
	    public ListModel pesquisaFornecedoresPorCodigo(Model params) {
	        // Runs the same script as pesquisaFornecedor, so a search by code differs from the
	        // general search only through the keys the caller puts in params.
	        return list("pesquisa-fornecedor.sql", params);
	    }

	    @Override
	    public ListModel pesquisaFornecedoresPorId(Model params) {
	        return list("pesquisa-fornecedor-por-id.sql", params);
	    }
}
