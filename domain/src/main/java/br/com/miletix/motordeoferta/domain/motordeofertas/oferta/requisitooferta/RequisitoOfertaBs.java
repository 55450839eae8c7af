package br.com.miletix.motordeoferta.domain.motordeofertas.oferta.requisitooferta;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

/**
 * Classe responsável por lidar com banco de dados e regra de negócios relacionando a requisito oferta.
 *
 */

@Controller
public class RequisitoOfertaBs extends MotorDeOfertasBusinessService {

	/**
	 * Inserts one requirement; the two-argument overload below calls it for each list item.
	 */
	public boolean inserirRequisitoOferta(Model params) {
		return this.execute("inserir-requisito-oferta.sql", params);
	}

	public ListModel listarRequisitoOfertalPorCodigoOferta(Model params) {
		return this.list("listar-requisito-oferta-por-codigo-oferta.sql", params);
	}

	public boolean deletarRequisitoOfertaPorCodigoOferta(Model params) {
		// Failure is reported through erro; the only return value is true.
		if (!this.execute("deletar-requisito-oferta-por-codigo-oferta.sql", params)) {
			erro("Não foi possível excluir os requisitos vinculados a oferta");
		}	
		return true;
	}
	
	/**
	 * Método que vai pegar um model de oferta e um id dela
	 * para vincular os requisitos da oferta aquele id.
	 * 
	 * @param params o model com o campo requisitos dentro
	 * @param idOferta o id da oferta, precisa estar previamente salvo
	 */
	public void inserirRequisitoOferta(Model params, String idOferta) {
		ListModel requisitos = params.getListModel("requisitos");
		// With no requirements in the list nothing is inserted.
		if (ValidatorUtils.notEmpty(requisitos)) {
			for (Model requisito : requisitos) {
				// The requirement model is changed in place to carry the offer id the insert
				// statement links it to.
				requisito.put("idOferta", idOferta);
				if (!inserirRequisitoOferta(requisito)) {
					erro("Não foi possível inserir o(s) requisitos");
				}
			}
		}
	}

}
