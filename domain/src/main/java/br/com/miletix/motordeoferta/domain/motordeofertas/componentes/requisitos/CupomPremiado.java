/*
 * Limits an offer to prize coupons: with utilizaCupomPremiado on and a positive
 * quantidadeCuponsPremio, sales are counted per offer in counters kept by CupomPremiadoBs, and the
 * offer passes once the count reaches that target. The decision is stored on the sale as an
 * OfertaCupomPremiadoDTO flagged "N" or "S", and later evaluations of the same offer reuse it
 * instead of querying again. atendeFiltroVenda only reads or creates the DISPONIVEL counter;
 * aplicaAlteracao, run for an accepted sale, moves that counter to PENDENTE for this sale and
 * records "S". Points recalculation skips the counters.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.AlteraVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.cupompremiado.CupomPremiadoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.OfertaCupomPremiadoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CupomPremiado extends Componente implements FiltroVenda, AlteraVenda {

    private boolean                             utilizaCupomPremiado         = false;
    private Integer                             quantidadeCuponsPremio       = 0;
    /**
     * Cap on PREMIADO counters per offer; zero or less means no cap.
     */
    private Integer                             quantidadeMaxCuponsPremiado  = 0;

    public CupomPremiado(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
    }

    @Override
    public void processaModel() {
        this.utilizaCupomPremiado = getModel().getBoolean("utilizaCupomPremiado");
        this.quantidadeCuponsPremio = getModel().getInteger("quantidadeCuponsPremio");
        this.quantidadeMaxCuponsPremiado = getModel().getInteger("quantidadeMaxCuponsPremiados");
    }

    @Override
    public boolean avaliaFitroVenda() {
        // Both settings are required; a target of zero switches the filter off.
        return utilizaCupomPremiado && quantidadeCuponsPremio > 0 ;
    }

    @Override
    public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
        if (!avaliaFitroVenda()) {
            return true;
        }
        // On points recalculation the filter passes, and aplicaAlteracao records "S" directly
        // without touching any counter.
        if(venda.isRecalculoPontos()) {
        	return true;
        }
        if(venda.getProdutos() == null || venda.getProdutos().isEmpty()) {
        	return false;
        }
        // A flag stored earlier for this offer on the sale wins; a flag other than "N" or "S" is
        // passed over and the counters are consulted.
        if(!venda.getOfertasCupomPremiado().isEmpty()) {
        	List<OfertaCupomPremiadoDTO> ofertasCupomPremiado =  venda.getOfertasCupomPremiado();
	        if(ofertasCupomPremiado != null) {
	        	for (OfertaCupomPremiadoDTO ofe : ofertasCupomPremiado) {
	        		if(ofe.getIdOferta().equals(oferta.getString("idOferta"))) {
	        			if(ofe.getFlagCupomPremiado().equals("N")) {
	        				return false;
	        			}else if(ofe.getFlagCupomPremiado().equals("S")){
	        				return true;
	        			}
	        		}
	        	}
	        }
        }
        Model params = new Model();
        CupomPremiadoBs cupomPremiadoBs = new CupomPremiadoBs();
        ListModel contagem = null;
        params.put("status", "PREMIADO");
        params.put("idOferta", oferta.getString("idOferta"));
        contagem = cupomPremiadoBs.consultaContador(params);
        // Compares the number of PREMIADO rows with the cap: with a cap of 3 and 3 rows the offer
        // is blocked and "N" is stored on the sale.
        if(contagem != null && !contagem.isEmpty() && contagem.size() >= quantidadeMaxCuponsPremiado && quantidadeMaxCuponsPremiado > 0) {
        	incluiOfertaCupomPremiadoNaVenda(venda, oferta, "N");
        	return false;
        }
        params.clear();
        params.put("status", "DISPONIVEL");
        params.put("idOferta", oferta.getString("idOferta"));
        contagem = cupomPremiadoBs.consultaContador(params);
        Integer quantidadeCuponsRegistrados = 0;
        boolean retorno = false;
        if(contagem != null && !contagem.isEmpty()) {
        	// The current sale counts as one more: with quantidadeCupons 4 and a target of 5, 4 +
        	// 1 = 5 ≥ 5 and the sale qualifies; with 3, 3 + 1 = 4 < 5 and "N" is stored.
        	quantidadeCuponsRegistrados = contagem.get(0).getInteger("quantidadeCupons") + 1;
        	retorno = quantidadeCuponsRegistrados >= quantidadeCuponsPremio;
        	if(!retorno) {
        		incluiOfertaCupomPremiadoNaVenda(venda, oferta, "N");
        	}
        	return retorno;
        }
        // No DISPONIVEL counter yet: one is created at zero and this sale counts as the first, so
        // only a target of 1 qualifies at once.
        params.put("quantidadeCupons", 0);
        cupomPremiadoBs.insereContadorDisponivel(params);
        quantidadeCuponsRegistrados++;
        retorno = quantidadeCuponsRegistrados >= quantidadeCuponsPremio;
        if(!retorno) {
    		incluiOfertaCupomPremiadoNaVenda(venda, oferta, "N");
    	}
        return retorno;
    }

    @Override
    public boolean alteracaoConfigurada() {
        // Always reports a configured change, so the engine calls aplicaAlteracao, which does its
        // own filter check.
        return true;
    }

    @Override
    public void aplicaAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
    	if(!avaliaFitroVenda()) {
    		return;
    	}
    	if(venda.isRecalculoPontos()) {
    		incluiOfertaCupomPremiadoNaVenda(venda, oferta, "S");
    		return;
    	}
    	Model params = new Model();
        CupomPremiadoBs cupomPremiadoBs = new CupomPremiadoBs();
        params.put("status", "DISPONIVEL");
        params.put("idOferta", oferta.getString("idOferta"));
        ListModel contadorDisponivel = cupomPremiadoBs.consultaContador(params);
        // The same params map is reused: status becomes PENDENTE and the sale identifier is added
        // while idOferta stays, so this query looks for this offer's counter pending for this
        // sale.
        params.put("status", "PENDENTE");
        params.put("idLancamentoVenda", venda.getIdentificadorVenda());
        ListModel contadorPendente = cupomPremiadoBs.consultaContador(params);
        // The DISPONIVEL counter is moved only when this sale has no pending counter yet, so
        // applying twice for one sale doesn't reserve a second counter.
        if(contadorDisponivel != null && !contadorDisponivel.isEmpty() && (contadorPendente == null || contadorPendente.isEmpty())) {
        	params.put("idContador", contadorDisponivel.get(0).getString("idContador"));
        	cupomPremiadoBs.alteraStatusContadorPendente(params);
        	incluiOfertaCupomPremiadoNaVenda(venda, oferta, "S");
        }
    }

    @Override
    public BigDecimal getValorTotalAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
        // The prize coupon changes no monetary value of the sale.
        return BigDecimal.ZERO;
    }
    
    /**
     * Appends rather than replaces, creating the list when the sale has none and writing it back
     * through the setter.
     */
    private void incluiOfertaCupomPremiadoNaVenda(VendaDTO venda, Model oferta, String status) {
    	OfertaCupomPremiadoDTO ofertaCupom = new OfertaCupomPremiadoDTO();
    	ofertaCupom.setIdOferta(oferta.getString("idOferta"));
    	ofertaCupom.setFlagCupomPremiado(status);
    	List<OfertaCupomPremiadoDTO> ofertasCupomPremiado = venda.getOfertasCupomPremiado();
    	if(ofertasCupomPremiado == null) {
    		ofertasCupomPremiado = new ArrayList<>();
    	}
    	ofertasCupomPremiado.add(ofertaCupom);
    	venda.setOfertasCupomPremiado(ofertasCupomPremiado);
    }

}
