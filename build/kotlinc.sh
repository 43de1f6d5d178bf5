#!/usr/bin/env bash
# Compiles the Kotlin sources of main (with stubs/) or test with the Kotlin compiler that Maven
# copied to target/kotlinc; it reads the Java sources beside them, which javac compiles next.
set -euo pipefail
cd "$(dirname "$0")/.."
if [ "$1" = main ]; then
    classpath=target/classes:$(cat target/compile.classpath) out=target/classes sources="src/main/java stubs"
else
    # test-parameter-injector, which only Robolectric uses, carries a module file newer than the compiler
    classpath=target/test-classes:target/classes:$(tr ':' '\n' < target/test.classpath | grep -v test-parameter-injector | paste -sd:)
    out=target/test-classes sources=src/test/java
fi
# skipped when nothing changed; R ids are inlined, so a change of resources recompiles too
stamp=target/kotlin-$1.stamp
if [ -f $stamp ] && [ -z "$(find $sources src/main stubs -newer $stamp -print -quit)" ]; then exit 0; fi
java -cp 'target/kotlinc/*' org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -no-stdlib -no-reflect \
    -jvm-target 17 -Xskip-metadata-version-check \
    -Xnullability-annotations=@android.annotation:warn -Xnullability-annotations=@androidx.annotation:warn \
    -cp "$classpath" -d $out $sources
touch $stamp
