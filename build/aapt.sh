#!/usr/bin/env bash
# Android resource + AAR step of the Maven build (exec-maven-plugin, phase generate-sources).
# Input:  target/aar/<scope>/*.aar      (maven-dependency-plugin copy-dependencies, includeTypes=aar)
#         src/main/AndroidManifest.xml, src/main/res, src/main/assets (optional)
# Output: target/aar-x/<scope>/<name>/  the unzipped AARs
#         target/classes/**             classes.jar + libs/*.jar of compile/runtime/provided AARs
#         target/test-classes/**        classes.jar + libs/*.jar of test-scope AARs (androidx.test:monitor ...)
#         target/generated-sources/r/   R.java of the app package and of every AAR package that has resources
#         target/resources.ap_          binary resource APK (compiled manifest + resources.arsc + res/), for Robolectric
#         target/R.txt                  merged symbol table
# Usage:  aapt.sh <project.basedir> <project.build.directory>
# Env:    AAPT (default aapt), ANDROID_FRAMEWORK_RES (default Debian's framework-res.apk, API 29),
#         R_MODE=txt|extra (see below), FORCE=1 (ignore the up-to-date check)
set -euo pipefail
BASE=${1:?basedir}; TGT=${2:?build dir}
AAR=$TGT/aar
AARX=$TGT/aar-x
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
GEN=$TGT/generated-sources/r
STAMP=$TGT/aapt.stamp
R_MODE=${R_MODE:-txt}

command -v "$AAPT" >/dev/null || { echo "aapt.sh: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FW" ] || { echo "aapt.sh: $FW not found (apt-get install android-framework-res)" >&2; exit 1; }
shopt -s nullglob

# ---- 0. up to date? (keeps R.java untouched, so javac/kotlinc need not recompile) -----------
if [ -z "${FORCE:-}" ] && [ -f "$STAMP" ] && [ -f "$TGT/resources.ap_" ] && [ -d "$TGT/classes/androidx" ] \
   && [ -z "$(find "$AAR" "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" "$0" \
               $( [ -d "$BASE/src/main/assets" ] && echo "$BASE/src/main/assets" ) -newer "$STAMP" -print -quit)" ]; then
  echo "aapt.sh: resources and AAR classes up to date"
  exit 0
fi

# ---- 1. unzip AARs, put their classes onto the class path --------------------------------
rm -rf "$AARX"
mkdir -p "$TGT/classes" "$TGT/test-classes"
for f in "$AAR"/*/*.aar; do
  d=$AARX/$(basename "$(dirname "$f")")/$(basename "$f" .aar)
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
done
for scope_dir in "$AARX"/*/; do
  case $(basename "$scope_dir") in test) dest=$TGT/test-classes ;; *) dest=$TGT/classes ;; esac
  for lib in "$scope_dir"*/; do
    for jar in "$lib"classes.jar "$lib"libs/*.jar; do unzip -qo "$jar" -d "$dest"; done
  done
done
# aapt v1 does not know aapt2's <id name="x"/> shorthand (lifecycle, savedstate AARs): rewrite it
grep -rlZ --include='*.xml' '<id name=' "$AARX"/*/*/res 2>/dev/null \
  | xargs -0 -r sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g'

# ---- 2. resources ----------------------------------------------------------------------------
# aapt v1 with several -S: the first directory wins on conflicts, --auto-add-overlay lets the
# others add new resources. Order: the app, then libraries that override others (material before
# appcompat), androidx.core last.
priority() {
  case $(basename "$1") in
    material-*) echo 1 ;; appcompat-[0-9]*) echo 2 ;; appcompat-resources-*) echo 3 ;; core-[0-9]*) echo 9 ;; *) echo 5 ;;
  esac
}
res_args=(-S "$BASE/src/main/res")
declare -A lib_rtxt=()          # package -> R.txt files of the AARs with that package
libs=()
for lib in "$AARX"/compile/*/ "$AARX"/runtime/*/ "$AARX"/provided/*/; do libs+=("$(priority "$lib") ${lib%/}"); done
while read -r _ lib; do
  [ -n "$lib" ] || continue
  if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then res_args+=(-S "$lib/res"); fi
  if [ -s "$lib/R.txt" ]; then   # the AAR's code uses <its package>.R
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && lib_rtxt[$p]="${lib_rtxt[$p]:-} $lib/R.txt"
  fi
done < <(printf '%s\n' "${libs[@]}" | sort -n -k1,1 -s)

asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")

# R_MODE=txt (default): aapt writes the app's R only; each library's R gets just the symbols of its
#   own R.txt, with the final ids taken from the merged table (as the Android Gradle plugin does).
# R_MODE=extra: aapt --extra-packages writes the full R (every symbol) for every library package:
#   simplest, but ~1.2 MB of source per package (40 MB here) for javac.
extra_args=()
if [ "$R_MODE" = extra ]; then
  extra_args=(--extra-packages "$(printf '%s\n' "${!lib_rtxt[@]}" | sort | paste -sd: -)")
fi

rm -rf "$GEN" && mkdir -p "$GEN"
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FW" \
  "${res_args[@]}" "${asset_args[@]}" "${extra_args[@]}" \
  -J "$GEN" \
  --output-text-symbols "$TGT" \
  -F "$TGT/resources.ap_"
{ set +x; } 2>/dev/null

if [ "$R_MODE" = txt ]; then
  for pkg in "${!lib_rtxt[@]}"; do
    out=$GEN/${pkg//.//}/R.java
    mkdir -p "$(dirname "$out")"
    # shellcheck disable=SC2086
    awk -v pkg="$pkg" '
      FNR == NR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; next }
      {
        key = $2 " " $3
        if (key in done) next
        done[key] = 1
        if (!(key in val)) { missing++; next }   # symbol of an older version of a dependency: gone now
        if (!($2 in seen)) { seen[$2] = 1; types[++nt] = $2 }
        decl = ($1 == "int[]") ? "public static final int[] " : "public static final int "
        body[$2] = body[$2] "    " decl $3 " = " val[key] ";\n"
      }
      END {
        print "/* generated by build/aapt.sh from R.txt */\npackage " pkg ";\n\npublic final class R {\n  private R() {}"
        for (i = 1; i <= nt; i++) printf "  public static final class %s {\n    private %s() {}\n%s  }\n", types[i], types[i], body[types[i]]
        print "}"
        if (missing) printf "aapt.sh: %s.R: left out %d symbols of its R.txt that are not in the merged resources\n", pkg, missing > "/dev/stderr"
      }' "$TGT/R.txt" ${lib_rtxt[$pkg]} > "$out"
  done
fi
touch "$STAMP"
echo "aapt.sh: $(find "$GEN" -name R.java | wc -l) R.java files ($(du -sh "$GEN" | cut -f1)), $TGT/resources.ap_ $(stat -c %s "$TGT/resources.ap_") bytes"
