#!/usr/bin/env bash
# Called by Maven (pom.xml, phase initialize) with the build directory. Maven leaves AARs off the
# class path, so this unpacks the ones it copied to target/aars, puts their classes into
# target/classes and runs Debian's aapt over the app's and the AARs' resources: R for the app and
# for every library package, and the resource apk that Robolectric reads through
# com/android/tools/test_config.properties.
set -euo pipefail
target=$1
classes=$target/classes
gen=$target/generated-sources/r
mkdir -p "$target/aar" "$classes/com/android/tools" "$gen"
res=(-S src/main/res)
packages=()
for aar in "$target"/aars/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then
                unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
            fi
        done
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$target/resources.ap_"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=quaroren.com.inbest_locator
PROPS
