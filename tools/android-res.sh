#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks every AAR that maven-dependency-plugin copied to
# target/aar, puts its classes on the class path (target/classes), and links the app's and the
# libraries' resources with Debian's aapt2 into R.java and the resources apk that Robolectric reads.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aarx" "$T/aapt"
mkdir -p "$T/aarx" "$T/aapt/compiled" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res_args=() pkgs=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aarx/$name"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile -o "$T/aapt/compiled/$name.zip" --dir "$dir/res"
    res_args+=(-R "$T/aapt/compiled/$name.zip")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt2 compile -o "$T/aapt/app.zip" --dir src/main/res
extra=$(IFS=:; echo "${pkgs[*]}")
aapt2 link -I "$FW" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  --min-sdk-version 23 --target-sdk-version 30 "${res_args[@]}" -R "$T/aapt/app.zip" \
  --java "$T/generated-sources/r" --extra-packages "$extra" -o "$T/aapt/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/aapt/resources.ap_
android_custom_package=com.rennelin.idopthree
PROPS
