package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ClienteFidelidadeDTO extends ClienteFidelidadeBaseDTO {

	/**
	 * The getter and the setter turn null or empty into "N".
	 */
	private String clienteFidelidade = "N";

	public void setClienteFidelidade(String clienteFidelidade) {
		if (ValidatorUtils.empty(clienteFidelidade)) {
			this.clienteFidelidade = "N";
			return;
		}

		this.clienteFidelidade = clienteFidelidade;
	}

	public String getClienteFidelidade() {
		if (ValidatorUtils.empty(clienteFidelidade)) {
			return "N";
		}

		return clienteFidelidade;
	}

	@Override
	public Model toModel() {
		Model model = super.toModel();
		model.put("clienteFidelidade", clienteFidelidade);

		return model;
	}

	/**
	 * Método para mesclar o cliente atual com o que está passando. Devem ser
	 * mesclando os que estão vazios. Se um tem o telefone atual e outro não, ai não
	 * sobreescreve
	 * 
	 * @param cliente
	 */
	public void merge(ClienteFidelidadeDTO cliente) {
		// This overloads merge rather than overriding it. A call through a
		// ClienteFidelidadeBaseDTO reference runs only the base merge, so clienteFidelidade is not
		// merged.
		super.merge(cliente);
		// Repeated after super.merge, because reading cliente.clienteFidelidade would fail on
		// null.
		if (cliente == null) {
			return;
		}
		clienteFidelidade = swapIfEmpty(clienteFidelidade, cliente.clienteFidelidade);
	}

	public void setClienteFidelidadeFromBool(boolean clientFidelidade) {
		this.clienteFidelidade = clientFidelidade ? "S" : "N";
	}

	/**
	 * Case-insensitive, so "s" also counts as true.
	 */
	public boolean isClienteFidelidadeFromStr() {
		return "S".equalsIgnoreCase(this.clienteFidelidade);
	}
}
