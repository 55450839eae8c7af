/*
 * Provides backoffice company data: the branch list, the integration endpoint configuration read
 * by IntegracaoRest, and a report listing. The branch list merges companies read by SQL with those
 * returned by the injected synchronization service.
 */
package br.com.miletix.motordeoferta.domain.datasource.backoffice.empresa;

import br.com.miletix.motordeoferta.domain.datasource.EmpresaBs;
import br.com.miletix.motordeoferta.domain.framework.dao.service.BackofficeBusinessService;
import br.com.miletix.motordeoferta.domain.motordeofertas.filial.FilialSincronizacaoBs;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class EmpresaBackofficeBs extends BackofficeBusinessService implements EmpresaBs {

    @Autowired
    FilialSincronizacaoBs filialSincronizacaoBs;

    @Override
    public ListModel consultarFiliais() {
        // Delegates with null; the overload does not read its argument, so both return the same
        // list.
        return consultarFiliais(null);
    }

    @Override
    public ListModel consultarFiliais(Model params) {
        final ListModel empresas = this.list("consultar-empresas.sql");
        final ListModel filiaisSinc = filialSincronizacaoBs.consultarFiliais();
        // Synchronized branches are appended after the SQL rows only when that list is non-empty,
        // so the SQL rows always come first.
        if(ValidatorUtils.notEmpty(filiaisSinc)){
            empresas.addAll(filiaisSinc);
        }
        return empresas;
    }

    /**
     * Returns one row, which IntegracaoRest caches and reads ipServidorErp, portaServidorErp and
     * contexto from.
     */
    public Model getConfiguracaoIntegracao() {
        return this.query("consultar-endereco-integracao.sql");
    }

    @Override
    public boolean verificarSeClienteElegivelOfertas(String codigoFilial) {
        return true;
    }

    @Override
    public ListModel consultarFiliaisRelatorio(Model params) {
        return this.list("consultar-empresas_relatorio.sql", params);
    }
}
