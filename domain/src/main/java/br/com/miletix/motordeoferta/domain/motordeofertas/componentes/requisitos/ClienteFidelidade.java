/*
 * Reads the clienteFidelidade flag from the offer model, registers itself with the mediador as
 * "requisito.clienteFidelidade", and filters sales by it. The filter is active only when the text
 * parses as true; then a sale passes only if its client is a loyalty member, and otherwise every
 * sale passes.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ClienteDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

public class ClienteFidelidade extends Componente implements FiltroVenda, Parametro {

    /**
     * Se a venda deve ser feita por cliente cadastrado no programa fidelidade.
     */
    private String ofertaClienteFidelidade = null;

    // === Contrutores ===

    public ClienteFidelidade(Model model, Mediador mediador) {

        super(model, mediador);

        processaModel();
        registrarParametro();
    }

    // === Metodos ===

    @Override
    public void processaModel() {

        String strBool = getModel().getString("clienteFidelidade");

        if (ValidatorUtils.notEmpty(strBool)) {
            this.ofertaClienteFidelidade = strBool;
        }
    }

    @Override
    public boolean avaliaFitroVenda() {
        // Boolean.parseBoolean ignores case, so "TRUE" activates the filter while "yes" or "1"
        // leave it inactive.
        return ValidatorUtils.notEmpty(this.ofertaClienteFidelidade) && Boolean.parseBoolean(this.ofertaClienteFidelidade);
    }

    @Override
    public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {

        if (!avaliaFitroVenda()) {
            return true;
        }

        ClienteDTO cliente = venda.getCliente();

        boolean clienteFidelidade = cliente.isClienteFidelidade();

        // The first operand is already true after the check above, so the result is the client's
        // loyalty flag.
        return Boolean.parseBoolean(ofertaClienteFidelidade) && clienteFidelidade;
    }

    @Override
    public void registrarParametro() {
        getMediador().registrar("requisito.clienteFidelidade", this);
    }

    @Override
    public Object getValorParametro() {
        // Boolean.valueOf(null) is false, so a model without the key reports false.
        return Boolean.valueOf(this.ofertaClienteFidelidade);
    }
}
