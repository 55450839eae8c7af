/*
 * Adds a promotional price to the sale-product DTO. One constructor builds it from a plain
 * ProdutoVendaDTO and another copies an existing promotional DTO; toModel appends the price to the
 * Model built by the parent.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ModelSerializable;
import br.com.miletix.motordeoferta.shared.server.Model;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;

@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
@ModelSerializable
public class ProdutoPrecoPromocionalDTO extends ProdutoVendaDTO {

    private static final long serialVersionUID = -911654721560596818L;
    private BigDecimal precoPromocional = BigDecimal.ZERO;

    /**
     * precoPromocional keeps its zero default here, since a plain ProdutoVendaDTO carries no
     * promotional price.
     */
    public ProdutoPrecoPromocionalDTO(ProdutoVendaDTO produto) {
        super(produto);
    }

    public ProdutoPrecoPromocionalDTO(ProdutoPrecoPromocionalDTO produto) {
        super(produto);
        this.precoPromocional = produto.getPrecoPromocional();
    }

    @Override
    public Model toModel() {
        // The parent fills the shared fields first, so only the extra key needs adding.
        Model model = super.toModel();
        model.put("precoPromocional", precoPromocional);
        return model;
    }
}
