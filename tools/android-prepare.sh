#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AndroidX AARs onto the class folders,
# makes R and the resource apk with Debian's aapt from src/main/res and the AARs' resources, and
# writes the config that Robolectric reads from the test classpath.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar/x" "$t/generated-sources/r"
mkdir -p "$t/test-manifest" "$t/aar/x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/assets"
res=() pkgs=()
for aar in "$t"/aar/all/*.aar; do
  n=$(basename "$aar" .aar) d=$t/aar/x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  out=$t/test-classes main=
  [ -f "$t/aar/main/$n.aar" ] && out=$t/classes main=1
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out"
  done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  if [ -n "$main" ] && [ -d "$d/res" ]; then
    # aapt 1 knows neither <id name=".."/> nor the API 31 attribute android:lStar.
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +
    res+=(-S "$d/res")
  fi
done
# Robolectric reads the manifest in the resource apk; tests also host bare composables in
# androidx.activity.ComponentActivity.
sed 's#</application>#<activity android:name="androidx.activity.ComponentActivity"/></application>#' \
  src/main/AndroidManifest.xml > "$t/test-manifest/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$t/test-manifest/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$t/test-manifest/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$t/assets
android_custom_package=com.solvania.lingduxpro
CONF
