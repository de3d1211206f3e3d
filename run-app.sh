#!/usr/bin/env bash
# Starts the app under Robolectric from its LAUNCHER activity and runs the steps given (see README).
# usage: ./run-app.sh ["type:login_edittext=ann@example.com,click:log_in_button,shot:home"]  -> target/screens/*.png
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -ntp test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
    -Dsteps="${1:-shot:start}" | grep '^\[launcher\]\|^\[server\] mail' || true
