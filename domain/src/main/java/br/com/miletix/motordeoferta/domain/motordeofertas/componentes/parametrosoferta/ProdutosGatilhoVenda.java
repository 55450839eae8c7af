/*
 * Holds the sale's trigger products and registers them with the mediator under
 * paramGeral.produtosGatilho as soon as an instance is built. adicionarTodos swaps in a new list
 * sorted by sequence number, and the other methods read from that list.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProdutosGatilhoVenda implements Parametro {

	private Mediador mediador;
	private List<ProdutoVendaDTO> produtos;

	public ProdutosGatilhoVenda(Mediador mediador) {
		this.mediador = mediador;
		produtos = new ArrayList<>();
		registrarParametro();
	}

	@Override
	public void registrarParametro() {
		mediador.registrar("paramGeral.produtosGatilho", this);
	}

	@Override
	public List<ProdutoVendaDTO> getValorParametro() {
		return produtos;
	}

	public void adicionarTodos(List<ProdutoVendaDTO> produtos) {
		// A null or empty argument keeps the current list. A non-empty one is adopted by reference
		// and sorted in place, so the caller's list is reordered too.
		if (ValidatorUtils.notEmpty(produtos)) {
			this.produtos = produtos;
			ordernarLista(this.produtos);
		}
	}

	public ProdutoVendaDTO getProdutoComValorMaisRelevante() {
		// Needs at least one product, since get(0) on an empty list throws
		// IndexOutOfBoundsException.
		ProdutoVendaDTO produto = produtos.get(0);

		for (ProdutoVendaDTO p : produtos) {
			BigDecimal valorTotalProduto = getValorTotalProduto(produto);
			BigDecimal valorTotalAtual = getValorTotalProduto(p);
			// A total is price times quantity, for example 2 x 5.00 = 10.00. The strict comparison
			// keeps the earlier item on ties, so with equal totals the lowest sequence number
			// wins.
			if (NumberUtils.eMaior(valorTotalAtual, valorTotalProduto)) {
				produto = p;
			}

		}
		return produto;
	}

	private BigDecimal getValorTotalProduto(ProdutoVendaDTO produto) {
		BigDecimal quantidade = produto.getQuantidade();
		BigDecimal preco = produto.getPreco();
		return preco.multiply(quantidade);
	}

	/**
	 * Counts list entries, not units of quantity.
	 */
	public int getQuantidadeItens() {
		return getValorParametro().size();
	}

    private void ordernarLista(List<ProdutoVendaDTO> lista) {
        lista.sort((o1, o2) -> Integer.valueOf(o1.getNumeroSequencialItem()).compareTo(Integer.valueOf(o2.getNumeroSequencialItem())));
    }

}
