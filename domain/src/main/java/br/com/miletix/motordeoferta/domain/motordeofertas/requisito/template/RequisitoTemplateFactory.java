package br.com.miletix.motordeoferta.domain.motordeofertas.requisito.template;

import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.TipoOferta;

/**
 * Factory de requisito que retorna um requisito de acordo com o tipo informado.
 * Para que funcione é necessário que tenha uma classe para cada requisito que 
 * extends de RequisitoTemplate com as regras de negocio para criação padronizadas 
 * para cada tipo, deixando os campos 
 * predefinidos como não aplicar na maioria das ofertas por padrão. 
 * 
 *
 */
public final class RequisitoTemplateFactory {

	private RequisitoTemplateFactory() {

	}

	/**
	 * Several offer types share one builder. Types not listed return null, so the caller must
	 * check for it.
	 */
	public static RequisitoBuilder criarRequisito(TipoOferta tipoOferta) {
		RequisitoBuilder requisito = null;
		switch (tipoOferta) {
		case PRECO_PROMOCIONAL:
		case DESCONTO:
		case DESCONTO_FIXO:
			requisito = new RequisitoQuantidadeMultiplaItens();
			break;
		case BRINDE:
		case BRINDE_CONVENCIONAL:
		case BRINDE_PRESENTE:
		case BRINDE_DESCONTO:
			requisito = new RequisitoBrinde();
			break;
		case TABLOIDE:
			requisito = new RequisitoTabloide();
			break;
		case TROCA_DE_PONTOS:
			requisito = new RequisitoTrocaDePontos();
			break;
		case CUPOM_DESCONTO:
			requisito = new RequisitoCupomDesconto();
			break;
		case ACUMULO_PONTOS:
			requisito = new RequisitoAcumuloPontos();
			break;
		default:
			break;
		}
		return requisito;
	}

}
