/*
 * Backoffice supplier searches: each method passes the caller's model unchanged to one SQL file
 * through the inherited list call and returns the resulting rows.
 */
package br.com.miletix.motordeoferta.domain.datasource.backoffice.fornecedor;

import br.com.miletix.motordeoferta.domain.datasource.FornecedorBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.BackofficeBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import org.springframework.stereotype.Controller;

@Controller
public class FornecedorBackofficeBs extends BackofficeBusinessService implements FornecedorBs {
    @Override
    public ListModel pesquisaFornecedor(Model params) {
        return this.list("pesquisa-fornecedor.sql",params);
    }

    /**
     * Runs the same pesquisa-fornecedor.sql as pesquisaFornecedor, so the filter applied depends
     * only on the keys present in params.
     */
    @Override
    public ListModel pesquisaFornecedoresPorCodigo(Model params) {
        return this.list("pesquisa-fornecedor.sql",params);
    }

    @Override
    public ListModel pesquisaFornecedoresPorId(Model params) {
        return this.list("pesquisa-fornecedor-por-id.sql",params);
    }
}
