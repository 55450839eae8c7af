-- Stand-in for the Welmeren PDV back-office database: a small two-branch shop with one day of sales (10/05/2024).
insert into empresas values
  (1, 'Loja Centro', '11222333000181'),
  (2, 'Loja Bairro', '11222333000262');
insert into integracao values ('127.0.0.1', 8090, 'welmerenpdv');

insert into departamentos values (1, 'Mercearia'), (2, 'Bebidas'), (3, 'Limpeza');
insert into secoes values (1, 1, 'Mercearia Básica'), (2, 1, 'Matinais'), (3, 2, 'Bebidas Não Alcoólicas'), (4, 2, 'Cervejas'), (5, 3, 'Limpeza Geral');
insert into categorias values (1, 1, 'Grãos'), (2, 1, 'Óleos'), (3, 2, 'Cafés'), (4, 3, 'Refrigerantes'), (5, 4, 'Cervejas em Lata'), (6, 5, 'Detergentes');
insert into subcategorias values
  (1, 1, 'Arroz'), (2, 1, 'Feijão'), (3, 2, 'Óleo de Soja'), (4, 3, 'Café Torrado e Moído'),
  (5, 4, 'Refrigerante Cola'), (6, 5, 'Cerveja Pilsen'), (7, 6, 'Detergente Líquido'), (8, 1, 'Cestas e Kits');
insert into fornecedores values
  (1, 'Cerealista Sul Ltda', '22333444000150'), (2, 'Distribuidora de Bebidas Norte Ltda', '33444555000121'), (3, 'Química Limpa Ltda', '44555666000192');
insert into marcas values (1, 'Tio Grão'), (2, 'Bom Café'), (3, 'Cola Max'), (4, 'Cerva Boa'), (5, 'Brilho');
insert into ramosatividade values (1, 'Consumidor final'), (2, 'Restaurante'), (3, 'Mercearia');

insert into familias values (1, 5); -- Cola Max 2L and Cola Max Zero 2L, headed by product 5
insert into produtos values
  (1, 'Arroz Tio Grão Tipo 1 5kg', 'N', null),
  (2, 'Feijão Carioca Tio Grão 1kg', 'N', null),
  (3, 'Óleo de Soja 900ml', 'N', null),
  (4, 'Café Bom Café 500g', 'N', null),
  (5, 'Refrigerante Cola Max 2L', 'N', 1),
  (6, 'Refrigerante Cola Max Zero 2L', 'N', 1),
  (7, 'Cerveja Cerva Boa Lata 350ml', 'N', null),
  (8, 'Detergente Brilho 500ml', 'N', null),
  (9, 'Cesta Básica Tio Grão', 'C', null),
  (10, 'Kit Cerva Boa 6 Latas', 'K', null);
insert into embalagens values
  ('7891000000011', 1, 'UN', 1), ('7891000000028', 2, 'UN', 1), ('7891000000035', 3, 'UN', 1), ('7891000000042', 4, 'UN', 1),
  ('7892000000010', 5, 'UN', 1), ('17892000000017', 5, 'CX6', 6), ('7892000000034', 6, 'UN', 1),
  ('7892000000041', 7, 'UN', 1), ('17892000000048', 7, 'CX12', 12), ('7893000000019', 8, 'UN', 1),
  ('7899000000010', 9, 'UN', 1), ('7899000000027', 10, 'UN', 1);
insert into produtosempresas values
  (1, 1, 21.35), (1, 2, 20.90), (2, 1, 6.10), (2, 2, 6.25), (3, 1, 5.40), (3, 2, 5.35), (4, 1, 13.80), (4, 2, 14.10),
  (5, 1, 6.90), (5, 2, 7.05), (6, 1, 6.90), (6, 2, 7.05), (7, 1, 2.95), (7, 2, 2.90), (8, 1, 1.75), (8, 2, 1.80),
  (9, 1, 89.00), (10, 1, 17.40);

insert into clientes values
  (1, 'Maria Aparecida Souza', '12345678909', '51999990001', 'maria.souza@example.com', 'Rua das Flores', '120', 'Apto 12', 'Centro', '90010000', 'Porto Alegre', 1, true),
  (2, 'Restaurante Sabor Caseiro Ltda', '45987654000110', '5133330002', 'contato@saborcaseiro.example', 'Av. Brasil', '455', null, 'Navegantes', '90230000', 'Porto Alegre', 2, false),
  (3, 'João Carlos Pereira', '98765432100', '51988880003', null, 'Rua Ipiranga', '78', null, 'Jardim', '90610000', 'Porto Alegre', 1, true),
  (4, 'Mercearia São José Ltda', '33444555000166', '5132220004', null, 'Rua São José', '9', 'Loja 2', 'Partenon', '90680000', 'Porto Alegre', 3, false);
