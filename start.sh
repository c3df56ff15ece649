#!/usr/bin/env bash
# Starts the app under Robolectric, its host here, and prints what its first screen shows.
# The home server stand-in and the MQTT broker are started first when their ports are free and
# left running (their state stays between starts); the gateway stand-in runs for this start only.
cd "$(dirname "$0")" || exit 1
free() { ! (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
mkdir -p target
if free 8080; then
    java stubs/HomeServer.java 8080 >target/home-server.log 2>&1 &
fi
if free 1883; then
    printf 'listener 1883 127.0.0.1\nallow_anonymous true\n' >target/mosquitto.conf
    mosquitto -c target/mosquitto.conf >target/mosquitto.log 2>&1 &
fi
java stubs/Gateway.java >target/gateway.log 2>&1 &
gateway=$!
trap 'kill $gateway 2>/dev/null' EXIT
mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false \
    -Dserver=http://127.0.0.1:8080 -Dmqtt=tcp://127.0.0.1:1883 "$@"
