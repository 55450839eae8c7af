/*
 * Enforces a minimum item quantity read from the model's "quantidadeItens" and registered with the
 * mediator under "requisito.quantidadeItens". The filter is active only when that minimum is above
 * zero. The mediator chooses the sale check's mode. When products are required and the any-product
 * mix is off, a single product must reach the minimum on its own total from TotalizadorProdutos.
 * Otherwise the quantities of the matching products are summed. Matching products are those found
 * in the mediator's required-product list by the ChaveProdutoRequisitos key, or all sale products
 * when that list is empty.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.totalizadorproduto.TotalizadorProdutos;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoBaseDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Esta classe representa o filtro baseado na ({@link VendaDTO} ).
 */
public class QuantidadeItens extends Componente
		implements FiltroVenda,
		FiltroProduto,
		Parametro {

	/** A quantidade minima deste filtro  */
	private BigDecimal quantidadeMinima = BigDecimal.ZERO;

	/**
	 * Este construtor é fundamental para processar o Model e registrar o Mediador.
	 */
	public QuantidadeItens(Model model, Mediador mediador) {
		super(model, mediador);

		processaModel();
		registrarParametro();
	}
	
	@Override
	public List<ProdutoVendaDTO> filtraProdutos(List<ProdutoVendaDTO> produtosVenda) {
		// Under the gift quantity-value requirement the list is returned untouched, even when the
		// filter is active.
		if (!avaliaFitroVenda() || isBrindeQuantidadeValor()) {
			return produtosVenda;
		}
		
		if (ValidatorUtilsExtends.empty(produtosVenda)) {
			return new ArrayList<>();
		}
		
		return getProdutos(produtosVenda);
	}
	
	@Override
	public List<ProdutoVendaDTO> getProdutos(List<ProdutoVendaDTO> produtosVenda) {
		if (!avaliaFitroVenda()) {
			return produtosVenda;
		}

		List<ProdutoVendaDTO> produtosSelecionados = new ArrayList<>();
		// Mix mode keeps every product matched by the required-product list, with no quantity
		// comparison made here.
		if (getMediador().getQualquerProdutoMixRequisito()) {
			produtosSelecionados = getProdutosVerificar(produtosVenda);
		} else {
			for (ProdutoVendaDTO produto : produtosVenda) {
				if (produtoAtendeQuantidadeExigida(produto)) {
					produtosSelecionados.add(produto);
				}
			}
		}
		
		return produtosSelecionados;
	}

	/**
	 * A quantidadeItens tem que ser maior que 0 [ZERO] para entrar no processo.
	 */
	@Override
	public boolean avaliaFitroVenda() {

		return NumberUtils.eMaiorQueZero(quantidadeMinima);
	}

	/**
	 * Este método atende ao processo de tratamento ao qual é utilizado para mixProdutos e filtrorProdutos.
	 */
	@Override
	public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
		if (!avaliaFitroVenda()) {
			return true;
		}

		List<ProdutoVendaDTO> produtos = venda.getProdutos();

		if (ValidatorUtilsExtends.empty(produtos)) {
			return false;
		}

		// Example: minimum 5, two matching products of quantity 2 and 3. In mix mode 2 + 3 = 5 is
		// the value compared. In per-product mode each product is compared on its own total, so
		// neither adds to the other.
		if (!getMediador().getQualquerProdutoMixRequisito() && getMediador().informouProdutosRequisito()) {
			return filtroFaixaQuantidadePorProduto(produtos);
		}

		return filtrorMixProdutos(produtos);
	}

	/**
	 * Soma as quantidades dos produtos a verificar e compara o total com a quantidade mínima.
	 */
	private boolean filtrorMixProdutos(List<ProdutoVendaDTO> produtos) {
		List<ProdutoVendaDTO> produtosVerificar = getProdutosVerificar(produtos);

		BigDecimal quantidadeTotal = BigDecimal.ZERO;

		for (ProdutoVendaDTO produto : produtosVerificar) {
			// Uses each product's raw getQuantidade, unlike the per-product path, which goes
			// through TotalizadorProdutos.
			quantidadeTotal = quantidadeTotal.add(produto.getQuantidade());
		}

		return atendeQuantidadeExigida(quantidadeTotal);
	}

	/**
	 * Este tratamento de valores é realizado a partir de um loop ao qual é verificado se possui algun produto.
	 */
	private boolean filtroFaixaQuantidadePorProduto(List<ProdutoVendaDTO> produtos) {
		for (ProdutoVendaDTO produto : produtos) {
			if (produtoAtendeQuantidadeExigida(produto)) {
				return true;
			}
		}

		return false;
	}

	private boolean produtoAtendeQuantidadeExigida(ProdutoVendaDTO produto) {
		// A gift product under the gift quantity-value requirement passes without its quantity
		// being compared.
		boolean atendeQtdExigida = isBrindeQuantidadeValor() && eProdutoBrinde(produto);
		if (atendeQtdExigida) {
			return true;
		}

		BigDecimal quantidade = TotalizadorProdutos.quantidadeTotalProdutoRequisito(produto, getMediador());
		return atendeQuantidadeExigida(quantidade);
	}

	/**
	 * Compara o campo quantidadeItens definida na oferta [NumberUtils.eMaiorOuIgual]
	 */
	private boolean atendeQuantidadeExigida(BigDecimal quantidade) {
		return NumberUtils.eMaiorOuIgual(quantidade, quantidadeMinima);
	}

	private List<ProdutoVendaDTO> getProdutosVerificar(List<ProdutoVendaDTO> produtosVenda) {
		ListModel produtosRequisito = getMediador().getProdutosRequisito();

		// When no products are required, the caller's own list is returned, not a copy.
		// getProdutos in mix mode hands that same reference back too.
		List<ProdutoVendaDTO> produtosVerificar = produtosVenda;
		if (ValidatorUtils.notEmpty(produtosRequisito)) {
			ChaveProdutoRequisitos chaveProdutoRequisito = getChaveProdutoRequisito();
			String chaveProduto = chaveProdutoRequisito.getChave();
			Function<ProdutoBaseDTO, String> function = chaveProdutoRequisito.getFunction();

			produtosVerificar = new ArrayList<>();
			// Required entries form the outer loop, so results follow the requirement order. A
			// sale product matching two entries is added once per entry, and the mix sum counts it
			// once per entry.
			for (Model produtoRequisito : produtosRequisito) {
				for (ProdutoVendaDTO produtoVenda : produtosVenda) {
					String idRequisito = produtoRequisito.getString(chaveProduto);
					String idProduto = function.apply(produtoVenda);
					
					if (idRequisito.equals(idProduto)) {
						produtosVerificar.add(produtoVenda);
					}
				}
			}
		}

		return produtosVerificar;
	}

	private ChaveProdutoRequisitos getChaveProdutoRequisito() {
		return new ChaveProdutoRequisitos(getMediador());
	}

	@Override
	public void processaModel() {
		// Whatever NumberUtils.getBigDecimal returns here replaces the ZERO default.
		quantidadeMinima = NumberUtils.getBigDecimal(getModel(), "quantidadeItens");
	}

	/**
	 * Verifica, pelo gatilho de brinde do benefício, se o produto é um brinde.
	 */
	private boolean eProdutoBrinde(ProdutoVendaDTO produto) {
		return getMediador().getProdutoGatilhoBrindeBeneficio()
				.eProdutoBrinde(produto, getChaveProdutoRequisito().getFunction());
	}

	private boolean isBrindeQuantidadeValor() {
		return getMediador().isRequisitoBrindeQuantidadeValor();
	}

	@Override
	public void registrarParametro() {
		getMediador().registrar("requisito.quantidadeItens", this);
	}

	@Override
	public BigDecimal getValorParametro() {
		return quantidadeMinima;
	}
}
