/*
 * Twice a day, asks the cash-register data source obtained from CaixaFactory to mark movements for
 * resending, under the same four-condition gate as the consistent-movement agent. Exceptions are
 * logged and not rethrown.
 */
package br.com.miletix.motordeoferta.service.agent;

import br.com.miletix.motordeoferta.domain.configuracao.motordeoferta.ConexaoMotorDeOfertas;
import br.com.miletix.motordeoferta.domain.datasource.factory.CaixaFactory;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class ServicoReenviarMovimentosRecentes {
    @Autowired
    private CaixaFactory caixaFactory;

    @Autowired
    private ParametrosBs parametrosBs;

    @Autowired
    private ConexaoMotorDeOfertas conexaoMotorDeOfertas;

    /**
     * The cron has no zone, so it fires at 00:00 and 12:00 in the server's default time zone, with
     * no extra run at startup.
     */
    @Scheduled(cron = "0 0 0/12 * * ?")
    public void marcarMovimentosReenviar() {
        if (this.podeExecutar()) {
            LoggerHelper.info(this.getClass(), "Marcando movimento para reenviar.");

            try {
                this.caixaFactory.getInstance().marcarMovimentosReenviar();
            } catch (Exception e) {
                LoggerHelper.error(this.getClass(), e);
            }
        }
    }

    /**
     * This duplicates the gate in the consistent-movement agent, so a change to the conditions
     * must be made in both places.
     */
    private boolean podeExecutar() {
        return this.conexaoMotorDeOfertas.conexaoConfigurada() &&
               this.parametrosBs.isServidorConcentrador() &&
               this.parametrosBs.isWinthor() &&
               this.parametrosBs.utilizaScanntech();
    }
}
