/*
 * Provides the offer-setup wizard endpoints under "wizard" for discount coupons, tabloids,
 * points-exchange policies and gifts, plus gift updates and the next coupon code. Each create or
 * update first calls its business bean and only afterwards calls
 * OfertaBs.recarregarOfertasVigentesParaDia, so the day's active offers are reloaded after the
 * change is saved. Coupon creation reloads only when the result reports inseriouAlgumCupom as
 * true. If a business call throws, the reload is skipped because it comes later in the same
 * method.
 */
package br.com.miletix.motordeoferta.service.service;

import br.com.miletix.motordeoferta.domain.motordeofertas.brinde.BrindeBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.cupomdesconto.CupomDescontoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.OfertaBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.tabloide.TabloideBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.trocadepontos.TrocaDePontosBs;
import br.com.miletix.motordeoferta.service.init.FrontServiceController;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Service
@RequestMapping(value = "wizard")
public class WizardFs extends FrontServiceController {

	@Autowired
	private CupomDescontoBs cupomDescontoBs;
	
	@Autowired
	private TabloideBs tabloideBs;
	
	@Autowired
	private BrindeBs brindeBs;
	
	/**
	 * Shared by every create and update endpoint to reload the offers in effect for the day.
	 */
	@Autowired
	private OfertaBs ofertaBs;
	
	@Autowired
	private TrocaDePontosBs trocaDePontosBs;
	
	
	@ResponseBody
	@RequestMapping(value = "criarCupomDesconto", method = RequestMethod.POST)
	public Model criarCupomDesconto(@Context final HttpServletRequest req, @RequestBody final ListModel params) {
		Model retorno;
		retorno=cupomDescontoBs.criarOfertaCupomDesconto(params);
		// Reloads only when the result's flag is true; a false flag leaves the active offers
		// untouched.
		if(retorno.getBoolean("inseriouAlgumCupom")){
			ofertaBs.recarregarOfertasVigentesParaDia();
		}
		return retorno;
	}
	
	@ResponseBody
	@RequestMapping(value = "obterProximoCodigoCupomDesconto", method = RequestMethod.POST)
	public Model obterProximoCodigoCupomDesconto(@Context final HttpServletRequest req) {
		// Returns the business Model directly, and no offer reload follows.
		return cupomDescontoBs.obterProximoCodigoCupomDesconto();		
	}
	
	@ResponseBody
	@RequestMapping(value = "criarTabloide", method = RequestMethod.POST)
	public Model criarTabloide(@Context final HttpServletRequest req, @RequestBody final Model params) {
		Model retorno=tabloideBs.criarTabloid(params);
		// Runs unconditionally, because the returned Model is not inspected before the reload.
		ofertaBs.recarregarOfertasVigentesParaDia();
		return retorno;
	}
	
	
	@ResponseBody
	@RequestMapping(value = "criarPoliticaTrocaPontos", method = RequestMethod.POST)
	public Model criarPoliticaTrocaPontos(@Context final HttpServletRequest req, @RequestBody final Model params) {
		Model retorno=trocaDePontosBs.criarPoliticaTrocaPontos(params);
		// Same order as the tabloid endpoint: save the policy first, then reload the active
		// offers.
		ofertaBs.recarregarOfertasVigentesParaDia();
		return retorno;
	}
	
	@ResponseBody
	@RequestMapping(value = "criarBrinde", method = RequestMethod.POST)
	public Model criarBrinde(@Context final HttpServletRequest req, @RequestBody final Model params) {
		Model retorno=brindeBs.criarBrinde(params);
		// The reload runs after the gift is created, whatever the returned Model contains.
		ofertaBs.recarregarOfertasVigentesParaDia();
		return retorno;
	}
	
	@ResponseBody
	@RequestMapping(value = "atualizarBrinde", method = RequestMethod.POST)
	public Model atualizarBrinde(@Context final HttpServletRequest req, @RequestBody final Model params) {
		Model retorno=brindeBs.atualizarBrinde(params);
		// An update triggers the same reload as a creation, so changed gifts are reflected in the
		// day's active offers.
		ofertaBs.recarregarOfertasVigentesParaDia();
		return retorno;
	}
	
}
