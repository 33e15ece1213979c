#!/usr/bin/env bash
# Puts the classes of every AAR that Maven copied to target/aars into target/classes, then
# compiles the app's resources with theirs through Debian's aapt: R.java for the app and for
# each AAR package with resources, and target/resources.ap_ for Robolectric.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aar-x"
res=() packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-x/$name"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
  "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"
