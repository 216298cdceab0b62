#!/bin/bash
# Run by Maven (generate-sources) after the AARs are copied to target/aar: puts each AAR's classes
# on the class path (target/classes) and makes R and the resource apk that Robolectric loads, with
# Debian's aapt over src/main/res, the AARs' res and src/main/assets.
set -e
cd "$(dirname "$0")"
t=target
rm -rf $t/aar-x
mkdir -p $t/aar-x $t/classes $t/generated-sources/r
res=(-S src/main/res)
pkgs=
for aar in $t/aar/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
    if [ -d "$d/res" ]; then
        # aapt 1 knows no <id name="..."/> shorthand.
        v=$d/res/values/values.xml
        [ -f "$v" ] && sed -i 's|<id name=|<item type="id" name=|' "$v"
        res+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
        pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "${pkgs#:}" -F $t/resources.ap_
