/*
 * Runs the backoffice client searches, each as one SQL file through the inherited list call. The
 * combined loyalty search inspects the free-text filter and hands off to the code, name or
 * CPF/CNPJ search. The search by federal registration builds its own parameter model from a single
 * string.
 */
package br.com.miletix.motordeoferta.domain.datasource.backoffice.cliente;

import br.com.miletix.motordeoferta.domain.datasource.ClienteBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.BackofficeBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;

import org.springframework.stereotype.Controller;

@Controller
public class ClienteBackofficeBs extends BackofficeBusinessService implements ClienteBs {

    private static final String PESQUISA_CLIENTES_SQL = "pesquisa-clientes.sql";

    @Override
    public ListModel pesquisaClientes(Model params) {
        // The exception is logged and then rethrown unchanged, so callers still see the original
        // failure and its type.
        try {
            return this.list(PESQUISA_CLIENTES_SQL, params);
        } catch (Exception e) {
            LoggerHelper.error(getClass(), e);
            throw e;
        }
    }

    /**
     * Runs the same query as pesquisaClientes, so which rows come back depends only on the keys
     * the caller puts in params.
     */
    @Override
    public ListModel pesquisaClientesPorCodigos(Model params) {
        try {
            return this.list(PESQUISA_CLIENTES_SQL, params);
        } catch (Exception e) {
            LoggerHelper.error(getClass(), e);
            throw e;
        }
    }

    @Override
    public ListModel pesquisarClienteFidelidadePorCodigo(Model params) {
        return this.list("pesquisa-clientes-codigo-fidelidade.sql", params);
    }

    @Override
    public ListModel pesquisarClienteFidelidadePorNome(Model params) {
        return this.list("pesquisa-clientes-nome-fidelidade.sql", params);
    }

    @Override
    public ListModel pesquisarClienteFidelidadePorCpfCnpj(Model params) {
        return this.list("pesquisa-clientes-cpfcnpj-fidelidade.sql", params);
    }

    @Override
    public ListModel pesquisarClienteFidelidadePorCodigoNomeCpfCnpj(Model params) {
        final String filtroPesquisa = params.getString("filtroPesquisa");
        // filtroPesquisa must be present, because a null value fails on matches. Digits only with
        // 11 or more characters go to the CPF/CNPJ search, e.g. "12345678901". Shorter digit
        // strings such as "4521" go to the code search. Anything with a non-digit, such as "Ana"
        // or "123.456", goes to the name search.
        if(filtroPesquisa.matches("[0-9]+")){
            if(filtroPesquisa.length() >= 11){
                return pesquisarClienteFidelidadePorCpfCnpj(params);
            }
            return pesquisarClienteFidelidadePorCodigo(params);
        }
        return pesquisarClienteFidelidadePorNome(params);
    }

    @Override
    public ListModel pesquisarClienteFidelidadePorId(Model params) {
        return this.list("pesquisa-clientes-por-id.sql", params);
    }

    @Override
    public ListModel pesquisarClienteFidelidadePorInscricaoFederal(String inscricaoFederal) {
        Model params = new Model();
        params.put("inscricaoFederal",inscricaoFederal);
        return this.list("pesquisa-cliente-por-inscricao-federal.sql",params);
    }
}
