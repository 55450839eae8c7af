package br.com.miletix.motordeoferta.service.init;

import br.com.miletix.motordeoferta.shared.exception.SessaoInvalidaException;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.exception.PCFException;

import java.util.function.Function;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Controler base para serviços que serão chamados pelo front através de AJAX.
 */
public class FrontServiceController {

    /**
     * Keys of each entry in the "errors" list of the response body.
     */
    private static final String ERROR_CODE_KEY = "code";
    private static final String ERROR_MESSAGE_KEY = "message";
    private static final String ERROR_DETAILS_KEY = "details";
    private static final String ERRORS_KEY = "errors";

    /**
     * Trata exceções do motor de ofertas.
     *
     * @param ex Exceção do contexto do motor de ofertas.
     * @return Modelo descritivo sobre a exceção.
     */
    @ResponseBody
    @ExceptionHandler(Exception.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public Model businessExceptions(Exception ex) {
        // Catches any exception that no more specific handler matches. SessaoInvalidaException
        // goes to sessionExceptions with 401.
        LoggerHelper.error(this.getClass(), ex);

        // A PCFException keeps its own code and message. Any other exception gets the fixed code
        // 030002.
        if (ex instanceof PCFException) {
            return this.criarMensagemRetornoExcecao((PCFException) ex);
        } else {
            return this.criarMensagemRetornoExcecao(ex.getMessage());
        }
    }

    /**
     * Trata exceções do motor de ofertas relacionados a sessão no motor de ofertas.
     *
     * @param ex Exceção do contexto do motor de ofertas.
     * @return Modelo descritivo sobre a exceção.
     */
    @ResponseBody
    @ExceptionHandler(SessaoInvalidaException.class)
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    public Model sessionExceptions(SessaoInvalidaException ex) {
        // Answers 401 but uses the same body shape and generic code as unexpected errors.
        LoggerHelper.error(this.getClass(), ex);

        return this.criarMensagemRetornoExcecao(ex.getMessage());

    }

    /**
     * Body is {"errors":[{"code","message","details"}]}. A one-element list keeps both builders
     * returning the same shape.
     */
    private Model criarMensagemRetornoExcecao(String ex) {
        ListModel errors = Models.newListModel();
        Model model = Models.newModel();
        model.put(ERROR_CODE_KEY, "030002");
        model.put(ERROR_MESSAGE_KEY, "Erro inesperado");
        // The exception message goes to details and may be null.
        model.put(ERROR_DETAILS_KEY, ex);

        errors.add(model);

        Model response = Models.newModel();
        response.put(ERRORS_KEY, errors);
        return response;
    }

    private Model criarMensagemRetornoExcecao(PCFException ex) {
        ListModel errors = Models.newListModel();
        Model model = Models.newModel();
        model.put(ERROR_CODE_KEY, ex.getModelError().getCode());
        model.put(ERROR_MESSAGE_KEY, ex.getModelError().getMessage());
        model.put(ERROR_DETAILS_KEY, ex.getDetails());
        errors.add(model);
        Model response = Models.newModel();
        response.put(ERRORS_KEY, errors);
        return response;
    }

    /**
     * Realizes a controller's request and logs it through LoggerHelper.
     *
     * @param callMethod  <b>Nome do método chamado</b>. Use: "GET Usuarios"
     * @param input       <b>Entrada</b>. Normalmente um Model. Não obstante,
     *                    pode ser qualquer entrada logável.
     * @param behavior    <b>Comportamento</b>. Pass here in it the logic to be
     *                    executed, like <b> in -> nextCall() </b>, where the
     *                    nextCall returns a Controller Output (Model or any
     *                    other type you desired.)
     * @return Cast the Controller Output to the desired type in your request
     * method.
     */
    protected <T, R> R doRequest(String callMethod, T input, Function<T, R> behavior) {
        return LoggerHelper.logRequest(this.getClass(), callMethod, input, behavior);
    }
}
