/*
 * Create, read, update and delete for filial synchronization records. Each method passes a named
 * SQL statement and its params to the inherited execute, query or list, and returns that result
 * unchanged, with no erro handling.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.filial;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import org.springframework.stereotype.Controller;

@Controller
public class FilialSincronizacaoBs extends MotorDeOfertasBusinessService {

    public boolean inserirFilialSincronizacao(Model params) {
        return execute("inserir-filial-sincronizacao.sql", params);
    }

    public Model consultarFilialSincronizacao(Model params) {
        return query("consultar-filial-sincronizacao.sql", params);
    }

    /**
     * Uses query, as consultarFilialSincronizacao does, so it returns a single Model rather than a
     * ListModel.
     */
    public Model listarFilialSincronizacao(Model params) {
        return query("listar-filial-sincronizacao.sql", params);
    }

    public boolean alterarFilialSincronizacao(Model params) {
        return execute("atualizar-filial-sincronizacao.sql", params);
    }

    public boolean excluirFilialSincronizacao(Model params) {
        return execute("deletar-filial-sincronizacao.sql", params);
    }

    /**
     * Takes no parameters and calls the list overload with only the statement name.
     */
    public ListModel consultarFiliais() {
        return list("consultar-empresas.sql");
    }
}
