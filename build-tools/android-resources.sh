#!/usr/bin/env bash
# The Android steps Maven has no plugin for. exec-maven-plugin runs it in generate-sources, after
# maven-dependency-plugin:build-classpath wrote BUILD/maven-cp.txt (compile scope, android-all
# included) and BUILD/maven-test-cp.txt (test scope) in initialize. Maven resolves AARs but puts
# none on a class path, so:
#   1. every AAR is unzipped to BUILD/aar/<groupId>.<artifactId>-<version>/; its classes.jar (and
#      libs/*.jar) is copied to BUILD/aar-jars/ and unzipped into BUILD/classes, where javac,
#      kotlinc and surefire all find it (test-only AARs such as androidx.test:monitor: into
#      BUILD/test-classes); BUILD/cp.txt = the full compile class path, one entry a line
#   2. MergeRes.java merges src/main/res with each AAR's res/ (app first, then AARs in
#      groupId order, so androidx.* wins over com.android.support.*), and Debian's aapt (v1)
#      links the result against framework-res.apk (API 29): R.java for the manifest package, for
#      EXTRA_PACKAGES and for every AAR package (BUILD/generated-sources/r), and the binary
#      resources + manifest, BUILD/android/resources.ap_, that Robolectric loads
#   3. BUILD/test-classes/com/android/tools/test_config.properties tells Robolectric where they are
# Skipped when nothing it reads has changed, so unchanged R.java files keep their dates.
# usage: android-resources.sh BASEDIR BUILD_DIR LOCAL_REPO APP_PACKAGE [EXTRA_PACKAGES a:b:c]
set -euo pipefail; shopt -s inherit_errexit
base=$1; build=$2; repo=${3%/}; pkg=$4; extra=${5:-}
tools=$(cd "$(dirname "$0")" && pwd)
aapt=${AAPT:-aapt}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml
appres=$base/src/main/res
assets=$base/src/main/assets
gen=$build/generated-sources/r
out=$build/android
cfg=$build/test-classes/com/android/tools/test_config.properties
aidlsrc=$base/src/main/aidl
aidlgen=$build/generated-sources/aidl

command -v "$aapt" >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

stamp=$( { echo "$*"; cat "$0" "$tools/MergeRes.java" "$build/maven-cp.txt" "$build/maven-test-cp.txt";
           for f in "$manifest" "$appres" "$assets" "$aidlsrc"; do if [ -e "$f" ]; then find "$f" -type f -printf '%p %s %T@\n'; fi; done | sort; } | sha256sum)
if [ -f "$out/stamp" ] && [ "$(cat "$out/stamp")" = "$stamp" ] && [ -f "$cfg" ] \
   && [ -f "$build/classes/.aar-classes" ] && [ -f "$build/test-classes/.aar-classes" ]; then
  echo "android-resources: up to date"; exit 0
fi

rm -rf "$gen" "$out" "$build/aar" "$build/aar-jars" "$build/aar-jars-test" "$aidlgen"
mkdir -p "$gen" "$out" "$aidlgen" "$build/aar" "$build/aar-jars" "$build/aar-jars-test" "$build/classes" "$(dirname "$cfg")"

aars() { tr ':' '\n' < "$1" | grep '\.aar$' | sort -u; }
main_aars=$(aars "$build/maven-cp.txt")
test_aars=$(comm -13 <(echo "$main_aars") <(aars "$build/maven-test-cp.txt"))

# $1 = .aar in the local repository -> BUILD/aar/<groupId>.<artifactId>-<version>
unpack() {
  local rel=${1#"$repo"/} g
  g=$(dirname "$(dirname "$(dirname "$rel")")")
  local dir=$build/aar/${g//\//.}.$(basename "$1" .aar)
  unzip -qo "$1" -d "$dir"
  echo "$dir"
}
# $1 = unpacked AAR, $2 = jar folder, $3 = class folder
add_classes() {
  local j name=$(basename "$1")
  [ -f "$1/classes.jar" ] && cp "$1/classes.jar" "$2/$name.jar"
  for j in "$1"/libs/*.jar; do [ -f "$j" ] && cp "$j" "$2/$name-$(basename "$j")"; done
  for j in "$2/$name".jar "$2/$name"-*.jar; do
    [ -f "$j" ] || continue
    if unzip -Z1 "$j" | grep -q '^META-INF/'; then unzip -qo "$j" -x 'META-INF/*' -d "$3" || [ $? -eq 11 ]
    else unzip -qo "$j" -d "$3" || [ $? -eq 11 ]; fi   # 11: an empty jar (umbrella AARs: support-v4)
  done
}

res_dirs=("$appres")
lib_pkgs=()
for aar in $main_aars; do
  dir=$(unpack "$aar")
  add_classes "$dir" "$build/aar-jars" "$build/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_dirs+=("$dir/res"); fi
  if [ -s "$dir/R.txt" ] || [ -d "$dir/res" ]; then   # the library's code reads its own R class
    p=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && lib_pkgs+=("$p")
  fi
done
for aar in $test_aars; do
  add_classes "$(unpack "$aar")" "$build/aar-jars-test" "$build/test-classes"
done
touch "$build/classes/.aar-classes" "$build/test-classes/.aar-classes"

# missing AIDL interfaces of the program: Debian's aidl -> BUILD/generated-sources/aidl
if [ -d "$aidlsrc" ]; then
  command -v aidl >/dev/null || { echo "aidl missing: apt-get install -y aidl" >&2; exit 1; }
  find "$aidlsrc" -name '*.aidl' | while read -r f; do
    if grep -qE '^\s*(oneway\s+)?interface\s' "$f"; then aidl -I"$aidlsrc" -o"$aidlgen" "$f"; fi
  done
fi

java "$tools/MergeRes.java" "$out/merged-res" "${res_dirs[@]}"

extra_pkgs=$( { tr ':' '\n' <<< "$extra"; printf '%s\n' "${lib_pkgs[@]}"; } | grep -v -x -e '' -e "$pkg" | sort -u | paste -sd: -)
asset_args=(); [ -d "$assets" ] && asset_args=(-A "$assets")
cmd=("$aapt" package -f -m --no-crunch
     -M "$manifest" -S "$out/merged-res" "${asset_args[@]}"
     -I "$framework"
     --custom-package "$pkg"
     --extra-packages "$extra_pkgs"
     -J "$gen" --output-text-symbols "$out"
     -F "$out/resources.ap_")
echo "${cmd[*]}" > "$out/aapt-command.txt"
"${cmd[@]}"
# the manifest's <permission>s make aapt write a Manifest class in each R package; the first
# commit holds the app's own, and the others are no one's
find "$gen" -name Manifest.java -delete

cat > "$cfg" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_custom_package=$pkg
EOF

{ tr ':' '\n' < "$build/maven-cp.txt" | grep -v -e '\.aar$' -e '^$'; ls -d "$build"/aar-jars/*.jar; } > "$build/cp.txt"
echo "$stamp" > "$out/stamp"
echo "android-resources: $(echo "$main_aars" | wc -w) AARs (+$(echo "$test_aars" | wc -w) test-only)," \
     "${#res_dirs[@]} res dirs, R classes for $pkg and $(tr ':' '\n' <<< "$extra_pkgs" | wc -l) more packages"
