#!/usr/bin/env bash
# Compiles every main source (and stubs/sdk) into a throw-away folder and prints the errors of the
# files whose paths contain one of the given words (all errors when none is given).
# Needs one `mvn -o -q generate-sources` first (R classes, unpacked AARs, classpath file).
cd "$(dirname "$0")/.."
out=$(mktemp -d)
find src/main/java stubs/sdk target/generated-sources/r -name '*.java' > "$out/files"
javac -nowarn -encoding UTF-8 -Xmaxerrs 10000 -proc:none -d "$out/classes" \
    -cp "$(cat target/classpath-test.txt):target/classes" @"$out/files" > "$out/log" 2>&1
if [ $# -eq 0 ]; then cat "$out/log"; else
    pattern=$(printf '%s\\|' "$@"); grep -A3 "${pattern%\\|}" "$out/log" | grep -v '^--$' || echo "no errors in: $*"
fi
grep -E '^[0-9]+ errors?$' "$out/log" || echo "compiled cleanly"
rm -rf "$out"
