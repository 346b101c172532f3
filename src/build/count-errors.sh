#!/bin/bash
# Prints the whole compile's error count per source folder. Usage: count-errors.sh <kotlinc log> <basedir>
LOG="$1"; B="$2"
ERR='^[^ ]+\.(kt|java):[0-9]+:[0-9]+: error:'
grep -E "$ERR" "$LOG" | sed -E "s#^$B/##; s#^(src/main/java/|stubs/src/)##; s#/[^/]*\.(kt|java):.*##" | sort | uniq -c | sort -rn
echo "whole compile: $(grep -cE "$ERR" "$LOG") errors (log: $LOG)"
