/*
 * Gathers String constants used as key names, configuration property names and a few fixed status
 * words and message texts, so other code can refer to them by field instead of repeating literals.
 * The class has only public static final String fields and a private constructor. It keeps no
 * state and has no methods, so no call order applies. Every field is a compile-time constant,
 * which Java copies into each class that reads it when that class is compiled, so a changed value
 * takes effect elsewhere only after those classes are recompiled. Most values are camelCase, but
 * some are dotted, upper-case or a full sentence, and a few fields share one value.
 */
package br.com.miletix.motordeoferta.domain.keys;

/**
 * The class is not declared final, but its only constructor is private and it has no nested types,
 * so no other class can instantiate or subclass it. Fields are read statically, as Keys.CODIGO.
 */
public class Keys {
    /**
     * Each value is text matched by exact characters wherever it serves as a map key or in equals,
     * so a change in spelling or case makes a lookup miss silently; a HashMap get, for example,
     * returns null. Renaming a Java field is checked by the compiler, but changing the quoted text
     * is not.
     */
    public static final String ACEITA_MULT_QTD_BRINDE = "aceitaMultQtdBrinde";
    public static final String ACUMULA_PONTOS = "acumulaPontos";
    public static final String ALTERACOES = "alteracoes";
    public static final String AUTENTICADO = "autenticado";
    public static final String AUTORIZACAO = "autorizacao";
    public static final String BENEFICIOS = "beneficios";
    public static final String BRINDE_QUANTIDADE_VALOR = "brindeQuantidadeValor";
    /**
     * CODIGO and CODIGOS differ only by a trailing s, as do CODIGO_BARRAS and CODIGOS_BARRAS
     * below. Each pair holds separate keys, so choosing the singular where the plural was written
     * finds nothing.
     */
    public static final String CODIGO = "codigo";
    public static final String CODIGOS = "codigos";
    public static final String CODIGOS_BARRAS = "codigosBarras";
    public static final String CODIGO_BARRAS = "codigoBarras";
    public static final String CODIGO_CUPOM_DESCONTO = "codigoCupomDesconto";
    public static final String CODIGO_CATEGORIA = "codigoCategoria";
    public static final String CODIGO_DIA = "codigoDia";
    public static final String CODIGO_DEPARTAMENTO = "codigoDepartamento";
    public static final String CODIGO_EMPRESA = "codigoEmpresa";
    public static final String CODIGO_FINALIZADORA = "codigoFinalizadora";
    public static final String CODIGO_MARCA = "codigoMarca";
    public static final String CODIGO_RAMO_ATIVIDADE = "codigoRamoAtividade";
    public static final String CODIGO_SECAO = "codigoSecao";
    public static final String CODIGO_SUBCATEGORIA = "codigoSubcategoria";
    public static final String CODIGOS_FILIAIS = "codigosFiliais";
    /**
     * The configuration keys are dotted lower-case text, unlike the camelCase keys around them.
     * The dots are ordinary characters, and nothing in this class splits or nests them.
     */
    public static final String CONFIG_HOST = "config.host";
    public static final String CONFIG_TIPO_CONEXAO = "config.tipo.conexao";
    public static final String CONFIG_NOME_BANCO_DADOS = "config.banco.dados";
    public static final String CONFIG_PORTA = "config.porta";
    public static final String CONFIG_SENHA = "config.senha";
    public static final String CONFIG_SERVICE_NAME = "config.service.name";
    public static final String CONFIG_USUARIO = "config.usuario";
    /**
     * This value puts camelCase after a single dot, while CONFIG_TIPO_CONEXAO above uses dots
     * between every word. They are two distinct keys, and code reading one will not see a value
     * stored under the other.
     */
    public static final String CONFIG_TIPO_CONEXAO_ORACLE = "config.tipoConexaoOracle";
    public static final String CONTEXTO = "contexto";
    public static final String CLASSIFICACAO_MERCADOLOGICA = "classificacaoMercadologica";
    public static final String CLIENTE = "cliente";
    public static final String CLIENTE_FIDELIDADE = "clienteFidelidade";
    public static final String CLIENTES = "clientes";
    public static final String CPF_CLIENTE = "cpfCliente";
    public static final String CPF_CNPJ = "cpfCnpj";
    public static final String CUSTO_FINANCEIRO = "custoFinanceiro";
    public static final String CUPOM_DESCONTO = "cupomDesconto";
    public static final String CUPOM_DESCONTO_VALIDO = "cupomDescontoValido";
    public static final String CUPONS_DESCONTO = "cuponsDesconto";
    public static final String CODIGO_OFERTA = "codigoOferta";
    public static final String CODIGO_OFERTA_TERCEIROS = "codigoOfertaTerceiros";
    public static final String CONTADOR = "contador";
    public static final String CODIGO_PRODUTO = "codigoProduto";
    /**
     * Holds the three-character String "100", not a number. A caller must parse it before doing
     * arithmetic, and equals against an Integer 100 returns false because the types differ.
     */
    public static final String CEM = "100";
    public static final String CODIGO_CAIXA = "codigoCaixa";
    public static final String CODIGO_CLIENTE = "codigoCliente";
    public static final String CODIGO_VENDEDOR = "codigoVendedor";
    /**
     * The value has an upper-case B in the middle. Because matching is case-sensitive, "checkbox"
     * written elsewhere would not match it.
     */
    public static final String CHECKBOX = "checkBox";
    public static final String ID_CLIENTE_FIDELIDADE = "idClienteFidelidade";
    public static final String CODIGO_FORNECEDOR = "codigoFornecedor";
    public static final String CODIGO_FILIAL = "codigoFilial";
    public static final String DATA = "data";
    public static final String DATA_FINAL = "dataFinal";
    /**
     * DATA_INICIAL and DATA_INICIO on the next line are two different keys with similar names.
     * Code that writes with one and reads with the other gets nothing back.
     */
    public static final String DATA_INICIAL = "dataInicial";
    public static final String DATA_INICIO = "dataInicio";
    public static final String DATA_VALIDADE = "dataValidade";
    public static final String DESCRICAO = "descricao";
    public static final String DESCRICAO_OFERTA = "descricaoOferta";
    public static final String DIA_SEMANA = "diaSemana";
    public static final String DIAS_OFERTA = "diasOferta";
    public static final String DATA_EXCLUSAO = "dataExclusao";
    public static final String DATA_PROCESSAMENTO = "dataProcessamento";
    public static final String DESCONSIDERA_VALOR_BENEFICIO = "desconsideraValorBeneficio";
    public static final String DATA_VENDA = "dataVenda";
    public static final String DADOS_MOTOR_OFERTA = "dadosMotorOferta";
    public static final String DATA_MOVIMENTO = "dataMovimento";
    /**
     * Unlike the camelCase date keys around it, this value is all lower case with no separator, so
     * it cannot be derived from the field name by the camelCase pattern the other fields follow.
     */
    public static final String DTEMISSAO = "dtemissao";
    public static final String DATA_RECALCULO_PONTOS_FIDELIDADE = "dataRecalculoPontosFidelidade";
    public static final String DESCRICAO_PRODUTO = "descricaoProduto";
    public static final String DATA_REFERENCIA = "dataReferencia";
    public static final String DADOS_ALTERADOS = "dadosAlterados";
    public static final String EMPRESAS = "empresas";
    public static final String EMBALAGEM = "embalagem";
    public static final String ENDERECO = "endereco";
    public static final String EXCLUIDO = "excluido";
    public static final String ERRO_CUPOM_DESCONTO = "erroCupomDesconto";
    /**
     * This value and PORTA_SERVIDOR_CONCENTRADOR further down are written in upper case with
     * underscores, the same as their field names, instead of the camelCase used by most keys.
     */
    public static final String ENDERECO_SERVIDOR_CONCENTRADOR = "ENDERECO_SERVIDOR_CONCENTRADOR";
    public static final String FILTROS = "filtros";
    public static final String FINALIZADORAS = "finalizadoras";
    public static final String FORNECEDORES = "fornecedores";
    public static final String FLAG_CUPOM_PREMIADO = "flagCupomPremiado";
    public static final String HISTORICO = "historico";
    public static final String HISTORICO_MOVIMENTACAO = "historicoMovimentacao";
    public static final String HORA = "hora";
    public static final String HORA_FINAL = "horaFinal";
    public static final String HORA_INICIAL = "horaInicial";
    public static final String HOUVE_ERRO = "houveErro";
    public static final String ID_BENEFICIO = "idBeneficio";
    public static final String ID_CATEGORIA = "idCategoria";
    public static final String ID_CLIENTE = "idCliente";
    public static final String ID_DEPARTAMENTO = "idDepartamento";
    public static final String ID_EMPRESA = "idEmpresa";
    public static final String ID_FINALIZADORA = "idFinalizadora";
    public static final String ID_FORNECEDOR = "idFornecedor";
    public static final String ID_MARCA = "idMarca";
    public static final String ID_OFERTA = "idOferta";
    public static final String ID_PONTOS = "idPontos";
    public static final String ID_PONTOS_MOVIMENTACAO = "idPontosMovimentacao";
    public static final String ID_PRODUTO = "idProduto";
    public static final String ID_PRODUTO_PRINCIPAL = "idProdutoPrincipal";
    public static final String ID_RAMO_ATIVIDADE = "idRamoAtividade";
    public static final String ID_REQUISITO = "idRequisito";
    public static final String ID_SECAO = "idSecao";
    public static final String ID_SUBCATEGORIA = "idSubcategoria";
    public static final String ID_VENDEDOR = "idVendedor";
    public static final String IDENTIFICADOR_VENDA = "identificadorVenda";
    public static final String IDS_CATEGORIAS = "idsCategorias";
    public static final String IDS_EMPRESAS = "idsEmpresas";
    public static final String IDS_RAMOS_ATIVIDADE = "idsRamosAtividade";
    public static final String IDS_SECOES = "idsSecoes";
    public static final String IDS_SUBCATEGORIAS = "idsSubcategorias";
    public static final String ID = "id";
    public static final String ID_FILIAL = "idFilial";
    public static final String ITENS = "itens";
    public static final String ID_LANCAMENTO_VENDA = "idLancamentoVenda";
    public static final String ID_CONTADOR = "idContador";
    public static final String ID_CAIXA = "idCaixa";
    public static final String IS_TROCA_PONTOS = "isTrocaPontos";
    public static final String ID_LOG = "idLog";
    public static final String INSERIU_ALGUM_CUPOM = "inseriouAlgumCupom";
    public static final String LISTA_CODIGO_DIAS = "listaCodigoDias";
    public static final String LISTA_PROMOCOES_PROCESSADAS = "listaPromocoesProcessadas";
    public static final String LIMITE_PROMOCAO = "limitePromocao";
    public static final String LIST_MODEL_RETORNO = "ListModelRetorno";
    /**
     * The list key is a separate String from ID_LANCAMENTO_VENDA_ITEM near the end of the class.
     * One names a list of item ids and the other a single id, and neither value is a prefix of the
     * other.
     */
    public static final String LISTA_ID_LANCAMENTO_VENDA_ITEM = "listaIdLancamentoVendaItem";
    public static final String MARCAS = "marcas";
    public static final String MATRICULA = "matricula";
    public static final String MSG_ERRO_OFERTA_NAO_INSERIDA = "msgErroOfertaNaoInserida";
    /**
     * MODEL_RETORNO and LIST_MODEL_RETORNO above differ in case as well as in prefix: one starts
     * with a lower-case m and the other with an upper-case L.
     */
    public static final String MODEL_RETORNO = "modelRetorno";
    public static final String MENSAGEM = "mensagem";
    public static final String NOME = "nome";
    public static final String NOME_ARQUIVO_PDF = "nomeArquivoPdf";
    public static final String NUMERO = "numero";
    public static final String NUMERO_CUPOM_DESCONTO = "numeroCupomDesconto";
    public static final String NUMERO_SEQUENCIAL_ITEM = "numeroSequencialItem";
    /**
     * A one-character String rather than a char, so it must be compared with equals and not with a
     * char literal.
     */
    public static final String N = "N";
    public static final String OFERTAS = "ofertas";
    public static final String OFERTA_UTILIZA_FINALIZADORA = "ofertaUtilizaFinalizadora";
    public static final String OFERTA_TERCEIROS = "ofertaTerceiros";
    public static final String OFERTAS_CUPOM_PREMIADO = "ofertasCupomPremiado";
    public static final String PARAMETROS = "parametros";
    public static final String PERC_ACRESCIMO = "percentualAcrescimo";
    public static final String PERCENTUAL_DESCONTO = "percentualDesconto";
    public static final String PESQUISA_POR_CODIGOS = "pesquisaPorCodigos";
    public static final String PESQUISA_POR_CODIGOS_BARRAS = "pesquisaPorCodigosBarras";
    public static final String PONTOS = "pontos";
    public static final String PORTA = "porta";
    public static final String RECEBEU_DESCONTO_VENDA = "recebeuDescontoVenda";
    public static final String RECEBEU_PRECO_ATACADO = "recebeuPrecoAtacado";
    public static final String RECEBEU_PRECO_OFERTA = "recebeuPrecoOferta";
    public static final String PRECO = "preco";
    public static final String PRECO_COM_DESCONTO = "precoComDescontos";
    public static final String PRECO_ATACADO = "precoAtacado";
    public static final String PRECO_APLICADO = "precoAplicado";
    public static final String PRECO_ORIGINAL = "precoOriginal";
    public static final String PRECO_PROMOCIONAL = "precoPromocional";
    public static final String PRECO_VENDA = "precoVenda";
    public static final String PRODUTOS = "produtos";
    public static final String PRODUTOS_BENEFICIO_BRINDE = "produtosBeneficioBrinde";
    public static final String PRODUTOS_CUPOM_DESCONTO = "produtosCupomDesconto";
    public static final String PRODUTOS_GATILHO_BRINDE = "produtosGatilhoBrinde";
    public static final String PRODUTOS_PRECO_PROMOCIONAL = "produtosPrecoPromocional";
    public static final String PRODUTOS_REQUISITO = "produtosRequisito";
    public static final String PRODUTOS_VALOR_MULTIPLO = "produtosValorMultiplo";
    public static final String PRODUTO = "produto";
    public static final String PERCENTUAL_DESCONTO_UNITARIO = "percentualDescontoUnitario";
    public static final String PAGAMENTOS = "pagamentos";
    /**
     * Uses the same upper-case underscore form as ENDERECO_SERVIDOR_CONCENTRADOR, and the two are
     * separate keys.
     */
    public static final String PORTA_SERVIDOR_CONCENTRADOR = "PORTA_SERVIDOR_CONCENTRADOR";

