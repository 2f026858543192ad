#!/usr/bin/env bash
# Puts the AARs' classes on the class path, makes R with Debian's aapt, tells Robolectric where
# the resources are, and makes the key of the server replacement in stubs/ (run by Maven).
set -eu
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar-x" && mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() packages=()
for aar in "$T"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-x/$name"
    unzip -q -o "$aar" classes.jar 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
    case "$name" in androidx.test*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$out"
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" --extra-packages "$extra" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=welnoren.dri
PROPS
if [ ! -f "$T/stub-trust.p12" ]; then
    keytool -genkeypair -alias stub -keyalg RSA -storetype PKCS12 -keystore "$T/stub-server.p12" \
        -storepass changeit -dname CN=localhost -validity 3650 \
        -ext SAN=dns:cab-service.example,dns:rides.example,dns:cabservice.example,dns:localhost
    keytool -exportcert -alias stub -keystore "$T/stub-server.p12" -storepass changeit -file "$T/stub.cer"
    keytool -importcert -noprompt -alias stub -file "$T/stub.cer" -storetype PKCS12 \
        -keystore "$T/stub-trust.p12" -storepass changeit
fi
