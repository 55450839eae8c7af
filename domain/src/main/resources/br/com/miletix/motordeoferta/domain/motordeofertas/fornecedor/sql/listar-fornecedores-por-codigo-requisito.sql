select idfornecedor as "idFornecedor"
from fornecedoresrequisitos
where idrequisito = :idRequisito::uuid
order by idfornecedor
