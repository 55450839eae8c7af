/*
 * Answers per-product and total multiple quantities for the requisite and benefit sides. It reads
 * the product lists the mediator exposes for each side on every call, so it always reflects
 * whatever those lists hold at the time.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;

import java.math.BigDecimal;
import java.util.List;

public class MediadorQuantidadeMultiplaItem {

	private Mediador mediador;

	public MediadorQuantidadeMultiplaItem(Mediador mediador) {
		this.mediador = mediador;
	}

	public BigDecimal getQuantidadeMultiplaItemRequisito(ProdutoVendaDTO produto) {
		return getQuantidadeMultiplaItem(produto, mediador.getParamProdutosQtdMultiplaItensRequisito());
	}

	public BigDecimal getQuantidadeMultiplaItemBeneficio(ProdutoVendaDTO produto) {
		return getQuantidadeMultiplaItem(produto, mediador.getParamProdutosQtdMultiplaItensBeneficio());
	}

	/**
	 * Sums the quantities of every benefit entry, giving zero for an empty list. A null quantity
	 * would make BigDecimal.add throw.
	 */
	public BigDecimal getQuantidadeMultiplaLimiteItemBeneficio() {
		return mediador.getParamProdutosQtdMultiplaItensBeneficio().stream().map(itens -> itens.getQuantidade()).reduce(BigDecimal.ZERO,
		                                                                                                                             (i1, i2) -> i1.add(i2));

	}

	/**
	 * Same sum as above, taken over the requisite list.
	 */
	public BigDecimal getQuantidadeMultiplaLimiteItemRequisito() {
		return mediador.getParamProdutosQtdMultiplaItensRequisito().stream().map(itens -> itens.getQuantidade()).reduce(BigDecimal.ZERO,
		                                                                                                                              (i1, i2) -> i1.add(i2));
	}

	/**
	 * Matches by item sequence number and returns the quantity of the first match. A product
	 * absent from the list yields zero.
	 */
	private BigDecimal getQuantidadeMultiplaItem(ProdutoVendaDTO produto, List<ProdutoVendaDTO> produtos) {
		for (ProdutoVendaDTO p : produtos) {
			if (p.getNumeroSequencialItem() == produto.getNumeroSequencialItem()) {
				return p.getQuantidade();
			}
		}
		return BigDecimal.ZERO;
	}

}
