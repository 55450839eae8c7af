package br.com.miletix.motordeoferta.domain.framework.util;

import br.com.miletix.motordeoferta.shared.server.Model;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number comparisons for the engine. A null number counts as zero; range checks include both
 * bounds. The "Monetario" checks compare after rounding to cents.
 */
public final class NumberUtils {

	private NumberUtils() {
	}

	private static BigDecimal valor(BigDecimal numero) {
		return numero == null ? BigDecimal.ZERO : numero;
	}

	/** The text as a number; null, blank or unreadable text gives zero. */
	public static BigDecimal strToBig(String texto) {
		if (texto == null || texto.trim().isEmpty()) {
			return BigDecimal.ZERO;
		}
		try {
			return new BigDecimal(texto.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/** The model's value under the key as a number, zero when absent. */
	public static BigDecimal getBigDecimal(Model model, String chave) {
		return model == null ? BigDecimal.ZERO : strToBig(model.getString(chave));
	}

	public static boolean eIgual(BigDecimal numero, BigDecimal outro) {
		return valor(numero).compareTo(valor(outro)) == 0;
	}

	public static boolean eIgualAZero(BigDecimal numero) {
		return eIgual(numero, BigDecimal.ZERO);
	}

	public static boolean eMaior(BigDecimal numero, BigDecimal outro) {
		return valor(numero).compareTo(valor(outro)) > 0;
	}

	public static boolean eMaiorOuIgual(BigDecimal numero, BigDecimal outro) {
		return valor(numero).compareTo(valor(outro)) >= 0;
	}

	public static boolean eMenor(BigDecimal numero, BigDecimal outro) {
		return valor(numero).compareTo(valor(outro)) < 0;
	}

	public static boolean eMenorOuIgual(BigDecimal numero, BigDecimal outro) {
		return valor(numero).compareTo(valor(outro)) <= 0;
	}

	public static boolean eMaiorQueZero(BigDecimal numero) {
		return eMaior(numero, BigDecimal.ZERO);
	}

	public static boolean eMenorOuIgualZero(BigDecimal numero) {
		return eMenorOuIgual(numero, BigDecimal.ZERO);
	}

	public static boolean eMaiorQueZeroMonetario(BigDecimal numero) {
		return eMaiorQueZero(valor(numero).setScale(2, RoundingMode.HALF_UP));
	}

	public static boolean eMenorQueZeroMonetario(BigDecimal numero) {
		return eMenor(valor(numero).setScale(2, RoundingMode.HALF_UP), BigDecimal.ZERO);
	}

	public static boolean numeroEntre(BigDecimal inicial, BigDecimal fim, BigDecimal numero) {
		return eMaiorOuIgual(numero, inicial) && eMenorOuIgual(numero, fim);
	}

	public static boolean numeroEntre(String inicial, String fim, BigDecimal numero) {
		return numeroEntre(strToBig(inicial), strToBig(fim), numero);
	}

	/** Brazilian form with two decimals, e.g. "1.234,50". */
	public static String getFormattedCom2Casas(BigDecimal numero) {
		return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(new Locale("pt", "BR"))).format(valor(numero));
	}
}
