select v.voucher_id as "voucherId",
       v.voucher_code as "voucherCode",
       v.voucher_status as "voucherStatus",
       v.tax_id as "taxId",
       v.product_id as "productId",
       v.percentage_discount as "percentageDiscount",
       to_char(v.creation_date, 'YYYY-MM-DD') as "creationDate",
       to_char(v.expiration_date, 'YYYY-MM-DD') as "expirationDate",
       v.codfilial as "idEmpresa"
  from pccheckout_voucher_motor v
 where v.expiration_date >= trunc(sysdate)
