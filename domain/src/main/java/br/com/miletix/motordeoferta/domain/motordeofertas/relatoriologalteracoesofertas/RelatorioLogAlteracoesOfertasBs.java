package br.com.miletix.motordeoferta.domain.motordeofertas.relatoriologalteracoesofertas;

import br.com.miletix.motordeoferta.domain.datasource.factory.ClienteFactory;
import br.com.miletix.motordeoferta.domain.datasource.factory.DepartamentoFactory;
import br.com.miletix.motordeoferta.domain.datasource.factory.EmpresaFactory;
import br.com.miletix.motordeoferta.domain.datasource.factory.FinalizadoraFactory;
import br.com.miletix.motordeoferta.domain.datasource.factory.FornecedorFactory;
import br.com.miletix.motordeoferta.domain.datasource.factory.MarcaFactory;
import br.com.miletix.motordeoferta.domain.datasource.factory.ProdutoFactory;
import br.com.miletix.motordeoferta.domain.datasource.factory.RamoAtividadeFactory;
import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.domain.framework.util.DateUtils;
import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.BeneficioBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.lgpd.LogsDadosSensiveisBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.OfertaBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.requisito.RequisitoBs;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.utils.JsonUtils;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Classe responsável por controlar o modulo RelatorioLogAlteracoesOfertas.
 *
 */
@Controller
public class RelatorioLogAlteracoesOfertasBs extends MotorDeOfertasBusinessService {

    /**
     * Builds the change report by comparing each logged snapshot of a requisito, benefit or offer
     * with the record as it is now. listAlteracoesOfertas returns a copy of this field.
     * There is one instance per bean, so with Spring's default singleton scope every call clears
     * and refills the same list. Calls run one at a time, and each caller receives its own copy,
     * so an earlier result stays intact.
     */
    private ListModel listRetorno = Models.newListModel();

    /**
     * The three services below load the live requisito, benefit and offer that each logged
     * snapshot is compared against.
     */
    @Autowired
    private RequisitoBs requisitoBs;

    @Autowired
    private BeneficioBs beneficioBs;

    @Autowired
    private OfertaBs ofertaBs;

    @Autowired
    protected EmpresaFactory empresaFactory;

    /**
     * The ERP lookups turn lists of ids into descriptions for the report text. They are called
     * only after a comparison has already found that the id lists differ.
     */
    @Autowired
    protected DepartamentoFactory departamentoFactory;

    @Autowired
    protected FinalizadoraFactory finalizadoraFactory;

    @Autowired
    protected RamoAtividadeFactory ramoAtividadeFactory;

    @Autowired
    protected FornecedorFactory fornecedorFactory;

    @Autowired
    protected MarcaFactory marcaFactory;

    @Autowired
    protected ClienteFactory clienteFactory;

    /**
     * Used both for the produtosGatilhoBrinde comparison and for the products filter.
     */
    @Autowired
    protected ProdutoFactory produtoFactory;

    /**
     * Receives one call for each client row looked up when a client filter changed. Nothing is
     * logged for client lists that did not change.
     */
    @Autowired
    protected LogsDadosSensiveisBs logsDadosSensiveisBs;

    /**
     * Método responsável para registrar o usuário que realizou alguma alteração em uma oferta.
     * @param param - usuário que realizou a alteração na oferta.
     * @return boolean
     */
    @Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
    public boolean registrarUsuarioQueRealizouAlteracao(Model param) {
        // Inserts one row with the values carried in param. Propagation REQUIRED joins a
        // transaction already open on txManagerPostgresMotorOfertas, so this insert commits or
        // rolls back together with the caller's work. Every path that reaches the end returns
        // true, and a failed insert is reported only through erro.
        if (!execute("inserir-logusuarioalteracaooferta.sql", param)) {
            erro("Não foi inserir o registro na tabela logusuarioalteracaooferta.");
        }
        return true;
    }

    /**
     * Método responsável por registrar as informações alteradas em uma oferta.
     * @param param - Model que contem as informações da oferta.
     * @return boolean
     */
    @Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
    public boolean regitrarInformacoesOfertasAlteradas(Model param) {
        // Same contract as registrarUsuarioQueRealizouAlteracao: it joins the caller's transaction
        // on the same manager, returns true on every path that reaches the end, and reports a
        // failed insert only through erro.
        if (!execute("inserir-loginformacoesofertas.sql", param)) {
            erro("Não foi inserir o registro na tabela loginformacoesofertas.");
        }
        return true;
    }

    /**
     * Método responsável por efetuar a consulta das ofertas alteradas através dos filtros informados.
     * @param params - Model que possui os parâmetros de pesquisa.
     * @return lista das alterações de ofertas encontradas de acordo com os parâmetros passados na pesquisa.
     */
    public synchronized ListModel listAlteracoesOfertas(Model params) {
        // Clearing first drops the rows of the previous call. Earlier callers received a copy, so
        // their rows are kept.
        listRetorno.clear();
        ListModel listaAlteracoes = Models.newListModel();
        // Returns one row per logged change that matches params. Later, each row is passed whole
        // as the parameter model of the log queries, so the row must carry whatever keys those
        // queries read.
        listaAlteracoes = (list("listar-ofertas-alteradas.sql", params)); // Recebendo todas as alterações efetuadas no período.
        // When the listing yields null, the method returns an empty list.
        if(ValidatorUtils.notNull(listaAlteracoes)) {
            verificarAlteracoes(listaAlteracoes);
        }
        // A copy is returned, so later calls leave this result intact.
        ListModel copia = Models.newListModel();
        copia.addAll(listRetorno);
        return copia;
    }

    /**
     * Método responsável por verificar as alterações de cada id encontrado na tabela log e realizar a impressão da descrição ou não.
     * @param listaAlteracoes - lista que contem as alterações realizada em uma oferta.
     */
    private void verificarAlteracoes(ListModel listaAlteracoes) {
        // All the work happens in consultarDados. This step only receives the non-null listing.
        consultarDados(listaAlteracoes);
    }

    /**
     * Método responsável por consultar as informações no banco de acordo com idLog e referenciaLog.
     * @param listLog - Lista de ofertas com o idLog e referenciaLog.
     */
    private void consultarDados(ListModel listLog) {
        // Produces exactly one report row per listing row. The dados text is built in a fixed
        // order: requisito differences first, then benefit differences, then offer deletion.
        for (Model params : listLog) {
            Model modelRetorno = Models.newModel();
            StringBuilder dados = new StringBuilder();
            // The benefit and offer queries run once per change, after the requisito rows, so their
            // text appears once whether there are several requisito rows or none.
            ListModel listReq = carregarRequisito(params);
            for(Model model : listReq) {
                // The left side of every " ---> " in the report is this snapshot, and the right
                // side is the live record. An edit that was later undone produces no text. A field
                // changed by a later edit shows up under this earlier log row as well.
                Model requisitoLog = JsonUtils.toModel(model.getString("dados")); // Capturando o requisito como estava logo após a alteração.
                Model requisitoAtual = requisitoBs.carregarRequisito(model); // Capturando o requisito com as informações atuais.
                Model requisitoDiferenca = compararAlteracoesEntreModels(requisitoLog, requisitoAtual);
                if (ValidatorUtils.notNull(requisitoDiferenca)) {
                    dados.append(requisitoDiferenca.getString("dadosAlterados"));
                }
            }

            // This is queried once per change, after all requisito rows were compared.
            ListModel listBeneficios = carregarBeneficio(params);
            for (Model modelBeneficio : listBeneficios) {
                Model beneficioLog = JsonUtils.toModel(modelBeneficio.getString("dados")); // Capturando o beneficio como estava logo após a alteração.
                Model beneficioAtual = beneficioBs.carregarBeneficio(modelBeneficio); // Capturando o beneficio com as informações atuais.
                // The benefit comparison has its own set of checks, and verificarFiltros and
                // verificarProdutoGatilhoBrinde are shared with the requisito side.
                Model beneficioDiferenca = compararAlteracoesEntreModelsBeneficio(beneficioLog, beneficioAtual);
                if (ValidatorUtils.notNull(beneficioDiferenca)) {
                    dados.append(beneficioDiferenca.getString("dadosAlterados"));
                }
            }

            ListModel listOfertas = carregarOferta(params);
            // Only deletion state is compared for offers, so every row here reads the same
            // live excluido flag.
            for (Model modelOferta : listOfertas) {
                Model ofertaLog = JsonUtils.toModel(modelOferta.getString("dados")); // Capturando a oferta como estava logo após a alteração.
                Model ofertaAtual = ofertaBs.carregarOferta(modelOferta); // Capturando a oferta com as informações atuais.
                Model ofertaDiferenca = compararAlteracoesEntreModelsOferta(ofertaLog, ofertaAtual);
                if (ValidatorUtils.notNull(ofertaDiferenca)) {
                    dados.append(ofertaDiferenca.getString("dadosAlterados"));
                    // Stops at the first offer row whose comparison passes the check, so each
                    // change adds at most one offer text.
                    break;
                }
            }
            // Only these four keys reach the report row. The other keys the requisito checks write
            // into their result model are never read here.
            modelRetorno.put("nome", params.getString("nome"));
            // The change date is formatted with DateUtils.formatarDataBR. The dates inside
            // dadosAlterados come from Date.toString and keep that unformatted form.
            modelRetorno.put("dataAlteracao", DateUtils.formatarDataBR(params.getDate("dataAlteracao")));
            modelRetorno.put("descricao", params.getString("descricao"));
            // The text may be empty; it holds the requisito, benefit and offer texts of the change.
            modelRetorno.put("dadosAlterados", dados.toString());
            listRetorno.add(modelRetorno);
        }

    }

    /**
     * Método responsável por comparar as informações alteradas das ofertas com as informações atuais.
     * @param ofertaLog - Oferta com as informações como estava logo depois da alteração.
     * @param ofertaAtual - Oferta com as informações atuais.
     * @return - Model com as alterações entre os parâmetros da oferta.
     */
    private Model compararAlteracoesEntreModelsOferta(Model ofertaLog, Model ofertaAtual) {
        // Offers are compared only on deletion. No other offer field contributes text.
        Model retorno = Models.newModel();
        StringBuilder dadosImpressos = new StringBuilder();

        // Each check appends to the shared builder. Their call order is the order in which the
        // text appears.
        verificarDataExclusao(ofertaLog, ofertaAtual, dadosImpressos);

        if (ValidatorUtils.notNull(dadosImpressos)) {
            retorno.put("dadosAlterados", dadosImpressos);
        }

        return retorno;
    }

