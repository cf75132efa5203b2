#!/usr/bin/env bash
# Run by pom.xml in generate-sources: puts the classes of the AARs that Maven copied to target/aars
# into target/classes, and builds R classes and target/resources.ap_ with Debian's aapt.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes aar r
res=(-S ../src/main/res)
packages=
for a in aars/*.aar; do
    d=aar/$(basename "$a" .aar)
    rm -rf "$d" && unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d classes
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
done
rm -rf r/* && aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "${packages#:}" -J r -F resources.ap_
# Robolectric reads the assets from this apk too; src/test/assets holds the tests' own data.
jar uf resources.ap_ -C ../src/main assets -C ../src/test assets
javac --release 8 -nowarn -d classes $(find r -name '*.java')
