#!/bin/bash
# Called by Maven (exec-maven-plugin, phase generate-sources) from ${project.basedir}.
# Inputs: target/aars-main.txt, target/aars-test.txt (dependency:build-classpath -Dmdep.includeTypes=aar).
# 1) unzips every AAR's classes.jar (+libs/*.jar) into target/classes (test-only AARs: target/test-classes)
# 2) runs aapt over app res + every AAR's res -> R.java for the app and each library package, and target/app.ap_
set -euo pipefail
T=target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
main=$(tr ':' '\n' < $T/aars-main.txt)
all=$(tr ':' '\n' < $T/aars-test.txt)
rm -rf $T/aars $T/generated-sources/r
mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r
res=(-S src/main/res); pkgs=()
for aar in $all; do
  d=$T/aars/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  if grep -qxF "$aar" <<<"$main"; then out=$T/classes; else out=$T/test-classes; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-era values that aapt 1 rejects: <id name=".."/> and format="" on android: attrs in styleables
    find "$d/res" -path '*/values*/*.xml' -exec perl -pi -e \
      's#<id name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g; s#(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)#$1$2#g; s#(<attr\b[^>]*name="android:[^"]*")\s+format="[^"]*"#$1#g' {} +
    res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # androidx.cardview's R is a first-commit file (src/main/java/androidx/cardview/R.java): no second copy
    [ "$p" = androidx.cardview ] || pkgs+=("$p")
  fi
done
# aapt 1 can't resolve @id/x before the @+id/x that defines it (material layouts do that): pre-declare every @+id
mkdir -p $T/aars/_ids/res/values
{ echo '<resources>'; { find "${res[@]/#-S/.}" -name '*.xml' -exec grep -hoE '@\+id/[A-Za-z0-9_.]+' {} + || true; } | sed 's#@+id/##' | sort -u |
    sed 's#.*#  <item type="id" name="&"/>#'; echo '</resources>'; } > $T/aars/_ids/res/values/ids.xml
res+=(-S $T/aars/_ids/res)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -I "$FRAMEWORK" \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/app.ap_
# aapt writes a full copy of R.java per package (~2.5 MB each). Shrink: library R.<type> classes just extend the
# app's R.<type> (JVM static-field resolution walks up to the superclass; library bytecode uses getstatic, not constants).
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
appR=$T/generated-sources/r/${app//.//}/R.java
types=$(sed -nE 's/^    public static final class ([A-Za-z_]+) \{/\1/p' "$appR")
sed -i -E 's/^    public static final class ([A-Za-z_]+) \{/    public static class \1 {/' "$appR"
for p in "${pkgs[@]}"; do
  [ "$p" = "$app" ] && continue
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "  public static class $t extends $app.R.$t {}"; done; echo "}"; } > $T/generated-sources/r/${p//.//}/R.java
done
echo "android-res.sh: ${#pkgs[@]} library packages with res; $(echo "$all" | wc -w) AARs unpacked"
