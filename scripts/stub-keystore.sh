#!/usr/bin/env bash
# Build step run by Maven (generate-test-resources): a self-signed certificate for the code's fixed hosts, used by
# the box server stand-in (stubs/server) and trusted by the tests' JVM; nothing of it is committed.
set -euo pipefail
keystore=$1
[ -f "$keystore" ] && exit 0
mkdir -p "$(dirname "$keystore")"
keytool -genkeypair -alias box-stub -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
  -keystore "$keystore" -storepass changeit -keypass changeit -dname "CN=box-api.example" \
  -ext SAN=dns:box-api.example,dns:box-api-discount.example,dns:h5.example,dns:upload-center.example,dns:upload.example,dns:sdk-api.appvendor.example,ip:127.0.0.1
