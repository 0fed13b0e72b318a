#!/usr/bin/env bash
# Prepares Android bits that Maven cannot: unpacks AARs (their classes go onto the
# class path via target/classes and target/test-classes) and compiles resources with aapt.
# Usage: tools/android-prepare.sh <basedir> <build dir>
set -euo pipefail
BASE=$1; OUT=$2
AND=$OUT/android
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

# Start from empty class dirs each build: kapt sees target/classes (it holds the AAR classes), and
# Dagger skips writing an X_Factory / X_MembersInjector that it finds there from a previous build.
rm -rf "$AND/aars" "$OUT/generated-sources/r" "$OUT/classes" "$OUT/test-classes" \
       "$OUT/kotlin-classes" "$OUT/kotlin-test-classes"
mkdir -p "$AND/aars" "$OUT/classes" "$OUT/test-classes" "$OUT/generated-sources/r"

res_args=(-S "$BASE/src/main/res")
extra=()
n=0
unpack() {   # $1 = list file written by dependency:build-classpath, $2 = classes dir
  local list=$1 dest=$2 aar dir
  [ -s "$list" ] || return 0
  IFS=":" read -r -a aars < "$list" || true   # the file has no final newline
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    n=$((n+1))
    dir=$AND/aars/$(printf '%03d' $n)-$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then
        unzip -q -o "$jar" -d "$dest"
      fi
    done
    if [ "$dest" = "$OUT/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt (v1) rejects a format on a framework attribute inside declare-styleable
      # (constraintlayout 2.x: <attr format="float" name="android:alpha"/>); aapt2 ignores it.
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
        -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
      res_args+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
      if [ -n "$pkg" ]; then extra+=("$pkg"); fi
    fi
  done
}
unpack "$AND/aars-main.txt" "$OUT/classes"
unpack "$AND/aars-test.txt" "$OUT/test-classes"

extra_csv=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$OUT/generated-sources/r" \
  -F "$AND/resources.ap_" \
  ${extra_csv:+--extra-packages "$extra_csv"} > "$AND/aapt.log" 2>&1 || { cat "$AND/aapt.log" >&2; exit 1; }
# BuildConfig, as the Android build would write it for this (release) variant
mkdir -p "$OUT/generated-sources/r/com/mitavel/android"
cat > "$OUT/generated-sources/r/com/mitavel/android/BuildConfig.java" <<'JAVA'
package com.mitavel.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mitavel.android";
}
JAVA
echo "android-prepare: $n AARs, ${#extra[@]} resource packages, R.java in $OUT/generated-sources/r"
