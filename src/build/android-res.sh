#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# copied the resolved AARs into target/aar/{main,test}/*.aar.
#  - puts each AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs)
#    or target/test-classes (test-only AARs), so javac and surefire see them;
#  - runs Debian's aapt over app res + every library res dir: R.java for the app
#    package and every library package, and the binary resource table resources.ap_;
#  - writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
BASE=$1; T=$2; FRAMEWORK=$3
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/android"

# unpack each copied AAR into a sibling dir of the same name (without .aar)
for a in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
  [ -f "$a" ] || continue
  rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"
done
# AARs are built with aapt2, which accepts the <id name="x"/> shorthand; aapt (v1) wants <item type="id" .../>
find "$T"/aar/main -path '*/res/values*' -name '*.xml' -exec \
  sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +

unjar_aars() { # $1 = dir of copied AARs, $2 = class output dir
  local a j
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    for j in "${a%.aar}"/classes.jar "${a%.aar}"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
  done
  return 0
}
unjar_aars "$T/aar/main" "$T/classes"
unjar_aars "$T/aar/test" "$T/test-classes"

res_args=(-S "$BASE/src/main/res")
pkgs=()
for a in "$T"/aar/main/*.aar; do
  d=${a%.aar}/
  [ -d "${d}res" ] && res_args+=(-S "${d}res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n1)
  # only libraries that have resources (non-empty R.txt) reference their own R class
  [ -s "${d}R.txt" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$FRAMEWORK" \
  -A "$BASE/src/main/assets" \
  -J "$T/generated-sources/r" \
  ${extra:+--extra-packages "$extra"} \
  -F "$T/android/resources.ap_"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -n1)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$T/android/resources.ap_
android_custom_package=$app_pkg
PROPS
echo "android-res: ${#pkgs[@]} library R packages, $(( ${#res_args[@]} / 2 )) res dirs"
