-- Stand-in for Winthor's Oracle database: a small seed (user GERENTE / SENHA123; sales of 10/01/2025 with the engine histories the POS keeps, in the shape venda/processar answers).
INSERT INTO PCFILIAL VALUES ('1', 'SUPERMERCADO EXEMPLO LTDA - LOJA CENTRO', 'LOJA CENTRO', '11.222.333/0001-81');
INSERT INTO PCFILIAL VALUES ('2', 'SUPERMERCADO EXEMPLO LTDA - LOJA BAIRRO', 'LOJA BAIRRO', '11.222.333/0002-62');

INSERT INTO PCEMPR VALUES (1, 'GERENTE DA LOJA', 'GERENTE', 'SENHA123');

INSERT INTO PCUSUARI VALUES (1, 'VENDEDOR UM');
INSERT INTO PCUSUARI VALUES (2, 'VENDEDOR DOIS');

INSERT INTO PCATIVI VALUES (1, 'VAREJO');
INSERT INTO PCATIVI VALUES (2, 'MERCADINHO');

INSERT INTO PCCLIENT VALUES (1, 'CONSUMIDOR FINAL', NULL, NULL, NULL, NULL, NULL, NULL, NULL, NULL, 1);
INSERT INTO PCCLIENT VALUES (2, 'MARIA DA SILVA', '123.456.789-09', '11999990000', 'maria@example.com', 'RUA DAS FLORES', '10', 'CENTRO', 'SAO PAULO', '01001-000', 1);
INSERT INTO PCCLIENT VALUES (3, 'MERCADINHO BOA VISTA LTDA', '44.555.666/0001-99', '1133330000', NULL, 'AV BRASIL', '500', 'BOA VISTA', 'SAO PAULO', '02002-000', 2);

INSERT INTO PCFORNEC VALUES (1, 'DISTRIBUIDORA DE CAFE ALFA', '22.333.444/0001-05');
INSERT INTO PCFORNEC VALUES (2, 'LATICINIOS BETA', '33.444.555/0001-10');

INSERT INTO PCMARCA VALUES (1, 'CAFE BOM');
INSERT INTO PCMARCA VALUES (2, 'LEITE BOM');

INSERT INTO PCDEPTO VALUES (1, 'MERCEARIA');
INSERT INTO PCDEPTO VALUES (2, 'FRIOS E LATICINIOS');

INSERT INTO PCSECAO VALUES (10, 1, 'CAFES E CHAS');
INSERT INTO PCSECAO VALUES (11, 1, 'CESTAS');
INSERT INTO PCSECAO VALUES (20, 2, 'LEITES');

INSERT INTO PCCATEGORIA VALUES (100, 10, 'CAFE');
INSERT INTO PCCATEGORIA VALUES (110, 11, 'CESTA BASICA');
INSERT INTO PCCATEGORIA VALUES (200, 20, 'LEITE UHT');

INSERT INTO PCSUBCATEGORIA VALUES (1000, 100, 'CAFE TORRADO E MOIDO');
INSERT INTO PCSUBCATEGORIA VALUES (1100, 110, 'CESTA BASICA COMPLETA');
INSERT INTO PCSUBCATEGORIA VALUES (2000, 200, 'LEITE INTEGRAL');

INSERT INTO PCPRODUT VALUES (1001, 'CAFE TORRADO MOIDO 500G', 'UN', 1001, 1, 10, 100, 1000, 1, 1, 'L');
INSERT INTO PCPRODUT VALUES (1002, 'CAFE TORRADO MOIDO 250G', 'UN', 1001, 1, 10, 100, 1000, 1, 1, 'L');
INSERT INTO PCPRODUT VALUES (2001, 'LEITE UHT INTEGRAL 1L', 'UN', 2001, 2, 20, 200, 2000, 2, 2, 'L');
INSERT INTO PCPRODUT VALUES (3001, 'CESTA BASICA 20 ITENS', 'UN', 3001, 1, 11, 110, 1100, 1, NULL, 'CB');

INSERT INTO PCEMBALAGEM VALUES ('7891000100103', 1001, 'UN');
INSERT INTO PCEMBALAGEM VALUES ('17891000100100', 1001, 'CX 10');
INSERT INTO PCEMBALAGEM VALUES ('7891000200209', 1002, 'UN');
INSERT INTO PCEMBALAGEM VALUES ('7892000300301', 2001, 'UN');
INSERT INTO PCEMBALAGEM VALUES ('7893000400401', 3001, 'UN');

INSERT INTO PCEST VALUES ('1', 1001, 11.500000);
INSERT INTO PCEST VALUES ('2', 1001, 11.200000);
INSERT INTO PCEST VALUES ('1', 1002, 6.100000);
INSERT INTO PCEST VALUES ('2', 1002, 6.300000);
INSERT INTO PCEST VALUES ('1', 2001, 3.400000);
INSERT INTO PCEST VALUES ('2', 2001, 3.350000);
INSERT INTO PCEST VALUES ('1', 3001, 85.000000);

