// Stand-in for the maker's framework library (br.com.miletix.pcf.basic), which no registry serves.
package br.com.miletix.pcf.basic.models;

/**
 * Stand-in for the maker's framework library: the error kinds, each with the code and message that
 * the service puts in the error body.
 */
public enum ModelError {
    GENERAL("030001", "Erro de negócio"),
    ERROR_NOT_EXPECTED("030002", "Erro inesperado"),
    SQL_GENERIC("030003", "Erro ao acessar o banco de dados"),
    JSON_HANDLER("030004", "Erro ao converter JSON");

    private final String code;
    private final String message;

    ModelError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
