#!/usr/bin/env bash
# The run: starts the app under Robolectric with the stand-in servers and reads the host's
# commands (see src/test/java/com/sx/dm/AppHost.java) from standard input.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/run.classpath </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/run.classpath)" com.sx.dm.AppHost
