/*
 * Pins down DateUtils and NumberUtils behaviour. In date ranges the end date counts for its whole
 * day, and an open end is allowed. In hour ranges the end minute counts up to its last second.
 * Weekday numbers start at 1. Value ranges include both ends, and absent or non-numeric values
 * read as zero. The monetary sign checks round to the cent.
 */
package br.com.miletix.motordeoferta.domain.framework.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/** The date, hour and number comparisons that the requisites (IntervaloData, IntervaloHora, IntervaloValor...) rest on. */
class ComparacoesDosRequisitosTest {

	@Test
	void periodoIncluiOsDoisExtremosEAceitaExtremoAberto() {
		var inicio = DateUtils.toDateISO8601("2026-12-01");
		var fim = DateUtils.toDateISO8601("2026-12-31T00:00:00.000Z");
		assertTrue(DateUtils.dataEntre(inicio, fim, DateUtils.toDateBR("01/12/2026")));
		// The end was given as midnight, yet the last second of that day still counts, so
		// dataEntre compares by day.
		assertTrue(DateUtils.dataEntre(inicio, fim, DateUtils.toDateHoraSegundosBR("31/12/2026 23:59:59")));
		assertFalse(DateUtils.dataEntre(inicio, fim, DateUtils.toDateBR("01/01/2027")));
		// A null end leaves the range open upward.
		assertTrue(DateUtils.dataEntre(inicio, null, DateUtils.toDateBR("01/01/2030")));
		// A null date is never inside the range.
		assertFalse(DateUtils.dataEntre(inicio, fim, null));
		// An impossible day parses to null instead of rolling over into the next month.
		assertNull(DateUtils.toDateBR("31/02/2026"));
	}

	@Test
	void horaDaVendaComSegundosEComparadaNoMesmoDia() {
		String hoje = DateUtils.getDataAtualFormatada();
		var inicio = DateUtils.toDateHoraBR(hoje + " 08:00");
		var fim = DateUtils.toDateHoraBR(hoje + " 12:00");
		// 12:00:59 passes an end of 12:00 and 12:01:00 does not, so seconds within the end minute
		// are accepted.
		assertTrue(DateUtils.horaEntre(inicio, fim, DateUtils.toDateHoraBR(hoje + " 12:00:59")));
		assertFalse(DateUtils.horaEntre(inicio, fim, DateUtils.toDateHoraBR(hoje + " 12:01:00")));
		assertFalse(DateUtils.horaEntre(inicio, fim, DateUtils.toDateHoraBR(hoje + " 07:59:59")));
	}

	@Test
	void diaDaSemanaSegueANumeracaoDoCalendar() {
		// The first date is a Sunday and gives 1; the second is a Thursday and gives 5, matching
		// java.util.Calendar's DAY_OF_WEEK values.
		assertEquals("1", DateUtils.diaDaSemana(DateUtils.toDateBR("20/12/2026")));
		assertEquals("5", DateUtils.diaDaSemana(DateUtils.toDateBR("17/12/2026")));
	}

	@Test
	void faixaDeValorIncluiExtremosEValorAusenteContaComoZero() {
		assertTrue(NumberUtils.numeroEntre("10", "20", new BigDecimal("10.00")));
		// Scale does not matter: 10.00 matches the lower end 10, and 20 matches the upper.
		assertTrue(NumberUtils.numeroEntre("10", "20", new BigDecimal("20")));
		assertFalse(NumberUtils.numeroEntre("10", "20", new BigDecimal("20.01")));
		assertTrue(NumberUtils.eIgualAZero(NumberUtils.strToBig(null)));
		// strToBig turns null and non-numeric text into zero instead of failing.
		assertTrue(NumberUtils.eIgualAZero(NumberUtils.strToBig("abc")));
		assertTrue(NumberUtils.eMenorOuIgualZero(null));
	}

	@Test
	void comparacaoMonetariaArredondaNoCentavo() {
		// After rounding to the cent, 0.004 is zero and 0.005 is one cent. The same holds mirrored
		// for negatives, so halves round away from zero.
		assertFalse(NumberUtils.eMaiorQueZeroMonetario(new BigDecimal("0.004")));
		assertTrue(NumberUtils.eMaiorQueZeroMonetario(new BigDecimal("0.005")));
		assertTrue(NumberUtils.eMenorQueZeroMonetario(new BigDecimal("-0.005")));
		assertFalse(NumberUtils.eMenorQueZeroMonetario(new BigDecimal("-0.004")));
		// Brazilian format: a dot for thousands, a comma for decimals, and the 1234.5 input padded
		// to two decimals.
		assertEquals("1.234,50", NumberUtils.getFormattedCom2Casas(new BigDecimal("1234.5")));
	}
}
