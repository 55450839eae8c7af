/*
 * Tracks, per product key, how much discount quantity has already been applied in a sale. The
 * constructor builds one entry per distinct ChaveProdutoBeneficios key over the sale's products.
 * atualizaQuantidadeDescontoJaAplicado adds to an entry, and quantidadeDescontoJaAplicado reads
 * either one entry or, when the mediator allows any mix product as a requisite, the total over all
 * entries. Entries are created only at construction, so products added to the sale later have no
 * counter.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ChaveProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.ChaveProdutoBeneficios;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;

public class TotalizadorDescontosProduto {

    private final Model totalizadorProdutos;
    private final VendaDTO venda;
    private final ChaveProdutoBeneficios chaveProduto;
    private Mediador mediador;

    public TotalizadorDescontosProduto(VendaDTO venda, Mediador mediador) {
        this.venda = venda;
        this.mediador = mediador;
        totalizadorProdutos = Models.newModel();
        chaveProduto = new ChaveProdutoBeneficios(mediador);
        totalizaQuantiadeProduto();
    }

    private void totalizaQuantiadeProduto() {
        // A null or invalid sale leaves the map empty. Updates are then ignored and every read
        // returns zero, including the mix-mode sum over no entries.
        if (venda != null && venda.isValida()) {

            for (ProdutoVendaDTO produto : venda.getProdutos()) {
                Model totalProduto = modelTotalProduto(produto);

                totalizadorProdutos.put(chaveProduto.getFunction().apply(produto), totalProduto);

            }
        }

    }

    private Model modelTotalProduto(ProdutoVendaDTO produto) {
        // An existing entry is reused, so sale lines that share a key also share one counter.
        Model totalProduto = totalizadorProdutos.getModel(chaveProduto.getFunction().apply(produto));
        if (ValidatorUtilsExtends.empty(totalProduto)) {
            totalProduto = Models.newModel();
            totalProduto.put("codigoBarras", produto.getCodigoBarras());
            totalProduto.put("idProdutoPrincipal", produto.getIdProdutoPrincipal());
            totalProduto.put("quantidadeDescontoJaAplicado", BigDecimal.ZERO);
        }
        return totalProduto;
    }

    /**
     * The key function is a parameter, though every caller here passes chaveProduto.
     */
    private Model buscaProduto(ProdutoVendaDTO produto, ChaveProduto chave) {
        return totalizadorProdutos.getModel(chave.getFunction().apply(produto));
    }

    public void atualizaQuantidadeDescontoJaAplicado(ProdutoVendaDTO produto, BigDecimal quantidadeAplicada) {
        Model totalizadorProduto = buscaProduto(produto, chaveProduto);
        // Products whose key has no entry are skipped without error.
        if (ValidatorUtils.notEmpty(totalizadorProduto)) {
            BigDecimal quantidade = NumberUtils.getBigDecimal(totalizadorProduto, "quantidadeDescontoJaAplicado");
            quantidade = quantidade.add(quantidadeAplicada);
            totalizadorProduto.put("quantidadeDescontoJaAplicado", quantidade);
        }
    }

    public BigDecimal quantidadeDescontoJaAplicado(ProdutoVendaDTO produto) {
        Model totalizadorProduto = buscaProduto(produto, chaveProduto);
        // In mix mode the product's own entry is ignored: with 2 applied to one key and 1 to
        // another, every product reads 3.
        if (mediador.getQualquerProdutoMixRequisito()) {
            return quantidadeTotalJaAplicadaQualquerProdutoMix();
        }
        if (ValidatorUtils.notEmpty(totalizadorProduto)) {
            return NumberUtils.getBigDecimal(totalizadorProduto, "quantidadeDescontoJaAplicado");
        }
        return BigDecimal.ZERO;
    }

    private BigDecimal quantidadeTotalJaAplicadaQualquerProdutoMix() {
        BigDecimal totalAplicado = BigDecimal.ZERO;
        for (String key : totalizadorProdutos.keySet()) {
            Model totalProduto = totalizadorProdutos.getModel(key);
            totalAplicado = totalAplicado.add(NumberUtils.getBigDecimal(totalProduto, "quantidadeDescontoJaAplicado"));
        }
        return totalAplicado;
    }

}
