/*
 * A serializable sale record, with Lombok generating its accessors, equals and hashCode, holding
 * store, register, date and time strings, the customer, items, payment methods, discount coupons,
 * changes, points and prize offers. Hand-written getters swap a null object or list for a fresh
 * empty one and store it, so callers can add to it without checks. Date and time stay as strings
 * and are parsed only on request, with the format chosen by whether the date contains a slash. The
 * flag set by setEnviandoParaPropz is pushed down to the products and makes getAlteracoes hide
 * alterations with no discount.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

import br.com.miletix.motordeoferta.domain.framework.util.DateUtils;
import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ModelIgnore;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ModelSerializable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.AccessLevel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@ModelSerializable
@Data
@EqualsAndHashCode
public class VendaDTO implements Serializable {

    private static final long serialVersionUID = 1055727230845874927L;

    private String idEmpresa = "";
    private String cnpjEmpresa = "";
    private String numeroCaixa = "";
    private String identificadorVenda = "";
    private String data = "";
    private String hora = "";
    private String diaSemana = "";
    private ClienteDTO cliente = new ClienteDTO();
    private String idVendedor = "";
    private List<ProdutoVendaDTO> produtos = new ArrayList<ProdutoVendaDTO>();
    private List<FinalizadoraDTO> finalizadoras = new ArrayList<FinalizadoraDTO>();
    private List<CupomDescontoDTO> cuponsDesconto = new ArrayList<CupomDescontoDTO>();
    private AlteracaoVendaDTO alteracoes = new AlteracaoVendaDTO();
    private String numeroCupom = "";
    boolean cancelada = false;

    private PontoDTO pontos = new PontoDTO();
    /**
     * Kept out of JSON and model serialization; isRecalculoPontosFidelidade does not read this
     * field.
     */
    @JsonIgnore
    @ModelIgnore
    private boolean recalculoPontos = false;

    /**
     * Derived only from whether dataRecalculoPontosFidelidade has been set, so setting
     * recalculoPontos alone does not make this true.
     */
    public boolean isRecalculoPontosFidelidade() {
        return dataRecalculoPontosFidelidade != null;
    }

    @JsonIgnore
    @ModelIgnore
    private Date dataRecalculoPontosFidelidade;

    private List<ProdutoBrindeAutomaticoDTO> brindeAutomatico = new ArrayList<ProdutoBrindeAutomaticoDTO>();

    private List<OfertaCupomPremiadoDTO> ofertasCupomPremiado = new ArrayList<OfertaCupomPremiadoDTO>();

    @ModelIgnore
    private List<String> mensagens = new ArrayList<String>();

    /**
     * A sale counts as valid only when identificadorVenda has non-whitespace text; a value of "
     * " trims to empty and is invalid.
     */
    public boolean isValida() {
        return !this.identificadorVenda.trim().isEmpty();
    }

    public ClienteDTO getCliente() {
        if (cliente == null) {
            cliente = new ClienteDTO();
        }
        return cliente;
    }

    public List<ProdutoVendaDTO> getProdutos() {
        if (produtos == null) {
            produtos = new ArrayList<ProdutoVendaDTO>();
        }
        return produtos;
    }

    public List<FinalizadoraDTO> getFinalizadoras() {
        if (finalizadoras == null) {
            finalizadoras = new ArrayList<FinalizadoraDTO>();
        }
        return finalizadoras;
    }

    public List<CupomDescontoDTO> getCuponsDesconto() {
        if (cuponsDesconto == null) {
            cuponsDesconto = new ArrayList<CupomDescontoDTO>();
        }
        return cuponsDesconto;
    }

    public AlteracaoVendaDTO getAlteracoes() {
        if (alteracoes == null) {
            alteracoes = new AlteracaoVendaDTO();
        }
        // ao enviar para a Propz, alteracoes sem desconto nao sao enviadas
        if (enviandoParaPropz) {
            // While the flag is on, a discount of zero or less makes the getter return null, which
            // drops the alterations from that output, for example a discount of 0. The stored
            // object is kept and is returned again once the flag is off.
            if (NumberUtils.eMenorOuIgual(this.alteracoes.getValorDesconto(), BigDecimal.ZERO)) {
                return null;
            }
        }
        return alteracoes;
    }

    public PontoDTO getPontos() {
        if (pontos == null) {
            pontos = new PontoDTO();
        }
        return pontos;
    }

    public List<ProdutoBrindeAutomaticoDTO> getBrindeAutomatico() {
        if (brindeAutomatico == null) {
            brindeAutomatico = new ArrayList<ProdutoBrindeAutomaticoDTO>();
        }
        return brindeAutomatico;
    }

    public List<OfertaCupomPremiadoDTO> getOfertasCupomPremiado() {
        if (ofertasCupomPremiado == null) {
            ofertasCupomPremiado = new ArrayList<OfertaCupomPremiadoDTO>();
        }
        return ofertasCupomPremiado;
    }

    public List<String> getMensagens() {
        if (mensagens == null) {
            mensagens = new ArrayList<String>();
        }
        return mensagens;
    }

    @JsonIgnore
    public Date getDataVenda() {
        // A null or blank date gives null instead of a parse attempt.
        if ((this.data == null) || (this.data.trim().isEmpty())) {
            return null;
        }
        // A slash marks the day-first Brazilian format; anything else is read as ISO 8601.
        if (this.data.contains("/")) {
            return DateUtils.toDateBR(this.data);
        } else {
            return DateUtils.toDateISO8601(this.data);
        }
    }

    @JsonIgnore
    public Date getDataHora() {
        if ((this.data == null) || (this.data.trim().isEmpty())) {
            return null;
        } else {
            // Date and time are joined with one space, and only the date part decides which parser
            // reads the pair.
            String strDataHora = this.data + " " + this.hora;
            if (this.data.contains("/")) {
                return DateUtils.toDateHoraSegundosBR(strDataHora);
            } else {
                return DateUtils.toDateHoraISO8601(strDataHora);
            }
        }
    }

    @JsonIgnore
    public void setRecalculoPontos(boolean recalculoPontos) {
        this.recalculoPontos = recalculoPontos;
    }

    @JsonIgnore
    public void setDataRecalculoPontosFidelidade(Date dataRecalculoPontosFidelidade) {
        this.dataRecalculoPontosFidelidade = dataRecalculoPontosFidelidade;
    }

    /**
     * Acts on the field directly, unlike acumularPontos, which first creates a PontoDTO when none
     * exists.
     */
    public void limparPontosAcumulados() {
        pontos.limparPontosAcumulados();
    }

    /**
     * Replaces rather than adds: earlier accumulated points are cleared first, so two calls keep
     * only the second value's accumulation.
     */
    public void acumularPontos(BigDecimal valor) {
        if (pontos == null) {
            pontos = new PontoDTO();
        } else {
            limparPontosAcumulados();
        }
        pontos.acumularPontos(valor);
    }

    public void setSaldoAnterior(BigDecimal valor) {
        this.pontos.setSaldoAnterior(valor);
    }

    /**
     * No getter is generated, and the field is left out of serialization; only getAlteracoes reads
     * it.
     */
    @JsonIgnore
    @ModelIgnore
    @Getter(AccessLevel.NONE)
    private boolean enviandoParaPropz;

    /**
     * Only products already in the list receive the flag, so products added after this call keep
     * their own setting.
     */
    public void setEnviandoParaPropz(boolean propz) {
        this.enviandoParaPropz = propz;
        for (ProdutoVendaDTO produto : this.produtos) {
            produto.setPropz(propz);
        }

    }


}
