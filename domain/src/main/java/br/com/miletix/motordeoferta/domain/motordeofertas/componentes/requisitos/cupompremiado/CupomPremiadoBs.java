package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.cupompremiado;

import br.com.miletix.motordeoferta.domain.framework.dao.service.MotorDeOfertasBusinessService;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.OfertaCupomPremiadoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.processador.ProcessadorVendaBs;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * CRUD para o repositorio dos cupom premiado
 */
@Controller
public class CupomPremiadoBs extends MotorDeOfertasBusinessService {

	@Autowired
	private ProcessadorVendaBs processadorVendaBs;

	/**
	 * Consulta a quantidade de cupons disponiveis para uma determinada oferta
	 */
	public Model quantidadeCuponsDisponivel(Model params) {
		return query("consultar-quantidade-cupons.sql", params);
	}

	/**
	 * Insere um contador para o cupom premiado da oferta
	 * 
	 * @return Boolean informando se o registro foi inserido com sucesso.
	 */
	public Boolean insereContadorDisponivel(Model params) {
		return execute("inserir-contador-cupom.sql", params);
	}

	/**
	 * Incrementa a quantidade de cupons disponiveis.
	 * 
	 * @return Boolean informando se o registro foi alterado com sucesso.
	 */
	public Boolean incrementaContadorDisponivel(Model params) {
		return execute("atualizar-quantidade-cupons.sql", params);
	}

	public ListModel consultaContador(Model params) {
		return list("consultar-contador.sql", params);
	}

	/**
	 * Altera o status para premiado.
	 */
	public Boolean alteraStatusContadorPremiado(Model params) {
		return execute("alterar-contador-premiado.sql", params);
	}

	public Boolean alteraStatusContadorPendente(Model params) {
		return execute("alterar-contador-pendente.sql", params);
	}

	/**
	 * With REQUIRED this call joins the caller's transaction or opens one, so the status changes,
	 * the reprocessing and the counter increments commit or roll back together.
	 */
	@Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
	public Model finalizacaoVenda(VendaDTO venda) {
		/**
		 * 1- Consulta os contadores pendentes da venda 2- Altera o status dos
		 * contadores para premiado 3- Chama processar a venda novamente.
		 */
		Model params = new Model();
		// The same params model is reused: each loop pass adds idContador next to
		// idLancamentoVenda and status PENDENTE. It is cleared before the counter lookups below.
		params.put("idLancamentoVenda", venda.getIdentificadorVenda());
		params.put("status", "PENDENTE");
		ListModel contadorPendenteVenda = consultaContador(params);

		List<OfertaCupomPremiadoDTO> vendasPremiadas = new ArrayList<OfertaCupomPremiadoDTO>();
		OfertaCupomPremiadoDTO oferta = null;

		if (contadorPendenteVenda != null && !contadorPendenteVenda.isEmpty()) {

			for (Model contPendente : contadorPendenteVenda) {
				params.put("idContador", contPendente.getString("idContador"));
				// The return value is ignored, so a counter that fails to change does not stop the
				// sale from being reprocessed.
				alteraStatusContadorPremiado(params);
				// Adiciona os itens premiados para nao gerar mais de um cupom
				// neste estagio

				oferta = new OfertaCupomPremiadoDTO();
				oferta.setIdOferta(contPendente.getString("idOferta"));
				// Matches the "N" that reprocessing reports for this offer, so the awarded sale is
				// not counted again.
				oferta.setFlagCupomPremiado("N");

				vendasPremiadas.add(oferta);
			}
		}

		// The cupom premiado list is reset before reprocessing, so the list read back afterwards
		// holds only what this processing run added.
		venda.setRecalculoPontos(false);
		venda.setOfertasCupomPremiado(new ArrayList<OfertaCupomPremiadoDTO>());

		VendaDTO vendaProcessada = processadorVendaBs.processarVenda(venda);

		List<OfertaCupomPremiadoDTO> ofertasCupomPremiado = vendaProcessada
				.getOfertasCupomPremiado();

		/**
		 * Each offer the sale reached without its prize counts this sale on the offer's available
		 * counter. Offers just awarded from their pending counters are not counted again.
		 */
		if (ofertasCupomPremiado != null) {

			// Removendo todas as vendas premiadas.
			ofertasCupomPremiado.removeAll(vendasPremiadas);

			// removeAll has already dropped entries equal to the pending offers just marked
			// premiado, using OfertaCupomPremiadoDTO.equals. This keeps one sale from counting a
			// coupon twice.
			for (OfertaCupomPremiadoDTO ofe : ofertasCupomPremiado) {
				if (ofe.getFlagCupomPremiado().equals("N")) {
					// The clear drops idLancamentoVenda, the PENDENTE status and the last
					// idContador, so the lookup filters only by offer and DISPONIVEL.
					params.clear();
					params.put("idOferta", ofe.getIdOferta());
					params.put("status", "DISPONIVEL");

					ListModel contadorDisponivelOferta = consultaContador(params);

					if (contadorDisponivelOferta != null
							&& !contadorDisponivelOferta.isEmpty()) {
						// Only the first DISPONIVEL counter returned is incremented. An offer with
						// no such counter is skipped without error.
						params.put("idContador", contadorDisponivelOferta.get(0)
								.getString("idContador"));
						incrementaContadorDisponivel(params);
					}
				}
			}
		}
		return new Model();
	}
	
	@Transactional(transactionManager = "txManagerPostgresMotorOfertas", propagation = Propagation.REQUIRED)
	public Model cancelaContadorPendente(Model venda){
		Model params = new Model();
		params.put("status","PENDENTE");
		// The sale id is read from the identificadorVenda key of a plain Model, not from a
		// VendaDTO. The result of execute is ignored, and the method always returns an empty
		// Model.
		params.put("idLancamentoVenda", venda.getString("identificadorVenda"));
		
		this.execute("cancela-contador-cupom-premiado.sql",params);
		return new Model();
	}	
}
