/*
 * Counts how many units of the given products fall into complete multiples of the mediator's item
 * quantity. It caps that count with CalculadorQuantidadeMultiplaItensAtingidosOferta and shares it
 * out over the products in sequence order. The resulting per-product copies are published to the
 * mediator under paramGeral.quantidadeMultiplaItens.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CalculadorQuantidadeMultiplaItens extends ItensMultiplos implements Parametro {

    public CalculadorQuantidadeMultiplaItens(Mediador mediador, List<ProdutoVendaDTO> produtos) {
        this.mediador = mediador;
        this.produtos = produtos;
        this.produtosRecebemQtdItensMultiplo = new ArrayList<>();
        registrarParametro();
    }

    @Override
    public void calcularQuantidadesItensMultiplo() {
        super.calcularQuantidadesItensMultiplo();
        // This constructor only caps the count, so the helper never registers itself. Example:
        // units of 3 and 4 with a base of 3 give 6, and a maximum trigger of 3 trims that to 3
        // before it is shared out.
        CalculadorQuantidadeMultiplaItensAtingidosOferta calculadora = new CalculadorQuantidadeMultiplaItensAtingidosOferta(mediador, quantidadeItensMultiplo);
        quantidadeItensMultiplo = calculadora.calcularQuantidadeItensAtingidosOferta();
        ratearQuantidadeEntreOsItens();
    }

    @Override
    public void registrarParametro() {
        mediador.registrar("paramGeral.quantidadeMultiplaItens", this);
    }

    @Override
    public List<ProdutoVendaDTO> getValorParametro() {
        return produtosRecebemQtdItensMultiplo;
    }
    
    @Override
    protected BigDecimal getQuantidadeItensBaseParaRatear() {
        return mediador.getQuantidadeItens();
    }

}
