#!/usr/bin/env bash
# Starts the stand-in game (Knot, the stand-in launcher) with the mod jar and the example plugin.
# Usage: bash stubs/run.sh <game dir> [optional mod id ...] < commands.txt   (build first: see README)
here="$(cd "$(dirname "$0")/.." && pwd)"
exec java -cp "$here/example/target/meltato-hub-example.jar:$(cat "$here/example/target/classpath.txt")" \
    net.fabricmc.loader.impl.launch.Knot "$@"
