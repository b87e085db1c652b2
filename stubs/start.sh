#!/usr/bin/env bash
# start.sh - starts the local stand-in for the shop API, exchange API and image host
# (stubs/StubServer.java) in the background, for tests and local runs.
#
#   stubs/start.sh            # port 8443, or STUB_PORT=9443 stubs/start.sh
#
# Creates (once) a self-signed key pair stubs/.run/keystore.p12 (SAN dns:localhost,
# ip:127.0.0.1) and a trust store stubs/.run/truststore.p12 holding its certificate
# (PKCS12, password below) for test JVMs:
#   -Djavax.net.ssl.trustStore=stubs/.run/truststore.p12
#   -Djavax.net.ssl.trustStorePassword=stubpass -Djavax.net.ssl.trustStoreType=PKCS12
# Output goes to stubs/.run/stub.log, the pid to stubs/.run/stub.pid. Stop with stubs/stop.sh.
# Also starts the CardLink stand-in (stubs/CardLinkServer.java, wss://localhost:8765, or
# CARDLINK_PORT=8766) with the same key pair; its output (incl. the SMS codes it "sends") goes to
# stubs/.run/cardlink.log, its pid to stubs/.run/cardlink.pid.
set -euo pipefail
cd "$(dirname "$0")/.."

PORT="${STUB_PORT:-8443}"
DIR=stubs/.run
STOREPASS=stubpass
KEYSTORE="$DIR/keystore.p12"
TRUSTSTORE="$DIR/truststore.p12"
CERT="$DIR/stub-cert.pem"
PIDFILE="$DIR/stub.pid"
LOG="$DIR/stub.log"

mkdir -p "$DIR"

if [ ! -f "$KEYSTORE" ]; then
    rm -f "$TRUSTSTORE" "$CERT"
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=localhost, O=Apotheke local stub" -ext "SAN=dns:localhost,ip:127.0.0.1" \
        -storetype PKCS12 -keystore "$KEYSTORE" -storepass "$STOREPASS" -keypass "$STOREPASS" >/dev/null
fi
if [ ! -f "$CERT" ]; then
    keytool -exportcert -rfc -alias stub -keystore "$KEYSTORE" -storetype PKCS12 \
        -storepass "$STOREPASS" -file "$CERT" >/dev/null
fi
if [ ! -f "$TRUSTSTORE" ]; then
    keytool -importcert -noprompt -alias stub -file "$CERT" -storetype PKCS12 \
        -keystore "$TRUSTSTORE" -storepass "$STOREPASS" >/dev/null
fi

# The CardLink stand-in needs Java-WebSocket and slf4j-api from the local Maven repository.
start_cardlink() {
    local port="${CARDLINK_PORT:-8765}" pidfile="$DIR/cardlink.pid" log="$DIR/cardlink.log" m2="$HOME/.m2/repository" cp
    if [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null; then
        echo "cardlink stub already running (pid $(cat "$pidfile"))"
        return 0
    fi
    # the versions pom.xml locks; fetched into the local repository if a clean machine lacks them
    cp="$m2/org/java-websocket/Java-WebSocket/1.5.7/Java-WebSocket-1.5.7.jar:$m2/org/slf4j/slf4j-api/2.0.6/slf4j-api-2.0.6.jar"
    for a in org.java-websocket:Java-WebSocket:1.5.7 org.slf4j:slf4j-api:2.0.6; do
        local g="${a%%:*}" rest="${a#*:}"; local n="${rest%%:*}" v="${rest#*:}"
        [ -f "$m2/${g//.//}/$n/$v/$n-$v.jar" ] || mvn -B -q dependency:get -Dartifact="$a" -Dtransitive=false
    done
    nohup java -cp "$cp" stubs/CardLinkServer.java --port "$port" --keystore "$KEYSTORE" --storepass "$STOREPASS" \
        --data stubs/prescriptions.xml > "$log" 2>&1 &
    echo $! > "$pidfile"
    for _ in $(seq 1 60); do
        if grep -q "listening" "$log"; then
            echo "cardlink stub running (pid $(cat "$pidfile")) on wss://localhost:$port, log $log"
            return 0
        fi
        sleep 0.5
    done
    echo "cardlink stub did not start within 30 s; see $log" >&2
    return 1
}
start_cardlink

answers() {
    curl -s -o /dev/null --max-time 2 --cacert "$CERT" "https://localhost:$PORT/stub/log"
}

if [ -f "$PIDFILE" ] && kill -0 "$(cat "$PIDFILE")" 2>/dev/null; then
    if answers; then
        echo "stub already running (pid $(cat "$PIDFILE")) on https://localhost:$PORT"
        exit 0
    fi
    echo "pid $(cat "$PIDFILE") is alive but port $PORT does not answer; run stubs/stop.sh first" >&2
    exit 1
fi
rm -f "$PIDFILE"

nohup java stubs/StubServer.java --port "$PORT" --keystore "$KEYSTORE" --storepass "$STOREPASS" \
    --data stubs/catalogue.xml > "$LOG" 2>&1 &
echo $! > "$PIDFILE"

for _ in $(seq 1 60); do
    if answers; then
        echo "stub running (pid $(cat "$PIDFILE")) on https://localhost:$PORT, log $LOG"
        exit 0
    fi
    if ! kill -0 "$(cat "$PIDFILE")" 2>/dev/null; then
        echo "stub exited during start-up; see $LOG:" >&2
        tail -n 20 "$LOG" >&2
        rm -f "$PIDFILE"
        exit 1
    fi
    sleep 0.5
done
echo "stub did not answer on port $PORT within 30 s; see $LOG" >&2
exit 1
