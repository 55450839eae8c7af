/*
 * Records reads of personal customer data. Each public log method fills params with a fixed
 * description, the consulted fields, the table, the logged user's session value and the routine
 * "MOTOR". It then hands off to inserirLog, which writes a row only on a concentrator server. The
 * caller's params map is modified in place, so any earlier values under these keys are
 * overwritten.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.lgpd;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.session.SessionController;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

@Controller
public class LogsDadosSensiveisBs extends MotorDeOfertasBusinessService {

    @Autowired
    private ParametrosBs parametrosBs;

    @Autowired
    private SessionController session;

    /**
     * On servers that are not concentrators no row is written and true is still returned. The two
     * timestamps come from separate new Date() calls, so they can differ by a few milliseconds.
     */
    public boolean inserirLog(Model params) {
        if (parametrosBs.isServidorConcentrador()) {
            params.put("dataHoraConsulta", new Date());

            params.put("dataHoraUsoDado", new Date());

            return execute("inserir-log-dados-sensiveis.sql", params);
        }

        return true;
    }

    public boolean logConsultaClienteCupomDesconto(Model params) {
        params.put("descricao", "CONSULTA CPF/CNPJ, NOME E RG CADASTRO CUPOM DESCONTO");
        params.put("dadoConsultado", "CPF/CNPJ, NOME, RG");
        params.put("tabela", "CUPOMDESCONTO");
        params.put("matricula", getMatriculaUsuarioLogado());
        params.put("rotina", "MOTOR");

        return inserirLog(params);
    }

    public boolean logConsultaClienteRequisito(Model params) {
        params.put("descricao", "CONSULTA CPF/CNPJ, NOME E RG CADASTRO REQUISITO");
        params.put("dadoConsultado", "CPF/CNPJ, NOME, RG");
        params.put("tabela", "CLIENTEREQUISITO");
        params.put("matricula", getMatriculaUsuarioLogado());
        params.put("rotina", "MOTOR");

        return inserirLog(params);
    }

    public boolean logConsultaClienteExtratoPontos(Model params) {
        params.put("descricao", "CONSULTA CPF/CNPJ, RG, ENDERECO, NOME, CIDADE E UF EXTRATO DE PONTOS");
        params.put("dadoConsultado", "CPF/CNPJ, ENDERECO, NOME, CIDADE, UF, RG");
        params.put("tabela", "PONTOS");
        params.put("matricula", getMatriculaUsuarioLogado());
        params.put("rotina", "MOTOR");

        return inserirLog(params);
    }

    /**
     * Reads the "nome" entry of the session data and returns it as the matricula value stored in
     * the log.
     */
    private String getMatriculaUsuarioLogado() {
        Model usuarioLogado = session.getDadosSessao();

        return usuarioLogado.getString("nome");
    }

    /**
     * Unlike the other log methods, no "tabela" is set here, so the row keeps whatever tabela the
     * caller already put in params, if any.
     */
    public boolean logConsultaClienteRelatorioHistoricoOfertas(Model params) {
        params.put("descricao", "CONSULTA NOME");
        params.put("dadoConsultado", "NOME");
        params.put("matricula", getMatriculaUsuarioLogado());
        params.put("rotina", "MOTOR");

        return inserirLog(params);
    }
}
