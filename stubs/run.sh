#!/bin/sh
# Stand-in for the app's backend server (for tests and local runs): compiles stubs/java/standin
# and starts it. Run from the project root:  sh stubs/run.sh [port=8089] [seed=stubs/seed.json] [host=127.0.0.1]
set -e
JSON_JAR="$HOME/.m2/repository/org/json/json/20231013/json-20231013.jar"
if [ ! -f "$JSON_JAR" ]; then
  mvn -q dependency:get -Dartifact=org.json:json:20231013
fi
OUT="${TMPDIR:-/tmp}/standin-classes"
mkdir -p "$OUT"
javac -d "$OUT" -cp "$JSON_JAR" stubs/java/standin/*.java
exec java -cp "$OUT:$JSON_JAR" standin.StandInServer "$@"
