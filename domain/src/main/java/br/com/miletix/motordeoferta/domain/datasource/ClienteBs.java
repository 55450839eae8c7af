/*
 * Contract for customer searches by filter or by codes, and for loyalty-customer lookups by code,
 * name, CPF/CNPJ, the combined fields, id or federal registration. Only the federal-registration
 * lookup takes a plain string instead of a filter model.
 */
package br.com.miletix.motordeoferta.domain.datasource;

import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

public interface ClienteBs {

	ListModel pesquisaClientes(Model filter);

	ListModel pesquisaClientesPorCodigos(Model filter);

	ListModel pesquisarClienteFidelidadePorCodigo(Model filter);
	
	ListModel pesquisarClienteFidelidadePorNome(Model filter);
	
	ListModel pesquisarClienteFidelidadePorCpfCnpj(Model filter);
	
	ListModel pesquisarClienteFidelidadePorCodigoNomeCpfCnpj(Model filter);

	ListModel pesquisarClienteFidelidadePorId(Model filter);

	ListModel pesquisarClienteFidelidadePorInscricaoFederal(String inscricaoFederal);

}
