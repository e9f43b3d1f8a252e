#!/bin/bash
# Starts the store's stand-in server and the phone (MicroEmulator's window) on
# MP3Player, builds first if needed; closing the phone stops the server.
# Needs DISPLAY. STORE_PORT: the server's port (default 8089).
set -e
cd "$(dirname "$0")"
PORT=${STORE_PORT:-8089}
[ -f target/classes/Launcher.class ] || mvn -q -DskipTests package
[ -f target/classpath.txt ] || mvn -q dependency:build-classpath -DincludeScope=runtime -Dmdep.outputFile=target/classpath.txt
java -cp target/classes StoreServer $PORT &
S=$!
trap "kill $S" EXIT
until (: </dev/tcp/127.0.0.1/$PORT) 2>/dev/null; do kill -0 $S; sleep 0.2; done
mkdir -p target/phone/.microemulator/filesystem/SDCard
ALSA_CONFIG_PATH="$PWD/stubs/asound.conf" java -Duser.home="$PWD/target/phone" \
	-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=$PORT -cp "target/classes:$(cat target/classpath.txt)" \
	Launcher --resizableDevice 240 320 --quit MP3Player
