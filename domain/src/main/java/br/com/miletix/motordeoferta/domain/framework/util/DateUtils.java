package br.com.miletix.motordeoferta.domain.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Date parsing, formatting and comparison for the engine. Parsing returns null for a null, blank
 * or unreadable text. Range checks include both bounds; a missing bound leaves that side open.
 */
public final class DateUtils {

	public static final class Pattern {
		public static final String DD_MM_YYYY = "dd/MM/yyyy";
		public static final String DD_MM_YYYY_HH_MM = "dd/MM/yyyy HH:mm";
		public static final String DD_MM_YYYY_HH_MM_SS = "dd/MM/yyyy HH:mm:ss";
		public static final String YYYY_MM_DD = "yyyy-MM-dd";
		public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
		public static final String HH_MM_SS = "HH:mm:ss";

		private Pattern() {
		}
	}

	private DateUtils() {
	}

	public static Date now() {
		return new Date();
	}

	/** Today at midnight. */
	public static Date getDataAtual() {
		return obterDataSemHora(new Date());
	}

	public static String getDataAtualFormatada() {
		return formatarDataBR(new Date());
	}

	/** Today plus the given number of days (negative for the past), at midnight. */
	public static Date getDMais(int dias) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getDataAtual());
		calendar.add(Calendar.DAY_OF_MONTH, dias);
		return calendar.getTime();
	}

	/** The day of the week as java.util.Calendar numbers it: "1" is Sunday, "7" Saturday. */
	public static String diaDaSemana(Date data) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(data);
		return String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
	}

	public static Long getDateDiff(Date inicio, Date fim, TimeUnit unidade) {
		return unidade.convert(fim.getTime() - inicio.getTime(), TimeUnit.MILLISECONDS);
	}

	public static Date longToDate(Date data) {
		return data;
	}

	/**
	 * The day of a Date, an epoch-millis number or a date text (ISO or Brazilian), at midnight.
	 */
	public static Date obterDataSemHora(Object data) {
		Date date = null;
		if (data instanceof Date) {
			date = (Date) data;
		} else if (data instanceof Number) {
			date = new Date(((Number) data).longValue());
		} else if (data != null) {
			String texto = data.toString().trim();
			date = texto.matches("\\d+") ? new Date(Long.parseLong(texto))
					: texto.contains("/") ? toDateBR(texto) : toDateISO8601(texto);
		}
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	public static String formatDate(Date data, String pattern) {
		return data == null ? null : new SimpleDateFormat(pattern).format(data);
	}

	public static String formatarDataBR(Date data) {
		return formatDate(data, Pattern.DD_MM_YYYY);
	}

	public static String formatarDataHoraBR(Date data) {
		return formatDate(data, Pattern.DD_MM_YYYY_HH_MM_SS);
	}

	public static String formatarDataISO8601(Date data) {
		return formatDate(data, Pattern.YYYY_MM_DD);
	}

	public static Date toDate(String data, String pattern) {
		if (data == null || data.trim().isEmpty()) {
			return null;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			return format.parse(data.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	public static Date toDateBR(String data) {
		return toDate(data, Pattern.DD_MM_YYYY);
	}

	/** "dd/MM/yyyy HH:mm", seconds after it ignored. */
	public static Date toDateHoraBR(String dataHora) {
		return toDate(dataHora, Pattern.DD_MM_YYYY_HH_MM);
	}

	public static Date toDateHoraSegundosBR(String dataHora) {
		return toDate(dataHora, Pattern.DD_MM_YYYY_HH_MM_SS);
	}

	/** The date part of an ISO 8601 text ("yyyy-MM-dd", with or without a time after it). */
	public static Date toDateISO8601(String data) {
		if (data == null || data.trim().length() < 10) {
			return null;
		}
		return toDate(data.trim().substring(0, 10), Pattern.YYYY_MM_DD);
	}

	/** "yyyy-MM-dd HH:mm:ss", also with a 'T' between date and time. */
	public static Date toDateHoraISO8601(String dataHora) {
		return dataHora == null ? null : toDate(dataHora.replace('T', ' '), Pattern.YYYY_MM_DD_HH_MM_SS);
	}

	public static boolean menor(Date data, Date outra) {
		return data.compareTo(outra) < 0;
	}

	public static boolean maior(Date data, Date outra) {
		return data.compareTo(outra) > 0;
	}

	public static boolean igual(Date data, Date outra) {
		return data.compareTo(outra) == 0;
	}

	public static boolean dataEntre(Date inicial, Date fim, Date data) {
		if (data == null) {
			return false;
		}
		Date dia = obterDataSemHora(data);
		return (inicial == null || !menor(dia, obterDataSemHora(inicial)))
				&& (fim == null || !maior(dia, obterDataSemHora(fim)));
	}

	public static boolean horaEntre(Date inicial, Date fim, Date hora) {
		if (hora == null) {
			return false;
		}
		return (inicial == null || !menor(hora, inicial)) && (fim == null || !maior(hora, fim));
	}
}
