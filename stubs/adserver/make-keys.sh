#!/usr/bin/env bash
# Makes the ad server stand-in's TLS key pair for adsdk.ads.example (keystore.p12) and the trust
# store that the tests' JVM trusts it by (truststore.p12). Both stores' password: adserver.
set -e
cd "$(dirname "$0")"
rm -f keystore.p12 truststore.p12
keytool -genkeypair -alias adserver -keyalg RSA -keysize 2048 -dname CN=adsdk.ads.example \
    -ext SAN=dns:adsdk.ads.example -startdate "2026/01/01 00:00:00" -validity 36500 \
    -storetype PKCS12 -keystore keystore.p12 -storepass adserver
keytool -exportcert -alias adserver -keystore keystore.p12 -storepass adserver -file adserver.crt
keytool -importcert -noprompt -alias adserver -file adserver.crt \
    -storetype PKCS12 -keystore truststore.p12 -storepass adserver
rm adserver.crt
