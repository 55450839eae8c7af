/*
 * Records one points movement: its operation type, the amount, whether it was authorized, and any
 * messages attached. The message list is marked ModelIgnore and is recreated by its getter when it
 * is null. equals, hashCode and toString read the list through that getter, so they never see
 * null.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ModelIgnore;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ModelSerializable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@ModelSerializable
public class MovimentaCaoPontoDTO implements Serializable {
	private static final long serialVersionUID = 3789334612801162431L;
	/**
	 * Has no default, unlike the other fields; equals and hashCode treat a null type as a value of
	 * its own, hashed as 43.
	 */
	private TipoOperacaoPonto tipo;
	private BigDecimal valor = BigDecimal.ZERO;
	private boolean autorizado = false;
	@ModelIgnore
	private List<String> mensagens = new ArrayList<>();

	/**
	 * Swaps a null list, such as one passed to setMensagens, for a new empty list, so callers can
	 * add messages without a null check. The replacement is stored, so this read changes the
	 * object.
	 */
	public List<String> getMensagens() {
		if (mensagens == null) {
			mensagens = new ArrayList<>();
		}

		return mensagens;
	}

	public TipoOperacaoPonto getTipo() {
		return tipo;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public boolean isAutorizado() {
		return autorizado;
	}

	public void setTipo(TipoOperacaoPonto tipo) {
		this.tipo = tipo;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	public void setAutorizado(boolean autorizado) {
		this.autorizado = autorizado;

	}

	/**
	 * Stores the caller's list itself, so later changes made to that list show up here.
	 */
	public void setMensagens(List<String> mensagens) {
		this.mensagens = mensagens;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof MovimentaCaoPontoDTO)) {
			return false;
		}
		final MovimentaCaoPontoDTO other = (MovimentaCaoPontoDTO) o;
		if (!other.canEqual(this)) {
			return false;
		}
		if (this.isAutorizado() != other.isAutorizado()) {
			return false;
		}
		final Object this$tipo = this.getTipo();
		final Object other$tipo = other.getTipo();
		if (this$tipo == null ? other$tipo != null : !this$tipo.equals(other$tipo)) {
			return false;
		}
		final Object this$valor = this.getValor();
		final Object other$valor = other.getValor();
		if (this$valor == null ? other$valor != null : !this$valor.equals(other$valor)) {
			return false;
		}
		// Because both sides go through the getter, a null list is turned into an empty one before
		// comparing. A null list and an empty list therefore compare equal, and hashCode likewise
		// uses the empty list's hash.
		final Object this$mensagens = this.getMensagens();
		final Object other$mensagens = other.getMensagens();
		if (this$mensagens == null ? other$mensagens != null : !this$mensagens.equals(other$mensagens)) {
			return false;
		}
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof MovimentaCaoPontoDTO;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		// Worked start: an authorized movement gives 1*59+79 = 138, and tipo, valor and mensagens
		// are then folded in the same way, each as 43 when null.
		result = result * PRIME + (this.isAutorizado() ? 79 : 97);
		final Object $tipo = this.getTipo();
		result = result * PRIME + ($tipo == null ? 43 : $tipo.hashCode());
		final Object $valor = this.getValor();
		result = result * PRIME + ($valor == null ? 43 : $valor.hashCode());
		final Object $mensagens = this.getMensagens();
		result = result * PRIME + ($mensagens == null ? 43 : $mensagens.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "MovimentaCaoPontoDTO(tipo=" + this.getTipo() + ", valor=" + this.getValor() + ", autorizado="
				+ this.isAutorizado() + ", mensagens=" + this.getMensagens() + ")";
	}
}
