/*
 * Limits an offer to sales made between horaInicial and horaFinal. Both times are read once at
 * construction and prefixed with the current date, and the sale's hour gets the same prefix, so
 * the comparison is by time of day. If either bound is missing the filter stays off and every sale
 * passes.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.framework.util.DateUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.util.Date;

public class IntervaloHora extends Componente implements FiltroVenda {

  private Date horaInicial;

  private Date horaFinal;

  public IntervaloHora(Model model, Mediador mediador) {
    super(model, mediador);
    this.horaInicial = null;
    this.horaFinal = null;
    processaModel();
  }

  @Override
  public void processaModel() {
    String strHoraInicial = getModel().getString("horaInicial");
    String strHoraFinal = getModel().getString("horaFinal");
    // Both bounds are required; if either is missing, both fields stay null and avaliaFitroVenda
    // reports the filter as off.
    if (ValidatorUtils.isNull(strHoraInicial) || ValidatorUtils.isNull(strHoraFinal)) {
      return;
    }
    // Prefixing the current formatted date turns a bare time into a full date-time string that
    // toDateHoraBR parses.
    this.horaInicial = DateUtils.toDateHoraBR(DateUtils.getDataAtualFormatada() + " " + strHoraInicial);
    this.horaFinal = DateUtils.toDateHoraBR(DateUtils.getDataAtualFormatada() + " " + strHoraFinal);
  }

  @Override
  public boolean avaliaFitroVenda() {
    return ValidatorUtils.notNull(this.horaInicial) && ValidatorUtils.notNull(this.horaFinal);
  }

  @Override
  public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
    if (!avaliaFitroVenda()) {
      return true;
    }
    // The sale's hour gets the same current-date prefix as the bounds, so horaEntre compares times
    // on one date.
    Date horaVenda = DateUtils.toDateHoraBR(DateUtils.getDataAtualFormatada() + " " + venda.getHora());
    return DateUtils.horaEntre(this.horaInicial, this.horaFinal, horaVenda);
  }

}
