#!/usr/bin/env bash
# Links the app's resources with Debian's aapt, as the Android build would: unpacks the AARs that Maven
# copied, makes R for the app, its modules and every AAR, puts the AARs' classes on the class path
# (target/classes, and target/aar-test-classes for the test AARs) and tells Robolectric where the linked
# resources are.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
manifest=$base/src/main/AndroidManifest.xml
framework=/usr/share/android-framework-res/framework-res.apk
modules=com.melnovio.boost.clean.commonutils:com.melnovio.clean.master.cpucool:com.melnovio.superbooster.appmanager:com.melnovio.superbooster.battery:com.melnovio.superbooster.boost:com.melnovio.superbooster.clean

unpack() { # $1: folder of AARs, $2: where their classes go
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$target/aar-unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
    done
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/aar-test-classes"

res=(-S "$base/src/main/res")
packages=$modules
for dir in "$target"/aar-unpacked/*/; do
    case $dir in *androidx.test*) continue;; esac
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages=$packages:$package
done

mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$manifest" "${res[@]}" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
PROPERTIES
