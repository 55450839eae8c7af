package br.com.miletix.motordeoferta.domain.datasource.winthor.departamento;

import br.com.miletix.motordeoferta.domain.datasource.DepartamentoBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.WinthorBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import org.springframework.stereotype.Controller;

/**
 * Department lookups against Winthor. Params pass unchanged to the SQL files, which set the keys
 * they read.
 */
@Controller
public class DepartamentoWinthorBs extends WinthorBusinessService implements DepartamentoBs{

    /**
     * Metodo responsavel por realizar a pesquisa de Departamentos baseado nos
     * parametros fornecido
     */
    @Override
    public ListModel pesquisaDepartamentos(Model params) {
        return list("pesquisa-departamentos.sql", params);
    }

    /**
     * Metodo responsavel por pesquisar o nome do departamento baseado em seu
     * codigo
     */
    @Override
    public ListModel pesquisaNomeDepartamento(Model params) {
        // The result is a list, not a single name, so callers pick the row they need.
        return list("pesquisa-nome-departamentos.sql", params);
    }

}
