/*
 * Checks a requisito Model one rule at a time and stops at the first broken rule by throwing a
 * PCFException with a Portuguese message, built through erro. validarRequisito runs every check in
 * a fixed order, so the error a user sees follows that order. The interval helpers for numbers,
 * hours and dates are shared by several checks. validarBrinde also changes its input: when brinde
 * is off it replaces produtosGatilhoBrinde with an empty list.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.requisito;

import br.com.miletix.motordeoferta.domain.framework.util.DateUtils;
import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;

import java.math.BigDecimal;
import java.util.Date;

import static br.com.miletix.pcf.basic.utils.ValidatorUtils.empty;
import static br.com.miletix.pcf.basic.utils.ValidatorUtils.notEmpty;
import static br.com.miletix.pcf.basic.utils.ValidatorUtils.notNull;

/**
 * Holds only static methods; the private constructor stops instances from being created.
 */
public class RequisitoValidacao {

	private RequisitoValidacao() {
	}

	private static final String VALOR_INVALIDO_PARA_O_CAMPO = "Valor inválido para o campo [%s]!";
	private static final String INFORME_UM_VALOR_PARA_O_CAMPO = "Informe um valor para o campo [%s]!";

	/**
	 * UM_CENTAVO and QUANTIDADE_MINIMA are both 0.01 at scale 2. The first is the lower bound for
	 * money ranges and the second for quantity ranges.
	 */
	private static final BigDecimal UM_CENTAVO = BigDecimal.valueOf(0.01).setScale(2, BigDecimal.ROUND_HALF_UP);
	private static final BigDecimal QUANTIDADE_MINIMA = BigDecimal.valueOf(0.01).setScale(2, BigDecimal.ROUND_HALF_UP);

	/**
	 * The checks run in this order and the first failure throws, so later checks see only input
	 * that passed the earlier ones. edicaoRegistro reaches only the date check.
	 */
	public static void validarRequisito(Model requisito, boolean edicaoRegistro) {
		validarDescricao(requisito);
		validarEmpresas(requisito);
		validarValor(requisito);
		validarQuantidade(requisito);
		validarData(requisito, edicaoRegistro);
		validarHora(requisito);
		validarBrinde(requisito);
		validarCupomDesconto(requisito);
		validarBrindeQuantidadeValor(requisito);
	}

	public static void validarDescricao(Model requisito) {
		if (empty(requisito.getString("descricao"))) {
			erro("Informe uma descrição.");
		}
	}

	public static void validarEmpresas(Model requisito) {
		ListModel empresas = requisito.getListModel("empresas");
		if (ValidatorUtilsExtends.empty(empresas)) {
			erro("Selecione ao menos uma filial.");
		}
	}

	public static void validarValor(Model requisito) {
		// The range check runs only when at least one bound is empty. validarIntevaloNumerico then
		// throws at the first empty field: for example, an empty valorInicial gives "Informe um
		// valor para o campo [Valor inicial (R$)]!". When both bounds are filled, nothing is
		// checked here.
		if (empty(requisito.getString("valorInicial")) || empty(requisito.getString("valorFinal"))) {
			validarIntevaloNumerico(requisito.getString("valorInicial"), "Valor inicial (R$)", requisito.getString("valorFinal"), "Valor final (R$)", UM_CENTAVO);
		}
	}

	public static void validarQuantidade(Model requisito) {
		if (empty(requisito.getString("quantidadeInicial")) || empty(requisito.getString("quantidadeFinal"))) {
			validarIntevaloNumerico(requisito.getString("quantidadeInicial"), "Quantidade inicial", requisito.getString("quantidadeFinal"), "Quantidade final", QUANTIDADE_MINIMA);
		}
	}

	public static void validarData(Model requisito, boolean edicaoRegistro) {
		// Both dates are required, and their order is checked only once both are present.
		if (empty(requisito.getString("dataInicial")) || empty(requisito.getString("dataFinal"))) {
			erro("Informe a data inicial e data final da oferta!");
		} else {
			validaIntervaloData(requisito, edicaoRegistro);
		}
	}

	public static void validarHora(Model requisito) {
		// hora inicial e final são opcionais, mas se uma foi informada a
		// outra deve ser informada também.
		if (notEmpty(requisito.getString("horaInicial")) || notEmpty(requisito.getString("horaFinal"))) {
			validaIntervaloHora(requisito.getString("horaInicial"), "Hora inicial", requisito.getString("horaFinal"), "Hora final");
		}
	}