insert into vendedores values (1, 'Carlos Vendedor'), (2, 'Ana Vendedora');
insert into usuarios values (1, 'gerente', 'gerente123', true), (2, 'operador', 'operador123', true), (3, 'antigo', 'antigo123', false);
insert into finalizadoras values (1, 'Dinheiro'), (2, 'Cartão de Crédito'), (3, 'Cartão de Débito'), (4, 'PIX');

insert into caixas values (1, 1, 101, 'Caixa 01', 'PDV 3.2.1'), (2, 1, 102, 'Caixa 02', 'PDV 3.2.1'), (3, 2, 201, 'Caixa 01', 'PDV 3.1.9');
insert into movimentoscaixa values
  (1, 1, '2024-05-10', '2024-05-10 22:05', false), (2, 2, '2024-05-10', '2024-05-10 22:10', false),
  (3, 3, '2024-05-10', '2024-05-10 21:30', false), (4, 1, '2024-05-11', null, false);

-- Sales: A and E carry offers (third-party ones for the Scanntech export), B and D are loyalty customers' sales, C was cancelled, F is on the still open till.
insert into lancamentosvenda values
  ('a0000000-0000-4000-8000-000000000001', 1, 1001, '2024-05-10 09:15:00', 2, 1, 56.88, false, false),
  ('b0000000-0000-4000-8000-000000000002', 1, 1002, '2024-05-10 10:40:00', 1, 2, 46.29, false, false),
  ('c0000000-0000-4000-8000-000000000003', 2, 2001, '2024-05-10 11:05:00', null, null, 2.79, true, false),
  ('d0000000-0000-4000-8000-000000000004', 3, 3001, '2024-05-10 15:20:00', 3, 1, 42.48, false, false),
  ('e0000000-0000-4000-8000-000000000005', 3, 3002, '2024-05-10 16:45:00', 4, 2, 25.48, false, false),
  ('f0000000-0000-4000-8000-000000000006', 4, 1003, '2024-05-11 08:30:00', null, null, 18.90, false, false);
insert into lancamentosvendaitem values
  ('a1000000-0000-4000-8000-000000000001', 'a0000000-0000-4000-8000-000000000001', 1, '7892000000041', 3, 4.50, 4.50, 9.00, false, false),
  ('a1000000-0000-4000-8000-000000000002', 'a0000000-0000-4000-8000-000000000001', 2, '7891000000011', 1, 27.90, 0, 27.90, false, false),
  ('a1000000-0000-4000-8000-000000000003', 'a0000000-0000-4000-8000-000000000001', 3, '7892000000010', 2, 9.99, 0, 19.98, false, false),
  ('b1000000-0000-4000-8000-000000000001', 'b0000000-0000-4000-8000-000000000002', 1, '7891000000042', 2, 18.90, 0, 37.80, false, false),
  ('b1000000-0000-4000-8000-000000000002', 'b0000000-0000-4000-8000-000000000002', 2, '7891000000028', 1, 8.49, 0, 8.49, false, false),
  ('c1000000-0000-4000-8000-000000000001', 'c0000000-0000-4000-8000-000000000003', 1, '7893000000019', 1, 2.79, 0, 2.79, true, false),
  ('d1000000-0000-4000-8000-000000000001', 'd0000000-0000-4000-8000-000000000004', 1, '7891000000011', 1, 27.50, 0, 27.50, false, false),
  ('d1000000-0000-4000-8000-000000000002', 'd0000000-0000-4000-8000-000000000004', 2, '7891000000035', 2, 7.49, 0, 14.98, false, false),
  ('e1000000-0000-4000-8000-000000000001', 'e0000000-0000-4000-8000-000000000005', 1, '7892000000034', 2, 9.99, 2.00, 17.98, false, false),
  ('e1000000-0000-4000-8000-000000000002', 'e0000000-0000-4000-8000-000000000005', 2, '7893000000019', 3, 2.79, 0.87, 7.50, false, false),
  ('f1000000-0000-4000-8000-000000000001', 'f0000000-0000-4000-8000-000000000006', 1, '7891000000042', 1, 18.90, 0, 18.90, false, false);
insert into lancamentosvendapagamento values
  ('a0000000-0000-4000-8000-000000000001', 1, 56.88), ('b0000000-0000-4000-8000-000000000002', 2, 46.29),
  ('c0000000-0000-4000-8000-000000000003', 1, 2.79), ('d0000000-0000-4000-8000-000000000004', 4, 42.48),
  ('e0000000-0000-4000-8000-000000000005', 3, 20.00), ('e0000000-0000-4000-8000-000000000005', 1, 5.48),
  ('f0000000-0000-4000-8000-000000000006', 1, 18.90);

