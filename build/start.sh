#!/usr/bin/env bash
# The README's start command: builds the app and starts the manifest's launcher in Robolectric,
# printing what the screen shows.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! mvn -B -q test-compile > target-start.log 2>&1; then cat target-start.log; exit 1; fi
rm -f target-start.log
if [ ! -f target/classes/com/dallavan/hcn/pub/AppApplication.class ]; then
  echo "The application class com.dallavan.hcn.pub.AppApplication is not built yet (README, \"Not built\")."
  exit 0
fi
mvn -B -q -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false surefire:test \
  -Dsurefire.useFile=false "$@" 2>&1 | grep -v '^\[Robolectric\] WARN\|^WARN: No type identifier'
