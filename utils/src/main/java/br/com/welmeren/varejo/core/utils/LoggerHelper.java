/*
 * Static helpers over SLF4J that log to per-class loggers and to fixed named loggers. The
 * per-class logger is looked up from LoggerFactory on every call. The Throwable overloads of error
 * write several separate entries: PCFException details, the message, the localized message, the
 * direct cause's messages, and the full stack trace as text.
 */
package br.com.welmeren.varejo.core.utils;

import br.com.miletix.pcf.basic.exception.PCFException;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggerHelper {

    /**
     * These constants are logger names, not messages, so logging configuration can route each
     * topic by name.
     */
    private static final String PRODUTOS_NAO_CADASTRADOS = "PRODUTOS_NAO_CADASTRADOS";
    private static final String MEIOS_PAGAMENTOS_NAO_CONCILIADO = "MEIOS_PAGAMENTOS_NAO_CONCILIADO";
    private static final String TEF = "TEF";
    private static final String RECEBIMENTOS_ERRO = "RECEBIMENTOS_ERRO";
    private static final String FATURAMENTO = "FATURAMENTO";

    private LoggerHelper() {

    }

    public static void info(Class<?> clazz, String msg) {
        getLogger(clazz).info(msg);
    }

    public static void debug(Class<?> clazz, String msg) {
        getLogger(clazz).debug(msg);
    }

    public static void warn(Class<?> clazz, String msg) {
        getLogger(clazz).warn(msg);
    }

    public static void error(Class<?> clazz, String msg) {
        getLogger(clazz).error(msg);
    }

    public static void error(Class<?> clazz, String msg, Throwable throwable) {
        // Logs msg first and then delegates; throwable must be non-null, since its message is read
        // without a check.
        LoggerHelper.error(clazz, msg);
        LoggerHelper.error(clazz, throwable);
    }

    public static void error(Class<?> clazz, Throwable throwable) {
        // Details are logged only for PCFException and only when present, ahead of the message.
        if (throwable instanceof PCFException) {
            String details = ((PCFException) throwable).getDetails();
            if (null != details) {
                getLogger(clazz).error(details);
            }
        }

        // When getLocalizedMessage is not overridden it returns getMessage, so the same text is
        // usually logged twice.
        getLogger(clazz).error(throwable.getMessage());
        getLogger(clazz).error(throwable.getLocalizedMessage());

        // Only the direct cause is logged here; deeper causes appear only in the stack trace
        // below.
        if (throwable.getCause() != null) {
            getLogger(clazz).error(throwable.getCause().getMessage());
            getLogger(clazz).error(throwable.getCause().getLocalizedMessage());
        }

        getLogger(clazz).error(getStackTrace(throwable));
    }

    private static String getStackTrace(Throwable throwable) {

        // 1024 is only the initial capacity; the buffer grows for longer traces.
        StringWriter sw = new StringWriter(1024);
        final PrintWriter pw = new PrintWriter(sw);

        throwable.printStackTrace(pw);
        pw.flush();

        return sw.toString();
    }

    public static void trace(Class<?> clazz, String msg) {
        getLogger(clazz).trace(msg);
    }

    private static Logger getLogger(Class<?> clazz) {
        return LoggerFactory.getLogger(clazz);
    }

    public static void addLogProdutoNaoCadastrado(String msg) {
        // The topic methods log at debug, so debug must be enabled for these logger names or the
        // entries are dropped.
        LoggerFactory.getLogger(PRODUTOS_NAO_CADASTRADOS).debug(msg);
    }

    public static void addLogMeioPagamentosNaoConciliado(String msg) {
        LoggerFactory.getLogger(MEIOS_PAGAMENTOS_NAO_CONCILIADO).debug(msg);
    }

    public static void addLogTef(String msg) {
        LoggerFactory.getLogger(TEF).debug(msg);
    }

    public static void addLogRecebimentoComErro(String msg) {
        LoggerFactory.getLogger(RECEBIMENTOS_ERRO).debug(msg);
    }

    public static void addLogFaturamento(String msg) {
        LoggerFactory.getLogger(FATURAMENTO).debug(msg);
    }

    public static void addLogFaturamentoErro(String msg) {
        LoggerFactory.getLogger(FATURAMENTO).error(msg);
    }

    public static void addLogFaturamentoErro(String msg, Throwable t) {
        // Passing t lets the backend print its stack trace; the other topic methods take only
        // text.
        LoggerFactory.getLogger(FATURAMENTO).error(msg, t);
    }

    public static Logger newLogger(Class<?> clazz) {
        return LoggerFactory.getLogger(clazz);
    }
}
