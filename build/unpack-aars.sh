#!/usr/bin/env bash
# Unpacks each AAR that maven-dependency-plugin copied into <target>/aar: its classes.jar into
# <target>/classes (so they are on the compile and test class path), its res/ to aapt. Then one aapt
# call makes R for the app's packages and each AAR's package, and the resource APK that Robolectric
# reads (named in com/android/tools/test_config.properties).
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
aar_dir=$target/aars
work=$target/aars-unpacked
mkdir -p "$target/classes" "$work" "$target/generated-sources/r" "$target/generated-test-resources/config/com/android/tools"

# the app's own R packages (all get the same ids)
packages=com.rensarix.maizuo:com.rensarix.baselibrary:com.rensarix.datareport
packages=$packages:com.sollario.mall.base:com.sollario.mall.user:com.sollario.mall.movie
packages=$packages:com.sollario.mall.orders:com.sollario.mall.deduct
res_args=()
for aar in "$aar_dir"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$work/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$target/classes"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages=$packages:$pkg
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$packages" \
  -F "$target/resources.ap_"

cat > "$target/generated-test-resources/config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
PROPS
