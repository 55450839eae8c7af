/*
 * Base for the HTTP clients. Subclasses supply protocol, host, port and path prefix, and
 * credentials when needed. This class joins them into URLs and sends requests through a
 * RestTemplate, built on first use over Apache HttpClient with the default SSL context. Every
 * post, get and basic-auth request first calls checkConnection, which opens a short TCP probe
 * through SocketClient and throws PCFException if it fails. The basic-auth variants add
 * Authorization and JSON headers and turn HTTP 4xx/5xx replies into a PCFException carrying the
 * response body.
 */
package br.com.miletix.motordeoferta.domain.framework.rest;

import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.models.ModelError;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

public abstract class RestClient {
	/**
	 * In milliseconds, so 360 s (six minutes). It is used for the socket read, connect and
	 * pool-lease timeouts.
	 */
	private static final int TIMEOUT = 360000;
	/**
	 * One template per instance, shared by every request from that client.
	 */
	private RestTemplate restTemplate;
	
	protected RestTemplate getTemplate() {
		// If building the factory throws one of the SSL/key exceptions, it is only logged and the
		// field stays null. The next call tries to build it again.
		if (restTemplate == null) {
			try {
				restTemplate = new RestTemplate(getClientHttpRequestFactory());
			} catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException e) {
				LoggerHelper.info(getClass(), "Não foi possível criar o resttemplate");
			}
		}
		
