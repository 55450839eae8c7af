package br.com.miletix.motordeoferta.domain.configuracao.backoffice;

import br.com.miletix.motordeoferta.domain.framework.dao.service.BackofficeBusinessService;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class ConexaoBackoffice extends BackofficeBusinessService {
	
	@Autowired
	private ParametrosBs parametrosBs;
	
	@PostConstruct
	public void init() { 
		// getDao is called at startup only when WELMEREN PDV is the active platform.
		if (parametrosBs.isWelmerenPDV()) getDao();
	}

}
