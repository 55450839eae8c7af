/*
 * Checks a sale against a discount coupon bound to an offer. The first entry of the offer's
 * "cuponsDesconto" list becomes the required coupon record, and an offer without one accepts every
 * sale. When the sale carries coupons, the coupon with the matching number goes through these
 * checks: already used, pending for another sale, wrong customer document, wrong number, and
 * outside the date window. Each failing check marks that coupon invalid with a message; if all
 * pass, the coupon is marked pending for this sale through CupomDescontoBs and flagged valid.
 * Without coupons on the sale, the same checks run on the stored record alone and touch no DTO.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos;

import br.com.miletix.motordeoferta.domain.framework.util.DateUtils;
import br.com.miletix.motordeoferta.domain.framework.util.SpringHelper;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.domain.motordeofertas.cupomdesconto.CupomDescontoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ClienteDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.CupomDescontoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.util.Date;
import java.util.List;

public class CupomDescontoVinculados extends Componente implements FiltroVenda, Parametro {

    /**
     * Required coupon record from the offer; null when the offer lists no coupon, which switches
     * the filter off. The checks read its keys numero, cpfCliente, identificadorVenda, situacao,
     * dataInicio and dataValidade, and a successful link overwrites some of them.
     */
    private Model dadosCupomDesconto = null;

    public CupomDescontoVinculados(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel() {
        ListModel dados = getModel().getListModel("cuponsDesconto");
        if(ValidatorUtils.notEmpty(dados)){
            // Only the first listed coupon is used; any further entries are ignored.
            dadosCupomDesconto = dados.get(0);
            if(ValidatorUtilsExtends.empty(dados)){
                dadosCupomDesconto = null;
            }
        }
    }

    @Override
    public boolean avaliaFitroVenda() {
        return ValidatorUtils.notEmpty(dadosCupomDesconto);
    }

    @Override
    public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
        if (!avaliaFitroVenda()) {
            return true;
        }
        if (ValidatorUtils.notEmpty(venda.getCuponsDesconto())) {
            return verificarSeCuponsVinculadosValidos(venda);
        }
        return verificarSeCupomDiponivelVenda(venda);
    }

    /**
     * Scans the sale's coupons for the first one whose number equals the required numero and that
     * is not yet marked valid; that coupon alone decides the result. For a required "A1" and sale
     * coupons "B2" then an unchecked "A1", B2 is skipped and A1 is checked. If nothing matches, or
     * the matching coupons are already valid, the result is false.
     */
    private boolean verificarSeCuponsVinculadosValidos(VendaDTO venda){
        List<CupomDescontoDTO> cuponsDescontoVenda = venda.getCuponsDesconto();
        String identificadorCupomRequisito = dadosCupomDesconto.getString("numero");
        for (CupomDescontoDTO cupom: cuponsDescontoVenda) {
            String identificadorCupomVenda = cupom.getNumeroCupomDesconto();
            // The chain of checks stops at the first failing one, so only that check's message is
            // left on the coupon.
            if(ValidatorUtils.notEmpty(identificadorCupomVenda) && identificadorCupomVenda.equals(identificadorCupomRequisito) && !cupom.isValido()){
                //retorna valido se nenhuma dessas validações não aconteceu
                if(!verificarSeCupomUtilizado(cupom) && !verificarSeCupomPendente(venda, cupom)
                        && !verificarSeDocumentoVinculadoInvalido(venda, cupom) && !verificarSeNumeroCupomIvalido(cupom)
                            && !verificarSeDataValidadeExpirada(venda, cupom)){
                    // The reservation is persisted before the coupon is flagged valid, so the
                    // stored record already names this sale when the method returns.
                    alterarSituacaoCupomDesconto(venda, cupom);
                    cupom.setValido(true);
                    // Clears a message left by an earlier failed evaluation of the same coupon.
                    cupom.setErroCupomDesconto("");
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Same checks as the coupon path minus the number check, using the overloads that only return
     * a flag and write no message anywhere.
     */
    private boolean verificarSeCupomDiponivelVenda(VendaDTO venda){
        return !verificarSeCupomUtilizado() && !verificarSeCupomPendente(venda)
                    && !verificarSeDocumentoVinculadoInvalido(venda) && !verificarSeDataValidadeExpirada(venda);
    }

    /**
     * The sale date is parsed in Brazilian format while the window bounds are ISO 8601; the coupon
     * is rejected when DateUtils.dataEntre reports the sale date outside dataInicio to
     * dataValidade.
     */
    private boolean verificarSeDataValidadeExpirada(VendaDTO venda, CupomDescontoDTO cupomDesconto){
        Date dataInicial = DateUtils.toDateISO8601(dadosCupomDesconto.getString("dataInicio"));
        Date dataFinal = DateUtils.toDateISO8601(dadosCupomDesconto.getString("dataValidade"));
        Date dataVenda = DateUtils.toDateBR(venda.getData());
        if(!DateUtils.dataEntre(dataInicial, dataFinal, dataVenda)){
            cupomDesconto.setValido(false);
            cupomDesconto.setErroCupomDesconto("Cupom de desconto com data de validade expirada");
            return true;
        }
        return false;
    }

    private boolean verificarSeDataValidadeExpirada(VendaDTO venda){
        Date dataInicial = DateUtils.toDateISO8601(dadosCupomDesconto.getString("dataInicio"));
        Date dataFinal = DateUtils.toDateISO8601(dadosCupomDesconto.getString("dataValidade"));
        Date dataVenda = DateUtils.toDateBR(venda.getData());
        return !DateUtils.dataEntre(dataInicial, dataFinal, dataVenda);
    }

    /**
     * Rejects an empty number or one that differs from the record's numero, compared with
     * String.equals.
     */
    private boolean verificarSeNumeroCupomIvalido(CupomDescontoDTO cupomDesconto) {
        String numeroCupomDesconto = cupomDesconto.getNumeroCupomDesconto();
        if(ValidatorUtils.empty(numeroCupomDesconto) || !dadosCupomDesconto.getString("numero").equals(numeroCupomDesconto)){
            cupomDesconto.setValido(false);
            cupomDesconto.setErroCupomDesconto("Cupom de desconto inválido");
            return true;
        }
        return false;
    }

    /**
     * The coupon belongs to one customer document: the sale client's CPF/CNPJ must equal
     * cpfCliente exactly, and this code applies no normalisation of punctuation.
     */
    private boolean verificarSeDocumentoVinculadoInvalido(VendaDTO venda, CupomDescontoDTO cupomDesconto) {
        ClienteDTO cliente = venda.getCliente();
        String cpfCnpj = cliente.getCpfCnpj();
        if(ValidatorUtils.empty(cpfCnpj) || !dadosCupomDesconto.getString("cpfCliente").equals(cpfCnpj)){
            cupomDesconto.setValido(false);
            cupomDesconto.setErroCupomDesconto("Cupom de desconto não vinculado ao CPF/CNPJ do cliente");
            return true;
        }
        return false;
    }

    private boolean verificarSeDocumentoVinculadoInvalido(VendaDTO venda) {
        ClienteDTO cliente = venda.getCliente();
        String cpfCnpj = cliente.getCpfCnpj();
        return ValidatorUtils.empty(cpfCnpj) || !dadosCupomDesconto.getString("cpfCliente").equals(cpfCnpj);
    }

    /**
     * A PENDENTE coupon is held by the sale in identificadorVenda; it blocks only sales with a
     * different identifier, so the sale that reserved it still passes.
     */
    private boolean verificarSeCupomPendente(VendaDTO venda, CupomDescontoDTO cupomDesconto) {
        String identificadorVenda = dadosCupomDesconto.getString("identificadorVenda");
        String situacao = dadosCupomDesconto.getString("situacao");
        if(situacao.equals("PENDENTE") && !venda.getIdentificadorVenda().equals(identificadorVenda)){
            cupomDesconto.setValido(false);
            cupomDesconto.setErroCupomDesconto("Cupom de desconto já está vinculado a outra venda");
            return true;
        }
        return false;
    }

    private boolean verificarSeCupomPendente(VendaDTO venda) {
        String identificadorVenda = dadosCupomDesconto.getString("identificadorVenda");
        String situacao = dadosCupomDesconto.getString("situacao");
        return situacao.equals("PENDENTE") && !venda.getIdentificadorVenda().equals(identificadorVenda);
    }

    /**
     * Status UTILIZADO rejects the coupon whatever sale it was used in.
     */
    private boolean verificarSeCupomUtilizado(CupomDescontoDTO cupomDesconto) {
        String situacao = dadosCupomDesconto.getString("situacao");
        if(situacao.equals("UTILIZADO")){
            cupomDesconto.setValido(false);
            cupomDesconto.setErroCupomDesconto("Cupom de desconto já utilizado");
            return true;
        }
        return false;
    }

    private boolean verificarSeCupomUtilizado() {
        String situacao = dadosCupomDesconto.getString("situacao");
        return situacao.equals("UTILIZADO");
    }

    /**
     * Persists the coupon as PENDENTE for this sale and customer through the Spring-managed
     * CupomDescontoBs, reusing the same params map for the local merge.
     */
    private void alterarSituacaoCupomDesconto(VendaDTO venda, CupomDescontoDTO cupomDesconto){
        CupomDescontoBs cupomDescontoBs = SpringHelper.get(CupomDescontoBs.class);
        ClienteDTO cliente = venda.getCliente();
        Model params = Models.newModel();
        params.put("numero", cupomDesconto.getNumeroCupomDesconto());
        params.put("cpfCliente", cliente.getCpfCnpj());
        params.put("identificadorVenda", venda.getIdentificadorVenda());
        params.put("situacao", "PENDENTE");
        cupomDescontoBs.alterarSituacaoCupomDesconto(params);
        // The offers in force keep this coupon record, so later sales see it pending too.
        dadosCupomDesconto.putAll(params);
    }

    @Override
    public void registrarParametro() {
        // Key under which other components fetch the coupon record through the mediator.
        getMediador().registrar("requisito.cupomDescontoVinculado", this);
    }

    @Override
    public Model getValorParametro() {
        // Null when the offer lists no coupon.
        return dadosCupomDesconto;
    }
}
