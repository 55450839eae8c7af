/*
 * Manages offers that tie requisitos to beneficios. It writes and reads them through named SQL
 * scripts, replaces their links through RequisitoOfertaBs and BeneficioOfertaBs, and logs a
 * snapshot through LogsBs on update and delete. Synchronized offers arrive with their own codigo
 * and skip validation, while locally created ones are validated and numbered from
 * proximo-codigo-oferta.sql. Third-party batches first delete resent or rejected offers and drop
 * codes already registered, then create a requisito, a beneficio and an offer per entry, recording
 * each outcome instead of stopping. Offers valid for the day are cached in a volatile list,
 * guarded by this instance's monitor and the atualizandoOfertasVigentes flag.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.oferta;

import br.com.miletix.motordeoferta.domain.datasource.ProdutoBs;
import br.com.miletix.motordeoferta.domain.datasource.factory.EmpresaFactory;
import br.com.miletix.motordeoferta.domain.datasource.factory.ProdutoFactory;
import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.domain.framework.util.DateUtils;
import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.BeneficioBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.logs.LogsBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.beneficiooferta.BeneficioOfertaBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.requisitooferta.RequisitoOfertaBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.relatoriologalteracoesofertas.RelatorioLogAlteracoesOfertasBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.requisito.RequisitoBs;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.session.SessionController;
import br.com.miletix.motordeoferta.shared.utils.JsonUtils;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.util.Date;
import java.util.concurrent.CompletableFuture;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionInterceptor;

@Controller
public class OfertaBs extends MotorDeOfertasBusinessService {

    /**
     * Milliseconds per Object.wait slice in getOfertasVigentesHoje and setOfertasVigentesHoje; a
     * waiter rechecks the flag at least this often even without notifyAll.
     */
    private static final int THREAD_TIMEOUT = 800;
    /**
     * Used as both idOferta and codigo of the loyalty default offer, which this class builds in
     * memory and adds only to the cached list, never through inserir-oferta.sql.
     */
    private static final String CODIGO_OFERTA_PADRAO_ACUMULO_PONTOS = "999999999";

    @Autowired
    private RequisitoBs requisitoBs;

    @Autowired
    private RequisitoOfertaBs requisitoOfertaBs;

    @Autowired
    private BeneficioBs beneficioBs;

    @Autowired
    private BeneficioOfertaBs beneficioOfertaBs;

    @Autowired
    private LogsBs logsBs;

    @Autowired
    private ProdutoFactory produtoFactory;

    @Autowired
    private SessionController sessionController;

    @Autowired
    private RelatorioLogAlteracoesOfertasBs relatorioLogAlteracoesOfertasBs;

    @Autowired
    private ParametrosBs parametrosBs;

    @Autowired
    private EmpresaFactory empresaFactory;

    /**
     * Cache of loaded offers valid for the day; null until the first load and after
     * recarregarOfertasVigentesParaDia clears it. Writes happen under this instance's monitor,
     * while obterOfertasVigentesProcessarVenda reads it without the lock, which is why the field
     * is volatile.
     */
    private volatile ListModel ofertasVigentesHoje = null;

    /**
     * True while a load runs; getOfertasVigentesHoje and setOfertasVigentesHoje wait on it, and
     * obterOfertasVigentesProcessarVenda goes to the database instead of the cache.
     */
    private volatile boolean atualizandoOfertasVigentes;

    /**
     * Single-row lookup; inserts call it right after inserir-oferta.sql to read back the idOferta
     * the database assigned, and carregarOferta uses it as the base model.
     */
    public Model consultarOfertaPorCodigo(Model params) {
        return query("consultar-oferta-por-codigo.sql", params);
    }

    public ListModel consutarOfertaPorCodigoRequisito(Model params) {
        return list("consultar-oferta-por-codigo-requisito.sql", params);
    }

    public ListModel consutarOfertaPorCodigoBeneficio(Model params) {
        return list("consultar-oferta-por-codigo-beneficio.sql", params);
    }

    public ListModel listarOfertas() {
        return list("listar-ofertas.sql");
    }

    /**
     * Expands every row of listar-ofertas.sql with carregarOferta, so each offer costs its own
     * offer and link lookups plus one load per linked item.
     */
    public ListModel listarOfertasCompleta() {
        ListModel ofertasConsulta = list("listar-ofertas.sql");
        ListModel ofertas = Models.newListModel();
        for (Model parametrosConsulta : ofertasConsulta) {
            Model oferta = carregarOferta(parametrosConsulta);
            ofertas.add(oferta);
        }
        return ofertas;
    }

    /**
     * With sincronizacao false the offer is logged, validated and given the next code; with true,
     * params must already carry the codigo sent by the source. Either way idOferta is read back
     * and written into the caller's params before the links are inserted, so the caller sees it
     * afterwards. A failed insert goes to erro; otherwise true is returned.
     */
    @Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
    public boolean inserirOferta(Model params, boolean sincronizacao) {
        if (!sincronizacao) {
            LoggerHelper.info(getClass(), "Inserir oferta: " + JsonUtils.toJson(params));
            OfertaValidacao.validarOferta(params);
            // The code must be set before the insert because it is also the key
            // consultarOfertaPorCodigo uses to find the new row.
            String codigo = getProximoCodigoOferta();
            params.put("codigo", codigo);
        }
        if (!execute("inserir-oferta.sql", params)) {
            erro("Não foi possível inserir a oferta.");
        }

        // execute reports only success, so the row is fetched again by codigo to learn idOferta,
        // which inserirDependencias needs for the link rows.
        Model oferta = consultarOfertaPorCodigo(params);
        params.put("idOferta", oferta.getString("idOferta"));

        inserirDependencias(params);
        return true;
    }

    /**
     * Método transacional que insere um requisito e um benefício e cria uma oferta que os utiliza.
     */
    @Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
    public Model inserirOfertaRequisitoBeneficio(Model params) {
        // Creates the requisito and the beneficio first, since the offer's lists can only
        // reference their generated ids, then inserts the offer as inserirOferta does on its
        // non-sync path. Only descricao is taken from params for the offer itself. The returned
        // model is the offer row as read back, without requisito or beneficio lists.
        Model oferta = new Model();
        oferta.put("descricao", params.getString("descricao"));
        Model requisito = params.getModel("requisito");
        Model beneficio = params.getModel("beneficio");
        requisito = requisitoBs.inserirRequisito(requisito, false, false);
        beneficio = beneficioBs.inserirBeneficio(beneficio, false);
        ListModel requisitos = Models.newListModel();
        Model itemRequisito = new Model();
        itemRequisito.put("idRequisito", requisito.getString("idRequisito"));
        requisitos.add(itemRequisito);
        oferta.put("requisitos", requisitos);
        ListModel beneficios = Models.newListModel();
        Model itemBeneficio = new Model();
        itemBeneficio.put("idBeneficio", beneficio.getString("idBeneficio"));
        beneficios.add(itemBeneficio);
        oferta.put("beneficios", beneficios);
        OfertaValidacao.validarOferta(oferta);
        String codigo = getProximoCodigoOferta();
        oferta.put("codigo", codigo);
        if (!execute("inserir-oferta.sql", oferta)) {
            erro("Não foi possível inserir a oferta.");
        }
        Model ofertaConsulta = consultarOfertaPorCodigo(oferta);
        oferta.put("idOferta", ofertaConsulta.getString("idOferta"));
        inserirDependencias(oferta);
        return ofertaConsulta;
    }

    /**
     * Reads the codigo column of the single row returned by proximo-codigo-oferta.sql; how the
     * next value is chosen lives in that script.
     */
    private String getProximoCodigoOferta() {
        Model model = query("proximo-codigo-oferta.sql");
        return model.getString("codigo");
    }

    /**
     * The snapshot is taken before atualizar-oferta.sql runs, so the log holds the offer as stored
     * before this change. Synchronized updates skip validation and keep the existing links; other
     * updates replace the links with those in params.
     */
    @Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
    public boolean alterarOferta(Model params, boolean sincronizacao) {
        if (!sincronizacao) {
            LoggerHelper.info(getClass(), "oferta: " + JsonUtils.toJson(params));
            OfertaValidacao.validarOferta(params);
        }
        salvaLogAlteracao(params);

        if (!execute("atualizar-oferta.sql", params)) {
            erro("Não foi possível alterar a oferta.");
        }
        if (!sincronizacao) {
            // Links are deleted before being reinserted so the stored set matches params exactly
            // instead of growing with each edit.
            deletarDependencias(params);
            inserirDependencias(params);
        }
        return true;
    }

    /**
     * Runs excluir-oferta.sql first and writes the log entry afterwards, loading the offer again
     * through carregarOferta at that point.
     */
    @Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
    public boolean excluirOferta(Model params) {
        if (!execute("excluir-oferta.sql", params)) {
            erro("Não foi possível excluir a oferta.");
        }
        salvaLogAlteracao(params);
        return true;
    }

    /**
     * Public entry for other services to record a snapshot of an offer without changing it.
     */
    public void salvarAlteracoesOfertas(Model model) {
        salvaLogAlteracao(model);
    }

    /**
     * The log stores the offer with its loaded requisitos and beneficios as JSON, keyed by the
     * idOferta in params.
     */
    private void salvaLogAlteracao(Model params) {
        Model log = Models.newModel();
        log.put("dados", JsonUtils.toJson(carregarOferta(params)));
        log.put("idOferta", params.getString("idOferta"));
        logsBs.inserirLogOferta(log);
    }

    /**
     * Expects idOferta already in params; both link services receive the whole params together
     * with that id.
     */
    private void inserirDependencias(Model params) {
        String idOferta = params.getString("idOferta");
        requisitoOfertaBs.inserirRequisitoOferta(params, idOferta);
        beneficioOfertaBs.inserirBeneficiosOferta(params, idOferta);
    }

    /**
     * Any failure while removing the links is logged, with PCFException details when available,
     * and turned into one generic message through erroAoDeletarDependencias.
     */
    private void deletarDependencias(Model params) {
        try {
            requisitoOfertaBs.deletarRequisitoOfertaPorCodigoOferta(params);
            beneficioOfertaBs.deletarBeneficioOfertaPorCodigoOferta(params);
        } catch (PCFException e) {
            LoggerHelper.error(getClass(), e.getDetails());
            erroAoDeletarDependencias();
        } catch (Exception e) {
            LoggerHelper.error(getClass(), e.getMessage());
            erroAoDeletarDependencias();
        }
    }

    /**
     * Full view: the offer row plus loaded requisitos whose filter lists are merged across the
     * offer, and loaded beneficios. Each link is resolved to its full item, and items that load
     * empty are left out.
     */
    public Model carregarOferta(Model params) {
        Model oferta = consultarOfertaPorCodigo(params);
        oferta.put("requisitos", carregarRequisitosUnificadosOferta(params));
        oferta.put("beneficios", carregarBeneficiosOferta(params));
        return oferta;
    }

    /**
     * Registration view: the offer row with the link rows as the link services list them, without
     * loading each item or merging filters.
     */
    public Model carregarOfertaParaCadastro(Model params) {
        Model oferta = consultarOfertaPorCodigo(params);
        oferta.put("requisitos", requisitoOfertaBs.listarRequisitoOfertalPorCodigoOferta(params));
        oferta.put("beneficios", beneficioOfertaBs.listarBeneficioOfertalPorCodigoOferta(params));
        return oferta;
    }

    @Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
    public boolean sincronizarOferta(Model oferta) {
        try {
            Model codigo = Models.newModel();
            codigo.copy(oferta, "codigo");
            Model ofertaNoBanco = consultarOfertaPorCodigo(codigo);
            if (ValidatorUtils.notEmpty(ofertaNoBanco)) {
                alterarOferta(oferta, true);
            } else {
                inserirOferta(oferta, true);
            }
            return true;
        } catch (Exception e) {
            // Rollback-only marks the transaction this call is running in. Under REQUIRED, when
            // called from sincronizarOfertas, that is the single batch transaction, which
            // sincronizarOfertas then reports as failed; false is returned here and the loop goes on.
            TransactionInterceptor.currentTransactionStatus().setRollbackOnly();
            LoggerHelper.error(getClass(), "Erro ao inserir oferta", e);
            LoggerHelper.error(getClass(), "Erro ao inserir oferta: " + oferta.toString());
            return false;
        }
    }

    /**
     * Tries every offer in the batch, then reports one error if any failed; an empty model is the
     * success response.
     */
    @Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
    public Model sincronizarOfertas(ListModel ofertas) {
        LoggerHelper.info(getClass(), "Quantidade de ofertas recebidas: " + ofertas.size());
        boolean todasSincronizadas = true;
        for (Model oferta : ofertas) {
            // &= does not short-circuit, so later offers still run after a failure. Example:
            // results true, false, true give true, then false, then false, so erro is called once
            // after the loop.
            todasSincronizadas &= sincronizarOferta(oferta);
        }
        if (!todasSincronizadas) {
            erro("Não foi possível sincronizar as ofertas.");
        }
        return Models.newModel();
    }

    /**
     * Each row from the per-company script is expanded with carregarOfertaParaCadastro, so the
     * result carries link rows rather than loaded items.
     */
    public ListModel listarOfertasSincronizacaoPorEmpresa(Model params) {
        ListModel ofertas = Models.newListModel();
        for (Model model : consultarOfertasSincronizacaoPorEmpresa(params)) {
            ofertas.add(carregarOfertaParaCadastro(model));
        }
        return ofertas;
    }

    public ListModel consultarOfertasSincronizacaoPorEmpresa(Model params) {
        return list("consultar-ofertas-sincronizacao-por-empresa.sql", params);
    }

    /**
     * The first non-empty requisito becomes requisitoUnificado and stays in the list as the same
     * object; each later requisito's filters are merged into it, and ajustarFiltro then copies the
     * merged filters back into every other requisito. Example: R1 with clientes [A] and R2 with
     * clientes [B]: R2's list is merged into R1 through Utils.unificarListModel, then R2's list is
     * cleared and R1's merged list is merged into it, so both end with the same clientes.
     */
    private ListModel carregarRequisitosUnificadosOferta(Model params) {
        ListModel requisitos = Models.newListModel();
        Model requisitoUnificado = Models.newModel();
        for (Model requisitoOferta : requisitoOfertaBs.listarRequisitoOfertalPorCodigoOferta(params)) {
            Model requisito = requisitoBs.carregarRequisito(requisitoOferta);
            if (ValidatorUtils.notEmpty(requisito)) {
                // The check covers the starting blank model, so the first loaded requisito takes
                // its place instead of being merged into an empty one.
                if (ValidatorUtilsExtends.empty(requisitoUnificado)) {
                    requisitoUnificado = requisito;
                } else {
                    unificarFiltrosRequisito(requisitoUnificado, requisito, false);
                }
                requisitos.add(requisito);
            }
        }
        ajustarFiltro(requisitos, requisitoUnificado);
        return requisitos;
    }

    private void ajustarFiltro(ListModel requisitos, Model requisitoUnificado) {
        for (Model requisito : requisitos) {
            // Skips the requisito that holds the merged lists so it is not cleared and merged with
            // itself.
            if (requisito.equals(requisitoUnificado)) {
                continue;
            }
            unificarFiltrosRequisito(requisito, requisitoUnificado, true);
        }
    }

    /**
     * The first argument is the destination in both calling orders. Merges ramosAtividade,
     * clientes, fornecedores, marcas and produtos at the top of filtros, and the department,
     * section, category and subcategory id lists inside classificacaoMercadologica.
     */
    private void unificarFiltrosRequisito(Model requisitoUnificado, Model requisito, boolean limparDados) {
        Model filtros = requisitoUnificado.getModel("filtros");
        Model filtrosRequisito = requisito.getModel("filtros");

        unificarFiltros(filtros, filtrosRequisito, "ramosAtividade", limparDados);
        unificarFiltros(filtros, filtrosRequisito, "clientes", limparDados);
        unificarFiltros(filtros, filtrosRequisito, "fornecedores", limparDados);

        Model classificacaoMercadologica = filtros.getModel("classificacaoMercadologica");
        Model classificacaoMercadologicaRequisito = filtrosRequisito.getModel("classificacaoMercadologica");

        unificarFiltros(classificacaoMercadologica, classificacaoMercadologicaRequisito, "idDepartamento", limparDados);
        unificarFiltros(classificacaoMercadologica, classificacaoMercadologicaRequisito, "idsSecoes", limparDados);
        unificarFiltros(classificacaoMercadologica, classificacaoMercadologicaRequisito, "idsCategorias", limparDados);
        unificarFiltros(classificacaoMercadologica, classificacaoMercadologicaRequisito, "idsSubcategorias", limparDados);

        unificarFiltros(filtros, filtrosRequisito, "marcas", limparDados);
        unificarFiltros(filtros, filtrosRequisito, "produtos", limparDados);
    }

    /**
     * Both lists are put back under key so each model holds the ListModel instances read and
     * changed here. Example: limparDados true with destino [X] and origem [Y] clears destino and
     * then merges [Y] into it.
     */
    private void unificarFiltros(Model destino, Model origem, String key, boolean limparDados) {
        ListModel listaDestino = Utils.getListModelFromList(destino, key);
        ListModel listaOrigem = Utils.getListModelFromList(origem, key);
        if (limparDados) {
            listaDestino.clear();
        }
        Utils.unificarListModel(listaDestino, listaOrigem);
        destino.put(key, listaDestino);
        origem.put(key, listaOrigem);
    }

    /**
     * Beneficios that load empty are dropped, so the list can be shorter than the links.
     */
    private ListModel carregarBeneficiosOferta(Model params) {
        ListModel beneficios = Models.newListModel();
        for (Model beneficioOferta : beneficioOfertaBs.listarBeneficioOfertalPorCodigoOferta(params)) {
            Model beneficio = beneficioBs.carregarBeneficio(beneficioOferta);
            if (ValidatorUtils.notEmpty(beneficio)) {
                beneficios.add(beneficio);
            }
        }
        return beneficios;
    }

    /**
     * Loads today's offers with the non-retroactive script; the overload it calls re-enters the
     * same monitor.
     */
    public synchronized void carregarOfertasVigentesParaDia() {
        carregarOfertasVigentesParaDia(new Date(), false);
    }

    /**
     * The cache is rebuilt only when ValidatorUtilsExtends.empty reports it empty; a filled cache
     * is left as is, whatever dataReferencia is passed. With retroativo true the offers come from
     * the script that takes dataReferencia; otherwise dataReferencia only appears in the log
     * lines.
     */
    public synchronized void carregarOfertasVigentesParaDia(Date dataReferencia, boolean retroativo) {
        atualizandoOfertasVigentes = true;
        try {
            if (ValidatorUtilsExtends.empty(ofertasVigentesHoje)) {
                LoggerHelper.info(getClass(), "Carregando as ofertas dos dias. [" + DateUtils.formatDate(dataReferencia, DateUtils.Pattern.DD_MM_YYYY_HH_MM_SS) + "]");
                ListModel ofetas;
                if (retroativo) {
                    Model params = new Model();
                    params.put("dataReferencia", dataReferencia);
                    ofetas = list("consultar-ofertas-vigentes-data-referencia.sql", params);
                } else {
                    ofetas = list("consultar-ofertas-vigentes.sql");
                }
                // A new list is assigned before filling, so during the loop the field holds a
                // partial list; obterOfertasVigentesProcessarVenda does not use it then because
                // the flag is still true.
                ofertasVigentesHoje = Models.newListModel();
                if (ValidatorUtils.notEmpty(ofetas)) {
                    for (Model oferta : ofetas) {
                        oferta = carregarOferta(oferta);
                        LoggerHelper.info(getClass(), JsonUtils.toJson(oferta));
                        ofertasVigentesHoje.add(oferta);
                    }
                }
                // The loyalty default offer is appended after the database offers, only when that
                // program is enabled.
                criarOfertaPadraoAcumuloPontos();
                LoggerHelper.info(getClass(), "Foram encontrada(s) " + ofertasVigentesHoje.size() + " oferta(s) para o dia. [" + DateUtils.formatDate(dataReferencia, DateUtils.Pattern.DD_MM_YYYY_HH_MM_SS) + "]");
            }
        } finally {
            // Clears the flag and wakes threads blocked in getOfertasVigentesHoje or
            // setOfertasVigentesHoje, also when the load fails.
            atualizandoOfertasVigentes = false;
            notifyAll();
        }
    }

    /**
     * Builds the default offer from a template covering the branches returned by consultarFiliais,
     * with dates from DateUtils.getDMais(-7) and getDMais(7) in ISO 8601. Any exception is logged
     * and swallowed, so the cache keeps the database offers without the default one.
     */
    private void criarOfertaPadraoAcumuloPontos() {
        if (parametrosBs.utilizaProgramaFidelidadeAcumuloPontos()) {
            try {
                Model ofertaAcumuloPontos;
                LoggerHelper.info(getClass(), "Processo de fidelidade habilitado.");
                LoggerHelper.info(getClass(), "Criando oferta padrão de acumulo de pontos...");
                Model templateOferta = Models.newModel();
                templateOferta.put("tipoOferta", "Acumulo de Pontos");
                templateOferta.put("descricao", "Oferta padrão de acumulo de pontos");
                templateOferta.put("empresas", empresaFactory.getInstance().consultarFiliais());
                templateOferta.put("dataInicial", DateUtils.formatarDataISO8601(DateUtils.getDMais(-7)));
                templateOferta.put("dataFinal", DateUtils.formatarDataISO8601(DateUtils.getDMais(7)));
                Model requisito = requisitoBs.criarRequisitoTemplate(templateOferta);
                Model beneficio = beneficioBs.criarBeneficioTemplate(templateOferta);
                ofertaAcumuloPontos = montarModelOfertaPadraoAcumuloPontos(requisito, beneficio, templateOferta);
                LoggerHelper.info(getClass(), "Oferta padrão de acumulo de pontos: " + JsonUtils.toJson(ofertaAcumuloPontos));
                LoggerHelper.info(getClass(), "Oferta padrão de acumulo de pontos criada com sucesso.");
                ofertasVigentesHoje.add(ofertaAcumuloPontos);
            } catch (Exception e) {
                LoggerHelper.error(getClass(), "Não foi possível criar a oferta padrão de acumulo de pontos.", e);
            }
        } else {
            LoggerHelper.info(getClass(), "Processo de fidelidade NÂO habilitado.");
        }
    }

    /**
     * Wraps the two templates in one-item lists and gives the offer the fixed code as both id and
     * code; validation runs here, so an invalid template fails inside the caller's try block.
     */
    private Model montarModelOfertaPadraoAcumuloPontos(Model requisito, Model beneficio, Model dadosOferta) {
        Model oferta = Models.newModel();
        ListModel requisitos = Models.newListModel();
        requisitos.add(requisito);
        ListModel beneficios = Models.newListModel();
        beneficios.add(beneficio);
        oferta.put("descricao", dadosOferta.getString("descricao"));
        oferta.put("requisitos", requisitos);
        oferta.put("beneficios", beneficios);
        oferta.put("idOferta", CODIGO_OFERTA_PADRAO_ACUMULO_PONTOS);
        oferta.put("codigo", CODIGO_OFERTA_PADRAO_ACUMULO_PONTOS);
        OfertaValidacao.validarOferta(oferta);
        return oferta;
    }

    /**
     * The lock is held while the task is submitted; the work runs on CompletableFuture's
     * default executor. Setting the flag before nulling the cache makes waiting readers block
     * instead of getting null. The task holds the lock while it sets the flag, nulls the cache
     * and reloads.
     * Until the task starts, readers still get the previous list.
     */
    public synchronized void recarregarOfertasVigentesParaDia() {
        // The future is not kept, so the caller neither waits for the reload nor receives an
        // exception from it.
        CompletableFuture.runAsync(() -> {
            synchronized (this) {
                atualizandoOfertasVigentes = true;
                ofertasVigentesHoje = null;
                // Re-enters the monitor this task already holds and finds the cache null, so a
                // full rebuild happens here.
                carregarOfertasVigentesParaDia();
            }
        });
    }

    /**
     * Does not wait for a running reload. When the cache is null or being rebuilt, the offers are
     * read from the database on every call and not stored. That path also leaves out the loyalty
     * default offer.
     */
    public ListModel obterOfertasVigentesProcessarVenda() {
        // A local copy makes the null check and the returned list the same reference even if
        // another thread replaces the field in between.
        ListModel ofertas = ofertasVigentesHoje;
        return (ofertas == null || atualizandoOfertasVigentes) ? buscarOfertasVigentesDiretoBanco() : ofertas;
    }

    /**
     * Builds a fresh list of loaded offers on every call; when the script returns nothing, that
     * raw result is returned as is.
     */
    public ListModel buscarOfertasVigentesDiretoBanco() {
        ListModel ofertas = list("consultar-ofertas-vigentes.sql");
        if (ValidatorUtils.notEmpty(ofertas)) {
            ListModel ofertasCarregadas = Models.newListModel();
            for (Model oferta : ofertas) {
                oferta = carregarOferta(oferta);
                LoggerHelper.info(getClass(), "Oferta retornada no processar/venda" + JsonUtils.toJson(oferta));
                ofertasCarregadas.add(oferta);
            }
            return ofertasCarregadas;
        } else {
            LoggerHelper.info(getClass(), "Nenhuma oferta retornada no processar/venda");
        }
        return ofertas;
    }

    /**
     * wait releases the monitor while blocked and sits in a loop, so timed or spurious wakeups
     * just test the flag again. Returns null when no load has run yet; an interrupt surfaces as
     * InterruptedException.
     */
    public ListModel getOfertasVigentesHoje() throws InterruptedException {
        synchronized (this) {
            while (atualizandoOfertasVigentes) {
                wait(THREAD_TIMEOUT);
            }
            return ofertasVigentesHoje;
        }
    }

    /**
     * Replaces the cache once no load is running; since carregarOfertasVigentesParaDia only
     * rebuilds an empty cache, a non-empty list set here stays until
     * recarregarOfertasVigentesParaDia clears it.
     */
    public void setOfertasVigentesHoje(ListModel ofertas) throws InterruptedException {
        synchronized (this) {
            while (atualizandoOfertasVigentes) {
                wait(THREAD_TIMEOUT);
            }
            ofertasVigentesHoje = ofertas;
        }
    }

    @Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
    public Model inserirOfertasDeTerceiros(ListModel ofertasTerceiros) {
        LoggerHelper.info(getClass(), "inserirOfertasDeTerceiros() => " + ofertasTerceiros);
        Model retorno = Models.newModel();
        ListModel ofertasTerceirosProcessadas = Models.newListModel();
        try {
            if (excluirOfertasTerceirosInvalidas(ofertasTerceiros)) {
                // The key's presence, not its empty value, tells the caller that earlier offers
                // were removed.
                retorno.put("exclusao", "");
            }
            verificarOfertasTerceirosCadastrada(ofertasTerceiros);
            for (Model oferta : ofertasTerceiros) {
                /* Cada oferta é tratada individualmente, para que uma exceção não interrompa todo o lote */
                montarEInserirOferta(oferta, ofertasTerceirosProcessadas);
            }
            retorno.put("retorno", true);
            retorno.put("listaPromocoesProcessadas", ofertasTerceirosProcessadas);
        } catch (Exception e) {
            retorno.put("retorno", false);
            retorno.put("retornoMsgErro", getMensagemErro(e));
        }
        return retorno;
    }

    /**
     * If any offer in the batch is flagged as a resend, only the stored copies of the sent codes
     * are deleted; otherwise the offers the rejection script finds for these codes and branch are
     * deleted.
     */
    private boolean excluirOfertasTerceirosInvalidas(ListModel ofertasTerceiros) {
        if (verificaSeReenvioOfertasComErro(ofertasTerceiros)) {
            return excluirOfertasTerceirosReenviadas(ofertasTerceiros);
        }
        return excluirOfertasTerceirosRejeitadasPeloVarejista(ofertasTerceiros);
    }

    /**
     * Product data is resolved before the templates are built from the same model. On success the
     * record carries msgProdutosNaoEncontrados as it stands in oferta then, which starts as an
     * empty string.
     */
    private void montarEInserirOferta(Model oferta, ListModel ofertasTerceiros) {
        try {
            obterDadosProdutos(oferta);
            Model requisito = requisitoBs.criarRequisitoTemplate(oferta);
            Model beneficio = beneficioBs.criarBeneficioTemplate(oferta);
            inserirRequisitoEBeneficioEOferta(requisito, beneficio, oferta);
            addOfertaTerceiroNoRetornoResponse(oferta, ofertasTerceiros, oferta.getString("msgProdutosNaoEncontrados"));
        } catch (Exception e) {
            e.printStackTrace();
            addOfertaTerceiroNoRetornoResponse(oferta, ofertasTerceiros, getMensagemErro(e));
        }
    }

    /**
     * Each record holds the original payload, a message and the processing time.
     */
    private void addOfertaTerceiroNoRetornoResponse(Model param, ListModel ofertasTerceiros, String msgErro) {
        Model ofertaTerceiro = Models.newModel();
        ofertaTerceiro.put("ofertaTerceiros", param);
        ofertaTerceiro.put("msgErroOfertaNaoInserida", msgErro);
        ofertaTerceiro.put("dataProcessamento", new Date());
        ofertasTerceiros.add(ofertaTerceiro);
    }

    @Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
    public void inserirRequisitoEBeneficioEOferta(Model requisito, Model beneficio, Model param) {
        Model requisitoInserido = requisitoBs.inserirRequisito(requisito, false, false);
        Model beneficioInserido = beneficioBs.inserirBeneficio(beneficio, false);
        criarOfertaTemplate(requisitoInserido, beneficioInserido, param);
    }

    /**
     * Prefers PCFException details over the message and falls back to a fixed text when the chosen
     * text is null or empty. Example: a PCFException with null details gives the fallback; an
     * IllegalStateException with message x gives x.
     */
    private static String getMensagemErro(Exception e) {
        String msg = (e instanceof PCFException) ? ((PCFException) e).getDetails() : e.getMessage();
        return (msg == null || msg.isEmpty()) ? "Ocorreu um erro interno" : msg;
    }

    /**
     * codigoOfertaTerceiros is copied only when present, so the stored offer keeps the third-party
     * code that the resend, rejection and duplicate lookups search by. inserirOferta with false
     * validates the offer and assigns a new local code.
     */
    private void criarOfertaTemplate(Model requisito, Model beneficio, Model dadosOferta) {
        Model oferta = Models.newModel();
        ListModel requisitos = Models.newListModel();
        requisitos.add(requisito);
        ListModel beneficios = Models.newListModel();
        beneficios.add(beneficio);
        String codigoOfertaTerceiros = dadosOferta.getString("codigoOfertaTerceiros");
        if (ValidatorUtils.notEmpty(codigoOfertaTerceiros)) {
            oferta.put("codigoOfertaTerceiros", codigoOfertaTerceiros);
        }
        oferta.put("descricao", dadosOferta.getString("descricao"));
        oferta.put("requisitos", requisitos);
        oferta.put("beneficios", beneficios);
        inserirOferta(oferta, false);
    }

    /**
     * Lists of products not found are merged back first, then product data is looked up for both
     * requisito and beneficio. Failures are logged with the payload and rethrown, so
     * montarEInserirOferta records the message for this offer.
     */
    private void obterDadosProdutos(Model param) {
        ProdutoBs bs = produtoFactory.getInstance();
        ajustarDadosScanntech(param);
        try {
            bs.obterDadosProdutosDaPromocao(param);
            bs.obterDadosProdutosDaBeneficio(param);
        } catch (PCFException e) {
            logErroProdutoNaoEncontrado(param, e.getDetails());
            throw e;
        } catch (Exception e) {
            logErroProdutoNaoEncontrado(param, e.getMessage());
            LoggerHelper.error(getClass(), e);
            throw e;
        }
    }

    /**
     * Resets msgProdutosNaoEncontrados, then appends produtosNaoEncontradosCondicao to produtos
     * and produtosNaoEncontradosBeneficio to beneficios. Each extra list is removed only when its
     * target list exists; otherwise both stay untouched. Example: produtos [P1] and
     * produtosNaoEncontradosCondicao [P2] become produtos [P1, P2] with the second key gone.
     */
    private void ajustarDadosScanntech(Model param) {
        param.put("msgProdutosNaoEncontrados", "");
        ListModel produtosNaoEncontradosCondicao = param.getListModel("produtosNaoEncontradosCondicao");
        if (ValidatorUtils.notEmpty(produtosNaoEncontradosCondicao)) {
            ListModel produtos = param.getListModel("produtos");
            if (ValidatorUtils.notNull(produtos)) {
                produtos.addAll(produtosNaoEncontradosCondicao);
                param.put("produtos", produtos);
                param.remove("produtosNaoEncontradosCondicao");
            }
        }
        ListModel produtosNaoEncontradosBeneficio = param.getListModel("produtosNaoEncontradosBeneficio");
        if (ValidatorUtils.notEmpty(produtosNaoEncontradosBeneficio)) {
            ListModel produtos = param.getListModel("beneficios");
            if (ValidatorUtils.notNull(produtos)) {
                produtos.addAll(produtosNaoEncontradosBeneficio);
                param.put("beneficios", produtos);
                param.remove("produtosNaoEncontradosBeneficio");
            }
        }
    }

    private void logErroProdutoNaoEncontrado(Model param, String messagem) {
        LoggerHelper.info(getClass(), "Não foi possível criar a oferta: " + JsonUtils.toJson(param));
        LoggerHelper.info(getClass(), messagem);
    }

    /**
     * An empty batch returns false without a query; otherwise the codes are joined into an IN list
     * by Utils.getCodigoComandoIn.
     */
    private boolean excluirOfertasTerceirosReenviadas(ListModel ofertasTerceiros) {
        if (ofertasTerceiros.isEmpty()) {
            return false;
        }
        Model paramsSQL = Models.newModel();
        paramsSQL.put("codigoOfertaTerceiros", Utils.getCodigoComandoIn(ofertasTerceiros, "codigoOfertaTerceiros", true));
        ListModel ofertasReenviadas = list("consultar-oferta-terceiros-reenviadas.sql", paramsSQL);
        return excluirOfertasTerceiros(ofertasReenviadas);
    }

    /**
     * Unlike the resend path, an empty batch still runs the query, with the fixed quoted literal
     * as the code list and idFilial null. Otherwise idFilial comes from the first offer only.
     */
    private boolean excluirOfertasTerceirosRejeitadasPeloVarejista(ListModel ofertasTerceiros) {
        Model paramsSQL = Models.newModel();
        if (ofertasTerceiros.isEmpty()) {
            paramsSQL.put("codigoOfertaTerceiros", "'0'");
        } else {
            paramsSQL.put("codigoOfertaTerceiros", Utils.getCodigoComandoIn(ofertasTerceiros, "codigoOfertaTerceiros", true));
        }
        paramsSQL.put("idFilial", ofertasTerceiros.isEmpty() ? null : ofertasTerceiros.get(0).getString("idFilial"));
        ListModel ofertasRejeitadas = list("consultar-oferta-terceiros-rejeitadas.sql", paramsSQL);
        return excluirOfertasTerceiros(ofertasRejeitadas);
    }

    /**
     * For each row, deletes the offer, then every requisito and beneficio linked to it. Returns
     * true when at least one row was found, which inserirOfertasDeTerceiros reports through the
     * exclusao key.
     */
    private boolean excluirOfertasTerceiros(ListModel ofertasRejeitadas) {
        for (Model oferta : ofertasRejeitadas) {
            LoggerHelper.info(getClass(), "Removendo oferta de terceiros: " + JsonUtils.toJson(oferta));
            excluirOferta(oferta);
            excluirRequisitosTerceiros(oferta);
            excluirBeneficiosTerceiros(oferta);
        }
        return !ofertasRejeitadas.isEmpty();
    }

    /**
     * One flagged offer is enough to treat the whole batch as a resend.
     */
    private boolean verificaSeReenvioOfertasComErro(ListModel params) {
        for (Model oferta : params) {
            if (oferta.getBoolean("reenvioOfertaComErro")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes the linked beneficio records themselves through BeneficioBs, not only the link rows.
     */
    private boolean excluirBeneficiosTerceiros(Model oferta) {
        ListModel beneficios = beneficioOfertaBs.listarBeneficioOfertalPorCodigoOferta(oferta);
        for (Model beneficio : beneficios) {
            beneficioBs.excluirBeneficio(beneficio);
        }
        return !beneficios.isEmpty();
    }

    /**
     * Deletes the linked requisito records themselves through RequisitoBs, not only the link rows.
     */
    private boolean excluirRequisitosTerceiros(Model oferta) {
        ListModel requisitos = requisitoOfertaBs.listarRequisitoOfertalPorCodigoOferta(oferta);
        for (Model requisito : requisitos) {
            requisitoBs.excluirRequistio(requisito);
        }
        return !requisitos.isEmpty();
    }

    /**
     * Runs one count query per offer and removes those with contador above zero from the caller's
     * list after the loop, so the list is not changed while it is being iterated.
     */
    private void verificarOfertasTerceirosCadastrada(ListModel params) {
        ListModel ofertasJaCadastradas = Models.newListModel();
        for (Model param : params) {
            Model modelPesquisa = Models.newModel();
            modelPesquisa.put("codigoOfertaTerceiros", param.getString("codigoOfertaTerceiros"));
            Model retorno = query("verificar-oferta-terceiros-cadastrada.sql", modelPesquisa);
            if (ValidatorUtils.notNull(retorno) && !retorno.isEmpty() && retorno.getInteger("contador") > 0) {
                ofertasJaCadastradas.add(param);
            }
        }
        if (ValidatorUtils.notEmpty(ofertasJaCadastradas)) {
            params.removeAll(ofertasJaCadastradas);
        }
    }

    /**
     * Loads the offer's current beneficios and requisitos from their ids and the selected item,
     * which may arrive as a model or as JSON, then runs the branch and validity, gift and points
     * checks against them. Returns true when no check stops it.
     */
    public boolean validarAdicaoRequisito(Model params) {
        ListModel beneficios = beneficioBs.carregarBeneficios(OfertaValidacao.ajustarTodasKeysTo(Utils.getListModel(params, "beneficios"), "idBeneficio"));
        ListModel requisitos = requisitoBs.carregarRequisitos(OfertaValidacao.ajustarTodasKeysTo(Utils.getListModel(params, "requisitos"), "idRequisito"));
        Model requisitoSelecionado = requisitoBs.carregarRequisito(OfertaValidacao.ajustarKeyTo(Utils.getDadosModelOuJson(params, "itemSelecionado"), "idRequisito"));
        OfertaValidacao.validaRequisitoEmpresaVigencia(requisitoSelecionado, requisitos);
        OfertaValidacao.validarBrinde(requisitoSelecionado, requisitos, beneficios, "Requisitos do tipo \"Brinde\" só pode ser ligado a outros requisitos/benefícios do tipo \"Brinde\".");
        OfertaValidacao.validaRequisitoAcumulaPontos(requisitoSelecionado, requisitos, beneficios);
        return true;
    }

    /**
     * Same loading as validarAdicaoRequisito; any beneficio already present goes to erro, keeping
     * an offer to one beneficio, before the gift, wholesale and points checks.
     */
    public boolean validarAdicaoBeneficio(Model params) {
        ListModel beneficios = beneficioBs.carregarBeneficios(OfertaValidacao.ajustarTodasKeysTo(Utils.getListModel(params, "beneficios"), "idBeneficio"));
        ListModel requisitos = requisitoBs.carregarRequisitos(OfertaValidacao.ajustarTodasKeysTo(Utils.getListModel(params, "requisitos"), "idRequisito"));
        Model beneficioSelecionado = beneficioBs.carregarBeneficio(OfertaValidacao.ajustarKeyTo(Utils.getDadosModelOuJson(params, "itemSelecionado"), "idBeneficio"));
        if (ValidatorUtils.notEmpty(beneficios)) {
            erro("Não é permitido vincular mais de um benefício a uma oferta.");
        }
        OfertaValidacao.validarBrinde(beneficioSelecionado, requisitos, beneficios, "Benefícios do tipo \"Brinde\" só pode ser ligado a outros benefícios/requisitos do tipo \"Brinde\".");
        OfertaValidacao.validarOfertaAtacado(beneficioSelecionado, requisitos);
        OfertaValidacao.validaBeneficioAcumulaPontos(beneficioSelecionado, requisitos);
        return true;
    }

    private void erroAoDeletarDependencias() {
        erro("Erro ao atualizar dependências da oferta");
    }

    public ListModel obterOfertasDeTerceiros() {
        return list("obter-ofertas-de-terceiros.sql");
    }

    public ListModel listarOfertasScanntech() {
        return list("listar-ofertas-scanntech.sql");
    }

    /**
     * Returns execute's result directly instead of going to erro on failure.
     */
    public boolean marcarComoSincronizado(Model params) {
        return execute("marcar-como-sincronizado.sql", params);
    }

    /**
     * Builds the update from the requisito's descricao, idOferta and codigoOferta plus both ids,
     * calls alterarOferta with sincronizacao true so validation and link replacement are skipped,
     * then records the session user.
     */
    public void montarOfertaParaAtualizar(Model modelRequisito, Model modelBeneficio) {
        LoggerHelper.info(getClass(), "Montando oferta para atualizar: "
                .concat(modelRequisito.toString())
                .concat(" - "
                        .concat(modelBeneficio.toString())));
        Model ofertaAtualizada = Models.newModel();
        ofertaAtualizada.put("descricao", modelRequisito.getString("descricao"));
        ofertaAtualizada.put("idOferta", modelRequisito.getString("idOferta"));
        ofertaAtualizada.put("idRequisito", modelRequisito.getString("idRequisito"));
        ofertaAtualizada.put("idBeneficio", modelBeneficio.getString("idBeneficio"));
        ofertaAtualizada.put("codigo", modelRequisito.getInteger("codigoOferta"));
        LoggerHelper.info(getClass(), ofertaAtualizada.toString());
        alterarOferta(ofertaAtualizada, true);
        registrarUserAlteracao(ofertaAtualizada, modelBeneficio, modelRequisito);
    }

    /**
     * Adds the offer, requisito and beneficio ids to the model returned by getDadosSessao and
     * passes it on for the change report.
     */
    private void registrarUserAlteracao(Model oferta, Model beneficio, Model requisito) {
        Model dadosSessao = sessionController.getDadosSessao();
        verificarUsuarioAdmin(dadosSessao);
        dadosSessao.put("idOferta", oferta.getString("idOferta"));
        dadosSessao.put("idRequisito", requisito.getString("idRequisito"));
        dadosSessao.put("idBeneficio", beneficio.getString("idBeneficio"));
        relatorioLogAlteracoesOfertasBs.registrarUsuarioQueRealizouAlteracao(dadosSessao);
    }

    /**
     * A session whose nome is admin, ignoring case, is recorded with matricula -1.
     */
    private void verificarUsuarioAdmin(Model dadosSessao) {
        if (dadosSessao.getString("nome").equalsIgnoreCase("admin")) {
            dadosSessao.put("matricula", "-1");
        }
    }

    /**
     * requisitos and beneficios arrive here as single models, not lists. The requisito update gets
     * the caller's flag while the beneficio update always gets false; after the offer is updated,
     * the cache reload starts asynchronously and this method returns without waiting.
     */
    public boolean alterarOfertaWizard(Model params, boolean sincronizacaoDados) {
        Model modelRequisito = params.getModel("requisitos");
        Model modelBeneficio = params.getModel("beneficios");
        requisitoBs.alterarRequisito(modelRequisito, sincronizacaoDados);
        beneficioBs.alterarBeneficio(modelBeneficio, false);
        montarOfertaParaAtualizar(modelRequisito, modelBeneficio);
        recarregarOfertasVigentesParaDia();
        return true;
    }

}
