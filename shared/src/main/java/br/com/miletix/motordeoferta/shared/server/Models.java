/*
 * Static factories for empty Model and ListModel instances; the private constructor blocks
 * instantiation.
 */
package br.com.miletix.motordeoferta.shared.server;

public final class Models {

	private Models() {
		// NOOP
	}

	public static Model newModel() {
		return new Model();
	}

	public static ListModel newListModel() {
		return new ListModel();
	}

}
