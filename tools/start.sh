#!/usr/bin/env bash
# The start: builds, starts the backend stand-in (stubs/server) on a local port and opens the app
# (SplashActivity) under Robolectric against it. Usage: bash tools/start.sh [PHONE]
# With PHONE (11 digits starting 09) it signs that number up; type the code the server logs.
set -euo pipefail
cd "$(dirname "$0")/.."
PORT=${PORT:-8089}
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test
CP=target/test-classes:target/classes:$(cat target/test-classpath.txt)
java -cp "$CP" backend.BackendServer "$PORT" > target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
sleep 2
kill -0 $SERVER 2>/dev/null || { cat target/server.log; exit 1; }
tail -f target/server.log --pid=$SERVER | grep --line-buffered "challenge code (" &
java -cp "$CP" -Drobolectric.usePreinstrumentedJars=false \
  -Damoud.server=http://127.0.0.1:$PORT -Dmapir.server=http://127.0.0.1:$PORT \
  ${1:+-Dphone=$1} co.alrarix.amoud.AppLauncher
echo "screenshots: target/screens/"
