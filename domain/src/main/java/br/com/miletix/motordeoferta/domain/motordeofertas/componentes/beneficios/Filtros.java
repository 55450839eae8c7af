/*
 * Groups the market-classification filters and the product filters into one composite built from
 * the same model and mediator. Both children are created first and then registered in that order
 * by processaModel.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ComponenteComposto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.shared.server.Model;

public class Filtros extends ComponenteComposto {

    private ClassificacaoMercadologica classificacaoMercadologica;
    private Produtos produtos;

    public Filtros(Model model, Mediador mediador) {
        super(model, mediador);
        this.classificacaoMercadologica = new ClassificacaoMercadologica(model, mediador);
        this.produtos = new Produtos(model, mediador);
        // The children are assigned just before this call because processaModel adds them to the
        // composite.
        this.processaModel();
    }

    @Override
    public void processaModel() {
        this.adicionarComponente(this.classificacaoMercadologica);
        this.adicionarComponente(this.produtos);
    }
}
