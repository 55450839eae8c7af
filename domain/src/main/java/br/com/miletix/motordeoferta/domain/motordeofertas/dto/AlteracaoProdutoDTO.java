/*
 * Carries the price and discount figures worked out for one product, together with the list of
 * offers applied to it. houveAlteracao counts a product as changed exactly when that history is
 * non-empty. Lombok supplies accessors, equality and the no-arg and all-field constructors.
 * Monetary fields start at zero, so an unset value reads as no price and no discount.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ModelSerializable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@ModelSerializable
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AlteracaoProdutoDTO implements Serializable {

	private static final long serialVersionUID = 5617332474797647612L;
	private BigDecimal precoVenda = BigDecimal.ZERO;
	private BigDecimal percentualDesconto = BigDecimal.ZERO;
	private BigDecimal valorDesconto = BigDecimal.ZERO;
	private BigDecimal precoAplicado = BigDecimal.ZERO;
	private BigDecimal valorDescontoUnitario = BigDecimal.ZERO;
	private List<OfertaProdutoDTO> historico = new ArrayList<>();

	/**
	 * Construtor por copia
	 */
	public AlteracaoProdutoDTO(AlteracaoProdutoDTO alteracoes) {
		this.precoVenda = alteracoes.precoVenda;
		this.percentualDesconto = alteracoes.percentualDesconto;
		this.valorDesconto = alteracoes.valorDesconto;
		this.precoAplicado = alteracoes.precoAplicado;
		this.valorDescontoUnitario = alteracoes.valorDescontoUnitario;
		// BigDecimal values are immutable, so sharing them is harmless. The history gets a new
		// list filled through OfertaProdutoDTO's copy constructor, so adding to or removing from
		// one list leaves the other untouched.
		this.historico = new ArrayList<>();
		// Reading the source through getHistorico turns a null source history into an empty list,
		// on the source object as well.
		for (OfertaProdutoDTO ofertaProdutoDTO : alteracoes.getHistorico()) {
			this.historico.add(new OfertaProdutoDTO(ofertaProdutoDTO));
		}
	}

	public List<OfertaProdutoDTO> getHistorico() {
		// This repairs a null history, which setHistorico or the all-args constructor can leave
		// behind, so callers never get null.
		if (historico == null) {
			historico = new ArrayList<>();
		}
		return historico;
	}

	public boolean houveAlteracao() {
		return (!this.getHistorico().isEmpty());
	}

}
