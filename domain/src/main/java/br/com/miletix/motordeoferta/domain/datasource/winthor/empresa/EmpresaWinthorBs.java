/*
 * Lists branches from the database and decides whether a branch may use Scanntech offers by asking
 * a remote activation service. The eligibility check first reads the branch by code. It then
 * probes the service with a connection test, and only after that posts the branch data to the CNPJ
 * check. A failed probe or call ends in a PCFException, while a missing branch simply yields
 * false.
 */
package br.com.miletix.motordeoferta.domain.datasource.winthor.empresa;

import br.com.miletix.motordeoferta.domain.datasource.EmpresaBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.WinthorBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;
import org.springframework.web.client.RestTemplate;

@Controller
public class EmpresaWinthorBs extends WinthorBusinessService implements EmpresaBs{
	
	public static final String HOST_TESTA_CONEXAO_ATIVACAO_SCANNTECH = "http://servidor-ativacao.example/ativacaoscanntech/configuracaoAtivacaoScanntech/realizarTestConexao";
	public static final String HOST_VERIFICA_CNPJ_ELEGIVEL_ATIVACAO_SCANNTECH = "http://servidor-ativacao.example/ativacaoscanntech/verificacaoCnpj/possuiCnpjElegivel";
	public static final String MENSAGEM_ERRO = "mensagemErro";
	public static final String HOUVE_ERRO = "houveErro";
	
	/**
	 * One RestTemplate is held per bean instance and is reused by both the connection test and the
	 * CNPJ check.
	 */
	private final RestTemplate restTemplate = new RestTemplate();
	
	/**
     * Metodo responsavel por realizar a pesquisa de Empresas
     */
    @Override
    public ListModel consultarFiliais() {    	
    	return consultarFiliais(null);
    }
    
    /**
     * Metodo responsavel por realizar a pesquisa de Empresas
     */
    @Override
    public ListModel consultarFiliais(Model params) {
        // The query runs without parameters, so params does not change the result and both
        // overloads return the same list.
        return list("consultar-empresas.sql");
    }
    
    
    @Override
    public boolean verificarSeClienteElegivelOfertas(String codigoFilial) {
		Model params = Models.newModel();
		params.put("codigoFilial", codigoFilial);
		// The branch row found for the code is the exact body later posted to the CNPJ service;
		// when no row comes back, the method returns false without contacting the service.
		Model consulta = query("consultar-empresas-gaviao.sql", params);	

		if(ValidatorUtils.notNull(consulta)) {					
			if(verificaCnpjElegivel(consulta))
				return true;	
			else
				return false;
		} else
			return false;
	}
    
    private boolean verificaCnpjElegivel(Model consulta) {		
		if(testarConexao()) {		
			LoggerHelper.info(getClass(), "----> Conexão com o servidor de ativação scanntech realizada com sucesso!");
			try {
				// The service reply is read as a Boolean and becomes the result. A PCFException is
				// logged and rethrown with the same details, and any other exception is replaced
				// by a general error that points the user to support.
				return restTemplate.postForObject(HOST_VERIFICA_CNPJ_ELEGIVEL_ATIVACAO_SCANNTECH, consulta, Boolean.class);				
			} catch(PCFException ex) {
				LoggerHelper.error(EmpresaWinthorBs.class, ex.getDetails());
				throw new PCFException(ModelError.GENERAL, ex.getDetails());				
			} catch (Exception e) {
				LoggerHelper.error(EmpresaWinthorBs.class, "Erro ao executar o serviço: 'verificar CNPJ'");
				throw new PCFException(ModelError.GENERAL, "Erro na ativação de ofertas scanntech, verifique com o suporte!");
			}
		}else {
			throw new PCFException(ModelError.GENERAL, "Não foi possível conectar no servidor de Ativação Scanntech");
		}		
	}   
    
    /**
     * testa conexão no servidor de ativação Scanntech
     */
    public boolean testarConexao() {		
		boolean retornoMetodo;
		
		LoggerHelper.info(getClass(), "----> Realizando teste de conexão com o servidor de ativação Scanntech");
		
		Model retorno = null;
		
		try {
			 retorno = restTemplate.postForObject(HOST_TESTA_CONEXAO_ATIVACAO_SCANNTECH, null, Model.class);
		} catch (Exception e) {
			LoggerHelper.error(EmpresaWinthorBs.class, "Não foi possível conectar no servidor de Ativação Scanntech");
			return false;
		}		
		
		// Only a non-null reply whose "retorno" field is the exact string "true" passes; a reply
		// holding "false" or lacking that field fails, while a null reply counts as success.
		if(ValidatorUtils.notNull(retorno)) {
			if("true".equals(retorno.getString("retorno"))) {
				retornoMetodo = true;
			} else {
				retornoMetodo = false;
				LoggerHelper.error(EmpresaWinthorBs.class, "Ocorreu um erro ao tentar conectar com o serviço de ativação de ofertas scanntech");
			}			
		} else {
			retornoMetodo = true;
		}
		
		return retornoMetodo;
	 }

	@Override
	public ListModel consultarFiliaisRelatorio(Model params) {
		return list("consultar-empresas_relatorio.sql", params);
	}
}
