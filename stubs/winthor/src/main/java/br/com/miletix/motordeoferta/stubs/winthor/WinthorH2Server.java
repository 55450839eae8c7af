// Stand-in for Winthor's Oracle database: an in-memory H2 database (MODE=Oracle) loaded with schema.sql and seed.sql, served over TCP.
package br.com.miletix.motordeoferta.stubs.winthor;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;

import org.h2.tools.RunScript;
import org.h2.tools.Server;

/** Arguments: [port (1521)] [service name (WINTHOR)] [user (WINTHOR)] [password (winthor)]. */
public class WinthorH2Server {

    public static void main(String[] args) throws Exception {
        String porta = args.length > 0 ? args[0] : "1521";
        String servico = args.length > 1 ? args[1] : "WINTHOR";
        String usuario = args.length > 2 ? args[2] : "WINTHOR";
        String senha = args.length > 3 ? args[3] : "winthor";

        // Data lives only in memory, unlike an Oracle database, so it is rebuilt from the two
        // scripts on each start and lost when the process ends.
        Connection conexao = DriverManager.getConnection("jdbc:h2:mem:" + servico
                + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1", usuario, senha);
        for (String script : new String[] {"schema.sql", "seed.sql"}) {
            try (Reader sql = new InputStreamReader(WinthorH2Server.class.getResourceAsStream(script), StandardCharsets.UTF_8)) {
                RunScript.execute(conexao, sql);
            }
        }
        Server.createTcpServer("-tcpPort", porta, "-ifExists").start();
        System.out.println("Winthor stand-in: jdbc:oracle:thin:@127.0.0.1:" + porta + "/" + servico + " (" + usuario + "/" + senha + ")");
    }
}
