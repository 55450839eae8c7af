// Stand-in for the maker's framework library (br.com.miletix.pcf.basic), which no registry serves.
package br.com.miletix.pcf.basic.exception;

import br.com.miletix.pcf.basic.models.ModelError;

/**
 * Stand-in for the maker's framework library (br.com.miletix.pcf.basic), which no registry serves:
 * the unchecked business exception, carrying a {@link ModelError} and free-text details.
 */
public class PCFException extends RuntimeException {

    private final ModelError modelError;
    private final String details;

    public PCFException(ModelError modelError) {
        this(modelError, null);
    }

    public PCFException(ModelError modelError, String details) {
        super(details != null ? details : modelError.getMessage());
        this.modelError = modelError;
        this.details = details;
    }

    public ModelError getModelError() {
        return modelError;
    }

    public String getDetails() {
        return details;
    }
}
