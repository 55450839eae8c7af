/*
 * Restricts a benefit to products of a single department, whose id is read from
 * filtros.classificacaoMercadologica.idDepartamento in the model. The id is read once by the
 * constructor, and every filter method checks avaliaFitroVenda before doing anything. A missing id
 * makes sales and product lists pass through unchanged. With an id set, a sale qualifies if any of
 * its products is in that department, and product filtering keeps only those products.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class Departamento extends Componente implements FiltroVenda, FiltroProduto {

    /**
     * Null means no department is configured and the filter is inactive.
     */
    private String value = null;

    public Departamento(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
    }

    @Override
    public void processaModel() {
        Model filtros = this.getModel().getModel("filtros");
        Model classificacaoMercadologica = filtros.getModel("classificacaoMercadologica");

        String codigo = classificacaoMercadologica.getString("idDepartamento");
        if (ValidatorUtils.notEmpty(codigo)) {
            this.value = codigo;
        }
    }

    @Override
    public boolean avaliaFitroVenda() {
        return ValidatorUtils.notEmpty(value);
    }

    @Override
    public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
        // No configured department means this filter does not restrict the sale.
        if (!avaliaFitroVenda()) {
            return true;
        }

        List<ProdutoVendaDTO> produtos = venda.getProdutos();
        // With a department set, a sale with no products cannot match it, so it is rejected.
        if (ValidatorUtilsExtends.empty(produtos)) {
            return false;
        }

        // The explicit Function cast pins the getIdDepartamento reference to a String-returning
        // function for the Utils call, which here is given a single value rather than a list.
        return Utils.contemQualquerUm(produtos, (Function<ProdutoVendaDTO, String>) ProdutoVendaDTO::getIdDepartamento,
                this.value);
    }

    @Override
    public List<ProdutoVendaDTO> filtraProdutos(List<ProdutoVendaDTO> produtosVenda) {
        if (!avaliaFitroVenda()) {
            return produtosVenda;
        }
        // An empty product list yields a new empty list rather than the argument itself.
        if (ValidatorUtilsExtends.empty(produtosVenda)) {
            return new ArrayList<>();
        }
        return getProdutos(produtosVenda);
    }

    @Override
    public List<ProdutoVendaDTO> getProdutos(List<ProdutoVendaDTO> produtosVenda) {
        if (!this.avaliaFitroVenda()) {
            return produtosVenda;
        }
        // Selects from produtosVenda by comparing each product's department id with the configured
        // value.
        return Utils.getItensSelecionados(produtosVenda,
                (Function<ProdutoVendaDTO, String>) ProdutoVendaDTO::getIdDepartamento, value);
    }
}
