#!/usr/bin/env bash
# Unpacks the AARs onto the class paths and compiles the resources with Debian's aapt:
# R classes for the app's packages and the libraries', and the resource apk Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen" "$target/assets"
res=()
packages=com.tellenor:com.yt.chatui:com.yt.toasttips:com.common.adapter:com.garnevik.play:com.cloudrtc
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  # Robolectric's own AARs belong to the tests only.
  case $(basename "$aar") in androidx.*) classes=$target/test-classes ;; *) classes=$target/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
for jar in "$target"/jars/*.jar; do unzip -q -o "$jar" -d "$target/classes"; done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res[@]}" -A "$target/assets" \
  -J "$gen" --custom-package com.appcore --extra-packages "$packages" \
  -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS
# The server names in the code point at this machine, where the replacement server (stubs/server)
# listens: the community API, the SIP servers and the object storage's bucket hosts (not the storage's own endpoint
# name, which the OSS SDK refuses as an address once it resolves). When the server starts for the
# tests it points the marked line at its own loopback address.
storage=oss-cn-shenzhen.aliyuncs.com
buckets=""
for bucket in gerneralfiles platform-gerneralfiles district-gerneralfiles test-gerneralfiles test-visitors; do
  buckets="$buckets $bucket.$storage"
done
echo "127.0.0.1 localhost" > "$target/hosts"
echo "127.0.0.1 portal.example shared-portal.example district.example staging.example staging2.example app.intercom.example sip.intercom.example voice.example shared-voice.example$buckets # replacement server" >> "$target/hosts"
# The storage's HTTPS key and certificate, made here and never committed; the tests trust it.
tls=$target/tls
if [ ! -f "$tls/trust.jks" ]; then
  keytool=${2:-${JAVA_HOME:-}}/bin/keytool
  [ -x "$keytool" ] || keytool=keytool
  mkdir -p "$tls"
  head -c 24 /dev/urandom | base64 | tr -d '/+=' > "$tls/password"
  pass=$(cat "$tls/password")
  rm -f "$tls/server.p12"
  "$keytool" -genkeypair -alias storage -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=$storage" \
    -ext "san=dns:$storage,dns:*.$storage" -keystore "$tls/server.p12" -storetype PKCS12 -storepass "$pass"
  "$keytool" -exportcert -alias storage -keystore "$tls/server.p12" -storetype PKCS12 -storepass "$pass" -file "$tls/server.crt"
  "$keytool" -importcert -noprompt -alias storage -file "$tls/server.crt" -keystore "$tls/trust.jks" -storetype JKS -storepass "$pass"
fi
