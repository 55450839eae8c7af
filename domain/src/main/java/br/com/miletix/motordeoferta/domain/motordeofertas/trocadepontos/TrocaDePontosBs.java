/*
 * Creates a points-exchange offer from one wizard model within a single database transaction and
 * always answers with a result model rather than an exception. criarPoliticaTrocaPontos logs the
 * wizard and checks the required keys of the wizard, of each company and of each product.
 * criarOferta builds a requirement and a benefit from the TROCA_DE_PONTOS templates, validates
 * both, inserts them, then inserts an offer referencing them. Any exception sets the transaction
 * rollback-only and is reported as houveErro true with a message.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.trocadepontos;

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
public class TrocaDePontosBs extends MotorDeOfertasBusinessService {


    /**
     * Keys of the result model: mensagem carries the text for the caller and houveErro whether
     * creation failed.
     */
    private final static String MENSAGEM = "mensagem";
    private final static String HOUVE_ERRO = "houveErro";

    @Autowired
    private RequisitoBs requisitoBs;
    @Autowired
    private BeneficioBs beneficioBs;
    @Autowired
    private OfertaBs ofertaBs;
    @Autowired
    private ParametrosBs parametrosBs;

    /**
     * Beyond dates, companies and products, the wizard must carry quantidadePontos and
     * quantidadeLimiteResgate.
     */
    private final static String[] KEYS_POLITICA = new String[]{"empresas", "dataInicial", "dataFinal", "produtos", "quantidadePontos", "quantidadeLimiteResgate"};
    private final static String[] KEYS_EMPRESA_POLITICA = new String[]{"idEmpresa"};
    /**
     * Unlike the tabloid wizard, product entries here need no precoPromocional.
     */
    private final static String[] KEYS_PRODUTO_POLITICA = new String[]{"idProduto", "codigoBarras", "idProdutoPrincipal"};

    /**
     * REQUIRED reuses a caller's open transaction or starts one, so the rollback-only mark below
     * also affects a caller that joined.
     */
    @Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
    public Model criarPoliticaTrocaPontos(Model wizard){
        Model retorno = Models.newModel();
        retorno.put(HOUVE_ERRO, false);
        String mensagem = "Oferta(s) criada(s) com sucesso";
        try {
            // Logged before validation, so invalid wizards are recorded as well.
            LoggerHelper.info(this.getClass(),"Troca de Pontos: " + JsonUtils.toJson(wizard));
            validarWizardPolitica(wizard);
            criarOferta(wizard);
        } catch (PCFException e) {
            // Because the exception is caught, Spring would commit; this call undoes the inserts
            // already made while the method returns normally.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            retorno.put(HOUVE_ERRO, true);
            // PCFException keeps its text in getDetails, other exceptions in getMessage.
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
     * Building and validating both models comes before any insert, so bad input leaves no rows;
     * inserts run requirement, benefit, then offer.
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
        // The offer reuses the requirement and benefit models already inserted, each wrapped in a
        // one-entry list.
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
        // The TROCA_DE_PONTOS template maps wizard fields into a requirement, which then gets the
        // wizard's descricao.
        RequisitoBuilder builder = RequisitoTemplateFactory.criarRequisito(TipoOferta.TROCA_DE_PONTOS);
        Model requisito = builder.montarRequisito(wizard);
        requisito.put("descricao", wizard.getString("descricao"));
        return requisito;
    }

    private Model criarBeneficio(Model wizard) {
        BeneficioBuilder builder = BeneficioTemplateFactory.criarBeneficio(TipoOferta.TROCA_DE_PONTOS);
        Model beneficio = builder.montarBeneficios(wizard);
        beneficio.put("descricao", wizard.getString("descricao"));
        return beneficio;
    }

    /**
     * Checks the wizard keys first, then every company and product entry; empty lists run no
     * checks.
     */
    private void validarWizardPolitica(Model wizard){
        AssertModel.camposObrigatorios(wizard, KEYS_POLITICA);
        validarEmpresas(wizard.getListModel("empresas"));
        validarProdutos(wizard.getListModel("produtos"));
    }

    private void validarEmpresas(ListModel empresas){
        for(Model empresa : empresas){
            AssertModel.camposObrigatorios(empresa, KEYS_EMPRESA_POLITICA);
        }
    }

    private void validarProdutos(ListModel produtos){
        for(Model produto : produtos){
            AssertModel.camposObrigatorios(produto, KEYS_PRODUTO_POLITICA);
        }
    }


}
