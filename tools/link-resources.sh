#!/usr/bin/env bash
# Links the app's and the AARs' resources with Debian's aapt2 so Robolectric can load them.
# The AARs' classes go into target/classes; their R classes are generated and compiled here.
# The committed R.java stays the app's R: its ids are pinned through --stable-ids.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aapt && mkdir -p $T/aapt/compiled $T/aapt/gen $T/classes
packages=()
links=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aapt/aar/$name
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o $T/aapt/compiled/$name.zip
        links+=(-R $T/aapt/compiled/$name.zip)
    fi
done
aapt2 compile --dir src/main/res -o $T/aapt/compiled/app.zip

# "public static final int NAME = 2131034145;" inside "class TYPE" becomes
# "com.example.diktat:TYPE/NAME = 0x7f050021"; style names take dots for underscores.
awk '/static final class/ { type = $5 }
     /static final int/ { name = $5; id = $7; sub(/;/, "", id)
         if (type == "style") gsub(/_/, ".", name)
         printf "com.example.diktat:%s/%s = 0x%08x\n", type, name, id }' \
    src/main/java/com/example/diktat/R.java > $T/aapt/stable-ids.txt

extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o $T/resources.ap_ -I $FRAMEWORK --manifest src/main/AndroidManifest.xml \
    --java $T/aapt/gen --auto-add-overlay --warn-manifest-validation --stable-ids $T/aapt/stable-ids.txt \
    --extra-packages "$extra" "${links[@]}" $T/aapt/compiled/app.zip
rm $T/aapt/gen/com/example/diktat/R.java
javac -nowarn -d $T/classes $(find $T/aapt/gen -name R.java)

mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
