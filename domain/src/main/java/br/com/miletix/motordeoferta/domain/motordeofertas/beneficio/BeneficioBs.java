/*
 * Manages benefit records from end to end. Reads go through named SQL files. A full benefit is
 * assembled by asking each dependent service for its list: companies, gift triggers, market
 * classification, products, promotional prices, multiple values and discount coupons. Inserts and
 * updates write the main row and then pass through inserirDependencias, which needs idBeneficio
 * already set in params. Updates also log the stored state and delete every dependency before
 * reinserting. Synchronization reuses both write paths with validation and code generation turned
 * off, and picks insert or update by whether the incoming codigo already exists.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.beneficio;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.motordeofertas.categoria.CategoriaBeneficioBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.cliente.ClienteBeneficioBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.cupomdesconto.ProdutoCupomDescontoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.departamento.DepartamentoBeneficioBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.filial.FilialBeneficioBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.finalizadora.FinalizadoraBeneficioBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.fornecedor.FornecedorBeneficioBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.logs.LogsBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.marca.MarcaBeneficioBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.TipoOferta;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.precopromocional.PrecoPromocionalBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.produto.ProdutoBeneficioBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.produtogatilhobrinde.ProdutoBrindeBeneficioBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.ramoatividade.RamoAtividadeBeneficioBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.secao.SecaoBeneficioBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.subcategoria.SubcategoriaBeneficioBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.valormultiplo.ValorMultiploBs;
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

/**
 * The insert, update, delete and sync methods all run under txManagerPostgresMotorOfertas with
 * REQUIRED propagation. A call from one of them into another, such as sincronizarBeneficios into
 * sincronizarBeneficio, therefore stays in one transaction.
 */
@Controller
public class BeneficioBs extends MotorDeOfertasBusinessService {

	@Autowired
	private FilialBeneficioBs filialBeneficioBs;

	@Autowired
	private FinalizadoraBeneficioBs finalizadoraBeneficioBs;

	@Autowired
	private RamoAtividadeBeneficioBs ramoAtividadeBeneficioBs;

	@Autowired
	private ClienteBeneficioBs clienteBeneficioBs;

	@Autowired
	private FornecedorBeneficioBs fornecedorBeneficioBs;

	@Autowired
	private DepartamentoBeneficioBs departamentoBeneficioBs;

	@Autowired
	private SecaoBeneficioBs secaoBeneficioBs;

	@Autowired
	private CategoriaBeneficioBs categoriaBeneficioBs;

	@Autowired
	private SubcategoriaBeneficioBs subcategoriaBeneficioBs;

	@Autowired
	private MarcaBeneficioBs marcaBeneficioBs;

	@Autowired
	private ProdutoBeneficioBs produtoBeneficioBs;

	@Autowired
	private PrecoPromocionalBs precoPromocionalBs;

	@Autowired
	private ValorMultiploBs valorMultiploBs;

	@Autowired
	private ProdutoBrindeBeneficioBs produtoBrindeBeneficioBs;

	@Autowired
	private ProdutoCupomDescontoBs produtoCupomDescontoBs;

	/**
	 * Only salvarLogAlteracao writes through this service.
	 */
	@Autowired
	private LogsBs logsBs;

	/**
	 * Handed to BeneficioValidacao on every validated insert, on every validated update and on
	 * every template build.
	 */
	@Autowired
	private ParametrosBs parametrosBs;

	/**
	 * Runs the single-row lookup with params as its bind values. sincronizarBeneficio passes a
	 * model holding only codigo, and an empty result there means the benefit is new.
	 */
	public Model consultarBeneficio(Model params) {
		return query("consultar-beneficio-por-codigo.sql", params);

	}

	public ListModel listarBeneficiosSimplificado() {
		return list("listar-beneficios.sql");
	}

	/**
	 * Each row from the simplified list is fed back into carregarBeneficio as its parameters.
	 * Every benefit is therefore re-read, costing one query per dependency on top of the list
	 * query.
	 */
	public ListModel listarBeneficios() {
		ListModel retorno = Models.newListModel();

		for (Model beneficio : listarBeneficiosSimplificado()) {
			retorno.add(carregarBeneficio(beneficio));
		}

		return retorno;
	}

