/*
 * Mediador keeps a string-keyed registry of Parametro objects that offer components fill through
 * registrar and later read through typed accessors. Most accessors look up one key, cast the
 * parameter's stored value to the expected type, and fall back to a default when the key was never
 * registered: FALSE for flags, ZERO for amounts, a fresh Model, ListModel or ArrayList for
 * collections, and null for object parameters. A few general-parameter accessors instead return
 * the Parametro itself and, when it is absent, build a new one bound to this mediator without
 * storing it. The offer and the two product totalizers have no fallback, so they must be
 * registered before anything reads them.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.brinde.ProdutoBrinde;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.brinde.ProdutoBrindeAutomatico;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.precopromocional.ProdutoPrecoPromocional;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.precopromocional.ProdutoValorMultiplo;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.exception.TotalizadorQuantidadeProdutosNaoDefinidoException;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ofertas.Oferta;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.ProdutosGatilhoVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.QuantidadePontosUtilizados;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.quantidademultiplabrinde.QuantidadeMultiplaBrindeAtingida;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.quantidademultiplabrinde.QuantidadeMultiplaBrindeAutomaticoAtingida;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.quantidademultiplabrinde.QuantidadeMultiplaBrindeConvencionalAtingida;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.totalizadorproduto.TotalizadorQuantidadeProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.totalizadorproduto.TotalizadorQuantidadeProdutoFamilia;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.ValorMultiplo;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.brinde.ProdutoGatilhoBrinde;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.brinde.ProdutoGatilhoBrindeAutomatico;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.brinde.ProdutoGatilhoBrindeConvencional;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.FinalizadoraDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Mediador {
	
	/**
	 * The key strings fall into three groups by prefix: general parameters (paramGeral),
	 * requirements (requisito) and benefits (beneficio). Accessors match on the exact string, so a
	 * key registered under a different string is treated as absent and gets the default.
	 */
	public static final String PARAM_GERAL_OFERTA = "paramGeral.Oferta";
	public static final String PARAM_GERAL_PRODUTOS_GATILHO_VENDA = "paramGeral.produtosGatilho";
	public static final String PARAM_GERAL_QUANTIDADE_MULTIPLA_BRINDE_ATINGIDA = "paramGeral.quantidadeMultiplaBrindeAtingida";
	public static final String PARAM_GERAL_QUANTIDADE_MULTIPLA_BRINDE_AUTOMATICO_ATINGIDA = "paramGeral.quantidadeMultiplaBrindeAutomaticoAtingida";
	public static final String PARAM_GERAL_QUANTIDADE_PONTOS_UTILIZADOS = "paramGeral.quantidadPontosUtilizados";
	public static final String PARAM_GERAL_TOTALIZADOR_QUANTIDADE_PRODUTO = "paramGeral.totalizadorQuantidadeProduto";
	public static final String PARAM_GERAL_TOTALIZADOR_QUANTIDADE_PRODUTO_FAMILIA = "paramGeral.totalizadorQuantidadeProdutoFamilia";
	public static final String PARAM_GERAL_TOTALIZADOR_DESCONTO_PRODUTO = "paramGeral.totalizadorDescontoProduto";
	public static final String PARAM_GERAL_PRODUTOS_QUANTIDADE_MULTIPLA_ITENS = "paramGeral.quantidadeMultiplaItens";
	public static final String PARAM_GERAL_PRODUTOS_QUANTIDADE_MULTIPLA_ITENS_BENEFICIO = "paramGeral.produtosQuantidadeMultiplaItensBeneficio";
	public static final String REQUISITO_BRINDE = "requisito.brinde";
	public static final String REQUISITO_BRINDE_AUTOMATICO = "requisito.brinde.automatico";
	public static final String REQUISITO_BRINDE_QTD_VALOR = "requisito.brindeQtdeValor";
	public static final String REQUISITO_USA_FINALIZADORA = "requisito.usaFinalizadora";
	public static final String REQUISITO_CLIENTE_FIDELIDADE = "requisito.clienteFidelidade";
	public static final String REQUISITO_USA_FAMILIA_PRODUTOS = "requisito.usaFamiliaProdutos";
	public static final String REQUISITO_UTILIZA_CUPOM_DESCONTO = "requisito.utilizaCupomDesconto";
	public static final String REQUISITO_CUPOM_DESCONTO_VINCULADO = "requisito.cupomDescontoVinculado";
	public static final String REQUISITO_QUALQUER_PRODUTO_MIX = "requisito.qualquerProdutoMix";
	public static final String REQUISITO_QUANTIDADE_ITENS = "requisito.quantidadeItens";
	public static final String REQUISITO_PRODUTOS = "requisito.produtos";
	public static final String REQUISITO_PRODUTO_GATILHO_BRINDE = "requisito.produtoGatilhoBrinde";
	public static final String REQUISITO_PRODUTO_GATILHO_BRINDE_AUTOMATICO = "requisito.produtoGatilhoBrindeAutomatico";
	public static final String REQUISITO_DESCONIDERA_VALOR_BENEFICIO = "requisito.desconsideraValorBeneficio";
	public static final String REQUISITO_VALOR_MULTIPLO = "requisito.valorMultiplo";
	public static final String BENEFICIO_ACEITA_MULTIPLA_QTDE_BRINDE = "beneficio.aceitaMultiplaQtdeBrinde";
	public static final String BENEFICIO_ACUMULA_PONTOS = "beneficio.acumulaPontos";
	public static final String BENEFICIO_BRINDE = "beneficio.brinde";
	public static final String BENEFICIO_BRINDE_AUTOMATICO = "beneficio.brinde.automatico";
	public static final String BENEFICIO_PERCENTUAL_DESCONTO = "beneficio.percentualDesconto";
	public static final String BENEFICIO_PRODUTO_GATILHO_BRINDE = "beneficio.produtoGatilhoBrinde";
	public static final String BENEFICIO_PRODUTO_GATILHO_BRINDE_AUTOMATICO = "beneficio.produtoGatilhoBrindeAutomatico";
	public static final String BENEFICIO_QTD_TOTAL_MIX = "beneficio.qtdTotalMix";
	public static final String BENEFICIO_QUALQUER_PRODUTO_MIX = "beneficio.qualquerProdutoMix";
	public static final String BENEFICIO_QUANTIDADE_MAXIMA_PONTOS_UTILIZAR = "beneficio.quantidadeMaximaPontosUtilizar";
	public static final String BENEFICIO_QUANTIDADE_MINIMA_ATACADO = "beneficio.quantidadeMinimaAtacado";
	public static final String BENEFICIO_QUANTIDADE_MULTIPLA_ATACADO = "beneficio.quantidadeMultiplaAtacado";
	public static final String BENEFICIO_QUANTIDADE_MULTIPLA_BRINDE = "beneficio.quantidadeMultiplaBrinde";
	public static final String BENEFICIO_TIPO_BRINDE = "beneficio.tipoBrinde";
	public static final String BENEFICIO_TIPO_POLITICA_PRECO_ATACADO = "beneficio.tipoPoliticaPrecoAtacado";
	public static final String BENEFICIO_USA_FAMILIA_PRODUTOS = "beneficio.usaFamiliaProdutos";
	public static final String BENEFICIO_USA_PRECO_ATACADO = "beneficio.usaPrecoAtacado";
	public static final String BENEFICIO_USA_PRECO_PROMOCIONAL = "beneficio.usaPrecoPromocional";
	public static final String BENEFICIO_UTILIZA_DESCONTO_MULTIPLO_ATACADO = "beneficio.utilizaDescontoMultiplo";
	public static final String BENEFICIO_UTILIZA_QUANTIDADE_MINIMA_ATACADO = "beneficio.utilizaQuantidadeMinimaAtacado";
	public static final String BENEFICIO_UTILIZA_CUPOM_DESCONTO = "beneficio.utilizaCupomDesconto";
	public static final String BENEFICIO_PRODUTOS_CUPOM_DESCONTO = "beneficio.produtosCupomDesconto";
	public static final String BENEFICIO_PRODUTOS = "beneficio.produtos";
	public static final String BENEFICIO_PRODUTO_PRECO_PROMOCIONAL = "beneficio.produtoPrecoPromocional";
	public static final String BENEFICIO_PRODUTO_VALOR_MULTIPLO = "beneficio.produtoValorMultiplo";
	
	/**
	 * This map is the mediator's only state. registrar writes to it, getParamentro reads from it,
	 * and a missing key comes back as null, which each accessor turns into its own default or
	 * exception.
	 */
	private Map<String, Parametro> parametros = new HashMap<String, Parametro>();

	/**
	 * Uses put, so registering a second time under the same key replaces the earlier parameter.
	 * Later reads see only the last one registered.
	 */
	public void registrar(String chave, Parametro paramentro) {
		this.parametros.put(chave, paramentro);
	}

	/**
	 * Returns null for an unregistered key. It is private, so callers outside the class reach
	 * parameters only through the typed accessors and their defaults.
	 */
	private Parametro getParamentro(String chave) {
		return this.parametros.get(chave);
	}

	/**
	 * There is no default for PARAM_GERAL_OFERTA. If the offer was not registered, parametro is
	 * null and the getValorParametro call throws a NullPointerException, so the offer must be
	 * registered before this method runs.
	 */
	public boolean utilizaDescontoPorFinalizadora(){
		Parametro parametro = this.getParamentro(Mediador.PARAM_GERAL_OFERTA);
		Oferta oferta = (Oferta) parametro.getValorParametro();
		return oferta.isFinalizadora();
	}

	/**
	 * Converts the DTO with toModel before the offer compares it. The offer must already be
	 * registered and finalizadora must be non-null, or the method fails with a
	 * NullPointerException.
	 */
	public boolean verificarSeFinalizadoraOferta(FinalizadoraDTO finalizadora) {
		Parametro parametro = this.getParamentro(Mediador.PARAM_GERAL_OFERTA);
		Oferta oferta = (Oferta) parametro.getValorParametro();
		return oferta.verificarSeFinalizadoraOferta(finalizadora.toModel());
	}

	/**
	 * When nothing is registered, a conventional QuantidadeMultiplaBrindeConvencionalAtingida
	 * bound to this mediator is created and is not stored. Two calls with the key absent therefore
	 * return two separate instances.
	 */
	public QuantidadeMultiplaBrindeAtingida getParamQuantidadeMultiplaBrindeAtingida(){
		Parametro parametro = this.getParamentro(Mediador.PARAM_GERAL_QUANTIDADE_MULTIPLA_BRINDE_ATINGIDA);

		if (ValidatorUtils.isNull(parametro)){
			parametro = new QuantidadeMultiplaBrindeConvencionalAtingida(this);
		}

		// Casts the Parametro itself, not its value. Whatever is registered under this key must be
		// a QuantidadeMultiplaBrindeAtingida subtype, or a ClassCastException follows.
		return (QuantidadeMultiplaBrindeAtingida) parametro;
	}

	/**
	 * Takes the value from whichever parameter getParamQuantidadeMultiplaBrindeAtingida produced,
	 * either the registered one or a newly built conventional fallback.
	 */
	public BigDecimal getValorQuantidadeMultiplaBrindeAtingida(){
		return getParamQuantidadeMultiplaBrindeAtingida().getValorParametro();
	}

	/**
	 * Follows the same pattern as the conventional variant but reads its own key. When that key is
	 * absent, a new automatic instance is built each call and is not registered.
	 */
	public QuantidadeMultiplaBrindeAutomaticoAtingida getParamQuantidadeMultiplaBrindeAutomaticoAtingida(){
		Parametro parametro = this.getParamentro(Mediador.PARAM_GERAL_QUANTIDADE_MULTIPLA_BRINDE_AUTOMATICO_ATINGIDA);

		if (ValidatorUtils.isNull(parametro)){
			parametro = new QuantidadeMultiplaBrindeAutomaticoAtingida(this);
		}

		return (QuantidadeMultiplaBrindeAutomaticoAtingida) parametro;
	}

	/**
	 * Reads the value through the automatic accessor, so it shares that accessor's fallback
	 * behaviour.
	 */
	public BigDecimal getValorQuantidadeMultiplaBrindeAutomaticoAtingida(){
		return getParamQuantidadeMultiplaBrindeAutomaticoAtingida().getValorParametro();
	}

	/**
	 * Returns the registered ProdutosGatilhoVenda parameter itself. If none is registered, a new
	 * one bound to this mediator is built and not kept, so state held in it does not survive to
	 * the next call.
	 */
	public ProdutosGatilhoVenda getParamProdutoGatilhoVenda(){
		Parametro parametro = this.getParamentro(Mediador.PARAM_GERAL_PRODUTOS_GATILHO_VENDA);
		if (ValidatorUtils.isNull(parametro)){
			parametro = new ProdutosGatilhoVenda(this);
		}
		return (ProdutosGatilhoVenda) parametro;
	}

	/**
	 * Uses the same lazy fallback as getParamProdutoGatilhoVenda. A QuantidadePontosUtilizados
	 * built here is discarded unless the caller registers it.
	 */
	public QuantidadePontosUtilizados getParamQuantidadePontosUtilizados(){
		Parametro parametro = this.getParamentro(Mediador.PARAM_GERAL_QUANTIDADE_PONTOS_UTILIZADOS);
		if (ValidatorUtils.isNull(parametro)){
			parametro = new QuantidadePontosUtilizados(this);
		}
		return (QuantidadePontosUtilizados) parametro;
	}
	
	/**
	 * This accessor does not build a fallback. It throws
	 * TotalizadorQuantidadeProdutosNaoDefinidoException, so the product totalizer must be
	 * registered under PARAM_GERAL_TOTALIZADOR_QUANTIDADE_PRODUTO before any component asks for
	 * it.
	 */
	public TotalizadorQuantidadeProduto getParamTotalizadorQuantidadeProduto(){
		Parametro parametro = this.getParamentro(Mediador.PARAM_GERAL_TOTALIZADOR_QUANTIDADE_PRODUTO);
		if (ValidatorUtils.isNull(parametro)){
			throw new TotalizadorQuantidadeProdutosNaoDefinidoException();
		}
		return (TotalizadorQuantidadeProduto) parametro;
	}
	
	/**
	 * Throws the same exception type as getParamTotalizadorQuantidadeProduto, so the exception
	 * alone does not show which of the two totalizers was missing.
	 */
	public TotalizadorQuantidadeProdutoFamilia getParamTotalizadorQuantidadeProdutoFamilia(){
		Parametro parametro = this.getParamentro(Mediador.PARAM_GERAL_TOTALIZADOR_QUANTIDADE_PRODUTO_FAMILIA);
		if (ValidatorUtils.isNull(parametro)){
			throw new TotalizadorQuantidadeProdutosNaoDefinidoException();
		}
		return (TotalizadorQuantidadeProdutoFamilia) parametro;
	}

	/**
	 * Flag pattern: an absent key gives false, and registering Boolean.TRUE gives true. The return
	 * type is primitive, so a registered parameter whose value is null fails when unboxed.
	 */
	public boolean getUsaFamiliaProdutosRequisito(){
		Parametro parametro = this.getParamentro(Mediador.REQUISITO_USA_FAMILIA_PRODUTOS);

		return ValidatorUtils.isNull(parametro) ? Boolean.FALSE : (Boolean) parametro.getValorParametro();
	}

	/**
	 * When the linked coupon is absent, this returns a new Model from Models.newModel() on each
	 * call, and changes made to that Model are not kept in the mediator.
	 */
	public Model getCupomDescontoRequisito(){
		Parametro parametro = this.getParamentro(Mediador.REQUISITO_CUPOM_DESCONTO_VINCULADO);

		return ValidatorUtils.isNull(parametro) ? Models.newModel() : (Model) parametro.getValorParametro();
	}

	/**
	 * The requirement and benefit mix flags read separate keys, so turning one on leaves the other
	 * false unless it is also registered.
	 */
	public boolean getQualquerProdutoMixRequisito(){
		Parametro parametro = this.getParamentro(Mediador.REQUISITO_QUALQUER_PRODUTO_MIX);

		return ValidatorUtils.isNull(parametro) ? Boolean.FALSE : (Boolean) parametro.getValorParametro();
	}

	public boolean getQualquerProdutoMixBeneficio(){
		Parametro parametro = this.getParamentro(Mediador.BENEFICIO_QUALQUER_PRODUTO_MIX);

		return ValidatorUtils.isNull(parametro) ? Boolean.FALSE : (Boolean) parametro.getValorParametro();
	}

	public boolean getUsaFamiliaProdutosBeneficio(){
		Parametro parametro = this.getParamentro(Mediador.BENEFICIO_USA_FAMILIA_PRODUTOS);

		return ValidatorUtils.isNull(parametro) ? Boolean.FALSE : (Boolean) parametro.getValorParametro();
	}
	
	/**
	 * An absent key gives false here, the same as a key registered with Boolean.FALSE.
	 */
	public boolean isBeneficioBrinde(){
		Parametro parametro = this.getParamentro(Mediador.BENEFICIO_BRINDE);
		return ValidatorUtils.isNull(parametro) ? Boolean.FALSE : (Boolean) parametro.getValorParametro();
	}
	
	public boolean isRequisitoBrinde(){
		Parametro parametro = this.getParamentro(Mediador.REQUISITO_BRINDE);
		return ValidatorUtils.isNull(parametro) ? Boolean.FALSE : (Boolean) parametro.getValorParametro();
	}

	/**
	 * Reads the automatic requirement flag, which is separate from REQUISITO_BRINDE, so the two
	 * flags can differ.
	 */
	public boolean isRequisitoBrindeAutomatico(){
		Parametro parametro = this.getParamentro(Mediador.REQUISITO_BRINDE_AUTOMATICO);
		return ValidatorUtils.isNull(parametro) ? Boolean.FALSE : (Boolean) parametro.getValorParametro();
	}

	public boolean isRequisitoBrindeQuantidadeValor(){
		Parametro parametro = this.getParamentro(Mediador.REQUISITO_BRINDE_QTD_VALOR);
		return ValidatorUtils.isNull(parametro) ? Boolean.FALSE : (Boolean) parametro.getValorParametro();
	}
	
	/**
	 * The method is named get, but it follows the same false-by-default flag pattern as the is
	 * accessors.
	 */
	public boolean getRequisitoUsaFinalizadora(){
		Parametro parametro = this.getParamentro(Mediador.REQUISITO_USA_FINALIZADORA);
		return ValidatorUtils.isNull(parametro) ? Boolean.FALSE : (Boolean) parametro.getValorParametro();
	}

	public boolean isRequisitoCupomDesconto(){
		Parametro parametro = this.getParamentro(Mediador.REQUISITO_UTILIZA_CUPOM_DESCONTO);
		return ValidatorUtils.isNull(parametro) ? Boolean.FALSE : (Boolean) parametro.getValorParametro();
	}

	/**
	 * The declared return type is ProdutoGatilhoBrinde, but the value is cast to
	 * ProdutoGatilhoBrindeConvencional. Only that subtype can be registered here without a
	 * ClassCastException, and the method returns null when the key is absent.
	 */
	public ProdutoGatilhoBrinde getProdutoGatilhoBrindeRequisito(){
		Parametro parametro = this.getParamentro(Mediador.REQUISITO_PRODUTO_GATILHO_BRINDE);
		return ValidatorUtils.isNull(parametro) ? null : (ProdutoGatilhoBrindeConvencional) parametro.getValorParametro();
	}

	/**
	 * The automatic trigger is kept under its own key and cast to ProdutoGatilhoBrindeAutomatico.
	 * It returns null when absent, so callers must check for null.
	 */
	public ProdutoGatilhoBrindeAutomatico getProdutoGatilhoBrindeAutomaticoRequisito(){
		Parametro parametro = this.getParamentro(Mediador.REQUISITO_PRODUTO_GATILHO_BRINDE_AUTOMATICO);
		return ValidatorUtils.isNull(parametro) ? null : (ProdutoGatilhoBrindeAutomatico) parametro.getValorParametro();
	}
	
	public boolean isBeneficioCupomDesconto(){
		Parametro parametro = this.getParamentro(Mediador.BENEFICIO_UTILIZA_CUPOM_DESCONTO);
		return ValidatorUtils.isNull(parametro) ? Boolean.FALSE : (Boolean) parametro.getValorParametro();
	}
	
	/**
	 * Reads REQUISITO_DESCONIDERA_VALOR_BENEFICIO. The flag comes from the requirement group even
	 * though it concerns the benefit value.
	 */
	public boolean isDesconsideraValorBeneficio() {
		Parametro parametro = this.getParamentro(Mediador.REQUISITO_DESCONIDERA_VALOR_BENEFICIO);
		return ValidatorUtils.isNull(parametro) ? Boolean.FALSE : (Boolean) parametro.getValorParametro();
	}

	/**
	 * An absent discount key gives BigDecimal.ZERO, so arithmetic on the result works without a
	 * null check.
	 */
	public BigDecimal getPercentualDescontoBeneficio() {
		Parametro parametro = this.getParamentro(Mediador.BENEFICIO_PERCENTUAL_DESCONTO);
		return ValidatorUtils.isNull(parametro) ? BigDecimal.ZERO : (BigDecimal) parametro.getValorParametro();
	}
	
	/**
	 * Returns ZERO when the multiple gift quantity is not set.
	 */
	public BigDecimal getQuantidadeMultiplaBrindeBeneficio() {
		Parametro parametro = this.getParamentro(Mediador.BENEFICIO_QUANTIDADE_MULTIPLA_BRINDE);
		return ValidatorUtils.isNull(parametro) ? BigDecimal.ZERO : (BigDecimal) parametro.getValorParametro();
	}

	/**
	 * The return type is boxed Boolean, so a registered parameter with a null value passes through
	 * as null instead of failing on unboxing.
	 */
	public Boolean getAceitaMultiplaQtdeBrindeBeneficio() {
		Parametro parametro = this.getParamentro(Mediador.BENEFICIO_ACEITA_MULTIPLA_QTDE_BRINDE);
		return ValidatorUtils.isNull(parametro) ? Boolean.FALSE : (Boolean) parametro.getValorParametro();
	}

	/**
	 * Reads the benefit automatic-gift key, which is separate from the requirement flag read by
	 * isRequisitoBrindeAutomatico.
	 */
	public Boolean utilizaBrindeAutomatico() {
		Parametro parametro = this.getParamentro(Mediador.BENEFICIO_BRINDE_AUTOMATICO);
		return ValidatorUtils.isNull(parametro) ? Boolean.FALSE : (Boolean) parametro.getValorParametro();
	}
	
	/**
	 * String parameters return null when absent rather than an empty string, so callers must check
	 * for null before comparing.
	 */
	public String getTipoBrindeBeneficio() {
		Parametro parametro = this.getParamentro(Mediador.BENEFICIO_TIPO_BRINDE);
		return ValidatorUtils.isNull(parametro) ? null : (String) parametro.getValorParametro();
	}
	
	public Boolean getUsaPrecoPromocionalBeneficio() {
		Parametro parametro = this.getParamentro(Mediador.BENEFICIO_USA_PRECO_PROMOCIONAL);
		return ValidatorUtils.isNull(parametro) ? Boolean.FALSE : (Boolean) parametro.getValorParametro();
	}
	
	public Boolean getAcumulaPontosBeneficio() {
		Parametro parametro = this.getParamentro(Mediador.BENEFICIO_ACUMULA_PONTOS);
		return ValidatorUtils.isNull(parametro) ? Boolean.FALSE : (Boolean) parametro.getValorParametro();
	}
	
	/**
	 * Returns null when no wholesale price-policy type is registered.
	 */
	public String getTipoPoliticaPrecoAtacadoBenefico() {
		Parametro parametro = this.getParamentro(Mediador.BENEFICIO_TIPO_POLITICA_PRECO_ATACADO);
		return ValidatorUtils.isNull(parametro) ? null : (String) parametro.getValorParametro();
	}
	
	/**
	 * Returns null when absent. The stored value must be a ProdutoBrinde.
	 */
	public ProdutoBrinde getProdutoGatilhoBrindeBeneficio() {
		Parametro parametro = this.getParamentro(Mediador.BENEFICIO_PRODUTO_GATILHO_BRINDE);
		return ValidatorUtils.isNull(parametro) ? null : (ProdutoBrinde) parametro.getValorParametro();
	}
	
	/**
	 * Returns null when no promotional-price product is registered, so callers must check before
	 * using it.
	 */
	public ProdutoPrecoPromocional getProdutoPrecoPromocionalBeneficio() {
		Parametro parametro = this.getParamentro(Mediador.BENEFICIO_PRODUTO_PRECO_PROMOCIONAL);
		return ValidatorUtils.isNull(parametro) ? null : (ProdutoPrecoPromocional) parametro.getValorParametro();
	}
	
	/**
	 * Returns null when absent. The stored value must be a ProdutoValorMultiplo.
	 */
	public ProdutoValorMultiplo getProdutoValorMultiploBeneficio() {
		Parametro parametro = this.getParamentro(Mediador.BENEFICIO_PRODUTO_VALOR_MULTIPLO);
		return ValidatorUtils.isNull(parametro) ? null : (ProdutoValorMultiplo) parametro.getValorParametro();
	}

	/**
	 * The automatic benefit gift is kept under its own key and cast to ProdutoBrindeAutomatico,
	 * with null returned when absent.
	 */
	public ProdutoBrindeAutomatico getProdutoGatilhoBrindeAutomaticoBeneficio(){
		Parametro parametro = this.getParamentro(Mediador.BENEFICIO_PRODUTO_GATILHO_BRINDE_AUTOMATICO);
		return ValidatorUtils.isNull(parametro) ? null : (ProdutoBrindeAutomatico) parametro.getValorParametro();
	}
	
	/**
	 * The requirement multiple value returns null when absent rather than a zero object.
	 */
	public ValorMultiplo getValorMultiploRequisito() {
		Parametro parametro = this.getParamentro(Mediador.REQUISITO_VALOR_MULTIPLO);
		return ValidatorUtils.isNull(parametro) ? null : (ValorMultiplo) parametro.getValorParametro();
	}
	
	public Boolean getUtilizaQuantidadeMinimaAtacadoBeneficio() {
		Parametro parametro = this.getParamentro(Mediador.BENEFICIO_UTILIZA_QUANTIDADE_MINIMA_ATACADO);
		return ValidatorUtils.isNull(parametro) ? Boolean.FALSE : (Boolean) parametro.getValorParametro();
	}
	
	/**
	 * Reads BENEFICIO_UTILIZA_DESCONTO_MULTIPLO_ATACADO, whose key string is
	 * beneficio.utilizaDescontoMultiplo.
	 */
	public Boolean getUtilizaQuantidadeMultiplaAtacadoBeneficio() {
		Parametro parametro = this.getParamentro(Mediador.BENEFICIO_UTILIZA_DESCONTO_MULTIPLO_ATACADO);
		return ValidatorUtils.isNull(parametro) ? Boolean.FALSE : (Boolean) parametro.getValorParametro();
	}

	/**
	 * An absent maximum gives ZERO. Any comparison against it then treats the limit as zero
	 * points.
	 */
	public BigDecimal getQuantidadeMaximaPontosUtilizarBeneficio() {
		Parametro parametro = this.getParamentro(Mediador.BENEFICIO_QUANTIDADE_MAXIMA_PONTOS_UTILIZAR);
		return ValidatorUtils.isNull(parametro) ? BigDecimal.ZERO : (BigDecimal) parametro.getValorParametro();
	}

	/**
	 * When the key is absent, a new ListModel is created on each call, so items added to it are
	 * lost.
	 */
	public ListModel getProdutosCupomDescontoBeneficio() {
		Parametro parametro = this.getParamentro(Mediador.BENEFICIO_PRODUTOS_CUPOM_DESCONTO);
		return ValidatorUtils.isNull(parametro) ? Models.newListModel() : (ListModel) parametro.getValorParametro();
	}

	/**
	 * Despite its name, this reads the requirement key REQUISITO_QUANTIDADE_ITENS and returns ZERO
	 * when nothing is registered.
	 */
	public BigDecimal getQuantidadeItens() {
		Parametro parametro = this.getParamentro(Mediador.REQUISITO_QUANTIDADE_ITENS);
		return ValidatorUtils.isNull(parametro) ? BigDecimal.ZERO : (BigDecimal) parametro.getValorParametro();
	}

	/**
	 * Returns a new ListModel when absent. informouProdutosRequisito relies on this method for its
	 * check.
	 */
	public ListModel getProdutosRequisito(){
		Parametro parametro = this.getParamentro(Mediador.REQUISITO_PRODUTOS);
		return ValidatorUtils.isNull(parametro)? Models.newListModel() : (ListModel) parametro.getValorParametro();
	}
	
	/**
	 * Benefit products are kept separately from requirement products and fall back to a new
	 * ListModel in the same way.
	 */
	public ListModel getProdutosBeneficio() {
		Parametro parametro = this.getParamentro(Mediador.BENEFICIO_PRODUTOS);
		return ValidatorUtils.isNull(parametro)? Models.newListModel() : (ListModel) parametro.getValorParametro();
	}

	/**
	 * Routing through getProdutosRequisito means an absent key and a registered list are both
	 * judged by the same ValidatorUtils.notEmpty test, instead of by a separate null check.
	 */
	public boolean informouProdutosRequisito() {
		return ValidatorUtils.notEmpty(this.getProdutosRequisito());
	}

	/**
	 * The unchecked cast is not verified at runtime because of type erasure. A list holding other
	 * element types fails only when an element is read as ProdutoVendaDTO.
	 */
	@SuppressWarnings("unchecked")
	public List<ProdutoVendaDTO> getParamProdutosQtdMultiplaItensRequisito(){
		Parametro parametro = this.getParamentro(Mediador.PARAM_GERAL_PRODUTOS_QUANTIDADE_MULTIPLA_ITENS);

		// When the key is absent, the fallback ArrayList is new and is not registered, so adding
		// to it does not change what later calls return.
		return ValidatorUtils.isNull(parametro) ? new ArrayList<>() : (List<ProdutoVendaDTO>) parametro.getValorParametro();
	}

	/**
	 * This list is kept under its own key, separate from the requirement list read by
	 * getParamProdutosQtdMultiplaItensRequisito, and has the same erasure caveat.
	 */
	@SuppressWarnings("unchecked")
	public List<ProdutoVendaDTO> getParamProdutosQtdMultiplaItensBeneficio(){
		Parametro parametro = this.getParamentro(Mediador.PARAM_GERAL_PRODUTOS_QUANTIDADE_MULTIPLA_ITENS_BENEFICIO);

		return ValidatorUtils.isNull(parametro) ? new ArrayList<>() : (List<ProdutoVendaDTO>) parametro.getValorParametro();
	}

	/**
	 * An absent multiple wholesale quantity gives ZERO, and callers must avoid dividing by it in
	 * that case.
	 */
	public BigDecimal getQuantidadeMultiplaAtacado() {
		Parametro parametro = this.getParamentro(Mediador.BENEFICIO_QUANTIDADE_MULTIPLA_ATACADO);
		return ValidatorUtils.isNull(parametro) ? BigDecimal.ZERO : (BigDecimal) parametro.getValorParametro();
	}

	/**
	 * An absent minimum wholesale quantity gives ZERO, so any quantity compared against it meets
	 * the minimum.
	 */
	public BigDecimal getQuantidadeMinimaAtacado() {
		Parametro parametro = this.getParamentro(Mediador.BENEFICIO_QUANTIDADE_MINIMA_ATACADO);
		return ValidatorUtils.isNull(parametro) ? BigDecimal.ZERO : (BigDecimal) parametro.getValorParametro();
	}

}
