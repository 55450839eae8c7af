select m.idmarca::text as "idMarca", m.descricao as "descricao"
from marcas m
<#if notNull(idMarca)>
where m.idmarca::text in (:idMarca)
<#else>
where false
</#if>
order by m.descricao
