insert into parametros (chave, valor) values
<#list parametros as p>
    (:parametros.${p?index}.chave, <#if (p.valor)?? && p.valor?is_sequence>''<#else>:parametros.${p?index}.valor</#if>)<#sep>,</#sep>
</#list>
on conflict (chave) do update set valor = excluded.valor