-- Product alterations keep the shape the sales export reads: "alteracoes" a list, each "historico" an object with "ofertas".
insert into historicomotoroferta values
  ('a0000000-0000-4000-8000-000000000001', $j${"idEmpresa":"1","cnpjEmpresa":"11222333000181","numeroCaixa":"101","identificadorVenda":"a0000000-0000-4000-8000-000000000001","numeroCupom":"1001","data":"10/05/2024","hora":"09:15:00","diaSemana":"6","idVendedor":"1","cancelada":false,
"cliente":{"idCliente":"2","nome":"Restaurante Sabor Caseiro Ltda","cpfCnpj":"45987654000110","clienteFidelidade":"N","ramoAtividade":"2"},
"produtos":[
{"numeroSequencialItem":"1","idProduto":"7","idProdutoPrincipal":"7","codigoBarras":"7892000000041","quantidade":3,"preco":4.50,"idFornecedor":"2","idMarca":"4","idDepartamento":"2","idSecao":"4","idCategoria":"5","idSubcategoria":"6",
 "alteracoes":[{"precoVenda":4.50,"valorDesconto":4.50,"precoAplicado":3.00,"historico":{"ofertas":[{"idOferta":"9a7c1d52-0000-4000-8000-000000005001","codigoOferta":"5001","descricaoOferta":"Leve 3 pague 2 Cerva Boa lata","tipoOferta":"Desconto","valorDesconto":4.50,"precoVenda":4.50,"precoOriginal":4.50,"precoAplicado":3.00,"quantidadeItensAlterados":3,"ofertaTerceiros":true}]}}]},
{"numeroSequencialItem":"2","idProduto":"1","idProdutoPrincipal":"1","codigoBarras":"7891000000011","quantidade":1,"preco":27.90,"idFornecedor":"1","idMarca":"1","idDepartamento":"1","idSecao":"1","idCategoria":"1","idSubcategoria":"1"},
{"numeroSequencialItem":"3","idProduto":"5","idProdutoPrincipal":"5","codigoBarras":"7892000000010","quantidade":2,"preco":9.99,"idFornecedor":"2","idMarca":"3","idDepartamento":"2","idSecao":"3","idCategoria":"4","idSubcategoria":"5"}],
"finalizadoras":[{"idFinalizadora":"1","valor":56.88,"valorDesconto":0}],
"alteracoes":{"valorDesconto":4.50}}$j$),
  ('b0000000-0000-4000-8000-000000000002', $j${"idEmpresa":"1","cnpjEmpresa":"11222333000181","numeroCaixa":"101","identificadorVenda":"b0000000-0000-4000-8000-000000000002","numeroCupom":"1002","data":"10/05/2024","hora":"10:40:00","diaSemana":"6","idVendedor":"2","cancelada":false,
"cliente":{"idCliente":"1","nome":"Maria Aparecida Souza","cpfCnpj":"12345678909","clienteFidelidade":"S","ramoAtividade":"1"},
"produtos":[
{"numeroSequencialItem":"1","idProduto":"4","idProdutoPrincipal":"4","codigoBarras":"7891000000042","quantidade":2,"preco":18.90,"idFornecedor":"1","idMarca":"2","idDepartamento":"1","idSecao":"2","idCategoria":"3","idSubcategoria":"4"},
{"numeroSequencialItem":"2","idProduto":"2","idProdutoPrincipal":"2","codigoBarras":"7891000000028","quantidade":1,"preco":8.49,"idFornecedor":"1","idMarca":"1","idDepartamento":"1","idSecao":"1","idCategoria":"1","idSubcategoria":"2"}],
"finalizadoras":[{"idFinalizadora":"2","valor":46.29,"valorDesconto":0}],
"alteracoes":{"valorDesconto":0,"quantidadePontosAcumulados":46,"historico":[{"codigoOferta":"0","descricaoOferta":"Oferta padrão de acumulo de pontos","tipoOferta":"Acumulo de Pontos","quantidadePontosAcumulados":46}]}}$j$),
  ('c0000000-0000-4000-8000-000000000003', $j${"idEmpresa":"1","cnpjEmpresa":"11222333000181","numeroCaixa":"102","identificadorVenda":"c0000000-0000-4000-8000-000000000003","numeroCupom":"2001","data":"10/05/2024","hora":"11:05:00","diaSemana":"6","cancelada":true,
"produtos":[{"numeroSequencialItem":"1","idProduto":"8","idProdutoPrincipal":"8","codigoBarras":"7893000000019","quantidade":1,"preco":2.79,"idFornecedor":"3","idMarca":"5","idDepartamento":"3","idSecao":"5","idCategoria":"6","idSubcategoria":"7"}],
"finalizadoras":[{"idFinalizadora":"1","valor":2.79,"valorDesconto":0}]}$j$),
  ('d0000000-0000-4000-8000-000000000004', $j${"idEmpresa":"2","cnpjEmpresa":"11222333000262","numeroCaixa":"201","identificadorVenda":"d0000000-0000-4000-8000-000000000004","numeroCupom":"3001","data":"10/05/2024","hora":"15:20:00","diaSemana":"6","idVendedor":"1","cancelada":false,
"cliente":{"idCliente":"3","nome":"João Carlos Pereira","cpfCnpj":"98765432100","clienteFidelidade":"S","ramoAtividade":"1"},
"produtos":[
{"numeroSequencialItem":"1","idProduto":"1","idProdutoPrincipal":"1","codigoBarras":"7891000000011","quantidade":1,"preco":27.50,"idFornecedor":"1","idMarca":"1","idDepartamento":"1","idSecao":"1","idCategoria":"1","idSubcategoria":"1"},
{"numeroSequencialItem":"2","idProduto":"3","idProdutoPrincipal":"3","codigoBarras":"7891000000035","quantidade":2,"preco":7.49,"idFornecedor":"1","idDepartamento":"1","idSecao":"1","idCategoria":"2","idSubcategoria":"3"}],
"finalizadoras":[{"idFinalizadora":"4","valor":42.48,"valorDesconto":0}],
"alteracoes":{"valorDesconto":0,"quantidadePontosAcumulados":42,"historico":[{"codigoOferta":"0","descricaoOferta":"Oferta padrão de acumulo de pontos","tipoOferta":"Acumulo de Pontos","quantidadePontosAcumulados":42}]}}$j$),
  ('e0000000-0000-4000-8000-000000000005', $j${"idEmpresa":"2","cnpjEmpresa":"11222333000262","numeroCaixa":"201","identificadorVenda":"e0000000-0000-4000-8000-000000000005","numeroCupom":"3002","data":"10/05/2024","hora":"16:45:00","diaSemana":"6","idVendedor":"2","cancelada":false,
"cliente":{"idCliente":"4","nome":"Mercearia São José Ltda","cpfCnpj":"33444555000166","clienteFidelidade":"N","ramoAtividade":"3"},
"produtos":[
{"numeroSequencialItem":"1","idProduto":"6","idProdutoPrincipal":"5","codigoBarras":"7892000000034","quantidade":2,"preco":9.99,"idFornecedor":"2","idMarca":"3","idDepartamento":"2","idSecao":"3","idCategoria":"4","idSubcategoria":"5",
 "alteracoes":[{"precoVenda":9.99,"valorDesconto":2.00,"precoAplicado":8.99,"historico":{"ofertas":[{"idOferta":"9a7c1d52-0000-4000-8000-000000000012","codigoOferta":"12","descricaoOferta":"Família Cola Max 10% off","tipoOferta":"Desconto","valorDesconto":2.00,"percentualDesconto":10,"precoVenda":9.99,"precoOriginal":9.99,"precoAplicado":8.99,"quantidadeItensAlterados":2,"ofertaTerceiros":false}]}}]},
{"numeroSequencialItem":"2","idProduto":"8","idProdutoPrincipal":"8","codigoBarras":"7893000000019","quantidade":3,"preco":2.79,"idFornecedor":"3","idMarca":"5","idDepartamento":"3","idSecao":"5","idCategoria":"6","idSubcategoria":"7",
 "alteracoes":[{"precoVenda":2.79,"valorDesconto":0.87,"precoAplicado":2.50,"historico":{"ofertas":[{"idOferta":"9a7c1d52-0000-4000-8000-000000005002","codigoOferta":"5002","descricaoOferta":"Brilho 3 por 7,50","tipoOferta":"Desconto","valorDesconto":0.87,"precoVenda":2.79,"precoOriginal":2.79,"precoAplicado":2.50,"quantidadeItensAlterados":3,"ofertaTerceiros":true}]}}]}],
"finalizadoras":[{"idFinalizadora":"3","valor":20.00,"valorDesconto":0},{"idFinalizadora":"1","valor":5.48,"valorDesconto":0}],
"alteracoes":{"valorDesconto":2.87}}$j$),
  ('f0000000-0000-4000-8000-000000000006', $j${"idEmpresa":"1","cnpjEmpresa":"11222333000181","numeroCaixa":"101","identificadorVenda":"f0000000-0000-4000-8000-000000000006","numeroCupom":"1003","data":"11/05/2024","hora":"08:30:00","diaSemana":"7","cancelada":false,
"produtos":[{"numeroSequencialItem":"1","idProduto":"4","idProdutoPrincipal":"4","codigoBarras":"7891000000042","quantidade":1,"preco":18.90,"idFornecedor":"1","idMarca":"2","idDepartamento":"1","idSecao":"2","idCategoria":"3","idSubcategoria":"4"}],
"finalizadoras":[{"idFinalizadora":"1","valor":18.90,"valorDesconto":0}]}$j$);
