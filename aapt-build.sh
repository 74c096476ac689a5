#!/usr/bin/env bash
# Android resource + AAR step for a Maven build (no Gradle, no Android SDK), run by
# exec-maven-plugin in generate-sources, after maven-dependency-plugin:build-classpath
# has written the resolved AARs (all scopes, Maven's dependency order) to $1.
#  1. unpacks every AAR into target/aar/<name>/
#  2. puts each AAR's classes.jar (and libs/*.jar) on the compile and test class path
#     by extracting it into target/classes
#  3. compiles src/main/res and every AAR's res/ with Debian's aapt against
#     framework-res.apk into target/resources.ap_, and writes R.java for the app and
#     for every library package (--extra-packages) into target/generated-sources/r
#  4. writes com/android/tools/test_config.properties for Robolectric's binary mode
set -euo pipefail

BASEDIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
TARGET="$BASEDIR/target"
AAR_LIST="${1:-$TARGET/aars.txt}"
AAPT="${AAPT:-aapt}"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
ASSETS="$BASEDIR/src/main/assets"
EXPLODED="$TARGET/aar"
GEN="$TARGET/generated-sources/r"
CLASSES="$TARGET/classes"
APK="$TARGET/resources.ap_"
CONFIG_DIR="$TARGET/generated-test-resources/robolectric/com/android/tools"

command -v "$AAPT" >/dev/null \
  || { echo "aapt-build.sh: $AAPT not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] \
  || { echo "aapt-build.sh: $FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }

extract() { # zip-file target-dir
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

rm -rf "$EXPLODED" "$GEN" "$APK"
mkdir -p "$EXPLODED" "$GEN" "$CLASSES" "$CONFIG_DIR"

res_args=()
[ -d "$BASEDIR/src/main/res" ] && res_args+=(-S "$BASEDIR/src/main/res")
packages=()
IFS=':' read -r -a aars <<< "$(tr -d '\n' < "$AAR_LIST")"
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  dir="$EXPLODED/$(basename "$aar" .aar)"
  extract "$aar" "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && extract "$jar" "$CLASSES"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt2-only syntax that aapt (v1) rejects (lifecycle >= 2.3, savedstate >= 1.1):
    # <id name="x"/> means <item type="id" name="x"/>
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's#<id name=#<item type="id" name=#g; s#</id>#</item>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  # an R class for the library's package, unless its R.txt says its code uses no resources
  if [ ! -f "$dir/R.txt" ] || [ -s "$dir/R.txt" ]; then
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
rm -f "$CLASSES/META-INF/MANIFEST.MF" "$CLASSES/module-info.class"
extra="$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)"

asset_args=()
[ -d "$ASSETS" ] && asset_args+=(-A "$ASSETS")

aapt_cmd=("$AAPT" package -f -m --auto-add-overlay
  -M "$MANIFEST"
  -I "$FRAMEWORK_RES"
  "${res_args[@]}"
  ${asset_args[@]+"${asset_args[@]}"}
  --extra-packages "$extra"
  -J "$GEN"
  -F "$APK")
printf '%q ' "${aapt_cmd[@]}" > "$TARGET/aapt-command.txt"
"${aapt_cmd[@]}" || { echo "aapt-build.sh: aapt failed; command in $TARGET/aapt-command.txt" >&2; exit 1; }

app_pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n 1)"
cat > "$CONFIG_DIR/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_assets=$ASSETS
android_resource_apk=$APK
android_custom_package=$app_pkg
PROPS
