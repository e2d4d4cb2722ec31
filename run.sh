#!/usr/bin/env bash
# The run: starts the app under Robolectric with the stand-in servers and reads the host's
# commands (see src/test/java/com/sx/dm/AppHost.java) from standard input.
set -euo pipefail
cd "$(dirname "$0")"
b="${BUILD_DIR:-$PWD/target}"
mvn -q -B test-compile dependency:build-classpath -Dbuild.dir="$b" -Dmdep.includeScope=test \
    -Dmdep.outputFile="$b/run.classpath" </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "$b/test-classes:$b/classes:$(cat "$b/run.classpath")" com.sx.dm.AppHost
