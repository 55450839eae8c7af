/*
 * Holds the names of the compiled JasperReports templates for the points statement,
 * points-exchange offers, promotion sales and offer change-log reports, and builds matching output
 * file names. Each name builder puts a timestamp from getDataAtual after a fixed prefix; the
 * ".pdf" extension is not part of these names and sits apart in EXTENSAO_PDF.
 */
package br.com.miletix.motordeoferta.domain.impressao;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ImpressoraUtils {

    public static final String NOME_ARQUIVO_PDF = "nomeArquivoPdf";
    public static final String ARQUIVO_EXTRATO_PONTOS = "extratopontos.jasper";
    public static final String ARQUIVO_OFERTAS_TROCA_PONTOS = "ofertastrocapontos.jasper";
    public static final String ARQUIVO_VENDAS_COM_PROMOCAO_ANALITICO = "relatoriovendascompromocaoanalitico.jasper";
    public static final String ARQUIVO_VENDAS_COM_PROMOCAO_SINTETICO = "relatoriovendascompromocaosintetico.jasper";
    public static final String ARQUIVO_LOG_ALTERACOES_OFERTAS = "relatoriologalteracoesoferta.jasper";

    public static final String EXTENSAO_PDF = ".pdf";

    private ImpressoraUtils() {

    }

    public static String getNomeArquivoExtratoPontos() {
        return String.format("extrato_pontos_%s", getDataAtual());
    }

    public static String getNomeArquivoOfertaTrocaPontos() {
        return String.format("ofertas_troca_pontos_%s", getDataAtual());
    }
    
    public static String getNomeArquivoRelatorioVendasComPromocaoAnalitico() {
        return String.format("relatoriovendascompromocaoanalitico_%s", getDataAtual());
    }
    
    public static String getNomeArquivoRelatorioVendasComPromocaoSintetico() {
        return String.format("relatoriovendascompromocaosintetico_%s", getDataAtual());
    }

    public static String getNomeArquivoRelatorioLogAlteracoesOfertas() {
        return String.format("relatoriologalteracoesoferta_%s", getDataAtual());
    }

    /**
     * A new SimpleDateFormat is made per call because that class is not thread-safe; the pattern
     * gives zero-padded fields down to the second in the default time zone, so two calls within
     * one second yield the same name.
     */
    private static String getDataAtual() {
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
    }
}
