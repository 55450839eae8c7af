/*
 * Restricts an offer to sales containing products from configured departments, read from
 * filtros.classificacaoMercadologica.idDepartamento as either a list of entries or a single code.
 * With no codes the filter is off: every sale passes and product lists come back unchanged. A sale
 * is accepted when at least one product is in a listed department, and product filtering keeps
 * only such products. When the mediator reports a gift requisite or promotional benefit pricing,
 * the whole list is returned.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.util.ArrayList;
import java.util.List;

public class Departamento extends Componente implements FiltroVenda, FiltroProduto {

    private List<String> codigosDepartamento = new ArrayList<>();

    public Departamento(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
    }

    @Override
    public void processaModel() {
        Model filtros = getModel().getModel("filtros");
        Model classificacaoMercadologica = filtros.getModel("classificacaoMercadologica");
        Object object = classificacaoMercadologica.get("idDepartamento");
        // The key holds either a ListModel whose entries each carry idDepartamento or a single
        // String code; any other non-null type fails the String cast.
        if (object instanceof ListModel) {
            ListModel departamentos = (ListModel) object;
            if (ValidatorUtils.notEmpty(departamentos)) {
                codigosDepartamento = Utils.getValores(departamentos, "idDepartamento");
            }
        } else {
            String codigo = (String) object;
            if (ValidatorUtils.notEmpty(codigo)) {
                codigosDepartamento.add(codigo);
            }
        }
    }

    @Override
    public boolean avaliaFitroVenda() {
        return ValidatorUtils.notEmpty(codigosDepartamento);
    }

    @Override
    public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
        if (!avaliaFitroVenda()) {
            return true;
        }
        List<ProdutoVendaDTO> produtos = venda.getProdutos();
        // Once configured, the filter rejects a sale with no products.
        if (ValidatorUtilsExtends.empty(produtos)) {
            return false;
        }
		return Utils.contemQualquerUm(produtos, ProdutoVendaDTO::getIdDepartamento, codigosDepartamento);
    }

    @Override
    public List<ProdutoVendaDTO> filtraProdutos(List<ProdutoVendaDTO> produtosVenda) {
    	// Bypasses the department filter when it is off or when the mediator reports a gift
    	// requisite or promotional benefit pricing.
    	if (naoAvaliaFiltroVenda()) {
    		return produtosVenda;
    	}

    	if (ValidatorUtilsExtends.empty(produtosVenda)) {
    		return new ArrayList<>();
    	}

    	return getProdutos(produtosVenda);
    }

    @Override
    public List<ProdutoVendaDTO> getProdutos(List<ProdutoVendaDTO> produtosVenda) {
    	// getProdutos ignores those mediator conditions, so it filters whenever codes exist.
    	if (!avaliaFitroVenda()) {
    		return produtosVenda;
    	}

    	return Utils.getItensSelecionados(produtosVenda, ProdutoVendaDTO::getIdDepartamento, codigosDepartamento);
    }
    
    private boolean naoAvaliaFiltroVenda() {
    	return !avaliaFitroVenda() || getMediador().isRequisitoBrinde() || getMediador().getUsaPrecoPromocionalBeneficio();
    }

}
