select v.idlancamentovenda::text as "idLancamentoVenda", c.codigo::text as "codigoCaixa", c.idempresa::text as "codigoFilial",
       e.cnpj as "cnpjFilial", v.numerocupom as "numeroCupom", to_char(v.datavenda, 'DD/MM/YYYY') as "dataVenda",
       to_char(v.datavenda, 'HH24:MI:SS') as "horaVenda", v.valortotal as "valorTotal",
       case when v.cancelada then 'S' else 'N' end as "cancelada", cl.cpfcnpj as "cpfCnpjCliente", v.idvendedor::text as "idVendedor"
from lancamentosvenda v
join movimentoscaixa m on m.idmovimentocaixa = v.idmovimentocaixa
join caixas c on c.idcaixa = m.idcaixa
join empresas e on e.idempresa = c.idempresa
left join clientes cl on cl.idcliente = v.idcliente
where v.datavenda::date = :dataVenda::date
<#if notNull(codigoCaixa)>
  and c.codigo::text = :codigoCaixa::text
</#if>
<#if notNull(idLancamentoVenda)>
  and v.idlancamentovenda = :idLancamentoVenda::text::uuid
</#if>
<#if !(eq(reenvio, true) || eq(reenvio, 'true'))>
  and not v.enviadoterceiros
</#if>
order by c.codigo, v.datavenda
limit 200
