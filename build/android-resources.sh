#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs and the apklib, puts the classes of every AAR into target/classes,
# copies the two viewpagerindicator sources the app uses out of its apklib, runs Debian's aapt over
# the app's res/ with every library's res/ (R.java for each package, and the resource apk), and
# writes the config through which Robolectric finds the app's manifest, resources and assets.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
out=target
mkdir -p $out/classes $out/generated-sources/r $out/test-classes/com/android/tools
rm -rf $out/unpacked && mkdir -p $out/unpacked
for lib in $out/android-libraries/*; do
    unzip -qo "$lib" -d "$out/unpacked/$(basename "$lib")"
done
res=(-S src/main/res)
packages=()
for manifest in $(find $out/unpacked -maxdepth 2 -name AndroidManifest.xml | sort); do
    dir=$(dirname "$manifest")
    packages+=("$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)")
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -f "$dir/classes.jar" ]; then
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $out/classes
        done
    else
        # The apklib: its libs/ holds an old support-v4 that must not replace support 28.
        vpi=$out/generated-sources/viewpagerindicator/com/viewpagerindicator
        mkdir -p $vpi
        cp "$dir/src/com/viewpagerindicator/CirclePageIndicator.java" "$dir/src/com/viewpagerindicator/PageIndicator.java" $vpi/
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $out/generated-sources/r -F $out/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The app keeps its own Manifest.java (the C2D_MESSAGE permission): aapt's copy would clash with it.
rm $out/generated-sources/r/th/co/garritec/EmbassyActivity/Manifest.java
cat > $out/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$out/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=th.co.garritec.EmbassyActivity
PROPS
