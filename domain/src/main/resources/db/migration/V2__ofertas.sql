-- Offers: requisites, benefits, offers and their links, change logs.
-- Ids are uuid; codigo is the integer code shown to users and shared with mirror servers.
-- Requisites, benefits and offers are soft-deleted (excluido 'S'/'N'); sincronizado marks rows
-- already sent to the mirror servers.

create table requisitos (
    idrequisito uuid primary key default gen_random_uuid(),
    codigo integer not null unique,
    descricao varchar(255),
    titulo varchar(255),
    datainicial date,
    datafinal date,
    horainicial varchar(5),
    horafinal varchar(5),
    valorinicial numeric not null default 0,
    valorfinal numeric not null default 0,
    quantidadeinicial numeric not null default 0,
    quantidadefinal numeric not null default 0,
    quantidadeitens numeric not null default 0,
    valormultiplo numeric not null default 0,
    usafamiliaprodutos boolean not null default false,
    clientefidelidade boolean not null default false,
    brindequantidadevalor boolean not null default false,
    brinde boolean not null default false,
    utilizacupomdesconto boolean not null default false,
    qualquerprodutomix boolean not null default false,
    desconsideravalorbeneficio boolean not null default false,
    utilizabrindeautomatico boolean not null default false,
    utilizacupompremiado boolean not null default false,
    quantidadecuponspremio integer not null default 0,
    quantidademaxcuponspremiados integer not null default 0,
    trocapontos boolean not null default false,
    quantidadepontos numeric not null default 0,
    quantidadelimiteresgate integer not null default 0,
    excluido char(1) not null default 'N',
    sincronizado boolean not null default false
);

create table beneficios (
    idbeneficio uuid primary key default gen_random_uuid(),
    codigo integer not null unique,
    descricao varchar(255),
    titulo varchar(255),
    acumulapontos boolean not null default false,
    utilizaqtdminimaatac boolean not null default false,
    percentualacrescimo numeric not null default 0,
    qtdmultipla numeric not null default 0,
    qtdpontoareceber numeric not null default 0,
    tipopoliticaprecoatacado varchar(20),
    tipobrinde varchar(20),
    valoracumulaponto numeric not null default 0,
    qtdminimaatacado numeric not null default 0,
    utilizacupomdesconto boolean not null default false,
    utilizadescontomultiplo boolean not null default false,
    quantidademultiplabrinde numeric not null default 0,
    aceitamultqtdbrinde boolean not null default false,
    usarprecoatacado boolean not null default false,
    quantidademaximapontosutilizar numeric not null default 0,
    valormultiplo boolean not null default false,
    usafamiliaprodutos boolean not null default false,
    brinde boolean not null default false,
    percentualdesconto numeric not null default 0,
    usaprecopromocional boolean not null default false,
    qualquerprodutomix boolean not null default false,
    valordescontoreal numeric not null default 0,
    utilizabrindeautomatico boolean not null default false,
    excluido char(1) not null default 'N',
    sincronizado boolean not null default false
);

create table ofertas (
    idoferta uuid primary key default gen_random_uuid(),
    codigo integer not null unique,
    descricao varchar(255),
    codigoofertaterceiros varchar(60),
    excluido char(1) not null default 'N',
    dataexclusao timestamp,
    sincronizado boolean not null default false
);

create table requisitosofertas (
    idoferta uuid not null references ofertas,
    idrequisito uuid not null references requisitos
);

create table beneficiosofertas (
    idoferta uuid not null references ofertas,
    idbeneficio uuid not null references beneficios
);

