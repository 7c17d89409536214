#!/usr/bin/env bash
# The README's start command: builds the plugin, runs Gradle 7.6.4 with AGP 7.4.2 on the example app
# and uploads its release mapping file to the symbols server stand-in (stubs/) over HTTPS on
# localhost:18443, the domain in example/src/main/res/raw/instabug_config.json.
set -euo pipefail
cd "$(dirname "$0")/.."
out=$PWD/target/example
lib=$out/gradle/lib
rm -rf "$out" example/build example/.gradle
mkdir -p "$out"

echo "== Building the plugin"
mvn -B -q -DskipTests package
mvn -B -q install:install-file -Dfile=target/instabug-gradle-plugin-1.0.0.jar -DgroupId=com.instabug.plugin \
    -DartifactId=instabug-gradle-plugin -Dversion=1.0.0 -Dpackaging=jar -DlocalRepositoryPath="$out/../plugin-repo"
# Versions that Gradle resolves higher than Maven does for AGP's dependencies.
for artifact in com.google.errorprone:error_prone_annotations:2.4.0 org.checkerframework:checker-qual:3.5.0 \
    org.jetbrains.kotlin:kotlin-stdlib:1.8.20 com.google.code.gson:gson:2.8.9 commons-codec:commons-codec:1.11; do
    mvn -B -q dependency:get -Dartifact="$artifact"
done

echo "== Laying out Gradle 7.6.4 (stubs/gradle-dist)"
mvn -B -q -f stubs/gradle-dist/pom.xml dependency:copy-dependencies -DoutputDirectory="$lib"
java stubs/src/stubs/GradleModules.java "$lib"

echo "== Starting the symbols server stand-in on https://localhost:18443"
keytool -genkeypair -alias localhost -keyalg RSA -dname CN=localhost -ext SAN=dns:localhost -validity 1 \
    -storetype PKCS12 -keystore "$out/localhost.p12" -storepass changeit 2>/dev/null
java stubs/src/stubs/SymbolsServer.java 18443 "$out/localhost.p12" changeit &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/18443) 2>/dev/null; do sleep 0.5; done

# R8 would write this; compiling the app needs an Android SDK, which this machine lacks.
mkdir -p example/build/outputs/mapping/release
printf 'com.example.app.MainActivity -> a:\n    void onCreate(android.os.Bundle) -> a\n' \
    > example/build/outputs/mapping/release/mapping.txt

gradle() {
    ANDROID_PREFS_ROOT="$out/android" java --add-opens=java.base/java.lang=ALL-UNNAMED \
        -Dgradle.user.home="$out/gradle-home" -Djavax.net.ssl.trustStore="$out/localhost.p12" \
        -Djavax.net.ssl.trustStorePassword=changeit -cp "$lib/*" org.gradle.launcher.GradleMain \
        --no-daemon --offline --project-cache-dir "$out/project-cache" -p example "$@"
}

echo "== The plugin's tasks"
gradle tasks --all | grep -i instabug
echo "== Reading instabug_config.json and uploading the release mapping file"
gradle processInstabugConfigForrelease uploadInstabugReleaseProGuardMappingFile
