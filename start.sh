#!/usr/bin/env bash
# Starts the app under Robolectric, its host here, and prints what its first screen shows.
# The stand-ins it talks to are started first when their ports are free, and left running.
cd "$(dirname "$0")" || exit 1
free() { ! (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
mkdir -p target
if free 8080; then
    java stubs/HomeServer.java 8080 >target/home-server.log 2>&1 &
fi
mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dserver=http://127.0.0.1:8080 "$@"
