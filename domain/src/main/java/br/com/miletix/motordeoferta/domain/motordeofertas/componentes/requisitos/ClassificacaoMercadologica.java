/*
 * Groups the department, section, category and subcategory filters into one composite; each child
 * reads the same model and mediador, and processaModel adds them in that order.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ComponenteComposto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.shared.server.Model;

public class ClassificacaoMercadologica extends ComponenteComposto {

    private Departamento departamento;
    private Secoes secoes;
    private Categorias categorias;
    private Subcategorias subcategorias;

    // === Construtor ===

    public ClassificacaoMercadologica(Model model, Mediador mediador) {

        super(model, mediador);

        // The children must exist before processaModel runs, since it adds these fields and would
        // otherwise pass null to adicionarComponente.
        this.departamento = new Departamento(model, mediador);
        this.secoes = new Secoes(model, mediador);
        this.categorias = new Categorias(model, mediador);
        this.subcategorias = new Subcategorias(model, mediador);

        processaModel();
    }

    // === Metodos ===

    @Override
    public void processaModel() {

        adicionarComponente(this.departamento);
        adicionarComponente(this.secoes);
        adicionarComponente(this.categorias);
        adicionarComponente(this.subcategorias);
    }
}
