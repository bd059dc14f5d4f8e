#!/bin/bash
# Puts the classes of each AAR on the class path and makes R and the resource apk with Debian's aapt.
set -e
out="$1"
base="$(cd "$(dirname "$0")" && pwd)"
mkdir -p "$out/classes" "$out/exploded" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$out"/aar/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$out/exploded/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*' || [ $? = 11 ]; }
    done
  fi
  case "$name" in androidx.test.*) continue;; esac
  # androidx resources repeat the support library's under other formats: R of androidx comes from those
  case "$name" in androidx.*) ;; *) if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi;; esac
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
pkgs+=(com.dorleno.solian.cpt.user com.dorleno.lib.thearticle com.dorleno.lib.video com.dorleno.track)
extra="$(IFS=:; echo "${pkgs[*]}")"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$extra"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.dorleno.solian
PROPS
