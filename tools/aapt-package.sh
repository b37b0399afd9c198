#!/usr/bin/env bash
# Android resources for a Maven build. Unpacks the AARs that Maven copied to target/aar, puts their
# classes on the class path (test-only AARs on the test class path), then packages the app's
# resources with theirs through Debian's aapt: R.java for the app and each library, and
# target/resources.ap_, which Robolectric loads.
set -euo pipefail
cd "${1:-.}"
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-unpacked" "$t/android-stub" "$t/generated-sources/aapt"
mkdir -p "$t/aar-unpacked" "$t/classes" "$t/test-classes" "$t/generated-sources/aapt"

unpack() { # the AAR, the class folder its jars go to
  local out="$t/aar-unpacked/$(basename "$1" .aar)"
  unzip -q -o "$1" -d "$out"
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
  done
}
for aar in "$t"/aar/main/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/aar/test/*.aar; do
  if [ ! -f "$t/aar/main/$(basename "$aar")" ]; then unpack "$aar" "$t/test-classes"; fi
done

# Debian's aapt (Android 10) knows <item type="id"> but not the newer <id> tag.
find "$t/aar-unpacked" -path '*/res/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +

# androidx.core names android:attr/lStar, which Debian's framework-res lacks: a stub package adds it.
mkdir -p "$t/android-stub/res/values"
echo '<manifest package="android"/>' > "$t/android-stub/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  > "$t/android-stub/res/values/attrs.xml"
aapt package -f -x -M "$t/android-stub/AndroidManifest.xml" -S "$t/android-stub/res" -I "$framework" \
  -F "$t/android-stub.apk"

# The app's resources come first: with aapt v1 the leftmost -S wins.
args=(-S src/main/res)
packages=()
for dir in "$t"/aar-unpacked/*/; do
  if [ -d "$dir/res" ]; then args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I "$framework" -I "$t/android-stub.apk" "${args[@]}" -J "$t/generated-sources/aapt" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$t/resources.ap_"
