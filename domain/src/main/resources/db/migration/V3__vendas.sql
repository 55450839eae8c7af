-- Selling: sales (VendaBs), discount coupons, prize-coupon counters and loyalty points.
-- Ids are uuid. Ids of the ERP (company, product, customer...) are kept as text. Columns that hold
-- ids of V2's tables (idrequisito, idbeneficio, idoferta) carry no foreign key.

-- A sale is identified by identificadorvenda + numerocaixa; VendaBs replaces it on every save.
create table vendas (
    idvenda uuid primary key default gen_random_uuid(),
    idempresa varchar,
    cnpjempresa varchar,
    numerocaixa varchar not null,
    identificadorvenda varchar not null,
    data varchar,
    hora varchar,
    diasemana varchar,
    datahora timestamp,
    idvendedor varchar,
    numerocupom varchar,
    cancelada boolean not null default false,
    valordesconto numeric not null default 0,
    quantidadepontosutilizados numeric not null default 0,
    quantidadepontosacumulados numeric not null default 0,
    saldopontosanterior numeric,
    saldopontosatual numeric,
    valortotaldescontopontos numeric,
    posicaovenda varchar not null,
    jsonvenda text,
    datainclusao timestamp not null default now(),
    unique (identificadorvenda, numerocaixa)
);

create table vendasitens (
    iditem uuid primary key default gen_random_uuid(),
    idvenda uuid not null references vendas,
    numerosequencialitem integer,
    idproduto varchar,
    idprodutoprincipal varchar,
    codigobarras varchar,
    quantidade numeric,
    preco numeric,
    precoatacado numeric,
    custofinanceiro numeric,
    idfornecedor varchar,
    idmarca varchar,
    iddepartamento varchar,
    idsecao varchar,
    idcategoria varchar,
    idsubcategoria varchar,
    trocapontos boolean not null default false,
    recebeudescontovenda boolean not null default false,
    recebeuprecoatacado boolean not null default false,
    recebeuprecooferta boolean not null default false,
    utilizoudescontofinalizadora boolean not null default false,
    precovenda numeric,
    percentualdesconto numeric,
    valordesconto numeric,
    precoaplicado numeric,
    valordescontounitario numeric
);

-- Offers that changed an item.
create table alteracoesitem (
    iditem uuid not null references vendasitens,
    idoferta varchar,
    codigooferta varchar,
    descricaooferta varchar,
    tipooferta varchar,
    tipobrinde varchar,
    valordesconto numeric,
    percentualdesconto numeric,
    valordescontounitario numeric,
    precovenda numeric,
    precooriginal numeric,
    precoaplicado numeric,
    quantidadebrinde numeric,
    quantidadeitensalterados numeric,
    ofertautilizafinalizadora boolean not null default false,
    ofertaterceiros boolean not null default false,
    codigocupomdesconto varchar,
    numerocupomdesconto varchar
);

-- Offers that changed the sale as a whole.
create table alteracoesvenda (
    idvenda uuid not null references vendas,
    idoferta varchar,
    codigooferta varchar,
    descricaooferta varchar,
    tipooferta varchar,
    valordesconto numeric,
    quantidadepontosacumulados numeric,
    quantidadepontosutilizados numeric,
    ofertautilizafinalizadora boolean not null default false
);

create table clientesvendas (
    idvenda uuid not null references vendas,
    idcliente varchar,
    nome varchar,
    cpfcnpj varchar,
    clientefidelidade boolean not null default false,
    ramoatividade varchar
);

create table recebimentosvendas (
    idvenda uuid not null references vendas,
    idfinalizadora varchar,
    valor numeric,
    valordesconto numeric
);

create table cuponsdescontovendas (
    idvenda uuid not null references vendas,
    numerocupomdesconto varchar,
    valordesconto numeric,
    errocupomdesconto varchar
);

-- Points moved by the sale (tipo ACUMULADO or UTILIZADO).
create table pontosvendas (
    idvenda uuid not null references vendas,
    tipo varchar not null,
    valor numeric,
    autorizado boolean not null default false
);

