package br.com.miletix.motordeoferta.service.agent;

import br.com.miletix.motordeoferta.domain.configuracao.serverHost.ServerHostInfo;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Service;

/**
 * Classe que validação dos requisitos mínimos do server host.
 */
@Service
public class ServicoValidarServerHost {

    /**
     * Valida se os requisitos mínimos foram atendidos.
     */
    @PostConstruct
    public void validarRequisitosMinimos() {
        // Runs once after the bean is built. An exception from the check fails context startup.
        ServerHostInfo serverHostInfo = new ServerHostInfo();
        serverHostInfo.validarRequisitosMinimos();
    }

}
