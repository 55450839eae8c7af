/*
 * Builds ProdutoGatilhoBrindeDTO objects from Model records, one at a time or from a whole
 * ListModel, copying the product identifiers and a trigger quantity into each DTO. The list
 * overload passes each element to the single-record converte and keeps the iteration order.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ModelSerializable;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper = true)
@ModelSerializable
public class ProdutoGatilhoBrindeDTO extends ProdutoBaseDTO {

    private static final long serialVersionUID = -1074987855792124695L;
    /**
     * Zero applies only to objects made with the no-arg constructor, because converte overwrites
     * it with whatever the record returns.
     */
    private BigDecimal quantiadeGatilho = BigDecimal.ZERO;

    public static List<ProdutoGatilhoBrindeDTO> converte(ListModel produtos) {
        List<ProdutoGatilhoBrindeDTO> produtosGratilhoBrinde = new ArrayList<>();
        for (Model p : produtos) {
            produtosGratilhoBrinde.add(converte(p));
        }
        return produtosGratilhoBrinde;
    }

    public static ProdutoGatilhoBrindeDTO converte(Model p) {
        ProdutoGatilhoBrindeDTO pgb = new ProdutoGatilhoBrindeDTO();
        pgb.setIdProduto(p.getString("idProduto"));
        pgb.setIdProdutoPrincipal(p.getString("idProdutoPrincipal"));
        pgb.setCodigoBarras(p.getString("codigoBarras"));
        // The key must stay spelled exactly like this field, or the quantity will not be copied.
        pgb.setQuantiadeGatilho(p.getBigDecimal("quantiadeGatilho"));
        return pgb;
    }
}
