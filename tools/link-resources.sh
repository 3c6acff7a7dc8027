#!/usr/bin/env bash
# Links the app's resources with Debian's aapt2 against Debian's framework-res.apk:
# unpacks the AARs that Maven copied, compiles their res/ and the app's, writes R and the
# resource APK, and puts each AAR's classes.jar where javac (main) or surefire (test) sees it.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/flat && mkdir -p $T/aar-x $T/flat $T/classes $T/test-classes $T/generated-sources/r
pkgs=() ; flats=()
unpack() { # $1 aar, $2 classes dir
  local name; name=$(basename "$1" .aar); local d=$T/aar-x/$name
  [ -d "$d" ] && return 0
  mkdir -p "$d" && unzip -q -o "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o $T/flat/$name.zip
    flats+=(-R $T/flat/$name.zip)
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
for a in $T/aar/*.aar; do unpack "$a" $T/classes; done
for a in $T/aar-test/*.aar; do [ -d $T/aar-x/$(basename "$a" .aar) ] || unpack "$a" $T/test-classes; done
aapt2 compile --dir src/main/res -o $T/flat/app.zip
extra=$(IFS=:; echo "${pkgs[*]}")
aapt2 link -o $T/resources.ap_ -I $FRAMEWORK --manifest src/main/AndroidManifest.xml \
  --java $T/generated-sources/r --auto-add-overlay --extra-packages "$extra" \
  "${flats[@]}" -R $T/flat/app.zip
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=net.daldalix.shogi
PROPS
