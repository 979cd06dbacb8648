#!/usr/bin/env bash
# Builds the game, starts the stand-in web services (stubs/server/StubServer.java, HTTP on 80 and HTTPS on 443,
# so it needs the right to bind those ports), runs the desktop game against them and stops the server when the
# game ends. Arguments go to the game. Under Xvfb: xvfb-run -s "-screen 0 480x800x24" ./run.sh
set -euo pipefail
cd "$(dirname "$0")"
BUILD_DIR=${BUILD_DIR:-target}
.ci/install

mvn -q -B -Dmaven.test.skip=true -DbuildDir="$BUILD_DIR" compile dependency:build-classpath \
    -DincludeScope=runtime -Dmdep.outputFile="$BUILD_DIR/classpath.txt"

KEYS=$(mktemp -d)
LOG="$BUILD_DIR/stub-server.log"
: >"$LOG"
java stubs/server/StubServer.java "$KEYS" >>"$LOG" 2>&1 &
SERVER=$!
trap 'kill "$SERVER" 2>/dev/null || true; rm -rf "$KEYS"' EXIT
until grep -q "StubServer ready" "$LOG"; do
    kill -0 "$SERVER" 2>/dev/null || { cat "$LOG"; exit 1; }
    sleep 0.2
done
echo "Stand-in web services running (log: $LOG)"

java -Djdk.net.hosts.file=stubs/hosts \
    -Djavax.net.ssl.trustStore="$KEYS/truststore.p12" -Djavax.net.ssl.trustStorePassword=stubpass \
    -cp "$BUILD_DIR/classes:$(cat "$BUILD_DIR/classpath.txt")" com.zalvevik.hiddenattacks.DesktopLauncher "$@"
