#!/usr/bin/env bash
# Starts the backend stand-in (stubs/backend) on its own on 127.0.0.1, port $1 (default 8080).
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/backend.cp
javac -nowarn -d target/backend -cp "$(cat target/backend.cp)" stubs/backend/java/stubs/backend/*.java
exec java -cp "target/backend:$(cat target/backend.cp)" stubs.backend.BackendServer "${1:-8080}"
