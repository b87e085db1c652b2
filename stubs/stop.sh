#!/usr/bin/env bash
# stop.sh - stops the local stand-in servers (stubs/StubServer.java, stubs/CardLinkServer.java)
# started by stubs/start.sh.
set -euo pipefail
cd "$(dirname "$0")/.."

for PIDFILE in stubs/.run/cardlink.pid stubs/.run/stub.pid; do
if [ ! -f "$PIDFILE" ]; then
    echo "stub not running (no $PIDFILE)"
    continue
fi
PID="$(cat "$PIDFILE")"
if kill -0 "$PID" 2>/dev/null; then
    kill "$PID"
    for _ in $(seq 1 20); do
        kill -0 "$PID" 2>/dev/null || break
        sleep 0.5
    done
    if kill -0 "$PID" 2>/dev/null; then
        kill -9 "$PID"
    fi
    echo "stub stopped (pid $PID)"
else
    echo "stub was not running (stale pid $PID)"
fi
rm -f "$PIDFILE"
done
