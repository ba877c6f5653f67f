#!/bin/bash
# Starts the PostgreSQL database of the reports service and loads its schema. Runs without input
# and can run again: a running cluster is kept, the schema only creates what is missing.
# Settings (environment): REPORTS_DB_PORT (54329), REPORTS_DB_DIR (/tmp/bhawk-reports-pg),
# REPORTS_DB_NAME (bhawkreports), REPORTS_DB_USER / REPORTS_DB_PASSWORD (bhawk / bhawk).
# The defaults match the settings in src/main/resources/reports-web.xml and the tests.
set -euo pipefail

PORT="${REPORTS_DB_PORT:-54329}"
DIR="${REPORTS_DB_DIR:-/tmp/bhawk-reports-pg}"
DB="${REPORTS_DB_NAME:-bhawkreports}"
DBUSER="${REPORTS_DB_USER:-bhawk}"
DBPASS="${REPORTS_DB_PASSWORD:-bhawk}"
SCHEMA="$(cd "$(dirname "$0")/.." && pwd)/src/main/resources/reports-schema.sql"

# The server binaries: Debian installs them under /usr/lib/postgresql/<version>/bin.
find_bin() {
    local d
    d=$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1)
    if [ -n "$d" ] && [ -x "$d/pg_ctl" ] && [ -x "$d/initdb" ]; then echo "$d"; fi
}
BIN=$(find_bin)
if [ -z "$BIN" ] || ! command -v psql >/dev/null; then
    echo "db/start.sh: installing PostgreSQL from Debian's packages"
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -q
    apt-get install -y -q postgresql postgresql-client
    BIN=$(find_bin)
fi
echo "db/start.sh: PostgreSQL binaries in $BIN"

# PostgreSQL will not run as root: root runs it as the postgres user.
if [ "$(id -u)" = 0 ]; then
    id postgres >/dev/null 2>&1 || useradd --system --home-dir "$DIR" --shell /bin/sh postgres
    as_pg() { runuser -u postgres -- "$@"; }
else
    as_pg() { "$@"; }
fi

if [ ! -s "$DIR/PG_VERSION" ]; then
    mkdir -p "$DIR"
    [ "$(id -u)" = 0 ] && chown postgres "$DIR"
    chmod 700 "$DIR"
    as_pg "$BIN/initdb" -D "$DIR" -U postgres --auth-local=trust --auth-host=scram-sha-256 >/dev/null
    echo "db/start.sh: created cluster in $DIR"
fi

if as_pg "$BIN/pg_ctl" -D "$DIR" status >/dev/null 2>&1; then
    echo "db/start.sh: server already running from $DIR"
else
    if (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; then
        echo "db/start.sh: port $PORT is taken by another program; set REPORTS_DB_PORT" >&2
        exit 1
    fi
    as_pg "$BIN/pg_ctl" -D "$DIR" -l "$DIR/server.log" -w \
        -o "-p $PORT -c listen_addresses=localhost -k $DIR" start >/dev/null
    echo "db/start.sh: server started on localhost:$PORT (log: $DIR/server.log)"
fi

# The names and the password go to psql as variables (:'name' a literal, :"name" an identifier),
# with the statements on standard input.
psql_pg() { as_pg psql -h "$DIR" -p "$PORT" -U postgres -v ON_ERROR_STOP=1 -q -d postgres \
    -v dbuser="$DBUSER" -v dbpass="$DBPASS" -v dbname="$DB" "$@"; }
if [ -z "$(psql_pg -tA <<<"select 1 from pg_roles where rolname = :'dbuser'")" ]; then
    psql_pg <<<"create role :\"dbuser\" login password :'dbpass'"
    echo "db/start.sh: created user $DBUSER"
fi
if [ -z "$(psql_pg -tA <<<"select 1 from pg_database where datname = :'dbname'")" ]; then
    psql_pg <<<"create database :\"dbname\" owner :\"dbuser\""
    echo "db/start.sh: created database $DB"
fi
PGOPTIONS="-c client_min_messages=warning" PGPASSWORD="$DBPASS" psql -h localhost -p "$PORT" -U "$DBUSER" -d "$DB" -v ON_ERROR_STOP=1 -q \
    -f "$SCHEMA"
echo "db/start.sh: schema loaded from $SCHEMA"
echo "db/start.sh: JDBC URL jdbc:postgresql://localhost:$PORT/$DB?stringtype=unspecified (user $DBUSER)"
