/*
 * Abstract offer component that checks a sale against a configured list of trigger products, picks
 * the sale lines matching them, and writes gift or discount entries into those lines' change
 * history. The constructor loads the triggers from the model and registers the component with the
 * mediator. Every product comparison goes through a key function from ChaveProdutoBeneficios,
 * built from the mediator's current settings. aplicaAlteracao asks the subclass, through
 * getQuantidadeProdutosBrinde, how many units of each matching line are gifts, prices them by the
 * mediator's benefit type, and then hands back withheld cents in the 100% discount case. The
 * discount totalizer is shared state that only exists after aplicaAlteracao or aplicaAlteracao_old
 * has run.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.brinde;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.alteracoes.Alteracoes;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.AlteraVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.beneficios.ChaveProdutoBeneficios;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.TotalizadorDescontosProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.totalizadorproduto.TotalizadorProdutos;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.AlteracaoProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.OfertaProdutoDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoBaseDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoBrindeDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.parametros.ParametrosBs;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Classe que realiza filtros da oferta por meio dos produtos da venda via DTO.
 */
public abstract class ProdutoBrinde extends Componente implements FiltroVenda, FiltroProduto, AlteraVenda, Parametro {
    /**
     * Gift units are discounted by their price less this cent, so each gift unit still charges
     * 0.01; the cent is later given back in the 100% discount path.
     */
    private final static BigDecimal UM_CENTAVO = BigDecimal.valueOf(0.01);
    private final static BigDecimal CEM = BigDecimal.valueOf(100.00);

    /**
     * Upper bound on cent-redistribution iterations for one sale line in aplicaAlteracao.
     */
    private final static int VALOR_MAXIMO_LOOP = 100000;

    /**
     * Lista de produtos que sao o gatilho da familia de produto
     */
    protected List<ProdutoBrindeDTO> produtosGatilho = null;

    /**
     * Rebuilt from the sale at the start of each aplicaAlteracao call and null before the first
     * call, so getTotalizadorDescontosProduto and atualizaQuantidadeDescontoJaAplicado depend on
     * that call having run.
     */
    private TotalizadorDescontosProduto totalizadorDescontosProduto;

    /**
     * Singleton used to exclude sale lines that must not receive any discount.
     */
    private ParametrosBs parametrosBs = ParametrosBs.obterInstancia();

    /**
     * The triggers are loaded before the component registers itself with the mediator, so the
     * registered object already holds its trigger list.
     */
    public ProdutoBrinde(Model model, Mediador _mediador) {
        super(model, _mediador);
        processaModel();
        registrarParametro();
    }

    @Override
    public void processaModel() {
        // An empty list is turned into null, so "no triggers" has one representation; methods that
        // iterate produtosGatilho directly assume avaliaFitroVenda is true.
        produtosGatilho = ProdutoBrindeDTO.converte(getModel().getListModel("produtosGatilhoBrinde"));
        if (ValidatorUtilsExtends.empty(produtosGatilho)) {
            produtosGatilho = null;
        }
    }

    @Override
    public boolean avaliaFitroVenda() {
        // Acts as the on/off switch for the whole component: the sale filter, the product filters
        // and alteracaoConfigurada all pass everything through when this is false.
        return ValidatorUtils.notEmpty(produtosGatilho);
    }

    /**
     * Retorna a lista de produtos que estão cadastrados para a oferta atual.
     *
     * @return
     */
    public List<ProdutoBrindeDTO> getProdutosGatilho() {
        return produtosGatilho;
    }

    /**
     * Retorna a menor quantidade registrada...
     *
     * @return
     */
    public BigDecimal getMenorQuantidadeProdutoBrindeRegistrado() {
        // Starts at the largest double so the first trigger's required total always replaces it;
        // the result is the smallest total that TotalizadorProdutos reports across the triggers.
        BigDecimal total = BigDecimal.valueOf(Double.MAX_VALUE);
        for (ProdutoBrindeDTO produto : produtosGatilho) {
            BigDecimal totalProduto = TotalizadorProdutos.quantidadeTotalProdutoRequisito(produto, getMediador());
            if (NumberUtils.eMenor(totalProduto, total)) {
                total = totalProduto;
            }
        }
        return total;
    }

    /**
     * Retorna o maior gatilho de produto...
     *
     * @return
     */
    public BigDecimal getMaiorQuantidadeGatilho() {
        // Double.MIN_VALUE is the smallest positive double, not a negative number, so the start
        // value sits just above zero and any positive trigger quantity replaces it.
        BigDecimal quantidadeGatilho = BigDecimal.valueOf(Double.MIN_VALUE);
        for (ProdutoBrindeDTO produto : produtosGatilho) {
            BigDecimal quantidade = produto.getQuantiadeGatilho();
            if (NumberUtils.eMenor(quantidadeGatilho, quantidade)) {
                quantidadeGatilho = produto.getQuantiadeGatilho();
            }
        }
        return quantidadeGatilho;
    }

