#!/bin/sh
# Compiles the native stand-ins (every .c here) with the machine's gcc into OUT_DIR (the tests'
# java.library.path). The drivers the app downloads (all but libterminal) are also put into the
# server stand-in's driver folder, where /NativeFile/getSoFile serves them.
# Usage: build.sh OUT_DIR JAVA_HOME
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
OUT=$1
JH=$2
SERVE="$HERE/../stubserver/files/fxb/so"
mkdir -p "$OUT" "$SERVE"
for c in "$HERE"/*.c; do
	name=$(basename "$c" .c)
	gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$OUT/lib$name.so" "$c"
	if [ "$name" != terminal ]; then
		cp "$OUT/lib$name.so" "$SERVE/lib$name.so.tmp" && mv "$SERVE/lib$name.so.tmp" "$SERVE/lib$name.so"
	fi
done
