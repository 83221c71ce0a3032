#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (their classes into target/classes, test-only ones into
# target/test-classes) and runs aapt once: R classes into target/generated-sources/r and the
# binary resources Robolectric loads into target/resources.ap_.
set -euo pipefail
framework_res="$1"
target="$2"
cd "$(dirname "$0")/.."

aar_dir=$target/aars
r_dir=$target/generated-sources/r
mkdir -p "$aar_dir" "$r_dir" "$target/classes" "$target/test-classes" "$target/tmp"

main_aars=$(tr ':' '\n' < "$target/aars-main.txt")
test_aars=$(tr ':' '\n' < "$target/aars-test.txt")

res_args=()
packages=()
unpack() { # $1 aar, $2 classes folder
    local aar=$1 out=$aar_dir/$(basename "$1" .aar)
    if [ ! -d "$out" ]; then
        mkdir -p "$out"
        unzip -q -o "$aar" -d "$out"
        # aapt v1 reads neither <id name=".."/> nor a format on a redeclared android: attribute
        if [ -d "$out/res" ]; then
            find "$out/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
                's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g; s/<attr format="[^"]*" (name="android:[^"]+")/<attr $1/g; s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g' {} +
        fi
    fi
    [ -f "$out/classes.jar" ] && unzip -q -o "$out/classes.jar" -d "$2"
    for jar in "$out"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"; done
    return 0
}
for aar in $main_aars; do
    unpack "$aar" "$target/classes"
    out=$aar_dir/$(basename "$aar" .aar)
    if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then res_args+=(-S "$out/res"); fi
    if [ -s "$out/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
        [ "$pkg" != "androidx.lifecycle.viewmodel.savedstate" ] && packages+=("$pkg")
    fi
done
for aar in $test_aars; do
    case " $main_aars " in *" $aar "*) continue ;; esac
    unpack "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework_res" -J "$r_dir" --extra-packages "$extra" -F "$target/resources.ap_"
