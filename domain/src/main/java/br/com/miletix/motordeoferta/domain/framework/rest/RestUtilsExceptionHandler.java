/*
 * Turns error responses of a RestTemplate into exceptions: the template calls hasError on each
 * response and, when it returns true, handleError, which picks the exception by status. Once
 * passed to RestClient.getTemplate(handler), it stays on that client's shared template.
 */
package br.com.miletix.motordeoferta.domain.framework.rest;

import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;

import java.io.IOException;

import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResponseErrorHandler;

@Component
public class RestUtilsExceptionHandler implements ResponseErrorHandler {

    public static final String ERRO_AUTENTICACAO_USUARIO_PROXY = "Usuário ou proxy não autorizado!";

    /**
     * Any 4xx or 5xx status is routed to handleError.
     */
    public boolean hasError(ClientHttpResponse httpResponse) throws IOException {
        return (httpResponse.getStatusCode().series() == HttpStatus.Series.CLIENT_ERROR
                || httpResponse.getStatusCode().series() == HttpStatus.Series.SERVER_ERROR);
    }

    public void handleError(ClientHttpResponse httpResponse) throws IOException {
        HttpStatus status = httpResponse.getStatusCode();
        // Both 401 and 407 are reported with the same fixed authentication message.
        if (status == HttpStatus.UNAUTHORIZED || status == HttpStatus.PROXY_AUTHENTICATION_REQUIRED) {
            // RestClient's basic-authorization catch handles only the two Spring HTTP exceptions,
            // so this PCFException reaches the caller unchanged.
            throw new PCFException(ModelError.ERROR_NOT_EXPECTED, ERRO_AUTENTICACAO_USUARIO_PROXY);
        } else if (status == HttpStatus.REQUEST_TIMEOUT || status.series() == HttpStatus.Series.SERVER_ERROR) {
            // 408 is in the 4xx series but is grouped with server errors here. The exception
            // carries only the status, so RestClient's catch builds its message from an empty
            // body.
            throw new HttpServerErrorException(httpResponse.getStatusCode());
        } else if (status.series() == HttpStatus.Series.CLIENT_ERROR) {
            throw new HttpClientErrorException(status);
        }
    }
}
