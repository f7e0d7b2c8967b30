#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied, puts their
# classes on the class path and makes R and target/resources.ap_ with Debian's aapt.
set -e
t=target
framework_res=$1
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
unpack() {
    for a in $t/aars/$1/*.aar; do
        d=$t/aar/$(basename $a .aar)
        rm -rf $d
        unzip -qo $a -d $d
        if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $2; fi
    done
}
unpack main $t/classes
unpack test $t/test-classes
res=()
pkgs=''
for d in $t/aar/*; do
    if [ -d $d/res ]; then res+=(-S $d/res); fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I "$framework_res" -J $t/generated-sources/r -F $t/resources.ap_ \
    --extra-packages "${pkgs#:}"
