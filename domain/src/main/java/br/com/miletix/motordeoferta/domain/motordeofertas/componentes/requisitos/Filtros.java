/*
 * Builds eight requisite components from the same model and mediator and registers them as
 * children of one composite, so each child reads the same offer data and shares the mediator's
 * state. The constructor creates the children first and then registers them through processaModel.
 * The only query answered here is forwarded to the Finalizadoras child.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ComponenteComposto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.shared.server.Model;

public class Filtros extends ComponenteComposto {

  private Finalizadoras finalizadoras;

  private RamosAtividade ramosAtividade;

  private Clientes clientes;

  private Fornecedores fornecedores;

  private Vendedores vendedores;

  private ClassificacaoMercadologica classificacaoMercadologica;

  private Marcas marcas;

  private Produtos produtos;

  public Filtros(Model model, Mediador mediador) {
    super(model, mediador);
    this.finalizadoras = new Finalizadoras(model, mediador);
    this.ramosAtividade = new RamosAtividade(model, mediador);
    this.clientes = new Clientes(model, mediador);
    this.fornecedores = new Fornecedores(model, mediador);
    this.vendedores = new Vendedores(model, mediador);
    this.classificacaoMercadologica = new ClassificacaoMercadologica(model, mediador);
    this.marcas = new Marcas(model, mediador);
    this.produtos = new Produtos(model, mediador);
    // processaModel runs only after all eight fields are assigned because it hands those fields to
    // adicionarComponente; calling it earlier would register null children.
    processaModel();
  }

  @Override
  public void processaModel() {
    adicionarComponente(this.finalizadoras);
    adicionarComponente(this.ramosAtividade);
    adicionarComponente(this.clientes);
    adicionarComponente(this.fornecedores);
    adicionarComponente(this.vendedores);
    adicionarComponente(this.classificacaoMercadologica);
    adicionarComponente(this.marcas);
    adicionarComponente(this.produtos);
  }

  public boolean verificarSeFinalizadoraOferta(Model finalizadora) {
    // Delegates entirely to Finalizadoras, so the answer is false for any finalizadora when the
    // offer configured none.
    return this.finalizadoras.verificarSeFinalizadoraOferta(finalizadora);
  }

}