	public static void validarBrinde(Model requisito) {
		// With brinde on, the trigger list must be non-empty and every trigger's quantiadeGatilho
		// must not parse to BigDecimal.ZERO. With brinde off, any triggers sent in are discarded.
		if (requisito.getBoolean("brinde")) {
			ListModel gatilhoBrinde = requisito.getListModel("produtosGatilhoBrinde");
			if (notEmpty(gatilhoBrinde)) {
				for (Model model : gatilhoBrinde) {
					BigDecimal valor = NumberUtils.strToBig(model.getString("quantiadeGatilho"));
					if (BigDecimal.ZERO.equals(valor)) {
						erro("Informe todos os gatilhos dos produtos.");
					}
				}
			} else {
				erro("Lista de gatilhos não foi informada.");
			}
		} else {
			requisito.put("produtosGatilhoBrinde", Models.newListModel());
		}
	}

	public static void validarCupomDesconto(Model requisito) {
		if (requisito.getBoolean("utilizaCupomDesconto") && ValidatorUtilsExtends.empty(requisito.getListModel("cuponsDesconto"))) {
			erro("Informe o cupom de desconto.");
		}
	}

	public static void validarBrindeQuantidadeValor(Model requisito) {
		if (requisito.getBoolean("brindeQuantidadeValor")) {
			// Fails only when all four bounds are empty. After that, each range is checked only if
			// its initial bound is filled. The money minimum here is zero rather than the one cent
			// used by validarValor.
			if (empty(requisito.getString("valorInicial")) && empty(requisito.getString("valorFinal")) && empty(requisito.getString("quantidadeInicial"))
					&& empty(requisito.getString("quantidadeFinal"))) {
				erro("Para binde por quantidade e/ou valor deve-se informar o valor inicial e final e/ou quantidade inicial e final.");
			}
			if (notEmpty(requisito.getString("valorInicial"))) {
				validarIntevaloNumerico(requisito.getString("valorInicial"), "Valor inicial", requisito.getString("valorFinal"), "Valor final", BigDecimal.ZERO);
			}
			if (notEmpty(requisito.getString("quantidadeInicial"))) {
				validarIntevaloNumerico(requisito.getString("quantidadeInicial"), "Quantidade inicial", requisito.getString("quantidadeFinal"), "Quantidade final", QUANTIDADE_MINIMA);
			}
		}
	}

	/**
	 * Steps run in this order: require and parse the initial value, require and parse the final
	 * value, check both against valorMinimo, then require final >= initial. Because erro throws,
	 * the first failed step ends the call. Example: initial 5 and final 3 pass the minimum step
	 * and fail the order step.
	 */
	public static void validarIntevaloNumerico(String valueInicial, String labelValorInicial, String valueFinal, String labelValorFinal, BigDecimal valorMinimo) {
		if (empty(valueInicial)) {
			erro(String.format(INFORME_UM_VALOR_PARA_O_CAMPO, labelValorInicial));
		}
		// The ZERO start only satisfies Java's definite-assignment rule; on a parse failure erro
		// throws before the value could be read.
		BigDecimal valorInicial = BigDecimal.ZERO;
		try {
			valorInicial = NumberUtils.strToBig(valueInicial);
		} catch (Exception ex) {
			erro(String.format(VALOR_INVALIDO_PARA_O_CAMPO, labelValorInicial));
		}

		if (empty(valueFinal)) {
			erro(String.format(INFORME_UM_VALOR_PARA_O_CAMPO, labelValorFinal));
		}

		BigDecimal valorFinal = BigDecimal.ZERO;
		try {
			valorFinal = NumberUtils.strToBig(valueFinal);
		} catch (Exception ex) {
			erro(String.format(VALOR_INVALIDO_PARA_O_CAMPO, labelValorFinal));
		}

		// A null valorMinimo skips the minimum step, leaving only the order check.
		if (notNull(valorMinimo)) {
			if (NumberUtils.eMenor(valorInicial, valorMinimo)) {
				erro("O valor minimo para o  campo [" + labelValorInicial + "] é: " + valorMinimo);
			}
			if (NumberUtils.eMenor(valorFinal, valorMinimo)) {
				erro("O valor minimo para o  campo [" + labelValorFinal + "] é: " + valorMinimo);
			}
		}

		if (NumberUtils.eMenor(valorFinal, valorInicial)) {
			erro("O campo [" + labelValorFinal + "] deve ser maior ou igual ao campo [" + labelValorInicial + "]!");
		}
	}

