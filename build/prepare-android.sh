#!/bin/sh
# Run by Maven (exec-maven-plugin, phase generate-sources; see pom.xml). It
#  1. unpacks the AARs that maven-dependency-plugin copied into target/aar/main (compile and
#     runtime scope) and target/aar/test (test scope, e.g. androidx.test:monitor);
#  2. unzips their classes.jar (and libs/*.jar) into target/classes, resp. target/test-classes,
#     which puts them on the compile and test class paths;
#  3. runs aapt over the app's res/ and every AAR's res/: R.java for the app package, for the
#     app's extra packages and for every AAR package with a non-empty R.txt (same ids in all),
#     and the resources apk target/resources.ap_ (binary manifest, resources.arsc, res/, assets/);
#  4. writes target/test-classes/com/android/tools/test_config.properties, read by Robolectric.
# Usage: prepare-android.sh BASEDIR TARGETDIR APP_PACKAGE FRAMEWORK_RES_APK AAPT [EXTRA_PACKAGES]
#   EXTRA_PACKAGES: further R packages of the app itself, ':'-separated
set -eu
base=$1 target=$2 app_package=$3 framework_res=$4 aapt=$5 extra_packages=${6:-}

manifest=$base/src/main/AndroidManifest.xml
r_dir=$target/generated-sources/r
apk=$target/resources.ap_

for tool in "$aapt" unzip; do
  if ! command -v "$tool" >/dev/null 2>&1; then
    echo "prepare-android: $tool not found: apt-get install aapt android-framework-res unzip" >&2
    exit 1
  fi
done
if [ ! -f "$framework_res" ]; then
  echo "prepare-android: $framework_res not found: apt-get install android-framework-res" >&2
  exit 1
fi

# unpack_aars DIR CLASSES: unpack each DIR/x.aar into DIR/x/ and its classes into CLASSES
unpack_aars() {
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack_aars "$target/aar/main" "$target/classes"
unpack_aars "$target/aar/test" "$target/test-classes"

# The app's res/ comes first (it wins); each AAR's res/ follows as an overlay.
set -- -S "$base/src/main/res"
packages=$extra_packages
for d in "$target"/aar/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    set -- "$@" -S "$d/res"
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" |
        sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
    case ":$app_package:$packages:" in
      *":$p:"*) ;;
      *) packages=${packages:+$packages:}$p ;;
    esac
  fi
done
if [ -d "$base/src/main/assets" ]; then
  set -- "$@" -A "$base/src/main/assets"
fi

rm -rf "$r_dir"
mkdir -p "$r_dir"
"$aapt" package -f -m --auto-add-overlay \
  -M "$manifest" -I "$framework_res" \
  --custom-package "$app_package" ${packages:+--extra-packages "$packages"} \
  -J "$r_dir" -F "$apk" "$@"
echo "prepare-android: $apk and R.java for $app_package:$packages"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$app_package
PROPS
