package br.com.miletix.motordeoferta.domain.datasource.factory;

import br.com.miletix.motordeoferta.domain.datasource.EmpresaBs;
import br.com.miletix.motordeoferta.domain.datasource.backoffice.empresa.EmpresaBackofficeBs;
import br.com.miletix.motordeoferta.domain.datasource.winthor.empresa.EmpresaWinthorBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class EmpresaFactory {

    @Autowired
    private ParametrosBs parametrosBs;
    @Autowired
    private EmpresaWinthorBs empresaWinthorBs;
    @Autowired
    private EmpresaBackofficeBs empresaBackofficeBs;

    /**
     * The flags are read on every call, so the company source follows the parameters at that
     * moment. When both are set, WELMEREN PDV wins.
     */
    public EmpresaBs getInstance() {
        if (parametrosBs.isWelmerenPDV()) {
            return empresaBackofficeBs;
        } else if (parametrosBs.isWinthor()) {
            return empresaWinthorBs;
        } else {
            // This fails loudly when no source is configured.
            throw new RuntimeException("Configuração de fonte de dados inválida ou não definida");
        }
    }
}
