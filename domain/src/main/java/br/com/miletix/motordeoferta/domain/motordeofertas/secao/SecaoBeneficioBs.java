/*
 * Stores, lists and deletes the sections linked to a benefit by running named SQL scripts through
 * the inherited execute and list methods. inserirSecoesBeneficio takes the section entries from
 * the idsSecoes list of the given model, puts the benefit id on each one and inserts them one at a
 * time through inserirSecao.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.secao;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class SecaoBeneficioBs extends MotorDeOfertasBusinessService {

    public boolean inserirSecao(Model param) {
        return this.execute("inserir-secao-beneficio.sql", param);
    }

    public ListModel listarSecoesPorCodigoBeneficio(Model param) {
        return this.list("listar-secoes-por-codigo-beneficio.sql", param);
    }

    public boolean deletarSecaoPorCodigoBeneficio(Model param) {
        // A failed delete is reported only through erro, so callers cannot use the return value to
        // detect it: the method returns true whenever it returns.
        if (!this.execute("deletar-secao-por-codigo-beneficio.sql", param)) {
            this.erro("Não foi possível excluir as seções vinculadas ao benefício");
        }
        return true;
    }

    public void inserirSecoesBeneficio(Model classificacaoMercadologica, String idBeneficio) {
        ListModel secoes = classificacaoMercadologica.getListModel("idsSecoes");

        // When notEmpty rejects the list, nothing is inserted and no error is raised.
        if (ValidatorUtils.notEmpty(secoes)) {
            for (Model secao : secoes) {
                // Each section entry is given the benefit id so that inserirSecao receives it
                // together with the section's own fields.
                secao.put("idBeneficio", idBeneficio);

                if (!this.inserirSecao(secao)) {
                    this.erro("Não foi possível inserir as seções");
                }
            }
        }
    }
}
