#!/usr/bin/env bash
# Unpacks the AAR libraries (classes, res/, assets/) and links the app's resources with Debian's aapt 1:
# R.java for the app and each library package with resources, a resource APK for Robolectric, and the
# test_config.properties through which Robolectric finds them.
# Usage: android-resources.sh <build dir> <app package>
set -euo pipefail
T=$1; PKG=$2
BASE=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/aar-classes" "$T/generated-sources/r" "$T/merged-assets" "$T/generated-sources/kapt" "$T/kapt-stubs"
mkdir -p "$T/aar" "$T/aar-classes" "$T/generated-sources/r" "$T/merged-assets" "$T/robolectric-config/com/android/tools"
res_dirs=(); packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$T/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/aar-classes" -x 'META-INF/*' 2>/dev/null || true
  done
  if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$T/merged-assets/"; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 rejects <id name="x"/> in values files
    find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# the app's res/, with ids referenced before their @+id declaration made explicit (aapt 1 links in file order)
rm -rf "$T/app-res"; cp -r "$BASE/src/main/res" "$T/app-res"
find "$T/app-res" \( -path '*/layout*' -o -path '*/xml/*' -o -path '*/menu/*' \) -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$T/merged-assets/"; fi
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$T/app-res" "${res_dirs[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$extra" \
  -A "$T/merged-assets" -F "$T/app-res.apk"
cat > "$T/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/app-res.apk
android_custom_package=$PKG
PROPS
# Room's annotation processor with its libraries, in one folder for kapt
rm -rf "$T/apt-classes"; mkdir -p "$T/apt-classes"
for jar in "$T"/apt-jars/*.jar; do unzip -q -o "$jar" -d "$T/apt-classes" 2>/dev/null || true; done
