#!/usr/bin/env bash
# Starts the app: the stand-in server (stubs/server) on the port of the app's SERVICE_URL setting,
# then the app under Robolectric from its manifest's Application and SplashActivity, printing each
# screen it reaches.  ./start.sh                 a fresh start (no one signed in)
#                    ./start.sh wx-lily-mum     the parent of that WeChat answer signed in first
set -euo pipefail
cd "$(dirname "$0")"
exec ./build.sh -q -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.login="${1:-}"
