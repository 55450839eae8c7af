/*
 * A serializable client DTO whose field defaults describe a generic final consumer. Lombok
 * generates the accessors, and the loyalty flag is stored as an "S"/"N" string.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ModelSerializable;

import java.io.Serializable;

import lombok.Data;

@Data
@ModelSerializable
public class ClienteDTO implements Serializable {

	private static final long serialVersionUID = 771260042643370505L;
	private String idCliente = "1";
	private String nome = "CONSUMIDOR FINAL";
	private String cpfCnpj = "11111111111";
	private String clienteFidelidade = "N";
	private String ramoAtividade = "N/D";

	/**
	 * Exposes the text flag as a boolean. It is true only for exactly "S", so a lower-case "s" or
	 * any other value reads as false.
	 */
	public boolean isClienteFidelidade() {
		return clienteFidelidade.equals("S");
	}
}
