/*
 * Holds one sale line item on top of ProdutoBaseDTO: quantity, prices, classification ids, flags
 * for the pricing rules applied, and an AlteracaoProdutoDTO of changes. Lombok generates the
 * accessors and constructors, while the hand-written getters for precoAtacado and alteracoes
 * replace the generated ones to substitute values. toModel extends the superclass map with each
 * field except propz.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ModelIgnore;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ModelSerializable;
import br.com.miletix.motordeoferta.shared.server.Model;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

@ModelSerializable
@Data
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
public class ProdutoVendaDTO extends ProdutoBaseDTO implements Serializable {

    private static final long serialVersionUID = 1171075622296588413L;

    /**
     * Fallback wholesale price; valueOf(double) goes through Double.toString, so this is 0.01 with
     * scale 2.
     */
    private static final BigDecimal UM_CENTAVO = BigDecimal.valueOf(.01);

    /**
     * Written to JSON as a string, so item 3 appears as "3".
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private int numeroSequencialItem = 0;
    private BigDecimal quantidade = BigDecimal.ZERO;
    private BigDecimal preco = BigDecimal.ZERO;
    private BigDecimal precoAtacado = BigDecimal.ZERO;
    private BigDecimal custoFinanceiro = BigDecimal.ZERO;
    private String idFornecedor = "";
    private String idMarca = "";
    private String idDepartamento = "";
    private String idSecao = "";
    private String idCategoria = "";
    private String idSubcategoria = "";
    private boolean isTrocaPontos = false;
    private boolean recebeuDescontoVenda = false;
    private boolean recebeuPrecoAtacado = false;
    private boolean recebeuPrecoOferta = false;
    private boolean utilizouDescontoFinalizadora = false;
    private AlteracaoProdutoDTO alteracoes = new AlteracaoProdutoDTO();

    /**
     * Has a generated setter but no getter and is excluded from JSON; when true, getAlteracoes can
     * return null.
     */
    @JsonIgnore
    @ModelIgnore
    @Getter(AccessLevel.NONE)
    private boolean propz;

    /**
     * Copies every field except propz, so the copy starts with propz false; alteracoes gets its
     * own instance, so changes to it do not reach the source.
     */
    public ProdutoVendaDTO(ProdutoVendaDTO produto) {
        super(produto);
        this.numeroSequencialItem = produto.numeroSequencialItem;
        this.quantidade = produto.quantidade;
        this.preco = produto.preco;
        this.precoAtacado = produto.precoAtacado;
        this.custoFinanceiro = produto.custoFinanceiro;
        this.idFornecedor = produto.idFornecedor;
        this.idMarca = produto.idMarca;
        this.idDepartamento = produto.idDepartamento;
        this.idSecao = produto.idSecao;
        this.idCategoria = produto.idCategoria;
        this.idSubcategoria = produto.idSubcategoria;
        this.isTrocaPontos = produto.isTrocaPontos;
        this.recebeuDescontoVenda = produto.recebeuDescontoVenda;
        this.recebeuPrecoAtacado = produto.recebeuPrecoAtacado;
        this.recebeuPrecoOferta = produto.recebeuPrecoOferta;
        this.utilizouDescontoFinalizadora = produto.utilizouDescontoFinalizadora;
        this.alteracoes = new AlteracaoProdutoDTO(produto.getAlteracoes());
    }

    /**
     * Returns 0.01 instead of the stored value when NumberUtils.eMenorOuIgual holds for it against
     * zero, e.g. a stored 0 reads as 0.01; the field itself is left unchanged.
     */
    public BigDecimal getPrecoAtacado() {
        return NumberUtils.eMenorOuIgual(precoAtacado, BigDecimal.ZERO) ? UM_CENTAVO : precoAtacado;
    }

    /**
     * BigDecimal multiply adds the scales, e.g. 2.50 times 3 gives 7.50.
     */
    public BigDecimal getValorTotal() {
        return preco.multiply(quantidade);
    }

    /**
     * Reads the field rather than getPrecoAtacado, so a stored zero gives a zero total instead of
     * 0.01 per unit.
     */
    public BigDecimal getValorTotalAtacado() {
        return precoAtacado.multiply(quantidade);
    }

    /**
     * A null field is replaced by a new empty instance before the check, so only the propz branch
     * can return null.
     */
    public AlteracaoProdutoDTO getAlteracoes() {
        if (alteracoes == null) {
            alteracoes = new AlteracaoProdutoDTO();
        }
        if (propz && NumberUtils.eMenorOuIgual(alteracoes.getValorDesconto(), BigDecimal.ZERO)) {
            return null;
        }

        return alteracoes;
    }

    @Override
    public Model toModel() {
        Model model = super.toModel();
        model.put("numeroSequencialItem", numeroSequencialItem);
        model.put("quantidade", quantidade);
        model.put("preco", preco);
        model.put("precoAtacado", precoAtacado);
        model.put("custoFinanceiro", custoFinanceiro);
        model.put("idFornecedor", idFornecedor);
        model.put("idMarca", idMarca);
        model.put("idDepartamento", idDepartamento);
        model.put("idSecao", idSecao);
        model.put("idCategoria", idCategoria);
        model.put("idSubcategoria", idSubcategoria);
        model.put("isTrocaPontos", isTrocaPontos);
        model.put("recebeuDescontoVenda", recebeuDescontoVenda);
        model.put("recebeuPrecoAtacado", recebeuPrecoAtacado);
        model.put("recebeuPrecoOferta", recebeuPrecoOferta);
        model.put("utilizouDescontoFinalizadora", utilizouDescontoFinalizadora);
        // alteracoes is always written as null rather than as the object.
        model.put("alteracoes", null);
        return model;
    }

}
