update requisitos set sincronizado = true
where idrequisito::text = any(string_to_array(replace(replace(:ids::text, '''', ''), ' ', ''), ','))
