select sum(m.pontos) as pontos
from movimentacaopontos m
where m.tipo = 'PENDENTE'
  and m.idlancamentovenda = :idLancamentoVenda::text
<#if notNull(codigoCaixa)>
  and m.codigocaixa = :codigoCaixa::text
<#else>
  and m.idpontosmovimentacao = :idPontosMovimentacao::uuid
</#if>
