#!/usr/bin/env bash
# Developer aid: compiles every Java source (main + stubs + R) against the unpacked libraries into a scratch
# folder and prints javac's errors, so a build can be checked without Maven. Run `mvn generate-sources` first.
set -u
root=$(cd "$(dirname "$0")/.." && pwd)
out=$(mktemp -d)
[ -f "$root/target/cp.txt" ] || (cd "$root" && mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >/dev/null)
cp="$root/target/classes:$(tr ':' '\n' < "$root/target/cp.txt" | grep -v '\.aar$' | paste -sd:)"
find "$root/src/main/java" "$root/stubs" "$root/target/generated-sources/r" -name '*.java' 2>/dev/null > "$out/files"
javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none -d "$out/classes" -cp "$cp" @"$out/files" 2>&1
rm -rf "$out"
