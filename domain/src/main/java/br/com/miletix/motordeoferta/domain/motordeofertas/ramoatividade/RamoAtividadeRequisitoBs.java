/*
 * Keeps the link rows between ramos de atividade and a requisito, and each operation hands a named
 * SQL script and a params model to the inherited execute or list helper.
 * inserirRamosAtividadeRequisito takes the ramosAtividade list from a filter model and inserts its
 * entries one at a time through inserirRamoAtividade, calling erro whenever an insert reports
 * false.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.ramoatividade;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class RamoAtividadeRequisitoBs extends MotorDeOfertasBusinessService {

    public boolean inserirRamoAtividade(Model params) {
        return execute("inserir-ramo-atividade-requisito.sql", params);
    }

    public ListModel listarRamoAtividadePorCodigoRequisito(Model params){
        return list("listar-ramo-atividade-por-codigo-requisito.sql", params);
    }

    public boolean deletarRamoAtividadePorCodigoRequisito(Model params){
        if(!execute("deletar-ramo-atividade-por-codigo-requisito.sql", params)){
            erro("Não foi possível excluir os ramos de atividade vinculados ao requisito");
        }
        return true;
    }

    public void inserirRamosAtividadeRequisito(Model filtros, String idRequisito){

        ListModel ramosAtividade = filtros.getListModel("ramosAtividade");

        if(ValidatorUtils.notEmpty(ramosAtividade)){
            for(Model ramo : ramosAtividade) {
                // Each entry is changed in place so it carries the requisito key the insert script
                // needs; a null or empty list inserts nothing.
                ramo.put("idRequisito", idRequisito);
                if (!inserirRamoAtividade(ramo)) {
                    erro("Não foi possível inserir os ramos de atividade");
                }
            }
        }
    }
}
