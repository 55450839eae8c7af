/*
 * Builds a discount-coupon benefit from wizard input. It starts from the template model, copies
 * the description and branches, then fills the template's filtros with a customer list and a
 * reduced product list. The wizard's produtosRequisito list is also stored whole as
 * produtosCupomDesconto, which validarCupomDesconto then checks for a discount on each product.
 * The benefit is flagged with utilizaCupomDesconto.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.template;

import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.BeneficioBuilder;
import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.BeneficioTemplate;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

public class BeneficioCupomDesconto implements BeneficioTemplate, BeneficioBuilder {

    @Override
    public Model montarBeneficios(Model wizard) {
        Model beneficio = getBeneficioTemplate(wizard);

        beneficio.put("descricao", wizard.getString("descricao"));
        beneficio.put("empresas", wizard.getListModel("empresas"));

        // criarFiltros modifies the filtros model already present in the template and returns that
        // same model. Putting it back under the same key keeps the benefit pointing at the
        // filled-in filters.
        beneficio.put("filtros", criarFiltros(wizard, beneficio));

        // The full wizard product entries go here, while the filters keep only three identifier
        // fields per product.
        beneficio.put("produtosCupomDesconto", wizard.getListModel("produtosRequisito"));

        beneficio.put("utilizaCupomDesconto", true);

        return beneficio;
    }

    /**
     * When idCliente is blank, clientes stays an empty list rather than being omitted. Each
     * product filter copies only idProduto, idProdutoPrincipal and codigoBarras.
     */
    private Model criarFiltros(Model wizard, Model beneficio) {
        Model filtros = beneficio.getModel("filtros");
        String idCliente = wizard.getString("idCliente");

        ListModel clientes = Models.newListModel();
        if (ValidatorUtils.notEmpty(idCliente)) {
            Model cliente = Models.newModel();
            cliente.put("idCliente", idCliente);
            clientes.add(cliente);
        }

        filtros.put("clientes", clientes);

        ListModel produtos = Models.newListModel();
        ListModel produtosWizard = wizard.getListModel("produtosRequisito");

        for (Model produtoWizard : produtosWizard) {
            Model produto = Models.newModel();
            produto.put("idProduto", produtoWizard.getString("idProduto"));
            produto.put("idProdutoPrincipal", produtoWizard.getString("idProdutoPrincipal"));
            produto.put("codigoBarras", produtoWizard.getString("codigoBarras"));
            produtos.add(produto);
        }

        filtros.put("produtos", produtos);

        return filtros;
    }
}