-- Children of a requisite (ids of the ERP are kept as text).
create table filiaisrequisitos (idrequisito uuid not null references requisitos, idempresa varchar(40) not null);
create table diassemanarequisitos (idrequisito uuid not null references requisitos, codigodia integer not null);
create table finalizadorasrequisitos (idrequisito uuid not null references requisitos, idfinalizadora varchar(40) not null);
create table ramosatividaderequisitos (idrequisito uuid not null references requisitos, idramoatividade varchar(40) not null);
create table clientesrequisitos (idrequisito uuid not null references requisitos, idcliente varchar(40) not null);
create table fornecedoresrequisitos (idrequisito uuid not null references requisitos, idfornecedor varchar(40) not null);
create table vendedoresrequisitos (idrequisito uuid not null references requisitos, idvendedor varchar(40) not null);
create table departamentosrequisitos (idrequisito uuid not null references requisitos, iddepartamento varchar(40) not null);
create table secoesrequisitos (idrequisito uuid not null references requisitos, idsecao varchar(40) not null);
create table categoriasrequisitos (idrequisito uuid not null references requisitos, idcategoria varchar(40) not null);
create table subcategoriasrequisitos (idrequisito uuid not null references requisitos, idsubcategoria varchar(40) not null);
create table marcasrequisitos (idrequisito uuid not null references requisitos, idmarca varchar(40) not null);
create table produtosrequisitos (
    idrequisito uuid not null references requisitos,
    idproduto varchar(40),
    idprodutoprincipal varchar(40),
    codigobarras varchar(40)
);
create table produtosbrinderequisitos (
    idrequisito uuid not null references requisitos,
    idproduto varchar(40),
    idprodutoprincipal varchar(40),
    codigobarras varchar(40),
    quantidadegatilho numeric not null default 0
);

-- Children of a benefit.
create table filiaisbeneficios (idbeneficio uuid not null references beneficios, idempresa varchar(40) not null);
create table finalizadorasbeneficios (idbeneficio uuid not null references beneficios, idfinalizadora varchar(40) not null);
create table ramosatividadebeneficios (idbeneficio uuid not null references beneficios, idramoatividade varchar(40) not null);
create table clientesbeneficios (idbeneficio uuid not null references beneficios, idcliente varchar(40) not null);
create table fornecedoresbeneficios (idbeneficio uuid not null references beneficios, idfornecedor varchar(40) not null);
create table departamentosbeneficios (idbeneficio uuid not null references beneficios, iddepartamento varchar(40) not null);
create table secoesbeneficios (idbeneficio uuid not null references beneficios, idsecao varchar(40) not null);
create table categoriasbeneficios (idbeneficio uuid not null references beneficios, idcategoria varchar(40) not null);
create table subcategoriasbeneficios (idbeneficio uuid not null references beneficios, idsubcategoria varchar(40) not null);
create table marcasbeneficios (idbeneficio uuid not null references beneficios, idmarca varchar(40) not null);
create table produtosbeneficios (
    idbeneficio uuid not null references beneficios,
    idproduto varchar(40),
    idprodutoprincipal varchar(40),
    codigobarras varchar(40)
);
create table produtosbrindebeneficios (
    idbeneficio uuid not null references beneficios,
    idproduto varchar(40),
    idprodutoprincipal varchar(40),
    codigobarras varchar(40),
    quantidadegatilho numeric not null default 0
);
create table precospromocionaisbeneficios (
    idbeneficio uuid not null references beneficios,
    idproduto varchar(40),
    idprodutoprincipal varchar(40),
    codigobarras varchar(40),
    precopromocional numeric not null default 0,
    custofinanceiro numeric,
    quantidade numeric not null default 0
);
create table valoresmultiplosbeneficios (
    idbeneficio uuid not null references beneficios,
    idproduto varchar(40),
    idprodutoprincipal varchar(40),
    codigobarras varchar(40),
    precopromocional numeric not null default 0,
    quantidade numeric not null default 0
);

-- JSON snapshots written before each change (LogsBs, concentrator only).
create table logrequisitos (idlog uuid primary key, idrequisito uuid, dados text, datalog timestamp not null default now());
create table logbeneficios (idlog uuid primary key, idbeneficio uuid, dados text, datalog timestamp not null default now());
create table logofertas (idlog uuid primary key, idoferta uuid, dados text, datalog timestamp not null default now());
create table logcuponsdesconto (idlog uuid primary key, idcupomdesconto uuid, dados text, datalog timestamp not null default now());

-- Change report (RelatorioLogAlteracoesOfertasBs).
create table logusuarioalteracaooferta (
    idlogusuario uuid primary key default gen_random_uuid(),
    idoferta uuid,
    idrequisito uuid,
    idbeneficio uuid,
    nome varchar(100),
    matricula varchar(40),
    dataalteracao timestamp not null default now()
);
create table loginformacoesofertas (
    idloginformacao uuid primary key default gen_random_uuid(),
    idrequisito uuid,
    descricao varchar(255),
    datainicial date,
    datafinal date,
    dataregistro timestamp not null default now()
);