    public static final String PRODUTOS_AGG = "produtosAgg";

    /**
     * QTD_MINIMA_ATACADO holds "qtdMinimaAtacado" and QUANTIDADE_MINIMA_ATACADO holds
     * "quantidadeMinimaAtacado". Names that look equivalent still give different keys, so the
     * constant has to match the one used where the data was written.
     */
    public static final String QTD_MAXIMA_VENDAS = "qtdMaximaVendas";
    public static final String QTD_MULTIPLA = "qtdMultipla";
    public static final String QTD_MINIMA_ATACADO = "qtdMinimaAtacado";

    public static final String QTD_PONTO_RECEBER = "qtdPontoAReceber";

    public static final String QUALQUER_PRODUTO_MIX = "qualquerProdutoMix";
    public static final String QUALQUER_PRODUTO_MIX_BENEFICIO = "qualquerProdutoMixBeneficio";
    public static final String QUALQUER_PRODUTO_MIX_REQUISITO = "qualquerProdutoMixRequisito";
    public static final String QUANTIDADE = "quantidade";
    public static final String QUANTIDADE_BRINDE = "quantidadeBrinde";
    public static final String QUANTIDADE_DESCONTO_JA_APLICADO = "quantidadeDescontoJaAplicado";
    public static final String QUANTIDADE_FINAL = "quantidadeFinal";
    public static final String QUANTIDADE_GATILHO = "quantiadeGatilho";
    public static final String QUANTIDADE_INICIAL = "quantidadeInicial";
    public static final String QUANTIDADE_PONTOS_UTILIZAR = "quantidadePontosUtilizar";
    public static final String QUANTIDADE_MINIMA_ATACADO = "quantidadeMinimaAtacado";
    public static final String QUANTIDADE_MULTIPLA_ATACADO = "quantidadeMultiplaAtacado";
    public static final String QUANTIDADE_MULTIPLA_BRINDE = "quantidadeMultiplaBrinde";
    public static final String QUANTIDADE_PONTO = "quantidadePonto";
    public static final String QUANTIDADE_PONTOS_ACUMULADOS = "quantidadePontosAcumulados";
    public static final String QUANTIDADE_PONTOS_UTILIZADOS = "quantidadePontosUtilizados";
    public static final String QUANTIDADE_PRODUTO = "quantidadeProduto";
    /**
     * The two gift trigger keys differ only in their last word, Beneficio versus Requisito, a
     * split also seen in the QUALQUER_PRODUTO_MIX and USA_FAMILIA_PRODUTOS keys.
     */
    public static final String QTD_GATILHO_BRINDE_BENEFICIO = "qtdGatilhoBrindeBeneficio";
    public static final String QTD_GATILHO_BRINDE_REQUISITO = "qtdGatilhoBrindeRequisito";
    public static final String QUANTIDADE_ITENS = "quantidadeItens";
    public static final String QUANTIDADE_ITENS_ALTERADOS = "quantidadeItensAlterados";
    public static final String QUANTIDADE_PONTOS = "quantidadePontos";
    public static final String QUANTIDADE_CUPONS_PREMIO = "quantidadeCuponsPremio";
    public static final String QUANTIDADE_MAX_CUPOM_PREMIADO = "quantidadeMaxCuponsPremiados";
    public static final String QUANTIDADE_CUPONS = "quantidadeCupons";
    public static final String QUANTIDADE_MAXIMA_PONTOS_UTILIZAR = "quantidadeMaximaPontosUtilizar";
    public static final String QUANTIDADE_LIMITE_RESGATE = "quantidadeLimiteResgate";
    public static final String QUANTIDADE_RESGATE = "quantidadeResgate";
    public static final String RAMO_ATIVIDADE = "ramoAtividade";
    public static final String RAMOS_ATIVIDADE = "ramosAtividade";
    public static final String RAZAO_SOCIAL = "razaoSocial";
    public static final String REQUISITOS = "requisitos";
    public static final String RETORNO = "retorno";
    public static final String RETORNO_MSG_ERRO = "retornoMsgErro";
    public static final String RETORNO_MSG_AVISO = "retornoMsgAviso";
    public static final String RG = "rg";
    public static final String RESULTS = "results";
    public static final String SALDO = "saldo";
    public static final String SALDO_MONETARIO = "saldoMonetario";
    /**
     * SENHA, SENHA_MD5 and CONFIG_SENHA are three separate keys. Data stored under one cannot be
     * found under another.
     */
    public static final String SENHA = "senha";
    public static final String SITUACAO = "situacao";
    /**
     * SITUACAO_CUPOM_PENDENTE holds the same literal as PENDENTE further down. Java interns equal
     * string literals, so both fields refer to one String object and either one matches the same
     * value. If one literal is edited, the two stop matching.
     */
    public static final String SITUACAO_CUPOM_PENDENTE = "PENDENTE";
    public static final String SITUACAO_CUPOM_UTILIZADO = "UTILIZADO";
    public static final String SCANNTECH = "scanntech";
    public static final String STATUS = "status";
    public static final String SENHA_MD5 = "senhaMd5";
    public static final String SINCRONIZADO = "sincronizado";
    public static final String TIPO = "tipo";
    public static final String TIPOS = "tipos";
    public static final String TIPO_BRINDE = "tipoBrinde";

