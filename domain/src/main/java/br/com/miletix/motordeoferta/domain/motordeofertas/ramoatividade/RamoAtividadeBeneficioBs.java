/*
 * Keeps the link rows between ramos de atividade and a benefício, and each operation hands a named
 * SQL script and a params model to the inherited execute or list helper.
 * inserirRamosAtividadeBeneficio takes the ramosAtividade list from a filter model and inserts its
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
public class RamoAtividadeBeneficioBs extends MotorDeOfertasBusinessService {

    public boolean inserirRamoAtividade(Model params) {
        return execute("inserir-ramo-atividade-beneficio.sql", params);
    }

    public ListModel listarRamoAtividadePorCodigoBeneficio(Model params){
        return list("listar-ramo-atividade-por-codigo-beneficio.sql", params);
    }

    public boolean deletarRamoAtividadePorCodigoBeneficio(Model params){
        if(!execute("deletar-ramo-atividade-por-codigo-beneficio.sql", params)){
            erro("Não foi possível excluir os ramos de atividade vinculados ao benefício");
        }
        return true;
    }

    public void inserirRamosAtividadeBeneficio(Model filtros, String idBeneficio){

        ListModel ramosAtividade = filtros.getListModel("ramosAtividade");

        if(ValidatorUtils.notEmpty(ramosAtividade)){
            for(Model ramo : ramosAtividade) {
                // Each entry is changed in place so it carries the benefício key the insert script
                // needs; a null or empty list inserts nothing.
                ramo.put("idBeneficio", idBeneficio);
                if (!inserirRamoAtividade(ramo)) {
                    erro("Não foi possível inserir os ramos de atividade");
                }
            }
        }
    }
}
