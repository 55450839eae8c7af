update ofertas set sincronizado = true
where idoferta::text = any(string_to_array(replace(replace(:ids::text, '''', ''), ' ', ''), ','))
