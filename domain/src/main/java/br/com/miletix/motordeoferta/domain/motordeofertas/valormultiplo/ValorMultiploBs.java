/*
 * Stores and reads the multiple-value product links of a benefit through named SQL scripts run by
 * the inherited execute and list helpers. inserirProdutosValorMultiploBeneficio walks a benefit's
 * product list, writes the benefit id into each entry and inserts the entries one at a time,
 * calling erro for any insert that returns false.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.valormultiplo;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class ValorMultiploBs extends MotorDeOfertasBusinessService {

    public boolean inserirProdutoValorMultiplo(Model params) {
        return execute("inserir-valor-multiplo-beneficio.sql", params);
    }

    public ListModel listarProdutoValorMultiploPorCodigoBeneficio(Model params) {
        return list("listar-valor-multiplo-por-codigo-beneficio.sql", params);
    }

    public boolean deletarProdutoValorMultiploPorCodigoBeneficio(Model params) {
        if (!execute("deletar-valor-multiplo-por-codigo-beneficio.sql", params)) {
            erro("Não foi possível excluir as políticas de valor múltiplo vinculados ao benefício");
        }
        // Both branches reach this return, so a failed delete shows up only through the erro call,
        // never as a false result.
        return true;
    }

    public void inserirProdutosValorMultiploBeneficio(Model params, String idBeneficio) {
        // Nothing is inserted unless valorMultiplo is true, and an empty produtosValorMultiplo
        // list is skipped.
        if (params.getBoolean("valorMultiplo")) {
            ListModel produtosValorMultiplo = params.getListModel("produtosValorMultiplo");
            if (ValidatorUtils.notEmpty(produtosValorMultiplo)) {
                for (Model produto : produtosValorMultiplo) {
                    // The product models in the caller's list are modified, so they still carry
                    // idBeneficio after this returns.
                    produto.put("idBeneficio", idBeneficio);
                    if (!inserirProdutoValorMultiplo(produto)) {
                        erro("Não foi possível inserir os produtos com valor múltiplo");
                    }
                }
            }
        }
    }
}
