select i.ipservidorerp as "ipServidorErp", i.portaservidorerp as "portaServidorErp", i.contexto as "contexto"
from integracao i
limit 1
