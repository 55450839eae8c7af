update movimentoscaixa
   set enviado = 'N'
 where enviado = 'S'
   and datamovimento >= trunc(sysdate) - 2
