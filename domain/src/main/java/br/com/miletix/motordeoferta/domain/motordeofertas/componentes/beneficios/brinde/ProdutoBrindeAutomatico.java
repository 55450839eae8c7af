/*
 * Drives an automatic gift from a list of trigger products read from the model's
 * "produtosGatilhoBrinde". The same object acts as a sale filter, a product filter, a sale change
 * and a mediator parameter. getProdutos keeps the sale items whose key matches a trigger.
 * aplicaAlteracao builds one automatic gift, priced at one cent, for each trigger whose quantity
 * is not zero, and stores the gifts on the sale. Subclasses decide the quantity per trigger.
 * Whether produtosGatilho holds items gates each stage, and the discount totalizer only exists
 * once aplicaAlteracao has run.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.brinde;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.alteracoes.Alteracoes;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.AlteraVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.ChaveProdutoBeneficios;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.TotalizadorDescontosProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.totalizadorproduto.TotalizadorProdutos;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.OfertaBrindeAutomaticoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoBaseDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoBrindeAutomaticoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoBrindeDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public abstract class ProdutoBrindeAutomatico extends Componente implements FiltroVenda, FiltroProduto, AlteraVenda, Parametro {

    /**
     * Fixed applied price written both on each gift entry and on its offer record.
     */
    private static final BigDecimal UM_CENTAVO = new BigDecimal("0.01");

    /**
     * Set to null instead of an empty list when the model has no triggers, so avaliaFitroVenda is
     * the single test of whether this component is active.
     */
    private List<ProdutoBrindeDTO> produtosGatilho = null;

    /**
     * Created anew by each aplicaAlteracao call and null before the first one; subclasses read it
     * through getTotalizadorDescontosProduto.
     */
    private TotalizadorDescontosProduto totalizadorDescontosProduto;

    public ProdutoBrindeAutomatico(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel() {
        this.produtosGatilho = ProdutoBrindeDTO.converte(getModel().getListModel("produtosGatilhoBrinde"));
        if (ValidatorUtilsExtends.empty(this.produtosGatilho)) {
            this.produtosGatilho = null;
            return;
        }
    }

    /**
     * True only when trigger products were configured; the filter, selection and change paths all
     * check this first.
     */
    @Override
    public boolean avaliaFitroVenda() {
        return ValidatorUtils.notEmpty(this.produtosGatilho);
    }

    public List<ProdutoBrindeDTO> getProdutosGatilho() {
        return this.produtosGatilho;
    }

    /**
     * Adds up the required quantity of each trigger as TotalizadorProdutos computes it; for
     * example, totals of 2 and 3 give 5. It walks produtosGatilho with no check, so triggers must
     * be configured before it is called.
     */
    public BigDecimal getSomaQuantidadesProdutosBrindeRegistrado() {
        BigDecimal total = BigDecimal.ZERO;
        for (final ProdutoBrindeDTO produto : this.produtosGatilho) {
            final BigDecimal totalProduto = TotalizadorProdutos.quantidadeTotalProdutoRequisito(produto, getMediador());
            total = total.add(totalProduto);
        }
        return total;
    }

    @Override
    public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
        // With no triggers every sale passes. Otherwise the only requirement is that the sale has
        // at least one product; whether a trigger is among them is not checked here.
        if (avaliaFitroVenda() == false) {
            return true;
        }
        final List<ProdutoVendaDTO> produtosVenda = venda.getProdutos();
        if (ValidatorUtilsExtends.empty(produtosVenda)) {
            return false;
        }
        return true;
    }

    private ChaveProdutoBeneficios getChaveProduto() {
        return new ChaveProdutoBeneficios(getMediador());
    }

    @Override
    public List<ProdutoVendaDTO> filtraProdutos(List<ProdutoVendaDTO> produtosVenda) {
        return produtosVenda;
    }

    @Override
    public List<ProdutoVendaDTO> getProdutos(List<ProdutoVendaDTO> produtosVenda) {
        if (avaliaFitroVenda() == false) {
            return produtosVenda;
        }

        // The mediator-based key decides which product identifier is compared between sale items
        // and triggers.
        final ChaveProdutoBeneficios chaveProduto = getChaveProduto();
        final List<ProdutoVendaDTO> produtosSelecionados = new ArrayList<>();
        // A sale item is added once for every trigger whose key matches it. If two triggers share
        // a key, the same item appears twice in the result.
        for (final ProdutoVendaDTO produtoVenda : produtosVenda) {
            for (final ProdutoBrindeDTO produtoGatilho : this.produtosGatilho) {
                final String idGatilho = chaveProduto.getFunction().apply(produtoGatilho);
                final String idProduto = chaveProduto.getFunction().apply(produtoVenda);
                if (idGatilho.equals(idProduto)) {
                    produtosSelecionados.add(produtoVenda);
                }
            }
        }
        return produtosSelecionados;
    }

    @Override
    public boolean alteracaoConfigurada() {
        return avaliaFitroVenda();
    }

    protected TotalizadorDescontosProduto getTotalizadorDescontosProduto() {
        return this.totalizadorDescontosProduto;
    }

    @Override
    public void aplicaAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
        if (alteracaoConfigurada() == false) {
            return;
        }
        // A fresh totalizer is built from this sale, so that anything reading it during this call
        // sees this sale's discounts.
        this.totalizadorDescontosProduto = new TotalizadorDescontosProduto(venda, getMediador());
        final List<ProdutoBrindeAutomaticoDTO> brindeAutomatico = new ArrayList<>();
        for (final ProdutoBrindeDTO produtoGatilho : this.produtosGatilho) {
            // Subclass rule; a result of zero means this trigger earns no gift.
            final BigDecimal quantidadeBrinde = getQuantidadeProdutosBrinde(produtoGatilho);
            if (NumberUtils.eIgualAZero(quantidadeBrinde)) {
                continue;
            }
            final ProdutoBrindeAutomaticoDTO brinde = new ProdutoBrindeAutomaticoDTO();
            brinde.setIdProduto(produtoGatilho.getIdProduto());
            brinde.setCodigoBarras(produtoGatilho.getCodigoBarras());
            brinde.setQuantidade(quantidadeBrinde);
            brinde.setPrecoAplicado(UM_CENTAVO);

            brindeAutomatico.add(brinde);
            // Each gift gets its own offer record from the template, built with "B" and the
            // mediator's gift type, plus the quantity, the finalizer requirement and the one-cent
            // price.
            final OfertaBrindeAutomaticoDTO alteracoesOferta = Alteracoes.getTemplateAlteracaoBrindeAutomatico(oferta, "B", getMediador().getTipoBrindeBeneficio());
            alteracoesOferta.setQuantidadeBrinde(quantidadeBrinde);
            alteracoesOferta.setOfertaUtilizaFinalizadora(getMediador().getRequisitoUsaFinalizadora());
            alteracoesOferta.setPrecoAplicado(UM_CENTAVO);

            brinde.setOferta(alteracoesOferta);
            // Called inside the loop with the same growing list, so the sale ends up holding every
            // gift. If every quantity is zero it is never called and the sale keeps whatever it
            // had.
            venda.setBrindeAutomatico(brindeAutomatico);
        }
    }

    @Override
    public final BigDecimal getValorTotalAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
        return BigDecimal.ZERO;
    }

    /**
     * Returns how many units of the given trigger to give away; zero skips the gift in
     * aplicaAlteracao.
     */
    public abstract BigDecimal getQuantidadeProdutosBrinde(final ProdutoBrindeDTO produtoGatilho);

    /**
     * Compares using the caller's key function rather than ChaveProdutoBeneficios. It returns true
     * on the first trigger whose key equals the product's key, and false when there are no
     * triggers.
     */
    public boolean eProdutoBrinde(final ProdutoBaseDTO produto, final Function<ProdutoBaseDTO, String> key) {
        if (ValidatorUtils.notEmpty(this.produtosGatilho)) {
            final String idProduto = key.apply(produto);
            for (final ProdutoBrindeDTO produtoGatilho : this.produtosGatilho) {
                final String idGatilho = key.apply(produtoGatilho);
                if (idProduto.equals(idGatilho)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void registrarParametro() {
        // Registers the component itself, and getValorParametro returns this, so mediator users
        // reach the whole component rather than a single value.
        getMediador().registrar("beneficio.produtoGatilhoBrindeAutomatico", this);
    }

    @Override
    public Object getValorParametro() {
        return this;
    }
}
