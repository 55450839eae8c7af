/*
 * Merges sale-level discounts from a secondary sale into the main sale. It clears the
 * enviandoParaPropz flag on both sales, appends the secondary history to the main one and
 * recomputes the main total from the combined history. The main sale's alteracoes object is
 * changed in place.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.processador.unir.venda;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.alteracoes.Alteracoes;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.AlteracaoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

public class UnificarDescontoVenda {

    VendaDTO vendaPrincipal;

    public UnificarDescontoVenda(VendaDTO vendaPrincipal) {
        this.vendaPrincipal = vendaPrincipal;
    }

    public void unificarVendas(VendaDTO vendaTemp) {

        if (ValidatorUtils.isNull(vendaTemp)) {
            return;
        }

        // Runs before the zero-discount check, so both flags are cleared even when nothing is
        // merged.
        vendaPrincipal.setEnviandoParaPropz(false);
        vendaTemp.setEnviandoParaPropz(false);

        AlteracaoVendaDTO alteracoesVendaRetorno = vendaPrincipal.getAlteracoes();
        AlteracaoVendaDTO alteracoesVendaTemp = vendaTemp.getAlteracoes();


        // When the secondary discount is zero or negative, its history is not appended and the
        // main total stays as it was.
        if (NumberUtils.eMenorOuIgualZero(alteracoesVendaTemp.getValorDesconto())) {
            return;
        }

        var historicoTemp = alteracoesVendaTemp.getHistorico();
        alteracoesVendaRetorno.getHistorico().addAll(historicoTemp);

        // The total is recomputed from the whole combined history rather than added to the old
        // value, so it follows that helper's rule.
        var valorTotalDesconto = Alteracoes.getValorTotalDescontosVenda(alteracoesVendaRetorno.getHistorico());
        alteracoesVendaRetorno.setValorDesconto(valorTotalDesconto);

    }

}
