/*
 * Builds the composite of option components that make up one offer benefit, each created from the
 * same benefit model and the shared mediator. It answers questions about what kind of benefit it
 * is by asking the mediator. Part of the component set is chosen from the mediator's state at
 * construction time: whether discounts are by payment method, and whether the requisite configures
 * a multiple value. A static check tells, from the raw model alone, whether a benefit is a plain
 * percentage discount.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ComponenteComposto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.brinde.AceitaMultiplaQuantidadeBrinde;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.brinde.Brinde;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.brinde.BrindeAutomatico;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.brinde.BrindeFactory;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.brinde.QuantidadeMultiplaBrinde;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.precopromocional.ProdutoPrecoPromocional;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.precopromocional.ProdutoValorMultiplo;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import java.math.BigDecimal;

public class Beneficio extends ComponenteComposto {

    private Model modelBeneficio;

    public Beneficio(Model beneficio, Mediador mediador) {
        super(beneficio, mediador);
        // Stored before processaModel runs, since every component below is built from this field.
        this.modelBeneficio = beneficio;
        processaModel();
    }

    @Override
    public void processaModel() {
        // Components are added in this order, and a constructor may register itself with the
        // mediator, as AcumulaPontos does. The two branches below read the mediator's state at the
        // moment this benefit is built.
        adicionarComponente(new Filiais(modelBeneficio, getMediador()));
        adicionarComponente(new Filtros(modelBeneficio, getMediador()));
        adicionarComponente(new Brinde(modelBeneficio, getMediador()));
        adicionarComponente(new BrindeAutomatico(modelBeneficio, getMediador()));
        adicionarComponente(new TipoBrinde(modelBeneficio, getMediador()));
        adicionarComponente(new UsaFamiliaProdutos(modelBeneficio, getMediador()));
        adicionarComponente(new AceitaMultiplaQuantidadeBrinde(modelBeneficio, getMediador()));
        adicionarComponente(new QuantidadeMultiplaBrinde(modelBeneficio, getMediador()));
        // Exactly one of the two percentage components is added, picked by whether the mediator
        // uses discount per payment method.
        if (getMediador().utilizaDescontoPorFinalizadora()) {
            adicionarComponente(new PercentualDescontoFinalizadora(modelBeneficio, getMediador()));
        } else {
            adicionarComponente(new PercentualDesconto(modelBeneficio, getMediador()));
        }
        adicionarComponente(new UsaPrecoAtacado(modelBeneficio, getMediador()));
        adicionarComponente(new TipoPoliticaPrecoAtacado(modelBeneficio, getMediador()));
        adicionarComponente(new UsaPrecoPromocional(modelBeneficio, getMediador()));
        // Only one price component is added: the multiple-value one when the requisite configures
        // a multiple value, otherwise the promotional-price one.
        if (getMediador().getValorMultiploRequisito().valorMultiploConfigurado()) {
            adicionarComponente(new ProdutoValorMultiplo(modelBeneficio, getMediador()));
        } else {
            adicionarComponente(new ProdutoPrecoPromocional(modelBeneficio, getMediador()));
        }
        adicionarComponente(new AcumulaPontos(modelBeneficio, getMediador()));
        // The factory picks the gift component from the same model; its type is not decided here.
        adicionarComponente(BrindeFactory.getInstance(modelBeneficio, getMediador()));
        adicionarComponente(new UsaDescontoPorMultiplo(modelBeneficio, getMediador()));
        adicionarComponente(new QuantidadeMultiplaAtacado(modelBeneficio, getMediador()));
        adicionarComponente(new UsaQuantidadeMinimaAtacado(modelBeneficio, getMediador()));
        adicionarComponente(new QuantidadeMinimaAtacado(modelBeneficio, getMediador()));
        adicionarComponente(new CupomDesconto(modelBeneficio, getMediador()));
        adicionarComponente(new ProdutoCupomDesconto(modelBeneficio, getMediador()));
        adicionarComponente(new DescontoFixo(modelBeneficio, getMediador()));
        adicionarComponente(new QualquerProdutoMixBeneficio(modelBeneficio, getMediador()));
    }

    public boolean isAcumulaPontos() {
        return getMediador().getAcumulaPontosBeneficio();
    }

    public boolean isBrinde() {
        return getMediador().isBeneficioBrinde();
    }

    /**
     * Any nonzero percentage counts, negative values included; only zero means no discount.
     */
    public boolean isDesconto() {
       final BigDecimal percentualDesconto = getMediador().getPercentualDescontoBeneficio();
        return !NumberUtils.eIgualAZero(percentualDesconto);
    }

    /**
     * True for gift or points benefits without a percentage. For example, a gift with 0% gives
     * true, a gift with 5% gives false, and a plain 5% discount gives false.
     */
    public boolean naoUtilizaQualquerTipoDesconto() {
        return (isBrinde() || isAcumulaPontos()) && !isDesconto();
    }

    public boolean isCupomDesconto() {
        return getMediador().isBeneficioCupomDesconto();
    }

    public BigDecimal getPercentualDesconto() {
        return getMediador().getPercentualDescontoBeneficio();
    }

    public ListModel getProdutosCupomDesconto() {
        return getMediador().getProdutosCupomDescontoBeneficio();
    }

    /**
     * Works on the raw model without a mediator, so it can classify a benefit before any component
     * exists. It is true only for a pure percentage discount: every listed flag off,
     * percentualDesconto above zero, every other listed number zero and both product lists empty.
     * For example, 10% with acumulaPontos set gives false.
     */
    static public boolean isBeneficioDesconto(Model beneficio) {
        ListModel produtosPrecoPromocional = beneficio.getListModel("produtosPrecoPromocional");
        ListModel produtosGatilhoBrinde = beneficio.getListModel("produtosGatilhoBrinde");
        return !beneficio.getBoolean("usaFamiliaProdutos")
                && !beneficio.getBoolean("brinde")
                && !beneficio.getBoolean("aceitaMultQtdBrinde")
                && !beneficio.getBoolean("usaPrecoPromocional")
                && !beneficio.getBoolean("acumulaPontos")
                && !beneficio.getBoolean("utilizaQtdMinimaAtac")
                && NumberUtils.eIgualAZero(NumberUtils.getBigDecimal(beneficio, "quantidadeMultiplaBrinde"))
                && NumberUtils.eMaiorQueZero(NumberUtils.getBigDecimal(beneficio, "percentualDesconto"))
                && NumberUtils.eIgualAZero(NumberUtils.getBigDecimal(beneficio, "percentualAcrescimo"))
                && NumberUtils.eIgualAZero(NumberUtils.getBigDecimal(beneficio, "valorAcumulaPonto"))
                && NumberUtils.eIgualAZero(NumberUtils.getBigDecimal(beneficio, "qtdPontoAReceber"))
                && NumberUtils.eIgualAZero(NumberUtils.getBigDecimal(beneficio, "qtdMultipla"))
                && NumberUtils.eIgualAZero(NumberUtils.getBigDecimal(beneficio, "qtdMinimaAtacado"))
                && ValidatorUtilsExtends.empty(produtosPrecoPromocional)
                && ValidatorUtilsExtends.empty(produtosGatilhoBrinde);
    }

}
