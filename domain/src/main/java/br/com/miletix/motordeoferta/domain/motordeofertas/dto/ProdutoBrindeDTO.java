/*
 * Adds the quantity that triggers a gift to the base product and builds these objects from Model
 * data.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ModelSerializable;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@Data
@ModelSerializable
@EqualsAndHashCode(callSuper = true)
public class ProdutoBrindeDTO extends ProdutoBaseDTO {

    private static final long serialVersionUID = -6652146731768056366L;

    private BigDecimal quantiadeGatilho = BigDecimal.ZERO;

    /**
     * Converts each Model in iteration order into a new list, so an empty ListModel yields an
     * empty list.
     */
    public static List<ProdutoBrindeDTO> converte(ListModel produtos) {

        List<ProdutoBrindeDTO> produtosGratilhoBrinde = new ArrayList<>();

        for (Model p : produtos) {
            produtosGratilhoBrinde.add(converte(p));
        }

        return produtosGratilhoBrinde;
    }

    /**
     * Reads the three base keys written by ProdutoBaseDTO.toModel plus quantiadeGatilho,
     * overwriting each default with the Model's value. The inherited toModel does not write
     * quantiadeGatilho, so a round trip through it carries only the three base fields.
     */
    public static ProdutoBrindeDTO converte(Model p) {

        ProdutoBrindeDTO pgb = new ProdutoBrindeDTO();

        pgb.setIdProduto(p.getString("idProduto"));
        pgb.setIdProdutoPrincipal(p.getString("idProdutoPrincipal"));
        pgb.setCodigoBarras(p.getString("codigoBarras"));
        pgb.setQuantiadeGatilho(p.getBigDecimal("quantiadeGatilho"));

        return pgb;
    }

    public BigDecimal getQuantiadeGatilho() {
        return quantiadeGatilho;
    }

    public void setQuantiadeGatilho(BigDecimal quantiadeGatilho) {
        this.quantiadeGatilho = quantiadeGatilho;
    }
}
