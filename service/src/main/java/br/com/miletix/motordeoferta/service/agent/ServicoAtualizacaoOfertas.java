package br.com.miletix.motordeoferta.service.agent;

import br.com.miletix.motordeoferta.domain.configuracao.motordeoferta.ConexaoMotorDeOfertas;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.OfertaBs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * Serviço responsável pelo controle de atualização diária de ofertas do motor de promoções
 */
@Service
public class ServicoAtualizacaoOfertas {
    /**
     * Fixing the zone keeps the daily cron at 2h São Paulo time whatever the server's default zone
     * is.
     */
    private static final String TIME_ZONE = "America/Sao_Paulo";

    @Autowired
    private OfertaBs ofertaBs;

    @Autowired
    private ConexaoMotorDeOfertas conexaoMotorDeOfertas;

    /**
     * Carrega as ofertas vigentes uma única vez, ao iniciar a aplicação.
     */
    @Scheduled(initialDelay = 0, fixedDelay = Long.MAX_VALUE)
    public void carregarOfertasVigentesParaDiaStartuo() {
        // With fixedDelay of Long.MAX_VALUE this runs only at startup, so if no connection is
        // configured then, nothing loads until the 2h reload.
        if (this.conexaoMotorDeOfertas.conexaoConfigurada()) {
            this.ofertaBs.carregarOfertasVigentesParaDia();
        }
    }

    /**
     * Recarrega as ofertas vigentes todos os dias às 2h no fuso de São Paulo.
     */
    @Scheduled(cron = "0 0 2 * * ?", zone = TIME_ZONE)
    public void carregarOfertasVigentesParaDia() {
        if (this.conexaoMotorDeOfertas.conexaoConfigurada()) {
            this.ofertaBs.recarregarOfertasVigentesParaDia();
        }
    }
}
