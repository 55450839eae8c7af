/*
 * Supplies the Winthor-specific parts of Configuracao: the connection service, the configuration
 * file name, the property keys and a database update step. atualizarBancoDados runs two steps in
 * order: it creates the checkout voucher table, then updates all auxiliary structures. An
 * exception from either step is logged and replaced by a generic SQL PCFException.
 */
package br.com.miletix.motordeoferta.domain.configuracao.winthor;

import br.com.miletix.motordeoferta.domain.configuracao.Configuracao;
import br.com.miletix.motordeoferta.domain.datasource.winthor.atualizacao.EstruturasAuxiliaresWinthorBs;
import br.com.miletix.motordeoferta.domain.datasource.winthor.cupomdesconto.CupomDescontoWinthorBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.BusinessService;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class ConfiguracaoWinthorBs extends Configuracao{

	private final static String NOME_ARQUIVO_CONFIGURACAO = "configserverwinthor.mdo";
	
	@Autowired
	private ConexaoWinthor conexaoWinthor;
	
	@Autowired
	private CupomDescontoWinthorBs cupomDescontoWinthorBs;
	
	@Autowired
	private EstruturasAuxiliaresWinthorBs estruturasAuxiliaresWinthorBs;
	
	@Override
	public BusinessService getBusinessService() {
		return conexaoWinthor;
	}

	@Override
	public String getNomeAquivoConfiguracao() {
		return NOME_ARQUIVO_CONFIGURACAO;
	}
	
	@Override
	public String[] getPropriedades() {
		// Keys for the host, port, password, user and service name of the Winthor connection.
		return new String[] { "config.host", "config.porta",
				"config.senha", "config.usuario", 
				"config.service.name"};
		
	}
	
	@Override
	public void atualizarBancoDados() {
		
		try {
			cupomDescontoWinthorBs.criarTabelaPCCheckoutVoucherMotor();
			// Runs only if table creation succeeded, because an exception skips straight to the
			// catch.
			estruturasAuxiliaresWinthorBs.atualizarTodasEstruturasAuxiliares();
			
		} catch (Exception e) {
			LoggerHelper.error(getClass(), e.getLocalizedMessage());
			LoggerHelper.error(getClass(), e.getMessage());
			// The original exception is not attached, so its messages survive only in the two log
			// entries above.
			throw new PCFException(ModelError.SQL_GENERIC);
		}
		
	}
	
	
}
