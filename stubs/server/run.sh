#!/bin/sh
# Stand-in for the game's server: builds and starts it (after `mvn compile`, which fills target/classes).
# Usage: sh stubs/server/run.sh [port]   (default 7770, on 127.0.0.1; serves stubs/server/files)
cd "$(dirname "$0")/../.." || exit 1
M="$HOME/.m2/repository/org/microemu"
LIB="$M/microemu-javase-swing/2.0.4/microemu-javase-swing-2.0.4.jar:$M/microemu-midp/2.0.4/microemu-midp-2.0.4.jar:$M/microemu-cldc/2.0.4/microemu-cldc-2.0.4.jar:$M/microemu-javase/2.0.4/microemu-javase-2.0.4.jar"
javac -nowarn -encoding UTF-8 -d stubs/server/classes -cp "target/classes:$LIB" stubs/server/*.java || exit 1
# The files folder is on the class path too: Document.load reads pages from there.
exec java -Dfile.encoding=ISO-8859-1 -Djava.awt.headless=true \
  -cp "stubs/server/files:stubs/server/classes:target/classes:$LIB" stubs.server.StandInServer "${1:-7770}" stubs/server/files