INSERT INTO PCCOB VALUES ('D', 'DINHEIRO');
INSERT INTO PCCOB VALUES ('CAR', 'CARTAO');
INSERT INTO PCCOB VALUES ('PIX', 'PIX');

INSERT INTO CAIXAS VALUES (1, '1', 'CAIXA 1 LOJA CENTRO');
INSERT INTO CAIXAS VALUES (2, '1', 'CAIXA 2 LOJA CENTRO');
INSERT INTO CAIXAS VALUES (3, '2', 'CAIXA 3 LOJA BAIRRO');

-- caixa 1 closed with all its sales; caixa 2 closed with one of its two sales still missing; caixa 3 still open
INSERT INTO MOVIMENTOSCAIXA VALUES (1, 1, TO_DATE('10/01/2025 08:00', 'DD/MM/YYYY HH24:MI'), TO_DATE('10/01/2025 20:00', 'DD/MM/YYYY HH24:MI'), 2, 'S', 'N');
INSERT INTO MOVIMENTOSCAIXA VALUES (2, 2, TO_DATE('10/01/2025 08:00', 'DD/MM/YYYY HH24:MI'), TO_DATE('10/01/2025 20:00', 'DD/MM/YYYY HH24:MI'), 2, 'N', 'N');
INSERT INTO MOVIMENTOSCAIXA VALUES (3, 3, TO_DATE('10/01/2025 08:00', 'DD/MM/YYYY HH24:MI'), NULL, 0, 'N', 'N');

INSERT INTO LANCAMENTOSVENDA VALUES (1, 1, 1, 101, TO_DATE('10/01/2025 09:15', 'DD/MM/YYYY HH24:MI'), 45.27, 1.50, 'N', 'PDV 3.2.1', 'N', 'N');
INSERT INTO LANCAMENTOSVENDA VALUES (2, 1, 1, 102, TO_DATE('10/01/2025 10:30', 'DD/MM/YYYY HH24:MI'), 4.99, 0, 'S', 'PDV 3.2.1', 'N', 'N');
INSERT INTO LANCAMENTOSVENDA VALUES (3, 2, 2, 201, TO_DATE('10/01/2025 11:00', 'DD/MM/YYYY HH24:MI'), 8.50, 0, 'N', 'PDV 3.1.9', 'N', 'N');

INSERT INTO LANCAMENTOSVENDAITEM VALUES (1, 1, 1, 1001, '7891000100103', 2, 15.90, 0, 31.80, NULL, 'N');
INSERT INTO LANCAMENTOSVENDAITEM VALUES (2, 1, 2, 2001, '7892000300301', 3, 4.99, 1.50, 13.47, '2', 'N');
INSERT INTO LANCAMENTOSVENDAITEM VALUES (3, 2, 1, 2001, '7892000300301', 1, 4.99, 0, 4.99, NULL, 'N');
INSERT INTO LANCAMENTOSVENDAITEM VALUES (4, 3, 1, 1002, '7891000200209', 1, 8.50, 0, 8.50, NULL, 'N');
INSERT INTO LANCAMENTOSVENDAITEM VALUES (5, 3, 2, 2001, '7892000300301', 1, 4.99, 0, 4.99, NULL, 'N');

INSERT INTO LANCAMENTOSCANCELADOSITEM VALUES (1, 5, 'N');

INSERT INTO LANCAMENTOSVENDAPAGAMENTO VALUES (1, 'CAR', 45.27);
INSERT INTO LANCAMENTOSVENDAPAGAMENTO VALUES (2, 'D', 4.99);
INSERT INTO LANCAMENTOSVENDAPAGAMENTO VALUES (3, 'PIX', 8.50);

