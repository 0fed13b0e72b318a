#!/usr/bin/env bash
# Starts the app under Robolectric as the host does (the manifest's Application, then the launcher
# SplashActivity) against the backend stand-in, prints the screen, and on x86_64 writes
# target/screenshots/start.png. Extra arguments go to Maven, e.g. -Dstart.login=EMAIL:PASSWORD.
set -euo pipefail
cd "$(dirname "$0")/.."
extra=""
case "$(uname -m)" in x86_64|amd64) extra="-Drobolectric.graphicsMode=NATIVE" ;; esac
exec mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false "-Drobolectric.extraArgs=$extra" "$@"
