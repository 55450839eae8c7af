/*
 * Represents one payment entry: an identifier, the amount paid with it and a discount amount,
 * defaulting to empty text and zero. temValorInformado tells whether an amount was entered.
 * toModel copies the three fields into a Model under keys equal to the field names. equals and
 * hashCode compare all three fields.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ModelSerializable;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;

import java.io.Serializable;
import java.math.BigDecimal;

@ModelSerializable
public class FinalizadoraDTO implements Serializable {
	private static final long serialVersionUID = 5345660559303137815L;

	private String idFinalizadora = "";

	private BigDecimal valor = BigDecimal.ZERO;

	private BigDecimal valorDesconto = BigDecimal.ZERO;

	/**
	 * Delegates to NumberUtils.eMaiorQueZero and looks only at valor, never at valorDesconto.
	 */
	public boolean temValorInformado() {
		return NumberUtils.eMaiorQueZero(valor);
	}

	public Model toModel() {
		// The values put into the model are the field objects themselves, and BigDecimal is
		// immutable, so the amounts cannot change through the model.
		final Model model = Models.newModel();

		model.put("idFinalizadora", idFinalizadora);
		model.put("valor", valor);
		model.put("valorDesconto", valorDesconto);

		return model;
	}

	public String getIdFinalizadora() {
		return idFinalizadora;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public void setIdFinalizadora(String idFinalizadora) {
		this.idFinalizadora = idFinalizadora;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof FinalizadoraDTO)) {
			return false;
		}
		final FinalizadoraDTO other = (FinalizadoraDTO) o;
		if (!other.canEqual(this)) {
			return false;
		}
		final Object this$idFinalizadora = this.getIdFinalizadora();
		final Object other$idFinalizadora = other.getIdFinalizadora();
		if (this$idFinalizadora == null
				? other$idFinalizadora != null
				: !this$idFinalizadora.equals(other$idFinalizadora)) {
			return false;
		}
		final Object this$valor = this.getValor();
		final Object other$valor = other.getValor();
		// Both amounts use BigDecimal.equals, which is scale-sensitive. So 10.0 and 10.00 differ,
		// and two entries holding the same amount at different scales are unequal.
		if (this$valor == null ? other$valor != null : !this$valor.equals(other$valor)) {
			return false;
		}
		final Object this$valorDesconto = this.getValorDesconto();
		final Object other$valorDesconto = other.getValorDesconto();
		if (this$valorDesconto == null
				? other$valorDesconto != null
				: !this$valorDesconto.equals(other$valorDesconto)) {
			return false;
		}
		return true;
	}

	/**
	 * A subclass that overrides canEqual can refuse equality with a plain FinalizadoraDTO, which
	 * keeps equals symmetric.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof FinalizadoraDTO;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		// Each field is folded in as result*59 plus its hash, with 43 standing for null. With
		// idFinalizadora null, the first step gives 1*59+43 = 102.
		int result = 1;
		final Object $idFinalizadora = this.getIdFinalizadora();
		result = result * PRIME + ($idFinalizadora == null ? 43 : $idFinalizadora.hashCode());
		final Object $valor = this.getValor();
		result = result * PRIME + ($valor == null ? 43 : $valor.hashCode());
		final Object $valorDesconto = this.getValorDesconto();
		result = result * PRIME + ($valorDesconto == null ? 43 : $valorDesconto.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "FinalizadoraDTO(idFinalizadora=" + this.getIdFinalizadora() + ", valor=" + this.getValor()
				+ ", valorDesconto=" + this.getValorDesconto() + ")";
	}
}
