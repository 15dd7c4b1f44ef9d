#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied, links their
# resources with the app's through aapt (making R and target/resources.ap_), and puts their classes
# on the class path: target/classes, or target/test-classes for the test AARs. Of the old support
# libraries that uCrop's classes extend, only the classes are taken.
set -euo pipefail
t=target
rm -rf "$t/aar-x" "$t/support-x" "$t/generated-sources/aapt"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes" "$t/generated-sources/aapt"

unpack() { # aar, folder of its classes
  local d="$t/aar-x/$(basename "$1" .aar)"
  mkdir -p "$d"
  unzip -qo "$1" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  return 0
}
for aar in "$t"/aars/*/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/test-aars/*.aar; do unpack "$aar" "$t/test-classes"; done
for aar in "$t"/support-aars/*.aar; do unzip -qo "$aar" classes.jar -d "$t/support-x" && unzip -qo "$t/support-x/classes.jar" -d "$t/classes"; done

# aapt v1 reads neither <id name=".."/> nor a format on an android: attribute.
res=() packages=()
for d in "$t"/aar-x/*/; do
  [ -f "$d/AndroidManifest.xml" ] && packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  [ -d "$d/res" ] || continue
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
  res+=(-S "$d/res")
done

# The framework resources of API 31, zipped on their own, are what aapt is linked against.
(cd "$t/framework-res" && jar cfM ../framework-res.zip resources.arsc AndroidManifest.xml)

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -I "$t/framework-res.zip" -S src/main/res "${res[@]}" \
  -J "$t/generated-sources/aapt" -F "$t/resources.ap_"

# The committed R classes of these packages are the ones compiled.
rm -f "$t"/generated-sources/aapt/com/jalvenia/work/R.java \
  "$t"/generated-sources/aapt/com/jalvenia/imageviewer/R.java \
  "$t"/generated-sources/aapt/androidx/lifecycle/extensions/R.java
