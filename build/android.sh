#!/usr/bin/env bash
# Does what the Android Gradle plugin would: unzips the AARs that maven-dependency-plugin copied,
# puts their classes on the class path (target/classes; the test libraries' in target/test-libs,
# which surefire adds) and runs Debian's aapt over the app's and the libraries' resources, for
# R.java and the resource package that Robolectric reads (target/resources.ap_).
# Each library is unpacked once; target/aar/NAME marks it as done.
set -euo pipefail
target=$1
cd "$target/.."
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res=() packages=()
for lib in "$target"/libs/*.aar "$target"/libs/*.jar "$target"/test-libs/*.aar; do
    dir=$target/aar/$(basename "$lib")
    classes=$target/classes
    [[ $lib == */test-libs/* ]] && classes=$target/test-libs
    if [ ! -e "$dir" ]; then
        if [[ $lib == *.jar ]]; then
            unzip -qo "$lib" -x 'META-INF/*' -d "$classes"
            touch "$dir"
        else
            unzip -qo "$lib" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$classes"
            done
        fi
    fi
    [[ $lib == *.aar && $classes == "$target/classes" ]] || continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
