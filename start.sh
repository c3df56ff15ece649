#!/usr/bin/env bash
# Starts the app under Robolectric, its host here, and prints what its first screen shows.
cd "$(dirname "$0")" || exit 1
mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false "$@"
