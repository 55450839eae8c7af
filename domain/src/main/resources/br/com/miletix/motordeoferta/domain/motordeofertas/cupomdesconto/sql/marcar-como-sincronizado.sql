update cuponsdesconto set sincronizado = true
where idcupomdesconto::text = any(string_to_array(replace(replace(:ids::text, '''', ''), ' ', ''), ','))
