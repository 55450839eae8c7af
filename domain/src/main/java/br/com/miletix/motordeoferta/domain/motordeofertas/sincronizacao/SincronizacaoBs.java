/*
 * Sends pending promotion data from this server to its mirror servers over REST, and moves loyalty
 * point movements between servers. At startup, registrarServicoSincronizacao registers one of two
 * periodic jobs, depending on whether this server is the concentrator. The concentrator job visits
 * every mirror server. For each one it posts discount coupons, requirements, benefits, offers and
 * configuration, then marks parameters and configuration as synchronized. The other job reads
 * point movements that have not been exported and forwards them to the concentrator through
 * sincronizarPontosFidelidade. Records of each category are marked synchronized locally only when
 * their post returns without an exception.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.sincronizacao;

import br.com.miletix.motordeoferta.domain.configuracao.backoffice.ConfiguracaoBackofficeBs;
import br.com.miletix.motordeoferta.domain.configuracao.winthor.ConfiguracaoWinthorBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.domain.framework.rest.RestClient;
import br.com.miletix.motordeoferta.domain.framework.util.UUIDUtils;
import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.BeneficioBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.clientefidelidade.ClienteFidelidadeBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.cupomdesconto.CupomDescontoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ClienteFidelidadeDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.OfertaBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.requisito.RequisitoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.servidorespelho.ServidorEspelhoBs;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;
import br.com.welmeren.varejo.core.utils.SystemProperteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.scheduling.support.PeriodicTrigger;
import org.springframework.stereotype.Controller;

@Controller
public class SincronizacaoBs extends MotorDeOfertasBusinessService {

  /**
   * Read once when the class loads, and returned by every REST client built in criarRESTClient.
   */
  private static final String PROTOCOLO_COMUNICACAO = SystemProperteUtils.getProtocoloComunicacao();
  /**
   * Endpoint paths are relative to the client prefix. For example, with contexto "motordeoferta"
   * this one resolves under "motordeoferta/services/".
   */
  private static final String SINCRONIZAR_CUPONS_DESCONTO = "cupomDesconto/sincronizarCuponsDesconto";
  private static final String SINCRONIZAR_REQUISITOS = "requisito/sincronizarRequisitos";
  private static final String SINCRONIZAR_BENEFICIOS = "beneficio/sincronizarBeneficios";
  private static final String SINCRONIZAR_OFERTAS = "oferta/sincronizarOfertas";
  private static final String SINCRONIZAR_CONFIGURACOES = "configuracaoMotorDeOferta/sincronizarConfiguracoes";
  private static final String ERRO_SINCRONIZAR_CUPONS_DESCONTO = "Erro ao sincronizar os cupons de desconto.";
  private static final String ERRO_SINCRONIZAR_OREQUISITOS = "Erro ao sincronizar os requisitos.";
  private static final String ERRO_SINCRONIZAR_BENEFICIOS = "Erro ao sincronizar os benefícios";
  private static final String ERRO_SINCRONIZAR_OFERTAS = "Erro ao sincronizar as ofertas";
  /**
   * The %s receives the company id of the missing server, or null when no server model was found.
   */
  private static final String SERVIDOR_ESPELHO_NAO_ENCONTRADO = "Não foi encontrado servidor espelho para a empresa. [ID Empresa: %s]";
  private static final String ERRO_SINCRONIZAR_CONFIGURACOES = "Erro ao sincronizar as configurações";

  @Autowired
  private ServidorEspelhoBs servidorEspelhoBs;

  @Autowired
  private CupomDescontoBs cupomDescontoBs;

  @Autowired
  private RequisitoBs requisitoBs;

  @Autowired
  private BeneficioBs beneficioBs;

  @Autowired
  private OfertaBs ofertaBs;

  @Autowired
  private ParametrosBs parametrosBs;

  @Autowired
  private ClienteFidelidadeBs clienteFidelidadeBs;

  @Autowired
  private ConfiguracaoBackofficeBs configuracaoBackofficeBs;

  @Autowired
  private ConfiguracaoWinthorBs configuracaoWinthorBs;

  @Autowired
  private TaskScheduler scheduler;

  /**
   * Holds the future returned for each registered job. It is static, so every instance of this
   * class shares the same list.
   */
  private static List<ScheduledFuture<?>> futureTasks = new ArrayList<>();

  /**
   * Interval in minutes, read from the parameters on every call. It sets the period of the
   * concentrator's trigger.
   */
  private final int intervaloSincronizacao() {
    return parametrosBs.intervaloSincronizacao();
  }

  /**
   * An initial delay of 0 and a fixed delay of Long.MAX_VALUE make Spring run this method once at
   * startup. The periodic work is then registered on the TaskScheduler.
   */
  @Scheduled(initialDelay = 0, fixedDelay = Long.MAX_VALUE)
  public void registrarServicoSincronizacao() {

    if(parametrosBs.isServidorConcentrador()) {

      try {
        // Fixed-rate trigger in minutes with an initial delay of 1 in the same unit. For example,
        // an interval of 10 gives a first run about one minute after registration, then one run
        // every 10 minutes.
        PeriodicTrigger periodicTrigger = new PeriodicTrigger(intervaloSincronizacao(), TimeUnit.MINUTES);
        periodicTrigger.setFixedRate(true);
        periodicTrigger.setInitialDelay(1);

        // The task catches and logs its own exceptions, so a failing run does not propagate an
        // error to the scheduler.
        futureTasks.add(scheduler.schedule(() -> {
          try {
            LoggerHelper.info(getClass(), "Serviço de sincronização iniciado.");
            servicoSincronizacao();
            LoggerHelper.info(getClass(), "Serviço de sincronização concluído.");
          } catch (Exception e) {
            LoggerHelper.error(getClass(), "Erro ao executar serviço de sincronização");
            LoggerHelper.error(getClass(), e);
          }
        }, periodicTrigger));

        LoggerHelper.info(
          getClass(), String.format("Serviço de sincronização registrado com sucesso. Intervalo de sincronização configurado para %s minutos", intervaloSincronizacao())
        );
      } catch (Exception e) {
        LoggerHelper.error(getClass(), "Erro ao registrar o serviço de sincronização");
        LoggerHelper.error(getClass(), e);
      }
    } else {
      try {
        // Servers that are not the concentrator use a fixed 5-minute period that does not depend
        // on the configured interval.
        PeriodicTrigger periodicTrigger = new PeriodicTrigger(5, TimeUnit.MINUTES);
        periodicTrigger.setFixedRate(true);
        periodicTrigger.setInitialDelay(1);

        futureTasks.add(scheduler.schedule(() -> {
          try {
            LoggerHelper.info(getClass(), "Serviço de sincronização de pontos iniciado.");
            // On this branch isServidorConcentrador is false, so sincronizarPontosFidelidade
            // forwards the whole list to the concentrator instead of applying it locally.
            ListModel pontosNaoExportados = clienteFidelidadeBs.consultaMovimentacaoNaoExportados();
            sincronizarPontosFidelidade(pontosNaoExportados);
            LoggerHelper.info(getClass(), "Serviço de sincronização de pontos concluído.");
          } catch (Exception e) {
            LoggerHelper.error(getClass(), "Erro ao executar serviço de sincronização de pontos");
            LoggerHelper.error(getClass(), e);
          }
        }, periodicTrigger));

        LoggerHelper.info(
          getClass(), String.format("Serviço de sincronização de pontos registrado com sucesso. Intervalo de sincronização configurado para %s minutos", 5)
        );
      } catch (Exception e) {
        LoggerHelper.error(getClass(), "Erro ao registrar o serviço de sincronização de  pontos");
        LoggerHelper.error(getClass(), e);
      }
    }
  }

  /**
   * Mirrors are synced with sincronizarTodosDados false, so each receives only records that are
   * still pending. The three configuration sources are marked synchronized once, after the loop,
   * because the same pending configuration goes to every mirror. Post errors are logged inside the
   * helpers and do not prevent this marking. When there are no mirrors, nothing is sent or marked.
   */
  public void servicoSincronizacao() {
    ListModel servidores = servidorEspelhoBs.listarServidoresEspelho();
    if (ValidatorUtils.notEmpty(servidores)) {
      for (Model servidor : servidores) {
        sincronizar(servidor, false);
      }
      parametrosBs.marcarComoSincronizado();
      configuracaoBackofficeBs.marcarComoSincronizado();
      configuracaoWinthorBs.marcarComoSincronizado();
    } else {
      LoggerHelper.info(getClass(), "Nenhum servidor espelho configurado.");
    }
  }

  /**
   * Manual sync for the entries in "empresasSelecionadas". Each entry is resolved to its mirror
   * server and sent the full data set (true). Unlike servicoSincronizacao, this does not mark
   * parameters or configuration as synchronized.
   */
  public void sincronizarEmpresas(Model empresas) {

    ListModel empresasSelecionadas = empresas.getListModel("empresasSelecionadas");

    for (Model model : empresasSelecionadas) {
      Model servidor = servidorEspelhoBs.consultarServidorEspelho(model);
      sincronizar(servidor, true);
    }

  }

  /**
   * Sends coupons, requirements, benefits, offers and then configuration. Each step catches its
   * own exception, so a failure in one step does not stop the later ones. The empresa model
   * carries only idEmpresa and the sincronizarTudo flag, and it is the filter passed to each
   * listing query.
   */
  public void sincronizar(Model servidor, boolean sincronizarTodosDados) {

    if (ValidatorUtils.notEmpty(servidor)) {

      LoggerHelper.info(getClass(), "Enviando dados para filial " + servidor.getString("idEmpresa") + " " +
                                    "(Ip: " + servidor.getString("endereco") + ", Porta: " + servidor.getInteger("porta") + ").");

      RestClient rest = criarRESTClient(servidor);

      Model empresa = Models.newModel();
      empresa.copy(servidor, "idEmpresa");
      empresa.put("sincronizarTudo", sincronizarTodosDados);

      sincronizarCuponsDesconto(empresa, rest);
      sincronizarRequisito(empresa, rest);
      sincronizarBeneficios(empresa, rest);
      sincronizarOfertas(empresa, rest);
      sincronizarConfiguracoes(rest, sincronizarTodosDados);

      LoggerHelper.info(getClass(), "Dados enviados com sucesso.");

    } else {

      // Reached when the server model is null or empty, which covers a company with no mirror
      // configured.
      erro(String.format(SERVIDOR_ESPELHO_NAO_ENCONTRADO, servidor == null ? null : servidor.getString("idEmpresa")));
    }
  }

  /**
   * A failed post is logged without its exception details, and the caller continues.
   */
  private void sincronizarConfiguracoes(RestClient rest, boolean sincronizarTodosDados) {

    try {
      rest.post(SINCRONIZAR_CONFIGURACOES, getConfiguracoes(sincronizarTodosDados), Model.class);
    } catch (Exception e) {
      LoggerHelper.error(getClass(), ERRO_SINCRONIZAR_CONFIGURACOES);
    }
  }

  /**
   * The payload holds the motor parameters at the top level with the two configurations nested
   * inside. Any part that is already synchronized and not forced becomes an empty model. For
   * example, when not forced and only the Winthor configuration is pending, the result is empty
   * parameters, an empty configuracaoBackOffice and a filled configuracaoWinthor.
   */
  private Model getConfiguracoes(boolean sincronizarTodosDados) {

    Model configuracoes = obterParametrosMotorSincronizacao(sincronizarTodosDados);
    Model configuracaoBackOffice = obterConfiguracaoBackofficeSincronizacao(sincronizarTodosDados);
    Model configuracaoWinthor = obterConfiguracaoWinthorSincronizacao(sincronizarTodosDados);

    configuracoes.put("configuracaoBackOffice", configuracaoBackOffice);
    configuracoes.put("configuracaoWinthor", configuracaoWinthor);

    return configuracoes;
  }

  private Model obterParametrosMotorSincronizacao(boolean sincronizarTodosDados) {

    Model configuracoes = Models.newModel();

    // Parameters are included only when they are still pending or the caller forces a full sync;
    // otherwise an empty model is returned.
    if (parametrosBs.parametrosNaoSincronizados() || sincronizarTodosDados) {
      configuracoes = parametrosBs.obterParametros();
    }

    return configuracoes;
  }

  private Model obterConfiguracaoBackofficeSincronizacao(boolean sincronizarTodosDados) {

    Model configuracaoBackOffice = configuracaoBackofficeBs.obterConfiguracaoSicronizacao();

    // The configuration is always fetched, then replaced by an empty model when its own
    // "sincronizado" flag is true and no full sync was requested.
    if (configuracaoBackOffice.getBoolean("sincronizado") && !sincronizarTodosDados) {
      configuracaoBackOffice = Models.newModel();
    }

    return configuracaoBackOffice;
  }

  private Model obterConfiguracaoWinthorSincronizacao(boolean sincronizarTodosDados) {

    Model configuracaoWinthor = configuracaoWinthorBs.obterConfiguracaoSicronizacao();

    if (configuracaoWinthor.getBoolean("sincronizado") && !sincronizarTodosDados) {
      configuracaoWinthor = Models.newModel();
    }

    return configuracaoWinthor;
  }

  /**
   * Builds a client whose host, port and prefix come from the given model. The prefix is contexto
   * plus "/services/". Both the mirror servers and the concentrator are reached through this
   * method.
   */
  private RestClient criarRESTClient(Model servidor) {

    return new RestClient() {
      @Override
      public String getServerHost() {
        return servidor.getString("endereco");
      }

      @Override
      public String getPrefixEndpoint() {
        return servidor.getString("contexto") + "/services/";
      }

      @Override
      public Integer getPort() {
        return servidor.getInteger("porta");
      }

      @Override
      public String getProtocoloComunicacao() {
        return PROTOCOLO_COMUNICACAO;
      }
    };
  }

  /**
   * Lists the company's pending coupons and posts them if there are any. Marking happens only
   * after the post succeeds, so a failed post leaves the coupons pending for the next run.
   */
  private void sincronizarCuponsDesconto(Model params, RestClient rest) {

    try {
      ListModel cuponsDesconto = getCuponsDesconto(params);
      LoggerHelper.info(getClass(), "Sincronizando cupoms de desconto - filial [" + params.getString("idEmpresa") + "] " + "Enviando =>" + cuponsDesconto);
      if (ValidatorUtils.notEmpty(cuponsDesconto)) {
        rest.post(SINCRONIZAR_CUPONS_DESCONTO, cuponsDesconto, Model.class);
        marcarCupomDescontoSincronizado(cuponsDesconto);
      }
    } catch (Exception e) {
      LoggerHelper.error(getClass(), ERRO_SINCRONIZAR_CUPONS_DESCONTO);
    }
  }

  private void marcarCupomDescontoSincronizado(ListModel cuponsDesconto) {

    Model ids = Models.newModel();
    // The ids are taken from the idCupomDesconto of the coupons that were posted, so exactly the
    // records that were sent get marked.
    ids.put("ids", Utils.getCodigoComandoIn(cuponsDesconto, "idCupomDesconto", true));
    cupomDescontoBs.marcarComoSincronizado(ids);
  }

  private ListModel getCuponsDesconto(Model params) {

    return cupomDescontoBs.listarCupomDescontoSincronizacaoPorEmpresa(params);
  }

  /**
   * Follows the same list, post, then mark sequence as the coupons, keyed on idRequisito.
   */
  private void sincronizarRequisito(Model params, RestClient rest) {

    try {
      ListModel requisitos = getRequisito(params);
      LoggerHelper.info(getClass(), "Sincronizando requisitos - filial [" + params.getString("idEmpresa") + "] " + "Enviando =>" + requisitos);
      if (ValidatorUtils.notEmpty(requisitos)) {
        rest.post(SINCRONIZAR_REQUISITOS, requisitos, Model.class);
        marcarRequisitoSincronizado(requisitos);
      }
    } catch (Exception e) {
      LoggerHelper.error(getClass(), ERRO_SINCRONIZAR_OREQUISITOS);
    }
  }

  private void marcarRequisitoSincronizado(ListModel requisitos) {

    Model ids = Models.newModel();
    ids.put("ids", Utils.getCodigoComandoIn(requisitos, "idRequisito", true));
    requisitoBs.marcarComoSincronizado(ids);
  }

  private ListModel getRequisito(Model params) {

    return requisitoBs.listarRequisitosSincronizacaoPorEmpresa(params);
  }

  /**
   * Follows the same list, post, then mark sequence, keyed on idBeneficio.
   */
  private void sincronizarBeneficios(Model params, RestClient rest) {

    try {
      ListModel beneficios = getBeneficios(params);
      LoggerHelper.info(getClass(), "Sincronizando beneficios - filial [" + params.getString("idEmpresa") + "] " + "Enviando =>" + beneficios);
      if (ValidatorUtils.notEmpty(beneficios)) {
        rest.post(SINCRONIZAR_BENEFICIOS, beneficios, Model.class);
        marcarBeneficiosSicronizados(beneficios);
      }

    } catch (Exception e) {
      LoggerHelper.error(getClass(), ERRO_SINCRONIZAR_BENEFICIOS);
    }
  }

  private void marcarBeneficiosSicronizados(ListModel beneficios) {

    Model ids = Models.newModel();
    ids.put("ids", Utils.getCodigoComandoIn(beneficios, "idBeneficio", true));
    beneficioBs.marcarComoSincronizado(ids);
  }

  private ListModel getBeneficios(Model params) {

    return beneficioBs.listarBeneficiosSincronizacaoPorEmpresa(params);
  }

  /**
   * Follows the same list, post, then mark sequence, keyed on idOferta.
   */
  private void sincronizarOfertas(Model params, RestClient rest) {

    try {
      ListModel ofertas = getOfertas(params);
      LoggerHelper.info(getClass(), "Sincronizando ofertas - filial [" + params.getString("idEmpresa") + "] " + "Enviando =>" + ofertas);
      if (ValidatorUtils.notEmpty(ofertas)) {
        rest.post(SINCRONIZAR_OFERTAS, ofertas, Model.class);
        marcarOfertasSincronizadas(ofertas);
      }
    } catch (Exception e) {
      LoggerHelper.error(getClass(), ERRO_SINCRONIZAR_OFERTAS);
    }
  }

  private void marcarOfertasSincronizadas(ListModel ofertas) {

    Model ids = Models.newModel();
    ids.put("ids", Utils.getCodigoComandoIn(ofertas, "idOferta", true));
    ofertaBs.marcarComoSincronizado(ids);
  }

  private ListModel getOfertas(Model params) {

    return ofertaBs.listarOfertasSincronizacaoPorEmpresa(params);
  }

  /**
   * On the concentrator, applies each movement to the customer's point balance. Movements of type
   * PENDENTE and ESTORNO_TRANS_PENDENTE are skipped. On any other server, the whole list is
   * forwarded instead. The same params model is reused for every movement, so keys written for one
   * movement remain when the next is handled. The method always returns a new empty model.
   */
  public Model sincronizarPontosFidelidade(ListModel movimentacoesPontos) {

    Model params = new Model();
    Model parametros = parametrosBs.obterParametros();

    if(parametrosBs.isServidorConcentrador()) {
      for(Model movimento : movimentacoesPontos) {
        if (movimento.getString("tipo").equals("PENDENTE") || movimento.getString("tipo").equals("ESTORNO_TRANS_PENDENTE")) {
          continue;
        } else {
          ClienteFidelidadeDTO clienteDaTransacao = new ClienteFidelidadeDTO();
          clienteDaTransacao.setCodigoCliente(movimento.getString("codigoCliente"));
          clienteDaTransacao.setCpfCnpj(movimento.getString("cpfCnpj"));

          // The balance lookup uses the movement's codigoCliente and cpfCnpj.
          ClienteFidelidadeDTO cliente = clienteFidelidadeBs.consultarSaldoPontosCliente(clienteDaTransacao);

          Model pontosCliente = cliente.toModel();
          pontosCliente.put("idPontos", cliente.getIdPontos());

          // No idPontos means the customer has no points row yet, so one is created with a new
          // id instead of being updated.
          if(ValidatorUtils.empty(pontosCliente.getString("idPontos"))) {
            inserirPontosFidelidade(params, movimento);
          } else {
            atualizarPontosFidelidade(params, movimento, pontosCliente);
          }
        }
      }
    } else {
      // Uses the parameters loaded at the start of the method for the concentrator's address and
      // port.
      enviarPontosFidelidadeServidorConcentrador(movimentacoesPontos, params, parametros);
    }
    return new Model();
  }

  private void enviarPontosFidelidadeServidorConcentrador(ListModel movimentacoesPontos, Model params, Model parametros) {

    // With an empty concentrator address nothing is posted and no movement is marked exported.
    if(!parametros.getString("ENDERECO_SERVIDOR_CONCENTRADOR").equals("")) {
      params.put("endereco", parametros.getString("ENDERECO_SERVIDOR_CONCENTRADOR"));
      params.put("porta", parametros.getString("PORTA_SERVIDOR_CONCENTRADOR"));
      // The context is fixed, so the request goes to
      // "motordeoferta/services/sincronizacao/sincronizarPontosFidelidade" on the concentrator.
      params.put("contexto", "motordeoferta");

      RestClient rest = criarRESTClient(params);

      Model retorno = rest.post("sincronizacao/sincronizarPontosFidelidade", movimentacoesPontos, Model.class);

      // Every movement in the list is marked exported, including pending types that the
      // concentrator skips. This happens only when a response body comes back. An exception from
      // the post propagates to the caller, and then nothing is marked.
      if(retorno != null) {
        for(Model movimento : movimentacoesPontos) {
          clienteFidelidadeBs.marcaMovimentacaoExportado(movimento);
        }
      }
    }
  }

  /**
   * Records the movement history under the existing idPontos first, then updates the customer's
   * point total using the same pontos value.
   */
  private void atualizarPontosFidelidade(Model params, Model movimento, Model pontosCliente) {

    params.put("idPontos", pontosCliente.getString("idPontos"));
    // Adicionar Pontos
    params.put("pontos", movimento.getBigDecimal("pontos"));
    params.put("valorTransacao", movimento.getBigDecimal("valorTransacao"));
    params.put("tipo", movimento.getString("tipo"));
    params.put("idLancamentoVenda", movimento.getString("idLancamentoVenda"));
    //adicionar histórico de movimentação
    clienteFidelidadeBs.inserirMovimentacaoPontos(params);

    params.put("pontos", movimento.getBigDecimal("pontos"));
    //Atualizar total de pontos
    clienteFidelidadeBs.atualizarPontos(params);


  }

  /**
   * Creates the points row with a new time-based UUID before the history insert, so the movement
   * is stored under that new idPontos.
   */
  private void inserirPontosFidelidade(Model params, Model movimento) {
    String idPonto = UUIDUtils.newUUIDFromDate();
    params.put("idPontos", idPonto);
    // Adicionar Pontos
    params.put("pontos", movimento.getBigDecimal("pontos"));
    params.put("codigoCliente", movimento.getString("codigoCliente"));
    params.put("cpfCnpj", movimento.getString("cpfCnpj"));
    clienteFidelidadeBs.inserirPontos(params);
    params.put("valorTransacao", movimento.getBigDecimal("valorTransacao"));
    params.put("tipo", movimento.getString("tipo"));
    params.put("idLancamentoVenda", movimento.getString("idLancamentoVenda"));
    //adicionar histórico de movimentação
    clienteFidelidadeBs.inserirMovimentacaoPontos(params);
  }
}
