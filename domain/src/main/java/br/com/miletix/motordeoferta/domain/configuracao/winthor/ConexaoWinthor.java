/*
 * Spring bean that serves as the Winthor business service and, at startup, calls getDao only when
 * the parameters say Winthor is in use.
 */
package br.com.miletix.motordeoferta.domain.configuracao.winthor;

import br.com.miletix.motordeoferta.domain.framework.dao.service.WinthorBusinessService;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class ConexaoWinthor extends WinthorBusinessService{

	@Autowired
	private ParametrosBs parametrosBs;
	
	/**
	 * Runs after injection, so parametrosBs is set when isWinthor is read.
	 */
	@PostConstruct
	public void init() {
		if (parametrosBs.isWinthor()) {
			getDao(); // obtém o DAO já na inicialização
		}
	}
	
}
