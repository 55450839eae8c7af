/*
 * Queries products in the Winthor data source and fills the product lists of an offer with their
 * catalogue data. Most search methods pass the caller's parameters unchanged to an inherited list
 * or query helper with a fixed SQL file, and pesquisarPorCodigoCodigoBarrasDescricaoProduto picks
 * between two of them from the filter text. The promotion and benefit methods both go through
 * obterProdutos, which looks each product up by barcode via obterProduto. It moves the products
 * not found to a separate list and either appends a message or throws when none is found.
 */
package br.com.miletix.motordeoferta.domain.datasource.winthor.produto;

import br.com.miletix.motordeoferta.domain.datasource.ProdutoBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.WinthorBusinessService;
import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.TipoOferta;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;
import br.com.welmeren.varejo.core.utils.LoggerHelper;

import java.math.BigDecimal;

import org.springframework.stereotype.Controller;

@Controller
public class ProdutoWinthorBs extends WinthorBusinessService implements ProdutoBs {

    private static final String PESQUISA_PRODUTOS_SQL = "pesquisa-produtos.sql";
    private static final String PESQUISA_PRODUTOS_SQL_POR_ID = "pesquisa-produtos-codigo-codigo-id.sql";
    private static final String PESQUISA_PRODUTOS_CODIGO_CODIGO_BARRAS_SQL = "pesquisa-produtos-codigo-codigo-barras.sql";
    private static final String PESQUISA_PRODUTOS_DESCRICAO_SQL = "pesquisa-produtos-descricao.sql";
    private static final String CONSULTAR_EMPRESA_COM_MENOR_CUSTO_FINANCEIRO = "consultar-empresa-com-menor-custo-financeiro.sql";
    private static final String CONSULTAR_EMPRESA_QUE_NAO_POSSUEM_PRODUTO = "consultar-empresa-que-nao-possuem-produto.sql";

    @Override
    public ListModel pesquisaProdutos(Model params) {
        return list(PESQUISA_PRODUTOS_SQL, params);
    }

    /**
     * Runs the same SQL file as pesquisaProdutos with the caller's parameters unchanged.
     */
    @Override
    public ListModel pesquisaProdutosPorCodigos(Model params) {
        return list(PESQUISA_PRODUTOS_SQL, params);
    }

    @Override
    public ListModel pesquisarProdutosPorCodigosBarras(Model params) {
        return list(PESQUISA_PRODUTOS_SQL, params);
    }

    @Override
    public void obterDadosProdutosDaPromocao(Model param) {
        obterProdutos(param, "produtos", "produtosNaoEncontradosCondicao");
    }

    /**
     * Benefit products are looked up only when TipoOferta.isBrinde accepts tipoOferta; for any
     * other type the model is left untouched.
     */
    @Override
    public void obterDadosProdutosDaBeneficio(Model param) {
        if (TipoOferta.isBrinde(param.getString("tipoOferta"))) {
            obterProdutos(param, "beneficios", "produtosNaoEncontradosBeneficio");
        }
    }

    /**
     * Fills one product model in place from the general search, filtered by its single barcode
     * wrapped in quotes. An empty result throws PCFException, which obterProdutos catches per
     * product. When several rows come back, each pass overwrites the same keys, so the last row's
     * values remain.
     */
    private String obterProduto(Model produto) {
        Model pesquisa = Models.newModel();
        String codigoBarras = produto.getString("codigoBarras");
        pesquisa.put("pesquisaPorCodigosBarras", true);
        pesquisa.put("codigosBarras", "'" + escaparAspas(codigoBarras) + "'");
        ListModel produtos = pesquisaProdutos(pesquisa);
        if (!ValidatorUtils.notEmpty(produtos)) {
            throw new PCFException(ModelError.GENERAL, "Produto não cadastrado: " + codigoBarras);
        }
        produtos.forEach(p -> {
            produto.put("idProduto", p.getInteger("idProduto"));
            produto.put("codigoProduto", p.getString("codigoProduto"));
            produto.put("embalagem", p.getString("embalagem"));
            produto.put("idProdutoPrincipal", p.getInteger("idProdutoPrincipal"));
            produto.put("custoFinanceiro", p.getString("custoFinanceiro"));
        });
        return "";
    }

