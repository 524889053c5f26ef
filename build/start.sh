#!/usr/bin/env bash
# The start command: the stand-in services, then the app under Robolectric (its host) from its
# launcher, MainActivity; the home screen is saved as target/home.png.
set -euo pipefail
cd "$(dirname "$0")/.."
java stubs/standin/CinemaStandIn.java &
trap 'kill $!' EXIT
mvn -B -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
