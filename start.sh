#!/usr/bin/env bash
# The app's start under its host here: starts the bot backend stand-in (stubs/backend), then runs
# the app under Robolectric from MainnActivity through the welcome screen into the chat, types and
# sends each message given, prints the chat after every reply and saves target/chat-screenshot.png.
#   bash start.sh "Notícias" "Turismo"
set -euo pipefail
cd "$(dirname "$0")"
(cd stubs/backend && npm ci --silent --no-audit --no-fund)
node stubs/backend/server.js &
backend=$!
trap 'kill $backend' EXIT
for _ in $(seq 50); do
  (exec 3<>/dev/tcp/127.0.0.1/8080) 2>/dev/null && break
  sleep 0.2
done
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.messages="$(printf '%s\n' "$@")"
