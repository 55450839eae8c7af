/*
 * A list of Model rows whose getModelAt reads by position without throwing.
 */
package br.com.miletix.motordeoferta.shared.server;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ListModel extends ArrayList<Model> {

	private static final long serialVersionUID = 5738229037306231992L;

	private static final Logger log = Logger.getLogger(Model.class.getCanonicalName());

	/**
	 * An index outside 0..size()-1 is logged as SEVERE and yields null instead of an
	 * IndexOutOfBoundsException, so callers must null-check.
	 */
	public Model getModelAt(int index) {
		try {
			return get(index);
		} catch (Exception e) {//NOSONAR
			log.log(Level.SEVERE, "Erro ao obter model.", e);
			// Not available
			return null;
		}
	}

}
