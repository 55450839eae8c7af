package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.totalizadorproduto;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ChaveProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoBaseDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.util.function.Function;

/**
 * Contabiliza a quantidade de um produto. Seja a quantidade de um produto especifico, ou de uma familia de produtos.
 */
public abstract class TotalizadorQuantidade implements Parametro {

    /**
     * Mediador da oferta ao qual o totalizador pertence.
     */
    protected Mediador mediador;

    /**
     * Map de produtos com a quantidade total totalizada específica.
     */
    protected final Model totalizadorProdutos;

    /**
     * Venda da qual a quantidade é totalizada.
     */
    protected final VendaDTO venda;

    // === Construor ===

    public TotalizadorQuantidade(Mediador mediador, VendaDTO venda) {

        // The fields are assigned before the two calls below, because both calls read them.
        this.mediador = mediador;
        this.venda = venda;

        this.totalizadorProdutos = Models.newModel();

        // These run inside the constructor, before any subclass field is set. Overrides of getKey
        // and getNomeParametro must therefore not depend on subclass state.
        registrarParametro();
        totalizaQuantiadeProduto();
    }

    /**
     * With no mediator nothing is registered here. registrarParametro(Mediador) must be called
     * later.
     */
    public TotalizadorQuantidade(VendaDTO venda) {
        this(null, venda);
    }

    // === Metodos Abstratos ===

    /**
     * Métodos que determina a chave aplicada a cada propduto somado.
     * <p>
     * Para o totalizador de produto, a chave deve ser dada pelo código de barras do produto.
     * Para o totalizador de familia de produtos, a chave de dada pelo código do principal do produto.
     *
     * @return {@link Function}
     */
    public abstract Function<ProdutoBaseDTO, String> getKey();

    /**
     * Nome do parâmetro. Auxilia no registro do parâmentro com o mediador da oferta.
     *
     * @return {@link String}
     */
    public abstract String getNomeParametro();

    // === Metodos ===

    /**
     * Registra o parâmetro com o mediador da oferta.
     *
     * @param mediador {@link Mediador}
     */
    public void registrarParametro(Mediador mediador) {

        // A null mediator is ignored silently.
        if (ValidatorUtils.notNull(mediador)) {
            mediador.registrar(getNomeParametro(), this);
        }
    }

    /**
     * Registra o pârametro com o mediador local.
     */
    @Override
    public void registrarParametro() {
        registrarParametro(this.mediador);
    }

    @Override
    public Model getValorParametro() {
        return this.totalizadorProdutos;
    }

    /**
     * Totaliza a quantidade dos produtos segundo a chave definida.
     */
    protected void totalizaQuantiadeProduto() {

        // A null sale leaves the map empty, so every quantity query returns zero.
        if (this.venda != null) {

            // Lines that share a key accumulate. For example, two lines of 2 and 3 with the same
            // key give quantidade 5 and two entries in "produtos".
            for (ProdutoVendaDTO produto : this.venda.getProdutos()) {
                Model totalProduto = modelTotalProduto(produto);
                totalProduto.put("quantidade", atualizaQuantidadeTotalProduto(produto, totalProduto));
                totalProduto.getListModel("produtos").add(produto.toModel());
                // The put is required the first time a key appears, because only here is a new
                // model added to the map. Later puts replace the entry with the same instance.
                totalizadorProdutos.put(getKey().apply(produto), totalProduto);
            }
        }
    }

    /**
     * Atualiza a quantidade do produto somado com a atual quantidade totalizada.
     *
     * @param produto Produto
     * @return {@link BigDecimal}
     */
    private BigDecimal atualizaQuantidadeTotalProduto(ProdutoVendaDTO produto, Model totalProduto) {

        // Each line's quantity must not be null, since BigDecimal.add rejects null.
        BigDecimal quantidade = produto.getQuantidade();
        BigDecimal quantidadeTotal = NumberUtils.getBigDecimal(totalProduto, "quantidade");

        return quantidadeTotal.add(quantidade);
    }

    /**
     * Busca o totalizador de um produto. Caso ainda não exista, cria um novo modelo.
     *
     * @param produto Produto
     * @return {@link Model}
     */
    private Model modelTotalProduto(ProdutoVendaDTO produto) {

        Model totalProduto = totalizadorProdutos.getModel(getKey().apply(produto));

        // The first line of a key creates the entry. Its codigoBarras and idProdutoPrincipal come
        // from that line only.
        if (ValidatorUtilsExtends.empty(totalProduto)) {

            totalProduto = Models.newModel();
            totalProduto.put("codigoBarras", produto.getCodigoBarras());
            totalProduto.put("idProdutoPrincipal", produto.getIdProdutoPrincipal());
            totalProduto.put("quantidade", BigDecimal.ZERO);
            totalProduto.put("produtos", Models.newListModel());
        }

        return totalProduto;
    }

    /**
     * Busca a quantidade totalizada do produto.
     *
     * @param produto Produto a ser buscado.
     * @param key     Chave de acesso a quantidade totalizada do produto.
     * @return {@link Model}
     */
    private Model buscaProduto(ProdutoBaseDTO produto, ChaveProduto key) {
        // The key comes from ChaveProduto, not from getKey. It must produce the same kind of key
        // as this totalizer, or the lookup misses.
        return totalizadorProdutos.getModel(key.getFunction().apply(produto));
    }

    /**
     * Busca a quantidade totalizada do produto.
     *
     * @param produto Produto a ser buscado.
     * @param key     Chave de acesso a quantidade totalizada do produto.
     * @return {@link BigDecimal}
     */
    public BigDecimal quantidadeTotalProduto(ProdutoBaseDTO produto, ChaveProduto key) {

        Model quantidadeProduto = buscaProduto(produto, key);

        // A product absent from the sale counts as zero rather than null.
        if (ValidatorUtilsExtends.empty(quantidadeProduto)) {
            return BigDecimal.ZERO;
        }

        return NumberUtils.getBigDecimal(quantidadeProduto, "quantidade");
    }
}
