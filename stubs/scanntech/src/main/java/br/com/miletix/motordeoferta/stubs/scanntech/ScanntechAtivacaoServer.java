// Stand-in for the Scanntech activation server that EmpresaWinthorBs calls: answers its connection test and its eligible-CNPJ check.
package br.com.miletix.motordeoferta.stubs.scanntech;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Arguments: port, then the eligible CNPJs (punctuation ignored). */
public class ScanntechAtivacaoServer {

    /** The body is the branch row, as JSON or as XML (RestTemplate picks XML when jackson-dataformat-xml is present). */
    private static final Pattern CNPJ = Pattern.compile("(?:\"cnpj\"\\s*:\\s*\"|<cnpj>)([^\"<]*)");

    public static void main(String[] args) throws IOException {
        Set<String> elegiveis = new HashSet<>();
        for (int i = 1; i < args.length; i++) {
            elegiveis.add(args[i].replaceAll("\\D", ""));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/ativacaoscanntech/configuracaoAtivacaoScanntech/realizarTestConexao",
                troca -> responder(troca, "{\"retorno\":\"true\"}"));
        server.createContext("/ativacaoscanntech/verificacaoCnpj/possuiCnpjElegivel", troca -> {
            Matcher m = CNPJ.matcher(new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            responder(troca, String.valueOf(m.find() && elegiveis.contains(m.group(1).replaceAll("\\D", ""))));
        });
        server.start();
        System.out.println("Scanntech stand-in on port " + args[0] + ", eligible CNPJs: " + elegiveis);
    }

    private static void responder(HttpExchange troca, String json) throws IOException {
        byte[] corpo = json.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json");
        troca.sendResponseHeaders(200, corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }
}
