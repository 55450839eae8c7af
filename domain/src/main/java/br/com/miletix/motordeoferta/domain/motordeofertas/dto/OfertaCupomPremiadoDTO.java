/*
 * Links an offer identifier to an S/N flag that says whether the coupon is an awarded one.
 * isCupomPremiado turns the text flag into a boolean. equals and hashCode compare the raw flag
 * string, so flags N and n make two objects unequal even though both read as not awarded.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ModelSerializable;

import java.io.Serializable;

@ModelSerializable
public class OfertaCupomPremiadoDTO implements Serializable {
	private static final long serialVersionUID = 7048664964505202876L;

	private String idOferta = "";
	/**
	 * Defaults to N, so a new object reads as not awarded.
	 */
	private String flagCupomPremiado = "N";

	/**
	 * Only an exact uppercase S counts as awarded, and s, N or any other text give false. Since
	 * this calls equals on the field itself, the flag must be non-null here.
	 */
	public boolean isCupomPremiado() {
		return flagCupomPremiado.equals("S");
	}

	public String getIdOferta() {
		return idOferta;
	}

	public String getFlagCupomPremiado() {
		return flagCupomPremiado;
	}

	public void setIdOferta(String idOferta) {
		this.idOferta = idOferta;
	}

	public void setFlagCupomPremiado(String flagCupomPremiado) {
		this.flagCupomPremiado = flagCupomPremiado;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof OfertaCupomPremiadoDTO)) {
			return false;
		}
		final OfertaCupomPremiadoDTO other = (OfertaCupomPremiadoDTO) o;
		if (!other.canEqual(this)) {
			return false;
		}
		final Object this$idOferta = this.getIdOferta();
		final Object other$idOferta = other.getIdOferta();
		if (this$idOferta == null ? other$idOferta != null : !this$idOferta.equals(other$idOferta)) {
			return false;
		}
		final Object this$flagCupomPremiado = this.getFlagCupomPremiado();
		final Object other$flagCupomPremiado = other.getFlagCupomPremiado();
		if (this$flagCupomPremiado == null
				? other$flagCupomPremiado != null
				: !this$flagCupomPremiado.equals(other$flagCupomPremiado)) {
			return false;
		}
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof OfertaCupomPremiadoDTO;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		// Null fields hash as 43, so with both fields null the result is (1*59+43)*59+43 = 6061.
		final Object $idOferta = this.getIdOferta();
		result = result * PRIME + ($idOferta == null ? 43 : $idOferta.hashCode());
		final Object $flagCupomPremiado = this.getFlagCupomPremiado();
		result = result * PRIME + ($flagCupomPremiado == null ? 43 : $flagCupomPremiado.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "OfertaCupomPremiadoDTO(idOferta=" + this.getIdOferta() + ", flagCupomPremiado="
				+ this.getFlagCupomPremiado() + ")";
	}
}