	/**
	 * Each hour must be non-empty, match two digits, a colon and two digits, and parse through
	 * toDateHoraBR when joined to today's formatted date. Whether a value such as "25:00" is
	 * accepted rests on that parse. The end hour is not compared with the start hour.
	 */
	public static void validaIntervaloHora(String valueHoraInicial, String labelHoraInicial, String valueHoraFinal, String labelHoraFinal) {
		if (empty(valueHoraInicial)) {
			erro(String.format(INFORME_UM_VALOR_PARA_O_CAMPO, labelHoraInicial));
		}
		// Because erro throws on an empty value, a null hour never reaches matches.
		if (!valueHoraInicial.matches("[0-9]{2}:[0-9]{2}")) {
			erro(String.format("%s inválida, o formato da hora deve ser HH:MM.", labelHoraInicial));
		}
		try {
			DateUtils.toDateHoraBR(DateUtils.getDataAtualFormatada() + " " + valueHoraInicial);
		} catch (Exception ex) {
			erro(String.format(VALOR_INVALIDO_PARA_O_CAMPO, labelHoraInicial));

		}

		if (empty(valueHoraFinal)) {
			erro(String.format(INFORME_UM_VALOR_PARA_O_CAMPO, labelHoraFinal));
		}
		if (!valueHoraFinal.matches("[0-9]{2}:[0-9]{2}")) {
			erro(String.format("%s inválida, o formato da hora deve ser HH:MM.", labelHoraFinal));
		}
		try {
			DateUtils.toDateHoraBR(DateUtils.getDataAtualFormatada() + " " + valueHoraFinal);
		} catch (Exception ex) {
			erro(String.format(VALOR_INVALIDO_PARA_O_CAMPO, labelHoraFinal));
		}
	}

	public static void validaIntervaloData(Model requisito, boolean edicaoRegistro) {
		String valueDataInicial = requisito.getString("dataInicial");
		String valueDataFinal = requisito.getString("dataFinal");
		String labelDataFinal = "Data final";
		String labelDataInicial = "Data inicial";
		// A requisito counts as third-party when the terceiros key is present and its string is
		// non-empty. Third-party requisitos and edits may start before today.
		boolean requisitoTerceiro = requisito.containsKey("terceiros") && !requisito.getString("terceiros").isEmpty();
		if (empty(valueDataInicial)) {
			erro(String.format(INFORME_UM_VALOR_PARA_O_CAMPO, labelDataInicial));
		}
		Date dataInicial = null;
		try {

			// A slash selects the Brazilian date format, and anything else is read as ISO 8601.
			// Builders in this package produce both forms: RequisitoCupomDesconto writes BR dates
			// and RequisitoAcumuloPontos writes ISO dates.
			if (valueDataInicial.contains("/")) {
				dataInicial = DateUtils.toDateBR(valueDataInicial);
			} else {
				dataInicial = DateUtils.toDateISO8601(valueDataInicial);
			}
		} catch (Exception ex) {
			erro(String.format(VALOR_INVALIDO_PARA_O_CAMPO, labelDataInicial));
		}
		// dataInicial is non-null here, since a failed parse has already thrown.
		if (DateUtils.menor(dataInicial, DateUtils.getDataAtual()) && !edicaoRegistro && !requisitoTerceiro) {
			erro("A data inicial deve ser maior ou igual a data atual!");
		}
		if (empty(valueDataFinal)) {
			erro(String.format(INFORME_UM_VALOR_PARA_O_CAMPO, labelDataFinal));
		}
		Date dataFinal = null;
		try {

			if (valueDataFinal.contains("/")) {
				dataFinal = DateUtils.toDateBR(valueDataFinal);
			} else {
				dataFinal = DateUtils.toDateISO8601(valueDataFinal);

			}
		} catch (Exception ex) {
			erro(String.format(VALOR_INVALIDO_PARA_O_CAMPO, labelDataFinal));
		}
		// Equal start and end dates are accepted; only a final date strictly before the initial
		// one is rejected.
		if (DateUtils.menor(dataFinal, dataInicial) && !DateUtils.igual(dataFinal, dataInicial)) {
			erro("A data final dever se maior que a data inicial!");
		}

	}

	/**
	 * Always throws, so code after a call to erro runs only when its check passed.
	 */
	private static void erro(String mensagem) {
		throw new PCFException(ModelError.GENERAL, mensagem);
	}

}
