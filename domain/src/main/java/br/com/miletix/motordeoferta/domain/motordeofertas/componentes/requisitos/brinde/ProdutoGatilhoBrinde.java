package br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.brinde;

import br.com.miletix.motordeoferta.domain.framework.util.NumberUtils;
import br.com.miletix.motordeoferta.domain.framework.util.ValidatorUtilsExtends;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.ChaveProduto;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Componente;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.FiltroVenda;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Mediador;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.Parametro;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.parametrosoferta.totalizadorproduto.TotalizadorProdutos;
import br.com.miletix.motordeoferta.domain.motordeofertas.componentes.requisitos.ChaveProdutoRequisitos;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoBaseDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoGatilhoBrindeDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.ProdutoVendaDTO;
import br.com.miletix.motordeoferta.domain.motordeofertas.dto.VendaDTO;
import br.com.miletix.motordeoferta.shared.server.Model;
import br.com.miletix.motordeoferta.shared.server.Models;
import br.com.miletix.pcf.basic.utils.ValidatorUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public abstract class ProdutoGatilhoBrinde extends Componente implements FiltroVenda, Parametro {
    protected List<ProdutoGatilhoBrindeDTO> produtosGatilho = null;

    public ProdutoGatilhoBrinde(Model model, Mediador mediador) {
        super(model, mediador);
        processaModel();
        // getNomeParametro runs here, during this constructor, before subclass fields are set.
        // Overrides must therefore return a value that does not depend on subclass state.
        registrarParametro();
    }

    @Override
    public void processaModel() {
        this.produtosGatilho = ProdutoGatilhoBrindeDTO.converte(getModel().getListModel("produtosGatilhoBrinde"));

        // An empty list is stored as null, so the field is always either null or non-empty.
        // avaliaFitroVenda depends on this.
        if (ValidatorUtilsExtends.empty(produtosGatilho)) {
            produtosGatilho = null;
            return;
        }

    }

    @Override
    public boolean avaliaFitroVenda() {
        return ValidatorUtils.notEmpty(produtosGatilho);
    }

    public List<ProdutoGatilhoBrindeDTO> getProdutosGatilho() {
        return produtosGatilho;
    }

    /**
     * Retorna a menor quantidade de um item registrado nas ofertas, para efeito de comparação
     *
     * @return retorna a menor quantidade
     */
    public BigDecimal getMenorQuantidadeProdutoGatilhoRegistrado() {
        BigDecimal total = BigDecimal.valueOf(Double.MAX_VALUE);
        for (ProdutoGatilhoBrindeDTO produto : produtosGatilho) {
            BigDecimal totalProduto = TotalizadorProdutos.quantidadeTotalProdutoRequisito(produto, getMediador());

            if (NumberUtils.eMenor(totalProduto, total)) {
                total = totalProduto;
            }
        }

        return total;
    }

    /**
     * Retorna a maior quantidade do gatilho cadastrado
     *
     * @return maior quantidade
     */
    public BigDecimal getMaiorQuantidadeGatilho() {
        BigDecimal quantidadeGatilho = BigDecimal.valueOf(Double.MIN_VALUE);
        for (ProdutoGatilhoBrindeDTO produto : produtosGatilho) {
                BigDecimal quantidade = produto.getQuantiadeGatilho();
                if (NumberUtils.eMenor(quantidadeGatilho, quantidade)) {
                    quantidadeGatilho = quantidade;
                }
        }

        return quantidadeGatilho;
    }

    /**
     * Soma a quantidade de todos os itens definidos no produtoGatilhoBrinde
     *
     * @return soma da quantidade dos produtos
     */
    public BigDecimal getSomaQuantidadesProdutosGatilhoRegistrado() {
        BigDecimal total = BigDecimal.ZERO;

        // In family mode, trigger entries that share a key count only once. The first entry seen
        // for a key is kept, and only these four fields are copied.
        if (getMediador().getUsaFamiliaProdutosRequisito()) {
            ChaveProdutoRequisitos chaveProduto = getChaveProdutoRequisitos();
            Model produtoFamilia = Models.newModel();

            for (ProdutoGatilhoBrindeDTO produto : produtosGatilho) {
                Model p = Models.newModel();
                p.copy(produto.toModel(), "idProduto");
                p.copy(produto.toModel(), "codigoBarras");
                p.copy(produto.toModel(), "idProdutoPrincipal");
                p.copy(produto.toModel(), "quantiadeGatilho");
                Model produtoJaIncluido = produtoFamilia.getModel(p.getString(chaveProduto.getChave()));

                if (ValidatorUtilsExtends.empty(produtoJaIncluido)) {
                    produtoFamilia.put(p.getString(chaveProduto.getChave()), p);
                }
            }

            for (String chave : produtoFamilia.keySet()) {
                Model produto = produtoFamilia.getModel(chave);
                BigDecimal totalProduto = TotalizadorProdutos.quantidadeTotalProdutoRequisito(ProdutoGatilhoBrindeDTO.converte(produto), getMediador());
                total = total.add(totalProduto);
            }

        } else {
            // Without family mode, every trigger entry is added, including repeated keys.
            for (ProdutoGatilhoBrindeDTO produto : produtosGatilho) {
                BigDecimal totalProduto = TotalizadorProdutos.quantidadeTotalProdutoRequisito(produto, getMediador());
                total = total.add(totalProduto);
            }
        }

        return total;
    }

    /**
     * O filtro de venda é responsável por se basear em uma venda e definir se a mesma está apta ou não a se encaixar em
     * uma oferta por meio da avaliação do parâmetro utilizado. Sendo assim, esse método pode possuir diferentes
     * implementações, dependendo das necessidades do componente de oferta.
     * <p>
     * <b>OBS.:</b> Em alguns componentes não há um processo de avaliação sendo necessário apenas analisar se o
     * filtro de venda está registrado previamente.
     *
     * @param venda objeto do tipo VendaDTO que contem a venda a ser utilizada
     * @param oferta objeto do tipo Model com a oferta (não utilizado nesta implementação)
     * @return true caso a venda esteja apta a seguir para processos futuros ou false caso não esteja
     */
    @Override
    public boolean atendeFiltroVenda(VendaDTO venda, Model oferta) {
        // With no trigger products configured, this filter never rejects a sale. Otherwise a sale
        // with no products is rejected.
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
        Map<String, BigDecimal>  totaisProdutosVenda = totalizarProdutosVenda(produtosVenda);
        Map<String, BigDecimal> totaisProdutosGatilho = totalizarProdutosGatilhoTodosProdutosMix();

        // The mediator flag picks the rule. "Qualquer" checks whether the combined quantity
        // reaches any one trigger. Otherwise every trigger key must have been met.
        if (getMediador().getQualquerProdutoMixRequisito()) {
            return verificaSeAtendeFiltroQualquerProdutosMix(totaisProdutosVenda, totaisProdutosGatilho);
        }

        return verificaSeAtendeFiltroTodosProdutosMix(totaisProdutosVenda, totaisProdutosGatilho);
    }

    /**
     * Passes when the combined quantity of matched sale products reaches at least one trigger's
     * quantity. For example, matched A=2 and B=3 give 5, and a trigger A=4 is satisfied.
     */
    private boolean verificaSeAtendeFiltroQualquerProdutosMix(Map<String, BigDecimal> totaisProdutosVenda, Map<String, BigDecimal> totaisProdutosGatilho) {
        BigDecimal quantidadeProdutos = totalizarProdutosVenda(totaisProdutosVenda);

        for (Map.Entry<String, BigDecimal> totalProdutoGatilho : totaisProdutosGatilho.entrySet()) {
            if (NumberUtils.eMaiorOuIgual(quantidadeProdutos, totalProdutoGatilho.getValue())) {
                return true;
            }
        }

        return false;
    }

    private BigDecimal totalizarProdutosVenda(Map<String, BigDecimal> totaisProdutosVenda) {
        BigDecimal quantidadeProdutos = BigDecimal.ZERO;

        for (Map.Entry<String, BigDecimal> produto : totaisProdutosVenda.entrySet()) {
            quantidadeProdutos = quantidadeProdutos.add(produto.getValue());
        }

        return quantidadeProdutos;
    }

    private boolean verificaSeAtendeFiltroTodosProdutosMix(Map<String, BigDecimal> totaisProdutosVenda, Map<String, BigDecimal> totaisProdutosGatilho) {
        // Sale keys come only from trigger keys whose quantity was met, so equal sizes mean every
        // distinct trigger key was met. For example, triggers {A, B} with only A met gives 1 vs 2,
        // which fails.
        return totaisProdutosVenda.size() == totaisProdutosGatilho.size();
    }

    /**
     * Maps each sale product key that matches a trigger key to its requisite quantity. HashMap.put
     * replaces the value, so a key matched more than once keeps the last accepted quantity.
     */
    private Map<String, BigDecimal> totalizarProdutosVenda(List<ProdutoVendaDTO> produtosVenda) {
        ChaveProdutoRequisitos chaveProdutoRequisito = getChaveProdutoRequisitos();
        Function<ProdutoBaseDTO, String> function = chaveProdutoRequisito.getFunction();
        Map<String, BigDecimal> itens = new HashMap<>();

        for (ProdutoVendaDTO produtoVenda : produtosVenda) {
            for (ProdutoGatilhoBrindeDTO produtoGatilho : produtosGatilho) {
                String idGatilho = function.apply(produtoGatilho);
                String idProduto = function.apply(produtoVenda);

                if (idGatilho.equals(idProduto)) {
                    BigDecimal quantidadeGatilho = quantidadeTotalGatilho(produtoGatilho, chaveProdutoRequisito);
                    BigDecimal quantidadeProduto = TotalizadorProdutos.quantidadeTotalProdutoRequisito(produtoVenda, getMediador());

                    if (getMediador().getQualquerProdutoMixRequisito()) {
                        // In this mode, the registered trigger total is compared with the trigger
                        // quantity, not the sale quantity. This total is recomputed for every
                        // match.
                        if (NumberUtils.eMaiorOuIgual(getSomaQuantidadesProdutosGatilhoRegistrado(), quantidadeGatilho)) {
                            itens.put(idProduto, quantidadeProduto);
                        }

                    } else {
                        // Here, each sale product must reach its own trigger quantity, which a
                        // subclass may raise.
                        if (NumberUtils.eMaiorOuIgual(quantidadeProduto, quantidadeGatilho)) {
                            itens.put(idProduto, quantidadeProduto);
                        }
                    }
                }
            }
        }

        return itens;
    }

    /**
     * One entry per trigger key. When the same key appears several times, the largest
     * quantiadeGatilho wins. For example, A=3 and A=5 give A=5.
     */
    private Map<String, BigDecimal> totalizarProdutosGatilhoTodosProdutosMix() {
        Map<String, BigDecimal> totalItens = new HashMap<>();
        ChaveProduto chaveProdutoRequisito = getChaveProdutoRequisitos();
        Function<ProdutoBaseDTO, String> function = chaveProdutoRequisito.getFunction();

        for (ProdutoGatilhoBrindeDTO produtoGatilho : produtosGatilho) {
            String idGatilho = function.apply(produtoGatilho);
            BigDecimal quantidadeGatilho = produtoGatilho.getQuantiadeGatilho();
            BigDecimal quantidade = totalItens.get(idGatilho);

            if (ValidatorUtils.isNull(quantidade)) {
                quantidade = quantidadeGatilho;

            } else {
                if (NumberUtils.eMaior(quantidadeGatilho, quantidade)) {
                    quantidade = quantidadeGatilho;
                }
            }

            totalItens.put(idGatilho, quantidade);
        }

        return totalItens;
    }

    private ChaveProdutoRequisitos getChaveProdutoRequisitos() {
        return new ChaveProdutoRequisitos(getMediador());
    }

    @Override
    public void registrarParametro() {
        getMediador().registrar(getNomeParametro(), this);
    }

    @Override
    public Object getValorParametro() {
        // The mediator receives the component itself, so consumers can call its quantity methods.
        return this;
    }

    abstract protected BigDecimal quantidadeTotalGatilho(ProdutoGatilhoBrindeDTO produtoGatilho, ChaveProduto key);

    abstract protected String getNomeParametro();

    /**
     * Retorna a quantidade na qual o item deve ser adicionado no combo de brinde para ter seu desconto aplicado
     *
     * @param produto produto no qual a quantidade deve ser retornada
     * @param key parâmetro do produto cadastrado no sistema
     * @return quantidade necessária para venda ser atendida
     */
    public BigDecimal quantidadeGatilhoBrinde(ProdutoBaseDTO produto, ChaveProduto key) {
        // The first trigger whose key matches wins. Returns zero when the product is not a
        // trigger.
        for (ProdutoGatilhoBrindeDTO produtoGatilho : this.produtosGatilho) {
            if (key.getFunction().apply(produtoGatilho).equals(key.getFunction().apply(produto))) {
                return produtoGatilho.getQuantiadeGatilho();
            }
        }

        return BigDecimal.ZERO;
    }
}
