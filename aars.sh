#!/usr/bin/env bash
# Build step, run by pom.xml after the AARs are copied to target/aar/{main,test}. Maven puts no AAR
# on a class path and makes no R, so this unzips each AAR's classes into target/classes (test AARs
# into target/test-classes), patches the three things in their resources that Debian's aapt 10
# rejects, and runs aapt over the app's resources and theirs: R.java for each package with
# resources, and target/resources.ap_ with the config that lets Robolectric find it.
set -euo pipefail
cd "$(dirname "$0")"
here=$PWD
res=()
packages=()
for scope in main test; do
    classes=$here/target/classes
    [ "$scope" = test ] && classes=$here/target/test-classes
    mkdir -p "$classes"
    for aar in target/aar/$scope/*/*.aar; do
        dir=target/aars/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
        done
        if [ "$scope" = main ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
            find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
            find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
            res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_
config=target/test-classes/com/android/tools
mkdir -p $config
cat > $config/test_config.properties <<END
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_resource_apk=$here/target/resources.ap_
android_custom_package=com.news.indrastra
END
