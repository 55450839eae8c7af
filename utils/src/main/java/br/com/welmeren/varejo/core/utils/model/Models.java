package br.com.welmeren.varejo.core.utils.model;

/**
 * Métodos que criam objetos Model
 */
public final class Models {

    /**
     * Factory for the model types. Model and JsonUtils create instances only through here.
     */
    private Models() {
    }

    /**
     * Cria um objeto do tipo Model
     *
     * @return Model
     */
    public static Model newModel() {
        // Always a new, empty Model; no instance is shared.
        return new Model();
    }

    /**
     * Cria um objeto do ListModel
     *
     * @return ListModel
     */
    public static ListModel newListModel() {
        return new ListModel();
    }
}
