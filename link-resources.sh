#!/usr/bin/env bash
# Builds what the Android Gradle plugin would: unpacks each AAR's classes into target/classes, then
# links the app's res/ with every AAR's res/ through Debian's aapt, writing R for the app and for
# each library package, and the resource package that Robolectric reads.
# Usage: link-resources.sh TARGET_DIR   (after maven-dependency-plugin has copied the AARs there)
set -euo pipefail
target=$(cd "$1" && pwd)
aars=$target/aar
classes=$target/classes
gen=$target/generated-sources/r
mkdir -p "$classes" "$gen"
res_args=()
packages=()
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && unzip -qo "$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$classes" && unzip -qo "$dir/classes.jar")
    fi
    # androidx.core's res repeats support-compat's with other formats; PermissionsDispatcher uses
    # only its classes.
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ "${dir##*/}" != androidx.core.core ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$target/resources.ap_"
# aapt writes Manifest.java for the app's <permission>; the committed one is used instead.
rm -f "$gen/dp/weige/com/yeshijie/Manifest.java"
