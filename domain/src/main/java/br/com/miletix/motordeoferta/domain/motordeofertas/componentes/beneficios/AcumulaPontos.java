/*
 * Turns a benefit's "acumulaPontos" setting into a loyalty-points benefit. The constructor reads
 * the setting and registers the component with the mediator under "beneficio.acumulaPontos", so it
 * can be queried as a parameter and applied as a sale change. When applied to a loyalty customer's
 * sale, it prices points from the sale's payments and records an offer entry of type "P" in the
 * sale's change history. It then adds the points to the running total and hands the sale to the
 * loyalty service.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.framework.util.SpringHelper;
import br.com.miletix.motordeoferta.domain.motordeofertas.clientefidelidade.ClienteFidelidadeBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.AlteraVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.AlteracaoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.FinalizadoraDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.OfertaVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class AcumulaPontos extends Componente implements Parametro, AlteraVenda {

    /**
     * Raw text of the setting. It stays null when the model has it empty, and Boolean.valueOf
     * turns null, or any text other than "true" in any letter case, into false.
     */
    private String value = null;

    public AcumulaPontos(Model model, Mediador mediador) {
        super(model, mediador);

        // Runs before registration, so the registered parameter already reflects the model's
        // setting.
        processaModel();

        registrarParametro();
    }

    @Override
    public void processaModel() {
        final String strBool = getModel().getString("acumulaPontos");
        if (ValidatorUtils.notEmpty(strBool)) {
            value = strBool;
        }
    }

    @Override
    public void registrarParametro() {
        getMediador().registrar("beneficio.acumulaPontos", this);
    }

    @Override
    public Object getValorParametro() {
        return Boolean.valueOf(this.value);
    }

    @Override
    public boolean alteracaoConfigurada() {
        // Same test as the parameter value; it gates both the accrual and the points calculation.
        return Boolean.valueOf(this.value);
    }

    @Override
    public void aplicaAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
        // Both the setting and the customer's loyalty status must hold; otherwise the sale is left
        // untouched.
        if (alteracaoConfigurada() && venda.getCliente().isClienteFidelidade()) {
            // The raw sum can carry many decimals from rate × payment value, so it is rounded to
            // cents here, e.g. 33.335 becomes 33.34. A result of zero or less records nothing.
            final BigDecimal pontosRecebidos = getValorTotalAlteracao(venda, oferta, produtosSelecionados)
                                    .setScale(2, RoundingMode.HALF_UP);
            
            if (NumberUtils.eMaiorQueZero(pontosRecebidos)) {
                AlteracaoVendaDTO alteracoesVenda = venda.getAlteracoes();

                OfertaVendaDTO dadosOferta = new OfertaVendaDTO();
                dadosOferta.setIdOferta(oferta.getString("idOferta"));
                dadosOferta.setCodigoOferta(oferta.getString("codigo"));
                dadosOferta.setDescricaoOferta(oferta.getString("descricao"));
                dadosOferta.setQuantidadePontosAcumulados(pontosRecebidos);
                dadosOferta.setValorDesconto(BigDecimal.ZERO);
                dadosOferta.setTipoOferta("P");
                dadosOferta.setOfertaUtilizaFinalizadora(getMediador().getRequisitoUsaFinalizadora());
                alteracoesVenda.getHistorico().add(dadosOferta);

                // Adds to any points already stored on the sale's changes, so several offers
                // granting points in one sale accumulate. The running total, not just this offer's
                // points, is then passed to the sale.
                BigDecimal pontosAcumulados = alteracoesVenda.getQuantidadePontosAcumulados();
                pontosAcumulados = pontosAcumulados.add(pontosRecebidos);

                alteracoesVenda.setQuantidadePontosAcumulados(pontosAcumulados);
                venda.acumularPontos(pontosAcumulados);

                // The loyalty service is looked up from the Spring context on each application
                // rather than held in a field.
                final ClienteFidelidadeBs clienteFidelidadeBs = SpringHelper.get(ClienteFidelidadeBs.class);
                clienteFidelidadeBs.acumularPontosVenda(venda, true);
            }
        }
    }

    @Override
    public final BigDecimal getValorTotalAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
        // Returns zero when not configured, so callers other than aplicaAlteracao also get no
        // points.
        if (!alteracaoConfigurada()) {
            return BigDecimal.ZERO;
        }

        // Loyalty payment settings come from the global parameters and are read anew on each call.
        // Without a "FINALIZADORAS_PROGRAMA_FIDELIDADE" entry no points are earned.
        final ParametrosBs parametrosBs = new ParametrosBs();
        final Model parametros = parametrosBs.obterParametros();
        final Model finalizadorasPontosCadastro = parametros.getModel("FINALIZADORAS_PROGRAMA_FIDELIDADE");

        if (finalizadorasPontosCadastro.isEmpty()) {
            return BigDecimal.ZERO;
        }

        ListModel finalizadorasPontos = finalizadorasPontosCadastro.getListModel("finalizadora");

        List<FinalizadoraDTO> finalizadorasVenda = venda.getFinalizadoras();

        BigDecimal valorPontos = BigDecimal.ZERO;
        // Only the sale's payments count; the offer and the selected products play no part in the
        // total.
        for (FinalizadoraDTO fv : finalizadorasVenda) {
            if (!fv.temValorInformado()) {
                // A payment without an informed value adds no points; scanning goes on to the
                // payments after it.
                continue;
            }

            BigDecimal valorFinalizadora = fv.getValor();
            if (valorFinalizadora.compareTo(BigDecimal.ZERO) > 0) {
                for (Model fp : finalizadorasPontos) {
                    // Each configured entry with the payment's code and a point rate adds rate ×
                    // value, e.g. a 50.00 payment matched by a rate of 1.5 adds 75.00. Two entries
                    // with the same code both add.
                    if (fp.getString("codigoFinalizadora").equals(fv.getIdFinalizadora()) && fp.getString("quantidadePontos") != null) {
                        valorPontos = valorPontos.add(fp.getBigDecimal("quantidadePontos").multiply(valorFinalizadora));
                    }
                }
            }

        }
        // Left unrounded; aplicaAlteracao rounds it to two places.
        return valorPontos;
    }
}