-- Discount coupons. codigo is unique on every server; situacao is ATIVO, PENDENTE (held by the sale
-- in identificadorvenda), UTILIZADO or IVALIDO. Deletion is logical (excluido 'S').
create table cuponsdesconto (
    idcupomdesconto uuid primary key default gen_random_uuid(),
    codigo varchar not null unique,
    numero varchar,
    idcliente varchar,
    cpfcliente varchar,
    situacao varchar not null default 'ATIVO',
    datainicio date,
    datavalidade date,
    identificadorvenda varchar,
    excluido char(1) not null default 'N',
    sincronizado boolean not null default false,
    datacadastro timestamp not null default now()
);

-- Coupons a requisite requires (requisitos.idrequisito of V2).
create table cuponsdescontorequisitos (
    idrequisito uuid not null,
    idcupomdesconto uuid not null references cuponsdesconto
);
create index on cuponsdescontorequisitos (idrequisito);
create index on cuponsdescontorequisitos (idcupomdesconto);

-- Products a coupon benefit discounts (beneficios.idbeneficio of V2).
create table produtoscupomdescontobeneficios (
    idbeneficio uuid not null,
    idproduto varchar,
    idprodutoprincipal varchar,
    codigobarras varchar,
    valordesconto numeric not null default 0,
    percentualdesconto numeric not null default 0
);
create index on produtoscupomdescontobeneficios (idbeneficio);

create sequence seq_codigo_cupom_desconto;

-- Prize-coupon counters per offer (ofertas.idoferta of V2): status DISPONIVEL (counting sales),
-- PENDENTE (prize held by the sale in idlancamentovenda), PREMIADO, or CANCELADO.
create table contadorescupompremiado (
    idcontador uuid primary key default gen_random_uuid(),
    idoferta uuid not null,
    status varchar not null,
    quantidadecupons integer not null default 0,
    idlancamentovenda varchar,
    dataalteracao timestamp not null default now()
);
create index on contadorescupompremiado (idoferta, status);

-- Loyalty customers registered on the concentrator.
create table clientesfidelidade (
    idclientefidelidade uuid primary key default gen_random_uuid(),
    codigocliente varchar,
    cpfcnpj varchar,
    nome varchar,
    telefone varchar,
    logradouro varchar,
    numero varchar,
    complemento varchar,
    bairro varchar,
    cep varchar,
    cidade varchar,
    email varchar,
    datacadastro timestamp not null default now()
);
create unique index clientesfidelidade_documento on clientesfidelidade ((nullif(regexp_replace(cpfcnpj, '\D', '', 'g'), '')));

-- Point balances: a customer's balance is the sum of its rows (cpfcnpj compared by digits).
create table pontosclientes (
    idpontos uuid primary key,
    codigocliente varchar,
    cpfcnpj varchar,
    pontos numeric not null default 0,
    datacadastro timestamp not null default now(),
    dataatualizacao timestamp not null default now()
);
create index on pontosclientes ((regexp_replace(cpfcnpj, '\D', '', 'g')));

-- Point movements. tipo: PENDENTE (accumulation waiting for the sale to close, or a deprecated
-- payment authorization), GERADO (confirmed accumulation), UTILIZADO, ESTORNO, ESTORNO_TRANS_PENDENTE
-- (reversal of a pending accumulation; the reversed PENDENTE row takes this tipo too), AJUSTADO,
-- CANCELADO. exportado marks rows a mirror has sent to the concentrator.
create table movimentacaopontos (
    idpontosmovimentacao uuid primary key default gen_random_uuid(),
    idpontos uuid,
    pontos numeric not null default 0,
    valortransacao numeric,
    tipo varchar not null,
    idlancamentovenda varchar,
    codigocaixa varchar,
    dataautorizacao timestamp,
    datamovimentacao timestamp not null default now(),
    dataatualizacao timestamp not null default now(),
    exportado boolean not null default false
);
create index on movimentacaopontos (idlancamentovenda, tipo);
create index on movimentacaopontos (idpontos);

-- Points-exchange vouchers: every row of one print shares codigobarras (the EAN-13 printed is it
-- padded to 12 digits plus a check digit).
create table impressoestrocapontos (
    id uuid primary key,
    idoferta uuid,
    codigobarras varchar not null,
    quantidaderesgate numeric not null default 0,
    datainclusao timestamp not null default now()
);
create index on impressoestrocapontos (codigobarras);

create sequence seq_codigobarras_trocapontos;