INSERT INTO HISTORICOMOTOROFERTA VALUES (1, '{"idEmpresa":"1","cnpjEmpresa":"11222333000181","numeroCaixa":"1","identificadorVenda":"1","data":"10/01/2025","hora":"09:15:00","diaSemana":"6","cliente":{"idCliente":"2","nome":"MARIA DA SILVA","cpfCnpj":"12345678909","clienteFidelidade":"S","ramoAtividade":"1"},"idVendedor":"1","produtos":[{"idProduto":"1001","idProdutoPrincipal":"1001","codigoBarras":"7891000100103","numeroSequencialItem":"1","quantidade":2,"preco":15.9,"precoAtacado":0.01,"custoFinanceiro":0,"idFornecedor":"1","idMarca":"1","idDepartamento":"1","idSecao":"10","idCategoria":"100","idSubcategoria":"1000","recebeuDescontoVenda":false,"recebeuPrecoAtacado":false,"recebeuPrecoOferta":false,"utilizouDescontoFinalizadora":false,"alteracoes":{"precoVenda":0,"percentualDesconto":0,"valorDesconto":0,"precoAplicado":0,"valorDescontoUnitario":0,"historico":[]},"trocaPontos":false,"valorTotal":31.8,"valorTotalAtacado":0},{"idProduto":"2001","idProdutoPrincipal":"2001","codigoBarras":"7892000300301","numeroSequencialItem":"2","quantidade":3,"preco":4.99,"precoAtacado":0.01,"custoFinanceiro":0,"idFornecedor":"2","idMarca":"2","idDepartamento":"2","idSecao":"20","idCategoria":"200","idSubcategoria":"2000","recebeuDescontoVenda":false,"recebeuPrecoAtacado":false,"recebeuPrecoOferta":false,"utilizouDescontoFinalizadora":false,"alteracoes":{"precoVenda":4.99,"percentualDesconto":10.0,"valorDesconto":1.497,"precoAplicado":4.49,"valorDescontoUnitario":0.499,"historico":[{"idOferta":"00000000-0000-0000-0000-000000000002","codigoOferta":"2","descricaoOferta":"LEITE 10% SCANNTECH","valorDesconto":1.497,"percentualDesconto":10,"valorDescontoUnitario":0.499,"precoVenda":0,"precoOriginal":4.99,"precoAplicado":4.491,"tipoOferta":"D","tipoBrinde":"","quantidadeBrinde":0,"quantidadeItensAlterados":3,"quantidadeMultiplaAtacado":0,"quantidadeMinimaAtacado":0,"ofertaUtilizaFinalizadora":false,"ofertaTerceiros":true,"codigoCupomDesconto":"","numeroCupomDesconto":""}]},"trocaPontos":false,"valorTotal":14.97,"valorTotalAtacado":0}],"finalizadoras":[{"idFinalizadora":"CAR","valor":45.27,"valorDesconto":0}],"cuponsDesconto":[],"alteracoes":{"valorDesconto":0,"valorTotalDescontoFinalizadora":0,"quantidadePontosUtilizados":0,"quantidadePontosAcumulados":0,"historico":[]},"numeroCupom":"101","cancelada":false,"pontos":{"saldoAnterior":0,"saldoAtual":0,"valorTotalDesconto":0,"movimentacao":[]},"brindeAutomatico":[],"ofertasCupomPremiado":[],"mensagens":[],"recalculoPontosFidelidade":false,"valida":true}');
INSERT INTO HISTORICOMOTOROFERTA VALUES (2, '{"idEmpresa":"1","cnpjEmpresa":"11222333000181","numeroCaixa":"1","identificadorVenda":"2","data":"10/01/2025","hora":"10:30:00","diaSemana":"6","cliente":{"idCliente":"2","nome":"MARIA DA SILVA","cpfCnpj":"12345678909","clienteFidelidade":"S","ramoAtividade":"1"},"idVendedor":"1","produtos":[{"idProduto":"2001","idProdutoPrincipal":"2001","codigoBarras":"7892000300301","numeroSequencialItem":"1","quantidade":1,"preco":4.99,"precoAtacado":0.01,"custoFinanceiro":0,"idFornecedor":"2","idMarca":"2","idDepartamento":"2","idSecao":"20","idCategoria":"200","idSubcategoria":"2000","recebeuDescontoVenda":false,"recebeuPrecoAtacado":false,"recebeuPrecoOferta":false,"utilizouDescontoFinalizadora":false,"alteracoes":{"precoVenda":0,"percentualDesconto":0,"valorDesconto":0,"precoAplicado":0,"valorDescontoUnitario":0,"historico":[]},"trocaPontos":false,"valorTotal":4.99,"valorTotalAtacado":0}],"finalizadoras":[{"idFinalizadora":"D","valor":4.99,"valorDesconto":0}],"cuponsDesconto":[],"alteracoes":{"valorDesconto":0,"valorTotalDescontoFinalizadora":0,"quantidadePontosUtilizados":0,"quantidadePontosAcumulados":0,"historico":[]},"numeroCupom":"102","cancelada":true,"pontos":{"saldoAnterior":0,"saldoAtual":0,"valorTotalDesconto":0,"movimentacao":[]},"brindeAutomatico":[],"ofertasCupomPremiado":[],"mensagens":[],"recalculoPontosFidelidade":false,"valida":true}');

INSERT INTO PCCHECKOUT_VOUCHER_MOTOR VALUES ('V0001', 'CAFE10', 'A', '12345678909', '7891000100103', 10.00, TO_DATE('01/01/2025', 'DD/MM/YYYY'), TO_DATE('31/12/2099', 'DD/MM/YYYY'), '1');
