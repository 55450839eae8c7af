/*
 * Builds one offer requirement as a composite of requirement components, all constructed from the
 * same model and sharing one Mediador through which they register parameters and read
 * configuration flags. The constructor stores the model and then calls processaModel, which
 * creates and adds every child. The instance methods mostly forward mediator flags or delegate to
 * the Filtros child. The static helpers classify a raw requirement model by its value range,
 * quantity range and boolean flags without building any component.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ComponenteComposto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.brinde.Brinde;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.brinde.BrindeAutomatico;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.brinde.BrindeQuantidadeValor;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.brinde.ProdutoGatilhoBrindeAutomatico;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.brinde.ProdutoGatilhoBrindeConvencional;
import br.com.miletix.motordeoferta.shared.server.Model;

import java.util.List;

public class Requisito extends ComponenteComposto {

    /**
     * The raw requirement model passed to every child component; processaModel reads it from here.
     */
    private Model dadosRequisito;

    /**
     * Kept as a field as well as added as a child so that verificarSeFinalizadoraOferta can
     * delegate to it directly.
     */
    private Filtros filtros;

    public Requisito(Model requisito, Mediador mediador) {
        super(requisito, mediador);
        // Must be assigned before processaModel runs, because processaModel reads this field;
        // otherwise every child would be built from null.
        dadosRequisito = requisito;
        processaModel();
    }

    @Override
    public void processaModel() {
        // Each child gets the same model and mediator, and children are held in the order they are
        // added here.
        adicionarComponente(new Filiais(dadosRequisito,getMediador()));
        adicionarComponente(new Vigencia(dadosRequisito,getMediador()));
        filtros = new Filtros(dadosRequisito, getMediador());
        adicionarComponente(filtros);
        adicionarComponente(new IntervaloValor(dadosRequisito,getMediador()));
        adicionarComponente(new IntervaloQuantidade(dadosRequisito,getMediador()));
        adicionarComponente(new BrindeAutomatico(dadosRequisito,getMediador()));
        adicionarComponente(new CupomPremiado(dadosRequisito,getMediador()));
        // Exactly one of the two trigger-product components is added, chosen by the mediator flag
        // as it reads when this line runs.
        if(getMediador().isRequisitoBrindeAutomatico())
            adicionarComponente(new ProdutoGatilhoBrindeAutomatico(dadosRequisito,getMediador()));
        else
            adicionarComponente(new ProdutoGatilhoBrindeConvencional(dadosRequisito,getMediador()));
        adicionarComponente(new ClienteFidelidade(dadosRequisito,getMediador()));
        adicionarComponente(new UsaFamiliaProdutos(dadosRequisito,getMediador()));
        adicionarComponente(new Brinde(dadosRequisito,getMediador()));
        adicionarComponente(new BrindeQuantidadeValor(dadosRequisito,getMediador()));
        adicionarComponente(new CupomDesconto(dadosRequisito,getMediador()));
        adicionarComponente(new CupomDescontoVinculados(dadosRequisito,getMediador()));
        adicionarComponente(new QuantidadeItens(dadosRequisito,getMediador()));
        adicionarComponente(new QualquerProdutoMixRequisito(dadosRequisito,getMediador()));
        adicionarComponente(new DesconsideraValorBeneficio(dadosRequisito,getMediador()));
        adicionarComponente(new ValorMultiplo(dadosRequisito,getMediador()));
    }

    public boolean isBrinde(){
        return getMediador().isRequisitoBrinde();
    }

    public boolean isRequisitoBrindeAutomatico() {
        return getMediador().isRequisitoBrindeAutomatico();
    }

    public boolean isBrindeQuantidadeValor(){
        // Answers with the mediator's usaPrecoPromocionalBeneficio flag, the same flag Secoes and
        // Subcategorias check before skipping product filtering.
        return getMediador().getUsaPrecoPromocionalBeneficio();
    }

    public boolean isFinalizadora() {
        return getMediador().getRequisitoUsaFinalizadora();
    }

    public boolean verificarSeFinalizadoraOferta(Model finalizadora){
        // Relies on filtros having been set by processaModel during construction.
        return filtros.verificarSeFinalizadoraOferta(finalizadora);
    }

    public boolean utilizaAlgumTipoBrinde(){
        return isBrinde() || isBrindeQuantidadeValor();
    }

    public boolean isCupomDesconto() {
        return getMediador().isRequisitoCupomDesconto();
    }

    public Model getCupomDesconto() {
        // Scans the children in insertion order and returns the parameter value of the first
        // CupomDescontoVinculados found, or null if there is none.
        List<Componente> componentes = getComponentes();
        for (Componente componente : componentes) {
            if (componente instanceof CupomDescontoVinculados) {
                return ((CupomDescontoVinculados) componente).getValorParametro();
            }
        }
        return null;
    }

    public static boolean isReqisitoPorFaixaDeQuantidade(Model requisito){
        // Matches when both value bounds are zero, both quantity bounds are above zero and all
        // four flags are false. For example, valorInicial 0, valorFinal 0, quantidadeInicial 3,
        // quantidadeFinal 10 with no flags set gives true; setting clienteFidelidade makes it
        // false.
        return NumberUtils.eIgualAZero(NumberUtils.getBigDecimal(requisito,"valorInicial")) &&
                NumberUtils.eIgualAZero(NumberUtils.getBigDecimal(requisito,"valorFinal")) &&
                NumberUtils.eMaiorQueZero(NumberUtils.getBigDecimal(requisito,"quantidadeInicial")) &&
                NumberUtils.eMaiorQueZero(NumberUtils.getBigDecimal(requisito,"quantidadeFinal")) &&
                !requisito.getBoolean("clienteFidelidade") &&
                !requisito.getBoolean("brinde") &&
                !requisito.getBoolean("brindeQuantidadeValor") &&
                !requisito.getBoolean("usaFamiliaProdutos");
    }



    public static boolean isReqisitoPorFaixaDeValor(Model requisito){
        // Unlike the other two helpers, this one requires brindeQuantidadeValor to be true. For
        // example, valorInicial 50, valorFinal 200, both quantities 0, brindeQuantidadeValor true
        // and the other flags false gives true.
        return NumberUtils.eMaiorQueZero(NumberUtils.getBigDecimal(requisito,"valorInicial")) &&
                NumberUtils.eMaiorQueZero(NumberUtils.getBigDecimal(requisito,"valorFinal")) &&
                NumberUtils.eIgualAZero(NumberUtils.getBigDecimal(requisito,"quantidadeInicial")) &&
                NumberUtils.eIgualAZero(NumberUtils.getBigDecimal(requisito,"quantidadeFinal")) &&
                !requisito.getBoolean("clienteFidelidade") &&
                !requisito.getBoolean("brinde") &&
                requisito.getBoolean("brindeQuantidadeValor") &&
                !requisito.getBoolean("usaFamiliaProdutos");
    }

    public static boolean isReqisitoGeral(Model requisito){
        // Matches only when all four bounds are zero and all four flags are false. The numeric
        // conditions make the three helpers mutually exclusive, though a model can match none of
        // them, for example one with both value and quantity ranges set.
        return NumberUtils.eIgualAZero(NumberUtils.getBigDecimal(requisito,"valorInicial")) &&
                NumberUtils.eIgualAZero(NumberUtils.getBigDecimal(requisito,"valorFinal")) &&
                NumberUtils.eIgualAZero(NumberUtils.getBigDecimal(requisito,"quantidadeInicial")) &&
                NumberUtils.eIgualAZero(NumberUtils.getBigDecimal(requisito,"quantidadeFinal")) &&
                !requisito.getBoolean("clienteFidelidade") &&
                !requisito.getBoolean("brinde") &&
                !requisito.getBoolean("usaFamiliaProdutos") &&
                !requisito.getBoolean("brindeQuantidadeValor");
    }

}
