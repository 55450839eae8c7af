/*
 * Reaches the Propz service, with every address part taken from a single base URL held in
 * ParametrosBs. Host, port, path prefix and scheme are each worked out by parsing that URL again
 * through getUri on every call. The basic-auth credentials also come from ParametrosBs.
 */
package br.com.miletix.motordeoferta.domain.framework.rest;

import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;

import java.net.URI;
import java.net.URISyntaxException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PropzRest extends RestClient {

    @Autowired
    private ParametrosBs parametrosBs;

    @Override
    public String getServerHost() {
        URI uri = getUri();
        String domain = uri.getHost();
        if (domain == null) {
            throw new PCFException(ModelError.GENERAL, "Não foi possível obter o host de comunicação com a Propz");
        }

        // Remove o início 'www.' se estiver presente
        return domain.startsWith("www.") ? domain.substring(4) : domain;
    }

    @Override
    public Integer getPort() {
        URI uri = getUri();
        int port = uri.getPort();

        if (getProtocoloComunicacao().equalsIgnoreCase("https")) {
            return port == -1 ? 443 : port;
        } else {
            return port == -1 ? 80 : port;
        }
    }

    @Override
    public String getPrefixEndpoint() {
        URI uri = getUri();
        String path = uri.getPath();
        // The leading slash is dropped because getURLBase already puts one before the prefix.
        // "/api/v1" becomes "api/v1". A URL with no path gives "", and getURLBase later collapses
        // the resulting double slash.
        if (path.startsWith("/")) {
            path = path.replaceFirst("/", "");
        }
        return path;
    }

    @Override
    public String getUser() {
        return parametrosBs.usuarioPropz();
    }

    @Override
    public String getPassword() {
        return parametrosBs.senhaPropz();
    }

    /**
     * Parsed again on every call, so a single getURLBase parses the URL four times. A syntax error
     * becomes a PCFException.
     */
    private URI getUri() {
        try {
            String url = parametrosBs.urlBasePropz();
            return new URI(url);
        } catch (URISyntaxException e) {
            throw new PCFException(ModelError.GENERAL, "Não foi possível gerar a URI a partir da URL da Propz");
        }
    }

    @Override
    public String getProtocoloComunicacao() {
        String scheme = getUri().getScheme();
        // A URL without a scheme falls back to "http". That also makes getPort default to 80.
        return scheme == null ? "http" : scheme;
    }
}
