/*
 * Customer lookups for the loyalty searches, each backed by a named SQL script: every method hands
 * its parameters to one script through the inherited list call. The combined search picks the
 * script from the shape of the search text.
 */
package br.com.miletix.motordeoferta.domain.datasource.winthor.cliente;

import br.com.miletix.motordeoferta.domain.datasource.ClienteBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.WinthorBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import org.springframework.stereotype.Controller;

@Controller
public class ClienteWinthorBs extends WinthorBusinessService implements ClienteBs{

    /**
     * Metodo para pesquisar clientes
     */
    @Override
    public ListModel pesquisaClientes(Model params) {
        // Runs the same script as pesquisaClientesPorCodigos, so any difference between the two
        // searches comes only from the keys the caller puts in params.
        return list("pesquisa-clientes.sql", params);
    }

    /**
     * Metodo responsavel por pesquisar clientes por codigo
     */
    @Override
    public ListModel pesquisaClientesPorCodigos(Model params) {
        return list("pesquisa-clientes.sql", params);
    }


    @Override
    public ListModel pesquisarClienteFidelidadePorCodigo(Model params){
        return list("pesquisa-clientes-codigo.sql", params);
    }


    @Override
    public ListModel pesquisarClienteFidelidadePorNome(Model params){
        return list("pesquisa-clientes-nome.sql", params);
    }


    @Override
    public ListModel pesquisarClienteFidelidadePorCpfCnpj(Model params){
        return list("pesquisa-clientes-cpfcnpj.sql", params);
    }


    @Override
    public ListModel pesquisarClienteFidelidadePorCodigoNomeCpfCnpj(Model params) {
        String filtroPesquisa = params.getString("filtroPesquisa");

        // The regex must match the whole text, so only digit-only input counts as numeric;
        // "123.456.789-01", "Maria" and an empty string all go to the name search.
        if (filtroPesquisa.matches("[0-9]+")) {
            //Verificando se eh cpf/cnpj
            if (filtroPesquisa.length() >= 11) {
                return pesquisarClienteFidelidadePorCpfCnpj(params);
            } else {
                return pesquisarClienteFidelidadePorCodigo(params);
            }
        } else {
            return pesquisarClienteFidelidadePorNome(params);
        }
    }
    
    @Override
    public ListModel pesquisarClienteFidelidadePorId(Model params) {
    	return list("pesquisa-clientes-por-id.sql", params);
    }

	@Override
	public ListModel pesquisarClienteFidelidadePorInscricaoFederal(String inscricaoFederal) {
		Model params = new Model();
		params.put("inscricaoFederal", inscricaoFederal);
		
		return list("pesquisa-cliente-por-inscricao-federal.sql", params);
	}
}
