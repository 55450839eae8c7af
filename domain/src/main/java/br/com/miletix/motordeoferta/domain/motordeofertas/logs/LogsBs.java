/*
 * Writes audit rows for benefits, requirements, offers and discount coupons, each through its own
 * SQL script. Every method first asks parametrosBs.isServidorConcentrador(). Only on that server
 * does it stamp params with a new idLog from UUIDUtils.newUUIDFromDate() and execute the insert.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.logs;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.domain.framework.util.UUIDUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.shared.server.Model;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class LogsBs extends MotorDeOfertasBusinessService {

    @Autowired
    private ParametrosBs parametrosBs;

    /**
     * On other servers the call writes nothing and returns true, so a skipped log looks the same
     * to the caller as a written one. The three methods below follow the same rule.
     */
    public boolean inserirLogBeneficio(Model params) {
        if (parametrosBs.isServidorConcentrador()) {
            params.put("idLog", UUIDUtils.newUUIDFromDate());

            return execute("inserir-log-beneficio.sql", params);
        }

        return true;
    }

    public boolean inserirLogRequisito(Model params) {
        if (parametrosBs.isServidorConcentrador()) {
            params.put("idLog", UUIDUtils.newUUIDFromDate());

            return execute("inserir-log-requisito.sql", params);
        }

        return true;
    }

    public boolean inserirLogOferta(Model params) {
        if (parametrosBs.isServidorConcentrador()) {
            params.put("idLog", UUIDUtils.newUUIDFromDate());

            return execute("inserir-log-oferta.sql", params);
        }

        return true;
    }

    public boolean inserirLogCupomDesconto(Model params) {
        if (parametrosBs.isServidorConcentrador()) {
            params.put("idLog", UUIDUtils.newUUIDFromDate());

            return execute("inserir-log-cupom-desconto.sql", params);
        }

        return true;
    }
}
