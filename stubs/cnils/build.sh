#!/bin/sh
# Builds the stand-in for the native library cnils (see cnils.c): libcnils.so into OUT and every
# tools/<tool>.c, linked with len.c, into OUT/bin/<tool>. pom.xml runs it at compile:
#   sh stubs/cnils/build.sh JAVA_HOME OUT
# gcc compiles against the running JDK's include folders (x86 and Arm alike).
set -e
src=$(cd "$(dirname "$0")" && pwd)
jh=$1
out=$2
cflags="-std=c99 -O2 -D_FILE_OFFSET_BITS=64 -D_DEFAULT_SOURCE -Wall"
mkdir -p "$out/bin"
gcc $cflags -fPIC -shared -I"$jh/include" -I"$jh/include/linux" -o "$out/libcnils.so.tmp" \
    "$src/cnils.c" "$src/len.c" -ldl -lm
mv -f "$out/libcnils.so.tmp" "$out/libcnils.so"
for t in "$src"/tools/*.c; do
    [ -f "$t" ] || continue
    n=$(basename "$t" .c)
    gcc $cflags -I"$src" -o "$out/bin/$n.tmp" "$t" "$src/len.c" -lm
    mv -f "$out/bin/$n.tmp" "$out/bin/$n"
done
