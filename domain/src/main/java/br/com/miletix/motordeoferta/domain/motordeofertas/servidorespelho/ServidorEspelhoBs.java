/*
 * Manages the mirror server setting stored for a company and tests whether that server is
 * reachable. Inserting and testing both check the model first, requiring idEmpresa, endereco,
 * contexto and a numeric porta. The connection test builds a RestClient pointed at the given
 * address, port and context. It sends a POST to a fixed endpoint and treats any exception as a
 * failed connection. Saving deletes the existing record first and then inserts the new one, so the
 * pair works as a replace.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.servidorespelho;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.domain.framework.rest.RestClient;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;
import br.com.welmeren.varejo.core.utils.SystemProperteUtils;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;

@Controller
public class ServidorEspelhoBs extends MotorDeOfertasBusinessService {

    /**
     * Read once, when the class is initialised, and shared by every test client, so a later change
     * to the setting is not picked up.
     */
    private static final String PROTOCOLO_COMUNICACAO = SystemProperteUtils.getProtocoloComunicacao();
	private static final String ENDERECO = "endereco";
	private static final String PORTA = "porta";
	private static final String CONTEXTO = "contexto";
    private static final String INFORME_O_ID_DA_EMPRESA = "Informe o código da empresa.";
    private static final String INFORME_O_IP_DO_SERVIDOR = "Informe o ip do servidor espelho.";
    private static final String INFORME_A_PORTA_DO_SERVIDOR = "Informe a porta do servidor espelho.";
    private static final String INFORME_O_CONTEXTO_SERVIDOR = "Informe o contexto do servidor espelho.";
    private static final String SEM_CONEXAO_COM_O_SERVIDOR_ESPELHO = "Não foi possível estabelecer conexão com o servidor espelho.";

    public boolean testarConexaoServidorEspelho(Model param) {
    	validarServidorEspelho(param);
    	
    	String endereco = param.getString(ENDERECO);
    	// The porta string has already passed the numeric check in validarServidorEspelho before
    	// it is read here as an integer.
    	int porta = param.getInteger(PORTA);
    	String contexto = param.getString(CONTEXTO);
    	
    	// Cliente apontando para o servidor espelho informado
    	RestClient rest = new RestClient() {
			
			@Override
			public String getServerHost() {
				return endereco;
			}
			
			@Override
			public String getPrefixEndpoint() {
				// For example, a contexto of app gives the prefix app/services/, which the client
				// puts in front of the endpoint passed to post.
				return contexto + "/services/";
			}
			
			@Override
			public Integer getPort() {
				return porta;
			}
    		@Override
    		public String getProtocoloComunicacao() {
    			return PROTOCOLO_COMUNICACAO;
    		}

		};
    	
    	try {
			// The POST has no body; reaching the server is what counts, so any exception is
			// reported as no connection.
			rest.post("configuracaoMotorDeOferta/realizarTestConexao", null);
		} catch (Exception e) {
			this.erro(SEM_CONEXAO_COM_O_SERVIDOR_ESPELHO);
		} 
    	return true;
    }
    
    public ListModel listarServidoresEspelho() {
        return this.list("listar-servidor-espelho.sql");
    }
	
    public Model consultarServidorEspelho(Model param) {
        return this.query("consultar-servidor-espelho.sql", param);
    }

    public boolean inserirServidorEspelho(Model param) {
    	validarServidorEspelho(param);
    	// Remove o registro existente antes de gravar o novo
    	excluirServidorEspelho(param);
    	// The result of the delete is ignored, so a first insert with no earlier record still goes
    	// ahead.
    	return this.execute("inserir-servidor-espelho.sql", param);
    }

    public boolean excluirServidorEspelho(Model param) {
    	return this.execute("excluir-servidor-espelho.sql", param);
    }
    
    private void validarServidorEspelho(Model servidor) {
        if (ValidatorUtils.empty(servidor.getString("idEmpresa"))) {
            this.erro(INFORME_O_ID_DA_EMPRESA);
        }
        if (ValidatorUtils.empty(servidor.getString(ENDERECO))) {
            this.erro(INFORME_O_IP_DO_SERVIDOR);
        }
        // StringUtils.isNumeric accepts digits only, so a value such as -1 or 80.5 is rejected
        // along with a blank one.
        if (ValidatorUtils.empty(servidor.getString(PORTA)) || !StringUtils.isNumeric(servidor.getString(PORTA))) {
            this.erro(INFORME_A_PORTA_DO_SERVIDOR);
        }
        if (ValidatorUtils.empty(servidor.getString(CONTEXTO))) {
            this.erro(INFORME_O_CONTEXTO_SERVIDOR);
        }
    }

}
