#!/usr/bin/env bash
# Starts the app under Robolectric with the stub server:
#   ./run.sh [activity class] [id names to tap, comma-separated]      e.g. ./run.sh "" privacy_agree
# (default: the launcher, com.xy.powersave.wishess.ui.splash.SplashActivity). Prints the texts on screen and
# writes target/screens/<activity>.png for it and for the screens it opens; a tap (for example privacy_agree on
# the first launch's dialog) is made where that view shows, after the screen has run a few seconds.
# Environment: LOGIN=<phone> signs in through the stub server first; EXTRAS="key=value;..." are string extras.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B test -Dtest=launch.ShowScreen -Dsurefire.failIfNoSpecifiedTests=false -Dscreen="${1:-}" -Dtap="${2:-}" \
  -Dlogin="${LOGIN:-}" -Dextras="${EXTRAS:-}" | grep -vE '^\[(INFO|WARNING)\]|^WARNING|Download|Progress|^\s*$'
