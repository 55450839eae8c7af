/*
 * Product filter contract; ComponenteComposto chains filters so each one receives the previous
 * filter's output.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;

import java.util.List;

public interface FiltroProduto {								
	List<ProdutoVendaDTO> filtraProdutos(List<ProdutoVendaDTO> produtosVenda);
	List<ProdutoVendaDTO> getProdutos(List<ProdutoVendaDTO> produtosVenda);
}
