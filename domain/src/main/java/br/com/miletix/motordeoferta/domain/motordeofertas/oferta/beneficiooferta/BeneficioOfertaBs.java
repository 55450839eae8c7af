package br.com.miletix.motordeoferta.domain.motordeofertas.oferta.beneficiooferta;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

/**
 * Classe responsável por lidar com banco de dados e regra de negócios relacionando a beneficio oferta.
 *
 */
@Controller
public class BeneficioOfertaBs extends MotorDeOfertasBusinessService{
	
	public boolean inserirBeneficioOferta(Model params){
		return this.execute("inserir-beneficio-oferta.sql", params);
	}
	
	public ListModel listarBeneficioOfertalPorCodigoOferta (Model params){
		return this.list("listar-beneficio-oferta-por-codigo-oferta.sql", params);
	}
	
	public boolean deletarBeneficioOfertaPorCodigoOferta (Model params){		
		// A failed delete is reported through erro; this method never returns false.
		if (!this.execute("deletar-beneficio-oferta-por-codigo-oferta.sql", params)) {
			erro("Não foi possível excluir os benefícios vinculados a oferta");
		}	
		return true;
	} 
	
	/**
	 * Insere no banco de dados os benefícios de um model com a oferta já montada.
	 * Ele exige o id da oferta, porque a oferta precisa ser salva primeiro, para depois
	 * o id da mesma ser repassado para os beneficios.
	 * 
	 * @param oferta o model com a oferta montada
	 * @param idOferta o id da oferta, deve estar presente no banco de dados previamente
	 */
	public void inserirBeneficiosOferta(Model oferta, String idOferta) {
		ListModel beneficios = oferta.getListModel("beneficios");
		// An empty list of benefits inserts nothing and raises no error.
		if (ValidatorUtils.notEmpty(beneficios)) {
			for (Model beneficio : beneficios) {
				// Each benefit model is changed in place to carry the offer id, so the insert
				// statement can link it to the already saved offer.
				beneficio.put("idOferta", idOferta);
				if (!inserirBeneficioOferta(beneficio)) {
					erro("Não foi possível inserir o benefício");
				}
			}
		}
	}
	
}
