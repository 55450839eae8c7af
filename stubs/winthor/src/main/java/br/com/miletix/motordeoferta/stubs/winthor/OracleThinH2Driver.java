// Stand-in for Winthor's Oracle database: opens jdbc:oracle:thin:@host:port/service on the H2 TCP server at host:port, database mem:service (MODE=Oracle).
package br.com.miletix.motordeoferta.stubs.winthor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleThinH2Driver implements Driver {

    private static final Pattern URL = Pattern.compile("jdbc:oracle:thin:@(?://)?([^:/]+):(\\d+)/(.+)");
    private static final Pattern SEM_EFEITO = Pattern.compile("(?is)\\s*(ALTER SESSION|CREATE OR REPLACE (FUNCTION|TYPE)|BEGIN)\\b.*");

    static {
        try {
            DriverManager.registerDriver(new OracleThinH2Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        Matcher m = url == null ? null : URL.matcher(url);
        // Only the host:port/service form is accepted; the host:port:SID and descriptor forms that
        // the Oracle thin driver also takes give null here.
        if (m == null || !m.matches()) {
            return null;
        }
        String h2Url = "jdbc:h2:tcp://" + m.group(1) + ":" + m.group(2) + "/mem:" + m.group(3) + ";MODE=Oracle";
        Connection conexao = new org.h2.Driver().connect(h2Url, info);
        return proxy(Connection.class, conexao);
    }

    /**
     * Statements come back wrapped, so ALTER SESSION (the pool's init SQL) and the PL/SQL that H2 can't parse
     * (CREATE OR REPLACE FUNCTION / TYPE, BEGIN ... END blocks) run as no-ops.
     */
    private static <T> T proxy(Class<T> tipo, Object alvo) {
        return tipo.cast(Proxy.newProxyInstance(OracleThinH2Driver.class.getClassLoader(), new Class<?>[] {tipo},
                (p, metodo, args) -> {
                    if (alvo instanceof Statement && metodo.getName().startsWith("execute") && args != null
                            && args[0] instanceof String && SEM_EFEITO.matcher((String) args[0]).matches()) {
                        // Matching statements never run, unlike on Oracle, which executes ALTER
                        // SESSION and PL/SQL: execute gives false and the update methods 0. Only
                        // Statements from createStatement are filtered; prepared statements are
                        // returned unwrapped.
                        return metodo.getReturnType() == boolean.class ? Boolean.FALSE : metodo.getReturnType() == long.class ? 0L : 0;
                    }
                    Object r = invocar(metodo, alvo, args);
                    return metodo.getName().equals("createStatement") ? proxy(Statement.class, r) : r;
                }));
    }

    private static Object invocar(Method metodo, Object alvo, Object[] args) throws Throwable {
        try {
            return metodo.invoke(alvo, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && URL.matcher(url).matches();
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