    public static final String TIPO_OFERTA = "tipoOferta";
    public static final String TIPO_POLITICA_PRECO_ATACADO = "tipoPoliticaPrecoAtacado";
    public static final String TOTAL = "total";
    public static final String TOTAL_PONTOS = "totalPontos";
    public static final String TITULO = "titulo";

    public static final String TERCEIROS = "terceiros";
    public static final String TOTALIZADORES_POR_CAIXA = "totalizadoresPorCaixa";
    public static final String TIPO_AJUSTE_PONTOS = "tipoAjustePontos";

    public static final String TROCA_PONTOS = "trocaPontos";
    /**
     * USAR_DESCONTO and USAR_PRECO are upper-case values, while USAR_PRECO_ATACADO, listed between
     * them, is camelCase. A shared name prefix does not mean a shared text pattern.
     */
    public static final String USAR_DESCONTO = "USAR_DESCONTO";
    public static final String USA_FAMILIA_PRODUTOS = "usaFamiliaProdutos";
    public static final String USA_FAMILIA_PRODUTOS_BENEFICIO = "usaFamiliaProdutosBeneficio";
    public static final String USA_FAMILIA_PRODUTOS_REQUISITO = "usaFamiliaProdutosRequisito";
    public static final String USAR_PRECO_ATACADO = "usarPrecoAtacado";
    public static final String USAR_PRECO = "USAR_PRECO";
    public static final String USA_PRECO_PROMOCIONAL = "usaPrecoPromocional";
    public static final String UTILIZA_CUPOM_DESCONTO = "utilizaCupomDesconto";
    public static final String UTILIZA_DESCONTO_MULTIPLO = "utilizaDescontoMultiplo";
    public static final String UTILIZA_QTD_MINIMA_ATAC = "utilizaQtdMinimaAtac";
    public static final String UTILIZOU_DESCONTO_FINALIZADAORA = "utilizouDescontoFinalizadora";
    public static final String UTILIZA_BRINDE_AUTOMATICO = "utilizaBrindeAutomatico";
    public static final String UTILIZA_CUPOM_PREMIADO = "utilizaCupomPremiado";
    public static final String VALOR = "valor";
    public static final String VALOR_ACUMULA_PONTO = "valorAcumulaPonto";
    public static final String VALOR_DESCONTO = "valorDesconto";
    public static final String VALOR_DESCONTO_REAL = "valorDescontoReal";
    public static final String VALOR_DESCONTO_TOTAL_ITEM = "valorDescontoTotalItem";
    public static final String VALOR_DESCONTO_UNITARIO = "valorDescontoUnitario";
    public static final String VALOR_FINAL = "valorFinal";
    public static final String VALOR_INICIAL = "valorInicial";
    public static final String VALOR_MULTIPLO = "valorMultiplo";
    public static final String VALOR_PAGAMENTO = "valorPagamento";
    public static final String VALOR_TOTAL = "valorTotal";
    public static final String VALOR_TRANSACAO = "valorTransacao";
    public static final String VALOR_TOTAL_VENDA = "valorTotalVenda";
    public static final String VALOR_SUBTOTAL_DESCONTO_ITEM = "valorSubtotalDescontoItem";
    /**
     * VALOR_FINALIZADORA holds the same text as VALOR, so a map keyed by either field reads and
     * writes the same entry. For example, putting under VALOR and getting under VALOR_FINALIZADORA
     * returns that value.
     */
    public static final String VALOR_FINALIZADORA = "valor";
    public static final String VENDA_CANCELADA = "vendaCancelada";
    public static final String VENDEDORES = "vendedores";

