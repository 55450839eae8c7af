/*
 * Base for offer-engine components that holds a Model and a Mediador fixed at construction, with
 * no setters, and leaves processaModel to subclasses. ComponenteComposto groups its children by
 * the interfaces they implement.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes;

import br.com.miletix.motordeoferta.shared.server.Model;

public abstract class Componente {
    
	private Model model;                   
	private Mediador mediador;               
	
	public Componente(Model model, Mediador mediador) {          
		this.model = model;             
		this.mediador = mediador;             
	} 
	
	public abstract void processaModel();
	
	public Model getModel() {
		return model;
	}

	public Mediador getMediador() {
		return mediador;
	}
}
