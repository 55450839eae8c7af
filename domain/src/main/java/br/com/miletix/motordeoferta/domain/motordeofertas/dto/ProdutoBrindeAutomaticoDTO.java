/*
 * Extends the base product with the quantity and applied price of an automatically granted gift,
 * plus the offer it came from. equals and hashCode compare the inherited identifiers as well as
 * these three fields, so equal quantities and prices on different products are not equal. Each
 * instance gets its own new OfertaBrindeAutomaticoDTO rather than a shared one, and the zero
 * defaults keep the numeric fields non-null until a setter replaces them.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ModelSerializable;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;

@Data
@ModelSerializable
@EqualsAndHashCode(callSuper = true)
public class ProdutoBrindeAutomaticoDTO extends ProdutoBaseDTO {

    private static final long serialVersionUID = 8534700725146916313L;

    private BigDecimal quantidade = BigDecimal.ZERO;
    private BigDecimal precoAplicado = BigDecimal.ZERO;
    private OfertaBrindeAutomaticoDTO oferta = new OfertaBrindeAutomaticoDTO();

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public BigDecimal getPrecoAplicado() {
        return precoAplicado;
    }

    public OfertaBrindeAutomaticoDTO getOferta() {
        return oferta;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public void setPrecoAplicado(BigDecimal precoAplicado) {
        this.precoAplicado = precoAplicado;
    }

    public void setOferta(OfertaBrindeAutomaticoDTO oferta) {
        this.oferta = oferta;
    }
}