		return restTemplate;
	}
	
    /**
     * The handler is set on the shared template. It therefore stays in effect for every later
     * request of this instance, including those made through getTemplate().
     */
    protected RestTemplate getTemplate(ResponseErrorHandler handler) {
		restTemplate = getTemplate();
		restTemplate.setErrorHandler(handler);
    	return restTemplate;    	
    }
	
	private ClientHttpRequestFactory getClientHttpRequestFactory() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
		RequestConfig config = RequestConfig.custom().setSocketTimeout(TIMEOUT).setConnectTimeout(TIMEOUT).
		              setConnectionRequestTimeout(TIMEOUT).setCookieSpec(CookieSpecs.STANDARD).build();

		CloseableHttpClient httpClient = HttpClients.custom().setSSLSocketFactory(getSSLConnectionSocketFactory()).
		                                  setDefaultRequestConfig(config).build();

		return new HttpComponentsClientHttpRequestFactory(httpClient);
    }
	
	private SSLConnectionSocketFactory getSSLConnectionSocketFactory() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException {
		// Uses the JVM's default key and trust material. There is no custom keystore or hostname
		// rule.
		SSLContext sslContext = SSLContexts.createDefault();

		return new SSLConnectionSocketFactory(sslContext);
	}
	
	/**
	 * The name is the base URL, so computing it calls the subclass getters.
	 */
	public String getServiceName() {
		return toString();
	}

	public abstract String getProtocoloComunicacao();
	public abstract String getServerHost();
	public abstract Integer getPort();
	public abstract String getPrefixEndpoint();
	
	/**
	 * Subclasses that use the basic-auth methods must override this method and getPassword. The
	 * defaults throw PCFException.
	 */
	public String getUser() {
		throw new PCFException(ModelError.GENERAL, "Usuário não definido. Sobrescreva o método RestClient.getUser().");
	}
	
	public String getPassword() {
		throw new PCFException(ModelError.GENERAL, "Usuário não definido. Sobrescreva o método RestClient.getPassword().");
	}
	
	public String getURLBase() {
		return getURLBase(null);
	}
	
	public String getURLBase(String endpoint) {
		String protocoloComunicacao = getProtocoloComunicacao();
		String host = getServerHost();
		Integer port = getPort();
		String service = getPrefixEndpoint();
		// For example, host "h", port 8080 and service "motordeoferta/services" give
		// "h:8080/motordeoferta/services/".
		String url = String.format("%s:%s/%s/", host, port, service);
		
		if (endpoint != null && !endpoint.isEmpty()) {
			url = url + endpoint;
		}

		// Block to fix strange urls
		url = url.replace("///", "/");
		// The protocol is not yet prepended, so these replacements cannot break "://". An empty
		// prefix gives "h:443//", which becomes "h:443/".
		url = url.replace("//", "/");
		url = protocoloComunicacao + "://" + url;
		
		return url;
	}
	
	/**
	 * A Model argument picks this overload or the Model one over the Object one. All three do the
	 * same thing: a connection check, then postForObject on the built URL.
	 */
	public Model post(String endpoint, Model params) {
		checkConnection();
		RestTemplate req = getTemplate();
		return req.postForObject(getURLBase(endpoint), params, Model.class);
	}

	public  <T> T post(String endpoint, Model params, Class<T> responseType) {
		checkConnection();
		RestTemplate req = getTemplate();
		return req.postForObject(getURLBase(endpoint), params, responseType);
	}	
	
	public  <T> T post(String endpoint, Object params, Class<T> responseType) {
		checkConnection();
		RestTemplate req = getTemplate();
		return req.postForObject(getURLBase(endpoint), params, responseType);
	}
	
	/**
	 * The urlParams values fill URI-template placeholders in the endpoint. They are not sent as a
	 * body.
	 */
	public Model get(String endpoint, Model urlParams) {
		checkConnection();
		RestTemplate req = getTemplate();
		return req.getForObject(getURLBase(endpoint), Model.class, urlParams);
	}
	
	protected Model get(String endpoint) {
		checkConnection();
		RestTemplate req = getTemplate();
		return req.getForObject(getURLBase(endpoint), Model.class);
	}

	protected void checkConnection() {
		try {
			// A null host or port 0 is rejected before any socket is opened.
			if (getServerHost() == null || getPort() == 0) {
				throw new PCFException(ModelError.GENERAL, "Cliente REST " + getServiceName() + " configurado com parâmetros inválidos");
			}
			SocketClient sc = new SocketClient();
			// This is a 500 ms TCP connect to host:port. When it fails, it raises
			// SocketClient.UnknownHostException.
			sc.checkConnectioOnline(getServerHost(), getPort());
		} catch (PCFException e) {
			// PCFException is rethrown unchanged, so its own message is not replaced by the
			// generic one below.
			throw e;
		} catch (SocketClient.UnknownHostException e) {
			throw new PCFException(ModelError.GENERAL, String.format("Não foi possível conectar ao serviço %s", getServiceName()));
		} catch (Exception e) {
			// Catches anything else, for example IllegalArgumentException from the probe or
			// exceptions thrown by the subclass getters.
			throw new PCFException(ModelError.GENERAL, String.format("Erro ao conectar ao serviço %s", toString()));
		}		
	}

	/**
	 * Despite its name, url is an endpoint relative to getURLBase.
	 */
	public Model getWithBasicAuthorization(String url) {
		// An empty Model is passed, so obterHttpEntity sends headers only whenever it counts as an
		// empty List or Map.
		return requestWithBasicAuthorization(url, Models.newModel(), HttpMethod.GET);
	}

	public ListModel getWithBasicAuthorizationReturnListModel(String url) {
		return requestWithBasicAuthorizationListModel(url, Models.newModel(), HttpMethod.GET);
	}

	public Model postWithBasicAuthorization(String url, Model param) {
		return requestWithBasicAuthorization(url, param, HttpMethod.POST);
	}

	public  <T, P> T postWithBasicAuthorization(String url, P param, Class<T> responseType) {
		return requestWithBasicAuthorization(url, param, responseType, HttpMethod.POST);
	}	
	
	private Model requestWithBasicAuthorization(String url, Model param,  HttpMethod method) {
		return requestWithBasicAuthorization(url, param, Model.class, method);
	}

	private ListModel requestWithBasicAuthorizationListModel(String url, Model param, HttpMethod method) {
		return requestWithBasicAuthorization(url, param, ListModel.class, method);
	}

	private <T, P> T requestWithBasicAuthorization(String url, P param, Class<T> responseType, HttpMethod method) {
		checkConnection();
		
        try {
        	RestTemplate req = getTemplate();
            // The credentials are fetched on every request. With the default getUser this throws
            // before anything is sent.
            HttpHeaders httpHeaders = createHeadersBasicAuthorization(getUser(), getPassword());
            HttpEntity<Object> httpEntity = obterHttpEntity(param, httpHeaders);
            ResponseEntity<T> response = req.exchange(getURLBase(url), method, httpEntity, responseType);
            return response.getBody();
        } catch (HttpClientErrorException | HttpServerErrorException e) {
            String respose = getResponseBodyAsString(e.getResponseBodyAsByteArray());
            throw new PCFException(ModelError.GENERAL, respose);
        }
	}

	private <T> HttpEntity<Object> obterHttpEntity(T param, HttpHeaders httpHeaders) {
		// Null, or an empty List or Map, yields a headers-only entity, so no body is sent.
		if (notEmpty(param)) {
			return new HttpEntity(param, httpHeaders);
		} else {
			return new HttpEntity(httpHeaders);
		}
	}

	private boolean notEmpty(Object obj) {
		if (ValidatorUtils.isNull(obj)) {
			return false;
		} else if (obj instanceof List) {
			return ValidatorUtils.notEmpty((List) obj);
		} else if (obj instanceof Map) {
			return ValidatorUtils.notEmpty((Map) obj);
		}
		// Any other non-null object counts as non-empty, whatever its contents.
		return true;
	}

    private HttpHeaders createHeadersBasicAuthorization(String user, String password) {
    	StringBuilder builder = new StringBuilder();
    	builder.append(user);
    	builder.append(":");
    	builder.append(password);
    	
    	// "user:password" is joined and passed through Base64Utils to form the Basic header value.
    	String senhaCriptografada = Base64Utils.encodeStringToBase64(builder.toString());
    	
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set("Authorization", "Basic ".concat(senhaCriptografada));
        // The JSON content type is set even when no body is sent.
        httpHeaders.set("Content-Type", "application/json");
        httpHeaders.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));
        return httpHeaders;
    }
    
    private String getResponseBodyAsString(byte[] responseBody) {
		try {
			return new String(responseBody, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		// Builds the URL through the subclass getters, so printing or logging a client can throw.
		return getURLBase();
	}	
}
