/*
 * Keeps the sections linked to a requisite, mirroring the benefit version: each operation runs a
 * named SQL script through the inherited execute and list methods. inserirSecoesRequisito reads
 * the section entries from the idsSecoes list of the given model, adds the requisite id to each
 * one and inserts them one by one via inserirSecao.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.secao;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class SecaoRequisitoBs extends MotorDeOfertasBusinessService {

    public boolean inserirSecao(Model param) {
            return this.execute("inserir-secao-requisito.sql", param);
    }

    public ListModel listarSecoesPorCodigoRequisito(Model param) {
        return this.list("listar-secoes-por-codigo-requisito.sql", param);
    }

    public boolean deletarSecaoPorCodigoRequisito(Model param) {
        // The return value does not reflect the delete's outcome: a failure goes only to erro, and
        // the method returns true whenever it returns.
        if (!this.execute("deletar-secao-por-codigo-requisito.sql", param)) {
            this.erro("Não foi possível excluir as seções vinculadas ao requisito");
        }
        return true;
    }

    public void inserirSecoesRequisito(Model classificacaoMercadologica, String idRequisito) {
        ListModel secoes = classificacaoMercadologica.getListModel("idsSecoes");

        // If notEmpty rejects the list, the loop is skipped and no error is raised.
        if (ValidatorUtils.notEmpty(secoes)) {
            for (Model secao : secoes) {
                // The requisite id is set on every entry before it is inserted, so each row is
                // tied to the same requisite.
                secao.put("idRequisito", idRequisito);

                if (!this.inserirSecao(secao)) {
                    this.erro("Não foi possível inserir as seções");
                }
            }
        }
    }
}
