#!/usr/bin/env bash
# Runs in generate-sources (see pom.xml): puts the classes of the AAR libraries on the class path,
# links the compiled sources (src/main/java less excluded-sources.txt) and makes the R classes and
# the resource package that Robolectric loads, with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. AARs: unpack each once; their classes go into target/classes, first on every class path
mkdir -p $T/aar $T/classes
[ -s $T/framework-attrs.txt ] || aapt dump resources $FRAMEWORK | grep -oE 'spec resource 0x0101[0-9a-f]{4} android:attr/\w+' \
  | sed 's/.*attr\///' | sort -u > $T/framework-attrs.txt
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  [ -f "$d/.done" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$f" 'classes.jar' 'libs/*' 'res/*' 'R.txt' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/versions/*' -d $T/classes >/dev/null 2>&1
  done
  [ -d "$d/res" ] && python3 build/fix_res.py "$d/res" "$d/res-fixed" $T/framework-attrs.txt
  touch "$d/.done"
done

# 2. The compiled sources: every file of src/main/java but those that excluded-sources.txt names
rm -rf $T/included-sources; mkdir -p $T/included-sources
python3 - <<'PY'
import os
ex={l.split()[0] for l in open('excluded-sources.txt') if l.strip() and not l.startswith('#')}
root='src/main/java'
for d,_,fs in os.walk(root):
    for f in fs:
        p=os.path.join(d,f)
        if p in ex: continue
        q=os.path.join('target/included-sources',os.path.relpath(p,root))
        os.makedirs(os.path.dirname(q),exist_ok=True)
        os.symlink(os.path.abspath(p),q)
PY

# 3. Resources: the app's res/ over the libraries' res/, linked against the framework
R=$T/generated-sources/r; rm -rf $R; mkdir -p $R
libres=(); librs=()
for d in $T/aar/*/; do
  [ -d "$d/res-fixed" ] && libres+=(-S "$d/res-fixed")
  [ -s "$d/R.txt" ] && librs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1) $d/R.txt")
done
aapt package -f -m --non-constant-id --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${libres[@]}" -I $FRAMEWORK -J $R -F $T/resources.ap_ \
  2>&1 | { grep -v 'nothing matches overlay file' || true; }
{ printf '%s\n' "${librs[@]}"; sed -n 's/^\([^#].*\)/\1 -/p' build/r-packages.txt; } | sort -u -k1,1 \
  | python3 build/r_classes.py $R de.talnolor.android $T/included-sources
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=de.talnolor.android
PROPS
