/*
 * Contract for changes applied to a sale's selected products. ComponenteComposto requires every
 * child to report alteracaoConfigurada, applies each child in turn and sums their
 * getValorTotalAlteracao starting from zero.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.Model;

import java.math.BigDecimal;
import java.util.List;

public interface AlteraVenda {
	boolean alteracaoConfigurada();
	void aplicaAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados);
	BigDecimal getValorTotalAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados);
}
