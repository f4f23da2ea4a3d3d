#!/usr/bin/env bash
# Run by exec-maven-plugin in `initialize` (cwd = project basedir):
#  1. fetch the flat Android dependency list (tools/android-deps.txt, group:artifact:version[:aar],
#     resolved the way Gradle would; Maven cannot resolve that graph itself) with a generated pom;
#  2. unpack each aar and merge its classes.jar (and every plain jar of the list) into target/classes,
#     which Maven puts first on the compile and test classpaths;
#  3. aapt (Debian's aapt 1): R.java for the app and every library package, compiled with javac,
#     and the binary resource apk that Robolectric loads (skipped when no resource changed);
#  4. target/test-classes/com/android/tools/test_config.properties.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }
mkdir -p $T/deps $T/aar-unpacked $T/classes $T/generated-sources/r $T/test-classes/com/android/tools

if [ ! -f $T/deps/done ] || [ tools/android-deps.txt -nt $T/deps/done ]; then
  {
    echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>deps</artifactId><version>1</version><dependencies>'
    while IFS=: read -r g a v t; do
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>${t:-jar}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done < tools/android-deps.txt
    echo '</dependencies></project>'
  } > $T/deps/pom.xml
  mvn -B -q -f $T/deps/pom.xml dependency:copy-dependencies -DoutputDirectory=lib
  touch $T/deps/done
fi

# AAR res/ is written for aapt2; make it digestible by aapt 1 (in place, once per unpack):
#  - resource dirs for API >= 30 are dropped: they reference newer framework resources
#  - <id name=x/> shorthand -> <item type="id" name=x/>
#  - <macro> (aapt2-only, material): inline @macro/name references, drop the definitions
#  - format="..." on android: attrs inside declare-styleable -> dropped
#  - <dimen>30%</dimen> (aapt2 fraction dimen) -> <item type="dimen" format="fraction">
#  - "@id/x" forward references in layouts -> "@+id/x"
#  - android:lStar (API 31): usages dropped, the styleable entry becomes a private attr
#    android_lStar_compat, renamed back to *_android_lStar in R.java
fix_res() {
  rm -rf "$1"/*-v3[0-9] "$1"/*-v[4-9][0-9]
  find "$1" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
    s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
    s{<dimen\s+name="([^"]+)">([-0-9.]+%)</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
    s{<attr\s+name="android:lStar"\s*/>}{<attr name="android_lStar_compat" format="float"/>}g;
    s{\s+android:lStar="[^"]*"}{}g;'
  find "$1" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
  local macros
  macros=$(grep -rhoE '<macro name="[^"]+">[^<]*</macro>' "$1" || true)
  if [ -n "$macros" ]; then
    printf '%s\n' "$macros" | perl -ne 'print "$1\t$2\n" if /<macro name="([^"]+)">([^<]*)<\/macro>/' > "$1/../macros.tsv"
    find "$1" -name '*.xml' -print0 | MACROS="$1/../macros.tsv" xargs -0 -r perl -0pi -e '
      BEGIN { local $/ = "\n"; open(my $f, "<", $ENV{MACROS}) or die; while (<$f>) { chomp; my ($k, $v) = split /\t/, $_, 2; $m{$k} = $v; } }
      s{\s*<macro name="[^"]+">[^<]*</macro>}{}g;
      s{\@macro/([A-Za-z0-9_.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge;'
  fi
}
res_args=(); pkgs=()
for jar in $T/deps/lib/*.jar; do
  [ $T/classes/.merged-$(basename "$jar") -nt "$jar" ] 2>/dev/null && continue
  unzip -q -o "$jar" -d $T/classes && touch $T/classes/.merged-$(basename "$jar")
done
for aar in $T/deps/lib/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar-unpacked/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then fix_res "$dir/res"; fi
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d $T/classes; fi
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
rm -f $T/classes/module-info.class $T/classes/META-INF/MANIFEST.MF $T/classes/META-INF/versions/*/module-info.class
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

if [ ! -f $T/resources.ap_ ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml -newer $T/resources.ap_ | head -1)" ]; then
  rm -rf $T/generated-sources/r/*
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    --min-sdk-version 23 --target-sdk-version 34 \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -I "$FRAMEWORK" \
    --extra-packages "$extra" \
    -J $T/generated-sources/r \
    -F $T/resources.ap_.new
  find $T/generated-sources/r -name R.java -print0 | xargs -0 perl -pi -e 's/_android_lStar_compat\b/_android_lStar/g'
  # R.java is far too large for kotlinc to parse as a source: javac puts it straight into target/classes
  "${JAVA_HOME:+$JAVA_HOME/bin/}javac" -nowarn -encoding UTF-8 --release 17 -d $T/classes $(find $T/generated-sources/r -name R.java)
  mv $T/resources.ap_.new $T/resources.ap_
fi

base=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$T/resources.ap_
android_custom_package=app.fenralix.android
PROPS
