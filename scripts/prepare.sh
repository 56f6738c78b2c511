#!/bin/bash
# Unpacks the AARs that copy-dependencies put in target/aars, runs Debian's aapt to make R for the app and
# each library package, and makes the backend replacement's key pair and trust store.
set -e
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/stubs
RES=(-S src/main/res)
PKGS=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes -x "META-INF/*" || true
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES+=(-S "$dir/res")
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
# Robolectric's own AARs (androidx.test) go on the test classpath only
mkdir -p $T/test-classes
for aar in $T/test-aars/*.aar; do
    unzip -p "$aar" classes.jar > $T/test-aar.jar && unzip -qo $T/test-aar.jar -d $T/test-classes -x "META-INF/*" 2>/dev/null || true
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J $T/generated-sources/r \
    -M src/main/AndroidManifest.xml "${RES[@]}" --extra-packages "$EXTRA" -I $FW -F $T/classes/resources.ap_
PW=${1:-changeit}
if [ ! -f $T/stubs/truststore.p12 ]; then
    keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.service.example \
        -ext SAN=dns:api.service.example,dns:www.service.example -storetype PKCS12 \
        -keystore $T/stubs/server.p12 -storepass "$PW" -keypass "$PW"
    keytool -exportcert -alias stubs -keystore $T/stubs/server.p12 -storepass "$PW" -file $T/stubs/server.cer
    keytool -importcert -noprompt -alias stubs -file $T/stubs/server.cer -storetype PKCS12 \
        -keystore $T/stubs/truststore.p12 -storepass "$PW"
fi
