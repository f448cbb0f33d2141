#!/bin/sh
# Run by the build (pom.xml): unpacks each AAR's classes into target/classes and links
# src/main/res with the AARs' res, writing R for the app and every AAR package and a resource
# apk for Robolectric.
set -e
cd target
res="-S ../src/main/res" pkgs=""
for aar in aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
    -J generated-sources/r -F resources.ap_
