#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the aar libraries that maven-dependency-plugin
# copied to target/aars (and target/test-aars), puts their classes on the class path (target/classes), compiles the app's and
# the libraries' resources with Debian's aapt into R classes and target/resources.ap_, and writes the
# test config Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools $T/tmp
resdirs=() packages=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' 'module-info.class' -d $T/classes >/dev/null 2>&1
    done
    if [ -d "$dir/res" ]; then
      # aapt v1 does not read three newer forms found in library resources
      find "$dir/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
      find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# test-scope aars (androidx.test monitor from Robolectric): classes only, on the test class path
for aar in $T/test-aars/*.aar; do
  if [ ! -f "$T/aars/$(basename "$aar")" ] && [ ! -d "$T/aar-test/$(basename "$aar" .aar)" ]; then
    mkdir -p "$T/aar-test/$(basename "$aar" .aar)"
    unzip -q -o -p "$aar" classes.jar > "$T/aar-test/$(basename "$aar" .aar)/classes.jar"
    unzip -q -o "$T/aar-test/$(basename "$aar" .aar)/classes.jar" -x 'META-INF/*' -d $T/test-classes >/dev/null 2>&1
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  --extra-packages "$extra" -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ -A src/main/assets
root=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$root/$T/resources.ap_
android_custom_package=com.bribelix.edu
PROPS
