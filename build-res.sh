#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) from the project directory, after
# maven-dependency-plugin:copy has put every AAR in target/aars (and test AARs in target/test-aars).
#  - unpacks each AAR; its classes.jar (+ libs/*.jar) go into target/classes (test AARs: target/test-classes)
#  - runs Debian's aapt on app res + all AAR res -> target/resources.ap_ (read by Robolectric)
#    and R.java for the app and for every library package -> target/generated-sources/r
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r

res=() pkgs=()
unpack() {  # $1 = aar file, $2 = class output dir
  local d=$T/aar/$(basename "$1" .aar)
  unzip -q -o "$1" -d "$d"
  # aapt(1) rejects three aapt2-isms found in AAR res: <id name=../>, android: attrs re-declared with
  # a format, and forward references "@id/x" to ids declared later in the same layout.
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's|<id \(name="[^"]*"\) */>|<item type="id" \1/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
  fi
  unzip -q -o "$d/classes.jar" -d "$2"
  for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$2"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed 's/.*package="\([^"]*\)".*/\1/')")
  fi
}
for a in $T/aars/*.aar; do unpack "$a" $T/classes; done
for a in $T/test-aars/*.aar; do [ -e "$a" ] && unpack "$a" $T/test-classes; done

# App res first (highest priority), then libraries; --auto-add-overlay lets later dirs add new resources.
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
