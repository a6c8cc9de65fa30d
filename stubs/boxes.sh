#!/usr/bin/env bash
# STAND-IN trigger boxes: starts N box stand-ins (stubs/triggerbox.py), each behind its own
# /dev/<prefix><k> pty link made by socat, so jSerialComm lists them as serial ports.
#   bash stubs/boxes.sh N [command...]
# With a command: runs it (from the current directory), stops the boxes, returns its exit code.
# Without: keeps the boxes running until killed (Ctrl-C / SIGTERM).
# Environment:
#   TB_IDS="3 7"         box ids (default 0 1 ... N-1)
#   TB_NAMES="Left,Right" box names, comma separated (default empty: the program names them)
#   TB_VERSION=1.6       firmware version every box reports to `p` (below 1.3 offers the update)
#   TB_VERSIONS="1.2 1.6" per-box versions (overrides TB_VERSION)
#   TB_LOGDIR=/tmp/triggerboxes  logs: box<k>.log, one received command per line
#   TB_PREFIX=ttyTB      link names /dev/ttyTB0 ...
set -u
n=${1:?usage: boxes.sh N [command...]}; shift
here=$(cd "$(dirname "$0")" && pwd)
prefix=${TB_PREFIX:-ttyTB}
logdir=${TB_LOGDIR:-/tmp/triggerboxes}
read -r -a ids <<< "${TB_IDS:-$(seq -s ' ' 0 $((n - 1)))}"
read -r -a versions <<< "${TB_VERSIONS:-}"
IFS=, read -r -a names <<< "${TB_NAMES:-}"
mkdir -p "$logdir"

pids=()
stop() {
  for p in "${pids[@]}"; do kill -TERM "$p" 2>/dev/null; done
  for p in "${pids[@]}"; do wait "$p" 2>/dev/null; done
  pids=()
}
trap stop EXIT
trap 'exit 143' TERM INT HUP

for ((k = 0; k < n; k++)); do
  link=/dev/$prefix$k
  rm -f "$link"                                   # a stale link would still be listed
  TB_ID=${ids[k]:-$k} TB_NAME=${names[k]:-} TB_VERSION=${versions[k]:-${TB_VERSION:-1.6}} \
  TB_LOG=$logdir/box$k.log TB_EEPROM=$logdir/box$k.eeprom.json \
    socat pty,raw,echo=0,link="$link" EXEC:"/usr/bin/python3 $here/triggerbox.py" &
  pids+=($!)
done
for ((k = 0; k < n; k++)); do                     # wait for the links
  for ((t = 0; t < 50; t++)); do [[ -e /dev/$prefix$k ]] && break; sleep 0.1; done
  [[ -e /dev/$prefix$k ]] || { echo "boxes.sh: /dev/$prefix$k did not appear" >&2; exit 1; }
done
echo "boxes.sh: $n box(es) on /dev/${prefix}0..$((n - 1)), logs in $logdir" >&2

if (($#)); then
  "$@"
  rc=$?
  stop
  exit $rc
fi
wait "${pids[@]}"
