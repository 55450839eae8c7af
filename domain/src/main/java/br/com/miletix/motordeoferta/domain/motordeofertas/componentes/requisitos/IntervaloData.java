/*
 * Limits an offer to sales whose date falls between dataInicial and dataFinal. Both dates are read
 * from the model as ISO 8601 strings when the component is built. The filter is always active, and
 * the range test itself is left to DateUtils.dataEntre.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.framework.util.DateUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.Model;

import java.util.Date;

public class IntervaloData extends Componente implements FiltroVenda {

  private Date dataInicial;

  private Date dataFinal;

  public IntervaloData(Model model, Mediador mediador) {
    super(model, mediador);
    this.dataInicial = null;
    this.dataFinal = null;
    processaModel();
  }

  @Override
  public void processaModel() {
    this.dataInicial = DateUtils.toDateISO8601(getModel().getString("dataInicial"));
    this.dataFinal = DateUtils.toDateISO8601(getModel().getString("dataFinal"));
  }

  @Override
  public boolean avaliaFitroVenda() {
    // There is no off state here, unlike the other requisites, so every sale is checked against
    // the range.
    return true;
  }

  @Override
  public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
    return DateUtils.dataEntre(this.dataInicial, this.dataFinal, venda.getDataVenda());
  }

}