	/**
	 * Same expansion as listarBeneficios, but it starts from the rows the per-company
	 * synchronization query returns for params.
	 */
	public ListModel listarBeneficiosSincronizacaoPorEmpresa(Model params) {
		ListModel retorno = Models.newListModel();

		for (Model beneficio : consultarBeneficiosSincronizacaoPorEmpresa(params)) {
			retorno.add(carregarBeneficio(beneficio));
		}

		return retorno;
	}

	public ListModel consultarBeneficiosSincronizacaoPorEmpresa(Model params) {
		return list("consultar-beneficios-sincronizacao-por-empresa.sql", params);

	}

	@Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
	public Model inserirBeneficio(Model params, boolean sincronizacao) {

		// Synchronized benefits keep the codigo they arrive with. Only local inserts are logged,
		// validated and given the next code from proximo-codigo-beneficio.sql.
		if (!sincronizacao) {

			LoggerHelper.info(getClass(), "Inserir benefício: " + JsonUtils.toJson(params));
			BeneficioValidacao.validarBeneficio(params, this.parametrosBs);
			String codigo = this.getProximoCodigoBeneficio();
			params.put("codigo", codigo);
		}

		if (!execute("inserir-beneficio.sql", params)) {
			erro("Não foi possível inserir o benefício.");
		}

		// execute only reports success, so the row is re-read with the same params to get its
		// idBeneficio. inserirDependencias reads that id from params, which is why it is stored
		// there before that call.
		Model beneficio = this.consultarBeneficio(params);
		params.put("idBeneficio", beneficio.getString("idBeneficio"));

		inserirDependencias(params);

		return beneficio;
	}

	/**
	 * Takes the codigo column of the single row the next-code query returns.
	 */
	private String getProximoCodigoBeneficio() {
		Model model = query("proximo-codigo-beneficio.sql");
		return model.getString("codigo");
	}

	@Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
	public boolean alterarBeneficio(Model params, boolean sincronizacao) {

		if (!sincronizacao) {
			LoggerHelper.info(getClass(), "benefício: " + JsonUtils.toJson(params));
			BeneficioValidacao.validarBeneficio(params, this.parametrosBs);
		}

		// The log is written before the update runs, so the snapshot loaded by carregarBeneficio
		// holds the stored version, not the incoming one.
		this.salvarLogAlteracao(params);

		if (!execute("atualizar-beneficio.sql", params)) {
			erro("Não foi possível alterar o benefício.");

		}

		// Dependencies are replaced as a whole: every dependent table is cleared for this benefit
		// and then refilled from params.
		deletarDependencias(params);

		inserirDependencias(params);

		return true;
	}

	@Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
	public boolean excluirBeneficio(Model params) {

		if (!execute("excluir-beneficio.sql", params)) {
			erro("Não foi possível excluir o benefício.");
		}

		// The snapshot is taken after the delete statement, inside the same transaction.
		this.salvarLogAlteracao(params);

		return true;
	}

	/**
	 * Stores the fully assembled benefit as JSON under dados, keyed by idBeneficio from params, so
	 * params must already carry that id.
	 */
	private void salvarLogAlteracao(Model params) {
		Model log = Models.newModel();
		log.put("dados", JsonUtils.toJson(this.carregarBeneficio(params)));
		log.put("idBeneficio", params.getString("idBeneficio"));
		this.logsBs.inserirLogBeneficio(log);
	}

