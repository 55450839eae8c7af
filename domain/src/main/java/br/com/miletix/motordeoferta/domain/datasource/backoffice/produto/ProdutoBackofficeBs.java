/*
 * Searches backoffice products and fills offer products with ERP data.
 * obterDadosProdutosDaPromocao and obterDadosProdutosDaBeneficio both go through obterProdutos.
 * obterProdutos resolves each entry by barcode with obterProduto, moves unmatched entries into a
 * separate list in the same model, and builds an error message for them. The product searches
 * share one SQL file, while the other methods run their own query files directly.
 */
package br.com.miletix.motordeoferta.domain.datasource.backoffice.produto;

import br.com.miletix.motordeoferta.domain.datasource.ProdutoBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.BackofficeBusinessService;
import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.TipoOferta;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;

import org.springframework.stereotype.Controller;

@Controller
public class ProdutoBackofficeBs extends BackofficeBusinessService implements ProdutoBs {

	private static final String PESQUISA_PRODUTOS_SQL = "pesquisa-produtos.sql";
	private static final String PESQUISA_PRODUTOS_CODIGO_CODIGO_BARRAS_SQL = "pesquisa-produtos-codigo-codigo-barras.sql";
    private static final String PESQUISA_PRODUTOS_DESCRICAO_SQL = "pesquisa-produtos-descricao.sql";
    private static final String CONSULTAR_EMPRESA_COM_MENOR_CUSTO_FINANCEIRO = "consultar-empresa-com-menor-custo-financeiro.sql";

    @Override
    public ListModel pesquisaProdutos(final Model params) {
        // pesquisaProdutos, pesquisaProdutosPorCodigos and pesquisarProdutosPorCodigosBarras all
        // run pesquisa-produtos.sql. The filter applied depends only on keys in params, such as
        // the pesquisaPorCodigosBarras flag that obterProduto sets.
        return this.list(PESQUISA_PRODUTOS_SQL, params);
    }

    @Override
    public ListModel pesquisaProdutosPorCodigos(final Model params) {
        return this.list(PESQUISA_PRODUTOS_SQL, params);
    }

    @Override
    public ListModel pesquisarProdutosPorCodigosBarras(Model params) {
        return this.list(PESQUISA_PRODUTOS_SQL, params);
    }

    /**
	 * Dados relativos a promoção: condicao, 
	 * no caso de oferta X e Y o produto que vem será usado para a condição 
	 * da promoção e também para o mix 
	 * 
	 * @param param
	 */
    @Override
    public void obterDadosProdutosDaPromocao(Model param) {
    	// Reads the "produtos" list and stores unmatched entries under
    	// produtosNaoEncontradosCondicao; param is modified in place.
    	obterProdutos(param, "produtos", "produtosNaoEncontradosCondicao");
	}
    
    /**
	 * Dados relativos a promoção: benficio, no caso 
	 * do beneficio o produto é serão os brindes
	 * 
	 * @param param
	 */
    @Override
    public void obterDadosProdutosDaBeneficio(Model param) {
    	// buscar beneficios de brinde 
    	if(TipoOferta.isBrinde(param.getString("tipoOferta"))) {
    		// Only brinde offers are resolved; for other offer types param is left untouched. If
    		// "beneficios" holds no list, the fallback inside obterProdutos resolves the
    		// "produtos" list instead.
    		obterProdutos(param, "beneficios", "produtosNaoEncontradosBeneficio");
    	}
	}
    
