#!/usr/bin/env bash
# Starts the game with the mod on the stand-in host (see README): builds, then runs the launcher with the options
# given, e.g. ./start.sh --loader fabric --world run/world [--side client|server] [--ticks N]. Commands come on stdin.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt < /dev/null >&2
exec java -javaagent:target/bountycraft-1.2.0-agent.jar ${JAVA_OPTS:-} -cp "target/classes:$(cat target/classpath.txt)" \
    standin.Launcher "$@"
