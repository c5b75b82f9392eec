#!/usr/bin/env bash
# Build step, run by Maven in generate-sources: gathers the unpacked AARs' classes into one folder
# for kotlinc and surefire, then runs Debian's aapt v1 to make R.java and the resource apk that
# Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/aar-classes" "$t/aar-res" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/aar-classes" "$t/aar-res" "$t/generated-sources/r"
tr ':' '\n' < "$t/aars.txt" | while read -r a; do
  [ -n "$a" ] && unzip -qo "$a" -d "$t/aar/$(basename "$a" .aar)"
done
res=(-S src/main/res)
pkgs=(br.com.ixnorio.demo)
for d in "$t"/aar/*/; do
  name=$(basename "$d")
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/aar-classes"
  for j in "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$t/aar-classes"
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  pkgs+=("$pkg")
  # The old support library's resources clash with androidx core's, which hold the same names.
  if [ "${pkg#android.support}" = "$pkg" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    cp -r "$d/res" "$t/aar-res/$name"
    # AARs write ids as <id name="x"/>; aapt v1 wants <item type="id" name="x"/>.
    find "$t/aar-res/$name" -path '*/values*/*.xml' -exec sed -i \
      -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' {} +
    res+=(-S "$t/aar-res/$name")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I "$fw" -J "$t/generated-sources/r" -F "$t/primebot-resources.apk" \
  --extra-packages "$extra"
