#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the libraries' AARs (copied to target/aars)
# so their classes land in target/classes, compiles src/main/res with the AARs' res through
# Debian's aapt into target/resources.ap_, writes the libraries' R classes, and tells Robolectric
# where the manifest and the resource apk are.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=$root/target
gen=$t/generated-sources/aapt
rm -rf "$t/aar" "$gen"
mkdir -p "$t/aar" "$gen" "$t/classes" "$t/test-classes/com/android/tools"
res=()
pkgs=()
for aar in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true
  done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  # aapt (Android 10) reads an older resource syntax than newer AARs use.
  find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\)' -exec rm -rf {} +
  find "$d/res" -path '*/values*/*.xml' -exec perl -0pi -e '
      s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
      s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g;
      s/<attr format="[^"]*" (name="android:[^"]*")/<attr $1/g;
      s/<dimen name="([^"]*)">([^<]*%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g' {} +
  find "$d/res" -path '*/layout*/*.xml' -exec perl -pi -e 's/="\@id\//="\@+id\//g' {} +
  res+=(-S "$d/res")
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # androidx.lifecycle.runtime's R class is committed with the app's sources.
  [ "$pkg" = androidx.lifecycle.runtime ] || pkgs+=("$pkg")
done
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_" -m -J "$gen"
# The app's own R class is committed; aapt pins its numbers through res/values/public.xml.
rm -f "$gen/com/jallatix/anteatrabajador/R.java"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.jallatix.anteatrabajador
PROPS
