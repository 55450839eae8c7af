/*
 * Persists and reads the weekdays attached to an offer requirement through named SQL scripts.
 * inserirDiasOfertaRequisito takes the diasOferta list from the request model, writes the
 * requirement id into each day model and inserts the days one at a time.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.diasemana;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.stereotype.Controller;

@Controller
public class DiasSemanaMotorOfertasBs extends MotorDeOfertasBusinessService {

	public boolean inserirDiasRequisito(Model params) {
		return execute("inserir-dia-semana.sql", params);
	}

	public ListModel listarDiasPorCodigoRequisito(Model params) {
		return list("listar-dias-semana-por-codigo-requisito.sql", params);
	}

	public boolean deletarDiasSemanaPorCodigoRequsito(Model params) {
		if (!execute("deletar-dias-semana-por-codigo-requisito.sql", params)) {
			erro("Não foi possível excluir os dias da semana vinculados ao requisito");
		}
		// The result is always true; a failed delete is reported only via erro.
		return true;
	}

	public void inserirDiasOfertaRequisito(Model params, String idRequisito) {
		ListModel diasOferta = params.getListModel("diasOferta");

		// When notEmpty rejects the list, the loop is skipped and no day is inserted.
		if (ValidatorUtils.notEmpty(diasOferta)) {
			for (Model dia : diasOferta) {
				// The requirement id is put on the caller's own day model, which the insert then
				// uses as its parameters.
				dia.put("idRequisito", idRequisito);
				if (!inserirDiasRequisito(dia)) {
					erro("Não foi possível inserir os dias da semana");
				}
			}
		}

	}

}
