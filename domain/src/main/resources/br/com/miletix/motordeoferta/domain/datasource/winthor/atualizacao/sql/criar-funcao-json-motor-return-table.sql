CREATE OR REPLACE FUNCTION JSON_MOTOR_RETURN_TABLE(P_JSON IN CLOB, P_OFERTAS IN T_JSON_MOTOR_TABLE_OFERTAS DEFAULT NULL)
  RETURN T_JSON_MOTOR_TABLE_PRODUTOS PIPELINED IS
BEGIN
  -- one row per offer applied to each product of the sale JSON (dadosMotorOferta), optionally only the given offers
  FOR R IN (SELECT J.*
              FROM JSON_TABLE(P_JSON, '$.produtos[*]'
                     COLUMNS (NUMEROSEQUENCIALITEM NUMBER        PATH '$.numeroSequencialItem',
                              IDPRODUTO            VARCHAR2(20)  PATH '$.idProduto',
                              CODIGOBARRAS         VARCHAR2(20)  PATH '$.codigoBarras',
                              QUANTIDADE           NUMBER        PATH '$.quantidade',
                              NESTED PATH '$.alteracoes.historico[*]'
                                COLUMNS (PRECOVENDA      NUMBER        PATH '$.precoVenda',
                                         PRECOAPLICADO   NUMBER        PATH '$.precoAplicado',
                                         VALORDESCONTO   NUMBER        PATH '$.valorDesconto',
                                         CODIGOOFERTA    VARCHAR2(20)  PATH '$.codigoOferta',
                                         DESCRICAOOFERTA VARCHAR2(200) PATH '$.descricaoOferta'))) J
             WHERE J.CODIGOOFERTA IS NOT NULL) LOOP
    IF P_OFERTAS IS NULL OR R.CODIGOOFERTA MEMBER OF P_OFERTAS THEN
      PIPE ROW (T_JSON_MOTOR_PRODUTO(R.NUMEROSEQUENCIALITEM, R.IDPRODUTO, R.CODIGOBARRAS, R.QUANTIDADE,
                                     R.PRECOVENDA, R.PRECOAPLICADO, R.VALORDESCONTO, R.CODIGOOFERTA, R.DESCRICAOOFERTA));
    END IF;
  END LOOP;
  RETURN;
END;