    /**
     * Doubles each single quote so the barcode stays one SQL string literal once wrapped in
     * quotes, e.g. 78'9 becomes '78''9'.
     */
    private static String escaparAspas(String valor) {
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Enriches every product under chaveProdutos, falling back to the produtos list when that key
     * holds null. The total is counted before failed products are removed: with 3 products and 3
     * misses it throws, while with 3 products and 1 miss it keeps 2, stores the miss under
     * chaveProdutosNaoEncontrados and appends a message. An absent or empty list changes nothing.
     */
    private void obterProdutos(Model param, String chaveProdutos, String chaveProdutosNaoEncontrados) {
        int qtdProdutoNaoEncontrado = 0;
        StringBuilder str = new StringBuilder("");
        ListModel produtos = param.getListModel(chaveProdutos);
        int quantidadeProdutos = 0;

        if (ValidatorUtils.isNull(produtos)) {
            produtos = param.getListModel("produtos");
        }

        ListModel produtosNaoEncontrados = Models.newListModel();

        if (Utils.isNotNullAndNotEmpty(produtos)) {
            quantidadeProdutos = produtos.size();
            for (final Model produto: produtos) {
                try {
                    obterProduto(produto);
                } catch (PCFException e) {
                    // A failed lookup is logged and collected instead of ending the loop, so the
                    // remaining products are still looked up.
                    LoggerHelper.error(getClass(), e);
                    produtosNaoEncontrados.add(produto);
                    qtdProdutoNaoEncontrado++;
                    str.append(produto.getString("codigoBarras")).append("; ");
                }
            }
        }

        if (!produtosNaoEncontrados.isEmpty()) {
            param.put(chaveProdutosNaoEncontrados, produtosNaoEncontrados);
            // Removing the failed products leaves only found ones in the list the caller keeps
            // using.
            Utils.removerTodos(produtos, produtosNaoEncontrados);
        }

        if (qtdProdutoNaoEncontrado > 0 && qtdProdutoNaoEncontrado == quantidadeProdutos) {
            String msg = "Nenhum produto do mix da oferta encontrado: " + str.toString();
            throw new PCFException(ModelError.GENERAL, msg);
        } else if (qtdProdutoNaoEncontrado > 0) {
            String msg = "Produto(s) não cadastro(s): " + str.toString();
            // Messages build up on the same model, so the promotion and benefit passes each add
            // their text to msgProdutosNaoEncontrados.
            String msgProd = param.getString("msgProdutosNaoEncontrados");
            if (ValidatorUtils.isNull(msgProd)) {
                msgProd = msg;
            } else {
                msgProd = msgProd + msg;
            }
            param.put("msgProdutosNaoEncontrados", msgProd);
        }
    }

    @Override
    public ListModel pesquisarProdutosPorCodigoOuCodigosBarras(Model params) {
        return list(PESQUISA_PRODUTOS_CODIGO_CODIGO_BARRAS_SQL, params);
    }

    @Override
    public ListModel pesquisarProdutosPorDescricao(Model params) {
        return list(PESQUISA_PRODUTOS_DESCRICAO_SQL, params);
    }


    public Model consultarProdutoVoucher(Model params) {
        return query("consultar-produto-voucher.sql", params);
    }

    @Override
    public ListModel pesquisarPorCodigoCodigoBarrasDescricaoProduto(Model params) {

        // Digits-only filters such as 7891 go to the code-or-barcode search; anything else,
        // including an empty string, goes to the description search. A null filter throws
        // NullPointerException before either search runs.
        String filtroPesquisa = params.getString("filtroPesquisa");
        if (filtroPesquisa.matches("[0-9]+")) {
            return pesquisarProdutosPorCodigoOuCodigosBarras(params);
        } else {
            return pesquisarProdutosPorDescricao(params);
        }
    }

    @Override
    public ListModel pesquisarEmpresasNaoPossuiemProduto(Model params) {
        return list(CONSULTAR_EMPRESA_QUE_NAO_POSSUEM_PRODUTO, params);
    }

    @Override
    public ListModel consultarEmpresaComMenorCustoFinanceiro(Model params) {
        return list(CONSULTAR_EMPRESA_COM_MENOR_CUSTO_FINANCEIRO, params);
    }

    @Override
    public boolean verificarSeProduotECestaOuKit(Model params) {
        // True only when the quantidade value returned is greater than zero, e.g. 1 gives true and
        // 0 gives false.
        Model retorno = query("verifica-se-cesta-basica-kit.sql", params);
        return retorno.getBigDecimal("quantidade").compareTo(BigDecimal.ZERO) > 0;
    }

    @Override
    public ListModel pesquisarProdutosPorCodigosId(Model params) {
        return list(PESQUISA_PRODUTOS_SQL_POR_ID, params);
    }
}
