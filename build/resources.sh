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
# The server names in the code point at this machine, where the replacement server listens.
echo "127.0.0.1 portal.example shared-portal.example district.example staging.example staging2.example app.intercom.example" > "$target/hosts"
