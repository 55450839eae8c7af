/*
 * Groups the department, section, category and subcategory filters into one composite component.
 * All four children are built from the same model and mediator, so each reads its own part of
 * filtros.classificacaoMercadologica. They are registered with the composite in that fixed order.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ComponenteComposto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.shared.server.Model;

public class ClassificacaoMercadologica extends ComponenteComposto {

    private Departamento departamento;
    private Secoes secoes;
    private Categorias categorias;
    private Subcategorias subcategorias;

    public ClassificacaoMercadologica(Model model, Mediador mediador) {
        super(model, mediador);
        this.departamento = new Departamento(model, mediador);
        this.secoes = new Secoes(model, mediador);
        this.categorias = new Categorias(model, mediador);
        this.subcategorias = new Subcategorias(model, mediador);
        // The fields must already be assigned here, because processaModel adds them to the
        // composite and would otherwise add nulls.
        processaModel();
    }

    @Override
    public void processaModel() {
        this.adicionarComponente(this.departamento);
        this.adicionarComponente(this.secoes);
        this.adicionarComponente(this.categorias);
        this.adicionarComponente(this.subcategorias);
    }
}