    /**
     * Retorna a quantidade total, somada, de produtos da lista de produtos registrada
     *
     * @return
     */
    public BigDecimal getSomaQuantidadesProdutosBrindeRegistrado() {
        BigDecimal total = BigDecimal.ZERO;
        // With product families on, triggers are first reduced to one per key so that a family
        // listed through several products is totalled once; for example, two triggers of the same
        // family add a single family total, while without the flag both would be added.
        if (getMediador().getUsaFamiliaProdutosBeneficio()) {
            ChaveProdutoBeneficios chaveProduto = getChaveProduto();
            Model produtoFamilia = Models.newModel();
            for (ProdutoBrindeDTO produto : produtosGatilho) {
                // Only these four fields are copied, so the key named by chaveProduto.getChave()
                // is read from this reduced copy, and the first trigger seen for a key is the one
                // kept.
                Model p = Models.newModel();
                p.copy(produto.toModel(), "idProduto");
                p.copy(produto.toModel(),"codigoBarras");
                p.copy(produto.toModel(),"idProdutoPrincipal");
                p.copy(produto.toModel(), "quantiadeGatilho");
                Model produtoJaIncluido = produtoFamilia.getModel(p.getString(chaveProduto.getChave()));
                if (ValidatorUtilsExtends.empty(produtoJaIncluido)) {
                    produtoFamilia.put(p.getString(chaveProduto.getChave()), p);
                }
            }
            for (String chave : produtoFamilia.keySet()) {
                Model produto = produtoFamilia.getModel(chave);
                // Each distinct key is converted back to a DTO so TotalizadorProdutos can compute
                // its required total.
                BigDecimal totalProduto = TotalizadorProdutos.quantidadeTotalProdutoRequisito(ProdutoBrindeDTO.converte(produto), getMediador());
                total = total.add(totalProduto);
            }
        } else {
            // Without families every trigger contributes, so two triggers with the same product
            // are counted twice.
            for (ProdutoBrindeDTO produto : produtosGatilho) {
                BigDecimal totalProduto = TotalizadorProdutos.quantidadeTotalProdutoRequisito(produto, getMediador());
                total = total.add(totalProduto);
            }
        }
        return total;
    }

    @Override
    public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
        // No triggers means the filter does not restrict the sale; triggers with an empty sale
        // always fail.
        if (!avaliaFitroVenda()) {
            return true;
        }
        List<ProdutoVendaDTO> produtosVenda = venda.getProdutos();
        if (ValidatorUtilsExtends.empty(produtosVenda)) {
            return false;
        }

