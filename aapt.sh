#!/usr/bin/env bash
# Unpacks the AAR libraries that Maven copied under target/aars, puts their classes on the class
# paths, and runs Debian's aapt once to make R.java for the app and for each library, and the
# resource package (target/resources.ap_) that Robolectric loads.
# Usage: aapt.sh <target dir> <generated R dir>
set -euo pipefail
target=$1
gen=$2
base=$(cd "$(dirname "$0")" && pwd)

unpack() { # <scope> <unpacked dir> <classes dir>
  for aar in "$target/aars/$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/$2/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$dir" 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' -d "$3" 2>/dev/null || true; fi
    done
  done
}
mkdir -p "$target/classes" "$target/test-classes" "$gen"
unpack main aar "$target/classes"
unpack test aar-test "$target/test-classes"

# aapt rejects some things that aapt2 accepts; rewrite the unpacked copies.
find "$target/aar" -path '*/res/values*' -name '*.xml' -exec \
  sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
find "$target/aar" -path '*/res/values*' -name '*.xml' -exec \
  sed -i -E 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g; s#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
find "$target/aar" -path '*/res/*' -not -path '*/res/values*' -name '*.xml' -exec \
  sed -i -E 's#"@id/#"@+id/#g' {} +

args=(-S "$base/src/main/res")
packages=()
for dir in "$target"/aar/*/; do
  if [ -d "$dir/res" ]; then args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ "$pkg" = androidx.cardview ] || packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "$extra" -F "$target/resources.ap_"

# The generated files are mostly javadoc; dropping it halves javac's time.
find "$gen" -name R.java -exec sed -i '/^ *\/\*\*/,/\*\//d' {} +
