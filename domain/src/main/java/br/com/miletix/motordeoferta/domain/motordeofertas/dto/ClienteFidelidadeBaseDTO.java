/*
 * Holds a loyalty client's contact data, point balances and message lists. toModel flattens it
 * into a Model with both amounts rounded to two decimals. merge folds another client into this one
 * field by field: swapIfEmpty handles the strings and the enum, swapBigDecimal handles the
 * amounts, and both message lists are appended to.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.dto;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.serialization.ModelIgnore;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public abstract class ClienteFidelidadeBaseDTO {

	/**
	 * Skipped in JSON and never written by toModel, yet merge still copies it from the other
	 * client.
	 */
	@JsonIgnore
	@ModelIgnore
	private String idPontos = "";
	private String codigoCliente = "";
	private String cpfCnpj = "";
	private String nome = "";
	private String telefone = "";
	private String logradouro = "";
	private String numero = "";
	private String complemento = "";
	private String bairro = "";
	private String cep = "";
	private String cidade = "";
	private String email = "";
	private String cpfCnpjEmpresa = "";
	/**
	 * toModel calls setScale on both amounts directly, so they must be non-null when it runs.
	 */
	private BigDecimal totalPontos = BigDecimal.ZERO;
	private BigDecimal saldoMonetario = BigDecimal.ZERO;
	private TipoUtilizacaoPonto tipoUtilizacaoPonto = TipoUtilizacaoPonto.S;
	private List<String> mensagens = new ArrayList<>();
	private List<String> mensagemPontuacao = new ArrayList<>();

	/**
	 * Rebuilds the list if a setter left it null. This guarantees that merge's addAll always has a
	 * target.
	 */
	public List<String> getMensagens() {
		if (mensagens == null) {
			mensagens = new ArrayList<>();
		}

		return mensagens;
	}

	public List<String> getMensagemPontuacao() {
		if (mensagemPontuacao == null) {
			mensagemPontuacao = new ArrayList<>();
		}

		return mensagemPontuacao;
	}

	public Model toModel() {
		Model model = Models.newModel();

		model.put("codigoCliente", codigoCliente);
		model.put("cpfCnpj", cpfCnpj);
		model.put("nome", nome);
		model.put("telefone", telefone);
		model.put("logradouro", logradouro);
		model.put("numero", numero);
		model.put("complemento", complemento);

		model.put("bairro", bairro);
		model.put("cep", cep);
		model.put("cidade", cidade);
		model.put("email", email);

		// HALF_UP to two places turns 10.005 into 10.01 and 3 into 3.00.
		model.put("totalPontos", totalPontos.setScale(2, BigDecimal.ROUND_HALF_UP));
		model.put("saldoMonetario", this.saldoMonetario.setScale(2, BigDecimal.ROUND_HALF_UP));

		return model;
	}

	/**
	 * Método para mesclar o cliente atual com o que está passando. Devem ser
	 * mesclando os que estão vazios. Se um tem o telefone atual e outro não, ai não
	 * sobreescreve
	 * 
	 * @param cliente
	 */
	public void merge(ClienteFidelidadeBaseDTO cliente) {
		// A null client leaves every field and list unchanged.
		if (cliente == null) {
			return;
		}

		// The incoming value replaces the current one whenever it is non-null and not an empty
		// string. A null or empty string keeps the current value.
		idPontos = swapIfEmpty(idPontos, cliente.idPontos);
		codigoCliente = swapIfEmpty(codigoCliente, cliente.codigoCliente);
		cpfCnpj = swapIfEmpty(cpfCnpj, cliente.cpfCnpj);
		nome = swapIfEmpty(nome, cliente.nome);
		telefone = swapIfEmpty(telefone, cliente.telefone);

		logradouro = swapIfEmpty(logradouro, cliente.logradouro);
		numero = swapIfEmpty(numero, cliente.numero);
		complemento = swapIfEmpty(complemento, cliente.complemento);
		bairro = swapIfEmpty(bairro, cliente.bairro);
		cep = swapIfEmpty(cep, cliente.cep);
		cidade = swapIfEmpty(cidade, cliente.cidade);
		email = swapIfEmpty(email, cliente.email);
		cpfCnpjEmpresa = swapIfEmpty(cpfCnpjEmpresa, cliente.cpfCnpjEmpresa);

		// The empty-string test never matches an enum, so any non-null incoming value wins.
		tipoUtilizacaoPonto = swapIfEmpty(tipoUtilizacaoPonto, cliente.tipoUtilizacaoPonto);

		// mantém o valor atual se o do cliente for zero
		totalPontos = swapBigDecimal(totalPontos, cliente.totalPontos);

		saldoMonetario = swapBigDecimal(saldoMonetario, cliente.saldoMonetario);

		// Messages are appended, not replaced, and duplicates are kept. Merging the same client
		// twice doubles its messages.
		getMensagens().addAll(cliente.getMensagens());
		getMensagemPontuacao().addAll(cliente.getMensagemPontuacao());
	}

	/**
	 * Incoming wins unless it is null or "" while the current value is non-null. ("Ana", "") gives
	 * "Ana", ("", "Bia") gives "Bia", and (null, "") gives "".
	 */
	protected <T> T swapIfEmpty(T v1, T v2) {
		if (v1 == null && v2 == null) {
			return null;
		}

		if (v1 != null && (v2 == null || "".equals(v2))) {
			return v1;
		}

		return v2;
	}

	/**
	 * A non-null incoming amount wins unless NumberUtils.eIgualAZero accepts it. (50, 20) gives
	 * 20, (50, 0) gives 50, and (null, 0) gives 0, because the null branch returns before the zero
	 * test.
	 */
	protected BigDecimal swapBigDecimal(BigDecimal v1, BigDecimal v2) {
		if (v1 == null && v2 == null) {
			return null;
		}

		if (v1 != null && v2 == null) {
			return v1;
		}

		if (v1 == null && v2 != null) {
			return v2;
		}

		if (NumberUtils.eIgualAZero(v2)) {
			return v1;
		}
		
		return v2;
	}
}
