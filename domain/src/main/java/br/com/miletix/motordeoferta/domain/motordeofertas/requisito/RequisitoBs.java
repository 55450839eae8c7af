/*
 * Reads, creates, updates, deletes and synchronizes requisitos together with their many kinds of
 * linked rows, and hands each linked kind to its own injected service. carregarRequisito assembles
 * one nested model that has top-level lists plus a filtros model, and that filtros key is the one
 * inserirFiltros reads back when saving. Writes run under txManagerPostgresMotorOfertas with
 * REQUIRED propagation, and calls made inside this class join whatever transaction is already
 * open. An update replaces the links wholesale: every kind is deleted, then reinserted from
 * params.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.requisito;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.BeneficioBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.categoria.CategoriaRequisitoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.cliente.ClienteRequisitoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.cupomdesconto.CupomDescontoRequisitoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.departamento.DepartamentoRequisitoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.diasemana.DiasSemanaMotorOfertasBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.filial.FilialRequisitoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.finalizadora.FinalizadoraRequisitoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.fornecedor.FornecedorRequisitoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.logs.LogsBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.marca.MarcaRequisitoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.TipoOferta;
import br.com.miletix.motordeoferta.domain.motordeofertas.produto.ProdutoRequisitoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.produtogatilhobrinde.ProdutoBrindeRequisitoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.ramoatividade.RamoAtividadeRequisitoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.relatoriologalteracoesofertas.RelatorioLogAlteracoesOfertasBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.requisito.template.RequisitoBuilder;
import br.com.miletix.motordeoferta.domain.motordeofertas.requisito.template.RequisitoTemplateFactory;
import br.com.miletix.motordeoferta.domain.motordeofertas.secao.SecaoRequisitoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.subcategoria.SubcategoriaRequisitoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.vendedores.VendedorRequisitoBs;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.utils.JsonUtils;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionInterceptor;

@Controller
public class RequisitoBs extends MotorDeOfertasBusinessService {

    /**
     * Each injected service from here through cupomDescontoRequisitoBs handles one kind of row
     * attached to a requisito, and each is used by both carregarRequisito and deletarDependencias.
     */
    @Autowired private FilialRequisitoBs filialRequisitoBs;
    @Autowired private DiasSemanaMotorOfertasBs diasSemanaMotorOfertasBs;
    @Autowired private FinalizadoraRequisitoBs finalizadoraRequisitoBs;
    @Autowired private RamoAtividadeRequisitoBs ramoAtividadeRequisitoBs;
    @Autowired private ClienteRequisitoBs clienteRequisitoBs;
    @Autowired private FornecedorRequisitoBs fornecedorRequisitoBs;
    @Autowired private VendedorRequisitoBs vendedorRequisitoBs;
    @Autowired private DepartamentoRequisitoBs departamentoRequisitoBs;
    @Autowired private SecaoRequisitoBs secaoRequisitoBs;
    @Autowired private CategoriaRequisitoBs categoriaRequisitoBs;
    @Autowired private SubcategoriaRequisitoBs subcategoriaRequisitoBs;
    @Autowired private MarcaRequisitoBs marcaRequisitoBs;
    @Autowired private ProdutoRequisitoBs produtoRequisitoBs;
    @Autowired private ProdutoBrindeRequisitoBs produtoBrindeRequisitoBs;
    @Autowired private CupomDescontoRequisitoBs cupomDescontoRequisitoBs;
    /**
     * Used only by carregarRequisito, to copy tipoBrinde and percentualDesconto from a linked
     * benefício.
     */
    @Autowired private BeneficioBs beneficioBs;
    /**
     * logsBs and the report service below are used only by salvaLogAlteracao, to store a snapshot
     * of the requisito and to report the offer changes.
     */
    @Autowired private LogsBs logsBs;
    @Autowired private RelatorioLogAlteracoesOfertasBs relatorioLogAlteracoesOfertasBs;


    /**
     * Single-row lookup driven by the keys in params; the loading, insert and sync paths all build
     * on it.
     */
    public Model consultarRequisito(Model params) {
        return query("consultar-requisito-por-codigo.sql", params);
    }

    public ListModel listaRequisitosSimplificado() {
        return list("lista-requisitos.sql");
    }

    /**
     * Fully loads each summary row. Every carregarRequisito call makes sixteen service calls, or
     * seventeen when idBeneficio is set, so 10 requisitos cost 160 to 170 calls on top of the
     * summary query.
     */
    public ListModel listarRequisitos(){

        ListModel retorno = Models.newListModel();

        for(Model requisito : listaRequisitosSimplificado()){
            retorno.add(carregarRequisito(requisito));
        }

        return retorno;
    }

    /**
     * Same enrichment as listarRequisitos, but over the rows that
     * consultarRequisitosSincronizacaoPorEmpresa returns for params.
     */
    public ListModel listarRequisitosSincronizacaoPorEmpresa(Model params){
        ListModel retorno = Models.newListModel();

        for(Model requisito : consultarRequisitosSincronizacaoPorEmpresa(params)){
            retorno.add(carregarRequisito(requisito));
        }

        return retorno;
    }

    public ListModel consultarRequisitosSincronizacaoPorEmpresa(Model params) {
        return list("lista-requisitos-sincronizacao-por-empresas.sql", params);
    }

    public ListModel listarRequisitoPorCodigoCupomDesconto(Model params){
        return list("listar-requisito-por-codigo-cupom-desconto.sql", params);
    }

    /**
     * When sincronizacao is false, the record is validated and given a fresh codigo; when it is
     * true, params must already hold the codigo and all other fields as they should be stored.
     * params then receives idRequisito, and every link insert depends on it.
     */
    @Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
    public Model inserirRequisito(Model params, boolean sincronizacao, boolean naoValidarData) {

        // Synchronized records skip logging and validation and keep the codigo they arrive with.
        if (!sincronizacao) {

            LoggerHelper.info(getClass(), "Inserir requisito: " + JsonUtils.toJson(params));

            RequisitoValidacao.validarRequisito(params, naoValidarData);

            // Fetched only after validation has passed, and it overwrites any codigo the caller
            // sent.
            String codigo = getProximoCodigoRequisito();

            params.put("codigo", codigo);
        }

        if (!execute("inserir-requisito.sql", params)) {
            erro("Não foi possível inserir o requisito.");
        }

        // The insert yields only a boolean, so the row is read back by params to learn the
        // idRequisito that was stored.
        Model requisito = consultarRequisito(params);

        params.put("idRequisito", requisito.getString("idRequisito"));

        inserirDependencias(params);

        return requisito;
    }

    /**
     * Validates with date checks on, then returns an empty model that carries nothing, so any
     * problem has to be signalled by RequisitoValidacao itself.
     */
    public Model validarRequisitos(Model params) {
        RequisitoValidacao.validarRequisito(params, false);
        return new Model();
    }

    /**
     * Takes the codigo column from the single row that the next-code script returns.
     */
    private String getProximoCodigoRequisito() {
        Model model = query("proximo-codigo-requisito.sql");
        return model.getString("codigo");
    }

    /**
     * Date validation is always skipped here (true is passed), while in inserirRequisito the
     * caller chooses. The snapshot log is taken before the update so it holds the earlier state.
     * params must carry idRequisito, and also every link list that should remain, because the old
     * links are deleted and only what params holds is reinserted.
     */
    @Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
    public boolean alterarRequisito(Model params, boolean sincronizacao) {

        if(!sincronizacao) {
            LoggerHelper.info(getClass(), "requisito: " + JsonUtils.toJson(params));

            RequisitoValidacao.validarRequisito(params, true);
        }

        salvaLogAlteracao(params);
        if (!execute("atualizar-requisito.sql", params)) {
            erro("Não foi possível alterar o requisito.");
        }

        deletarDependencias(params);

        inserirDependencias(params);

        return true;
    }

    @Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
    public boolean excluirRequistio(Model params) {
        // The snapshot is taken after the delete script has run, inside the same transaction, and
        // it is keyed by the idRequisito in params.
        if(!execute("excluir-requisito.sql", params)){
            erro("Não foi possível excluir o requisito.");
        }
        salvaLogAlteracao(params);
        return true;
    }

    /**
     * Sets registrarInformacoesLogAnterior on the caller's own params, where it stays, so the flag
     * reaches consultarRequisito and the other lookups that receive params. The loaded model is
     * stored as JSON under dados, passed to the change report, and logged under the idRequisito
     * from params.
     */
    private void salvaLogAlteracao(Model params) {
        Model log = Models.newModel();
        params.put("registrarInformacoesLogAnterior", true);
        Model modelRegistro = carregarRequisito(params);
        log.put("dados", JsonUtils.toJson(modelRegistro));
        registraInformacoesAntidasDaOferta(modelRegistro);
        log.put("idRequisito", params.getString("idRequisito"));
        logsBs.inserirLogRequisito(log);
    }

    private void registraInformacoesAntidasDaOferta(Model modelRegistro) {
        relatorioLogAlteracoesOfertasBs.regitrarInformacoesOfertasAlteradas(modelRegistro);
    }

    /**
     * Most link lookups are keyed by the loaded requisito, but produtosGatilhoBrinde and the
     * benefício lookup use the incoming params. filtros holds finalizadoras, ramosAtividade,
     * clientes, fornecedores, vendedores, marcas and produtos, plus classificacaoMercadologica
     * with idDepartamento, idsSecoes, idsCategorias and idsSubcategorias.
     */
    public Model carregarRequisito(Model params) {

        Model requisito = consultarRequisito(params);

        requisito.put("empresas", filialRequisitoBs.listarFilialPorCodigoRequisito(requisito));
        requisito.put("diasOferta", diasSemanaMotorOfertasBs.listarDiasPorCodigoRequisito(requisito));
        requisito.put("produtosGatilhoBrinde", produtoBrindeRequisitoBs.listarProdutoBrindePorCodigoRequisito(params));

        Model filtros = Models.newModel();
        filtros.put("finalizadoras", finalizadoraRequisitoBs.listarFinalizadoraPorCodigoRequisito(requisito));
        filtros.put("ramosAtividade", ramoAtividadeRequisitoBs.listarRamoAtividadePorCodigoRequisito(requisito));
        filtros.put("clientes", clienteRequisitoBs.listarClientesPorCodigoRequisito(requisito));
        filtros.put("fornecedores", fornecedorRequisitoBs.listarFornecedoresPorCodigoRequisito(requisito));
        filtros.put("vendedores", vendedorRequisitoBs.listarVendedoresPorCodigoRequisito(requisito));
        Model clasMercadologica = Models.newModel();
        clasMercadologica.put("idDepartamento", departamentoRequisitoBs.consultarDepartamentoPorCodigoRequisito(requisito));
        clasMercadologica.put("idsSecoes", secaoRequisitoBs.listarSecoesPorCodigoRequisito(requisito));
        clasMercadologica.put("idsCategorias", categoriaRequisitoBs.listarCategoriasPorCodigoRequisito(requisito));
        clasMercadologica.put("idsSubcategorias", subcategoriaRequisitoBs.listarSubcategoriasPorCodigoRequisito(requisito));
        filtros.put("classificacaoMercadologica", clasMercadologica);
        filtros.put("marcas", marcaRequisitoBs.listarMarcasPorCodigoRequisito(requisito));
        filtros.put("produtos", produtoRequisitoBs.listarProdutosPorCodigoRequisito(requisito));
        requisito.put("filtros", filtros);

        requisito.put("cuponsDesconto", cupomDescontoRequisitoBs.listarCupomDescontoPorCodigoRequisito(requisito));

        // Benefício data is optional. It is looked up only when params has a non-empty
        // idBeneficio, and any exception is logged and swallowed, so the requisito is still
        // returned, only without tipoBrinde and percentualDesconto.
        try {
            String idBeneficio = params.getString("idBeneficio");
            if (idBeneficio != null && !idBeneficio.isEmpty()) {
                Model beneficio = beneficioBs.consultarBeneficio(params);
                if (beneficio != null) {
                    requisito.put("tipoBrinde", beneficio.get("tipoBrinde"));
                    requisito.put("percentualDesconto", beneficio.get("percentualDesconto"));
                }

            }
        }catch(Exception e){
            LoggerHelper.error(getClass(), "Erro ao buscar requisito", e);
        }

        return requisito;
    }

    /**
     * Null or empty input gives an empty list, never null.
     */
    public ListModel carregarRequisitos(ListModel requisitos) {
        ListModel retorno = Models.newListModel();
        if(ValidatorUtils.notEmpty(requisitos)) {
            for (Model requisito : requisitos) {
                retorno.add((carregarRequisito(requisito)));
            }
        }
        return retorno;
    }

    /**
     * Upserts by codigo alone: a model holding only codigo is looked up, a non-empty result leads
     * to an update, and otherwise the record is inserted with validation and date checks skipped.
     * Exceptions do not propagate; the current transaction is marked rollback-only and false is
     * returned, so under sincronizarRequisitos a single failure dooms the whole batch.
     */
    @Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
    public boolean sincronizarRequisito(Model requisito) {
        try {
            Model codigo = Models.newModel();
            codigo.copy(requisito, "codigo");
            Model requisitoNoBanco = consultarRequisito(codigo);

            if (ValidatorUtils.notEmpty(requisitoNoBanco)) {
                // The update uses the idRequisito already in requisito; the row found above only
                // decides which branch runs.
                alterarRequisito(requisito, true);
            } else {
                inserirRequisito(requisito, true, true);
            }

            return true;
        } catch (Exception e) {
            // Needs an active transaction, because currentTransactionStatus throws when there is
            // none.
            TransactionInterceptor.currentTransactionStatus().setRollbackOnly();
            LoggerHelper.error(getClass(), "Erro ao inserir requisito", e);
            LoggerHelper.error(getClass(), "Erro ao inserir requisito: " + requisito.toString());
            return false;
        }
    }

    /**
     * All items run in one transaction. A failing item does not stop the loop, but if any item
     * fails an error is raised after the loop and the whole batch is rolled back. requisitos
     * must not be null, since size() is read first.
     */
    @Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
    public Model sincronizarRequisitos(ListModel requisitos) {

        LoggerHelper.info(getClass(), "Quantidade de requisitos recebidos: " + requisitos.size());

        boolean todosSincronizados = true;
        for (Model requisito : requisitos) {
            // The non-short-circuit &= still runs sincronizarRequisito for every item after a
            // failure; results true, false, true combine to false.
            todosSincronizados &= sincronizarRequisito(requisito);
        }
        if (!todosSincronizados) {
            erro("Não foi possível sincronizar os requisitos.");
        }
        return Models.newModel();
    }

    /**
     * Deletes every link kind for the requisito in params. The first failure stops the remaining
     * deletes: for a PCFException its details are logged, for any other exception its message is
     * logged, and either way one generic erro follows.
     */
    private void deletarDependencias(Model params) {
        try {
            filialRequisitoBs.deletarFilialPorCodigoRequisito(params);
            diasSemanaMotorOfertasBs.deletarDiasSemanaPorCodigoRequsito(params);
            produtoBrindeRequisitoBs.deletarProdutoBrindePorCodigoRequisito(params);
            finalizadoraRequisitoBs.deletarFinalizadoraPorCodigoRequisito(params);
            ramoAtividadeRequisitoBs.deletarRamoAtividadePorCodigoRequisito(params);
            clienteRequisitoBs.deletarClientePorCodigoRequisito(params);
            fornecedorRequisitoBs.deletarFornecedorPorCodigoRequisito(params);
            vendedorRequisitoBs.deletarVendedoresPorCodigoRequisito(params);
            departamentoRequisitoBs.deletarDepartamentoPorCodigoRequisito(params);
            secaoRequisitoBs.deletarSecaoPorCodigoRequisito(params);
            categoriaRequisitoBs.deletarCategoriaPorCodigoRequisito(params);
            subcategoriaRequisitoBs.deletarSubcategoriaPorCodigoRequisito(params);
            marcaRequisitoBs.deletarMarcaPorCodigoRequisito(params);
            produtoRequisitoBs.deletarProdutoPorCodigoRequisito(params);
            cupomDescontoRequisitoBs.deletarCupomDescontoPorCodigoRequisito(params);

        }catch (PCFException e) {
            LoggerHelper.error(getClass(), e.getDetails());
            erroAoDeletarDependencias();
        }catch (Exception e){
            LoggerHelper.error(getClass(), e.getMessage());
            erroAoDeletarDependencias();
        }
    }

    /**
     * Needs idRequisito to be in params already, put there by inserirRequisito or by the caller of
     * alterarRequisito. No exception is caught here, so a failed insert propagates to the
     * transactional caller.
     */
    private void inserirDependencias(Model params) {
        String idRequisito = params.getString("idRequisito");
        filialRequisitoBs.inserirEmpresasRequisito(params, idRequisito);
        diasSemanaMotorOfertasBs.inserirDiasOfertaRequisito(params, idRequisito);
        produtoBrindeRequisitoBs.inserirProdutoGatilhoBrindeRequisito(params, idRequisito);
        cupomDescontoRequisitoBs.inserirCupomDescontoRequisito(params, idRequisito);

        inserirFiltros(params, idRequisito);
    }

    /**
     * filtros is obtained through Utils.getDadosModelOuJson, and if it is empty or missing, every
     * filter link is skipped, classificacaoMercadologica included.
     */
    private void inserirFiltros(Model params, String idRequisito) {
        Model filtros = Utils.getDadosModelOuJson(params, "filtros");
        if (ValidatorUtils.notEmpty(filtros)) {
            finalizadoraRequisitoBs.inserirFinalizadorasRequisito(filtros, idRequisito);
            ramoAtividadeRequisitoBs.inserirRamosAtividadeRequisito(filtros, idRequisito);
            clienteRequisitoBs.inserirClientesRequisito(filtros, idRequisito);
            fornecedorRequisitoBs.inserirFornecedoresRequisito(filtros, idRequisito);
            vendedorRequisitoBs.inserirVendedoresRequisito(filtros, idRequisito);

            inserirClassificacaoMercadologica(idRequisito, filtros);

            marcaRequisitoBs.inserirMarcasRequisito(filtros, idRequisito);
            produtoRequisitoBs.inserirProdutosRequisito(filtros, idRequisito);
        }
    }

    /**
     * The whole classification model goes to departamentoRequisitoBs alone, so that service
     * decides what happens to idsSecoes, idsCategorias and idsSubcategorias on insert.
     */
    private void inserirClassificacaoMercadologica(String idRequisito, Model filtros) {
        Model classificacaoMercadologica = Utils.getDadosModelOuJson(filtros, "classificacaoMercadologica");
        if (ValidatorUtils.notEmpty(classificacaoMercadologica)) {
            departamentoRequisitoBs.inserirDepartamentoRequisito(idRequisito, classificacaoMercadologica);
        }
    }

    /**
     * Maps the tipoOferta text to a TipoOferta, gets the matching builder from the factory, builds
     * the requisito from param and validates it with date checks on; nothing is saved.
     */
    public Model criarRequisitoTemplate(Model param) {
        String tipo = param.getString("tipoOferta");
        TipoOferta tipoOferta = TipoOferta.getTipoOferta(tipo);
        RequisitoBuilder requisito = RequisitoTemplateFactory.criarRequisito(tipoOferta);
        Model requisitoMontado = requisito.montarRequisito(param);
        RequisitoValidacao.validarRequisito(requisitoMontado, false);
        return requisitoMontado;
    }

    private void erroAoDeletarDependencias() {
        erro("Erro ao atualizar dependências do requisito");
    }

    public ListModel listarRequisitosScanntech(){
        return list("lista-requisitos-scanntech.sql");
    }

    /**
     * Returns the execute result directly and, unlike the other write methods, does not call erro
     * when it is false.
     */
    public boolean marcarComoSincronizado(Model params){
        return execute("marcar-como-sincronizado.sql", params);
    }
}
