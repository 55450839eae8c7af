package br.com.miletix.motordeoferta.domain.datasource.winthor.cupomdesconto;

import br.com.miletix.motordeoferta.domain.framework.dao.service.WinthorBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

/**
 * Manages the PCCHECKOUT_VOUCHER_MOTOR table in Winthor and is not bound to a datasource
 * interface.
 */
@Controller
public class CupomDescontoWinthorBs extends WinthorBusinessService {

	/**
	 * Metodo responsavel por verificar a existencia de uma tabela
	 *  
	 * @param nomeTabela nome da tabela a ser identificada
	 */
	public Boolean verificarSeExisteTabela(String nomeTabela){
		
		Model params = Models.newModel();
		params.put("nomeTabela", nomeTabela);
		
		Model parametro = query("verificar-se-existe-tabela.sql", params);
		String tabela = parametro.getString("tabela");
		// The table counts as present for any value of "tabela" except null or "N" in any case.
		return ValidatorUtils.isNull(tabela) ? false : tabela.equalsIgnoreCase("N") ? false : true ;
		
	}
	
	/**
	 * verifica se a tabela PCCHECKOUT_VOUCHER_MOTOR existe
	 */
	public Boolean verificarTabelaPCCheckoutVoucherMotor() {
		return verificarSeExisteTabela("PCCHECKOUT_VOUCHER_MOTOR");
	}
	
	 /**
     * metodo responsavel por criar a tabela PCCHECKOUT_VOUCHER_MOTOR caso nao exista
     */
    public void criarTabelaPCCheckoutVoucherMotor() {
    	// Runs the creation script only when the check reports the table missing, so repeated
    	// calls do not recreate it.
    	if (!verificarTabelaPCCheckoutVoucherMotor()) {
            execute("criacao-tabela-pccheckout-voucher-motor.sql");
        }
	}
	
	public ListModel consultarVoucher() {
		return list("consultar-vouchers.sql");
	}	
	
}