    /**
     * Método responsável por verificar se a oferta foi excuída e caso verdadeiro, salva a data da exlusão.
     * @param ofertaLog - Oferta que contem as informações logo após a alteração.
     * @param ofertaAtual - Oferta com as informações atuais.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarDataExclusao(Model ofertaLog, Model ofertaAtual, StringBuilder dadosImpressos) {
        // Only the live record is read. A deleted offer reports its deletion under every log row
        // compared, whatever the snapshot held. If getString yields null here, equals throws
        // NullPointerException.
        if (ofertaAtual.getString("excluido").equals("S")) {
            dadosImpressos.append("Oferta foi excluída na data: ");
            // The deletion date goes through formatarDataBR, the same formatting used for the
            // row's change date.
            dadosImpressos.append(DateUtils.formatarDataBR(ofertaAtual.getDate("dataExclusao")));
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por comparar as informações alteradas no benefício com as informações atuais
     * @param beneficioLog - Benefício com as informações como estava logo depois da alteração.
     * @param beneficioAtual - Bebefício com as informações atuais.
     * @return - Model com as alterações entre os parâmetros do benefício.
     */
    private Model compararAlteracoesEntreModelsBeneficio(Model beneficioLog, Model beneficioAtual) {
        // The calls below run in a fixed order, and that order is the order of the benefit text.
        // None of these checks writes anything besides text.
        Model retorno = Models.newModel();
        StringBuilder dadosImpressos = new StringBuilder();
        verificarAcumulaPontosBeneficio(beneficioLog, beneficioAtual, dadosImpressos);
        verificarUtilizaQuantidadeMinimaAtacBeneficio(beneficioLog, beneficioAtual, dadosImpressos);
        verificarValorDescontoRealBeneficio(beneficioLog, beneficioAtual, dadosImpressos);
        verificarPercentualAcrescimoBeneficio(beneficioLog, beneficioAtual, dadosImpressos);
        verificarQuantidadeMultiplaBeneficio(beneficioLog, beneficioAtual, dadosImpressos);
        verificarTipoPoliticaPrecoAtacadoBeneficio(beneficioLog, beneficioAtual, dadosImpressos);
        verificarTipoBrindeBeneficio(beneficioLog, beneficioAtual, dadosImpressos);
        verificarQuantidadeMinimaAtacadoBeneficio(beneficioLog, beneficioAtual, dadosImpressos);
        verificarUtilizaCupomDescontoBeneficio(beneficioLog, beneficioAtual, dadosImpressos);
        // Shared with the requisito comparison. It reads the same key from both models.
        verificarProdutoGatilhoBrinde(beneficioLog, beneficioAtual, dadosImpressos); // produtosGatilhoBrinde.
        verificarUtilizaDescontoMultiploBeneficio(beneficioLog, beneficioAtual, dadosImpressos);
        verificarUsaPrecoPromocionalBeneficio(beneficioLog, beneficioAtual, dadosImpressos);
        verificarValorMultiploBeneficio(beneficioLog, beneficioAtual, dadosImpressos);
        verificarQuantidadeMultiplaBrindeBeneficio(beneficioLog, beneficioAtual, dadosImpressos);
        verificarQualquerProdutoMixBeneficio(beneficioLog, beneficioAtual, dadosImpressos);
        verificarAceitaMultQuantidadeBrindeBeneficio(beneficioLog, beneficioAtual, dadosImpressos);
        verificarUsarPrecoAtacadoBeneficio(beneficioLog, beneficioAtual, dadosImpressos);
        verificarPercentualDescontoBeneficio(beneficioLog, beneficioAtual, dadosImpressos);
        verificarUsaFamiliaProdutosBeneficio(beneficioLog, beneficioAtual, dadosImpressos);
        // Shared with the requisito comparison. It covers classification, payment methods,
        // activity branches, suppliers, brands, clients and products.
        verificarFiltros(beneficioLog, beneficioAtual, dadosImpressos);
        verificarUtilizaBrindeAutomaticoBeneficio(beneficioLog, beneficioAtual, dadosImpressos);
        if (ValidatorUtils.notNull(dadosImpressos)) {
            retorno.put("dadosAlterados", dadosImpressos);
        }
        return retorno;
    }

