#!/usr/bin/env bash
# Puts each AAR's classes on the class path (target/classes), links the resources of the app
# and of the AARs with Debian's aapt (R for every package the code imports R from, and
# target/resources.apk), and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
target=$(realpath -m "${1:-$root/target}")
aars=$target/aar
work=$target/aar-unpacked
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
packages=com.example.bgview:com.example.facebookads:com.example.loadad:com.example.module_adview_google:com.example.module_sub:com.example.resources:com.isseiaoki.simplecropview:midatix.github.com.base_libs:midatix.github.com.diy_sticker:mobi.alriro.brushcanvas:mobi.alriro.common:mobi.alriro.module_collage:mobi.alriro.module_gpuimage:mobi.alriro.newsticker:mobi.alriro.pattern:mobi.alriro.textsticker

mkdir -p "$target/classes" "$work" "$gen"
res_args=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$work/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then (cd "$target/classes" && jar xf "$dir/classes.jar" && rm -rf META-INF); fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages=$packages:$pkg
  fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" -F "$target/resources.apk" --extra-packages "$packages"

conf=$target/generated-test-resources/robolectric/com/android/tools
mkdir -p "$conf"
cat > "$conf/test_config.properties" <<PROPS
android_resource_apk=$target/resources.apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.photo.makeup.beauty
PROPS
