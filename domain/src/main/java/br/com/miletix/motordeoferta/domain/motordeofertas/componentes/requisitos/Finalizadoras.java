/*
 * Keeps the idFinalizadora codes listed under the model's filtros.finalizadoras and uses them both
 * as a sale filter and as the mediator parameter "requisito.usaFinalizadora". The list stays empty
 * when none are configured. An empty list switches everything off: the filter passes every sale
 * and the parameter reports false.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.framework.util.Utils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.FinalizadoraDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.util.ArrayList;
import java.util.List;

public class Finalizadoras extends Componente implements FiltroVenda, Parametro {

  /**
   * Starts empty and is replaced by processaModel only when codes exist; its emptiness is what
   * marks the filter inactive.
   */
  private List<String> codigosFinalizadoras;

  public Finalizadoras(Model model, Mediador mediador) {
    super(model, mediador);
    this.codigosFinalizadoras = new ArrayList<String>();
    // Loading runs before registration, so the mediator never holds this component before its
    // codes are in place.
    processaModel();
    registrarParametro();
  }

  @Override
  public void processaModel() {
    Model filtros = getModel().getModel("filtros");
    ListModel finalizadoras = filtros.getListModel("finalizadoras");
    if (ValidatorUtilsExtends.empty(finalizadoras)) {
      return;
    }
    this.codigosFinalizadoras = Utils.getValores(finalizadoras, "idFinalizadora");
  }

  @Override
  public boolean avaliaFitroVenda() {
    return isUsaFinalizadoras();
  }

  private Boolean isUsaFinalizadoras() {
    return ValidatorUtils.notEmpty(this.codigosFinalizadoras);
  }

  @Override
  public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
    // An inactive filter imposes no condition, so every sale passes.
    if (!avaliaFitroVenda()) {
      return true;
    }
    List<FinalizadoraDTO> finalizadorasVenda = venda.getFinalizadoras();
    // With codes configured, a sale carrying no finalizadoras cannot match any of them and is
    // rejected.
    if (ValidatorUtilsExtends.empty(finalizadorasVenda)) {
      return false;
    }
    // Passes when at least one of the sale's finalizadoras has an id in the list; for example,
    // sale ids "1" and "7" checked against codes ["7"] pass.
    return Utils.contemQualquerUm(finalizadorasVenda, FinalizadoraDTO::getIdFinalizadora, this.codigosFinalizadoras);
  }

  public boolean verificarSeFinalizadoraOferta(Model finalizadora) {
    // Uses an exact string match on idFinalizadora and returns false for any finalizadora when no
    // codes are configured.
    return this.codigosFinalizadoras.contains(finalizadora.getString("idFinalizadora"));
  }

  @Override
  public void registrarParametro() {
    getMediador().registrar("requisito.usaFinalizadora", this);
  }

  @Override
  public Object getValorParametro() {
    // Returns the same value avaliaFitroVenda reports, boxed, so components reading the parameter
    // see whether this filter is active.
    return isUsaFinalizadoras();
  }

}
