update beneficios set sincronizado = true
where idbeneficio::text = any(string_to_array(replace(replace(:ids::text, '''', ''), ' ', ''), ','))
