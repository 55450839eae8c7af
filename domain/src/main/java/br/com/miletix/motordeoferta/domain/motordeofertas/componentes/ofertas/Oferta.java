/*
 * Builds an offer as a composite of Requisito and Beneficio components, created from the model's
 * "requisitos" and "beneficios" lists and sharing one Mediador. Filtering, alteration and totals
 * go through the composite's inherited methods, which receive this offer's raw model. The
 * classification methods (desconto, brinde, cupom, pontos, finalizadora) scan the child components
 * in the order they were added. The offer registers itself as "paramGeral.Oferta" before its
 * children are built.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ofertas;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ComponenteComposto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.Beneficio;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.Requisito;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Oferta extends ComponenteComposto implements Parametro {

	/**
	 * Kept so it can be passed as the "oferta" argument to alteration and total calls, and so the
	 * id can be read from it.
	 */
	private Model dadosOferta;

	/**
	 * Typed copy of the requisites, also held as composite components.
	 * configurarProdutosGatilhoVenda chains them in this order.
	 */
	private List<Requisito> requisitos;

	private List<Beneficio> beneficios;

	public Oferta(Model oferta, Mediador mediador) {
		super(oferta, mediador);
		this.dadosOferta = oferta;
		this.requisitos = new ArrayList<>();
		this.beneficios = new ArrayList<>();
		// Registration comes before processaModel, so the offer is already in the mediator while
		// its requisites and benefits are constructed.
		this.registrarParametro();
		this.processaModel();
	}

	public static Oferta getInstance(Model oferta) {
		// Each call creates a new Mediador, so everything this offer's components register goes
		// into that instance only.
		Mediador mediador = new Mediador();

		return new Oferta(oferta, mediador);
	}

	@Override
	public void processaModel() {
		setRequisitos();
		setBeneficios();
	}

	public String getIdOferta() {
		return this.dadosOferta.getString("idOferta");
	}

	private void setRequisitos() {
		ListModel requisitosOferta = this.dadosOferta.getListModel("requisitos");
		for (Model requisito : requisitosOferta) {
			Requisito r = new Requisito(requisito, getMediador());
			this.adicionarComponente(r);
			this.requisitos.add(r);
		}
	}

	private void setBeneficios() {
		ListModel beneficiosOferta = this.dadosOferta.getListModel("beneficios");
		for (Model beneficio : beneficiosOferta) {
			Beneficio b = new Beneficio(beneficio, getMediador());
			this.adicionarComponente(b);
			this.beneficios.add(b);
		}
	}

	public BigDecimal getValorTotalAlteracao(VendaDTO venda) {
		// Sale products are first narrowed by this offer's filtraProdutos, and the total is then
		// taken over the result only.
		return getValorTotalAlteracao(
				venda,
				this.dadosOferta,
				this.filtraProdutos(venda.getProdutos()));
	}

	public void aplicarBeneficios(VendaDTO venda) {
		aplicaAlteracao(
				venda,
				this.dadosOferta,
				this.filtraProdutos(venda.getProdutos()));
	}

	public void configurarProdutosGatilhoVenda(VendaDTO venda) {

		// Each requisite filters the output of the previous one. For example, with 3 sale
		// products, if the first keeps 2 and the second keeps 1 of those, 1 product is added. With
		// no requisites, every sale product is added.
		List<ProdutoVendaDTO> produtosSelecionados = venda.getProdutos();

		for (Requisito filtro : requisitos) {
			produtosSelecionados = filtro.getProdutos(produtosSelecionados);
		}

		getMediador().getParamProdutoGatilhoVenda().adicionarTodos(produtosSelecionados);
	}

	/**
	 * Returns false at the first requisite that uses a gift or the first benefit that uses no kind
	 * of discount. Otherwise, including an offer with no components, it returns true.
	 */
	public boolean isDesconto() {
		for (Componente componente : this.getComponentes()) {
			if (componente instanceof Requisito) {
				Requisito r = (Requisito) componente;
				if (r.utilizaAlgumTipoBrinde()) {
					return false;
				}
			} else if (componente instanceof Beneficio) {
				Beneficio b = (Beneficio) componente;
				if (b.naoUtilizaQualquerTipoDesconto()) {
					return false;
				}
			}
		}
		return true;
	}

	public boolean isFinalizadora() {
		for (Componente componente : this.getComponentes()) {
			if (componente instanceof Requisito) {
				Requisito r = (Requisito) componente;
				if (r.isFinalizadora()) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean verificarSeFinalizadoraOferta(Model finalizadora) {
		boolean retorno = false;
		for (Componente componente : this.getComponentes()) {
			// Only finalizadora requisites are checked, and the loop stops at the first one that
			// accepts the given finalizadora.
			if (!(componente instanceof Requisito))
				continue;
			Requisito r = (Requisito) componente;
			if (!r.isFinalizadora())
				continue;
			if (r.verificarSeFinalizadoraOferta(finalizadora)) {
				retorno = true;
				break;
			}
		}
		return retorno;
	}

	public boolean isBrinde() {

		for (Componente componente : this.getComponentes()) {
			if (componente instanceof Requisito) {
				Requisito r = (Requisito) componente;
				if (r.utilizaAlgumTipoBrinde()) {
					return true;
				}
			} else if (componente instanceof Beneficio) {
				Beneficio b = (Beneficio) componente;
				if (b.isBrinde()) {
					return true;
				}
			}
		}

		return false;
	}

	public boolean verificarSeOfertaCupomDesconto() {

		for (Componente componente : this.getComponentes()) {
			if (componente instanceof Requisito) {
				Requisito r = (Requisito) componente;
				if (r.isCupomDesconto()) {
					return true;
				}
			} else if (componente instanceof Beneficio) {
				Beneficio b = (Beneficio) componente;
				if (b.isCupomDesconto()) {
					return true;
				}
			}
		}

		return false;
	}

	public boolean verificarSeECampanhaDeAcumuloPontos() {

		for (Componente componente : this.getComponentes()) {
			if (componente instanceof Beneficio) {
				Beneficio b = (Beneficio) componente;
				if (b.isAcumulaPontos()) {
					return true;
				}
			}
		}

		return false;
	}

	public Model getCuponsDesconto() {
		Model cupom = Models.newModel();
		ListModel cupons = Models.newListModel();
		cupom.put("cuponsDesconto", cupons);
		
		// Every requisite adds an entry, whatever getCupomDesconto returns.
		for (Componente componente : this.getComponentes()) {
			if (componente instanceof Requisito) {
				Requisito r = (Requisito) componente;
				cupons.add(r.getCupomDesconto());
			} 
		}
		
		for (Componente componente : this.getComponentes()) {
			if (componente instanceof Beneficio) {
				Beneficio b = (Beneficio) componente;
				ListModel produtos = b.getProdutosCupomDesconto();
				// Each benefit overwrites this key, so the last benefit's product list is the one
				// returned. With no benefits, the key is absent.
				cupom.put("produtosCupomDesconto", produtos);
			}
		}

		return cupom;
	}

	public String getTipoOferta() {
		// Order sets the result: desconto is checked first, so an offer with no components returns
		// "D". "B" requires isDesconto to be false, and "P" requires both earlier checks to be
		// false. An empty string means none matched.
		if (isDesconto()) {
			return "D";
		} else if (isBrinde()) {
			return "B";
		} else if(verificarSeECampanhaDeAcumuloPontos()) {
			return "P";
		} else {
			return "";
		}
	}

	@Override
	public void registrarParametro() {
		getMediador().registrar("paramGeral.Oferta", this);
	}

	@Override
	public Oferta getValorParametro() {
		return this;
	}

}
