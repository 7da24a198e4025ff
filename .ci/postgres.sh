#!/usr/bin/env bash
# Sets up the PostgreSQL server the JDBC store's test uses (run as root; safe to run again):
# installs Debian's postgresql package when no server is installed, starts its clusters
# (creating one if there is none), and creates the role fmetest (password fmetest) and its
# database fmetest.
set -euo pipefail
if ! command -v pg_ctlcluster >/dev/null || ! ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update && apt-get install -y postgresql
fi
if [ -z "$(pg_lsclusters -h)" ]; then
  pg_createcluster "$(ls /usr/lib/postgresql | sort -V | tail -n 1)" main
fi
pg_lsclusters -h | while read -r ver name port status rest; do
  [ "$status" = online ] || pg_ctlcluster "$ver" "$name" start
done
su postgres -c 'psql -q -v ON_ERROR_STOP=1' <<'SQL'
SELECT 'CREATE ROLE fmetest LOGIN PASSWORD ''fmetest''' WHERE NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'fmetest')\gexec
SELECT 'CREATE DATABASE fmetest OWNER fmetest' WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = 'fmetest')\gexec
SQL
