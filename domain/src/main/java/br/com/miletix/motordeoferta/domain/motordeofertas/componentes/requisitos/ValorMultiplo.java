/*
 * Acts as a sale filter and a published parameter for a minimum purchase value. The sale qualifies
 * when the summed price times quantity of its products reaches the configured value. On success it
 * also records how many whole multiples of that value the total covers. The component registers
 * itself under "requisito.valorMultiplo", so other components can read that count through the
 * mediator after the filter has run.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ChaveProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.precopromocional.ProdutoValorMultiplo;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class ValorMultiplo extends Componente implements FiltroVenda, Parametro {

    private String valor;

    /**
     * Updated only when a sale passes the filter; otherwise it keeps its previous value, which
     * starts at zero.
     */
    private BigDecimal quantidadeMultipla = BigDecimal.ZERO;

    public ValorMultiplo(Model model, Mediador mediador) {
        super(model, mediador);
        valor = null;
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel() {
        valor = getModel().getString("valorMultiplo");
        // A configured value of zero is treated as not configured, so the filter passes every
        // sale.
        if (NumberUtils.eIgualAZero(NumberUtils.strToBig(valor)))
            valor = null;
    }

    @Override
    public boolean avaliaFitroVenda() {
        return ValidatorUtils.notEmpty(valor);
    }

    public boolean valorMultiploConfigurado(){
        return avaliaFitroVenda();
    }

    @Override
    public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
        if(!avaliaFitroVenda())
            return true;

        List<ProdutoVendaDTO> produtos = venda.getProdutos();
        if(ValidatorUtilsExtends.empty(produtos)) return false;
        BigDecimal valorTotalProdutos = getValorTotalProdutos(produtos);
        // Example: with valor 100 and products 2 × 60 and 1 × 45, the total is 165, which is at
        // least 100. The sale passes and the multiple becomes 1.
        if(NumberUtils.eMaiorOuIgual(valorTotalProdutos, NumberUtils.strToBig(valor))) {
            calculaQuantidade(valorTotalProdutos);
            return true;
        }

        return false;
    }

    private void calculaQuantidade(BigDecimal valorTotalProdutos) {
        // The quotient is truncated to 2 decimals, then to a whole number. For example, 250.00/100
        // gives 2.50 and then 2, and 299.999/100 gives 2.99 and then 2.
        int qtde = valorTotalProdutos
                .divide(NumberUtils.strToBig(this.valor), 2, RoundingMode.DOWN)
                .intValue();
        this.quantidadeMultipla = BigDecimal.valueOf(qtde);
    }

    private BigDecimal getValorTotalProdutos(List<ProdutoVendaDTO> produtos) {
        // A product is left out of the total when the mediator says benefit values are disregarded
        // and the product matches the benefit product under this key.
        ChaveProduto chaveProduto = new ChaveProdutoRequisitos(getMediador());

        BigDecimal valorTotal = BigDecimal.ZERO;

        for(ProdutoVendaDTO produto : produtos){

            if(verificaSeDeconsideraValorBeneficio(produto, chaveProduto))
                continue;

            valorTotal = valorTotal.add(getValorTotalProduto(produto));

        }

        return valorTotal;
    }

    /**
     * Only consulted when the mediator's disregard flag is set; otherwise every product counts
     * toward the total.
     */
    private boolean verificaSeDeconsideraValorBeneficio(ProdutoVendaDTO produto, ChaveProduto chaveProduto) {
        if (getMediador().isDesconsideraValorBeneficio()) {
            ProdutoValorMultiplo produtosBrinde = getMediador().getProdutoValorMultiploBeneficio();
            if (produtosBrinde.eProdutoBeneficio(produto, chaveProduto)) {
                return true;
            }
        }

        return false;
    }

    private BigDecimal getValorTotalProduto(ProdutoVendaDTO produto) {
        BigDecimal qtde = produto.getQuantidade();
        BigDecimal preco = produto.getPreco();
        // Value of one line: unit price multiplied by quantity, with no discounts applied.
        return preco.multiply(qtde);
    }

    /**
     * Meaningful only after atendeFiltroVenda has accepted a sale.
     */
    public BigDecimal getQuantidadeMultipla() {
        return quantidadeMultipla;
    }

    @Override
    public void registrarParametro() {
        getMediador().registrar("requisito.valorMultiplo",this);
    }

    @Override
    public ValorMultiplo getValorParametro() {
        return this;
    }
}
