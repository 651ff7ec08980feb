#!/usr/bin/env bash
# Stand-in for the network's MySQL server: installs Debian's MariaDB when it is missing, starts it
# when it isn't running, makes the database `minecraft` and the plug-in's user, and writes the
# plug-in's database.json into each server folder given (default: server) where there is none.
set -euo pipefail
if [ ! -x /usr/sbin/mariadbd ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (mysqld_safe >/dev/null 2>&1 &)
  for _ in $(seq 1 30); do mariadb-admin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -e "CREATE DATABASE IF NOT EXISTS minecraft;
  CREATE USER IF NOT EXISTS 'arctic'@'localhost' IDENTIFIED BY 'arctic';
  GRANT ALL ON minecraft.* TO 'arctic'@'localhost';"
for dir in "${@:-server}"; do
  file="$dir/plugins/ArcticGlobal/database.json"
  [ -f "$file" ] && continue
  mkdir -p "$(dirname "$file")"
  printf '{\n  "jdbcURL": "jdbc:mysql://localhost:3306/minecraft?useSSL=false",\n  "user": "arctic",\n  "password": "arctic"\n}\n' > "$file"
done
