select c.idcontador as "idContador", c.idoferta as "idOferta", c.status,
    c.quantidadecupons as "quantidadeCupons", c.idlancamentovenda as "idLancamentoVenda"
from contadorescupompremiado c
where 1 = 1
<#if notNull(status)>
  and c.status = :status::text
</#if>
<#if notNull(idOferta)>
  and c.idoferta = :idOferta::uuid
</#if>
<#if notNull(idLancamentoVenda)>
  and c.idlancamentovenda = :idLancamentoVenda::text
</#if>
order by c.dataalteracao, c.idcontador