    /**
     * These status words are upper case, and equals compares them with case. A lower-case
     * "pendente" from another source would not match PENDENTE unless the caller uses
     * equalsIgnoreCase.
     */
    public static final String PENDENTE = "PENDENTE";
    public static final String CANCELADO = "CANCELADO";
    public static final String DISPONIVEL = "DISPONIVEL";
    public static final String PREMIADO = "PREMIADO";
    public static final String FILTRO_PESQUISA = "filtroPesquisa";
    public static final String MSG_PRODUTOS_NAO_ENCONTRADOS = "msgProdutosNaoEncontrados";
    public static final String PRODUTOS_NAO_ENCONTRADOS_BENEFICIO = "produtosNaoEncontradosBeneficio";
    public static final String PRODUTOS_NAO_ENCONTRADOS_CONDICAO = "produtosNaoEncontradosCondicao";
    public static final String DADOS = "dados";
    public static final String ITEM_SELECIONADO = "itemSelecionado";
    public static final String DATA_ALTERACAO = "dataAlteracao";

    /**
     * THIN and OCI are upper-case words whose field names equal their values. Unlike the camelCase
     * keys, they are written as fixed words.
     */
    public static final String THIN = "THIN";
    public static final String OCI = "OCI";
    public static final String REENVIO_OFERTA_COM_ERRO = "reenvioOfertaComErro";
    public static final String NUMERO_LANCAMENTO_VENDA = "numeroLancamentoVenda";
    /**
     * The value is longer than the field name and adds "_ACUMULO_PONTOS". A search for the quoted
     * value will not find this field by its name.
     */
    public static final String UTILIZA_PROGRAMA_FIDELIDADE = "UTILIZA_PROGRAMA_FIDELIDADE_ACUMULO_PONTOS";
    public static final String ESTORNO_TRANS_PENDENTE = "ESTORNO_TRANS_PENDENTE";
    public static final String EMPRESAS_SELECIONADAS = "empresasSelecionadas";
    /**
     * A full user-facing sentence with an accented character, not a key. The source file's
     * encoding, as set for javac, decides how that character is read, so compiling with a
     * different encoding can change the text.
     */
    public static final String OS_DADOS_JA_INFORMADOS_SERAO_PERDIDOS_CONFIRMA = "Os dados já informados serão perdidos, confirma?";
    public static final String EDICAO_REGISTRO = "edicaoRegistro";
    public static final String IS_NEW_REGISTER = "isNewRegister";
    public static final String USUARIO = "usuario";
    public static final String REGISTRAR_DESCRICAO_LOG = "registrarDescricaoLog";
    public static final String REGISTRAR_DATA_INICIAL_LOG = "registrarDataInicialLog";
    public static final String REGISTRAR_DATA_FINAL_LOG = "registrarDataFinalLog";
    public static final String REGISTRAR_INFO_LOG_ANTERIOR = "registrarInformacoesLogAnterior";
    public static final String ID_CUPOM_DESCONTO = "idCupomDesconto";
    public static final String CHAVE = "chave";
    public static final String BRINDE = "brinde";
    /**
     * BRINDE and BRINDE_UPCASE differ only in case. equals keeps them apart, while
     * equalsIgnoreCase treats them as the same.
     */
    public static final String BRINDE_UPCASE = "BRINDE";
    /**
     * Only an upper-case form of this word appears in the class. No lower-case key with the same
     * text is defined next to it, unlike the pair above.
     */
    public static final String DESCONTO_UPCASE = "DESCONTO";

    /**
     * A single-item id key, separate from the list key LISTA_ID_LANCAMENTO_VENDA_ITEM and from
     * ID_LANCAMENTO_VENDA, which has no item suffix.
     */
    public static final String ID_LANCAMENTO_VENDA_ITEM = "idLancamentoVendaItem";

    /**
     * Declaring this empty private constructor stops the compiler from adding a public no-argument
     * one. Without it, any class could call new Keys() and get an instance with nothing to hold.
     */
    private Keys() {}
}
