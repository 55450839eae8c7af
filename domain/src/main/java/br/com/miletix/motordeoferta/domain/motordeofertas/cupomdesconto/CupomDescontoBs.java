/*
 * Keeps discount coupons in the database through named SQL scripts and turns customer coupon
 * wizards into offers. Inserts and updates first check the date range, inserts and deletes check
 * for a clashing code or a linked requisito, and rule failures are raised as PCFException.
 * criarOfertaCupomDesconto does its work only on the concentrator server and otherwise forwards
 * the list over ConcentradorRest. For each wizard it validates, stores the coupon, reads it back
 * and then builds or updates a requisito, a benefício and an oferta that point at it.
 * obterCuponsDescontoVenda prepares a sale through ProcessadorVendaBs and returns the coupons of
 * the coupon offers that sale reaches.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.cupomdesconto;

import br.com.miletix.motordeoferta.domain.datasource.factory.EmpresaFactory;
import br.com.miletix.motordeoferta.domain.datasource.factory.ProdutoFactory;
import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.domain.framework.rest.ConcentradorRest;
import br.com.miletix.motordeoferta.domain.framework.util.DateUtils;
import br.com.miletix.motordeoferta.domain.framework.validator.AssertModel;
import br.com.miletix.motordeoferta.domain.motordeofertas.alteracoes.Alteracoes;
import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.BeneficioBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.BeneficioTemplateFactory;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ofertas.Oferta;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.logs.LogsBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.OfertaBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.TipoOferta;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.processador.ProcessadorVendaBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.processador.SeletorOfertasAtingidas;
import br.com.miletix.motordeoferta.domain.motordeofertas.processador.cupomdesconto.OfertasCupomDesconto;
import br.com.miletix.motordeoferta.domain.motordeofertas.requisito.RequisitoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.requisito.template.RequisitoTemplateFactory;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.utils.JsonUtils;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Controller
public class CupomDescontoBs extends MotorDeOfertasBusinessService {

	/**
	 * Descriptions of the generated requisito, benefício and oferta; the three placeholders take
	 * the customer CPF, the coupon code and the coupon number, in that order.
	 */
	private static final String TITULO_REQUISITO = "Requisito cupom de desconto para o cliente %s, cupom %s - %s";
	private static final String TITULO_BENEFICIO = "Benefício cupom de desconto para o cliente %s, cupom %s - %s";
	private static final String TITULO_OFERTA = "Oferta cupom de desconto para o cliente %s, cupom %s - %s";
	/**
	 * Required field names checked by AssertModel.camposObrigatorios in
	 * validarWizardCupomDesconto: one set for the wizard itself, one for each entry of its
	 * produtosRequisito list, and one for its cupomDesconto model.
	 */
	private static final String[] KEYS_OFERTA = { "idEmpresa", "cpfCliente", "produtosRequisito", "cupomDesconto" };
	private static final String[] KEYS_PRODUTO_REQUISITO = { "idProduto", "codigoBarras", "idProdutoPrincipal",
			"valorDesconto", "percentualDesconto" };
	private static final String[] KEYS_CUPOM_DESCONTO = { "codigo", "numero", "situacao", "dataInicio",
			"dataValidade" };

	@Autowired
	private RequisitoBs requisitoBs;

	@Autowired
	private CupomDescontoRequisitoBs cupomDescontoRequisitoBs;

	@Autowired
	private BeneficioBs beneficioBs;

	@Autowired
	private OfertaBs ofertaBs;

	@Autowired
	private ProcessadorVendaBs processadorVendaBs;

	@Autowired
	private SeletorOfertasAtingidas seletorOfertasAtingidas;

	@Autowired
	private OfertasCupomDesconto ofertasCupomDesconto;

	@Autowired
	private LogsBs logsBs;

	@Autowired
	private ParametrosBs parametrosBs;

	@Autowired
	private EmpresaFactory empresaFactory;

	@Autowired
	private ConcentradorRest concentradorRest;

	@Autowired
	private ProdutoFactory produtoFactory;

	/**
	 * Insere um cupom de desconto, validando o intervalo de datas e se o
	 * código já está em uso.
	 */
	public boolean inserirCupomDesconto(Model params) {

		// New coupons pass edicaoRegistro false, so a start date earlier than the current date is
		// rejected, as well as an end date that is not after the start.
		validaIntervaloData(params.getString("dataInicio"), "Data do início", params.getString("dataValidade"),
				"Data de validade", false);

		// The lookup model carries only the code, so any stored coupon with that code, whatever
		// its other fields, blocks the insert.
		Model p = Models.newModel();
		p.put("codigo", params.getString("codigo"));

		Model cupom = consultarCupomDesconto(p);
		if (ValidatorUtils.notEmpty(cupom)) {
			throw new PCFException(ModelError.GENERAL,
					"O código informado já está sendo utilizado por outro cupom de desconto.");
		}

		return execute("inserir-cupom-desconto.sql", params);
	}

	@Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
	public boolean sincronizarCupomDesconto(Model params) {

		// Errors are logged and rethrown, so callers do not carry on as if the coupon was stored.
		try {
			return execute("sincronizar-cupom-desconto.sql", params);
		} catch (Exception e) {
			LoggerHelper.error(getClass(), "Erro ao inserir cupom: " + params.toString());
			throw e;
		}
	}

	@Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
	public Model sincronizarCuponsDesconto(ListModel cuponsDesconto) {
		// A null list fails here with a NullPointerException before any coupon is stored.
		LoggerHelper.info(getClass(), "Quantidade de cupons de desconto recebidos: " + cuponsDesconto.size());
		// This calls a method on this object, not through the Spring proxy, so it runs inside this
		// method's transaction. An error on any coupon stops the loop and rolls back the whole
		// batch.
		for (Model cupom : cuponsDesconto) {
			sincronizarCupomDesconto(cupom);
		}
		
		return Models.newModel();
	}

	public boolean atualizarCupomDesconto(Model params) {

		// Updates pass edicaoRegistro true, so an existing coupon whose start date is already past
		// can still be saved; the end date must still be after the start.
		validaIntervaloData(params.getString("dataInicio"), "Data do início", params.getString("dataValidade"),
				"Data de validade", true);

		return execute("atualizar-cupom-desconto.sql", params);
	}

	public boolean alterarSituacaoCupomDesconto(Model params) {
		return execute("alterar-situacao-cupom-desconto.sql", params);
	}

	public ListModel listarCupomDesconto() {
		return list("listar-cupom-desconto.sql");
	}

	public ListModel listarCupomDescontoSincronizacaoPorEmpresa(Model params) {
		return list("listar-cupom-desconto-sincronizacao-por-empresa.sql", params);
	}

	public Model consultarCupomDesconto(Model params) {
		return query("consultar-cupom-desconto.sql", params);
	}

	public ListModel pesquisarCupomDesconto(Model params) {
		return list("pesquisar-cupom-desconto.sql", params);
	}

	public boolean marcarComoSincronizado(Model params) {
		return execute("marcar-como-sincronizado.sql", params);
	}

	/**
	 * Exclui o cupom de desconto caso não esteja vinculado a um requisito e
	 * registra o log da exclusão.
	 */
	public boolean excluirCupomDesconto(Model params) {

		// Any requisito that references the coupon blocks the delete with a PCFException before
		// anything is removed.
		ListModel requisitos = requisitoBs.listarRequisitoPorCodigoCupomDesconto(params);

		if (ValidatorUtils.notEmpty(requisitos)) {
			throw new PCFException(ModelError.GENERAL,
					"Não é possível excluir um cupom de desconto que esteja vinculado a um requisito.");
		}

		// The log is written only when the delete script reports success; a false result returns
		// false and writes no log.
		if (execute("deletar-cupom-desconto.sql", params)) {
			salvaLogAlteracao(params);
			return true;
		}

		return false;
	}

	private void salvaLogAlteracao(Model params) {
		Model log = Models.newModel();
		// The dados field holds the JSON of whatever consultarCupomDesconto returns for the same
		// params at this point, which is after the delete script has run.
		log.put("dados", JsonUtils.toJson(consultarCupomDesconto(params)));
		log.put("idCupomDesconto", params.getString("idCupomDesconto"));

		logsBs.inserirLogCupomDesconto(log);
	}

	/**
	 * Verifica se o cupom de desconto já existe
	 */
	public boolean verificarSeCupomJaExiste(Model wizard) {
		// The wizard's cupomDesconto model is passed whole as the query parameters, so the lookup
		// receives its codigo, numero and other fields.
		Model cupom = wizard.getModel("cupomDesconto");

		Model cupomDesconto = consultarCupomDesconto(cupom);
		return ValidatorUtils.notEmpty(cupomDesconto);
	}

	/**
	 * Obtém o próximo código do cupom de desconto para inserir uma nova oferta
	 * por cupom de desconto
	 */
	public Model obterProximoCodigoCupomDesconto() {

		// Only the concentrator reads the next code from its own database; every other server asks
		// the concentrator for it over ConcentradorRest.
		if (parametrosBs.isServidorConcentrador()) {
			return query("proximo-codigo-cupom-desconto.sql");
		} else {
			return concentradorRest.obterProximoCodigoCupomDesconto();
		}
	}

	/**
	 * Cria as ofertas por cupom de desconto no concentrador; nos demais
	 * servidores a criação é delegada ao concentrador.
	 */
	@Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
	public Model criarOfertaCupomDesconto(ListModel wizard) {

		// Exceptions are caught below, so the caller never gets an exception. The loop stops at
		// the first failing wizard, nothing of this call is kept, and the caller receives
		// houveErro true and the message.
		if (parametrosBs.isServidorConcentrador()) {

			// Both flags start false; inseriouAlgumCupom turns true once any wizard leads to a new
			// coupon and offer.
			Model retorno = Models.newModel();
			retorno.put("houveErro", false);
			retorno.put("inseriouAlgumCupom", false);

			String mensagem = "Oferta(s) criada(s) com sucesso";

			try {

				for (Model model : wizard) {

					LoggerHelper.info(getClass(), "Cupom de desconto: " + JsonUtils.toJson(model));

					validarWizardCupomDesconto(model);

					// A wizard whose coupon is already found is skipped without error, so a list
					// made only of existing coupons returns houveErro false and inseriouAlgumCupom
					// false.
					if (!verificarSeCupomJaExiste(model)) {
						Model cupomDesconto = criarCupomDesconto(model);
						criarOferta(model, cupomDesconto);
						retorno.put("inseriouAlgumCupom", true);
					}
				}

			} catch (PCFException e) {

				retorno.put("houveErro", true);
				// PCFException carries its user message in getDetails; any other exception falls
				// back to getMessage, which can be null.
				mensagem = e.getDetails();

			} catch (Exception e) {
				retorno.put("houveErro", true);
				mensagem = e.getMessage();
			}

			if (retorno.getBoolean("houveErro")) {
				// Because the exception is swallowed, the Spring transaction is marked
				// rollback-only here instead, which undoes the coupons and offers stored for
				// earlier wizards in this call; with REQUIRED, a surrounding transaction this
				// method joined ends rolled back as well.
				TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
				retorno.put("inseriouAlgumCupom", false);
			}

			retorno.put("mensagem", mensagem);
			return retorno;
		} else {
			return concentradorRest.criarOfertaCupomDesconto(wizard);
		}

	}

	public ListModel obterCuponsDescontoVenda(VendaDTO venda) {

		// The sale is validated, its date updated, its already discounted products removed and its
		// coupon list reset before offers are selected, so selection works on the sale as these
		// calls leave it.
		processadorVendaBs.validaVenda(venda);
		processadorVendaBs.atualizarDataVenda(venda);
		processadorVendaBs.removerProdutosComDescontoNaVenda(venda);
		Alteracoes.incializarCuponsDesconto(venda);

		// All offers the sale reaches are selected first, and OfertasCupomDesconto then keeps the
		// coupon campaigns among them.
		List<Oferta> ofertas = ofertasCupomDesconto
				.obeterCampanhasCupomDesconto(seletorOfertasAtingidas.selecionarOfertasAtigidas(venda));

		ListModel cuponsDesconto = Models.newListModel();

		for (Oferta oferta : ofertas) {
			// Each offer contributes one element, its getCuponsDesconto value, so the result has
			// one entry per coupon offer and is empty when none is reached.
			cuponsDesconto.add(oferta.getCuponsDesconto());
		}

		return cuponsDesconto;
	}

	private Model criarCupomDesconto(Model wizard) {

		Model cupomDesconto = Models.newModel();

		Model cupom = wizard.getModel("cupomDesconto");
		// The stored coupon combines fields of the wizard's cupomDesconto with the wizard's own
		// idCliente and cpfCliente; both dates are parsed from ISO 8601 strings into Date values.
		cupomDesconto.put("codigo", cupom.getString("codigo"));
		cupomDesconto.put("numero", cupom.getString("numero"));
		cupomDesconto.put("idCliente", wizard.getString("idCliente"));
		cupomDesconto.put("cpfCliente", wizard.getString("cpfCliente"));
		cupomDesconto.put("situacao", cupom.getString("situacao"));
		cupomDesconto.put("dataInicio", DateUtils.toDateISO8601(cupom.getString("dataInicio")));
		cupomDesconto.put("dataValidade", DateUtils.toDateISO8601(cupom.getString("dataValidade")));

		// A sync failure throws, so no offer is built for this wizard. The coupon is then read back
		// from the database, and criarOferta works on that stored version.
		sincronizarCupomDesconto(cupomDesconto);

		return consultarCupomDesconto(cupomDesconto);
	}

	private Model criarOferta(Model wizard, Model cupomDesconto) {

		// A found offer supplies the ids and codes of its requisito, benefício and oferta; an
		// empty result means all three are inserted fresh.
		Model ofertaCupom = cupomDescontoRequisitoBs.verificarExisteOfertaParaCupomDesconto(cupomDesconto);

		boolean existeOferta = ValidatorUtils.notEmpty(ofertaCupom);

		Model requisito = criarRequisito(wizard, cupomDesconto);
		if (existeOferta) {
			// Reusing the stored id and code and setting excluido to N updates the earlier records
			// in place and marks them not deleted, rather than adding a second offer for the same
			// coupon.
			requisito.put("idRequisito", ofertaCupom.getString("idRequisito"));
			requisito.put("codigo", ofertaCupom.getString("codigoRequisito"));
			requisito.put("excluido", "N");
			requisitoBs.alterarRequisito(requisito, false);
		} else {
			requisitoBs.inserirRequisito(requisito, false, true);
		}

		Model beneficio = criarBeneficio(wizard, cupomDesconto);
		if (existeOferta) {
			beneficio.put("idBeneficio", ofertaCupom.getString("idBeneficio"));
			beneficio.put("codigo", ofertaCupom.getString("codigoBeneficio"));
			beneficio.put("excluido", "N");
			beneficioBs.alterarBeneficio(beneficio, false);
		} else {
			beneficioBs.inserirBeneficio(beneficio, false);
		}

		// The offer embeds the same requisito and benefício models just saved, one of each, and
		// its description follows TITULO_OFERTA.
		Model oferta = Models.newModel();
		oferta.put("descricao", String.format(TITULO_OFERTA, wizard.getString("cpfCliente"),
				cupomDesconto.getString("codigo"), cupomDesconto.getString("numero")));

		ListModel requisitos = Models.newListModel();
		requisitos.add(requisito);
		oferta.put("requisitos", requisitos);

		ListModel beneficios = Models.newListModel();
		beneficios.add(beneficio);
		oferta.put("beneficios", beneficios);

		if (existeOferta) {
			oferta.put("idOferta", ofertaCupom.getString("idOferta"));
			oferta.put("codigo", ofertaCupom.getString("codigoOferta"));
			oferta.put("excluido", "N");
			ofertaBs.alterarOferta(oferta, false);
		} else {
			ofertaBs.inserirOferta(oferta, false);
		}

		return oferta;

	}

	private Model criarBeneficio(Model wizard, Model cupomDesconto) {

		String descricao = String.format(TITULO_BENEFICIO, wizard.getString("cpfCliente"),
				cupomDesconto.getString("codigo"), cupomDesconto.getString("numero"));

		// This overwrites the descricao that criarRequisito put on the wizard; the benefício
		// template is built from the wizard as it stands after these two puts.
		wizard.put("descricao", descricao);
		wizard.put("empresas", ajustarEmpresas(wizard));

		return BeneficioTemplateFactory.criarBeneficio(TipoOferta.CUPOM_DESCONTO).montarBeneficios(wizard);
	}

	private Model criarRequisito(Model wizard, Model cupomDesconto) {

		String descricao = String.format(TITULO_REQUISITO, wizard.getString("cpfCliente"),
				cupomDesconto.getString("codigo"), cupomDesconto.getString("numero"));

		// The wizard is changed in place: descricao, a one-element cuponsDesconto list holding the
		// stored coupon, and empresas are all set before the requisito template reads it.
		wizard.put("descricao", descricao);

		ListModel cuponsDesconto = Models.newListModel();
		cuponsDesconto.add(cupomDesconto);

		wizard.put("cuponsDesconto", cuponsDesconto);

		wizard.put("empresas", ajustarEmpresas(wizard));

		return RequisitoTemplateFactory.criarRequisito(TipoOferta.CUPOM_DESCONTO).montarRequisito(wizard);
	}

	private ListModel ajustarEmpresas(Model wizard) {

		ListModel empresas = Models.newListModel();

		// On Winthor every branch returned by the company factory becomes an empresa; otherwise
		// the list holds only the wizard's idEmpresa. This runs once for the requisito and once
		// for the benefício, so the branches are queried twice per wizard.
		if (parametrosBs.isWinthor()) {
			ListModel filiaisWinthor = empresaFactory.getInstance().consultarFiliais();
			for (Model filial : filiaisWinthor) {
				Model empresa = Models.newModel();
				empresa.put("idEmpresa", filial.getString("idEmpresa"));
				empresas.add(empresa);
			}
		} else {
			Model empresa = Models.newModel();
			empresa.put("idEmpresa", wizard.getString("idEmpresa"));
			empresas.add(empresa);
		}

		return empresas;
	}

	private void validarWizardCupomDesconto(Model wizard) {
		// Top-level fields are checked before produtosRequisito is iterated, and the coupon fields
		// are checked last.
		AssertModel.camposObrigatorios(wizard, KEYS_OFERTA);
		validarProdutos(wizard.getListModel("produtosRequisito"));
		AssertModel.camposObrigatorios(wizard.getModel("cupomDesconto"), KEYS_CUPOM_DESCONTO);
	}

	private void validarProdutos(ListModel produtos) {

		for (Model produto : produtos) {
			AssertModel.camposObrigatorios(produto, KEYS_PRODUTO_REQUISITO);

			// A product the product factory reports as basket or kit aborts the whole wizard with
			// a message naming its barcode.
			if (produtoFactory.getInstance().verificarSeProduotECestaOuKit(produto)) {
				throw new PCFException(ModelError.GENERAL,
						"Não é permitido criar ofertas para produto do tipo cesta/kit. [Cód. Barras: "
								+ produto.getString("codigoBarras") + "]");
			}
		}
	}

	private void validaIntervaloData(String valueDataInicial, String labelDataInicial, String valueDataFinal,
			String labelDataFinal, boolean edicaoRegistro) {
		Date dataInicial;
		Date dataFinal;

		// Emptiness is checked before parsing, so a blank value gets the Informe message and a
		// malformed one the Valor inválido message.
		if (ValidatorUtils.empty(valueDataInicial)) {
			throw new PCFException(ModelError.GENERAL, "Informe um valor para o campo [" + labelDataInicial + "]!");
		}

		// Validamos o formato ISO8601
		try {
			dataInicial = DateUtils.toDateISO8601(valueDataInicial);
		} catch (Exception ex) {
			throw new PCFException(ModelError.GENERAL, "Valor inválido para o campo [" + labelDataInicial + "]!");
		}

		// Only new records must not start before the current date.
		if (DateUtils.menor(dataInicial, DateUtils.getDataAtual()) && !edicaoRegistro) {
			throw new PCFException(ModelError.GENERAL, "A data inicial deve ser maior ou igual a data atual!");
		}

		if (ValidatorUtils.empty(valueDataFinal)) {
			throw new PCFException(ModelError.GENERAL, "Informe um valor para o campo [" + labelDataFinal + "]!");
		}

		// Validamos o formato ISO8601
		try {
			dataFinal = DateUtils.toDateISO8601(valueDataFinal);
		} catch (Exception ex) {
			throw new PCFException(ModelError.GENERAL, "Valor inválido para o campo [" + labelDataFinal + "]!");
		}

		// The end date must be strictly after the start: an end equal to the start is rejected
		// just like an earlier one.
		if (DateUtils.menor(dataFinal, dataInicial) || DateUtils.igual(dataFinal, dataInicial)) {
			throw new PCFException(ModelError.GENERAL, "A data final dever se maior que a data inicial!");
		}
	}
}
