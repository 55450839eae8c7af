/*
 * Checks a benefit Model built from the wizard before it is used. Every failed check calls erro,
 * which throws PCFException with ModelError.GENERAL. Validation therefore stops at the first
 * problem, and the caller sees only that one message. validarBeneficio runs the general checks in
 * a fixed order. The points-accumulation checks are public but are not part of that sequence, so
 * callers must invoke them separately.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.beneficio;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;

public class BeneficioValidacao {

    private BeneficioValidacao() {

    }

    /**
     * The order decides which message the user gets when several fields are wrong. A benefit with
     * no description and no branches reports only the description.
     */
    public static void validarBeneficio(Model beneficio, ParametrosBs parametrosBs) {
        validarDescricao(beneficio);
        validarEmpresas(beneficio);
        validarCupomDesconto(beneficio);
        validarPrecoPromocional(beneficio, parametrosBs);
        validarBrinde(beneficio);
        validarPercentualDesconto(beneficio);
    }

    /**
     * Only values strictly above 100 fail. For example, 100.5 compares as 1 and is rejected, while
     * exactly 100 compares as 0 and passes. Negative values are not rejected here.
     */
    private static void validarPercentualDesconto(Model beneficio) {
        if (beneficio.getBigDecimal("percentualDesconto").compareTo(new BigDecimal(100)) > 0) {
            erro("Informe um percentual de desconto válido");
        }
    }

    public static void validarDescricao(Model beneficio) {
        if (ValidatorUtils.empty(beneficio.getString("descricao"))) {
            erro("Informe uma descrição.");
        }
    }

    /**
     * A missing or empty empresas list fails, so every benefit needs at least one branch.
     */
    public static void validarEmpresas(Model beneficio) {
        ListModel empresas = beneficio.getListModel("empresas");

        if (ValidatorUtilsExtends.empty(empresas)) {
            erro("Selecione ao menos uma filial.");
        }
    }

    /**
     * Each product must have a non-zero quantidadePonto and a non-zero quantidadeProduto. For
     * example, points 5 with quantity 0 fails on that product.
     */
    public static void validarListaProdutosAcumuloPontos(ListModel produtosAcumPontos) {
        for (Model model : produtosAcumPontos) {

            if (NumberUtils.eIgualAZero(NumberUtils.getBigDecimal(model, "quantidadePonto"))
                    || NumberUtils.eIgualAZero(NumberUtils.getBigDecimal(model, "quantidadeProduto"))) {
                erro("Informe todos os gatilhos dos produtos para política de acumulo de pontos.");
            }
        }
    }

    /**
     * Each field is checked twice. The string check catches a missing value and the numeric check
     * catches an explicit zero, so the user gets a different message for each case.
     */
    public static void validarAcumuloPontosGeral(Model beneficio) {

        if (ValidatorUtils.empty(beneficio.getString("valorAcumulaPonto"))) {
            erro("Informe uma valor de gatilho para política de acumulo de pontos.");
        }
        if (NumberUtils.eIgualAZero(NumberUtils.getBigDecimal(beneficio, "valorAcumulaPonto"))) {
            erro("Informe uma valor maior que zero de gatilho para política de acumulo de pontos.");
        }
        if (ValidatorUtils.empty(beneficio.getString("qtdPontoAReceber"))) {
            erro("Informe uma quantidade de pontos a receber para política de acumulo de pontos.");
        }
        if (NumberUtils.eIgualAZero(NumberUtils.getBigDecimal(beneficio, "qtdPontoAReceber"))) {
            erro("Informe uma quantidade maior que zero de pontos a receber para política de acumulo de pontos.");
        }
    }

    /**
     * The check runs only when utilizaCupomDesconto is set.
     */
    public static void validarCupomDesconto(Model beneficio) {
        if (beneficio.getBoolean("utilizaCupomDesconto")) {
            ListModel produtosCupomDesconto = beneficio.getListModel("produtosCupomDesconto");
            if (ValidatorUtilsExtends.empty(produtosCupomDesconto)) {
                erro("Lista de produtos para para o cupom de desconto não informada.");
            }
            // The loop is reached only with a non-empty list, because erro throws on an empty one.
            for (Model model : produtosCupomDesconto) {
                BigDecimal valorDesconto = NumberUtils.getBigDecimal(model, "valorDesconto");
                BigDecimal percentualDesconto = NumberUtils.getBigDecimal(model, "percentualDesconto");

                // A product fails only when both valorDesconto and percentualDesconto are zero.
                // Either one being non-zero is enough.
                if (NumberUtils.eIgualAZero(valorDesconto) && NumberUtils.eIgualAZero(percentualDesconto)) {
                    erro("Informe todos os valor ou percentual para os produtos do cupom de desconto.");
                }
            }
        }
    }

    /**
     * The check runs only when usaPrecoPromocional is set. Each listed product needs a non-zero
     * promotional price.
     */
    public static void validarPrecoPromocional(Model beneficio, ParametrosBs parametrosBs) {
        if (beneficio.getBoolean("usaPrecoPromocional")) {
            ListModel produtosPrecoPromocional = beneficio.getListModel("produtosPrecoPromocional");

            if (ValidatorUtilsExtends.empty(produtosPrecoPromocional)) {
                erro("Lista de produtos para preço promocional não informada.");
            }

            for (Model produto : produtosPrecoPromocional) {
                BigDecimal precoPromocional = NumberUtils.getBigDecimal(produto, "precoPromocional");

                if (NumberUtils.eIgualAZero(precoPromocional)) {
                    erro("Informe todos os gatilhos dos produtos para política de preço promocional.");
                }

                BigDecimal custoFinanceiro = NumberUtils.getBigDecimal(produto, "custoFinanceiro");

                // A price that eMenor flags against custoFinanceiro is rejected unless the
                // ParametrosBs setting permits promotional prices below cost.
                if (NumberUtils.eMenor(precoPromocional, custoFinanceiro) && !parametrosBs.permitePrecoPromocionalAbaixoCusto()) {
                    erro("Não é permitido preço promocional abaixo do custo financeiro.");
                }
            }
        }
    }

    /**
     * When the brinde flag is set, the trigger list must be non-empty. Each entry must also have a
     * non-zero value under the key quantiadeGatilho, which is read with exactly that spelling.
     */
    public static void validarBrinde(Model beneficio) {


        if (beneficio.getBoolean("brinde")) {
            ListModel gatilhoBrinde = beneficio.getListModel("produtosGatilhoBrinde");

            if (ValidatorUtils.notEmpty(gatilhoBrinde)) {
                for (Model model : gatilhoBrinde) {
                    if (NumberUtils.eIgualAZero(NumberUtils.getBigDecimal(model, "quantiadeGatilho"))) {
                        erro("Informe todos os gatilhos dos produtos.");
                    }
                }
            } else {
                erro("Lista de gatilhos não foi informada.");
            }
        }
    }

    /**
     * The method never returns normally. Every caller relies on the throw to abort further
     * validation.
     */
    private static void erro(String mensagem) {
        throw new PCFException(ModelError.GENERAL, mensagem);
    }
}
