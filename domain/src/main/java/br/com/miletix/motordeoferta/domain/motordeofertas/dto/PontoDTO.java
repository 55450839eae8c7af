/*
 * Tracks a points balance as a starting balance plus an ordered list of ACUMULADO or UTILIZADO
 * movements. acumularPontos and utilizarPontos append a movement and adjust saldoAtual at once.
 * setSaldoAnterior rebuilds saldoAtual by replaying the list, and limparPontosAcumulados drops
 * accumulation entries and takes their value back out. saldoAtual matches saldoAnterior plus the
 * movements only while changes go through these methods, since the Lombok-generated setSaldoAtual
 * and setMovimentacao bypass them.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ModelSerializable;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Data
@ModelSerializable
public class PontoDTO implements Serializable {

    private static final long serialVersionUID = -9207252820201792959L;

    private BigDecimal saldoAnterior = BigDecimal.ZERO;
    private BigDecimal saldoAtual = BigDecimal.ZERO;
    private BigDecimal valorTotalDesconto = BigDecimal.ZERO;
    private List<MovimentaCaoPontoDTO> movimentacao = new ArrayList<>();

    /**
     * Replaces a null list, for example after setMovimentacao(null), so this getter never returns
     * null and the other methods can iterate and add safely.
     */
    public List<MovimentaCaoPontoDTO> getMovimentacao() {

        if (movimentacao == null) {
            movimentacao = new ArrayList<>();
        }

        return movimentacao;
    }

    public void limparPontosAcumulados() {

        // Uses an explicit Iterator so entries can be removed during the loop without a
        // ConcurrentModificationException. Example: saldoAnterior 100, +30 accumulated, -20 used
        // gives saldoAtual 110, and afterwards it is 80 with only the UTILIZADO entry left;
        // saldoAnterior is not touched.
        for (Iterator<MovimentaCaoPontoDTO> itr = getMovimentacao().iterator(); itr.hasNext(); ) {

            MovimentaCaoPontoDTO movimentacao = itr.next();

            if (movimentacao.getTipo() == TipoOperacaoPonto.ACUMULADO) {

                saldoAtual = saldoAtual.subtract(movimentacao.getValor());
                itr.remove();
            }
        }
    }

    public void setSaldoAnterior(BigDecimal saldoAnterior) {
        this.saldoAnterior = saldoAnterior;
        // Example: with movements +30 and -20, a new saldoAnterior of 50 yields saldoAtual 60;
        // entries of any other type are skipped.
        this.saldoAtual = saldoAnterior;

        // recalcula o saldo atual reaplicando as movimentações sobre o novo saldo anterior
        getMovimentacao().forEach(m -> {

            if (m.getTipo() == TipoOperacaoPonto.ACUMULADO) {
                saldoAtual = saldoAtual.add(m.getValor());
            } else if (m.getTipo() == TipoOperacaoPonto.UTILIZADO) {
                saldoAtual = saldoAtual.subtract(m.getValor());
            }
        });
    }

    public void acumularPontos(BigDecimal valor) {
        MovimentaCaoPontoDTO pontoDTO = new MovimentaCaoPontoDTO();
        pontoDTO.setTipo(TipoOperacaoPonto.ACUMULADO);
        pontoDTO.setValor(valor);
        getMovimentacao().add(pontoDTO);
        saldoAtual = saldoAtual.add(valor);
    }

    public void utilizarPontos(BigDecimal valor) {

        // The check runs before anything is appended, so a rejected call leaves both the list and
        // the balance unchanged.
        if (NumberUtils.eIgualAZero(saldoAtual) || NumberUtils.eMaior(valor, saldoAtual)) {
            throw new RuntimeException("Saldo insuficiente.");
        }

        MovimentaCaoPontoDTO pontoDTO = new MovimentaCaoPontoDTO();
        pontoDTO.setTipo(TipoOperacaoPonto.UTILIZADO);
        pontoDTO.setValor(valor);
        getMovimentacao().add(pontoDTO);
        saldoAtual = saldoAtual.subtract(valor);
    }
}
