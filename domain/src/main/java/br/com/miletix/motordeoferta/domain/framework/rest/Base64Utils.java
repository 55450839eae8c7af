package br.com.miletix.motordeoferta.domain.framework.rest;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class Base64Utils {

	private Base64Utils() {
	}

	/** Base64 of the text's UTF-8 bytes, e.g. "a:b" gives "YTpi". */
	public static String encodeStringToBase64(String texto) {
		return Base64.getEncoder().encodeToString(texto.getBytes(StandardCharsets.UTF_8));
	}
}
