#!/usr/bin/env bash
# Starts the app under Robolectric: ./start.sh [ActivityClass] [key=value,key=value] ["step;step;..."] [-Dstart.device=...]
cd "$(dirname "$0")"
exec mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.activity="${1:-}" -Dstart.extras="${2:-}" -Dstart.steps="${3:-}" -DtrimStackTrace=false "${@:4}"
