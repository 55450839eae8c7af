package br.com.miletix.motordeoferta.domain.motordeofertas.componentes;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.Model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each filter and change call is delegated to the children, in the order they were added.
 */
public abstract class ComponenteComposto extends Componente implements FiltroVenda, FiltroProduto, AlteraVenda {
	
	List<Componente> componentes = new ArrayList<>();
	List<FiltroVenda> filtrosVenda = new ArrayList<>();
	List<FiltroProduto> filtrosProduto = new ArrayList<>();
	List<AlteraVenda> alteraVenda = new ArrayList<>();
	
	public ComponenteComposto(Model model, Mediador mediador) {
		super(model, mediador);
	}

	// Método responsável pela inclusão dos componentes filhos
	public final void adicionarComponente(Componente componente) {
		// A child goes into every list whose interface it implements, so one child can both filter
		// products and change the sale.
		componentes.add(componente);
		if (componente instanceof FiltroVenda) {
			filtrosVenda.add((FiltroVenda) componente);
		}
		if (componente instanceof FiltroProduto) {
			filtrosProduto.add((FiltroProduto) componente);
		}
		if (componente instanceof AlteraVenda) {
			alteraVenda.add((AlteraVenda) componente);
		}
	}
	
	// Se algum filtro de venda retornar true, a aplicação será avaliada
	@Override
	public final boolean avaliaFitroVenda() {
		// Stops at the first true; with no sale filters this returns false.
		for (FiltroVenda filtro : filtrosVenda) {
			if (filtro.avaliaFitroVenda()) return true;
		}
		return false;
	}
	
	// Somente se a venda atender todos os filtros de venda, a aplicação será executada
	@Override
	public final boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
		// Stops at the first failing filter; with no sale filters every sale passes.
		for (FiltroVenda filtro : filtrosVenda) {
			if (!filtro.atendeFiltroVenda(venda, oferta)) return false;
		}
		return true;
	}
	
	// Os produtos são filtrados por cada componente, em sequência, a partir do resultado do anterior
	@Override
	public final List<ProdutoVendaDTO> filtraProdutos(List<ProdutoVendaDTO> produtosVenda) {
		// Order matters, since each filter sees only what the previous one kept. With no product
		// filters the input list itself is returned, not a copy.
		List<ProdutoVendaDTO> produtosSelecionados = produtosVenda;
		for (FiltroProduto filtro : filtrosProduto) {
			produtosSelecionados = filtro.filtraProdutos(produtosSelecionados);
		}
		return produtosSelecionados;
	}
	
	// Cada componente seleciona os produtos, em sequência, a partir do resultado do anterior
	@Override
	public final List<ProdutoVendaDTO> getProdutos(List<ProdutoVendaDTO> produtosVenda) {
		List<ProdutoVendaDTO> produtosSelecionados = produtosVenda;
		for (FiltroProduto filtro : filtrosProduto) {
			produtosSelecionados = filtro.getProdutos(produtosSelecionados);
		}
		return produtosSelecionados;
	}
	
	// Método que verifica se todos os componentes estão configurados
	@Override
	public final boolean alteracaoConfigurada() {
		// With no children that change the sale, this counts as configured.
		for (AlteraVenda alteracao : alteraVenda) {
			if (!alteracao.alteracaoConfigurada()) return false;
		}
		return true;
	}

	// Método responsável por aplicar a alteração da venda de acordo com os filtros e filhos parametrizados
	@Override
	public final void aplicaAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
		for (AlteraVenda alteracao : alteraVenda) {
			alteracao.aplicaAlteracao(venda, oferta, produtosSelecionados);
		}
	}
	
	// Método responsável por retornar o valor total das alterações
	@Override
	public final BigDecimal getValorTotalAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
		// For example, children returning 2.50 and 1.00 give 3.50; with no such children the total
		// is zero.
		BigDecimal retorno = BigDecimal.ZERO;
		for (AlteraVenda alteracao : alteraVenda) {
			retorno = retorno.add(alteracao.getValorTotalAlteracao(venda, oferta, produtosSelecionados));
		}
		return retorno;
	}
	
	// Retorno do componente as classes que o utilizarão
	public final List<Componente> getComponentes() {
		// Read-only views over the live lists, so later adicionarComponente calls show through
		// them.
		return Collections.unmodifiableList(componentes);
	}

	public final List<FiltroVenda> getFiltrosVenda() {
		return Collections.unmodifiableList(filtrosVenda);
	}

	public final List<FiltroProduto> getFiltrosProduto() {
		return Collections.unmodifiableList(filtrosProduto);
	}
}