        return verificarFiltroVenda(produtosVenda);
    }

    private boolean verificarFiltroVenda(List<ProdutoVendaDTO> produtosVenda) {
        // Keys of this map are only those of sale lines that match some trigger, so its size and
        // its values drive both filter modes.
        Map<String, BigDecimal> totaisProdutosVenda = totalizarProdutosVenda(produtosVenda);

        // The mediator chooses between "any mix product reaches a quantity" and "every trigger key
        // is present".
        if (getMediador().getQualquerProdutoMixBeneficio()) {
            return verificaSeAtendeFiltroQualquerProdutosMix(totaisProdutosVenda);
        }

        return verificaSeAtendeFiltroTodosProdutosMix(totaisProdutosVenda);
    }

    /**
     * Soma a quantidade dos produtos gatilhos registrados na venda, caso essa quantidade seja maior ou igual ao gatilho de algum produto a função retorna true
     *
     * @param totaisProdutosVenda
     * @return Pode ter mais de um produto gatilho, a quantidade registrada de cada produto tem que ser somada, independente de ser do mesmo produto
     */
    private boolean verificaSeAtendeFiltroQualquerProdutosMix(Map<String, BigDecimal> totaisProdutosVenda) {
        // All matched quantities are summed across keys and compared with each trigger quantity,
        // so reaching the smallest one is enough; for example, triggers A=3 and B=5 with sale A=2
        // and B=1 give 3, which meets A and passes.
        BigDecimal totalProdutos = totalizarProdutosVenda(totaisProdutosVenda);
        for (ProdutoBrindeDTO produtoGatilho : produtosGatilho) {
            BigDecimal quantidade = produtoGatilho.getQuantiadeGatilho();
            if (NumberUtils.eMaiorOuIgual(totalProdutos, quantidade)) {
                return true;
            }
        }
        return false;
    }

    private BigDecimal totalizarProdutosVenda(Map<String, BigDecimal> totaisProdutosVenda) {
        // An empty map sums to zero, which fails against any positive trigger quantity.
        BigDecimal quantidadeProdutos = BigDecimal.ZERO;
        for (Map.Entry<String, BigDecimal> produto : totaisProdutosVenda.entrySet()) {
            quantidadeProdutos = quantidadeProdutos.add(produto.getValue());
        }
        return quantidadeProdutos;
    }

    /**
     * Verifica se todos os produtos gatilho estão presentes na venda.
     *
     * @param totaisProdutosVenda
     * @return
     */
    private boolean verificaSeAtendeFiltroTodosProdutosMix(Map<String, BigDecimal> totaisProdutosVenda) {
        // Only the number of distinct matched keys is compared; quantities play no part. Two
        // triggers with the same key produce a single map entry, so they count as one key here.
        ChaveProdutoBeneficios chaveProduto = getChaveProduto();
        long quantidadeChavesGatilho = produtosGatilho.stream().map(chaveProduto.getFunction()).distinct().count();
        return totaisProdutosVenda.size() == quantidadeChavesGatilho;
    }

    /**
     * Retorna a chave do produto para validacão se tem que usar familia de produto ou não
     *
     * @return
     */
    private ChaveProdutoBeneficios getChaveProduto() {
        // A new key object is built on each call, so a change in the mediator's family setting is
        // picked up the next time.
        return new ChaveProdutoBeneficios(getMediador());
    }

    /**
     * Retorna um mapa onde chave do mapa é um dos produtos gatilhos e valor é a quantidade total
     * de cada produto daquela chave por exemplo:
     * Produto gatilho: A
     * Produto venda: A quantidade total 10
     * Produto venda: B quantidade total 1
     * Produto gatilho: B
     * <p>
     * Saida total: Totaliza produtos vendas que são gatilho
     * [A, 10] [B, 1]
     *
     * @param produtosVenda
     * @return
     */
    private Map<String, BigDecimal> totalizarProdutosVenda(List<ProdutoVendaDTO> produtosVenda) {
        // Every sale line is compared with every trigger; put replaces any earlier value, so a key
        // found on several lines keeps the value computed for the last such line, and that value
        // comes from TotalizadorProdutos.quantidadeTotalProdutoBeneficio rather than from the line
        // quantity.
        Map<String, BigDecimal> totaisProdutosVenda = new HashMap<>();

        ChaveProdutoBeneficios chaveProduto = getChaveProduto();

        for (ProdutoVendaDTO produtoVenda : produtosVenda) {
            for (ProdutoBrindeDTO produtoGatilho : produtosGatilho) {
                String idGatilho = chaveProduto.getFunction().apply(produtoGatilho);
                String idProduto = chaveProduto.getFunction().apply(produtoVenda);
                BigDecimal quantidadeProduto = TotalizadorProdutos.quantidadeTotalProdutoBeneficio(produtoVenda, getMediador());

                if (idGatilho.equals(idProduto)) {
                    totaisProdutosVenda.put(idProduto, quantidadeProduto);
                }
            }
        }
        return totaisProdutosVenda;
    }

    @Override
    public List<ProdutoVendaDTO> filtraProdutos(List<ProdutoVendaDTO> produtosVenda) {
        // Without triggers the input list is returned unchanged; with triggers an empty input
        // gives a new empty list instead of the caller's list.
        if (!avaliaFitroVenda()) {
            return produtosVenda;
        }
        if (ValidatorUtilsExtends.empty(produtosVenda)) {
            return new ArrayList<>();
        }

        return getProdutos(produtosVenda);
    }

    @Override
    public List<ProdutoVendaDTO> getProdutos(List<ProdutoVendaDTO> produtosVenda) {
        if (!avaliaFitroVenda()) {
            return produtosVenda;
        }

        ChaveProdutoBeneficios chaveProduto = getChaveProduto();

        // A sale line is added once for each trigger whose key it matches, so two triggers sharing
        // a key put the same line in the result twice.
        List<ProdutoVendaDTO> produtosSelecionados = new ArrayList<ProdutoVendaDTO>();
        for (ProdutoVendaDTO produtoVenda : produtosVenda) {
            for (ProdutoBrindeDTO produtoGatilho : produtosGatilho) {
                String idGatilho = chaveProduto.getFunction().apply(produtoGatilho);
                String idProduto = chaveProduto.getFunction().apply(produtoVenda);

                if (idGatilho.equals(idProduto)) {
                    produtosSelecionados.add(produtoVenda);
                }
            }
        }
        return produtosSelecionados;
    }

    @Override
    public boolean alteracaoConfigurada() {
        // A change is configured exactly when triggers exist.
        return avaliaFitroVenda();
    }

    protected TotalizadorDescontosProduto getTotalizadorDescontosProduto() {
        return this.totalizadorDescontosProduto;
    }

    /**
     * Returns the sale lines matching this trigger's key that have no history entry yet, so a line
     * already changed by any offer, including an earlier trigger in the same aplicaAlteracao call,
     * is left out.
     */
    private List<ProdutoVendaDTO> getListaProduto(VendaDTO venda, Model ofertaCorrente, ProdutoBrindeDTO produtoGatilho) {
        ChaveProdutoBeneficios chaveProduto = getChaveProduto();
        Function<ProdutoBaseDTO, String> f = chaveProduto.getFunction();

        List<ProdutoVendaDTO> produtos = new ArrayList<ProdutoVendaDTO>();
        List<ProdutoVendaDTO> produtosVenda = venda.getProdutos();

        for (ProdutoVendaDTO produtoVenda : produtosVenda) {
            if (!f.apply(produtoGatilho).equals(f.apply(produtoVenda))) {
                continue;
            }

            AlteracaoProdutoDTO alteracoes = produtoVenda.getAlteracoes();
            List<OfertaProdutoDTO> ofertas = alteracoes.getHistorico();
            // A null history counts as empty, but getAlteracoes itself must not be null.
            if (ofertas != null && ofertas.size() > 0) {
                continue;
            }
            produtos.add(produtoVenda);
        }

        return produtos;
    }

    @Override
    public void aplicaAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
        if (!alteracaoConfigurada()) {
            return;
        }
        // Created before any line is processed so atualizaQuantidadeDescontoJaAplicado can record
        // the gift units of each line in this call.
        totalizadorDescontosProduto = new TotalizadorDescontosProduto(venda, getMediador());

        for (ProdutoBrindeDTO produtoGatilho : produtosGatilho) {

            // gerencia o comportamento com os brindes.
            List<ProdutoVendaDTO> produtosVenda = getListaProduto(venda, oferta, produtoGatilho);

            // Counts gift units whose one-cent remainder was withheld in the 100% branch; after
            // the lines of this trigger are priced, these cents are handed back by the loop
            // further down.
            BigDecimal quantidadeDeDescontoUmCentavoAplicado = new BigDecimal(0);


            // Lines are processed in ascending quantity order, which fixes both the order of
            // totalizer updates seen by getQuantidadeProdutosBrinde and the order in which
            // withheld cents are given back; ties keep their sale order because sorted is stable
            // on this list stream.
            List<ProdutoVendaDTO> produtosVendaSorted = produtosVenda.stream()
                    .sorted((prod01, prod02) -> {
                        BigDecimal qtdProduto01 = prod01.getQuantidade();
                        BigDecimal qtdProduto02 = prod02.getQuantidade();
                        return qtdProduto01.compareTo(qtdProduto02);
                    })
                    .collect(Collectors.toList());


            for (ProdutoVendaDTO produtoVenda : produtosVendaSorted) {
                BigDecimal percentualDescontoBeneficio = getMediador().getPercentualDescontoBeneficio();

                // Zero gift units, or a line ParametrosBs rejects, leave the line without an entry
                // and without a totalizer update.
                BigDecimal quantidadeBrinde = getQuantidadeProdutosBrinde(produtoGatilho, produtoVenda);

                if (NumberUtils.eIgualAZero(quantidadeBrinde) || (parametrosBs.naoPodeAplicarDescontoProduto(produtoVenda))) {
                    continue;
                }

                BigDecimal valorDesconto = new BigDecimal(0);

                BigDecimal precoVenda = produtoVenda.getPreco();

                BigDecimal qtdProduto = produtoVenda.getQuantidade();

                String tipoBeneficio = getMediador().getTipoBrindeBeneficio();
                // BRINDE charges each gift unit one cent: price 5.00 with 2 gifts gives 10.00 -
                // 0.02 = 9.98; a line that already received a sale discount is skipped entirely.
                if (tipoBeneficio.equals("BRINDE")) {
                    if (produtoVenda.isRecebeuDescontoVenda()) {
                        continue;
                    }
                    valorDesconto = precoVenda
                            .multiply(quantidadeBrinde)
                            .subtract(UM_CENTAVO.multiply(quantidadeBrinde));

                } else if (tipoBeneficio.equals("DESCONTO") && NumberUtils.eMaiorOuIgual(percentualDescontoBeneficio, CEM)) {

                    // 100% DESCONTO discounts the full price of the gifts, and the cent per unit
                    // is withheld only when the whole line is gifts; price 4.00, quantity 2, gifts
                    // 2 gives 8.00 - 0.02 = 7.98 and adds 2 to the counter, while quantity 3 with
                    // 2 gifts gives a plain 8.00.
                    valorDesconto = precoVenda
                            .multiply(quantidadeBrinde)
                            ;

                    if (NumberUtils.eMenorOuIgual(qtdProduto, quantidadeBrinde)) {
                        valorDesconto = valorDesconto
                                .subtract(UM_CENTAVO.multiply(quantidadeBrinde));
                        quantidadeDeDescontoUmCentavoAplicado = quantidadeDeDescontoUmCentavoAplicado.add(quantidadeBrinde);
                    }

                } else if (tipoBeneficio.equals("DESCONTO")) {
                    // Ordinary percentage: 15% on price 10.00 with 1 gift gives 0.15 × 10.00 × 1 =
                    // 1.500000; dividing by 100 always terminates, so the exact divide cannot
                    // throw here. Any other benefit type leaves the discount at zero, yet the
                    // totalizer update and entry below still happen.
                    valorDesconto = percentualDescontoBeneficio
                            .divide(CEM)
                            .multiply(precoVenda).multiply(quantidadeBrinde).setScale(6, BigDecimal.ROUND_HALF_UP);
                }

                // This runs after the BRINDE check above, so a line skipped there for an earlier
                // sale discount is not counted in the totalizer.
                atualizaQuantidadeDescontoJaAplicado(produtoVenda, quantidadeBrinde);

                // The rounding form of divide keeps the discount's scale, and the result is then
                // set to two places; for example, 9.98 over quantity 2 gives 4.99.
                BigDecimal valorDescontoUnitario = valorDesconto
                        .divide(produtoVenda.getQuantidade(), BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP);

                // compareTo ignores scale, so a unit discount equal to the price (2.00 against
                // 2.0) is lowered by one cent to keep the unit price above zero.
                if (valorDescontoUnitario.compareTo(precoVenda) == 0) {
                    valorDescontoUnitario = valorDescontoUnitario.subtract(UM_CENTAVO);
                }

                // Percentage of the whole line value: 9.98 over 5.00 × 2 gives 0.998000, times 100
                // = 99.800000.
                BigDecimal percentualDesconto = getPercentualDesconto(produtoVenda, valorDesconto);

                // Because getListaProduto admits only lines without history, this entry is the
                // line's first, and the summary fields below hold this entry's values.
                OfertaProdutoDTO alteracoesOferta = Alteracoes.getTemplateAlteracaoOferta(oferta, "B", getMediador().getTipoBrindeBeneficio());
                AlteracaoProdutoDTO alteracoes = produtoVenda.getAlteracoes();
                List<OfertaProdutoDTO> historico = alteracoes.getHistorico();

                alteracoesOferta.setPrecoOriginal(precoVenda);
                alteracoesOferta.setPercentualDesconto(percentualDesconto);
                alteracoesOferta.setValorDescontoUnitario(valorDescontoUnitario);
                alteracoesOferta.setValorDesconto(valorDesconto);
                alteracoesOferta.setPrecoAplicado(precoVenda.setScale(2, BigDecimal.ROUND_HALF_UP));
                alteracoesOferta.setQuantidadeBrinde(quantidadeBrinde);
                alteracoesOferta.setOfertaUtilizaFinalizadora(getMediador().getRequisitoUsaFinalizadora());
                alteracoesOferta.setQuantidadeItensAlterados(quantidadeBrinde);

                historico.add(alteracoesOferta);

                alteracoes.setPrecoVenda(precoVenda);
                alteracoes.setPrecoAplicado(precoVenda.setScale(2, BigDecimal.ROUND_HALF_UP));
                alteracoes.setValorDesconto(valorDesconto);
                alteracoes.setValorDescontoUnitario(valorDescontoUnitario);
                alteracoes.setPercentualDesconto(percentualDesconto);

            }

            // Withheld cents go back one at a time to the trigger's lines in ascending quantity
            // order while the line's discount stays strictly below its gross value; with 7.98 on
            // an 8.00 line and a counter of 2, one cent is added (7.99 < 8.00), the second would
            // reach 8.00 and stops, and the remaining unit moves to the next line.
            if (NumberUtils.eMaiorQueZero(quantidadeDeDescontoUmCentavoAplicado)) {

                for (ProdutoVendaDTO produtoVenda : produtosVendaSorted) {
                    BigDecimal qtdProduto = produtoVenda.getQuantidade();

                    BigDecimal precoProduto = produtoVenda.getPreco();

                    BigDecimal precoTotalProduto = precoProduto.multiply(qtdProduto);

                    AlteracaoProdutoDTO alteracoes = produtoVenda.getAlteracoes();
                    List<OfertaProdutoDTO> historico = alteracoes.getHistorico();

                    BigDecimal totalDesconto = new BigDecimal(0);
                    BigDecimal totalCentavos = new BigDecimal(0);

                    if (alteracoes != null) {
                        for (OfertaProdutoDTO alteracao : historico) {
                            totalDesconto = totalDesconto.add(alteracao.getValorDesconto());
                        }
                    }

                    // The post-increment check is evaluated last, so it counts only iterations
                    // where the other conditions held and allows up to VALOR_MAXIMO_LOOP + 1 of
                    // them.
                    int iteracoes = 0;
                    while (NumberUtils.eMaiorQueZero(quantidadeDeDescontoUmCentavoAplicado)
                            &&
                            (NumberUtils.eMenor(
                                    totalDesconto.add(totalCentavos.add(UM_CENTAVO)),
                                    precoTotalProduto)
                            )
                            && iteracoes++ <= VALOR_MAXIMO_LOOP
                    ) {
                        totalCentavos = totalCentavos.add(UM_CENTAVO);
                        quantidadeDeDescontoUmCentavoAplicado = quantidadeDeDescontoUmCentavoAplicado.subtract(BigDecimal.ONE);
                    }

                    // Only lines that received at least one cent get an extra entry.
                    if (NumberUtils.eMaiorQueZero(totalCentavos)) {

                        OfertaProdutoDTO alteracoesOferta = Alteracoes.getTemplateAlteracaoOferta(oferta, "B", getMediador().getTipoBrindeBeneficio());

                        BigDecimal valorTotalDesconto = new BigDecimal(0);
                        // Sum of the entries already in this line's history, to which the
                        // handed-back cents are added for the line's summary.
                        for (OfertaProdutoDTO ofertaHistorico : historico) {
                            valorTotalDesconto = valorTotalDesconto.add(ofertaHistorico.getValorDesconto());
                        }

                        BigDecimal quantidade = produtoVenda.getQuantidade();
                        // The new entry carries only the redistributed cents and records zero gift
                        // units; the line's summary carries the accumulated discount of all entries.
                        BigDecimal valorDesconto = totalCentavos;
                        BigDecimal valorDescontoLinha = valorTotalDesconto.add(totalCentavos);
                        BigDecimal precoVenda = produtoVenda.getPreco();
                        // The ratio is rounded to 4 places before multiplying by 100, so the
                        // percentage has 2 significant decimals. For example, 0.01 / 6.00 = 0.0017
                        // gives 0.170000; the line's summary below rounds its total the same way.
                        BigDecimal percentualDesconto = valorDesconto.divide(
                                precoVenda.multiply(quantidade)
                                , 4, BigDecimal.ROUND_HALF_UP)
                                .multiply(CEM).setScale(6, BigDecimal.ROUND_HALF_UP);
                        // Unit discount of the handed-back cents only: 0.01 over quantity 2 gives
                        // 0.0050 and then 0.005000.
                        BigDecimal valorDescontoUnitario = valorDesconto.divide(quantidade, 4, BigDecimal.ROUND_HALF_UP)
                                .setScale(6, BigDecimal.ROUND_HALF_UP);

                        alteracoesOferta.setPrecoOriginal(precoVenda);
                        alteracoesOferta.setPercentualDesconto(percentualDesconto);
                        alteracoesOferta.setValorDescontoUnitario(valorDescontoUnitario);
                        alteracoesOferta.setValorDesconto(valorDesconto);
                        alteracoesOferta.setPrecoAplicado(precoVenda.setScale(2, BigDecimal.ROUND_HALF_UP));
                        alteracoesOferta.setQuantidadeBrinde(BigDecimal.ZERO);
                        alteracoesOferta.setOfertaUtilizaFinalizadora(getMediador().getRequisitoUsaFinalizadora());
                        alteracoesOferta.setQuantidadeItensAlterados(BigDecimal.ZERO);

                        historico.add(alteracoesOferta);

                        alteracoes.setPrecoVenda(precoVenda);
                        alteracoes.setPrecoAplicado(precoVenda.setScale(2, BigDecimal.ROUND_HALF_UP));
                        alteracoes.setValorDesconto(valorDescontoLinha);
                        // The summary's unit value and percentage are recomputed from the
                        // accumulated discount, not from this entry alone.
                        alteracoes.setValorDescontoUnitario(valorDescontoLinha.divide(quantidade, 4, BigDecimal.ROUND_HALF_UP)
                                .setScale(6, BigDecimal.ROUND_HALF_UP));
                        alteracoes.setPercentualDesconto(valorDescontoLinha.divide(
                                precoVenda.multiply(quantidade)
                                , 4, BigDecimal.ROUND_HALF_UP)
                                .multiply(CEM).setScale(6, BigDecimal.ROUND_HALF_UP));

                    }

                }

            }
        }


    }

    /**
     * Alternative pricing pass over the lines given by the caller instead of lines without
     * history: no sorting, no skip for an earlier sale discount, and the totalizer is updated
     * before the discount is computed. Each entry carries the new discount plus the total of the
     * line's existing history, and in the 100% case the withheld cents are moved to the mediator's
     * trigger line by adicionarDescontoNoProdutoGatilho.
     */
    public void aplicaAlteracao_old(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
        if (!alteracaoConfigurada()) {
            return;
        }

        totalizadorDescontosProduto = new TotalizadorDescontosProduto(venda, getMediador());

        ChaveProdutoBeneficios chaveProduto = getChaveProduto();
        Function<ProdutoBaseDTO, String> f = chaveProduto.getFunction();

        for (ProdutoBrindeDTO produtoGatilho : produtosGatilho) {
            for (ProdutoVendaDTO produtoVenda : produtosSelecionados) {
                // Each selected line is priced once for every trigger whose key it matches.
                if (!f.apply(produtoGatilho).equals(f.apply(produtoVenda))) {
                    continue;
                }

                BigDecimal percentualDescontoBeneficio = getMediador().getPercentualDescontoBeneficio();

                BigDecimal quantidadeBrinde = getQuantidadeProdutosBrinde(produtoGatilho, produtoVenda);

                if (NumberUtils.eIgualAZero(quantidadeBrinde) || (parametrosBs.naoPodeAplicarDescontoProduto(produtoVenda))) {
                    continue;
                }

                atualizaQuantidadeDescontoJaAplicado(produtoVenda, quantidadeBrinde);

                AlteracaoProdutoDTO alteracoes = produtoVenda.getAlteracoes();
                List<OfertaProdutoDTO> historico = alteracoes.getHistorico();

                BigDecimal valorDesconto = getValorDesconto(oferta, produtoVenda,
                        percentualDescontoBeneficio, quantidadeBrinde);


                // Adds the total that Alteracoes.getValorTotalDescontos returns for the existing
                // history, so both the new entry and the line summary hold an accumulated amount.
                valorDesconto = valorDesconto
                        .add(Alteracoes.getValorTotalDescontos(historico).setScale(6, BigDecimal.ROUND_HALF_UP));

                // Unit discount at six places, unlike the two places used in aplicaAlteracao.
                BigDecimal valorDescontoUnitario = valorDesconto.divide(produtoVenda.getQuantidade(), 6, BigDecimal.ROUND_HALF_UP)
                        .setScale(6, BigDecimal.ROUND_HALF_UP);

                BigDecimal precoVenda = produtoVenda.getPreco();

                BigDecimal percentualDesconto = getPercentualDesconto(produtoVenda, valorDesconto);

                OfertaProdutoDTO alteracoesOferta = Alteracoes.getTemplateAlteracaoOferta(oferta, "B", getMediador().getTipoBrindeBeneficio());
                alteracoesOferta.setPrecoOriginal(precoVenda);
                alteracoesOferta.setPercentualDesconto(percentualDesconto);
                alteracoesOferta.setValorDescontoUnitario(valorDescontoUnitario);
                alteracoesOferta.setValorDesconto(valorDesconto);
                alteracoesOferta.setPrecoAplicado(precoVenda);
                alteracoesOferta.setQuantidadeBrinde(quantidadeBrinde);
                alteracoesOferta.setOfertaUtilizaFinalizadora(getMediador().getRequisitoUsaFinalizadora());
                alteracoesOferta.setQuantidadeItensAlterados(quantidadeBrinde);

                historico.add(alteracoesOferta);

                alteracoes.setPrecoVenda(precoVenda);
                alteracoes.setPrecoAplicado(precoVenda.setScale(2, BigDecimal.ROUND_HALF_UP));
                alteracoes.setValorDesconto(valorDesconto);
                alteracoes.setValorDescontoUnitario(valorDescontoUnitario);
                alteracoes.setPercentualDesconto(percentualDesconto);
            }
        }
    }

    private void atualizaQuantidadeDescontoJaAplicado(ProdutoVendaDTO produto, BigDecimal quantidade) {
        // Works only after aplicaAlteracao or aplicaAlteracao_old has created the totalizer for
        // the current sale.
        totalizadorDescontosProduto.atualizaQuantidadeDescontoJaAplicado(produto, quantidade);
    }

    @Override
    public final BigDecimal getValorTotalAlteracao(VendaDTO venda, Model oferta, List<ProdutoVendaDTO> produtosSelecionados) {
        // Fixed at zero and final, so subclasses cannot supply a total for this change.
        return BigDecimal.ZERO;
    }

    /**
     * Obtem valor total a ser aplicado conforme tipo de desconto.
     * Se DESCONTO: Aplica percentual normal, mas se percentual 1 * 100 subtrai um centavo.
     * Se BRINDE: Subtrai um centavo por produto.
     *
     * @param produtoVenda
     * @param percentualDesconto
     * @param qtdBrinde
     * @return
     */
    private BigDecimal getValorDesconto(Model oferta, ProdutoVendaDTO produtoVenda, BigDecimal percentualDesconto, BigDecimal qtdBrinde) {

        // Exact string match on the benefit type; a type other than DESCONTO or BRINDE yields a
        // zero discount. Called only from aplicaAlteracao_old.
        if (getMediador().getTipoBrindeBeneficio().equals("DESCONTO")) {
            if (NumberUtils.eMaiorOuIgual(percentualDesconto, CEM)) {
                return getValorDesconto100PorCento(oferta, produtoVenda, qtdBrinde);
            } else {
                return getValorDescontoNormal(produtoVenda, qtdBrinde, percentualDesconto);
            }
        } else if (getMediador().getTipoBrindeBeneficio().equals("BRINDE")) {
            return getValorDescontoBrinde(produtoVenda, qtdBrinde);
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Caso o desconto seja 100% a denonimacao do produto tem que ser 1 centavo menos...
     *
     * @param produtoVenda
     * @param qtdBrinde
     * @return
     */
    private BigDecimal getValorDesconto100PorCento(Model oferta, ProdutoVendaDTO produtoVenda, BigDecimal qtdBrinde) {
        // Quantity and discount are brought to four places before the comparison; when the whole
        // line is gifts, one cent per gift is subtracted here and the same cents are added as
        // discount on the trigger line as a side effect.
        BigDecimal qtdProduto = produtoVenda.getQuantidade().setScale(4, BigDecimal.ROUND_HALF_UP);
        BigDecimal valorDesconto = produtoVenda.getPreco().multiply(qtdBrinde).setScale(4, BigDecimal.ROUND_HALF_UP);

        if (NumberUtils.eMenorOuIgual(qtdProduto, qtdBrinde)) {
            valorDesconto = valorDesconto
                    .subtract(UM_CENTAVO.multiply(qtdBrinde)).setScale(6, BigDecimal.ROUND_HALF_UP);
            adicionarDescontoNoProdutoGatilho(oferta, qtdBrinde);
        }

        return valorDesconto;
    }

    /**
     * Aplica o percentual de desconto sobre o preço e a quantidade de brinde.
     *
     * @param produtoVenda
     * @param qtdBrinde
     * @param percentualDesconto
     * @return
     */
    private BigDecimal getValorDescontoNormal(ProdutoVendaDTO produtoVenda, BigDecimal qtdBrinde, BigDecimal percentualDesconto) {
        BigDecimal precoVenda = produtoVenda.getPreco();
        // Same formula as the ordinary percentage branch of aplicaAlteracao, e.g. 15% of 10.00 × 1
        // = 1.500000.
        return percentualDesconto.divide(CEM).multiply(precoVenda)
                .multiply(qtdBrinde).setScale(6, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Pela quantidade de produto, considerando um centavo de desconto para cada produto.
     *
     * @param produtoVenda
     * @param qtdBrinde
     * @return
     */
    private BigDecimal getValorDescontoBrinde(ProdutoVendaDTO produtoVenda, BigDecimal qtdBrinde) {
        // Price 3.00 with 2 gifts gives 6.00 - 0.02 = 5.980000.
        return produtoVenda.getPreco().multiply(qtdBrinde)
                .subtract(UM_CENTAVO.multiply(qtdBrinde)).setScale(6, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Obtem o percentual de desconto pela divisão do valor de desconto pelo valor total do item
     *
     * @param produto
     * @param valorDesconto
     * @return
     */
    private BigDecimal getPercentualDesconto(ProdutoVendaDTO produto, BigDecimal valorDesconto) {
        // Discount over the line's gross value at six places, times 100; a zero price or quantity
        // makes the divisor zero and the divide throws.
        BigDecimal qtdProduto = produto.getQuantidade().setScale(6, BigDecimal.ROUND_HALF_UP);
        BigDecimal precoVenda = produto.getPreco();
        return valorDesconto.divide(precoVenda
                .multiply(qtdProduto), 6, BigDecimal.ROUND_HALF_UP)
                .multiply(CEM).setScale(6, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Subclasses define how many units of a sale line count as gifts for a given trigger; zero
     * means the line gets no entry.
     */
    public abstract BigDecimal getQuantidadeProdutosBrinde(ProdutoBrindeDTO produtoGatilho, ProdutoVendaDTO produtoVenda);

    private ProdutoVendaDTO adicionarDescontoNoProdutoGatilho(Model oferta, BigDecimal quantidadeBrinde) {
        // Acts on the line that the mediator's trigger parameter reports as most relevant, not on
        // the gift line being priced.
        ProdutoVendaDTO produto = getMediador().getParamProdutoGatilhoVenda().getProdutoComValorMaisRelevante();

        AlteracaoProdutoDTO alteracoes = produto.getAlteracoes();
        List<OfertaProdutoDTO> historico = alteracoes.getHistorico();

        BigDecimal quantidade = produto.getQuantidade().setScale(6, BigDecimal.ROUND_HALF_UP);
        // New discount = total of existing history + 0.01 per gift; for example, 1.50 already
        // recorded and 2 gifts give 1.520000.
        BigDecimal valorDesconto = Alteracoes.getValorTotalDescontos(historico)
                .add(UM_CENTAVO.multiply(quantidadeBrinde)).setScale(6, BigDecimal.ROUND_HALF_UP);
        BigDecimal precoVenda = produto.getPreco();
        BigDecimal percentualDesconto = valorDesconto.divide(precoVenda.multiply(quantidade),
                4, BigDecimal.ROUND_HALF_UP).multiply(CEM).setScale(6, BigDecimal.ROUND_HALF_UP);
        BigDecimal valorDescontoUnitario = valorDesconto.divide(quantidade, 4, BigDecimal.ROUND_HALF_UP)
                .setScale(6, BigDecimal.ROUND_HALF_UP);

        OfertaProdutoDTO alteracoesOferta = Alteracoes.getTemplateAlteracaoOferta(oferta, "B", getMediador().getTipoBrindeBeneficio());

        alteracoesOferta.setPrecoOriginal(precoVenda);
        alteracoesOferta.setPercentualDesconto(percentualDesconto);
        alteracoesOferta.setValorDescontoUnitario(valorDescontoUnitario);
        alteracoesOferta.setValorDesconto(valorDesconto);
        alteracoesOferta.setPrecoAplicado(precoVenda);
        alteracoesOferta.setOfertaUtilizaFinalizadora(getMediador().getRequisitoUsaFinalizadora());

        // The history is emptied first so it ends with one entry holding the accumulated total;
        // earlier entries' details are dropped while their sum is kept in the new entry.
        historico.clear();
        historico.add(alteracoesOferta);

        alteracoes.setPrecoVenda(precoVenda);
        alteracoes.setPrecoAplicado(precoVenda.setScale(2, BigDecimal.ROUND_HALF_UP));
        alteracoes.setValorDesconto(valorDesconto);
        alteracoes.setValorDescontoUnitario(valorDescontoUnitario);
        alteracoes.setPercentualDesconto(percentualDesconto);

        return produto;
    }

    /**
     * Quantidade definida de produto gatilho
     *
     * @param produtoVenda
     * @return
     */
    public BigDecimal quantidadeGatilhoBrinde(ProdutoBaseDTO produtoVenda, Function<ProdutoBaseDTO, String> key) {
        // The first trigger whose key matches decides the quantity; no match gives zero, and the
        // caller chooses the key function.
        for (ProdutoBrindeDTO produtoGatilho : produtosGatilho) {
            if (!key.apply(produtoGatilho).equals(key.apply(produtoVenda))) {
                continue;
            }

            return produtoGatilho.getQuantiadeGatilho();
        }

        return BigDecimal.ZERO;
    }

    /**
     * @return retorna produto passado é gatilho para o beneficio.
     */
    public boolean eProdutoBrinde(ProdutoVendaDTO produto, Function<ProdutoBaseDTO, String> key) {
        // With no triggers, no product is ever reported as a gift product.
        if (ValidatorUtils.notEmpty(this.produtosGatilho)) {
            String idProduto = key.apply(produto);
            for (ProdutoBrindeDTO produtoGatilho : this.produtosGatilho) {
                String idGatilho = key.apply(produtoGatilho);
                if (idProduto.equals(idGatilho)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void registrarParametro() {
        // Registered under this key, and getValorParametro returns the component itself, so
        // whoever reads the parameter gets the whole object with its triggers.
        getMediador().registrar("beneficio.produtoGatilhoBrinde", this);
    }

    @Override
    public Object getValorParametro() {
        return this;
    }

}
