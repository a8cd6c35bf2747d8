#!/usr/bin/env bash
# Starts the backend stand-in (stubs/backend, a stand-in for the workflow server, for development
# and tests) and writes /customer/dradanix-server.cfg so that the web app (mvn jetty:run) talks to it.
# Settings (environment): BACKEND_PORT (default 5620), BACKEND_NAME (loopback host name, default
# localhost), BACKEND_DATA (default stubs/backend-data), APP_URL (default http://localhost:8080/dradanix),
# CUSTOMER_DIR (default /customer; the web app reads /customer/dradanix-server.cfg).
set -euo pipefail
cd "$(dirname "$0")/.."

PORT="${BACKEND_PORT:-5620}"
NAME="${BACKEND_NAME:-localhost}"
DATA="${BACKEND_DATA:-stubs/backend-data}"
APP_URL="${APP_URL:-http://localhost:8080/dradanix}"
CUSTOMER_DIR="${CUSTOMER_DIR:-/customer}"

# use the Maven build output when it holds the stand-in, else compile it when missing or older
# than its sources (it needs only client_server.SReqObj of the project)
CLASSES=target/classes
if [ ! -f "$CLASSES/backend/BackendStandIn.class" ]; then
  CLASSES=target/backend-classes
  if [ ! -f "$CLASSES/backend/BackendStandIn.class" ] \
     || [ -n "$(find stubs/backend -newer "$CLASSES/backend/BackendStandIn.class")" ]; then
    mkdir -p "$CLASSES"
    javac -nowarn -encoding UTF-8 -d "$CLASSES" -sourcepath src/main/java:stubs stubs/backend/*.java
  fi
fi

mkdir -p "$CUSTOMER_DIR"
# URI_ENCODING: Jetty decodes request parameters as UTF-8 (the app decodes them once more when this is ISO-8859-1)
cat > "$CUSTOMER_DIR/dradanix-server.cfg" <<EOF
GLOBALVALUES = {
   URI_ENCODING = "UTF-8";
}
AN_SERVER = {
   URL = "$APP_URL";
   PROXY_URL = "";
   NAME = "$NAME";
   PORT = $PORT;
   DOWNLOAD_PERURL = true;
}
EOF
echo "wrote $CUSTOMER_DIR/dradanix-server.cfg (AN_SERVER $NAME:$PORT for $APP_URL)"

exec java -Djava.awt.headless=true -cp "$CLASSES" backend.BackendStandIn "$PORT" "$DATA"
