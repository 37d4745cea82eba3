#!/bin/bash
# Unpacks the library AARs that Maven copied to target/aars, puts their classes where compile and
# tests see them, and makes R and the resource package from src/main/res and theirs with Debian's aapt.
set -e
T=target
rm -rf $T/aars/x
mkdir -p $T/aars/x $T/classes $T/generated-sources/r $T/assets $T/test-classes/com/android/tools
res=()
pkgs=com.quanevo.abtests
for aar in $T/aars/*.aar; do
    d=$T/aars/x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
    done
    if [ -d "$d/res" ]; then
        # aapt v1 takes an id only in the <item type="id"> form
        grep -rlZ '<id ' "$d/res" | xargs -0r sed -i 's/<id \(name="[^"]*"\)/<item type="id" \1/g; s/<\/id>/<\/item>/g'
        res+=(-S "$d/res")
        pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$pkgs"
cat > $T/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.quanevo.cc5
android_merged_assets=$PWD/$T/assets
END
