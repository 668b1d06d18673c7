#!/usr/bin/env bash
# Starts or stops the stand-in server (stubs/Server.java) for the tests and the start command.
# Usage, from the repository root: bash stubs/server.sh start [data file] | stop
set -u
cd "$(dirname "$0")/.."
mkdir -p target
pidfile=target/stub-server.pid
stop() {
  if [ -f "$pidfile" ]; then
    kill "$(cat "$pidfile")" 2>/dev/null
    rm -f "$pidfile"
  fi
}
case "${1:-}" in
  start)
    stop
    java stubs/Server.java "${2:-stubs/data.json}" target/statistics.log > target/stub-server.log 2>&1 &
    echo $! > "$pidfile"
    # The server ends with the process that started it (Maven), even when the tests fail.
    owner=$PPID server=$!
    (while kill -0 "$owner" 2>/dev/null && kill -0 "$server" 2>/dev/null; do sleep 1; done; kill "$server" 2>/dev/null) > /dev/null 2>&1 &
    for _ in $(seq 1 120); do
      if (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; then
        exit 0
      fi
      if ! kill -0 "$(cat "$pidfile")" 2>/dev/null; then
        break
      fi
      sleep 0.5
    done
    echo "stand-in server did not start:" >&2
    cat target/stub-server.log >&2
    exit 1
    ;;
  stop)
    stop
    ;;
  *)
    echo "usage: bash stubs/server.sh start [data file] | stop" >&2
    exit 2
    ;;
esac
