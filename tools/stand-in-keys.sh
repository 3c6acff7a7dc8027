#!/usr/bin/env bash
# Makes what the tests' JVM needs to reach the stand-in servers (stubs/server): a copy of the
# hosts file for jdk.net.hosts.file, and a PKCS12 key store with a self-signed certificate for
# every host in it, which is both the servers' key and the clients' trust store.
# Argument: the JDK's home (for keytool).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/stand-in
mkdir -p "$out"
cp stubs/server/hosts "$out/hosts"
[ "$out/stand-in.p12" -nt stubs/server/hosts ] && exit 0
rm -f "$out/stand-in.p12"
san=$(awk '!/^#/ && NF > 1 { printf "%sdns:%s", (n++ ? "," : ""), $2 }' stubs/server/hosts)
"$1/bin/keytool" -genkeypair -keystore "$out/stand-in.p12" -storetype PKCS12 -storepass standin \
  -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in -ext "SAN=$san"