	/**
	 * Builds the nested shape the write paths read back. filtros.classificacaoMercadologica holds
	 * the department id plus the section, category and subcategory id lists, and filtros.produtos
	 * holds the product list. Some child lookups take the freshly loaded row and others take the
	 * caller's params, so params must carry the keys those services bind.
	 */
	public Model carregarBeneficio(Model params) {

		Model beneficio = consultarBeneficio(params);
		beneficio.put("empresas", filialBeneficioBs.listarFilialPorCodigoBeneficio(beneficio));
		beneficio.put("produtosGatilhoBrinde", produtoBrindeBeneficioBs.listarProdutoBrindePorCodigoBeneficio(params));

		Model clasMercadologica = Models.newModel();
		clasMercadologica.put("idDepartamento", departamentoBeneficioBs.consultarDepartamentoPorCodigoBeneficio(beneficio));
		clasMercadologica.put("idsSecoes", secaoBeneficioBs.listarSecoesPorCodigoBeneficio(beneficio));
		clasMercadologica.put("idsCategorias", categoriaBeneficioBs.listarCategoriasPorCodigoBeneficio(beneficio));
		clasMercadologica.put("idsSubcategorias", subcategoriaBeneficioBs.listarSubcategoriasPorCodigoBeneficio(beneficio));

		Model filtros = Models.newModel();
		filtros.put("classificacaoMercadologica", clasMercadologica);
		filtros.put("produtos", produtoBeneficioBs.listarProdutosPorCodigoBeneficio(beneficio));
		beneficio.put("filtros", filtros);

		beneficio.put("produtosPrecoPromocional", precoPromocionalBs.listarPrecoPromocionalPorCodigoBeneficio(params));
		beneficio.put("produtosValorMultiplo", valorMultiploBs.listarProdutoValorMultiploPorCodigoBeneficio(params));
		beneficio.put("produtosCupomDesconto", produtoCupomDescontoBs.listarProdutoCupomDescontoPorCodigoBeneficio(params));

		return beneficio;
	}

	public ListModel carregarBeneficios(ListModel beneficios) {
		ListModel retorno = Models.newListModel();

		// A list that notEmpty rejects yields a new empty list rather than null.
		if (!ValidatorUtils.notEmpty(beneficios))
			return retorno;

		for (Model beneficio : beneficios) {
			retorno.add(carregarBeneficio(beneficio));
		}

		return retorno;
	}

	/**
	 * Chooses insert or update by whether a row with the incoming codigo exists, and passes
	 * sincronizacao=true so that neither path validates.
	 */
	@Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
	public boolean sincronizarBeneficio(Model beneficio) {
		try {

			Model codigo = Models.newModel();
			codigo.copy(beneficio, "codigo");
			Model beneficioNoBanco = this.consultarBeneficio(codigo);

			if (ValidatorUtils.notEmpty(beneficioNoBanco)) {
				this.alterarBeneficio(beneficio, true);
			}
			else {
				this.inserirBeneficio(beneficio, true);
			}

			return true;
		}
		catch (Exception e) {

			// Any failure marks the current transaction rollback-only before returning false. Even
			// if the caller carries on, nothing written in that transaction commits.
			TransactionInterceptor.currentTransactionStatus().setRollbackOnly();
			LoggerHelper.error(getClass(), "Erro ao inserir benefício", e);
			LoggerHelper.error(getClass(), "Erro ao inserir benefício: " + beneficio.toString());

			return false;
		}

	}

	/**
	 * Each item's failure is logged, and a failed item raises an error because the whole batch is
	 * rolled back. The returned model is always empty.
	 */
	@Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
	public Model sincronizarBeneficios(ListModel beneficios) {

		LoggerHelper.info(getClass(), "Quantidade de benefícios recebidos: " + beneficios.size());

		for (Model beneficio : beneficios) {
			if (!this.sincronizarBeneficio(beneficio)) {
				erro("Não foi possível sincronizar os benefícios.");
			}
		}

		return Models.newModel();
	}

