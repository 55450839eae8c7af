/*
 * Applies wholesale pricing to the selected products of a sale when the offer's usarPrecoAtacado
 * flag is true and the mediator reports neither the minimum-quantity nor the multiple-quantity
 * wholesale option for the benefit. The constructor reads the flag and registers it as
 * beneficio.usaPrecoAtacado. For each product, aplicaAlteracao writes the new price and discount
 * into its AlteracaoProdutoDTO and appends one history entry. How the discount is expressed
 * depends on the wholesale policy text obtained from the mediator.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

import br.com.miletix.motordeoferta.domain.motordeofertas.alteracoes.Alteracoes;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.AlteraVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.AlteracaoProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.OfertaProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

public class UsaPrecoAtacado extends Componente implements Parametro, AlteraVenda {

    private String value = null;
    /**
     * Obtained through ParametrosBs.obterInstancia when the component is built; aplicaAlteracao
     * asks it which products are excluded from discounts.
     */
    private ParametrosBs parametrosBs = ParametrosBs.obterInstancia();

    public UsaPrecoAtacado(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel() {
        String strBool = this.getModel().getString("usarPrecoAtacado");

        if (ValidatorUtils.notEmpty(strBool)) {
            this.value = strBool;
        }
    }

    @Override
    public void registrarParametro(){
        this.getMediador().registrar("beneficio.usaPrecoAtacado", this);
    }

    @Override
    public Object getValorParametro() {
        return getUsaPrecoAtacado();
    }

    public boolean getUsaPrecoAtacado(){
        return Boolean.valueOf(value);
    }

    @Override
    public boolean alteracaoConfigurada() {
        // True only when this flag is true and the mediator reports both the minimum-quantity and
        // the multiple-quantity wholesale options as off.
        return getUsaPrecoAtacado() && !getMediador().getUtilizaQuantidadeMinimaAtacadoBeneficio() && !getMediador().getUtilizaQuantidadeMultiplaAtacadoBeneficio();
    }

    @Override
    public void aplicaAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
        if(!alteracaoConfigurada()){
            return;
        }

        String tipoPoliticaPrecoAtacado = this.getMediador().getTipoPoliticaPrecoAtacadoBenefico();

        for (ProdutoVendaDTO produtoVenda : produtosSelecionados) {
            if(this.parametrosBs.naoPodeAplicarDescontoProduto(produtoVenda)){
                continue;
            }

            AlteracaoProdutoDTO alteracoes = produtoVenda.getAlteracoes();

            BigDecimal precoVenda = produtoVenda.getPreco();
            BigDecimal novoPrecoVenda = BigDecimal.ZERO;
            BigDecimal valorDesconto = BigDecimal.ZERO;
            BigDecimal percentualDesconto = BigDecimal.ZERO;
            BigDecimal valorDescontoUnitario = BigDecimal.ZERO;

            // USAR_PRECO replaces the price with the wholesale price and records no discount;
            // comparing from the literal keeps a null policy from throwing.
            if("USAR_PRECO".equals(tipoPoliticaPrecoAtacado)){
                novoPrecoVenda = produtoVenda.getPrecoAtacado();
            } else if("USAR_DESCONTO".equals(tipoPoliticaPrecoAtacado)){
                novoPrecoVenda = precoVenda;
                BigDecimal valorTotalVarejo = produtoVenda.getValorTotal();
                BigDecimal valorTotalAtacado = produtoVenda.getValorTotalAtacado();
                // Example: valorTotal 30.00, valorTotalAtacado 27.00 and quantidade 3 give
                // valorDesconto 3.00, valorDescontoUnitario 1 and percentualDesconto 0.1 × 100 =
                // 10.00, while the price itself stays unchanged. A zero quantity or a zero retail
                // total makes divide throw ArithmeticException.
                valorDesconto = valorTotalVarejo.subtract(valorTotalAtacado).setScale(2, BigDecimal.ROUND_HALF_UP);
                valorDescontoUnitario = valorDesconto.divide(produtoVenda.getQuantidade(), MathContext.DECIMAL128);
                percentualDesconto = valorDesconto.divide(valorTotalVarejo, MathContext.DECIMAL128).multiply(BigDecimal.valueOf(100.0)).setScale(2, BigDecimal.ROUND_HALF_UP);
            } else {
                // Any other policy, including null, leaves the product without alterations or
                // history.
                continue;
            }

            alteracoes.setPrecoVenda(novoPrecoVenda);
            // Only precoAplicado is rounded to two places; precoVenda and the history's
            // precoAplicado keep the unrounded value.
            alteracoes.setPrecoAplicado(novoPrecoVenda.setScale(2, BigDecimal.ROUND_HALF_UP));
            alteracoes.setValorDesconto(valorDesconto);
            alteracoes.setValorDescontoUnitario(valorDescontoUnitario);
            alteracoes.setPercentualDesconto(percentualDesconto);

            // Adiciona oferta
            List<OfertaProdutoDTO> historico = alteracoes.getHistorico();
            OfertaProdutoDTO alteracoesOferta = Alteracoes.getTemplateAlteracaoOferta(oferta, "D", "");
            alteracoesOferta.setPrecoOriginal(precoVenda);
            alteracoesOferta.setPercentualDesconto(percentualDesconto);
            alteracoesOferta.setValorDescontoUnitario(valorDescontoUnitario);
            alteracoesOferta.setValorDesconto(valorDesconto);
            alteracoesOferta.setPrecoAplicado(novoPrecoVenda);
            alteracoesOferta.setOfertaUtilizaFinalizadora(this.getMediador().getRequisitoUsaFinalizadora());
            // Each call appends a new entry, so applying the offer twice to the same product
            // records it twice.
            historico.add(alteracoesOferta);
        }
    }

    @Override
    public final BigDecimal getValorTotalAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
        // Always zero for this component, and final so subclasses cannot change it.
        return BigDecimal.ZERO;
    }
}
