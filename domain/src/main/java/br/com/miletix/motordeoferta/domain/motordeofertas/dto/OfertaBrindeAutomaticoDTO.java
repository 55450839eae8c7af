/*
 * Describes an automatic gift offer: the offer's identifiers, description and type, the gift's
 * type, the price applied, the gift quantity, and whether the offer uses a payment entry. It only
 * holds values, with no logic beyond its accessors. equals and hashCode compare all eight fields,
 * and toString prints them all.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ModelSerializable;

import java.io.Serializable;
import java.math.BigDecimal;

@ModelSerializable
public class OfertaBrindeAutomaticoDTO implements Serializable {
	private static final long serialVersionUID = -2210223818953975140L;

	/**
	 * The five text fields start empty rather than null. A setter may still store null, and equals
	 * and hashCode cope with that through null-safe checks, hashing null as 43.
	 */
	private String idOferta = "";
	private String codigoOferta = "";
	private String descricaoOferta = "";
	private String tipoOferta = "";
	private String tipoBrinde = "";
	/**
	 * Both amounts default to BigDecimal.ZERO and are compared with BigDecimal.equals, which
	 * checks scale. So a gift quantity of 1 and one of 1.0 make two offers unequal.
	 */
	private BigDecimal precoAplicado = BigDecimal.ZERO;
	private BigDecimal quantidadeBrinde = BigDecimal.ZERO;
	/**
	 * Primitive, so it defaults to false and can never be null. It is hashed as 79 for true or 97
	 * for false.
	 */
	private boolean ofertaUtilizaFinalizadora = false;

	public String getIdOferta() {
		return idOferta;
	}

	public String getCodigoOferta() {
		return codigoOferta;
	}

	public String getDescricaoOferta() {
		return descricaoOferta;
	}

	public String getTipoOferta() {
		return tipoOferta;
	}

	public String getTipoBrinde() {
		return tipoBrinde;
	}

	public BigDecimal getPrecoAplicado() {
		return precoAplicado;
	}

	public BigDecimal getQuantidadeBrinde() {
		return quantidadeBrinde;
	}

	public boolean isOfertaUtilizaFinalizadora() {
		return ofertaUtilizaFinalizadora;
	}

	public void setIdOferta(String idOferta) {
		this.idOferta = idOferta;
	}

	public void setCodigoOferta(String codigoOferta) {
		this.codigoOferta = codigoOferta;
	}

	public void setDescricaoOferta(String descricaoOferta) {
		this.descricaoOferta = descricaoOferta;
	}

	/**
	 * Any text is stored exactly as given, and no check against a fixed set of offer types is made
	 * here.
	 */
	public void setTipoOferta(String tipoOferta) {
		this.tipoOferta = tipoOferta;
	}

	/**
	 * Stored as given, just like tipoOferta, with no validation.
	 */
	public void setTipoBrinde(String tipoBrinde) {
		this.tipoBrinde = tipoBrinde;
	}

	public void setPrecoAplicado(BigDecimal precoAplicado) {
		this.precoAplicado = precoAplicado;
	}

	public void setQuantidadeBrinde(BigDecimal quantidadeBrinde) {
		this.quantidadeBrinde = quantidadeBrinde;
	}

	public void setOfertaUtilizaFinalizadora(boolean ofertaUtilizaFinalizadora) {
		this.ofertaUtilizaFinalizadora = ofertaUtilizaFinalizadora;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof OfertaBrindeAutomaticoDTO)) {
			return false;
		}
		final OfertaBrindeAutomaticoDTO other = (OfertaBrindeAutomaticoDTO) o;
		// canEqual lets a subclass decline equality with this class, so a.equals(b) and
		// b.equals(a) give the same answer.
		if (!other.canEqual(this)) {
			return false;
		}
		// The boolean is compared before the object fields, which then follow in declaration
		// order. The first mismatch returns false.
		if (this.isOfertaUtilizaFinalizadora() != other.isOfertaUtilizaFinalizadora()) {
			return false;
		}
		final Object this$idOferta = this.getIdOferta();
		final Object other$idOferta = other.getIdOferta();
		if (this$idOferta == null ? other$idOferta != null : !this$idOferta.equals(other$idOferta)) {
			return false;
		}
		final Object this$codigoOferta = this.getCodigoOferta();
		final Object other$codigoOferta = other.getCodigoOferta();
		if (this$codigoOferta == null ? other$codigoOferta != null : !this$codigoOferta.equals(other$codigoOferta)) {
			return false;
		}
		final Object this$descricaoOferta = this.getDescricaoOferta();
		final Object other$descricaoOferta = other.getDescricaoOferta();
		if (this$descricaoOferta == null
				? other$descricaoOferta != null
				: !this$descricaoOferta.equals(other$descricaoOferta)) {
			return false;
		}
		final Object this$tipoOferta = this.getTipoOferta();
		final Object other$tipoOferta = other.getTipoOferta();
		if (this$tipoOferta == null ? other$tipoOferta != null : !this$tipoOferta.equals(other$tipoOferta)) {
			return false;
		}
		final Object this$tipoBrinde = this.getTipoBrinde();
		final Object other$tipoBrinde = other.getTipoBrinde();
		if (this$tipoBrinde == null ? other$tipoBrinde != null : !this$tipoBrinde.equals(other$tipoBrinde)) {
			return false;
		}
		final Object this$precoAplicado = this.getPrecoAplicado();
		final Object other$precoAplicado = other.getPrecoAplicado();
		if (this$precoAplicado == null
				? other$precoAplicado != null
				: !this$precoAplicado.equals(other$precoAplicado)) {
			return false;
		}
		final Object this$quantidadeBrinde = this.getQuantidadeBrinde();
		final Object other$quantidadeBrinde = other.getQuantidadeBrinde();
		if (this$quantidadeBrinde == null
				? other$quantidadeBrinde != null
				: !this$quantidadeBrinde.equals(other$quantidadeBrinde)) {
			return false;
		}
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof OfertaBrindeAutomaticoDTO;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		// Worked start for an offer that does not use a payment entry: 1*59+97 = 156. Each of the
		// seven object fields then multiplies by 59 and adds its hash, or 43 for null, and int
		// overflow wraps silently.
		result = result * PRIME + (this.isOfertaUtilizaFinalizadora() ? 79 : 97);
		final Object $idOferta = this.getIdOferta();
		result = result * PRIME + ($idOferta == null ? 43 : $idOferta.hashCode());
		final Object $codigoOferta = this.getCodigoOferta();
		result = result * PRIME + ($codigoOferta == null ? 43 : $codigoOferta.hashCode());
		final Object $descricaoOferta = this.getDescricaoOferta();
		result = result * PRIME + ($descricaoOferta == null ? 43 : $descricaoOferta.hashCode());
		final Object $tipoOferta = this.getTipoOferta();
		result = result * PRIME + ($tipoOferta == null ? 43 : $tipoOferta.hashCode());
		final Object $tipoBrinde = this.getTipoBrinde();
		result = result * PRIME + ($tipoBrinde == null ? 43 : $tipoBrinde.hashCode());
		final Object $precoAplicado = this.getPrecoAplicado();
		result = result * PRIME + ($precoAplicado == null ? 43 : $precoAplicado.hashCode());
		final Object $quantidadeBrinde = this.getQuantidadeBrinde();
		result = result * PRIME + ($quantidadeBrinde == null ? 43 : $quantidadeBrinde.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order, including the free-text description.
		return "OfertaBrindeAutomaticoDTO(idOferta=" + this.getIdOferta() + ", codigoOferta=" + this.getCodigoOferta()
				+ ", descricaoOferta=" + this.getDescricaoOferta() + ", tipoOferta=" + this.getTipoOferta()
				+ ", tipoBrinde=" + this.getTipoBrinde() + ", precoAplicado=" + this.getPrecoAplicado()
				+ ", quantidadeBrinde=" + this.getQuantidadeBrinde() + ", ofertaUtilizaFinalizadora="
				+ this.isOfertaUtilizaFinalizadora() + ")";
	}
}