	/**
	 * Clears every dependent table for the benefit in params. A PCFException is logged with its
	 * details and any other exception with its message, and both become the single generic error
	 * from erroAoDeletarDependencias. alterarBeneficio ignores the returned true.
	 */
	private boolean deletarDependencias(Model params) {

		try {
			filialBeneficioBs.deletarFilialPorCodigoBeneficio(params);
			precoPromocionalBs.deletarPrecoPromocionalPorCodigoBeneficio(params);
			valorMultiploBs.deletarProdutoValorMultiploPorCodigoBeneficio(params);
			finalizadoraBeneficioBs.deletarFinalizadoraPorCodigoBeneficio(params);
			ramoAtividadeBeneficioBs.deletarRamoAtividadePorCodigoBeneficio(params);
			clienteBeneficioBs.deletarClientePorCodigoBeneficio(params);
			fornecedorBeneficioBs.deletarFornecedorPorCodigoBeneficio(params);
			departamentoBeneficioBs.deletarDepartamentoPorCodigoBeneficio(params);
			secaoBeneficioBs.deletarSecaoPorCodigoBeneficio(params);
			categoriaBeneficioBs.deletarCategoriaPorCodigoBeneficio(params);
			subcategoriaBeneficioBs.deletarSubcategoriaPorCodigoBeneficio(params);
			marcaBeneficioBs.deletarMarcaPorCodigoBeneficio(params);
			produtoBeneficioBs.deletarProdutoPorCodigoBeneficio(params);

			produtoBrindeBeneficioBs.deletarProdutoBrindePorCodigoBeneficio(params);
			produtoCupomDescontoBs.deletarProdutoCupomDescontoPorCodigoBeneficio(params);
		}
		catch (PCFException e) {
			LoggerHelper.error(getClass(), e.getDetails());
			erroAoDeletarDependencias();
		}
		catch (Exception e) {
			LoggerHelper.error(getClass(), e.getMessage());
			erroAoDeletarDependencias();
		}

		return true;
	}

	/**
	 * Requires idBeneficio in params. Each child service receives the full params plus that id,
	 * and filtros are inserted last.
	 */
	private boolean inserirDependencias(Model params) {
		String idBeneficio = params.getString("idBeneficio");

		filialBeneficioBs.inserirEmpresasBeneficio(params, idBeneficio);

		precoPromocionalBs.inserirProdutosPrecoPromocionalBeneficio(params, idBeneficio);

		valorMultiploBs.inserirProdutosValorMultiploBeneficio(params, idBeneficio);

		produtoBrindeBeneficioBs.inserirProdutosBrindeBeneficio(params, idBeneficio);

		produtoCupomDescontoBs.inserirProdutosCupomDescontoBeneficio(params, idBeneficio);

		this.inserirFiltros(params, idBeneficio);

		return true;
	}

	private void inserirFiltros(Model params, String idBeneficio) {
		// When filtros is missing or empty, neither the classification nor the filter products are
		// written.
		Model filtros = Utils.getDadosModelOuJson(params, "filtros");

		if (ValidatorUtils.notEmpty(filtros)) {
			this.inserirClassificacaoMercadologica(idBeneficio, filtros);
			produtoBeneficioBs.inserirProdutos(filtros, idBeneficio);
		}
	}

	private void inserirClassificacaoMercadologica(String idBeneficio, Model filtros) {
		// Only the department insert is driven from here, and it receives the whole classification
		// model.
		Model classificacaoMercadologica = Utils.getDadosModelOuJson(filtros, "classificacaoMercadologica");

		if (ValidatorUtils.notEmpty(classificacaoMercadologica)) {
			this.inserirDepartamento(idBeneficio, classificacaoMercadologica);
		}
	}

	private void inserirDepartamento(String idBeneficio, Model classificacaoMercadologica) {
		departamentoBeneficioBs.inserirDepartamentoBeneficio(idBeneficio, classificacaoMercadologica);
	}

	private void erroAoDeletarDependencias() {

		erro("Erro ao atualizar dependências do benefício");

	}

	/**
	 * Maps tipoOferta to a TipoOferta, lets the factory pick the matching builder and validates
	 * the assembled model. Nothing is persisted: the caller gets the unsaved benefit.
	 */
	public Model criarBeneficioTemplate(Model param) {

		String tipo = param.getString("tipoOferta");
		TipoOferta tipoOferta = TipoOferta.getTipoOferta(tipo);
		BeneficioBuilder beneficio = BeneficioTemplateFactory.criarBeneficio(tipoOferta);
		Model beneficioMontado = beneficio.montarBeneficios(param);

		BeneficioValidacao.validarBeneficio(beneficioMontado, this.parametrosBs);

		return beneficioMontado;
	}

	public ListModel listarBeneficiosScanntech() {
		return list("listar-beneficios-scanntech.sql");
	}

	/**
	 * Returns execute's result directly, with no erro on failure, unlike the other writes.
	 */
	public boolean marcarComoSincronizado(Model params) {
		return execute("marcar-como-sincronizado.sql", params);
	}

}
