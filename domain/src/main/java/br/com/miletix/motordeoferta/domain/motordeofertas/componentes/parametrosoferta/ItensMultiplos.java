/*
 * Shared base for the multiple-quantity calculators. Each subclass supplies the base unit through
 * getQuantidadeItensBaseParaRatear and fills quantidadeItensMultiplo. ratearQuantidadeEntreOsItens
 * then consumes that count into per-product copies appended to produtosRecebemQtdItensMultiplo.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;

import java.math.BigDecimal;
import java.util.List;

public abstract class ItensMultiplos {

	protected Mediador mediador;
	protected List<ProdutoVendaDTO> produtos;
	protected BigDecimal quantidadeItensMultiplo;
	protected List<ProdutoVendaDTO> produtosRecebemQtdItensMultiplo;

	protected abstract BigDecimal getQuantidadeItensBaseParaRatear();

	public void calcularQuantidadesItensMultiplo() {
		BigDecimal qtd = BigDecimal.ZERO;
		for (ProdutoVendaDTO produto : produtos) {
			qtd = qtd.add(produto.getQuantidade());
		}

		// BigDecimal.remainder throws ArithmeticException on a zero divisor, so the base must be
		// nonzero. Example: quantities 3 and 4 with base 3 leave remainder 1, so the multiple is
		// 6.
		BigDecimal qtdItensNaoMultiplo = qtd.remainder(getQuantidadeItensBaseParaRatear());

		quantidadeItensMultiplo = qtd.subtract(qtdItensNaoMultiplo);
	}

	public void ratearQuantidadeEntreOsItens() {
		// Sorts the shared product list in place by ascending item sequence number, so
		// lower-numbered items are served first.
		ordernarLista(produtos);
		if (NumberUtils.eMaiorQueZero(quantidadeItensMultiplo)) {
			for (ProdutoVendaDTO produto : produtos) {
				if (NumberUtils.eMaiorQueZero(quantidadeItensMultiplo)) {
					ProdutoVendaDTO produtoRecebeDesconto = new ProdutoVendaDTO(produto);
					BigDecimal qtdItemRegistrado = produto.getQuantidade();
					// Each item receives the smaller of the remaining count and its own quantity:
					// with 5 remaining and items of 3 and 4, the copies carry 3 and 2. The
					// originals are left untouched, and results are appended, so repeated calls
					// accumulate entries.
					if (NumberUtils.eMenor(quantidadeItensMultiplo, qtdItemRegistrado)) {
						produtoRecebeDesconto.setQuantidade(quantidadeItensMultiplo);
						quantidadeItensMultiplo = BigDecimal.ZERO;
					} else {
						produtoRecebeDesconto.setQuantidade(qtdItemRegistrado);
						quantidadeItensMultiplo = quantidadeItensMultiplo.subtract(qtdItemRegistrado);
					}
					produtosRecebemQtdItensMultiplo.add(produtoRecebeDesconto);
				}
			}
		}
	}

	private void ordernarLista(List<ProdutoVendaDTO> lista) {
		lista.sort((o1, o2) -> Integer.valueOf(o1.getNumeroSequencialItem()).compareTo(Integer.valueOf(o2.getNumeroSequencialItem())));
	}

}
