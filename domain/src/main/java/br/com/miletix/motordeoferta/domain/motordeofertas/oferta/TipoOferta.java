/*
 * Lists the offer types, each paired with the description text used to look it up; lookups compare
 * that text exactly and are case-sensitive.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.oferta;

public enum TipoOferta {

    PRECO_PROMOCIONAL("Preco Promocional"),
    DESCONTO("Desconto"),
    DESCONTO_FIXO("Desconto Fixo"),
    BRINDE("Brinde"),
    BRINDE_CONVENCIONAL("Brinde Convencional"),
    BRINDE_PRESENTE("Brinde Presente"),
    BRINDE_DESCONTO("Brinde Desconto"),
    TABLOIDE("Tabloide"),
    TROCA_DE_PONTOS("TrocaDePontos"),
    CUPOM_DESCONTO("Cupom de Desconto"),
    ACUMULO_PONTOS("Acumulo de Pontos");

    private String descricao;

    TipoOferta(String descricao) {
        this.descricao = descricao;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Scans values() in order and returns null when nothing matches, including for null input.
     * TROCA_DE_PONTOS matches only "TrocaDePontos", written without spaces.
     */
    public static TipoOferta getTipoOferta(String descricao){

        for (TipoOferta tipoOferta : TipoOferta.values()) {
            if (tipoOferta.getDescricao().equals(descricao)) {
                return tipoOferta;
            }
        }

        return null;
    }

    /**
     * True for the descriptions of BRINDE, BRINDE_CONVENCIONAL, BRINDE_PRESENTE and
     * BRINDE_DESCONTO; null or any other text gives false.
     */
    public static boolean isBrinde(String descricao) {
        return BRINDE_PRESENTE.getDescricao().equals(descricao)
            || BRINDE_DESCONTO.getDescricao().equals(descricao)
            || BRINDE.getDescricao().equals(descricao)
            || BRINDE_CONVENCIONAL.getDescricao().equals(descricao);
    }
}
