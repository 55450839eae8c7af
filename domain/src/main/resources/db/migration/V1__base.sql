-- Engine parameters, mirror servers, branches added for synchronization and the LGPD access log.
create table parametros (
    chave varchar(100) primary key,
    valor text
);

insert into parametros (chave, valor) values
    ('TIPO_APURACAO_DESCONTO', 'MAIOR_DESCONTO'),
    ('TIPO_APURACAO_PONTOS', 'MAIOR_PONTUACAO'),
    ('INTERVALO_SINCRONIZACAO', '5'),
    ('EQUIVALENCIA_PONTOS_EM_REAIS', '0'),
    ('PRECO_PROMOCIONAL_ABAIXO_CUSTO', 'N'),
    ('APLICA_DESCONTO_ITEM_COM_PRECO_OFERTA', 'N'),
    ('APLICA_DESCONTO_ITEM_COM_PRECO_ATACADO', 'N'),
    ('APLICA_DESCONTO_ITEM_COM_DESCONTO', 'N'),
    ('UTILIZA_PROGRAMA_FIDELIDADE_ACUMULO_PONTOS', 'N'),
    ('UTILIZA_SCANNTECH', 'N'),
    ('UTILIZA_CRM_PROPZ', 'N'),
    ('MODO_DEBUG', 'N'),
    ('SINCRONIZADO', 'N');

create table servidoresespelho (
    idempresa varchar(20) primary key,
    endereco varchar(200) not null,
    porta integer not null,
    contexto varchar(100) not null
);

create table filiaissincronizacao (
    idempresa varchar(20) primary key,
    descricao varchar(200),
    cnpj varchar(20)
);

create table logsdadossensiveis (
    id bigserial primary key,
    descricao varchar(200),
    dadoconsultado varchar(200),
    tabela varchar(60),
    matricula varchar(100),
    rotina varchar(60),
    codigocliente varchar(40),
    datahoraconsulta timestamp,
    datahorausodado timestamp
);
