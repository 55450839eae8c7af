/*
 * Returns the RamoAtividadeBs implementation that matches the configured data source, backoffice
 * or Winthor, after checking the ParametrosBs flags every time it is called. Both beans are
 * injected up front.
 */
package br.com.miletix.motordeoferta.domain.datasource.factory;

import br.com.miletix.motordeoferta.domain.datasource.RamoAtividadeBs;
import br.com.miletix.motordeoferta.domain.datasource.backoffice.ramoatividade.RamoAtividadeBackofficeBs;
import br.com.miletix.motordeoferta.domain.datasource.winthor.ramoatividade.RamoAtividadeWinthorBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class RamoAtividadeFactory {

	@Autowired
	private ParametrosBs parametrosBs;
	@Autowired
	private RamoAtividadeWinthorBs ramoAtividadeWinthorBs;
	@Autowired
	private RamoAtividadeBackofficeBs ramoAtividadeBackofficeBs;
	
	/**
	 * The WELMEREN PDV check runs first and takes precedence when both flags are true. If neither
	 * flag is set, this throws instead of returning null.
	 */
	public RamoAtividadeBs getInstance(){
		if (parametrosBs.isWelmerenPDV()) {
			return ramoAtividadeBackofficeBs;
		} else if (parametrosBs.isWinthor()) {
			return ramoAtividadeWinthorBs;
		} else {
			throw new RuntimeException("Configuração de fonte de dados inválida ou não definida");
		}
	}
}
