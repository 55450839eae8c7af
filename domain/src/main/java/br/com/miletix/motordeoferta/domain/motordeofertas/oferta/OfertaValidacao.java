/*
 * Static rules checked while an offer is built from requirements (requisitos) and benefits
 * (beneficios), all held as Model maps. Each rule calls erro, which throws PCFException with
 * ModelError.GENERAL, so checking stops at the first broken rule. The acumulaPontos checks chain:
 * validaRequisitoAcumulaPontos calls validaBeneficioAcumulaPontos, and both share the
 * classification-matching helper.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.oferta;

import br.com.miletix.motordeoferta.domain.framework.util.MotorOfertaUtils;
import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

public class OfertaValidacao {

    private OfertaValidacao() {
    }

    /**
     * Valida os campos obrigatórios enviados na tela de inserção da oferta.
     */
    public static void validarOferta(Model params) {
        // Checks run in the order description, requisitos, beneficios, and only the first failure
        // is reported because erro throws.
        if (ValidatorUtils.empty(params.getString("descricao"))) {
            erro("Informe uma descrição.");
        }

        if (ValidatorUtilsExtends.empty(params.getListModel("requisitos"))) {
            erro("Selecione ao menos um requisito.");
        }

        if (ValidatorUtilsExtends.empty(params.getListModel("beneficios"))) {
            erro("Selecione ao menos um benefícios.");
        }
    }

    /**
     * Compares the selected item with every requirement already chosen; an empty list passes. The
     * first mismatch in company, dates, hours or weekdays aborts with the message.
     */
    public static void validaRequisitoEmpresaVigencia(Model modelSelecionado, ListModel requisitos) {
        for (Model outoModel : requisitos) {
            if (!validaModelRequisito(modelSelecionado, outoModel))
                erro("Os requisitos e benefícios devem possuir os mesmos filtros de empresa e vigência.");
        }
    }

    /**
     * Only benefits flagged acumulaPontos are checked. For each one, the new requirement must be a
     * loyalty-customer one and share the benefit's classification when it has a department. Every
     * existing requirement is then rechecked against that benefit.
     */
    public static void validaRequisitoAcumulaPontos(Model requisitoSelecionado, ListModel requisitos,
                                                    ListModel beneficios) {

        for (Model beneficio : beneficios) {
            if (beneficio.getBoolean("acumulaPontos")) {
                if (!requisitoSelecionado.getBoolean("clienteFidelidade")) {
                    erro("Um benefício do tipo \"Utiliza pontos\" só pode ser ligado a requisitos do tipo \"Cliente fidelidade\".");
                }

                validarClassificacaoMercadologicaRequisitoAcumulaPontos(requisitoSelecionado, beneficio);

                validaBeneficioAcumulaPontos(beneficio, requisitos);
            }
        }
    }

    private static void validarClassificacaoMercadologicaRequisitoAcumulaPontos(Model requisitoSelecionado, Model beneficio) {

        Model clasMercRequisito = MotorOfertaUtils.getClassificacaoMercadologica(requisitoSelecionado);

        // The rule applies only when the requirement has a classification with an idDepartamento;
        // a requirement without a department places no constraint on the benefit.
        if (ValidatorUtils.notEmpty(clasMercRequisito) &&
                ValidatorUtils.notEmpty(clasMercRequisito.getString("idDepartamento"))) {

            Model clasMercBeneficio = MotorOfertaUtils.getClassificacaoMercadologica(beneficio);

            if (!MotorOfertaUtils.classMercadologicaIguais(clasMercBeneficio, clasMercRequisito))
                erro("Para benefícios do tipo \"Acumula pontos\" todos os requisitos e o benefícios da oferta" +
                        " devem ter os mesmos filtros de classificação mercadológica.");

        }
    }

    /**
     * Returns true only when company, date range, hours and weekdays all match. For hours,
     * presence must agree first: 08:00 against an empty value fails. When both sides have a value,
     * the strings must be equal. Two empty hours go on to the weekday comparison.
     */
    private static boolean validaModelRequisito(Model model, Model outoModel) {

        if (!MotorOfertaUtils.empresasIguais(model, outoModel))
            return false;

        if (!model.getString("dataInicial").equals(outoModel.getString("dataInicial")))
            return false;

        if (!model.getString("dataFinal").equals(outoModel.getString("dataFinal")))
            return false;

        //Se houver hora inicial no model e não houver no outroModel, ou outroModel tem hora inicial e model não tem
        if (ValidatorUtils.notEmpty(model.getString("horaInicial")) && ValidatorUtils.empty(outoModel.getString("horaInicial"))
                || ValidatorUtils.notEmpty(outoModel.getString("horaInicial")) && ValidatorUtils.empty(model.getString("horaInicial")))
            return false;


        //Se houver hora final no model e não houver no outroModel, ou outroModel tem hora final e model não tem
        if (ValidatorUtils.notEmpty(model.getString("horaFinal")) && ValidatorUtils.empty(outoModel.getString("horaFinal"))
                || ValidatorUtils.notEmpty(outoModel.getString("horaFinal")) && ValidatorUtils.empty(model.getString("horaFinal")))
            return false;

        if (ValidatorUtils.notEmpty(model.getString("horaInicial")) && ValidatorUtils.notEmpty(outoModel.getString("horaInicial"))
                && !model.getString("horaInicial").equals(outoModel.getString("horaInicial")))
            return false;

        if (ValidatorUtils.notEmpty(model.getString("horaFinal")) && ValidatorUtils.notEmpty(outoModel.getString("horaFinal"))
                && !model.getString("horaFinal").equals(outoModel.getString("horaFinal")))
            return false;

        return MotorOfertaUtils.diasSemanaIguais(model, outoModel);
    }

    /**
     * Null or empty models come back unchanged; otherwise model.copy is called with this model as
     * both arguments, "value" and key. The same instance is returned.
     */
    public static Model ajustarKeyTo(Model model, String key) {
        if (ValidatorUtils.notEmpty(model))
            model.copy(model, "value", key);
        return model;
    }

    /**
     * Applies ajustarKeyTo to each entry and returns the same list; a null or empty list is
     * returned as is.
     */
    public static ListModel ajustarTodasKeysTo(ListModel list, String key) {
        if (ValidatorUtils.notEmpty(list))
            for (Model model : list)
                ajustarKeyTo(model, key);
        return list;
    }

    /**
     * XOR flags a mismatch in gift type. For example, the selected requirement has brinde true,
     * while an existing requirement has neither brinde nor brindeQuantidadeValor. Then true ^
     * false is true and the error fires. In the benefit loop, the selected item counts as a gift
     * if either flag is set and is compared with the benefit's brinde.
     */
    public static void validarBrinde(Model modelSelecionado, ListModel requisitos, ListModel beneficios, String mensagem) {

        for (Model outroModel : requisitos)
            if (modelSelecionado.getBoolean("brinde") ^ eBrindeOuBrindeQtdValor(outroModel))
                erro(mensagem);

        for (Model outroModel : beneficios)
            if (eBrindeOuBrindeQtdValor(modelSelecionado) ^ outroModel.getBoolean("brinde"))
                erro(mensagem);
    }

    private static boolean eBrindeOuBrindeQtdValor(Model modelSelecionado) {
        return modelSelecionado.getBoolean("brinde") || modelSelecionado.getBoolean("brindeQuantidadeValor");
    }

    /**
     * Does nothing unless the benefit has acumulaPontos. In that case each requirement must be
     * clienteFidelidade and pass the classification check.
     */
    public static void validaBeneficioAcumulaPontos(Model beneficioSelecionado, ListModel requisitos) {
        if (beneficioSelecionado.getBoolean("acumulaPontos")) {
            for (Model requisito : requisitos) {
                if (!requisito.getBoolean("clienteFidelidade")) {
                    erro("Benefício do tipo \"Acumula pontos\" só pode ser ligados a requisitos do tipo \"Cliente fidelidade\".");
                }
                validarClassificacaoMercadologicaRequisitoAcumulaPontos(requisito, beneficioSelecionado);
            }
        }
    }

    private static void erro(String mensagem) {
        throw new PCFException(ModelError.GENERAL, mensagem);
    }

    public static void validarOfertaAtacado(Model beneficio, ListModel requisitos) {
        // A requirement whose quantidadeItens passes NumberUtils.eMaiorQueZero cannot go with a
        // benefit that uses a multiple discount, a wholesale minimum quantity or a wholesale
        // price. The exception from erro leaves forEach at the first such requirement.
        requisitos.forEach(r -> {
            if (NumberUtils.eMaiorQueZero(r.getBigDecimal("quantidadeItens")) &&
                    (beneficio.getBoolean("utilizaDescontoMultiplo")
                            || beneficio.getBoolean("utilizaQtdMinimaAtac")
                            || beneficio.getBoolean("usarPrecoAtacado"))) {
                erro("Não é possível vincular um requisito com quantide múltipla de itens " +
                        "e um benefício com quantidade multipla ou mínima de atacado ou preço de atacado.");
            }
        });
    }

}
