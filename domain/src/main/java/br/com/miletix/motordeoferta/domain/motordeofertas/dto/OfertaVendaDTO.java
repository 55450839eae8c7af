/*
 * Holds one offer applied to a sale as a serializable bean: identifiers, description, points
 * accumulated, discount value, offer type and a finalizadora flag. Every field starts non-null
 * (empty strings, BigDecimal.ZERO, false), so a freshly built instance can be read without null
 * checks, but the setters store whatever they receive, null included. Lombok's @Data adds equals,
 * hashCode and toString over all seven fields, and the accessors written out here take the place
 * of the ones it would generate.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ModelSerializable;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
@ModelSerializable
public class OfertaVendaDTO implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay readable while the field layout stays
     * compatible; changing it makes earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 752206939127068144L;

    private String idOferta = "";
    private String codigoOferta = "";
    private String descricaoOferta = "";
    private BigDecimal quantidadePontosAcumulados = BigDecimal.ZERO;
    private BigDecimal valorDesconto = BigDecimal.ZERO;
    private String tipoOferta = "";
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

    public BigDecimal getQuantidadePontosAcumulados() {
        return quantidadePontosAcumulados;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public String getTipoOferta() {
        return tipoOferta;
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

    public void setQuantidadePontosAcumulados(BigDecimal quantidadePontosAcumulados) {
        this.quantidadePontosAcumulados = quantidadePontosAcumulados;
    }

    public void setValorDesconto(BigDecimal valorDesconto) {
        this.valorDesconto = valorDesconto;
    }

    public void setTipoOferta(String tipoOferta) {
        this.tipoOferta = tipoOferta;
    }

    public void setOfertaUtilizaFinalizadora(boolean ofertaUtilizaFinalizadora) {
        this.ofertaUtilizaFinalizadora = ofertaUtilizaFinalizadora;
    }
}
