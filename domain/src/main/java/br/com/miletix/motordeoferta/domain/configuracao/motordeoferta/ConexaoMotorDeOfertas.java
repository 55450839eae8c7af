/*
 * Offer-engine connection service that calls the inherited getDao right after Spring injection, so
 * it runs at startup.
 */
package br.com.miletix.motordeoferta.domain.configuracao.motordeoferta;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Service;

@Service
public class ConexaoMotorDeOfertas extends MotorDeOfertasBusinessService {

	@PostConstruct
	public void init() { 
		getDao();
	}
	
}
