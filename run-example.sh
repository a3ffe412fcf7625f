#!/usr/bin/env bash
# Starts the example: the mod's entrypoints run against the stand-ins, then SCRIPT plays the game's part.
# Usage: ./run-example.sh SCRIPT [GAME_DIR]   (GAME_DIR keeps config/oria-qol.json across runs; a fresh one if omitted)
set -euo pipefail
script=$(realpath "$1")
game_dir=$(realpath "${2:-$(mktemp -d)}")
cd "$(dirname "$0")"
JAVA_HOME=${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)}
export JAVA_HOME
mvn -B -q --no-transfer-progress compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
exec "$JAVA_HOME/bin/java" -Dfabric.gameDir="$game_dir" -Dorg.slf4j.simpleLogger.logFile=System.out \
    -cp "target/classes:$(cat target/classpath.txt)" example.ScriptedGame "$script"
