#!/usr/bin/env bash
# Starts the app under Robolectric with the stub server: ./run.sh [activity class]
# (default: the launcher, com.xy.powersave.wishess.ui.splash.SplashActivity). Prints the texts on screen and
# writes target/screens/<activity>.png for it and for the screens it opens.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test -Dtest=launch.ShowScreen -Dsurefire.failIfNoSpecifiedTests=false -Dscreen="${1:-}" \
  -DtrimStackTrace=true | grep -vE '^\[(INFO|WARNING)\]|^WARNING' || true