    /**
     * Método responsável por verificar se nos benefícios houve alguma alteração na caixa de verificação Utiliza brinde automático e caso houve, salva a informação.
     * @param beneficioLog - Benefício com as informações como estava logo depois da alteração.
     * @param beneficioAtual - Bebefício com as informações atuais.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarUtilizaBrindeAutomaticoBeneficio(Model beneficioLog, Model beneficioAtual, StringBuilder dadosImpressos) {
        if(beneficioLog.getBoolean("utilizaBrindeAutomatico") != beneficioAtual.getBoolean("utilizaBrindeAutomatico")) {
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na opção Utiliza brinde automático: ");
            // The values are known to differ here, so the else branch covers exactly false to
            // true.
            if(beneficioLog.getBoolean("utilizaBrindeAutomatico") && !beneficioAtual.getBoolean("utilizaBrindeAutomatico")) {
                dadosImpressos.append("de SIM");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("para NÃO");
                dadosImpressos.append(" ♦ ");
            }else {
                dadosImpressos.append("de NÃO");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("para SIM");
                dadosImpressos.append(" ♦ ");
            }
        }
    }

    /**
     * Método responsável por verificar se nos benefícios houve alguma alteração na caixa de verificação Usa família de produtos e caso houve, salva a informação.
     * @param beneficioLog - Benefício com as informações como estava logo depois da alteração.
     * @param beneficioAtual - Bebefício com as informações atuais.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarUsaFamiliaProdutosBeneficio(Model beneficioLog, Model beneficioAtual, StringBuilder dadosImpressos) {
        if(beneficioLog.getBoolean("usaFamiliaProdutos") != beneficioAtual.getBoolean("usaFamiliaProdutos")) {
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na opção Usa família de produtos: ");
            // After the outer test, the values can only be true to false (this branch) or false to
            // true (the else branch).
            if(beneficioLog.getBoolean("usaFamiliaProdutos") && !beneficioAtual.getBoolean("usaFamiliaProdutos")) {
                dadosImpressos.append("de SIM");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("para NÃO");
                dadosImpressos.append(" ♦ ");
            }else {
                dadosImpressos.append("de NÃO");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("para SIM");
                dadosImpressos.append(" ♦ ");
            }
        }
    }

    /**
     * Método responsável por verificar se nos benefícios houve alguma alteração no campo Percentual de desconto e caso houve, salva a informação.
     * @param beneficioLog - Benefício com as informações como estava logo depois da alteração.
     * @param beneficioAtual - Bebefício com as informações atuais.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarPercentualDescontoBeneficio(Model beneficioLog, Model beneficioAtual, StringBuilder dadosImpressos) {
        // compareTo ignores scale. For example, 5.0 against 5.00 counts as equal and adds nothing,
        // while 5 against 5.50 prints "5 ---> 5.50" because toString keeps the scale. A null on
        // either side throws NullPointerException.
        if (beneficioLog.getBigDecimal("percentualDesconto").compareTo(beneficioAtual.getBigDecimal("percentualDesconto")) != 0) {
            // Unlike most entries, this one starts without a leading " ♦ " separator.
            dadosImpressos.append("Alteração no percentual de desconto:");
            dadosImpressos.append(beneficioLog.getBigDecimal("percentualDesconto").toString());
            dadosImpressos.append(" ---> ");
            dadosImpressos.append(beneficioAtual.getBigDecimal("percentualDesconto").toString());
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por verificar se nos benefícios houve alguma alteração na caixa de verificação Usar preço atacado e caso houve, salva a informação.
     * @param beneficioLog - Benefício com as informações como estava logo depois da alteração.
     * @param beneficioAtual - Bebefício com as informações atuais.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarUsarPrecoAtacadoBeneficio(Model beneficioLog, Model beneficioAtual, StringBuilder dadosImpressos) {
        if(beneficioLog.getBoolean("usarPrecoAtacado") != beneficioAtual.getBoolean("usarPrecoAtacado")) {
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na opção de Usar preço atacado: ");
            // Because the values differ, this test separates SIM to NÃO from NÃO to SIM with no
            // third case.
            if(beneficioLog.getBoolean("usarPrecoAtacado") && !beneficioAtual.getBoolean("usarPrecoAtacado")) {
                dadosImpressos.append("de SIM");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("para NÃO");
                dadosImpressos.append(" ♦ ");
            }else {
                dadosImpressos.append("de NÃO");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("para SIM");
                dadosImpressos.append(" ♦ ");
            }
        }
    }

    /**
     * Método responsável por verificar se nos benefícios houve alguma alteração na caixa de verificação Aceita quantidade múltipla brinde e caso houve, salva a informação.
     * @param beneficioLog - Benefício com as informações como estava logo depois da alteração.
     * @param beneficioAtual - Bebefício com as informações atuais.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarAceitaMultQuantidadeBrindeBeneficio(Model beneficioLog, Model beneficioAtual, StringBuilder dadosImpressos) {
        if(beneficioLog.getBoolean("aceitaMultQtdBrinde") != beneficioAtual.getBoolean("aceitaMultQtdBrinde")) {
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na opção de Aceita quantidade múltipla brinde: ");
            // Only two outcomes are possible once the outer test has passed, and the else branch
            // is NÃO to SIM.
            if(beneficioLog.getBoolean("aceitaMultQtdBrinde") && !beneficioAtual.getBoolean("aceitaMultQtdBrinde")) {
                dadosImpressos.append("de SIM");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("para NÃO");
                dadosImpressos.append(" ♦ ");
            }else {
                dadosImpressos.append("de NÃO");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("para SIM");
                dadosImpressos.append(" ♦ ");
            }
        }
    }

    /**
     * Método responsável por verificar se nos benefícios houve alguma alteração na caixa de verificação Qualquer produto mix e caso houve, salva a informação.
     * @param beneficioLog - Benefício com as informações como estava logo depois da alteração.
     * @param beneficioAtual - Bebefício com as informações atuais.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarQualquerProdutoMixBeneficio(Model beneficioLog, Model beneficioAtual, StringBuilder dadosImpressos) {
        if(beneficioLog.getBoolean("qualquerProdutoMix") != beneficioAtual.getBoolean("qualquerProdutoMix")) {
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na opção de Qualquer produto Mix: ");
            // The else branch is reached only for false in the snapshot and true in the live
            // benefit.
            if(beneficioLog.getBoolean("qualquerProdutoMix") && !beneficioAtual.getBoolean("qualquerProdutoMix")) {
                dadosImpressos.append("de SIM");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("para NÃO");
                dadosImpressos.append(" ♦ ");
            }else {
                dadosImpressos.append("de NÃO");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("para SIM");
                dadosImpressos.append(" ♦ ");
            }
        }
    }

    /**
     * Método responsável por verificar se nos benefícios houve alguma alteração no campo quantidade múltipla brinde e caso houve, salva a informação.
     * @param beneficioLog - Benefício com as informações como estava logo depois da alteração.
     * @param beneficioAtual - Bebefício com as informações atuais.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarQuantidadeMultiplaBrindeBeneficio(Model beneficioLog, Model beneficioAtual, StringBuilder dadosImpressos) {
        // Comparison ignores scale, so 2 and 2.0 are equal. The printed values keep whatever scale
        // each side has.
        if (beneficioLog.getBigDecimal("quantidadeMultiplaBrinde").compareTo(beneficioAtual.getBigDecimal("quantidadeMultiplaBrinde")) != 0) {
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na Quantidade múltipla brinde:");
            dadosImpressos.append(beneficioLog.getBigDecimal("quantidadeMultiplaBrinde").toString());
            dadosImpressos.append(" ---> ");
            dadosImpressos.append(beneficioAtual.getBigDecimal("quantidadeMultiplaBrinde").toString());
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por verificar se nos benefícios houve alguma alteração na caixa de verificação Utiliza valor multiplo e caso houve, salva a informação.
     * @param beneficioLog - Benefício com as informações como estava logo depois da alteração.
     * @param beneficioAtual - Bebefício com as informações atuais.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarValorMultiploBeneficio(Model beneficioLog, Model beneficioAtual, StringBuilder dadosImpressos) {
        if(beneficioLog.getBoolean("valorMultiplo") != beneficioAtual.getBoolean("valorMultiplo")) {
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na opção de Utiliza valor multiplo: ");
            // With unequal values, the else branch always means the flag was switched on after the
            // snapshot.
            if(beneficioLog.getBoolean("valorMultiplo")  && !beneficioAtual.getBoolean("valorMultiplo")) {
                dadosImpressos.append("de SIM");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("para NÃO");
                dadosImpressos.append(" ♦ ");
            }else {
                dadosImpressos.append("de NÃO");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("para SIM");
                dadosImpressos.append(" ♦ ");
            }
        }
    }

    /**
     * Método responsável por verificar se nos benefícios houve alguma alteração na caixa de verificação Usa preço promocional e caso houve, salva a informação.
     * @param beneficioLog - Benefício com as informações como estava logo depois da alteração.
     * @param beneficioAtual - Bebefício com as informações atuais.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarUsaPrecoPromocionalBeneficio(Model beneficioLog, Model beneficioAtual, StringBuilder dadosImpressos) {
        if(beneficioLog.getBoolean("usaPrecoPromocional") != beneficioAtual.getBoolean("usaPrecoPromocional")) {
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na opção de Utiliza preço promocional: ");
            // The else branch prints NÃO to SIM, the only remaining combination of two unequal
            // booleans.
            if(beneficioLog.getBoolean("usaPrecoPromocional") && !beneficioAtual.getBoolean("usaPrecoPromocional")) {
                dadosImpressos.append("de SIM");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("para NÃO");
                dadosImpressos.append(" ♦ ");
            }else {
                dadosImpressos.append("de NÃO");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("para SIM");
                dadosImpressos.append(" ♦ ");
            }
        }
    }

    /**
     * Método responsável por verificar se nos benefícios houve alguma alteração na caixa de verificação Utiliza desconto múltiplo e caso houve, salva a informação.
     * @param beneficioLog - Benefício com as informações como estava logo depois da alteração.
     * @param beneficioAtual - Bebefício com as informações atuais.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarUtilizaDescontoMultiploBeneficio(Model beneficioLog, Model beneficioAtual, StringBuilder dadosImpressos) {
        if(beneficioLog.getBoolean("utilizaDescontoMultiplo") != beneficioAtual.getBoolean("utilizaDescontoMultiplo")) {
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na opção de Utiliza desconto múltiplo: ");
            // The values differ at this point, so exactly one of the two branches describes the
            // change.
            if(beneficioLog.getBoolean("utilizaDescontoMultiplo") && !beneficioAtual.getBoolean("utilizaDescontoMultiplo")){
                dadosImpressos.append("de SIM");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("para NÃO");
                dadosImpressos.append(" ♦ ");
            }else {
                dadosImpressos.append("de NÃO");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("para SIM");
                dadosImpressos.append(" ♦ ");
            }
        }
    }

    /**
     * Método responsável por verificar se nos benefícios houve alguma alteração na caixa de verificação Utiliza cupom de desconto e caso houve, salva a informação.
     * @param beneficioLog - Benefício com as informações como estava logo depois da alteração.
     * @param beneficioAtual - Bebefício com as informações atuais.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarUtilizaCupomDescontoBeneficio(Model beneficioLog, Model beneficioAtual, StringBuilder dadosImpressos) {
        if(beneficioLog.getBoolean("utilizaCupomDesconto") != beneficioAtual.getBoolean("utilizaCupomDesconto")) {
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na opção de Utiliza cupom de desconto: ");
            // The else branch covers the snapshot false and the live value true.
            if(beneficioLog.getBoolean("utilizaCupomDesconto") && !beneficioAtual.getBoolean("utilizaCupomDesconto")) {
                dadosImpressos.append("de SIM");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("para NÃO");
                dadosImpressos.append(" ♦ ");
            }else {
                dadosImpressos.append("de NÃO");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("para SIM");
                dadosImpressos.append(" ♦ ");
            }
        }
    }

    /**
     * Método responsável por verificar se nos benefícios houve alguma alteração no campo quantidade mínima atacado e caso houve, salva a informação.
     * @param beneficioLog - Benefício com as informações como estava logo depois da alteração.
     * @param beneficioAtual - Bebefício com as informações atuais.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarQuantidadeMinimaAtacadoBeneficio(Model beneficioLog, Model beneficioAtual, StringBuilder dadosImpressos) {
        // Uses compareTo, so the values are equal regardless of scale. Both sides must be non-null
        // for compareTo and toString.
        if (beneficioLog.getBigDecimal("qtdMinimaAtacado").compareTo(beneficioAtual.getBigDecimal("qtdMinimaAtacado")) != 0) {
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na Quantidade mínima atacado:");
            dadosImpressos.append(beneficioLog.getBigDecimal("qtdMinimaAtacado").toString());
            dadosImpressos.append(" ---> ");
            dadosImpressos.append(beneficioAtual.getBigDecimal("qtdMinimaAtacado").toString());
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por verificar se nos benefícios houve alguma alteração no tipo brinde e caso houve, salva a informação.
     * @param beneficioLog - Benefício com as informações como estava logo depois da alteração.
     * @param beneficioAtual - Bebefício com as informações atuais.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarTipoBrindeBeneficio(Model beneficioLog, Model beneficioAtual, StringBuilder dadosImpressos) {
        // Objects.equals treats two nulls as equal and does not throw. The equalsIgnoreCase calls
        // below are made on the constants, so either value may be null.
        if (!Objects.equals(beneficioLog.getString("tipoBrinde"), beneficioAtual.getString("tipoBrinde"))) {
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na opção :");
            // Any unequal pair other than BRINDE to DESCONTO (ignoring case) is printed as
            // Desconto to Brinde, whatever the two values actually are.
            if ("BRINDE".equalsIgnoreCase(beneficioLog.getString("tipoBrinde")) && "DESCONTO".equalsIgnoreCase(beneficioAtual.getString("tipoBrinde"))) {
                dadosImpressos.append("Alteração no tipo do brinde, de Brinde");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("Para Desconto");
            } else {
                dadosImpressos.append("Alteração no tipo do brinde, de Desconto");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("Para Brinde");
            }
            // The closing separator is appended once for both branches.
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por verificar se nos benefícios houve alguma alteração no tipo de política preço atacado e caso houve, salva a informação.
     * @param beneficioLog - Benefício com as informações como estava logo depois da alteração.
     * @param beneficioAtual - Bebefício com as informações atuais.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarTipoPoliticaPrecoAtacadoBeneficio(Model beneficioLog, Model beneficioAtual, StringBuilder dadosImpressos) {
        // Objects.equals is case-sensitive and null-safe. The branch test below ignores case and
        // is made on the constants, so either value may be null.
        if (!Objects.equals(beneficioLog.getString("tipoPoliticaPrecoAtacado"), beneficioAtual.getString("tipoPoliticaPrecoAtacado"))) {
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na opção :");
            // Any unequal pair other than USAR_PRECO to USAR_DESCONTO (ignoring case) is printed
            // as Usar desconto to Usar preço.
            if ("USAR_PRECO".equalsIgnoreCase(beneficioLog.getString("tipoPoliticaPrecoAtacado")) && "USAR_DESCONTO".equalsIgnoreCase(beneficioAtual.getString("tipoPoliticaPrecoAtacado"))) {
                dadosImpressos.append("Alteração nos utilitário, de Usar preço");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("Para Usar desconto");
            } else {
                dadosImpressos.append("Alteração nos utilitário, de Usar desconto");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("Para Usar preço");
            }
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por verificar se nos benefícios houve alguma alteração no campo quantidade múltipla e caso houve, salva a informação.
     * @param beneficioLog - Benefício com as informações como estava logo depois da alteração.
     * @param beneficioAtual - Bebefício com as informações atuais.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarQuantidadeMultiplaBeneficio(Model beneficioLog, Model beneficioAtual, StringBuilder dadosImpressos) {
        // Equal by value regardless of scale. For example, 3 and 3.00 add no text, while 3 and 4
        // print "3 ---> 4".
        if (beneficioLog.getBigDecimal("qtdMultipla").compareTo(beneficioAtual.getBigDecimal("qtdMultipla")) != 0) {
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na Quantidade múltipla:");
            dadosImpressos.append(beneficioLog.getBigDecimal("qtdMultipla").toString());
            dadosImpressos.append(" ---> ");
            dadosImpressos.append(beneficioAtual.getBigDecimal("qtdMultipla").toString());
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por verificar se nos benefícios houve alguma alteração no campo percentual acréscimo e caso houve, salva a informação.
     * @param beneficioLog - Benefício com as informações como estava logo depois da alteração.
     * @param beneficioAtual - Bebefício com as informações atuais.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarPercentualAcrescimoBeneficio(Model beneficioLog, Model beneficioAtual, StringBuilder dadosImpressos) {
        // Same rule as the other numeric checks: compareTo decides equality, and toString prints
        // each side with its own scale.
        if (beneficioLog.getBigDecimal("percentualAcrescimo").compareTo(beneficioAtual.getBigDecimal("percentualAcrescimo")) != 0) {
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração no Valor percentual acréscimo:");
            dadosImpressos.append(beneficioLog.getBigDecimal("percentualAcrescimo").toString());
            dadosImpressos.append(" ---> ");
            dadosImpressos.append(beneficioAtual.getBigDecimal("percentualAcrescimo").toString());
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por verificar se nos benefícios houve alguma alteração no campo valor desconto real e caso houve, salva a informação.
     * @param beneficioLog - Benefício com as informações como estava logo depois da alteração.
     * @param beneficioAtual - Bebefício com as informações atuais.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarValorDescontoRealBeneficio(Model beneficioLog, Model beneficioAtual, StringBuilder dadosImpressos) {
        // Equal by value regardless of scale. Printing uses toString, which keeps the stored scale
        // of each side.
        if (beneficioLog.getBigDecimal("valorDescontoReal").compareTo(beneficioAtual.getBigDecimal("valorDescontoReal")) != 0) {
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração no Valor desconto real:");
            dadosImpressos.append(beneficioLog.getBigDecimal("valorDescontoReal").toString());
            dadosImpressos.append(" ---> ");
            dadosImpressos.append(beneficioAtual.getBigDecimal("valorDescontoReal").toString());
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por verificar se nos benefícios houve alguma alteração na caixa de verificação Utiliza quantidade mínima atacado e caso houve, salva a informação.
     * @param beneficioLog - Benefício com as informações como estava logo depois da alteração.
     * @param beneficioAtual - Bebefício com as informações atuais.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarUtilizaQuantidadeMinimaAtacBeneficio(Model beneficioLog, Model beneficioAtual, StringBuilder dadosImpressos) {
        if(beneficioLog.getBoolean("utilizaQtdMinimaAtac") != beneficioAtual.getBoolean("utilizaQtdMinimaAtac")) {
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na opção de Quantidade mínima atacado: ");
            // Once the outer test passes, this branch is true to false, and anything else is false
            // to true.
            if(beneficioLog.getBoolean("utilizaQtdMinimaAtac") && !beneficioAtual.getBoolean("utilizaQtdMinimaAtac")) {
                dadosImpressos.append("de SIM");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("para NÃO");
                dadosImpressos.append(" ♦ ");
            }else {
                dadosImpressos.append("de NÃO");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("para SIM");
                dadosImpressos.append(" ♦ ");
            }
        }
    }

    /**
     * Método responsável por verificar se nos benefícios houve alguma alteração na caixa de verificação Acumular Pontos e caso houve, salva a informação.
     * @param beneficioLog - Benefício com as informações como estava logo depois da alteração.
     * @param beneficioAtual - Bebefício com as informações atuais.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarAcumulaPontosBeneficio(Model beneficioLog, Model beneficioAtual, StringBuilder dadosImpressos) {
        if(beneficioLog.getBoolean("acumulaPontos") != beneficioAtual.getBoolean("acumulaPontos")) {
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na opção de Acumular Pontos: ");
            // The else branch is the false to true case, the only other possibility for unequal
            // flags.
            if(beneficioLog.getBoolean("acumulaPontos") && !beneficioAtual.getBoolean("acumulaPontos")) {
                dadosImpressos.append("de SIM");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("para NÃO");
                dadosImpressos.append(" ♦ ");
            }else {
                dadosImpressos.append("de NÃO");
                dadosImpressos.append(" ---> ");
                dadosImpressos.append("para SIM");
                dadosImpressos.append(" ♦ ");
            }
        }
    }

    /**
     * Método responsável por comparar as informações alteradas do requisito com as informações atuais do requisito.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @return - Model com as alterações entre os parâmetros do requisito.
     */
    private Model compararAlteracoesEntreModels(Model requisitoLog, Model requisitoAtual) {
        // The checks below run in a fixed order, and that order is the order of the requisito
        // text. Most of them also store the snapshot value in retorno under the field's key, but
        // only dadosAlterados is read by consultarDados.
        Model retorno = Models.newModel();
        StringBuilder dadosImpressos = new StringBuilder();
        verificarQuantidadeFinalRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        verificarQuantidadePontosRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        verificarQuantidadeMaxCuponsPremiadosRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        verificarQuantidadeLimiteResgateRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        verificarQuantidadeCuponsPremio(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        verificarQuantidadeInicialRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        verificarQuantidadeItensRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        // verificarHoraInicialRequisito and verificarHoraFinalRequisito append a closing " ♦ "
        // only when the time changed.
        verificarHoraInicialRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        verificarBrindeRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        verificarBrindeQuantidadeValorRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        verificarDiasOfertaRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        verificarUtilizaCupomPremiadoRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        verificarValorInicialRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        verificarDataFinalRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        verificarUtilizaCupomDescontoRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        verificarDesconsideraValorBeneficioRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        // This check and verificarFiltros take no retorno and only write text.
        verificarProdutoGatilhoBrinde(requisitoLog, requisitoAtual, dadosImpressos);
        verificarHoraFinalRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        verificarClienteFidelidade(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        verificarValorMultiploRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        verificarQualquerProdutoMixRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        verificarDescricaoRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        verificarFiliaisRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        verificarUsaFamiliaProdutosRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        verificarDataInicialRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        // The filters are compared only by ids. Descriptions are looked up just for the lists that
        // differ.
        verificarFiltros(requisitoLog, requisitoAtual, dadosImpressos); //Departamento, Finalizadoras, Ramo Atividade, Fornecedor, Marca, Cliente, Produtos.
        verificarValorFinalRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        verificarUtilizaBrindeAutomatico(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        verificarTrocaPontosRequisito(requisitoLog, requisitoAtual, retorno, dadosImpressos);
        if (ValidatorUtils.notNull(dadosImpressos)) {
            retorno.put("dadosAlterados", dadosImpressos);
        }
        return retorno;
    }

    /**
     * Método responsável por verificar se nos requisitos e benefícios houve alguma alteração no campo produtos gatilho brinde
     * e caso houve, salva a informação.
     * @param modelLog - Model com os produtos gatilho brinde como estava logo depois da alteração.
     * @param modelAtual - Model com os produtos gatilho brinde atuais.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarProdutoGatilhoBrinde(Model modelLog, Model modelAtual, StringBuilder dadosImpressos) {
        // Either list may be null. The gate below decides which combinations are compared at all.
        ListModel listProdutosGatilhoBrindeLog = modelLog.getListModel("produtosGatilhoBrinde");
        ListModel listProdutosGatilhoBrindeAtual = modelAtual.getListModel("produtosGatilhoBrinde");

        // The comparison runs when both lists have items, or when one has items and the other is
        // null. Two null lists, two empty lists, and one list with items against an empty non-null
        // list are all skipped, as ValidatorUtils judges emptiness.
        if (ValidatorUtils.notEmpty(listProdutosGatilhoBrindeLog) && ValidatorUtils.notEmpty(listProdutosGatilhoBrindeAtual)
                || ValidatorUtils.notEmpty(listProdutosGatilhoBrindeLog) && ValidatorUtils.isNull(listProdutosGatilhoBrindeAtual)
                || ValidatorUtils.isNull(listProdutosGatilhoBrindeLog) && ValidatorUtils.notEmpty(listProdutosGatilhoBrindeAtual)) {

            // The lists start empty, so a null side compares as [] against the other side's
            // values.
            List<String> listaIdsProdutosLog = new ArrayList<>();
            List<String> listaIdsProdutosPrincipaisLog = new ArrayList<>();
            List<String> listaQuantidadeGatilhoLog = new ArrayList<>();
            if (ValidatorUtils.notNull(listProdutosGatilhoBrindeLog) && ValidatorUtils.notEmpty(listProdutosGatilhoBrindeLog)) {
                listaIdsProdutosLog = Utils.getValores(listProdutosGatilhoBrindeLog, "idProduto");
                listaIdsProdutosPrincipaisLog = Utils.getValores(listProdutosGatilhoBrindeLog, "idProdutoPrincipal");
                // The key quantiadeGatilho is read exactly as stored in the model.
                listaQuantidadeGatilhoLog = Utils.getValores(listProdutosGatilhoBrindeLog, "quantiadeGatilho");
            }

            List<String> listaIdsProdutosAtual = new ArrayList<>();
            List<String> listaIdsProdutosPrincipaisAtual = new ArrayList<>();
            List<String> listaQuantidadeGatilhoAtual = new ArrayList<>();
            if (ValidatorUtils.notNull(listProdutosGatilhoBrindeAtual) && ValidatorUtils.notEmpty(listProdutosGatilhoBrindeAtual)) {
                listaIdsProdutosAtual = Utils.getValores(listProdutosGatilhoBrindeAtual, "idProduto");
                listaIdsProdutosPrincipaisAtual =  Utils.getValores(listProdutosGatilhoBrindeAtual, "idProdutoPrincipal");
                listaQuantidadeGatilhoAtual =  Utils.getValores(listProdutosGatilhoBrindeAtual, "quantiadeGatilho");
            }

            // List.equals is order-sensitive. For example, [10, 20] against [20, 10] is reported
            // as a change even though the same products are involved.
            if (!listaIdsProdutosLog.equals(listaIdsProdutosAtual)) {
                Model idsProdutosLog = Models.newModel();
                Model idsProdutosAtual = Models.newModel();
                idsProdutosLog.put("idProduto", listaIdsProdutosLog);
                idsProdutosAtual.put("idProduto", listaIdsProdutosAtual);
                // There are two lookups per change, one for each side. The descriptions are
                // printed in List.toString form, for example "[A, B] ---> [B]".
                ListModel listModelProdutosLog =  produtoFactory.getInstance().pesquisarProdutosPorCodigosId(idsProdutosLog);
                ListModel listModelProdutosAtual =  produtoFactory.getInstance().pesquisarProdutosPorCodigosId(idsProdutosAtual);
                List<String> dadosImpressosProdutosLog = Utils.getValores(listModelProdutosLog, "descricao");
                List<String> dadosImpressosProdutosAtual = Utils.getValores(listModelProdutosAtual, "descricao");
                dadosImpressos.append(" ♦ ");
                dadosImpressos.append("Alteração no(s) produto(s) gatilho brinde: ");
                dadosImpressos.append(dadosImpressosProdutosLog);
                dadosImpressos.append(" ---> ");
                dadosImpressos.append(dadosImpressosProdutosAtual);
                dadosImpressos.append(" ♦ ");
            }
            // The principal products are compared independently of the products above, so one edit
            // can add up to three separate entries.
            if (!listaIdsProdutosPrincipaisLog.equals(listaIdsProdutosPrincipaisAtual)) {
                Model idsProdutosLog = Models.newModel();
                Model idsProdutosAtual = Models.newModel();
                idsProdutosLog.put("idProduto", listaIdsProdutosPrincipaisLog);
                idsProdutosAtual.put("idProduto", listaIdsProdutosPrincipaisAtual);
                ListModel listModelProdutosLog =  produtoFactory.getInstance().pesquisarProdutosPorCodigosId(idsProdutosLog);
                ListModel listModelProdutosAtual =  produtoFactory.getInstance().pesquisarProdutosPorCodigosId(idsProdutosAtual);
                List<String> dadosImpressosProdutosLog = Utils.getValores(listModelProdutosLog, "descricao");
                List<String> dadosImpressosProdutosAtual = Utils.getValores(listModelProdutosAtual, "descricao");
                dadosImpressos.append(" ♦ ");
                dadosImpressos.append("Alteração no(s) produto(s) principal(is) gatilho brinde: ");
                dadosImpressos.append(dadosImpressosProdutosLog);
                dadosImpressos.append(" ---> ");
                dadosImpressos.append(dadosImpressosProdutosAtual);
                dadosImpressos.append(" ♦ ");
            }
            // Quantities are printed as raw values in list form, with no lookup.
            if (!listaQuantidadeGatilhoLog.equals(listaQuantidadeGatilhoAtual)) {
                dadosImpressos.append(" ♦ ");
                dadosImpressos.append("Alteração na quantidade de produtos gatilho brinde: ");
                dadosImpressos.append(listaQuantidadeGatilhoLog);
                dadosImpressos.append(" ---> ");
                dadosImpressos.append(listaQuantidadeGatilhoAtual);
                dadosImpressos.append(" ♦ ");
            }
        }
    }

    /**
     * Método responsável por verificar se nos requisitos e benefícios houve alguma alteração nos filtros
     * e caso houve, salva a informação.
     * @param modelLog - Model com os filtros como estava logo depois da alteração.
     * @param modelAtual - Model com os filtros atuais.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarFiltros(Model modelLog, Model modelAtual, StringBuilder dadosImpressos) {
        // Either side may lack a filtros model. The gate below applies the same rule as for
        // produtosGatilhoBrinde.
        Model filtrosLog = modelLog.getModel("filtros");
        Model filtrosAtual = modelAtual.getModel("filtros");

        // The gate passes only for these combinations: both present and non-empty, or one
        // non-empty and the other null.
        if (ValidatorUtils.notEmpty(filtrosLog) && ValidatorUtils.notEmpty(filtrosAtual)
                || ValidatorUtils.notEmpty(filtrosLog) && ValidatorUtils.isNull(filtrosAtual)
                || ValidatorUtils.isNull(filtrosLog) && ValidatorUtils.notEmpty(filtrosAtual)) {
            // A missing filtros model is read as an empty one.
            if (ValidatorUtils.isNull(filtrosLog)) {
                filtrosLog = Models.newModel();
            }
            if (ValidatorUtils.isNull(filtrosAtual)) {
                filtrosAtual = Models.newModel();
            }
            // Only idDepartamento inside this classification is compared.
            Model classificacaoMercadologicaLog = filtrosLog.getModel("classificacaoMercadologica");
            Model classificacaoMercadologicaAtual = filtrosAtual.getModel("classificacaoMercadologica");

            // Same gate again, applied to the classification models themselves.
            if (ValidatorUtils.notEmpty(classificacaoMercadologicaLog) && ValidatorUtils.notEmpty(classificacaoMercadologicaAtual)
                    || ValidatorUtils.notEmpty(classificacaoMercadologicaLog) && ValidatorUtils.isNull(classificacaoMercadologicaAtual)
                    || ValidatorUtils.isNull(classificacaoMercadologicaLog) && ValidatorUtils.notEmpty(classificacaoMercadologicaAtual)) {

                verificarFiltroClassificacaoMercadologica(dadosImpressos, filtrosLog, filtrosAtual, classificacaoMercadologicaLog, classificacaoMercadologicaAtual);
            }

            //Verificação Finalizadoras.
            ListModel finalizadorasLog = filtrosLog.getListModel("finalizadoras");
            // Each filter below has its own gate, id comparison and lookup. The text order follows
            // the order of the blocks.
            ListModel finalizadorasAtual = filtrosAtual.getListModel("finalizadoras");

            // Both lists with items, or items against null, where a missing list counts as []. An
            // empty non-null list on one side skips the comparison.
            if (ValidatorUtils.notEmpty(finalizadorasLog) && ValidatorUtils.notEmpty(finalizadorasAtual)
                    || ValidatorUtils.notEmpty(finalizadorasLog) && ValidatorUtils.isNull(finalizadorasAtual)
                    || ValidatorUtils.isNull(finalizadorasLog) && ValidatorUtils.notEmpty(finalizadorasAtual)) {

                verificarFinalizadoras(dadosImpressos, filtrosLog, filtrosAtual, finalizadorasLog, finalizadorasAtual);
            }

            //Verificação Ramo Atividade.
            ListModel ramosAtividadeLog = filtrosLog.getListModel("ramosAtividade");
            ListModel ramosAtividadeAtual = filtrosAtual.getListModel("ramosAtividade");

            if (ValidatorUtils.notEmpty(ramosAtividadeLog) && ValidatorUtils.notEmpty(ramosAtividadeAtual)
                    || ValidatorUtils.notEmpty(ramosAtividadeLog) && ValidatorUtils.isNull(ramosAtividadeAtual)
                    || ValidatorUtils.isNull(ramosAtividadeLog) && ValidatorUtils.notEmpty(ramosAtividadeAtual)) {

                // Ids are compared in order, so reordering alone produces an entry and two
                // lookups.
                List<String> listaRamosAtividadeLog = idsFiltro(ramosAtividadeLog, "idRamoAtividade");
                List<String> listaRasmosAtividadeAtual = idsFiltro(ramosAtividadeAtual, "idRamoAtividade");
                if (!listaRamosAtividadeLog.equals(listaRasmosAtividadeAtual)) {
                    Model idsRamosAtividadeLog = Models.newModel();
                    Model idsRamosAtividadeAtual = Models.newModel();
                    idsRamosAtividadeLog.put("idRamoAtividade", listaRamosAtividadeLog);
                    idsRamosAtividadeAtual.put("idRamoAtividade", listaRasmosAtividadeAtual);
                    // The lookup receives the whole id list under idRamoAtividade and returns rows
                    // with descricao.
                    ListModel listModelRamosAtividadeLog =   ramoAtividadeFactory.getInstance().consultarRamosAtividadePorId(idsRamosAtividadeLog);
                    ListModel listModelRamosAtividadeAtual =   ramoAtividadeFactory.getInstance().consultarRamosAtividadePorId(idsRamosAtividadeAtual);
                    List<String> dadosImpressosRamosAtividadeLog = Utils.getValores(listModelRamosAtividadeLog, "descricao");
                    List<String> dadosImpressosRamosAtividadeAtual = Utils.getValores(listModelRamosAtividadeAtual, "descricao");
                    dadosImpressos.append(" ♦ ");
                    dadosImpressos.append("Alteração no Ramo de atividade: ");
                    dadosImpressos.append(dadosImpressosRamosAtividadeLog);
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append(dadosImpressosRamosAtividadeAtual);
                    dadosImpressos.append(" ♦ ");
                }
            }

            //Verificação Fornecedor.
            ListModel fornecedoresLog = filtrosLog.getListModel("fornecedores");
            ListModel fornecedoresAtual = filtrosAtual.getListModel("fornecedores");

            if (ValidatorUtils.notEmpty(fornecedoresLog) && ValidatorUtils.notEmpty(fornecedoresAtual)
                    || ValidatorUtils.notEmpty(fornecedoresLog) && ValidatorUtils.isNull(fornecedoresAtual)
                    || ValidatorUtils.isNull(fornecedoresLog) && ValidatorUtils.notEmpty(fornecedoresAtual)) {

                // Order-sensitive id comparison, as for the other filters.
                List<String> listaFornecedorLog = idsFiltro(fornecedoresLog, "idFornecedor");
                List<String> listaFornecedorAtual = idsFiltro(fornecedoresAtual, "idFornecedor");
                if (!listaFornecedorLog.equals(listaFornecedorAtual)) {
                    Model idsFornecedorLog = Models.newModel();
                    Model idsFornecedorAtual = Models.newModel();
                    idsFornecedorLog.put("idFornecedor", listaFornecedorLog);
                    idsFornecedorAtual.put("idFornecedor", listaFornecedorAtual);
                    // Descriptions come from the lookup rows. The text shows only ids the lookup
                    // returned.
                    ListModel listModelFornecedorLog =   fornecedorFactory.getInstance().pesquisaFornecedoresPorId(idsFornecedorLog);
                    ListModel listModelFornecedorAtual =   fornecedorFactory.getInstance().pesquisaFornecedoresPorId(idsFornecedorAtual);
                    List<String> dadosImpressosFornecedorLog = Utils.getValores(listModelFornecedorLog, "descricao");
                    List<String> dadosImpressosFornecedorAtual = Utils.getValores(listModelFornecedorAtual, "descricao");
                    dadosImpressos.append(" ♦ ");
                    dadosImpressos.append("Alteração no Fornecedor: ");
                    dadosImpressos.append(dadosImpressosFornecedorLog);
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append(dadosImpressosFornecedorAtual);
                    dadosImpressos.append(" ♦ ");
                }
            }

            //Verificação Marca.
            ListModel marcasLog = filtrosLog.getListModel("marcas");
            ListModel marcasAtual = filtrosAtual.getListModel("marcas");

            if (ValidatorUtils.notEmpty(marcasLog) && ValidatorUtils.notEmpty(marcasAtual)
                    || ValidatorUtils.notEmpty(marcasLog) && ValidatorUtils.isNull(marcasAtual)
                    || ValidatorUtils.isNull(marcasLog) && ValidatorUtils.notEmpty(marcasAtual)) {

                // Order-sensitive comparison of idMarca values from both sides.
                List<String> listaMarcasLog = idsFiltro(marcasLog, "idMarca");
                List<String> listaMarcasAtual = idsFiltro(marcasAtual, "idMarca");
                if (!listaMarcasLog.equals(listaMarcasAtual)) {
                    Model idsMarcasLog = Models.newModel();
                    Model idsMarcasAtual = Models.newModel();
                    idsMarcasLog.put("idMarca", listaMarcasLog);
                    idsMarcasAtual.put("idMarca", listaMarcasAtual);
                    ListModel listModelMarcasLog =   marcaFactory.getInstance().consultarMarcasPorId(idsMarcasLog);
                    ListModel listModelMarcasAtual =   marcaFactory.getInstance().consultarMarcasPorId(idsMarcasAtual);
                    List<String> dadosImpressosMarcasLog = Utils.getValores(listModelMarcasLog, "descricao");
                    List<String> dadosImpressosMarcasAtual = Utils.getValores(listModelMarcasAtual, "descricao");
                    dadosImpressos.append(" ♦ ");
                    dadosImpressos.append("Alteração na Marca: ");
                    dadosImpressos.append(dadosImpressosMarcasLog);
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append(dadosImpressosMarcasAtual);
                    dadosImpressos.append(" ♦ ");
                }
            }

            //Verificação Clientes.
            ListModel clientesLog = filtrosLog.getListModel("clientes");
            ListModel clientesAtual = filtrosAtual.getListModel("clientes");

            if (ValidatorUtils.notEmpty(clientesLog) && ValidatorUtils.notEmpty(clientesAtual)
                    || ValidatorUtils.notEmpty(clientesLog) && ValidatorUtils.isNull(clientesAtual)
                    || ValidatorUtils.isNull(clientesLog) && ValidatorUtils.notEmpty(clientesAtual)) {

                // Order-sensitive comparison of idCliente values. The sensitive-data logging
                // further down happens only when these differ.
                List<String> listaClientesLog = idsFiltro(clientesLog, "idCliente");
                List<String> listaClientesAtual = idsFiltro(clientesAtual, "idCliente");
                if (!listaClientesLog.equals(listaClientesAtual)) {
                    Model idsClientesLog = Models.newModel();
                    Model idsClientesAtual = Models.newModel();
                    idsClientesLog.put("idCliente", listaClientesLog);
                    idsClientesAtual.put("idCliente", listaClientesAtual);
                    // Clients are resolved through pesquisarClienteFidelidadePorId, and their
                    // descriptions are what the report prints.
                    ListModel listModelClientesLog =   clienteFactory.getInstance().pesquisarClienteFidelidadePorId(idsClientesLog);
                    ListModel listModelClientesAtual =   clienteFactory.getInstance().pesquisarClienteFidelidadePorId(idsClientesAtual);
                    List<String> dadosImpressosClientesLog = Utils.getValores(listModelClientesLog, "descricao");
                    List<String> dadosImpressosClientesAtual = Utils.getValores(listModelClientesAtual, "descricao");
                    dadosImpressos.append(" ♦ ");
                    dadosImpressos.append("Alteração no(s) cliente(s): ");
                    dadosImpressos.append(dadosImpressosClientesLog);
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append(dadosImpressosClientesAtual);
                    dadosImpressos.append(" ♦ ");

                    // Logs one access per client row looked up, tagging rows from the snapshot
                    // side as LOGSREQUISITOS. The tag is added after the descriptions were
                    // extracted, so it never appears in the report. An empty lookup logs nothing.
                    for(Model modelLogLgpd : listModelClientesLog){
                        modelLogLgpd.put("tabela","LOGSREQUISITOS");

                        logsDadosSensiveisBs.logConsultaClienteRelatorioHistoricoOfertas(modelLogLgpd);
                    }

                    // Rows looked up for the live side are tagged CLIENTEREQUISITO before logging.
                    for(Model modelAtualLgpd : listModelClientesAtual){
                        modelAtualLgpd.put("tabela","CLIENTEREQUISITO");

                        logsDadosSensiveisBs.logConsultaClienteRelatorioHistoricoOfertas(modelAtualLgpd);
                    }
                }
            }

            //Verificação Produtos.
            ListModel produtosLog = filtrosLog.getListModel("produtos");
            ListModel produtosAtual = filtrosAtual.getListModel("produtos");

            if (ValidatorUtils.notEmpty(produtosLog) && ValidatorUtils.notEmpty(produtosAtual)
                    || ValidatorUtils.notEmpty(produtosLog) && ValidatorUtils.isNull(produtosAtual)
                    || ValidatorUtils.isNull(produtosLog) && ValidatorUtils.notEmpty(produtosAtual)) {

                // Order-sensitive comparison of idProduto values, as in the produtosGatilhoBrinde
                // check.
                List<String> listaProdutosLog = idsFiltro(produtosLog, "idProduto");
                List<String> listaProdutosAtual = idsFiltro(produtosAtual, "idProduto");
                if (!listaProdutosLog.equals(listaProdutosAtual)) {
                    Model idsProdutosLog = Models.newModel();
                    Model idsProdutosAtual = Models.newModel();
                    idsProdutosLog.put("idProduto", listaProdutosLog);
                    idsProdutosAtual.put("idProduto", listaProdutosAtual);
                    ListModel listModelProdutosLog =  produtoFactory.getInstance().pesquisarProdutosPorCodigosId(idsProdutosLog);
                    ListModel listModelProdutosAtual =  produtoFactory.getInstance().pesquisarProdutosPorCodigosId(idsProdutosAtual);
                    List<String> dadosImpressosProdutosLog = Utils.getValores(listModelProdutosLog, "descricao");
                    List<String> dadosImpressosProdutosAtual = Utils.getValores(listModelProdutosAtual, "descricao");
                    dadosImpressos.append(" ♦ ");
                    dadosImpressos.append("Alteração no(s) produto(s): ");
                    dadosImpressos.append(dadosImpressosProdutosLog);
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append(dadosImpressosProdutosAtual);
                    dadosImpressos.append(" ♦ ");
                }
            }
        }
    }

    /** Ids under chave in a filter list. A missing list has no ids, so it compares as []. */
    private static List<String> idsFiltro(ListModel itens, String chave) {
        return ValidatorUtils.isNull(itens) ? new ArrayList<>() : Utils.getValores(itens, chave);
    }

    /**
     * Método responsável por verificar se nos requisitos e benefícios houve alguma alteração no campo finalizadora
     * e caso houve, salva a informação.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     * @param filtrosLog - Filtros que contem as informações como estava logo depois da alteração.
     * @param filtrosAtual - Filtros que contem as informações atuais.
     * @param finalizadorasLog - Finalizadoras que contem as informações como estava logo depois da alteração.
     * @param finalizadorasAtual -  Finalizadoras que contem as informações atuais.
     */
    private void verificarFinalizadoras(StringBuilder dadosImpressos, Model filtrosLog, Model filtrosAtual,
                                        ListModel finalizadorasLog, ListModel finalizadorasAtual) {
        // Ids are compared in list order. The same payment methods in a different order still
        // count as a change.
        List<String> listaFinalizadorasLog = idsFiltro(finalizadorasLog, "idFinalizadora");
        List<String> listaFinalizadorasAtual = idsFiltro(finalizadorasAtual, "idFinalizadora");
        if (!listaFinalizadorasLog.equals(listaFinalizadorasAtual)) {
            Model idsFinalizadoraLog = Models.newModel();
            Model idsFinalizadoraAtual = Models.newModel();
            idsFinalizadoraLog.put("idFinalizadora", listaFinalizadorasLog);
            idsFinalizadoraAtual.put("idFinalizadora", listaFinalizadorasAtual);
            // A lookup is made for each side only after a difference is found.
            ListModel listModelFinalizadorasLog =   finalizadoraFactory.getInstance().consultarFinalizadorasPorId(idsFinalizadoraLog);
            ListModel listModelFinalizadorasAtual =   finalizadoraFactory.getInstance().consultarFinalizadorasPorId(idsFinalizadoraAtual);
            List<String> dadosImpressosFinalizadorasLog = Utils.getValores(listModelFinalizadorasLog, "descricao");
            List<String> dadosImpressosFinalizadorasAtual = Utils.getValores(listModelFinalizadorasAtual, "descricao");
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração nas finalizadoras: ");
            dadosImpressos.append(dadosImpressosFinalizadorasLog);
            dadosImpressos.append(" ---> ");
            dadosImpressos.append(dadosImpressosFinalizadorasAtual);
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por verificar se nos requisitos e benefícios houve alguma alteração nos filtros classificação merdadologicas
     * e caso houve, salva a informação.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     * @param filtrosLog - Filtros que contem as informações como estava logo depois da alteração.
     * @param filtrosAtual - Filtros que contem as informações atuais.
     * @param classificacaoMercadologicaLog - Classificações mercadológicas como estava logo depois da alteração.
     * @param classificacaoMercadologicaAtual - Classificações mercadológicas atuais.
     */
    private void verificarFiltroClassificacaoMercadologica(StringBuilder dadosImpressos, Model filtrosLog, Model filtrosAtual,
                                                           Model classificacaoMercadologicaLog, Model classificacaoMercadologicaAtual) {
        // Only the department id is compared. The filter models passed in are not read here.
        String codigoIdDepartamentoLog = ValidatorUtils.notNull(classificacaoMercadologicaLog) ? classificacaoMercadologicaLog.getString("idDepartamento") : null;
        String codigoIdDepartamentoAtual = ValidatorUtils.notNull(classificacaoMercadologicaAtual) ? classificacaoMercadologicaAtual.getString("idDepartamento") : null;

        // The change is reported only when at least one side has an id and the two differ, and two
        // nulls add nothing. For example, "10" against null prints the description of department
        // 10, then " ---> ", then "Sem departamento cadastrado ".
        if ((ValidatorUtils.notNull(codigoIdDepartamentoLog) || ValidatorUtils.notNull(codigoIdDepartamentoAtual))
               && !Objects.equals(codigoIdDepartamentoLog, codigoIdDepartamentoAtual)) {
            Model pesquisaDepartamentoLog = Models.newModel();
            Model pesquisaDepartamentoAtual = Models.newModel();
            ListModel departamentoLog = Models.newListModel();

            if (ValidatorUtils.notNull(codigoIdDepartamentoLog)) {
                // The id must be decimal integer text. Any other text throws
                // NumberFormatException, and that ends the whole report.
                pesquisaDepartamentoLog.put("codigo", Integer.parseInt(codigoIdDepartamentoLog));
                departamentoLog = departamentoFactory.getInstance().pesquisaNomeDepartamento(pesquisaDepartamentoLog);
            }

            ListModel departamentoAtual = Models.newListModel();
            if (ValidatorUtils.notNull(codigoIdDepartamentoAtual)) {
                pesquisaDepartamentoAtual.put("codigo", Integer.parseInt(codigoIdDepartamentoAtual));
                departamentoAtual = departamentoFactory.getInstance().pesquisaNomeDepartamento(pesquisaDepartamentoAtual);
            }

            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração no departamento selecionado: ");
            if (ValidatorUtils.notNull(departamentoLog) && ValidatorUtils.notEmpty(departamentoLog)) {
                // Only the first row of the lookup is used.
                dadosImpressos.append(departamentoLog.get(0).getString("descricao"));
            }else {
                // The fallback is used when the id was null or the lookup found nothing.
                dadosImpressos.append("Sem departamento cadastrado ");
            }
            dadosImpressos.append(" ---> ");
            if (ValidatorUtils.notNull(departamentoAtual) && ValidatorUtils.notEmpty(departamentoAtual)) {
                dadosImpressos.append(departamentoAtual.get(0).getString("descricao"));
            }else {
                dadosImpressos.append("Sem departamento cadastrado ");
            }
            dadosImpressos.append(" ♦ ");

        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração nos dias da oferta e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarDiasOfertaRequisito(Model requisitoLog, Model requisitoAtual, Model retorno, StringBuilder dadosImpressos) {
        // When the sizes differ, the change is reported without comparing elements. In both
        // branches, retorno receives the snapshot's list.
        if (requisitoLog.getListModel("diasOferta").size() != requisitoAtual.getListModel("diasOferta").size()) {
            retorno.put("diasOferta", requisitoLog.getListModel("diasOferta"));
            List<Integer> listaLog = new ArrayList<>();
            List<Integer> listaAtual = new ArrayList<>();
            verificarListaIdsDiasSemana(listaLog, listaAtual,
                    requisitoLog, requisitoAtual);
            retornaDiasOfertaAlteradosRequisito(dadosImpressos, listaLog, listaAtual);
        } else {
            List<Integer> listaLog = new ArrayList<>();
            List<Integer> listaAtual = new ArrayList<>();

            verificarListaIdsDiasSemana(listaLog, listaAtual,
                    requisitoLog, requisitoAtual);

            // The same size with a different order, for example [2, 3] against [3, 2], is reported
            // as a change.
            if(!listaLog.equals(listaAtual)) {
                    retorno.put("diasOferta", requisitoLog.getListModel("diasOferta"));
                    retornaDiasOfertaAlteradosRequisito(dadosImpressos, listaLog, listaAtual);
            }
        }
    }

    /**
     * Método responsável por capturar os códigos dos dias da semana do log e atuais
     * para serem comparados (se houve alteração ou não).
     * @param listaLog - Lista com o id dos dias da semana como estava logo depois da alteração.
     * @param listaAtual - Lista com o id dos dias da semana como atuais.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     */
    private void verificarListaIdsDiasSemana(List<Integer> listaLog, List<Integer> listaAtual,
                                             Model requisitoLog, Model requisitoAtual) {
        // codigoDia is collected in stored order. These lists feed both the equality test and the
        // names printed.
        for (Model model : requisitoLog.getListModel("diasOferta")) {
            listaLog.add(model.getInteger("codigoDia"));
        }
        for (Model model : requisitoAtual.getListModel("diasOferta")) {
            listaAtual.add(model.getInteger("codigoDia"));
        }
    }

    /**
     * Método responsável por converter os códigos dos dias da semana do log e atuais em nomes
     * e salvar esta informação no campo de dados impressos.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     * @param listaLog - Lista com o id dos dias da semana como estava logo depois da alteração.
     * @param listaAtual - Lista com o id dos dias da semana como atuais.
     */
    private void retornaDiasOfertaAlteradosRequisito(StringBuilder dadosImpressos, List<Integer> listaLog, List<Integer> listaAtual) {
        String diasLog = verificarDiasDaSemana(listaLog);
        String diasAtual = verificarDiasDaSemana(listaAtual);
        // This works because no day name contains a space. For example, [2, 4] gives
        // "Segunda-feira Quarta-feira ", which trims to "Segunda-feira Quarta-feira" and becomes
        // "Segunda-feira, Quarta-feira".
        diasLog = diasLog.trim().replace(" ", ", ");
        diasAtual = diasAtual.trim().replace(" ", ", ");

        dadosImpressos.append(" ♦ ");
        dadosImpressos.append("Alteração nos dias da semana: ");
        // Only the snapshot side has a fallback text. An empty live list prints nothing after the
        // arrow.
        if (!ValidatorUtils.isNull(diasLog) && !ValidatorUtils.empty(diasLog)) {
            dadosImpressos.append(diasLog);
        }else {
            dadosImpressos.append("Não foi cadastrado dias da semana para a oferta");
        }

        dadosImpressos.append(" ---> ");
        dadosImpressos.append(diasAtual);
        dadosImpressos.append(" ♦ ");
    }

    /**
     * Método responsável verificar qual o dia da semana passado pelo código.
     * @param listaLog - Códigos dos dias da semana.
     * @return - Nome do(s) Dia(s) da semana.
     */
    private String verificarDiasDaSemana(List<Integer> listaLog) {
        String diasSemana = "";
        // Switching on an Integer unboxes it, so a null day code throws NullPointerException.
        for (Integer dia : listaLog) {
            // Codes outside 1 to 7 match no case and are skipped without any text.
            switch (dia) {
                // 1 is Domingo through 7 Sábado, the same numbering as java.util.Calendar's
                // DAY_OF_WEEK constants.
                case 1:
                    diasSemana = diasSemana + "Domingo ";
                    break;
                case 2:
                    diasSemana = diasSemana + "Segunda-feira ";
                    break;
                case 3:
                    diasSemana = diasSemana + "Terça-feira ";
                    break;
                case 4:
                    diasSemana = diasSemana + "Quarta-feira ";
                    break;
                case 5:
                    diasSemana = diasSemana + "Quinta-feira ";
                    break;
                case 6:
                    diasSemana = diasSemana + "Sexta-feira ";
                    break;
                case 7:
                    diasSemana = diasSemana + "Sábado ";
                    break;
            }
        }
        return diasSemana;
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração nas filiais
     * e caso houve, salva a informação.
     * @param modelLog - Model com as filiais como estava logo depois da alteração.
     * @param modelAtual - Model com as filiais atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarFiliaisRequisito(Model modelLog, Model modelAtual, Model retorno, StringBuilder dadosImpressos) {
        // These two lists are replaced inside verificarIdsEmpresasUtilizados. Reassigning a
        // parameter there leaves the caller's lists untouched and empty.
        ListModel empresasLog = Models.newListModel();
        ListModel empresasAtuais = Models.newListModel();
        Model listaEmpresasLog = Models.newModel();
        Model listaEmpresasAtual = Models.newModel();

        // Ids are compared in order. The same branches in another order trigger the two lookups
        // and an entry.
        List<String> listaLog = Utils.getValores(modelLog.getListModel("empresas"), "idEmpresa");
        listaEmpresasLog.put("idsEmpresas", listaLog);
        List<String> listaAtual = Utils.getValores(modelAtual.getListModel("empresas"), "idEmpresa");
        listaEmpresasAtual.put("idsEmpresas", listaAtual);

        if (!listaLog.equals(listaAtual)) {
            verificarIdsEmpresasUtilizados(modelLog, retorno, dadosImpressos, empresasLog,
                    empresasAtuais, listaEmpresasLog, listaEmpresasAtual);
        }
    }

    /**
     * Método responsável por consultar as filiais dos ids das empresas
     * tanto do log, quanto atuais, e salvar a alteração.
     * @param log - Model que possui as empresas como estavam logo depois da alteração.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     * @param empresasLog - Empresas que possui as Filiais como estavam logo depois da alteração.
     * @param empresasAtuais - Empresas que possui as Filiais atuais.
     * @param listaEmpresasLog - Empresas que possui os idsEmpresas como estavam logo depois da alteração.
     * @param listaEmpresasAtual - Empresas que possui os idsEmpresas atuais.
     */
    private void verificarIdsEmpresasUtilizados(Model log, Model retorno, StringBuilder dadosImpressos, ListModel empresasLog,
                                                ListModel empresasAtuais, Model listaEmpresasLog, Model listaEmpresasAtual) {
        // Both lookups go through the factory's current instance. The results are local to this
        // method.
        empresasLog = empresaFactory.getInstance().consultarFiliaisRelatorio(listaEmpresasLog);
        empresasAtuais = empresaFactory.getInstance().consultarFiliaisRelatorio(listaEmpresasAtual);
        // Stores the snapshot's branches. consultarDados never reads this key.
        retorno.put("empresas", log.getListModel("empresas"));

        dadosImpressos.append(" ♦ ");
        dadosImpressos.append("Alteração nas filiais selecionadas de : ");
        // Strips collection punctuation and the razaoSocial= prefix from the list's text form. If
        // the list prints in java.util style, [{razaoSocial=Loja A}, {razaoSocial=Loja B}] becomes
        // "Loja A, Loja B". Any other keys would stay as key=value, and these characters are also
        // removed from the names themselves.
        dadosImpressos.append(empresasLog.toString().replace("{", "")
                .replace("}", "").replace("[", "")
                .replace("]", "").replace("razaoSocial=", ""));

        dadosImpressos.append(" ---> ");
        dadosImpressos.append(empresasAtuais.toString().replace("{", "")
                .replace("}", "").replace("[", "")
                .replace("]", "").replace("razaoSocial=", ""));
        dadosImpressos.append(" ♦ ");
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo troca de pontos
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarTrocaPontosRequisito(Model requisitoLog, Model requisitoAtual, Model retorno,
                                               StringBuilder dadosImpressos) {
        // retorno keeps the snapshot value, and the text shows both sides.
        if (requisitoLog.getBoolean("trocaPontos") != requisitoAtual.getBoolean("trocaPontos")) {
            retorno.put("trocaPontos", requisitoLog.getBoolean("trocaPontos"));

            // This repeats the test above, so the block always runs when it is reached.
            if(requisitoLog.getBoolean("trocaPontos") != requisitoAtual.getBoolean("trocaPontos")) {
                dadosImpressos.append(" ♦ ");
                dadosImpressos.append("Alteração na opção Troca de pontos: ");
                if(requisitoLog.getBoolean("trocaPontos") && !requisitoAtual.getBoolean("trocaPontos")) {
                    dadosImpressos.append("de SIM");
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append("para NÃO");
                    dadosImpressos.append(" ♦ ");
                }else {
                    dadosImpressos.append("de NÃO");
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append("para SIM");
                    dadosImpressos.append(" ♦ ");
                }
            }
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo utiliza brinde automático
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarUtilizaBrindeAutomatico(Model requisitoLog, Model requisitoAtual, Model retorno,
                                                  StringBuilder dadosImpressos) {
        // Unlike most entries, this text gets no leading " ♦ " separator.
        if(requisitoLog.getBoolean("utilizaBrindeAutomatico") != requisitoAtual.getBoolean("utilizaBrindeAutomatico")) {
            retorno.put("utilizaBrindeAutomatico", requisitoLog.getBoolean("utilizaBrindeAutomatico"));

            if(requisitoLog.getBoolean("utilizaBrindeAutomatico") != requisitoAtual.getBoolean("utilizaBrindeAutomatico")) {
                dadosImpressos.append("Alteração na opção Utiliza brinde automático: ");
                if(requisitoLog.getBoolean("utilizaBrindeAutomatico") && !requisitoAtual.getBoolean("utilizaBrindeAutomatico")) {
                    dadosImpressos.append("de SIM");
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append("para NÃO");
                    dadosImpressos.append(" ♦ ");
                }else {
                    dadosImpressos.append("de NÃO");
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append("para SIM");
                    dadosImpressos.append(" ♦ ");
                }
            }
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo valor final
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarValorFinalRequisito(Model requisitoLog, Model requisitoAtual, Model retorno,
                                              StringBuilder dadosImpressos) {
        // Equal by value regardless of scale. For example, 100 against 100.00 adds nothing.
        if (requisitoLog.getBigDecimal("valorFinal").compareTo(requisitoAtual.getBigDecimal("valorFinal")) != 0) {
            retorno.put("valorFinal", requisitoLog.getBigDecimal("valorFinal"));
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração no valor final:");
            dadosImpressos.append(requisitoLog.getBigDecimal("valorFinal").toString());
            dadosImpressos.append(" ---> ");
            dadosImpressos.append(requisitoAtual.getBigDecimal("valorFinal").toString());
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo usar família de produto
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarUsaFamiliaProdutosRequisito(Model requisitoLog, Model requisitoAtual, Model retorno,
                                                      StringBuilder dadosImpressos) {
        // retorno receives the snapshot flag, and the text shows the change in SIM/NÃO form.
        if (requisitoLog.getBoolean("usaFamiliaProdutos") != requisitoAtual.getBoolean("usaFamiliaProdutos")) {
            retorno.put("usaFamiliaProdutos", requisitoLog.getBoolean("usaFamiliaProdutos"));

            if(requisitoLog.getBoolean("usaFamiliaProdutos") != requisitoAtual.getBoolean("usaFamiliaProdutos")) {
                dadosImpressos.append(" ♦ ");
                dadosImpressos.append("Alteração na opção Usa família de produtos: ");
                if(requisitoLog.getBoolean("usaFamiliaProdutos") && !requisitoAtual.getBoolean("usaFamiliaProdutos")) {
                    dadosImpressos.append("de SIM");
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append("para NÃO");
                    dadosImpressos.append(" ♦ ");
                }else {
                    dadosImpressos.append("de NÃO");
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append("para SIM");
                    dadosImpressos.append(" ♦ ");
                }
            }
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo quantidade de itens
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarQuantidadeItensRequisito(Model requisitoLog, Model requisitoAtual, Model retorno,
                                                   StringBuilder dadosImpressos) {
        // compareTo ignores scale. toString prints each side as stored.
        if (requisitoLog.getBigDecimal("quantidadeItens").compareTo(requisitoAtual.getBigDecimal("quantidadeItens")) != 0) {
            retorno.put("quantidadeItens", requisitoLog.getBigDecimal("quantidadeItens"));
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na quantidade de itens:");
            dadosImpressos.append(requisitoLog.getBigDecimal("quantidadeItens").toString());
            dadosImpressos.append(" ---> ");
            dadosImpressos.append(requisitoAtual.getBigDecimal("quantidadeItens").toString());
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo descrição
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarDescricaoRequisito(Model requisitoLog, Model requisitoAtual, Model retorno,
                                             StringBuilder dadosImpressos) {
        // String.equals is case- and whitespace-sensitive, so "Oferta" against "oferta " is
        // reported as a change. The snapshot description must be non-null.
        if (!requisitoLog.getString("descricao").equals(requisitoAtual.getString("descricao"))) {
            retorno.put("descricao", requisitoLog.getString("descricao"));
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na descrição da oferta:");
            dadosImpressos.append(requisitoLog.getString("descricao"));
            dadosImpressos.append(" ---> ");
            dadosImpressos.append(requisitoAtual.getString("descricao"));
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo qualquer produto mix
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarQualquerProdutoMixRequisito(Model requisitoLog, Model requisitoAtual, Model retorno,
                                                      StringBuilder dadosImpressos) {
        // Once the values differ, the inner branches print either SIM to NÃO or NÃO to SIM.
        if (requisitoLog.getBoolean("qualquerProdutoMix") != requisitoAtual.getBoolean("qualquerProdutoMix")) {
            retorno.put("qualquerProdutoMix", requisitoLog.getBoolean("qualquerProdutoMix"));

            if(requisitoLog.getBoolean("qualquerProdutoMix") != requisitoAtual.getBoolean("qualquerProdutoMix")) {
                dadosImpressos.append(" ♦ ");
                dadosImpressos.append("Alteração na opção Qualquer produto Mix: ");
                if(requisitoLog.getBoolean("qualquerProdutoMix") && !requisitoAtual.getBoolean("qualquerProdutoMix")) {
                    dadosImpressos.append("de SIM");
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append("para NÃO");
                    dadosImpressos.append(" ♦ ");
                }else {
                    dadosImpressos.append("de NÃO");
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append("para SIM");
                    dadosImpressos.append(" ♦ ");
                }
            }
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo valor múltiplo
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarValorMultiploRequisito(Model requisitoLog, Model requisitoAtual, Model retorno,
                                                 StringBuilder dadosImpressos) {
        // This is a numeric field here, while the benefit check of the same name compares a
        // boolean.
        if (requisitoLog.getBigDecimal("valorMultiplo").compareTo(requisitoAtual.getBigDecimal("valorMultiplo")) != 0) {
            retorno.put("valorMultiplo", requisitoLog.getBigDecimal("valorMultiplo"));
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração no valor múltiplo:");
            dadosImpressos.append(requisitoLog.getBigDecimal("valorMultiplo").toString());
            dadosImpressos.append(" ---> ");
            dadosImpressos.append(requisitoAtual.getBigDecimal("valorMultiplo").toString());
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo cliente fidelidade
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarClienteFidelidade(Model requisitoLog, Model requisitoAtual, Model retorno,
                                            StringBuilder dadosImpressos) {
        // The snapshot flag goes to retorno, and the text records the direction of the change.
        if (requisitoLog.getBoolean("clienteFidelidade") != requisitoAtual.getBoolean("clienteFidelidade")) {
            retorno.put("clienteFidelidade", requisitoLog.getBoolean("clienteFidelidade"));

            if(requisitoLog.getBoolean("clienteFidelidade") != requisitoAtual.getBoolean("clienteFidelidade")) {
                dadosImpressos.append(" ♦ ");
                dadosImpressos.append("Alteração na opção Cliente fidelidade: ");
                if(requisitoLog.getBoolean("clienteFidelidade") && !requisitoAtual.getBoolean("clienteFidelidade")) {
                    dadosImpressos.append("de SIM");
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append("para NÃO");
                    dadosImpressos.append(" ♦ ");
                }else {
                    dadosImpressos.append("de NÃO");
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append("para SIM");
                    dadosImpressos.append(" ♦ ");
                }
            }
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo quantidade de cupons prêmio
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarQuantidadeCuponsPremio(Model requisitoLog, Model requisitoAtual, Model retorno,
                                                 StringBuilder dadosImpressos) {
        // Numeric comparison that ignores scale, printed with each side's own scale.
        if (requisitoLog.getBigDecimal("quantidadeCuponsPremio").compareTo(requisitoAtual.getBigDecimal("quantidadeCuponsPremio")) != 0) {
            retorno.put("quantidadeCuponsPremio", requisitoLog.getBigDecimal("quantidadeCuponsPremio"));
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na quantidade de cupons prêmio:");
            dadosImpressos.append(requisitoLog.getBigDecimal("quantidadeCuponsPremio").toString());
            dadosImpressos.append(" ---> ");
            dadosImpressos.append(requisitoAtual.getBigDecimal("quantidadeCuponsPremio").toString());
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo desconsiderar valor do benefício
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarDesconsideraValorBeneficioRequisito(Model requisitoLog, Model requisitoAtual, Model retorno,
                                                              StringBuilder dadosImpressos) {
        // The same two-branch SIM/NÃO text as the other flags, with the snapshot value kept in
        // retorno.
        if (requisitoLog.getBoolean("desconsideraValorBeneficio") != requisitoAtual.getBoolean("desconsideraValorBeneficio")) {
            retorno.put("desconsideraValorBeneficio", requisitoLog.getBoolean("desconsideraValorBeneficio"));

            if (requisitoLog.getBoolean("desconsideraValorBeneficio") != requisitoAtual.getBoolean("desconsideraValorBeneficio")) {
                dadosImpressos.append(" ♦ ");
                dadosImpressos.append("Alteração na opção Desconsiderar valor do benefício: ");
                if (requisitoLog.getBoolean("desconsideraValorBeneficio") && !requisitoAtual.getBoolean("desconsideraValorBeneficio")) {
                    dadosImpressos.append("de SIM");
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append("para NÃO");
                    dadosImpressos.append(" ♦ ");
                } else {
                    dadosImpressos.append("de NÃO");
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append("para SIM");
                    dadosImpressos.append(" ♦ ");
                }
            }
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo utiliza cupom desconto
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarUtilizaCupomDescontoRequisito(Model requisitoLog, Model requisitoAtual, Model retorno,
                                                        StringBuilder dadosImpressos) {
        // The else branch below prints false to true, the only other possibility for unequal
        // flags.
        if(requisitoLog.getBoolean("utilizaCupomDesconto") != requisitoAtual.getBoolean("utilizaCupomDesconto")) {
            retorno.put("utilizaCupomDesconto", requisitoLog.getBoolean("utilizaCupomDesconto"));

            if(requisitoLog.getBoolean("utilizaCupomDesconto") != requisitoAtual.getBoolean("utilizaCupomDesconto")) {
                dadosImpressos.append(" ♦ ");
                dadosImpressos.append("Alteração na opção Utiliza cupom desconto: ");
                if(requisitoLog.getBoolean("utilizaCupomDesconto") && !requisitoAtual.getBoolean("utilizaCupomDesconto")) {
                    dadosImpressos.append("de SIM");
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append("para NÃO");
                    dadosImpressos.append(" ♦ ");
                }else {
                    dadosImpressos.append("de NÃO");
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append("para SIM");
                    dadosImpressos.append(" ♦ ");
                }
            }
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo data inicial
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarDataInicialRequisito(Model requisitoLog, Model requisitoAtual, Model retorno,
                                               StringBuilder dadosImpressos) {
        // A date that is neither later nor earlier counts as unchanged, so only a real shift in
        // time produces text. Dates are printed with toString, not formatarDataBR.
        Date dataInicialLog = DateUtils.toDateISO8601(requisitoLog.getString("dataInicial"));
        Date dataInicialAtual = DateUtils.toDateISO8601(requisitoAtual.getString("dataInicial"));
        if(DateUtils.maior(dataInicialLog, dataInicialAtual) || DateUtils.menor(dataInicialLog, dataInicialAtual)) {
            retorno.put("dataInicial", dataInicialLog);
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na data inicial:");
            dadosImpressos.append(dataInicialLog.toString());
            dadosImpressos.append(" ---> ");
            dadosImpressos.append(dataInicialAtual.toString());
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo data final
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarDataFinalRequisito(Model requisitoLog, Model requisitoAtual, Model retorno,
                                             StringBuilder dadosImpressos) {
        // The same rule as the start date: later or earlier is a change, and the printing is
        // unformatted toString.
        Date dataFinalLog = DateUtils.toDateISO8601(requisitoLog.getString("dataFinal"));
        Date dataFinalAtual = DateUtils.toDateISO8601(requisitoAtual.getString("dataFinal"));
        if(DateUtils.maior(dataFinalLog, dataFinalAtual) || DateUtils.menor(dataFinalLog, dataFinalAtual)) {
            retorno.put("dataFinal", dataFinalLog);
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na data final:");
            dadosImpressos.append(dataFinalLog.toString());
            dadosImpressos.append(" ---> ");
            dadosImpressos.append(dataFinalAtual.toString());
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo valor inicial
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarValorInicialRequisito(Model requisitoLog, Model requisitoAtual, Model retorno,
                                                StringBuilder dadosImpressos) {
        // compareTo decides equality, so 10 and 10.0 add nothing.
        if (requisitoLog.getBigDecimal("valorInicial").compareTo(requisitoAtual.getBigDecimal("valorInicial")) != 0) {
            retorno.put("valorInicial", requisitoLog.getBigDecimal("valorInicial"));
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração no valor inicial:");
            dadosImpressos.append(requisitoLog.getBigDecimal("valorInicial").toString());
            dadosImpressos.append(" ---> ");
            dadosImpressos.append(requisitoAtual.getBigDecimal("valorInicial").toString());
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo utiliza cupom premiado
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarUtilizaCupomPremiadoRequisito(Model requisitoLog, Model requisitoAtual, Model retorno,
                                                        StringBuilder dadosImpressos) {
        // retorno receives the snapshot flag, and the text is the SIM/NÃO transition.
        if (requisitoLog.getBoolean("utilizaCupomPremiado") != requisitoAtual.getBoolean("utilizaCupomPremiado")) {
            retorno.put("utilizaCupomPremiado", requisitoLog.getBoolean("utilizaCupomPremiado"));

            if(requisitoLog.getBoolean("utilizaCupomPremiado") != requisitoAtual.getBoolean("utilizaCupomPremiado")) {
                dadosImpressos.append(" ♦ ");
                dadosImpressos.append("Alteração na opção Utiliza cupom premiado: ");
                if(requisitoLog.getBoolean("utilizaCupomPremiado") && !requisitoAtual.getBoolean("utilizaCupomPremiado")) {
                    dadosImpressos.append("de SIM");
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append("para NÃO");
                    dadosImpressos.append(" ♦ ");
                }else {
                    dadosImpressos.append("de NÃO");
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append("para SIM");
                    dadosImpressos.append(" ♦ ");
                }
            }
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo utiliza brinde quantidade valor
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarBrindeQuantidadeValorRequisito(Model requisitoLog, Model requisitoAtual, Model retorno,
                                                         StringBuilder dadosImpressos) {
        // The same flag pattern: when the values differ, one of two fixed texts is printed.
        if (requisitoLog.getBoolean("brindeQuantidadeValor") != requisitoAtual.getBoolean("brindeQuantidadeValor")) {
            retorno.put("brindeQuantidadeValor", requisitoLog.getBoolean("brindeQuantidadeValor"));

            if(requisitoLog.getBoolean("brindeQuantidadeValor") != requisitoAtual.getBoolean("brindeQuantidadeValor")) {
                dadosImpressos.append(" ♦ ");
                dadosImpressos.append("Alteração na opção Utiliza brinde quantidade valor: ");
                if(requisitoLog.getBoolean("brindeQuantidadeValor") && !requisitoAtual.getBoolean("brindeQuantidadeValor")) {
                    dadosImpressos.append("de SIM");
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append("para NÃO");
                    dadosImpressos.append(" ♦ ");
                }else {
                    dadosImpressos.append("de NÃO");
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append("para SIM");
                    dadosImpressos.append(" ♦ ");
                }
            }
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo quantidade inicial
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarQuantidadeInicialRequisito(Model requisitoLog, Model requisitoAtual, Model retorno,
                                                     StringBuilder dadosImpressos) {
        // Equal by value regardless of scale.
        if (requisitoLog.getBigDecimal("quantidadeInicial").compareTo(requisitoAtual.getBigDecimal("quantidadeInicial")) != 0) {
            retorno.put("quantidadeInicial", requisitoLog.getBigDecimal("quantidadeInicial"));
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na quantidade inicial:");
            dadosImpressos.append(requisitoLog.getBigDecimal("quantidadeInicial").toString());
            dadosImpressos.append(" ---> ");
            dadosImpressos.append(requisitoAtual.getBigDecimal("quantidadeInicial").toString());
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo quantidade limite resgate
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarQuantidadeLimiteResgateRequisito(Model requisitoLog, Model requisitoAtual, Model retorno,
                                                           StringBuilder dadosImpressos) {
        // Numeric comparison, with both sides printed through toString.
        if (requisitoLog.getBigDecimal("quantidadeLimiteResgate").compareTo(requisitoAtual.getBigDecimal("quantidadeLimiteResgate")) != 0) {
            retorno.put("quantidadeLimiteResgate", requisitoLog.getBigDecimal("quantidadeLimiteResgate"));
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na quantidade limite de resgate:");
            dadosImpressos.append(requisitoLog.getBigDecimal("quantidadeLimiteResgate").toString());
            dadosImpressos.append(" ---> ");
            dadosImpressos.append(requisitoAtual.getBigDecimal("quantidadeLimiteResgate").toString());
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo quantidade de pontos
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarQuantidadePontosRequisito(Model requisitoLog, Model requisitoAtual, Model retorno,
                                                    StringBuilder dadosImpressos) {
        // Equal by value regardless of scale. For example, 50 against 75 prints "50 ---> 75".
        if (requisitoLog.getBigDecimal("quantidadePontos").compareTo(requisitoAtual.getBigDecimal("quantidadePontos")) != 0) {
            retorno.put("quantidadePontos", requisitoLog.getBigDecimal("quantidadePontos"));
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na quantidade de pontos:");
            dadosImpressos.append(requisitoLog.getBigDecimal("quantidadePontos").toString());
            dadosImpressos.append(" ---> ");
            dadosImpressos.append(requisitoAtual.getBigDecimal("quantidadePontos").toString());
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo brinde
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarBrindeRequisito(Model requisitoLog, Model requisitoAtual, Model retorno,
                                          StringBuilder dadosImpressos) {
        if (requisitoLog.getBoolean("brinde") != requisitoAtual.getBoolean("brinde")) {
            retorno.put("brinde", requisitoLog.getBoolean("brinde"));

            if(requisitoLog.getBoolean("brinde") != requisitoAtual.getBoolean("brinde")) {
                dadosImpressos.append(" ♦ ");
                dadosImpressos.append("Alteração na opção Utiliza brinde: ");
                if(requisitoLog.getBoolean("brinde") && !requisitoAtual.getBoolean("brinde")) {
                    dadosImpressos.append("de SIM");
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append("para NÃO");
                    dadosImpressos.append(" ♦ ");
                }else {
                    dadosImpressos.append("de NÃO");
                    dadosImpressos.append(" ---> ");
                    dadosImpressos.append("para SIM");
                    dadosImpressos.append(" ♦ ");
                }
            }
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo quantidade máxima cupons premiados
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarQuantidadeMaxCuponsPremiadosRequisito(Model requisitoLog, Model requisitoAtual, Model retorno,
                                                                StringBuilder dadosImpressos) {
        // Objects.equals compares the Integer values and treats two nulls as equal.
        if (!Objects.equals(requisitoLog.getInteger("quantidadeMaxCuponsPremiados"),
                requisitoAtual.getInteger("quantidadeMaxCuponsPremiados"))) {
            retorno.put("quantidadeMaxCuponsPremiados", requisitoLog.getInteger("quantidadeMaxCuponsPremiados"));
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na quantidade máxima de cupom(ns) premiado(s):");
            dadosImpressos.append(Objects.toString(requisitoLog.getInteger("quantidadeMaxCuponsPremiados"), ""));
            dadosImpressos.append(" ---> ");
            dadosImpressos.append(Objects.toString(requisitoAtual.getInteger("quantidadeMaxCuponsPremiados"), ""));
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo quantidade final
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarQuantidadeFinalRequisito(Model requisitoLog, Model requisitoAtual, Model retorno,
                                                   StringBuilder dadosImpressos) {
        // compareTo decides equality, so 1 and 1.000 add nothing.
        if (requisitoLog.getBigDecimal("quantidadeFinal").compareTo(requisitoAtual.getBigDecimal("quantidadeFinal")) != 0) {
            retorno.put("quantidadeFinal", requisitoLog.getBigDecimal("quantidadeFinal"));
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração na quantidade final:");
            dadosImpressos.append(requisitoLog.getBigDecimal("quantidadeFinal").toString());
            dadosImpressos.append(" ---> ");
            dadosImpressos.append(requisitoAtual.getBigDecimal("quantidadeFinal").toString());
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo hora final
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarHoraFinalRequisito(Model requisitoLog, Model requisitoAtual, Model retorno,
                                             StringBuilder dadosImpressos) {
        // There are four cases: both present and different, added, removed, or neither (two nulls,
        // or equal values). Times are compared as text, so "08:00" and "8:00" count as different.
        int tamanhoInicial = dadosImpressos.length();
        if (ValidatorUtils.notNull(requisitoLog.getString("horaFinal")) && ValidatorUtils.notNull(requisitoAtual.getString("horaFinal"))
                && !requisitoLog.getString("horaFinal").equals(requisitoAtual.getString("horaFinal"))) {
            retorno.put("horaFinal", requisitoLog.getString("horaFinal"));
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração no horário final:");
            dadosImpressos.append(requisitoLog.getString("horaFinal"));
            dadosImpressos.append(" ---> ");
            dadosImpressos.append(requisitoAtual.getString("horaFinal"));
        } else if (ValidatorUtils.isNull(requisitoLog.getString("horaFinal")) && ValidatorUtils.notNull(requisitoAtual.getString("horaFinal"))) {
            // For an addition, retorno receives this label instead of the time.
            retorno.put("horaFinal", "Adição de hora final na oferta");
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Adição de hora final na oferta: ");
            dadosImpressos.append(requisitoAtual.getString("horaFinal"));
        } else if (ValidatorUtils.notNull(requisitoLog.getString("horaFinal")) && ValidatorUtils.isNull(requisitoAtual.getString("horaFinal"))) {
            retorno.put("horaFinal", requisitoLog.getString("horaFinal"));
            dadosImpressos.append(" ♦ ");
            // The removal text names no value. The removed time goes only to retorno.
            dadosImpressos.append("Retirada de hora final na oferta: ");
        }
        // This closes the entry only when a branch matched.
        if (dadosImpressos.length() > tamanhoInicial) {
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por verificar se nos requisitos houve alguma alteração no campo hora inicial
     * e caso houve, salva a informação.
     * @param requisitoLog - Requisito com as informações como estava logo depois da alteração.
     * @param requisitoAtual - Requisito com as informações atuais.
     * @param retorno - Atributos do requisito.
     * @param dadosImpressos - Descrição para aparecer na coluna Dados Alterados.
     */
    private void verificarHoraInicialRequisito(Model requisitoLog, Model requisitoAtual, Model retorno,
                                               StringBuilder dadosImpressos) {
        // Same four cases as the end time: changed, added, removed, or nothing when both are null
        // or equal.
        int tamanhoInicial = dadosImpressos.length();
        if (ValidatorUtils.notNull(requisitoLog.getString("horaInicial")) && ValidatorUtils.notNull(requisitoAtual.getString("horaInicial"))
                && !requisitoLog.getString("horaInicial").equals(requisitoAtual.getString("horaInicial"))) {
            retorno.put("horaInicial", requisitoLog.getString("horaInicial"));
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Alteração no horário inicial:");
            dadosImpressos.append(requisitoLog.getString("horaInicial"));
            dadosImpressos.append(" ---> ");
            dadosImpressos.append(requisitoAtual.getString("horaInicial"));
        } else if (ValidatorUtils.isNull(requisitoLog.getString("horaInicial")) && ValidatorUtils.notNull(requisitoAtual.getString("horaInicial"))) {
            retorno.put("horaInicial", "Adição de hora inicial na oferta");
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Adição de hora inicial na oferta: ");
            dadosImpressos.append(requisitoAtual.getString("horaInicial"));
        } else if (ValidatorUtils.notNull(requisitoLog.getString("horaInicial")) && ValidatorUtils.isNull(requisitoAtual.getString("horaInicial"))) {
            retorno.put("horaInicial", requisitoLog.getString("horaInicial"));
            // This second put replaces the first one, so retorno ends with the label, not the
            // removed time.
            retorno.put("horaInicial", "Retirada de hora inicial na oferta");
            dadosImpressos.append(" ♦ ");
            dadosImpressos.append("Retirada de hora inicial na oferta: ");
        }
        // This is appended only when the start time changed.
        if (dadosImpressos.length() > tamanhoInicial) {
            dadosImpressos.append(" ♦ ");
        }
    }

    /**
     * Método responsável por efetuar a consulta dos logs de requisito através dos filtros informados
     * pelo usuário.
     * @param params -  Model com os parâmetros da pesquisa.
     * @return lista de requisitos do parâmetro de pesquisa.
     */
    private ListModel carregarRequisito(Model params) {
        // params is a whole row of the change listing, so the requisito log rows returned belong
        // to that logged change.
        return list("consultar-log-requisito.sql", params);
    }

    /**
     * Método responsável por efetuar a consulta dos logs de benefício através dos filtros informados
     * pelo usuário.
     * @param params -  Model com os parâmetros da pesquisa.
     * @return lista de benefícios do parâmetro de pesquisa.
     */
    private ListModel carregarBeneficio(Model params) {
        // This runs once per listing row, after its requisito rows were compared.
        return list("consultar-log-beneficio.sql", params);
    }

    /**
     * Método responsável por efetuar a consulta dos logs de oferta através dos filtros informados
     * pelo usuário.
     * @param params -  Model com os parâmetros da pesquisa.
     * @return lista de ofertas do parâmetro de pesquisa.
     */
    private ListModel carregarOferta(Model params) {
        // Uses the same listing row as the other log queries. Only the first offer row that passes
        // the check contributes text.
        return list("consultar-log-oferta.sql", params);
    }

}
