select idfornecedor as "idFornecedor"
from fornecedoresbeneficios
where idbeneficio = :idBeneficio::uuid
order by idfornecedor
