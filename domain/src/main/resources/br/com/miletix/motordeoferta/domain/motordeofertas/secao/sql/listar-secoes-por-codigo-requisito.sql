select idsecao as "idSecao"
from secoesrequisitos
where idrequisito = :idRequisito::uuid
order by idsecao
