#!/usr/bin/env bash
# Stand-in for the Welmeren PDV back-office database: (re)creates database ${1:-backoffice} on the local server and loads schema.sql and seed.sql.
set -euo pipefail
db="${1:-backoffice}"
dir="$(cd "$(dirname "$0")" && pwd)"
export PGPASSWORD="${PGPASSWORD:-postgres}" PGOPTIONS="-c client_min_messages=warning"
psql=(psql -h 127.0.0.1 -U postgres -v ON_ERROR_STOP=1 -q)
"${psql[@]}" -d postgres -c "drop database if exists \"$db\" with (force)" -c "create database \"$db\""
"${psql[@]}" -d "$db" -f "$dir/schema.sql" -f "$dir/seed.sql"
echo "loaded back-office stand-in into database $db"
