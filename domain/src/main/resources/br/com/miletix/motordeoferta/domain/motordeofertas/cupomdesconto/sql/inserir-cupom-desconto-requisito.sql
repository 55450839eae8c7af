insert into cuponsdescontorequisitos (idrequisito, idcupomdesconto)
select :idRequisito::uuid, c.idcupomdesconto
from cuponsdesconto c
<#if notNull(idCupomDesconto)>
where c.idcupomdesconto = :idCupomDesconto::uuid
<#else>
where c.codigo = :codigo::text
</#if>
