#!/usr/bin/env bash
# Unpacks the AARs and the apklib that maven-dependency-plugin copied to target/aar, puts their
# classes in target/classes, and links the app's and the libraries' resources with aapt into
# target/voice.ap_ and R.java (target/generated-sources/r).
set -euo pipefail
cd target/aar
gen=../generated-sources/r
mkdir -p ../classes $gen/com/viewpagerindicator
res=() packages=()
for archive in *.aar *.apklib; do
  dir=${archive%.*}
  mkdir -p $dir && (cd $dir && jar xf ../$archive)
  [ -f $dir/classes.jar ] && (cd ../classes && jar xf ../aar/$dir/classes.jar)
  [ -d $dir/res ] && res+=(-S target/aar/$dir/res)
  packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml))
done
# The app uses CirclePageIndicator only; the rest of the apklib does not build against support 28.
cp com.viewpagerindicator.library-2.4.1/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java \
  $gen/com/viewpagerindicator/
cd ../..
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res "${res[@]}" \
  -J target/generated-sources/r -F target/voice.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
