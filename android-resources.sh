#!/usr/bin/env bash
# Android build step that Maven has no plugin for. Run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin copied every AAR of the build (compile and test scope) to target/aars/.
#   1. unzips each AAR; its classes.jar (and libs/*.jar) go into target/classes, which is on the
#      class path of javac, kotlinc and the tests
#   2. one aapt (v1) run: R.java for the app package and for every AAR package (--extra-packages),
#      and target/resources.apk = app res + every AAR's res + compiled manifest + assets,
#      which Robolectric loads in binary resources mode (see test_config.properties)
# Needs: apt-get install aapt android-framework-res unzip
set -euo pipefail
target=$(cd "${1:-target}" && pwd)
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
app_package=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2)

mkdir -p "$target/classes" "$target/generated-sources/r"
res_dirs=(-S src/main/res)          # first -S wins: the app overrides its libraries
packages=()
for aar in "$target"/aars/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
  done
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # AAR res are written for aapt2; rewrite the three things aapt v1 rejects:
    #   <id name="x"/>  ->  <item type="id" name="x"/>
    #   <attr format=".." name="android:x"/> inside a declare-styleable -> no format ("already defined")
    #   @id/x used before the @+id/x that declares it -> @+id/x
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_dirs+=(-S "$dir/res")
  fi
done
extra_packages=$(printf "%s\n" "${packages[@]}" com.talrevo.base | grep -vx -e "$app_package" -e "" | sort -u | paste -sd: - || true)
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi

set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res_dirs[@]}" "${assets[@]}" \
  --extra-packages "$extra_packages" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.apk"
