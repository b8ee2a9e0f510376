#!/usr/bin/env bash
# Puts the AARs that Maven copied into target/aar/$1 on the class path (their classes.jar unzipped
# into target/classes or target/test-classes); for main, Debian's aapt then makes the R classes and
# the resource package of the app, Capacitor and every AAR.
set -euo pipefail
cd "$(dirname "$0")/.."
kind=$1
out=target/classes
[ "$kind" = test ] && out=target/test-classes
cap=node_modules/@capacitor/android/capacitor/src/main
mkdir -p "$out"
res=(-S src/main/res -S "$cap/res")
packages=com.getcapacitor.android
rm -rf target/android/"$kind" target/android/assets && mkdir -p target/android/"$kind" target/android/assets
cp "$cap/assets/native-bridge.js" target/android/assets/
for aar in target/aar/"$kind"/*.aar; do
    dir=target/android/$kind/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    if [ "$kind" = main ]; then
        if [ -d "$dir/res" ]; then
            # aapt 1 reads no aapt2 <id name="x"/>
            find "$dir/res" -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
            res+=(-S "$dir/res")
            packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        fi
        [ -d "$dir/assets" ] && cp -r "$dir/assets/." target/android/assets/
    fi
done
[ "$kind" = main ] || exit 0
cp -r src/main/assets/. target/android/assets/
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -0 "" -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A target/android/assets \
    --extra-packages "$packages" -J target/generated-sources/r -F target/android/resources.ap_
