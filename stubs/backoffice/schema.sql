-- Stand-in for the Welmeren PDV back-office database: only what the engine's back-office templates read and write.
create table empresas (idempresa integer primary key, nomefantasia varchar(100) not null, cnpj varchar(14) not null);
create table integracao (ipservidorerp varchar(100) not null, portaservidorerp integer not null, contexto varchar(100) not null);

create table departamentos (iddepartamento integer primary key, descricao varchar(100) not null);
create table secoes (idsecao integer primary key, iddepartamento integer not null references departamentos, descricao varchar(100) not null);
create table categorias (idcategoria integer primary key, idsecao integer not null references secoes, descricao varchar(100) not null);
create table subcategorias (idsubcategoria integer primary key, idcategoria integer not null references categorias, descricao varchar(100) not null);
create table fornecedores (idfornecedor integer primary key, razaosocial varchar(100) not null, cnpj varchar(14) not null);
create table marcas (idmarca integer primary key, descricao varchar(100) not null);
create table ramosatividade (idramoatividade integer primary key, descricao varchar(100) not null);

-- tipo: N normal, C cesta básica, K kit. A family groups variants of one product; idprodutoprincipal heads it.
create table familias (idfamilia integer primary key, idprodutoprincipal integer not null);
create table produtos (idproduto integer primary key, descricao varchar(100) not null, tipo char(1) not null default 'N', idfamilia integer references familias,
  idsubcategoria integer not null references subcategorias, idfornecedor integer not null references fornecedores, idmarca integer references marcas);
create table embalagens (codigobarras varchar(20) primary key, idproduto integer not null references produtos, descricao varchar(20) not null, quantidade numeric(12,3) not null);
create table produtosempresas (idproduto integer not null references produtos, idempresa integer not null references empresas, custofinanceiro numeric(12,4) not null, primary key (idproduto, idempresa));

create table clientes (
  idcliente integer primary key, nome varchar(100) not null, cpfcnpj varchar(14) not null, telefone varchar(20), email varchar(100),
  logradouro varchar(100), numero varchar(10), complemento varchar(50), bairro varchar(50), cep varchar(8), cidade varchar(50),
  idramoatividade integer references ramosatividade, fidelidade boolean not null default false);
create table vendedores (idvendedor integer primary key, nome varchar(100) not null);
create table usuarios (idusuario integer primary key, login varchar(30) not null unique, senha varchar(60) not null, ativo boolean not null default true);
create table finalizadoras (idfinalizadora integer primary key, descricao varchar(50) not null);

create table caixas (idcaixa integer primary key, idempresa integer not null references empresas, codigo integer not null unique, descricao varchar(50) not null, versaopdv varchar(30));
create table movimentoscaixa (
  idmovimentocaixa integer primary key, idcaixa integer not null references caixas, datamovimento date not null,
  datafechamento timestamp, enviadoterceiros boolean not null default false);
create table lancamentosvenda (
  idlancamentovenda uuid primary key, idmovimentocaixa integer not null references movimentoscaixa, numerocupom integer not null,
  datavenda timestamp not null, idcliente integer references clientes, idvendedor integer references vendedores,
  valortotal numeric(12,2) not null, cancelada boolean not null default false, enviadoterceiros boolean not null default false);
create table lancamentosvendaitem (
  idlancamentovendaitem uuid primary key, idlancamentovenda uuid not null references lancamentosvenda, numerosequencialitem integer not null,
  codigobarras varchar(20) not null references embalagens, quantidade numeric(12,3) not null, precounitario numeric(12,2) not null,
  valordesconto numeric(12,2) not null default 0, valortotal numeric(12,2) not null, cancelado boolean not null default false,
  enviadoterceiros boolean not null default false);
create table lancamentosvendapagamento (idlancamentovenda uuid not null references lancamentosvenda, idfinalizadora integer not null references finalizadoras, valor numeric(12,2) not null);
-- The offer engine's answer for the sale, as the POS stored it (JSON text).
create table historicomotoroferta (idlancamentovenda uuid primary key references lancamentosvenda, dadosmotoroferta text not null);