	@SuppressWarnings("serial")
	private void obterProdutos(Model param, String chaveProdutos, String chaveProdutosNaoEncontrados) {
		// Holds the count and barcode text of failed lookups; the text ends up like "789; 456; ".
		int qtdProdutoNaoEncontrado = 0;
    	StringBuilder str = new StringBuilder("");
    	ListModel produtos = param.getListModel(chaveProdutos);
    	int quantidadeProdutos = 0;
    	// sem lista na chave informada, usa a lista de produtos
    	if (ValidatorUtils.isNull(produtos)) {
    		produtos = param.getListModel("produtos");
    	}        	
    	ListModel produtosNaoEncontrados = Models.newListModel();
    	if (Utils.isNotNullAndNotEmpty(produtos)) {
    		// realizar pesquisa dentro do erp para preencher o idProduto
            quantidadeProdutos = produtos.size(); 
            // Each product model is filled in place. Only PCFException marks a product as not
            // found; any other exception propagates and stops the whole loop.
            for (Model produto : produtos) {
                try {
                	obterProduto(produto);
                } catch (PCFException e) {
                	produtosNaoEncontrados.add(produto);
                	qtdProdutoNaoEncontrado++;
                	str.append(produto.getString("codigoBarras"));
                	str.append("; ");
                }
            }  
		}
    	// verificar quais produtos não foram encontrados
    	if(!produtosNaoEncontrados.isEmpty()) {
    		param.put(chaveProdutosNaoEncontrados, produtosNaoEncontrados);
    		// Unmatched products are removed from the source list, so the list in param keeps only
    		// resolved products.
    		Utils.removerTodos(produtos, produtosNaoEncontrados);
    	}
    	
    	// verificação se nehum porduto foi encontrado
		if(qtdProdutoNaoEncontrado > 0 && qtdProdutoNaoEncontrado == quantidadeProdutos) {
	    	String msg = "Nenhum produto do mix da oferta encontrado: " + str.toString();
			throw new PCFException(ModelError.GENERAL, msg);	
		} 

		// verificar se existe produtos que não foram encontrados
		if(qtdProdutoNaoEncontrado > 0) {
	    	String msg = "Produto(s) não cadastro(s): " + str.toString();
	    	String msgProd = param.getString("msgProdutosNaoEncontrados");
	    	if(ValidatorUtils.isNull(msgProd)) {
	    		msgProd = msg;
	    	}else {
	    		msgProd = msgProd + msg;
	    	}
	    	param.put("msgProdutosNaoEncontrados", msgProd);
		}
	}
    
    private void obterProduto(Model produto) {
    	Model pesquisa = Models.newModel();
    	String codigoBarras = produto.getString("codigoBarras");
    	pesquisa.put("pesquisaPorCodigosBarras", true);
    	// aspas simples duplicadas para nao quebrar o literal SQL
    	pesquisa.put("codigosBarras", "'"+String.valueOf(codigoBarras).replace("'", "''")+"'");
    	
    	ListModel produtos = pesquisaProdutos(pesquisa);    	
        if(!ValidatorUtils.notEmpty(produtos)){
        	throw new PCFException(ModelError.GENERAL, "Produto não cadastrado: " + codigoBarras);	
        }

        // copia os dados encontrados no erp para o produto
        produtos.forEach(p -> {
			produto.put("idProduto", p.getInteger("idProduto"));
			produto.put("codigoProduto", p.getString("codigoProduto"));
			produto.put("embalagem", p.getString("embalagem"));
			produto.put("idProdutoPrincipal", p.getInteger("idProdutoPrincipal"));
			produto.put("custoFinanceiro", p.getString("custoFinanceiro"));
		});
	}

	@Override
    public ListModel pesquisarProdutosPorCodigoOuCodigosBarras(final Model params) {
        return this.list(PESQUISA_PRODUTOS_CODIGO_CODIGO_BARRAS_SQL, params);
    }

    @Override
    public ListModel pesquisarProdutosPorDescricao(final Model params) {
        return this.list(PESQUISA_PRODUTOS_DESCRICAO_SQL, params);
    }

    @Override
    public ListModel pesquisarPorCodigoCodigoBarrasDescricaoProduto(final Model params) {

        final String filtroPesquisa = params.getString("filtroPesquisa");

        // filtroPesquisa must be non-null. Digits only, such as "7891000", go to the code or
        // barcode query; any other text, such as "arroz", goes to the description query.
        if (filtroPesquisa.matches("[0-9]+")) {
            return pesquisarProdutosPorCodigoOuCodigosBarras(params);
        }

        return pesquisarProdutosPorDescricao(params);
    }

    @Override
    public ListModel pesquisarProdutosPorCodigosId(Model params) {
        return this.list("pesquisa-produtos-codigo-codigo-id.sql", params);
    }

    @Override
    public ListModel pesquisarEmpresasNaoPossuiemProduto(Model params) {
        return this.list("consultar-empresa-que-nao-possuem-produto.sql", params);
    }

    @Override
    public ListModel consultarEmpresaComMenorCustoFinanceiro(Model params) {
        return this.list(CONSULTAR_EMPRESA_COM_MENOR_CUSTO_FINANCEIRO,params);
    }

    @Override
    public boolean verificarSeProduotECestaOuKit(Model params) {
        final Model retorno = this.query("verifica-se-cesta-basica-kit.sql",params);
        // Returns true when the counted quantity is above zero, e.g. 1 gives true and 0 gives
        // false.
        return retorno.getBigDecimal("quantidade").compareTo(BigDecimal.ZERO)>0;
    }
}
