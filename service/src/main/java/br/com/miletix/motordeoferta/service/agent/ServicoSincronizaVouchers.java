/*
 * Every minute on Winthor installations, reads vouchers from CupomDescontoWinthorBs and converts
 * each one into a discount-coupon model with its required product. It sends the converted batch to
 * CupomDescontoBs, and reloads the day's offers through OfertaBs only when that call reports that
 * some coupon was inserted. A voucher that fails to convert is logged and left out, while any
 * other failure aborts the run with a PCFException.
 */
package br.com.miletix.motordeoferta.service.agent;

import br.com.miletix.motordeoferta.domain.datasource.winthor.cupomdesconto.CupomDescontoWinthorBs;
import br.com.miletix.motordeoferta.domain.datasource.winthor.produto.ProdutoWinthorBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.cupomdesconto.CupomDescontoBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.oferta.OfertaBs;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.shared.server.ListModel;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.motordeoferta.shared.utils.JsonUtils;
import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class ServicoSincronizaVouchers {

	private static final String PRODUTOS_REQUISITO = "produtosRequisito";
	/**
	 * These are the status values written to the coupon's situacao field by
	 * getSituacaoCupomDesconto.
	 */
	private static final String IVALIDO = "IVALIDO";
	private static final String UTILIZADO = "UTILIZADO";
	private static final String PENDENTE = "PENDENTE";
	private static final String ATIVO = "ATIVO";

	/**
	 * These are the keys read from each voucher model returned by consultarVoucher.
	 */
	private static final String PERCENTAGE_DISCOUNT = "percentageDiscount";
	private static final String PRODUCT_ID = "productId";
	private static final String VOUCHER_STATUS = "voucherStatus";
	private static final String EXPIRATION_DATE = "expirationDate";
	private static final String CREATION_DATE = "creationDate";
	private static final String VOUCHER_CODE = "voucherCode";
	private static final String VOUCHER_ID = "voucherId";
	private static final String TAX_ID = "taxId";

	@Autowired
	private ParametrosBs parametrosBs;

	@Autowired
	private CupomDescontoWinthorBs cupomDescontoWinthorBs;

	@Autowired
	private CupomDescontoBs cupomDescontoBs;

	@Autowired
	private ProdutoWinthorBs produtoWinthorBs;

	@Autowired
	private OfertaBs ofertaBs;

	/**
	 * The first run is one second after startup; each later run starts one minute after the
	 * previous one ends.
	 */
	@Scheduled(initialDelay = 1000, fixedDelay = 60000)
	public void carregarVouchers() {
		try {
			if (this.parametrosBs.isWinthor()) {
				ListModel wizardCuponsDesconto = Models.newListModel();
				// Each voucher is converted on its own through adicionarVoucher, which catches its
				// own errors. For example, if 3 vouchers arrive and 1 has an unknown barcode, the
				// list holds 2.
				this.cupomDescontoWinthorBs.consultarVoucher().forEach(voucher -> this.adicionarVoucher(wizardCuponsDesconto, voucher));
				// Short-circuit evaluation means criarOfertaCupomDesconto is never called with an
				// empty list, and the offer reload happens only when its result sets
				// inseriouAlgumCupom to true.
				if (!wizardCuponsDesconto.isEmpty() && this.cupomDescontoBs.criarOfertaCupomDesconto(wizardCuponsDesconto).getBoolean("inseriouAlgumCupom")) {
					this.ofertaBs.recarregarOfertasVigentesParaDia();
				}
			}

		} catch (Exception exc) {
			// Both message forms are logged, because the original exception is replaced by a
			// PCFException carrying SQL_GENERIC.
			LoggerHelper.error(this.getClass(), exc.getLocalizedMessage());
			LoggerHelper.error(this.getClass(), exc.getMessage());
			throw new PCFException(ModelError.SQL_GENERIC);
		}
	}

	@SuppressWarnings("unused")
	private void adicionarVoucher(ListModel wizardCuponsDesconto, Model voucher) {
		try {
			wizardCuponsDesconto.add(this.criarModelVoucher(voucher));
		} catch (Exception e) {
			// The voucher is logged as JSON so the failing record can be found; it is then skipped
			// and the batch goes on.
			LoggerHelper.error(this.getClass(), e.getMessage());
			LoggerHelper.error(this.getClass(), "Voucher: " + JsonUtils.toJson(voucher));
		}
	}

	/**
	 * The result has idEmpresa, cpfCliente (taken from taxId) and a single-item produtosRequisito
	 * list at the top level, plus a nested cupomDesconto model holding the code, number, status
	 * and dates.
	 */
	private Model criarModelVoucher(Model voucher) {
		Model cupomDesconto = Models.newModel();
		cupomDesconto.put("idEmpresa", voucher.getString("idEmpresa"));
		cupomDesconto.put("cpfCliente", voucher.getString(TAX_ID));
		cupomDesconto.put("produtosRequisito", this.getProdutosRequisitos(voucher));

		Model cupom = Models.newModel();
		cupom.put("codigo", voucher.getString(VOUCHER_ID));
		cupom.put("numero", voucher.getString(VOUCHER_CODE));
		cupom.put("situacao", this.getSituacaoCupomDesconto(voucher));
		// substring(0, 10) keeps the date part of a timestamp, so yyyy-MM-ddTHH:mm:ss becomes
		// yyyy-MM-dd. A null or shorter value throws here, and adicionarVoucher catches it.
		cupom.put("dataInicio", voucher.getString(CREATION_DATE).substring(0, 10));
		cupom.put("dataValidade", voucher.getString(EXPIRATION_DATE).substring(0, 10));
		cupomDesconto.put("cupomDesconto", cupom);
		return cupomDesconto;
	}

	private String getSituacaoCupomDesconto(Model voucher) {
		// Status codes are compared ignoring case, so "a" and "A" both give ATIVO; any other
		// value, including null, gives IVALIDO.
		if ("A".equalsIgnoreCase(voucher.getString(VOUCHER_STATUS))) {
			return ATIVO;
		} else if ("P".equalsIgnoreCase(voucher.getString(VOUCHER_STATUS))) {
			return PENDENTE;
		} else if ("U".equalsIgnoreCase(voucher.getString(VOUCHER_STATUS))) {
			return UTILIZADO;
		} else {
			return IVALIDO;
		}
	}

	private ListModel getProdutosRequisitos(Model voucher) {
		Model params = Models.newModel();
		params.put("codigoBarras", voucher.getString(PRODUCT_ID));
		// The voucher's productId is used as the barcode for the product lookup.
		Model produtoNoBanco = this.produtoWinthorBs.consultarProdutoVoucher(params);
		// An empty result throws, which drops only this voucher, because adicionarVoucher catches
		// the exception.
		if (!ValidatorUtils.notEmpty(produtoNoBanco)) {
			throw new PCFException(ModelError.ERROR_NOT_EXPECTED,
					String.format("Produto não encontrado. [Cod. barras: %s", voucher.getString(PRODUCT_ID)));
		}

		ListModel produtos = Models.newListModel();
		Model produto = Models.newModel();
		produto.put("idProduto", produtoNoBanco.getString("idProduto"));
		produto.put("codigoBarras", produtoNoBanco.getString("codigoBarras"));
		produto.put("idProdutoPrincipal", produtoNoBanco.getString("idProdutoPrincipal"));
		// The fixed-value discount is always zero; the discount comes only from the voucher's
		// percentageDiscount, read as a BigDecimal.
		produto.put("valorDesconto", 0.0D);
		produto.put("percentualDesconto", voucher.getBigDecimal(PERCENTAGE_DISCOUNT));
		produtos.add(produto);
		return produtos;
	}
}
