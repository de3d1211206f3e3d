#!/usr/bin/env bash
# Android resource step of the Maven build (no Android SDK). Run by exec-maven-plugin in
# generate-sources, after maven-dependency-plugin:copy-dependencies has put every AAR of the
# dependency graph into target/aar/GROUP.ARTIFACT.aar. It
#  1. unpacks each AAR into target/aar/GROUP.ARTIFACT/,
#  2. unzips its classes.jar and libs/*.jar into target/classes, which puts them on the compile
#     and test class paths (Maven itself leaves AARs off the class path),
#  3. runs Debian's aapt once over the app's res/ and every AAR's res/, against Debian's
#     framework-res.apk (API 29), writing R.java for the app package, for the extra packages
#     given as $4, and for every AAR package that has resource symbols (non-empty R.txt), plus
#     target/resources.ap_, the binary resource APK that Robolectric loads (see
#     src/test/resources-filtered/com/android/tools/test_config.properties).
# usage: android-res.sh MANIFEST RES_DIR TARGET_DIR [EXTRA_PACKAGES, colon-separated] [ASSETS_DIR]
# env:   AAPT (default aapt), ANDROID_FRAMEWORK_RES (default Debian's framework-res.apk)
set -euo pipefail
manifest=$1; res=$2; target=$3; extra=${4:-}; assets=${5:-}
aapt=${AAPT:-aapt}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for tool in "$aapt" unzip; do
  command -v "$tool" >/dev/null || { echo "android-res.sh: $tool not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "android-res.sh: $framework not found: apt-get install android-framework-res" >&2; exit 1; }

aars=$target/aar; rdir=$target/generated-sources/r; classes=$target/classes; apk=$target/resources.ap_
mkdir -p "$rdir" "$classes"
res_args=(-S "$res")
asset_args=()
[ -n "$assets" ] && [ -d "$assets" ] && asset_args=(-A "$assets")
pkgs=()
[ -n "$extra" ] && IFS=: read -r -a pkgs <<< "$extra"
shopt -s nullglob
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); dir=$aars/$name
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ] || [ ! -f "$classes/.aar-classes" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # exit code 11: nothing left to extract (the empty classes.jar of an umbrella AAR such as support-v4)
      unzip -q -o "$jar" -d "$classes" || [ $? -eq 11 ]
    done
    touch "$dir/.unpacked"
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
touch "$classes/.aar-classes"   # marks target/classes as holding the AAR classes (see the test above)

# skip aapt when nothing changed, so that the compiler plugin sees no new R.java
if [ -f "$apk" ] && [ -z "$(find "$manifest" "$res" "$aars" "$0" ${asset_args[1]:+"${asset_args[1]}"} -newer "$apk" -print -quit)" ]; then
  echo "android-res.sh: resources up to date"; exit 0
fi
extra_args=()
if [ ${#pkgs[@]} -gt 0 ]; then
  extra_args=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | awk '!seen[$0]++' | paste -sd:)")
fi
set -x
"$aapt" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$framework" "${res_args[@]}" "${asset_args[@]}" "${extra_args[@]}" \
  -J "$rdir" -F "$apk"
