/*
 * Static helpers for recording offer changes on a sale. They build offer DTO templates from an
 * offer Model and read the nested "alteracoes", "historico" and "ofertas" structures, handing back
 * new empty models or lists when the stored ones are empty. They also total discounts and gift
 * quantities over offer lists, and handle discount coupons: incializarCuponsDesconto marks every
 * coupon of a VendaDTO invalid, and atualizarTotalDescontoCupom adds each item's discount to a
 * coupon's running total. No state is shared; the private constructor leaves only static use.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.alteracoes;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.AlteracaoProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.CupomDescontoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.OfertaBrindeAutomaticoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.OfertaProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.OfertaVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.util.List;

public class Alteracoes {

    private Alteracoes() {
    }

    /**
     * Copies id, code and description from the offer Model. ofertaTerceiros is true exactly when
     * codigoOfertaTerceiros is not empty.
     */
    public static OfertaProdutoDTO getTemplateAlteracaoOferta(Model oferta, String tipoOferta, String tipoBrinde) {

        OfertaProdutoDTO alteracoesOferta = new OfertaProdutoDTO();
        alteracoesOferta.setIdOferta(oferta.getString("idOferta"));
        alteracoesOferta.setCodigoOferta(oferta.getString("codigo"));
        alteracoesOferta.setDescricaoOferta(oferta.getString("descricao"));
        alteracoesOferta.setTipoOferta(tipoOferta);
        alteracoesOferta.setTipoBrinde(tipoBrinde);
        alteracoesOferta.setOfertaTerceiros(ValidatorUtils.notEmpty(oferta.getString("codigoOfertaTerceiros")));
        return alteracoesOferta;

    }

    /**
     * Unlike the product template, this one also sets the applied price and gift quantity to zero
     * and the finalizadora flag to false.
     */
    public static OfertaBrindeAutomaticoDTO getTemplateAlteracaoBrindeAutomatico(Model oferta, String tipoOferta, String tipoBrinde) {

        OfertaBrindeAutomaticoDTO alteracoesOferta = new OfertaBrindeAutomaticoDTO();
        alteracoesOferta.setIdOferta(oferta.getString("idOferta"));
        alteracoesOferta.setCodigoOferta(oferta.getString("codigo"));
        alteracoesOferta.setDescricaoOferta(oferta.getString("descricao"));
        alteracoesOferta.setTipoOferta(tipoOferta);
        alteracoesOferta.setTipoBrinde(tipoBrinde);
        alteracoesOferta.setPrecoAplicado(BigDecimal.ZERO);
        alteracoesOferta.setQuantidadeBrinde(BigDecimal.ZERO);
        alteracoesOferta.setOfertaUtilizaFinalizadora(false);
        return alteracoesOferta;

    }

    public static BigDecimal getPercentualDescontoAtual(Model alteracao) {

        return NumberUtils.getBigDecimal(alteracao, "percentualDesconto");

    }

    /**
     * Not a sum: each non-gift offer overwrites the result, so the last one in iteration order
     * wins. For offers [10% normal, 100% gift, 5% normal] this returns 5. An empty list or a list
     * of gifts only returns zero.
     */
    public static BigDecimal getPercentualDescontoAtual(ListModel ofertas) {

        BigDecimal percentual = BigDecimal.ZERO;

        for (Model oferta: ofertas) {

            // "B" identifies gift offers, which are skipped
            if (!"B".equals(oferta.getString("tipoOferta"))) {

                percentual = NumberUtils.getBigDecimal(oferta, "percentualDesconto");

            }

        }

        return percentual;

    }

    /**
     * A new empty list is returned when "ofertas" is empty. It is not stored back into historico.
     */
    public static ListModel getOfertas(Model historico) {

        ListModel ofertas = historico.getListModel("ofertas");

        if (ValidatorUtilsExtends.empty(ofertas)) {

            ofertas = Models.newListModel();

        }

        return ofertas;

    }

    /**
     * A new empty model is returned when "historico" is empty. It is not stored back into the
     * change model.
     */
    public static Model getHistorico(Model alteracao) {

        Model historico = alteracao.getModel("historico");

        if (ValidatorUtilsExtends.empty(historico)) {

            historico = Models.newModel();

        }

        return historico;

    }

    /**
     * Only the first element is read. An empty list, or an empty first element, yields a new empty
     * model.
     */
    public static Model getAlteracao(ListModel alteracoes) {

        Model alteracao = Models.newModel();

        if (!alteracoes.isEmpty()) {

            alteracao = alteracoes.getModelAt(0);

            if (ValidatorUtilsExtends.empty(alteracao)) {

                alteracao = Models.newModel();

            }

        }

        return alteracao;

    }

    public static AlteracaoProdutoDTO getAlteracoes(ProdutoVendaDTO produto) {

        return produto.getAlteracoes();

    }

    /**
     * When the sale has no "alteracoes", returns a default with zero points accumulated and used,
     * zero discount and an empty historico list. That default is not put into venda.
     */
    public static Model getAlteracoesVenda(Model venda) {

        Model alteracoesVenda = venda.getModel("alteracoes");

        if (ValidatorUtilsExtends.empty(alteracoesVenda)) {

            alteracoesVenda = Models.newModel();
            alteracoesVenda.put("quantidadePontosAcumulados", BigDecimal.ZERO);
            alteracoesVenda.put("quantidadePontosUtilizados", BigDecimal.ZERO);
            alteracoesVenda.put("valorDesconto", BigDecimal.ZERO);
            alteracoesVenda.put("historico", Models.newListModel());

        }

        return alteracoesVenda;

    }

    /**
     * Only offers of type "B" count. For offers [B qty 2, normal, B qty 1] the total is 3.
     */
    public static BigDecimal getTotalItensBrinde(List<OfertaProdutoDTO> ofertas) {

        BigDecimal quantidadeBrinde = BigDecimal.ZERO;

        for (OfertaProdutoDTO oferta: ofertas) {

            if ("B".equals(oferta.getTipoOferta())) {

                quantidadeBrinde = quantidadeBrinde.add(oferta.getQuantidadeBrinde());

            }

        }

        return quantidadeBrinde;

    }

    /**
     * Adds valorDesconto of every offer regardless of type. An empty list gives zero.
     */
    public static BigDecimal getValorTotalDescontos(List<OfertaProdutoDTO> ofertas) {

        BigDecimal valorTotalDecontos = BigDecimal.ZERO;

        for (OfertaProdutoDTO oferta: ofertas) {

            valorTotalDecontos = valorTotalDecontos.add(oferta.getValorDesconto());

        }

        return valorTotalDecontos;

    }

    public static BigDecimal getValorTotalDescontosVenda(List<OfertaVendaDTO> ofertas) {

        BigDecimal valorTotalDecontos = BigDecimal.ZERO;

        for (OfertaVendaDTO oferta: ofertas) {

            valorTotalDecontos = valorTotalDecontos.add(oferta.getValorDesconto());

        }

        return valorTotalDecontos;

    }
    
    /**
     * Linear scan returning the first coupon whose numeroCupomDesconto equals the identifier.
     * Coupons with an empty number are skipped, and a null identifier never matches. With no
     * match, a new empty model is returned instead of null.
     */
    public static Model getCupomDesconto(final Model venda, final String identificadorCupom) {
    	
    	final ListModel cuponsDesconto = venda.getListModel("cuponsDesconto");
    	
    	for(final Model cupom : cuponsDesconto) {
    		
    		final String numero = cupom.getString("numeroCupomDesconto");
    		
    		if(ValidatorUtils.notEmpty(numero) && numero.equals(identificadorCupom)) {
    			
    			return cupom;
    		}
    		
    	}
    	
    	return Models.newModel();
    }
    
    /**
     * Resets every coupon of the sale to invalid with the same error message, overwriting any
     * earlier validity.
     */
    public static void incializarCuponsDesconto(final VendaDTO venda) {
    	
        venda.getCuponsDesconto().forEach(cupomDescontoDTO->{
        	
        	cupomDescontoDTO.setValido(false);
        	
        	cupomDescontoDTO.setErroCupomDesconto("Cupom de desconto inválido.");
        
        });
    	
    }
    
    public static void atualizarTotalDescontoCupom(final CupomDescontoDTO cupomDesconto, final BigDecimal valorDescontoUnitario, final BigDecimal quantidade) {
    	
		BigDecimal valorTotalDesconto = cupomDesconto.getValorDesconto();
    	
		// Only the unit discount is rounded, half-up to 4 decimals, before multiplying; quantity
		// keeps its scale. Example: 1.23456 × 3 becomes 1.2346 × 3 = 3.7038, which is added to the
		// coupon's existing total.
		BigDecimal valorSubTotal = ((valorDescontoUnitario.setScale(4, BigDecimal.ROUND_HALF_UP)).multiply(quantidade));
		
		cupomDesconto.setValorDesconto( valorTotalDesconto.add(valorSubTotal));
    }

}
