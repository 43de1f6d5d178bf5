#!/usr/bin/env bash
# Unpacks the AARs' classes, compiles every resource folder with aapt2, links them into one
# resource package with R for the app, the ads library and each library package, and writes the
# settings that Robolectric reads from the test class path.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/res $T/generated-sources/r
mkdir -p $T/aar $T/res $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
packages=com.dravezo.anasmugally
links=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    # androidx.test classes serve the tests alone; their Kotlin module file is newer than the compiler
    case "$name" in
        androidx.test*) unzip -qo "$dir/classes.jar" -d $T/test-classes && rm -rf $T/test-classes/META-INF ;;
        *) [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes ;;
    esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o $T/res/$name.zip
        links+=(-R $T/res/$name.zip)
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -s "$dir/R.txt" ] && [ "$package" != androidx.cardview ]; then
        packages=$packages:$package
    fi
done
aapt2 compile --dir src/main/res -o $T/res/app.zip
# the ids that the first commit's androidx/cardview/R.java holds keep their values
python3 - > $T/stable-ids.txt <<'PY'
import re
src = open("src/main/java/androidx/cardview/R.java").read()
for kind, body in re.findall(r"class (attr|color|dimen|style) \{(.*?)\}", src, re.S):
    for name, value in re.findall(r"int (\w+) = (\d+);", body):
        if kind == "style":
            name = name.replace("_", ".")
        print(f"com.dravezo.wep_school:{kind}/{name} = 0x{int(value):08x}")
PY
aapt2 link --auto-add-overlay "${links[@]}" -R $T/res/app.zip -I $FRAMEWORK \
    --manifest src/main/AndroidManifest.xml -A src/main/assets \
    --java $T/generated-sources/r -o $T/resources.ap_ \
    --stable-ids $T/stable-ids.txt --extra-packages $packages
find $T/generated-sources/r -name R.java > $T/r-sources.txt
javac -nowarn -d $T/classes @$T/r-sources.txt
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dravezo.wep_school
PROPS
