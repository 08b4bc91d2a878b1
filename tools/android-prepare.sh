#!/usr/bin/env bash
# Build step run by Maven at generate-sources: unpacks the AARs that Maven copied into target/aar
# (their classes into target/classes or target/test-classes, by scope), then links the app's
# resources with theirs using Debian's aapt, writing R.java for the app and each library and
# target/app.ap_, the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-unpacked
res=() pkgs=()
for scope in compile test; do
  out=$T/classes; [[ $scope == test ]] && out=$T/test-classes
  for aar in $T/aar/$scope/*.aar; do
    [[ -f $aar ]] || continue
    d=$T/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [[ -f $jar ]] && unzip -qo "$jar" -d "$out"
    done
    if [[ $scope == compile && -d $d/res ]]; then
      res+=(-S "$d/res")
      pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/app.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
