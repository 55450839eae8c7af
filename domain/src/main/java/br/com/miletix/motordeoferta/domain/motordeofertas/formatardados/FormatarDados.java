package br.com.miletix.motordeoferta.domain.motordeofertas.formatardados;

import org.springframework.stereotype.Component;

/**
 * Puts a CPF (11 digits) or CNPJ (14 digits) in its usual mask; any other text is returned as it
 * came.
 */
@Component
public class FormatarDados {

	public String formatarCpfOuCnpj(String cpfCnpj) {
		if (cpfCnpj == null) {
			return null;
		}
		String digitos = cpfCnpj.replaceAll("\\D", "");
		if (digitos.length() == 11) {
			return digitos.replaceFirst("(\\d{3})(\\d{3})(\\d{3})(\\d{2})", "$1.$2.$3-$4");
		}
		if (digitos.length() == 14) {
			return digitos.replaceFirst("(\\d{2})(\\d{3})(\\d{3})(\\d{4})(\\d{2})", "$1.$2.$3/$4-$5");
		}
		return cpfCnpj;
	}
}
