/*
 * Creates a tabloid offer from one wizard model inside a single database transaction and reports
 * the outcome as a result model instead of throwing. criarTabloid logs the wizard and checks the
 * required keys of the wizard, of each company and of each product. criarOferta then builds a
 * requirement and a benefit from the TABLOIDE templates, validates both, inserts them and finally
 * inserts an offer that lists them. Any exception marks the transaction rollback-only and becomes
 * houveErro true plus a message.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.tabloide;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.domain.framework.validator.AssertModel;
import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.BeneficioBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.BeneficioBuilder;
import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.BeneficioTemplateFactory;
import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.BeneficioValidacao;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.OfertaBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.TipoOferta;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.requisito.RequisitoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.requisito.RequisitoValidacao;
import br.com.miletix.motordeoferta.domain.motordeofertas.requisito.template.RequisitoBuilder;
import br.com.miletix.motordeoferta.domain.motordeofertas.requisito.template.RequisitoTemplateFactory;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.utils.JsonUtils;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.exception.PCFException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Controller
@SuppressWarnings("Duplicates")
public class TabloideBs extends MotorDeOfertasBusinessService{

    /**
     * Keys of the result model: mensagem holds the text for the caller and houveErro whether
     * creation failed.
     */
    private final static String MENSAGEM = "mensagem";
    private final static String HOUVE_ERRO = "houveErro";
    
    @Autowired private RequisitoBs requisitoBs;
    @Autowired private BeneficioBs beneficioBs;
    @Autowired private OfertaBs ofertaBs;
    @Autowired private ParametrosBs parametrosBs;

    private final static String[] KEYS_TABLOIDE = new String[]{"empresas", "dataInicial", "dataFinal", "produtos"};
    private final static String[] KEYS_EMPRESA_TABLOID = new String[]{"idEmpresa"};
    private final static String[] KEYS_PRODUTO_TABLOID = new String[]{"idProduto", "codigoBarras", "idProdutoPrincipal", "precoPromocional"};

    /**
     * REQUIRED joins a transaction already open in the caller or starts one, so marking it
     * rollback-only below undoes every insert of criarOferta, and in the joined case the caller's
     * work as well.
     */
    @Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
    public Model criarTabloid(Model wizard){
        Model retorno = Models.newModel();
        retorno.put(HOUVE_ERRO, false);
        String mensagem = "Oferta(s) criada(s) com sucesso";
        try {
            // The wizard is logged as JSON before validation, so rejected input is recorded too.
            LoggerHelper.info(this.getClass(),"Tabloid: " + JsonUtils.toJson(wizard));
            validarWizardTabloid(wizard);
            criarOferta(wizard);
        } catch (PCFException e) {
            // The exception is swallowed here, so Spring would commit; setRollbackOnly discards
            // rows already inserted while the method still returns normally.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            retorno.put(HOUVE_ERRO, true);
            // PCFException carries its text in getDetails, other exceptions in getMessage.
            mensagem = e.getDetails();
        } catch (Exception e){
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            retorno.put(HOUVE_ERRO, true);
            mensagem = e.getMessage();
        }
        retorno.put(MENSAGEM, mensagem);
        return retorno;
    }
   
    /**
     * Both models are built and validated before the first insert, so a validation failure writes
     * nothing; the requirement is inserted first, then the benefit, then the offer.
     */
    private Model criarOferta(Model wizard) {
        Model requisito = criarRequisito(wizard);
        RequisitoValidacao.validarRequisito(requisito, false);
        Model beneficio = criarBeneficio(wizard);
        BeneficioValidacao.validarBeneficio(beneficio, parametrosBs);
        requisitoBs.inserirRequisito(requisito, false, false);
        beneficioBs.inserirBeneficio(beneficio, false);
        Model oferta = Models.newModel();
        oferta.put("descricao", wizard.getString("descricao"));
        // The offer holds the same requirement and benefit models just passed to the inserts, each
        // in a one-entry list.
        ListModel requisitos = Models.newListModel();
        requisitos.add(requisito);
        oferta.put("requisitos", requisitos);
        ListModel beneficios = Models.newListModel();
        beneficios.add(beneficio);
        oferta.put("beneficios", beneficios);
        ofertaBs.inserirOferta(oferta, false);
        return oferta;
    }

    private Model criarRequisito(Model wizard) {
        // The TABLOIDE template decides how wizard fields become a requirement; the wizard's
        // descricao is then copied onto it.
        RequisitoBuilder builder = RequisitoTemplateFactory.criarRequisito(TipoOferta.TABLOIDE);
        Model requisito = builder.montarRequisito(wizard);
        requisito.put("descricao", wizard.getString("descricao"));
        return requisito;
    }

    private Model criarBeneficio(Model wizard) {
        BeneficioBuilder builder = BeneficioTemplateFactory.criarBeneficio(TipoOferta.TABLOIDE);
        Model beneficio = builder.montarBeneficios(wizard);
        beneficio.put("descricao", wizard.getString("descricao"));
        return beneficio;
    }

    /**
     * Top-level keys are checked first, then each company and each product entry; an empty list
     * runs no checks.
     */
    private void validarWizardTabloid(Model wizard){
        AssertModel.camposObrigatorios(wizard, KEYS_TABLOIDE);
        validarEmpresas(wizard.getListModel("empresas"));
        validarProdutos(wizard.getListModel("produtos"));
    }

    private void validarEmpresas(ListModel empresas){
        for(Model empresa : empresas){
            AssertModel.camposObrigatorios(empresa, KEYS_EMPRESA_TABLOID);
        }
    }

    private void validarProdutos(ListModel produtos){
        for(Model produto : produtos){
            AssertModel.camposObrigatorios(produto, KEYS_PRODUTO_TABLOID);
        }
    }
}
