/*
 * Holds the sale-level discount values and the points used and accumulated, all starting at zero,
 * plus the list of offers applied to the sale.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ModelSerializable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@ModelSerializable
@Data
public class AlteracaoVendaDTO implements Serializable {

	private static final long serialVersionUID = -2661622542975694373L;
	private BigDecimal valorDesconto = BigDecimal.ZERO;
	private BigDecimal valorTotalDescontoFinalizadora = BigDecimal.ZERO;
	private BigDecimal quantidadePontosUtilizados = BigDecimal.ZERO;
	private BigDecimal quantidadePontosAcumulados = BigDecimal.ZERO;
	private List<OfertaVendaDTO> historico = new ArrayList<>();

	public List<OfertaVendaDTO> getHistorico() {
		// This replaces the Lombok getter, so a null history set through setHistorico is read back
		// as a new empty list.
		if (historico == null) {
			historico = new ArrayList<>();
		}
		return historico;
	}

}
