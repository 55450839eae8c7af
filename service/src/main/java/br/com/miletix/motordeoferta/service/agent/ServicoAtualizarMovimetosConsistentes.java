/*
 * Periodically asks the cash-register data source obtained from CaixaFactory to process consistent
 * cash movements that are not yet marked, writing a log line before and after each pass. A pass
 * runs only when podeExecutar allows it. Any exception from the processing is logged here and does
 * not reach the scheduler, so the closing log line is still written.
 */
package br.com.miletix.motordeoferta.service.agent;

import br.com.miletix.motordeoferta.domain.configuracao.motordeoferta.ConexaoMotorDeOfertas;
import br.com.miletix.motordeoferta.domain.datasource.factory.CaixaFactory;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class ServicoAtualizarMovimetosConsistentes {
    @Autowired
    private CaixaFactory caixaFactory;

    @Autowired
    private ParametrosBs parametrosBs;

    @Autowired
    private ConexaoMotorDeOfertas conexaoMotorDeOfertas;

    /**
     * The first run is one second after startup; each later run starts five minutes (300000 ms)
     * after the previous one finishes, so runs of this method never overlap.
     */
    @Scheduled(initialDelay = 1000, fixedDelay = 300000)
    public void atualizarMovimetosConsistentes() {
        if (this.podeExecutar()) {
            LoggerHelper.info(this.getClass(), "Verificando se há movimentos consistentes.");

            try {
                this.caixaFactory.getInstance().processarMovimentosCaixaConsistentesNaoMarcados(Models.newModel());
            } catch (Exception e) {
                LoggerHelper.error(this.getClass(), e);
            }

            LoggerHelper.info(this.getClass(), "Verificação de movimentos consistentes finalizada.");
        }
    }

    /**
     * All four conditions must hold, and short-circuit evaluation skips the parameter checks when
     * the offer-engine connection is not configured.
     */
    private boolean podeExecutar() {
        return this.conexaoMotorDeOfertas.conexaoConfigurada() &&
               this.parametrosBs.isServidorConcentrador() &&
               this.parametrosBs.isWinthor() &&
               this.parametrosBs.utilizaScanntech();
    }
}
