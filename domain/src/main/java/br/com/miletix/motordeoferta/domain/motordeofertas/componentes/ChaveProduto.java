package br.com.miletix.motordeoferta.domain.motordeofertas.componentes;

import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoBaseDTO;

import java.util.function.Function;

public abstract class ChaveProduto {

	private Mediador mediador;               
	
	public ChaveProduto(Mediador mediador) {          
		this.mediador = mediador;             
	} 
	
	// Verifica se o sistema está considerando produto família
	public abstract boolean usarProdutoFamilia();
	
	// Retorna chave a ser utilizada para selecionar os produtos
	public String getChave() {
		// Must stay paired with getFunction: the field named here is the one the function reads.
		return usarProdutoFamilia() ? "idProdutoPrincipal" : "codigoBarras";
	}
	
	// A família usa o id do produto principal e mix o próprio codigo de barras
	public Function<ProdutoBaseDTO, String> getFunction() {
		return usarProdutoFamilia() ? ProdutoBaseDTO::getIdProdutoPrincipal : ProdutoBaseDTO::getCodigoBarras;
	}
	
	// Método que retorna a chave de acordo com a utilização de produto família.
	public String getKey(ProdutoBaseDTO produto) {
		// usarProdutoFamilia is asked again on every call, so the key follows its current answer.
		return getFunction().apply(produto);
	}

	public Mediador getMediador() {
		return mediador;
	}
	
}
