#!/usr/bin/env bash
# Android build step that Maven has no plugin for, run in generate-sources (see pom.xml):
# unpacks the AARs' classes into target/classes (Robolectric's into target/test-classes), compiles their resources and the app's with
# Debian's aapt2, and links them into target/resources.ap_ with the R classes of the app and of
# each library package. It also writes the test_config.properties that tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/res-flat" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/res-flat" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
packages=(); overlays=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$T/aar/$name"
  unzip -qqo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$T/classes"
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$T/res-flat/$name.zip"
    overlays+=(-R "$T/res-flat/$name.zip")
  fi
done
# Robolectric's own AAR dependencies (androidx.test) are needed on the test classpath only.
for aar in "$T"/test-aars/*.aar; do
  unzip -qqo "$aar" classes.jar -d "$T/aar/test" && unzip -qqo "$T/aar/test/classes.jar" -d "$T/test-classes"
done
# The libraries' jar manifests and module files are not the app's.
rm -rf "$T/classes/META-INF" "$T/test-classes/META-INF"
aapt2 compile --dir src/main/res -o "$T/res-flat/app.zip"
# The app's resources come last so that they win over the libraries' (app_name, the theme).
aapt2 link -o "$T/resources.ap_" -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
  --java "$T/generated-sources/r" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" "${overlays[@]}" -R "$T/res-flat/app.zip"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zenvino.myorder
PROPS
