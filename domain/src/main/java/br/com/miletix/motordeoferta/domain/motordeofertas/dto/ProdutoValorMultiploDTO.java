/*
 * Builds ProdutoValorMultiploDTO objects from Model records, singly or from a ListModel, carrying
 * a benefit id, product identifiers, a promotional price and a quantity. The list overload sends
 * each element to the single-record converte and returns the results in iteration order, so an
 * empty ListModel yields an empty list.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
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
public class ProdutoValorMultiploDTO extends ProdutoBaseDTO {

    private static final long serialVersionUID = 7423502325317831979L;
    /**
     * These defaults apply only to objects made with the constructor, because converte replaces
     * all three with the record's values.
     */
    private String idBeneficio = "";
    private BigDecimal precoPromocional = BigDecimal.ZERO;
    private BigDecimal quantidade = BigDecimal.ZERO;

    public static List<ProdutoValorMultiploDTO> converte(ListModel produtos) {
        List<ProdutoValorMultiploDTO> produtosGratilhoBrinde = new ArrayList<>();
        for (Model p : produtos) {
            produtosGratilhoBrinde.add(converte(p));
        }
        return produtosGratilhoBrinde;
    }

    public static ProdutoValorMultiploDTO converte(Model p) {
        ProdutoValorMultiploDTO obj = new ProdutoValorMultiploDTO();
        obj.setIdBeneficio(p.getString("idBeneficio"));
        obj.setIdProduto(p.getString("idProduto"));
        obj.setIdProdutoPrincipal(p.getString("idProdutoPrincipal"));
        obj.setCodigoBarras(p.getString("codigoBarras"));
        // Unlike the text fields, the two numeric fields are read through
        // NumberUtils.getBigDecimal rather than Model.getBigDecimal.
        obj.setPrecoPromocional(NumberUtils.getBigDecimal(p, "precoPromocional"));
        obj.setQuantidade(NumberUtils.getBigDecimal(p, "quantidade"));
        return obj;
    }

}
