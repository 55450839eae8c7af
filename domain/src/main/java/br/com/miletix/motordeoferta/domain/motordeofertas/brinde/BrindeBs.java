/*
 * Turns one wizard Model into a requirement, a benefit and an offer, and saves them, either as new
 * records or as changes to existing ones identified by ids in the wizard. Each public entry point
 * first validates the wizard's required keys, companies, product quantities, discount percentage
 * and multiple quantity. It then builds the requirement and the benefit through template builders
 * chosen from tipoBrinde and validates each. Both are saved through RequisitoBs and BeneficioBs
 * and wrapped in an offer saved through OfertaBs. Any exception is turned into a result Model
 * carrying houveErro and mensagem, and the current transaction is marked rollback-only so nothing
 * already written is kept. Updates also record the session user against the changed ids.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.brinde;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.framework.validator.AssertModel;
import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.BeneficioBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.BeneficioBuilder;
import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.BeneficioTemplateFactory;
import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.BeneficioValidacao;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.OfertaBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.TipoOferta;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.relatoriologalteracoesofertas.RelatorioLogAlteracoesOfertasBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.requisito.RequisitoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.requisito.RequisitoValidacao;
import br.com.miletix.motordeoferta.domain.motordeofertas.requisito.template.RequisitoBuilder;
import br.com.miletix.motordeoferta.domain.motordeofertas.requisito.template.RequisitoTemplateFactory;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.session.SessionController;
import br.com.miletix.motordeoferta.shared.utils.JsonUtils;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.exception.PCFException;

import java.math.BigDecimal;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.util.Assert;

@Controller
public class BrindeBs extends MotorDeOfertasBusinessService {

    /**
     * Upper bound for the discount percentage check, with BigDecimal.ONE as the lower bound passed
     * to numeroEntre.
     */
    private static final BigDecimal HUNDRED = new BigDecimal("100.0");

    /**
     * Keys of the result Model returned by both public methods; houveErro starts false and flips
     * to true on any caught exception.
     */
    private static final String MENSAGEM = "mensagem";
    private static final String HOUVE_ERRO = "houveErro";

    @Autowired private RequisitoBs requisitoBs;
    @Autowired private BeneficioBs beneficioBs;
    @Autowired private OfertaBs ofertaBs;
    @Autowired private ParametrosBs parametrosBs;
    @Autowired private SessionController sessionController;
    @Autowired private RelatorioLogAlteracoesOfertasBs relatorioLogAlteracoesOfertasBs;

    /**
     * Top-level keys that must be present before any other check runs; descricao, the ids and
     * clientes are read later without being on this list.
     */
    private static final String[] KEYS_BRINDE = {
            "empresas", "dataInicial", "dataFinal", "tipoBrinde", "percentualDesconto", "usaFamiliaProdutosRequisito", "usaFamiliaProdutosBeneficio",
            "aceitaMultQtdBrinde", "quantidadeMultiplaBrinde", "produtosGatilhoBrinde", "produtosBeneficioBrinde", "qualquerProdutoMixRequisito",
            "qualquerProdutoMixBeneficio"};

    private static final String[] KEYS_EMPRESA_BRINDE = {"idEmpresa"};
    /**
     * Required on every entry of both the trigger and benefit product lists; descricao is read
     * only to build the quantity error message.
     */
    private static final String[] KEYS_PRODUTO_BRINDE = {"idProduto", "codigoBarras", "idProdutoPrincipal", "quantidade"};

    /**
     * Because both catch blocks swallow the exception, this transaction would commit normally,
     * keeping the already-inserted requirement and benefit. The explicit setRollbackOnly below
     * prevents that, and under REQUIRED it also marks any outer transaction this call joined.
     */
    @Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
    public Model criarBrinde(Model wizard) {
        final Model retorno = Models.newModel();
        retorno.put(HOUVE_ERRO, false);

        String mensagem = "Oferta(s) criada(s) com sucesso";

        try {
            LoggerHelper.info(getClass(), "Brinde: " + JsonUtils.toJson(wizard));

            // Validation runs before any insert, so a bad wizard fails without touching the
            // database.
            this.validarWizardBrinde(wizard);

            // processo para criação do brinde
            this.criarOferta(wizard);
        } catch (final PCFException e) {
            retorno.put(HOUVE_ERRO, true);
            mensagem = e.getDetails();
        } catch (final Exception e) {
            retorno.put(HOUVE_ERRO, true);
            mensagem = e.getMessage();
        }

        // Taken only after a caught exception; the success path leaves the transaction to commit.
        if (retorno.getBoolean(HOUVE_ERRO)) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
        }

        retorno.put(MENSAGEM, mensagem);
        return retorno;
    }

    /**
     * Same flow as criarBrinde, but the wizard must also carry idRequisito, idBeneficio, idOferta
     * and codigoOferta, since atualizarOferta copies them onto the rebuilt models.
     */
    @Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
    public Model atualizarBrinde(Model wizard) {
        final Model retorno = Models.newModel();
        retorno.put(HOUVE_ERRO, false);

        String mensagem = "Oferta(s) atualizada(s) com sucesso";

        try {
            LoggerHelper.info(getClass(), "Brinde: " + JsonUtils.toJson(wizard));

            this.validarWizardBrinde(wizard);

            // processo para atualizar o brinde
            this.atualizarOferta(wizard);
        } catch (final PCFException e) {
            retorno.put(HOUVE_ERRO, true);
            mensagem = e.getDetails();
        } catch (final Exception e) {
            retorno.put(HOUVE_ERRO, true);
            mensagem = e.getMessage();
        }

        if (retorno.getBoolean(HOUVE_ERRO)) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
        }

        retorno.put(MENSAGEM, mensagem);
        return retorno;
    }

    /**
     * Assert.isTrue throws on the first failed rule, so only one message reaches the caller even
     * when several fields are wrong.
     */
    private void validarWizardBrinde(Model wizard) {
        AssertModel.camposObrigatorios(wizard, KEYS_BRINDE);

        ListModel empresas = wizard.getListModel("empresas");
        this.validarEmpresas(empresas);

        ListModel produtosGatilho = wizard.getListModel("produtosGatilhoBrinde");
        this.validarProdutos(produtosGatilho);

        ListModel produtosBeneficio = wizard.getListModel("produtosBeneficioBrinde");
        this.validarProdutos(produtosBeneficio);

        // Only the exact value "DESCONTO" triggers this check, which matches getTipoOferta, so the
        // percentage is validated exactly when the discount template is used; 0.5 fails, 50
        // passes.
        if ("DESCONTO".equals(wizard.getString("tipoBrinde"))) {
            BigDecimal percentual = NumberUtils.getBigDecimal(wizard, "percentualDesconto");
            Assert.isTrue(NumberUtils.numeroEntre(BigDecimal.ONE, HUNDRED, percentual), "O percentual do desconto deve estar entre 1% e 100%.");
        }

        // quantidadeMultiplaBrinde must be present anyway, but its positivity is checked only when
        // this flag is true.
        if (wizard.getBoolean("aceitaMultQtdBrinde")) {
            BigDecimal quantidadeMultipla = NumberUtils.getBigDecimal(wizard, "quantidadeMultiplaBrinde");
            Assert.isTrue(NumberUtils.eMaiorQueZero(quantidadeMultipla), "A quantidade múltipla deve ser maior que 0 (zero).");
        }
    }

    private void validarEmpresas(ListModel empresas) {
        // An empty list passes without error, since the loop body never runs.
        for (Model empresa : empresas) {
            AssertModel.camposObrigatorios(empresa, KEYS_EMPRESA_BRINDE);
        }
    }

    private void validarProdutos(ListModel produtos) {
        // Used for both the trigger and the benefit products; each quantity must be greater than
        // zero, and the product's descricao is embedded in the HTML message.
        for (Model produto : produtos) {
            AssertModel.camposObrigatorios(produto, KEYS_PRODUTO_BRINDE);

            BigDecimal quantidade = NumberUtils.getBigDecimal(produto, "quantidade");

            String mensagem = "Quantidade inválida para o produto <b>" + produto.getString("descricao") + "</b>."
                        + "<br /><br />A quantidade do gatilho deve ser maior que 0 (zero).";

            Assert.isTrue(NumberUtils.eMaiorQueZero(quantidade), mensagem);
        }
    }

    /**
     * Both models are built and validated before the first insert, so a validation failure writes
     * nothing. Inserts then go requirement, benefit, offer, and the offer holds each in a
     * one-element list.
     */
    private Model criarOferta(Model wizard) {
        Model requisito = this.criarRequisito(wizard);
        RequisitoValidacao.validarRequisito(requisito, false);
        Model beneficio = this.criarBeneficio(wizard);
        BeneficioValidacao.validarBeneficio(beneficio, parametrosBs);

        requisitoBs.inserirRequisito(requisito, false, false);
        beneficioBs.inserirBeneficio(beneficio, false);

        Model oferta = Models.newModel();
        oferta.put("descricao", wizard.getString("descricao"));

        ListModel requisitos = Models.newListModel();
        requisitos.add(requisito);
        oferta.put("requisitos", requisitos);

        ListModel beneficios = Models.newListModel();
        beneficios.add(beneficio);
        oferta.put("beneficios", beneficios);


        ofertaBs.inserirOferta(oferta, false);

        return oferta;
    }

    /**
     * Rebuilds the requirement and benefit from scratch and stamps the existing ids on them, so
     * the alter calls receive complete new content rather than a diff.
     */
    private Model atualizarOferta(Model wizard) {
        Model requisito = this.criarRequisito(wizard);
        requisito.put("idRequisito", wizard.getString("idRequisito"));
        RequisitoValidacao.validarRequisito(requisito, false);
        
        Model beneficio = this.criarBeneficio(wizard);
        beneficio.put("idBeneficio", wizard.getString("idBeneficio"));
        BeneficioValidacao.validarBeneficio(beneficio, parametrosBs);

        requisitoBs.alterarRequisito(requisito, false);
        beneficioBs.alterarBeneficio(beneficio, false);

        Model oferta = Models.newModel();
        oferta.put("descricao", wizard.getString("descricao"));

        ListModel requisitos = Models.newListModel();
        requisitos.add(requisito);
        oferta.put("requisitos", requisitos);

        ListModel beneficios = Models.newListModel();
        beneficios.add(beneficio);
        oferta.put("beneficios", beneficios);

        oferta.put("codigo", wizard.getInteger("codigoOferta"));
        oferta.put("idOferta", wizard.getString("idOferta")); 

        ofertaBs.alterarOferta(oferta, false);

        // Runs after alterarOferta, so a failure here still rolls back the alteration through the
        // caller's catch.
        this.registrarUserAlteracao(oferta,beneficio,requisito);

        return oferta;
    }

    /**
     * Writes the three ids into the Model returned by getDadosSessao and hands that same Model to
     * the change log.
     */
    private void registrarUserAlteracao(Model oferta, Model beneficio, Model requisito) {
        Model dadosSessao = sessionController.getDadosSessao();
        this.verificarUsuarioAdmin(dadosSessao);
        dadosSessao.put("idOferta", oferta.getString("idOferta"));
        dadosSessao.put("idRequisito", requisito.getString("idRequisito"));
        dadosSessao.put("idBeneficio", beneficio.getString("idBeneficio"));


        relatorioLogAlteracoesOfertasBs.registrarUsuarioQueRealizouAlteracao(dadosSessao);
    }

    private void verificarUsuarioAdmin(Model dadosSessao) {
        // The case-insensitive match makes "Admin" or "ADMIN" get matricula "-1"; a session
        // without nome throws here, which the caller catches and rolls back.
        if (dadosSessao.getString("nome").equalsIgnoreCase("admin")) 
            dadosSessao.put("matricula", "-1");
    }

    /**
     * Works on a new Model filled by putAll, so keys added or renamed here are not put on the
     * wizard that criarBeneficio reads next.
     */
    private Model criarRequisito(Model wizard) {
        Model copyOfWizard = Models.newModel();
        copyOfWizard.putAll(wizard);

        // The builder is chosen before any renaming, from tipoBrinde alone.
        RequisitoBuilder builder = RequisitoTemplateFactory.criarRequisito(this.getTipoOferta(copyOfWizard));

        // Exposes the trigger products and the requirement-side flags under the generic keys
        // produtos, qualquerProdutoMix and usaFamiliaProdutos.
        copyOfWizard.put("produtos", copyOfWizard.getListModel("produtosGatilhoBrinde"));
        copyOfWizard.copy(wizard, "qualquerProdutoMixRequisito", "qualquerProdutoMix");
        copyOfWizard.copy(wizard, "usaFamiliaProdutosRequisito", "usaFamiliaProdutos");

        Model requisito = builder.montarRequisito(copyOfWizard);
        // Customer filters come straight from the wizard's clientes, which is not a required key
        // and may be absent.
        Model filtros = requisito.getModel("filtros");
        filtros.put("clientes", copyOfWizard.getListModel("clientes"));
        requisito.copy(copyOfWizard, "usaFamiliaProdutos");

        ListModel produtos = requisito.getListModel("produtosGatilhoBrinde");
        // Each product in the built requirement gets its quantidade copied onto a second key.
        produtos.forEach(p -> p.copy(p, "quantidade", "quantiadeGatilho"));

        requisito.put("descricao", copyOfWizard.getString("descricao"));
        requisito.put("clienteFidelidade", copyOfWizard.getBoolean("clienteFidelidade"));

        return requisito;
    }

    /**
     * Same copy-then-rename approach as criarRequisito, but using the benefit-side flags and the
     * template chosen by the same tipoBrinde.
     */
    private Model criarBeneficio(Model wizard) {
        Model copyOfWizard = Models.newModel();
        copyOfWizard.putAll(wizard);

        TipoOferta tipoOferta = this.getTipoOferta(copyOfWizard);
        copyOfWizard.put("tipoOferta", tipoOferta.getDescricao());
        
        // This first produtos value is replaced below before the builder runs, so montarBeneficios
        // sees the benefit products under both produtos and beneficios.
        copyOfWizard.put("produtos", copyOfWizard.getListModel("produtosGatilhoBrinde"));
        copyOfWizard.copy(wizard, "qualquerProdutoMixBeneficio", "qualquerProdutoMix");
        copyOfWizard.copy(wizard, "usaFamiliaProdutosBeneficio", "usaFamiliaProdutos");

        BeneficioBuilder builder = BeneficioTemplateFactory.criarBeneficio(tipoOferta);

        copyOfWizard.put("produtos", copyOfWizard.getListModel("produtosBeneficioBrinde"));
        copyOfWizard.put("beneficios", copyOfWizard.getListModel("produtosBeneficioBrinde"));
        // Copied even when aceitaMultQtdBrinde is false, in which case its value was never checked
        // to be positive.
        copyOfWizard.put("limitePromocao", copyOfWizard.getBigDecimal("quantidadeMultiplaBrinde"));

        Model beneficio = builder.montarBeneficios(copyOfWizard);
        beneficio.copy(copyOfWizard, "usaFamiliaProdutos");
        beneficio.put("descricao", copyOfWizard.getString("descricao"));

        return beneficio;
    }

    private TipoOferta getTipoOferta(Model wizard) {
        // Any other value, including null, yields BRINDE_CONVENCIONAL.
        if ("DESCONTO".equals(wizard.getString("tipoBrinde"))) {
            return TipoOferta.BRINDE_DESCONTO;
        }

        return TipoOferta.BRINDE_CONVENCIONAL;
    }

}
