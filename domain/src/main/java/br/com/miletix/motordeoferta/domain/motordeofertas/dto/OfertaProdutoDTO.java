/*
 * Holds the data of one offer for a product as a plain serializable record: identifiers,
 * description, discount amounts, prices, gift and wholesale quantities, two flags and coupon
 * fields. Lombok generates the getters, setters, equals, hashCode, toString and the empty and
 * all-field constructors, and a hand-written constructor copies another instance.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ModelSerializable;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@ModelSerializable
@Data
@NoArgsConstructor
@AllArgsConstructor
public class OfertaProdutoDTO implements Serializable {

    /**
     * The fixed value keeps Java serialization compatible across recompiles of this class;
     * changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = -2420618154825997739L;
    /**
     * Defaults of "", BigDecimal.ZERO and false mean a no-arg instance has no null fields; the
     * Lombok all-args constructor takes fields in declaration order, so reordering them changes
     * its signature.
     */
    private String idOferta = "";
    private String codigoOferta = "";
    private String descricaoOferta = "";
    private BigDecimal valorDesconto = BigDecimal.ZERO;
    private BigDecimal percentualDesconto = BigDecimal.ZERO;
    private BigDecimal valorDescontoUnitario = BigDecimal.ZERO;
    private BigDecimal precoVenda = BigDecimal.ZERO;
    private BigDecimal precoOriginal = BigDecimal.ZERO;
    private BigDecimal precoAplicado = BigDecimal.ZERO;
    private String tipoOferta = "";
    private String tipoBrinde = "";
    private BigDecimal quantidadeBrinde = BigDecimal.ZERO;
    private BigDecimal quantidadeItensAlterados = BigDecimal.ZERO;
    private BigDecimal quantidadeMultiplaAtacado = BigDecimal.ZERO;
    private BigDecimal quantidadeMinimaAtacado = BigDecimal.ZERO;
    private boolean ofertaUtilizaFinalizadora = false;
    private boolean ofertaTerceiros = false;
    private String codigoCupomDesconto = "";
    private String numeroCupomDesconto = "";

    /**
     * Copies every instance field, sharing the same immutable String and BigDecimal references, so
     * setters on the copy leave the source untouched; a null argument throws NullPointerException.
     */
    public OfertaProdutoDTO(OfertaProdutoDTO oferta) {
        this.idOferta = oferta.idOferta;
        this.codigoOferta = oferta.codigoOferta;
        this.descricaoOferta = oferta.descricaoOferta;
        this.valorDesconto = oferta.valorDesconto;
        this.percentualDesconto = oferta.percentualDesconto;
        this.valorDescontoUnitario = oferta.valorDescontoUnitario;
        this.precoVenda = oferta.precoVenda;
        this.precoOriginal = oferta.precoOriginal;
        this.precoAplicado = oferta.precoAplicado;
        this.tipoOferta = oferta.tipoOferta;
        this.tipoBrinde = oferta.tipoBrinde;
        this.quantidadeBrinde = oferta.quantidadeBrinde;
        this.quantidadeItensAlterados = oferta.quantidadeItensAlterados;
        this.quantidadeMultiplaAtacado = oferta.quantidadeMultiplaAtacado;
        this.quantidadeMinimaAtacado = oferta.quantidadeMinimaAtacado;
        this.ofertaUtilizaFinalizadora = oferta.ofertaUtilizaFinalizadora;
        this.ofertaTerceiros = oferta.ofertaTerceiros;
        this.codigoCupomDesconto = oferta.codigoCupomDesconto;
        this.numeroCupomDesconto = oferta.numeroCupomDesconto;
    }
}
