/*
 * Carries a loyalty customer's data plus a flag that says whether the customer is enrolled, and
 * converts it to and from the generic Model map. toModel takes the base class's map and adds the
 * flag to it as "S" or "N". valueOf rebuilds an instance from such a map, field by field. equals
 * and hashCode chain to the base class, so both the inherited fields and the flag count.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

import br.com.miletix.motordeoferta.shared.server.Model;

import java.util.List;

public class ClienteFidelidadePropzDTO extends ClienteFidelidadeBaseDTO {
	/**
	 * Defaults to false, and valueOf keeps it false when the map holds null or no usable value
	 * under this key.
	 */
	private boolean clienteFidelidade = false;

	@Override
	public Model toModel() {
		Model model = super.toModel();

		// Written as the text S or N rather than a boolean, and the fallback branch in valueOf
		// reads this form back.
		model.put("clienteFidelidade", clienteFidelidade ? "S" : "N");

		return model;
	}

	public static ClienteFidelidadePropzDTO valueOf(Model value) {
		ClienteFidelidadePropzDTO cliente = new ClienteFidelidadePropzDTO();
		cliente.setIdPontos(value.getString("idPontos"));
		cliente.setCodigoCliente(value.getString("codigoCliente"));
		cliente.setCpfCnpj(value.getString("cpfCnpj"));
		cliente.setNome(value.getString("nome"));
		cliente.setTelefone(value.getString("telefone"));
		cliente.setLogradouro(value.getString("logradouro"));
		cliente.setNumero(value.getString("numero"));
		cliente.setComplemento(value.getString("complemento"));
		cliente.setBairro(value.getString("bairro"));
		cliente.setCep(value.getString("cep"));
		cliente.setCidade(value.getString("cidade"));
		cliente.setEmail(value.getString("email"));
		cliente.setCpfCnpjEmpresa(value.getString("cpfCnpjEmpresa"));
		cliente.setTotalPontos(value.getBigDecimal("totalPontos"));
		cliente.setSaldoMonetario(value.getBigDecimal("saldoMonetario"));

		cliente.setTipoUtilizacaoPonto(TipoUtilizacaoPonto.fromString(value.getString("tipoUtilizacaoPonto")));

		// These casts are unchecked, so the element types of the stored lists are not verified
		// here.
		List<String> mensagens = (List<String>) value.get("mensagens");
		cliente.setMensagens(mensagens);

		List<String> mensagemPontuacao = (List<String>) value.get("mensagemPontuacao");
		cliente.setMensagemPontuacao(mensagemPontuacao);

		// Accepts either form. A Boolean is used directly, and null counts as false. A String
		// makes the cast throw, and the catch compares it with S, so S gives true while N or any
		// other text gives false.
		try {
			cliente.setClienteFidelidade(Boolean.TRUE.equals((Boolean) value.get("clienteFidelidade")));
		} catch (ClassCastException e) {
			cliente.setClienteFidelidade("S".equals(value.get("clienteFidelidade")));
		}

		return cliente;
	}

	@Override
	public String toString() {
		// Prints only the flag and leaves out the inherited fields.
		return "ClienteFidelidadePropzDTO(clienteFidelidade=" + this.isClienteFidelidade() + ")";
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof ClienteFidelidadePropzDTO))
			return false;
		final ClienteFidelidadePropzDTO other = (ClienteFidelidadePropzDTO) o;
		// canEqual, overridden below, keeps equality symmetric with base-class instances.
		if (!other.canEqual(this))
			return false;
		if (!super.equals(o))
			return false;
		if (this.isClienteFidelidade() != other.isClienteFidelidade())
			return false;
		return true;
	}

	@Override
	protected boolean canEqual(Object other) {
		return other instanceof ClienteFidelidadePropzDTO;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = super.hashCode();
		// Worked example: with a base hash h, an enrolled customer gives h*59+79 and a non-member
		// gives h*59+97.
		result = result * PRIME + (this.isClienteFidelidade() ? 79 : 97);
		return result;
	}

	public boolean isClienteFidelidade() {
		return clienteFidelidade;
	}

	public void setClienteFidelidade(boolean clienteFidelidade) {
		this.clienteFidelidade = clienteFidelidade;
	}
}
