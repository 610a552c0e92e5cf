#!/bin/sh
# Run by exec-maven-plugin in generate-sources, from the project base directory.
# Usage: sh tools/aapt.sh <build dir> <extra R packages, ':'-separated>
# In:  <build dir>/aar/*.aar         the AARs, copied there by maven-dependency-plugin:copy-dependencies
# Out: <build dir>/classes/          every AAR's classes.jar (and libs/*.jar) unpacked: on the compile and test class path
#      <build dir>/generated-sources/r/  R.java for the manifest's package, the extra packages and each AAR package with an R.txt
#      <build dir>/resources.ap_     compiled resources for Robolectric (android_resource_apk)
set -eu
T=$1
pkgs=$2
res=""
mkdir -p "$T/classes" "$T/generated-sources/r"
for a in "$T"/aar/*.aar; do
  d=${a%.aar}
  rm -rf "$d"
  unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/classes"; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi; done
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
assets=""
if [ -d src/main/assets ]; then assets="-A src/main/assets"; fi
# The app's res comes first: with several -S the leftmost wins; the AARs' res are overlays.
exec aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $res $assets \
  -I "${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}" \
  --extra-packages "$pkgs" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
