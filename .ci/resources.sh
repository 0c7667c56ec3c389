#!/usr/bin/env bash
# Build step (run by Maven's antrun in process-resources):
# 1. unpack each AAR's classes.jar into target/classes, so its classes are on both class paths;
# 2. build the resource table with Debian's aapt into target/resources.ap_ (Robolectric reads it);
# 3. fail when a resource that res/ defines has another id than the given com/elnera/libao/R.java
#    (python3 .ci/pin-ids.py pins them in res/values/public.xml).
set -euo pipefail
out=${1:-target}
mkdir -p "$out/classes" "$out/aapt-r"
for aar in "$out"/aars/*.aar; do
  [ -e "$aar" ] || continue
  stamp="$out/aars/.$(basename "$aar").done"
  [ "$stamp" -nt "$aar" ] && continue
  tmp=$(mktemp -d)
  if unzip -qo "$aar" classes.jar -d "$tmp" 2>/dev/null; then
    unzip -qo "$tmp/classes.jar" -d "$out/classes" -x "META-INF/*" || [ $? -eq 11 ]
  fi
  rm -rf "$tmp"
  touch "$stamp"
done
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I "$FRAMEWORK" -F "$out/resources.ap_" -J "$out/aapt-r"
# every id aapt gave must be the one the given R.java holds
given=src/main/java/com/elnera/libao/R.java
made="$out/aapt-r/R.java"
[ -f "$made" ] || { echo "aapt wrote no R.java" >&2; exit 1; }
ids() { awk '/public static final class/ {t=$5} /public static final int [A-Za-z0-9_]+=0x/ {sub(/;.*/, ""); split($5, a, "="); print t "." a[1] "=" a[2]}' "$1" | sort; }
bad=$(comm -23 <(ids "$made") <(ids "$given"))
if [ -n "$bad" ]; then
  echo "Resources whose id differs from the given R.java (pin them in res/values/public.xml):" >&2
  echo "$bad" >&2
  exit 1
fi
