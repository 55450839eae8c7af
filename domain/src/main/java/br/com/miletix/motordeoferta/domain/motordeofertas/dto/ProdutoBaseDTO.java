/*
 * Identifies a product by its id, principal product id and barcode. Lombok supplies a no-arg
 * constructor, an all-args constructor taking those three in declaration order, and the accessors.
 * The copy constructor reads the other instance's fields directly, and toModel writes the same
 * three values under keys matching the field names, which ProdutoBrindeDTO.converte reads back.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ModelSerializable;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
@AllArgsConstructor
@ModelSerializable
public class ProdutoBaseDTO implements Serializable {

    private static final long serialVersionUID = -9130851578445095292L;

    private String idProduto = "";
    private String idProdutoPrincipal = "";
    private String codigoBarras = "";

    public ProdutoBaseDTO(ProdutoBaseDTO produto) {
        this.idProduto = produto.idProduto;
        this.idProdutoPrincipal = produto.idProdutoPrincipal;
        this.codigoBarras = produto.codigoBarras;
    }

    public Model toModel() {
        Model model = Models.newModel();
        model.put("idProduto", idProduto);
        model.put("idProdutoPrincipal", idProdutoPrincipal);
        model.put("codigoBarras", codigoBarras);
        return model;
    }
}
