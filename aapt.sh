#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes), compiles the
# app's and the libraries' resources with Debian's aapt into R.java and target/app.ap_, gives each
# library package an R that hands on to the app's, writes BuildConfig (DEBUG only when OBTEREL_DEBUG
# is true) and tells Robolectric where the resources are.
set -e
t=target
rm -rf $t/aar $t/r && mkdir -p $t/aar $t/r $t/classes/com/android/tools
dirs="-S src/main/res"
pkgs=""
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/"@id\//"@+id\//g' {} +
    dirs="$dirs -S $d/res"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $dirs \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/r -F $t/app.ap_
r=$t/r/ru/obterel/android/R.java
sed -i 's/public static final class/public static class/' $r
for p in $pkgs; do
  [ "$p" = ru.obterel.android ] && continue
  mkdir -p $t/r/$(echo "$p" | tr . /)
  { echo "package $p; public final class R {"
    sed -n 's/.*public static class \([a-z]*\) {.*/public static class \1 extends ru.obterel.android.R.\1 {}/p' $r
    echo "}"; } > $t/r/$(echo "$p" | tr . /)/R.java
done
printf 'package ru.obterel.android; public final class BuildConfig { public static final boolean DEBUG = %s; }\n' \
  "$([ "$OBTEREL_DEBUG" = true ] && echo true || echo false)" > $t/r/ru/obterel/android/BuildConfig.java
printf 'android_merged_manifest=src/main/AndroidManifest.xml\nandroid_resource_apk=%s/app.ap_\n' $t \
  > $t/classes/com/android/tools/test_config.properties
