/*
 * Picks the benefit builder for an offer type. Each call returns a new instance, so callers never
 * share builder state. The four gift types all map to the same gift builder.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.beneficio;

import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.template.BeneficioAcumuloPontos;
import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.template.BeneficioCupomDesconto;
import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.template.BeneficioTabloide;
import br.com.miletix.motordeoferta.domain.motordeofertas.beneficio.template.BeneficioTrocaDePontos;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.TipoOferta;

public class BeneficioTemplateFactory {

    /**
     * The private constructor blocks instantiation, because the class is only a holder for the
     * static factory method.
     */
    private BeneficioTemplateFactory() {

    }

    /**
     * Switching on a null tipoOferta throws NullPointerException. A constant with no case leaves
     * beneficio null, and the method returns that null, so callers must check the result before
     * calling montarBeneficios.
     */
    public static BeneficioBuilder criarBeneficio(TipoOferta tipoOferta) {
        BeneficioBuilder beneficio = null;

        switch (tipoOferta) {
            case PRECO_PROMOCIONAL: {
                beneficio = new BeneficioPrecoPromocional();
                break;
            }
            case DESCONTO: {
                beneficio = new BeneficioDesconto();
                break;
            }
            case DESCONTO_FIXO: {
                beneficio = new BeneficioDescontoFixo();
                break;
            }
            // These labels fall through to one case, so BRINDE, BRINDE_CONVENCIONAL,
            // BRINDE_PRESENTE and BRINDE_DESCONTO all produce a BeneficioBrinde.
            case BRINDE:
            case BRINDE_CONVENCIONAL:
            case BRINDE_PRESENTE:
            case BRINDE_DESCONTO: {
                beneficio = new BeneficioBrinde();
                break;
            }
            case TABLOIDE: {
                beneficio = new BeneficioTabloide();
                break;
            }
            case TROCA_DE_PONTOS: {
                beneficio = new BeneficioTrocaDePontos();
                break;
            }
            case CUPOM_DESCONTO: {
                beneficio = new BeneficioCupomDesconto();
                break;
            }
            case ACUMULO_PONTOS: {
                beneficio = new BeneficioAcumuloPontos();
                break;
            }
        }

        return beneficio;
    }
}
