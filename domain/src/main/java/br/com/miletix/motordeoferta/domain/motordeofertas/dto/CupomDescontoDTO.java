/*
 * Holds a discount coupon's number, discount amount and error text, plus a validity flag that
 * lives only in the object. The flag is excluded from Jackson JSON and marked ModelIgnore, yet
 * equals, hashCode and toString all include it. So two coupons whose other fields match but whose
 * flags differ are unequal, and a coupon rebuilt from JSON starts with the flag false.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ModelIgnore;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ModelSerializable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.math.BigDecimal;

@ModelSerializable
public class CupomDescontoDTO implements Serializable {
	private static final long serialVersionUID = 4911318207527397261L;

	/**
	 * The strings default to empty and the amount to BigDecimal.ZERO, so a new coupon reads as no
	 * number, no discount and no error instead of holding nulls.
	 */
	private String numeroCupomDesconto = "";

	private BigDecimal valorDesconto = BigDecimal.ZERO;

	private String erroCupomDesconto = "";

	/**
	 * JsonIgnore sits on both this field and its setter, so Jackson neither writes the flag nor
	 * reads it back.
	 */
	@JsonIgnore
	@ModelIgnore
	private boolean valido = false;

	public String getNumeroCupomDesconto() {
		return numeroCupomDesconto;
	}

	public BigDecimal getValorDesconto() {
		return valorDesconto;
	}

	public String getErroCupomDesconto() {
		return erroCupomDesconto;
	}

	public boolean isValido() {
		return valido;
	}

	public void setNumeroCupomDesconto(String numeroCupomDesconto) {
		this.numeroCupomDesconto = numeroCupomDesconto;
	}

	public void setValorDesconto(BigDecimal valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public void setErroCupomDesconto(String erroCupomDesconto) {
		this.erroCupomDesconto = erroCupomDesconto;
	}

	@JsonIgnore
	public void setValido(boolean valido) {
		this.valido = valido;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof CupomDescontoDTO)) {
			return false;
		}
		final CupomDescontoDTO other = (CupomDescontoDTO) o;
		if (!other.canEqual(this)) {
			return false;
		}
		if (this.isValido() != other.isValido()) {
			return false;
		}
		final Object this$numeroCupomDesconto = this.getNumeroCupomDesconto();
		final Object other$numeroCupomDesconto = other.getNumeroCupomDesconto();
		// Null-safe comparison: two nulls match, and a null against a value does not.
		if (this$numeroCupomDesconto == null
				? other$numeroCupomDesconto != null
				: !this$numeroCupomDesconto.equals(other$numeroCupomDesconto)) {
			return false;
		}
		final Object this$valorDesconto = this.getValorDesconto();
		final Object other$valorDesconto = other.getValorDesconto();
		// BigDecimal.equals also compares scale, so a discount of 5.0 and one of 5.00 make two
		// coupons unequal.
		if (this$valorDesconto == null
				? other$valorDesconto != null
				: !this$valorDesconto.equals(other$valorDesconto)) {
			return false;
		}
		final Object this$erroCupomDesconto = this.getErroCupomDesconto();
		final Object other$erroCupomDesconto = other.getErroCupomDesconto();
		if (this$erroCupomDesconto == null
				? other$erroCupomDesconto != null
				: !this$erroCupomDesconto.equals(other$erroCupomDesconto)) {
			return false;
		}
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof CupomDescontoDTO;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		// Worked start: result 1 becomes 1*59+97 = 156 for an invalid coupon or 1*59+79 = 138 for
		// a valid one. Each later field then multiplies by 59 and adds its own hash, or 43 when it
		// is null.
		result = result * PRIME + (this.isValido() ? 79 : 97);
		final Object $numeroCupomDesconto = this.getNumeroCupomDesconto();
		result = result * PRIME + ($numeroCupomDesconto == null ? 43 : $numeroCupomDesconto.hashCode());
		final Object $valorDesconto = this.getValorDesconto();
		result = result * PRIME + ($valorDesconto == null ? 43 : $valorDesconto.hashCode());
		final Object $erroCupomDesconto = this.getErroCupomDesconto();
		result = result * PRIME + ($erroCupomDesconto == null ? 43 : $erroCupomDesconto.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "CupomDescontoDTO(numeroCupomDesconto=" + this.getNumeroCupomDesconto() + ", valorDesconto="
				+ this.getValorDesconto() + ", erroCupomDesconto=" + this.getErroCupomDesconto() + ", valido="
				+ this.isValido() + ")";
	}
}
