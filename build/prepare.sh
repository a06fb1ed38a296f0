#!/usr/bin/env bash
# Prepares the build. Unpacks the AARs that Maven copied to target/aars (and target/test-aars), puts their classes beside
# the project's, and runs aapt once over the app's and every AAR's res/ to make all R classes.
set -euo pipefail
root=$(pwd)
t=target
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes"
res=(-S src/main/res)
pkgs=com.welbefen.kit:com.welbefen.client:com.just.agentweb
unpack() { # $1 aar folder, $2 classes folder
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d="$t/aar-x/$(basename "$a" .aar)"
    if [ ! -e "$d/.done" ]; then
      mkdir -p "$d" && (cd "$d" && jar xf "$root/$a")
      [ -f "$d/classes.jar" ] && (cd "$2" && jar xf "$root/$d/classes.jar")
      touch "$d/.done"
    fi
    if [ "$2" = "$t/classes" ]; then
      [ -d "$d/res" ] && res+=(-S "$d/res")
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && pkgs="$pkgs:$p"
    fi
  done
}
unpack "$t/aars" "$t/classes"
unpack "$t/test-aars" "$t/test-classes"
out=$(mktemp -d "$t/r.XXXXXX")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -J "$out" -F "$out/resources.ap_"
mv -f "$out/resources.ap_" "$t/resources.ap_"
mkdir -p "$t/generated-sources/r"
cp -r "$out"/. "$t/generated-sources/r/"
rm -rf "$out"
# The stand-in servers' certificate, trusted by the test JVM (surefire's javax.net.ssl.trustStore).
if [ ! -f "$t/truststore.p12" ] || [ stubs/tls/server.crt -nt "$t/truststore.p12" ]; then
  rm -f "$t/truststore.p12"
  keytool -importcert -noprompt -alias stubs -file stubs/tls/server.crt -keystore "$t/truststore.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null
fi
