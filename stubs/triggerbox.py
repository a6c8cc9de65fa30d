#!/usr/bin/env python3
"""STAND-IN for one camera trigger box (no such hardware on these machines).

Written from this project's own code (src/main/java/selroNo/TriggerBox.java, SerialHelper.java and
the threads that talk to a box, such as IsThisATriggerBoxThread.java), not from any box firmware.
It speaks the box's serial protocol on stdin/stdout (socat joins it to a /dev pty link, see
stubs/boxes.sh) and keeps the box's state, so what the program writes it reads back.
On `0x30 0x20` it acts as an Arduino STK500 v1 bootloader (for avrdude), keeping the flash pages.

Settings (environment): TB_ID (default 0), TB_NAME (default empty), TB_VERSION reported to `p`
(default 1.6; below 1.3 makes the program offer the firmware update), TB_LOG (one received
command per line, default /tmp/triggerboxes/box.log), TB_EEPROM (JSON written by `O`, default
TB_LOG with .eeprom.json).
"""
import copy, json, os, re, sys

PROBE = b"*calling_ESPER_triggerBox"   # BoxGUIConstants.BOX_CALL
LINE_ARG = b"ndsfjimzxkbF"              # letters whose argument runs up to '\n'
NO_ARG = b"^INMKZXBLDVGWPUTORSp"        # letters that act at once
FLASHED_VERSION = "1.3"                 # what data/firmware/TriggerBoxFirmware_V1_3_*.hex claims

LOG_PATH = os.environ.get("TB_LOG", "/tmp/triggerboxes/box.log")
EEPROM_PATH = os.environ.get("TB_EEPROM", os.path.splitext(LOG_PATH)[0] + ".eeprom.json")
os.makedirs(os.path.dirname(LOG_PATH) or ".", exist_ok=True)
log_file = open(LOG_PATH, "w", buffering=1, encoding="latin-1")


def new_stage():
    return {"delays": [0] * 6, "focus": [True] * 6, "shutter": [True] * 6}


state = {"id": int(os.environ.get("TB_ID", "0")), "name": os.environ.get("TB_NAME", ""),
         "mode": 0, "chain": True, "in_delay": 0, "link_delay": 0, "bulb": 20, "light": True,
         "stages": [new_stage()]}
eeprom = copy.deepcopy(state)
version = os.environ.get("TB_VERSION", "1.6")
current = 0          # current sequencer stage index
focus_held = False
memories = {}        # STK500 memory type ('F' flash, 'E' eeprom) -> bytearray

# ---------------------------------------------------------------- byte input / output
inbuf = bytearray()


def peek():
    while not inbuf:
        data = os.read(0, 4096)
        if not data:
            sys.exit(0)
        inbuf.extend(data)
    return inbuf[0]


def getb():
    c = peek()
    del inbuf[0]
    return c


def getn(n):
    return bytes(getb() for _ in range(n))


def send(data):
    os.write(1, data)          # one write per reply, so a line never splits across reads


def reply(line):
    send(line.encode("latin-1") + b"\n")


def log(text):
    log_file.write(text + "\n")


def flag(b):
    return "EN" if b else "DIS"


def int_prefix(s):
    m = re.match(r"\s*(-?\d+)", s)
    return int(m.group(1)) if m else None

# ---------------------------------------------------------------- text commands


def do_command(letter, arg):
    """Act on one command; return the reply line (None for no reply)."""
    global current, focus_held, state, version
    st = state
    stage = st["stages"][current]
    n = int_prefix(arg)
    if letter == "^":                    # "leave the start-up loop": nothing to do
        return None
    if letter == "p":                    # the version line must be the only reply
        return "Version " + version
    reads = {"I": lambda: "BoxID: [%d]" % st["id"],
             "N": lambda: "BoxName: [%s]" % st["name"],
             "M": lambda: "Mode: [%d]" % st["mode"],
             "K": lambda: "chainEnable: [%s]" % flag(st["chain"]),
             "Z": lambda: "InDelayMils: [%d]" % st["in_delay"],
             "X": lambda: "LinkDelayMils: [%d]" % st["link_delay"],
             "B": lambda: "BulbTime: [%d]" % st["bulb"],
             "L": lambda: "Light: [%s]" % flag(st["light"]),
             "D": lambda: "Delays: [%s]" % " ".join(str(d) for d in stage["delays"]),
             "V": lambda: "FocusArray: [%s]" % " ".join(flag(f) for f in stage["focus"]),
             "G": lambda: "ShutterArray: [%s]" % " ".join(flag(f) for f in stage["shutter"]),
             "W": lambda: "NM_ACTV_STG: [%d]" % len(st["stages"])}
    if letter in reads:
        return reads[letter]()
    if letter == "n":
        st["name"] = arg
    elif letter == "i" and n is not None:
        st["id"] = n & 0xFF
    elif letter in "zx" and n is not None:
        st["in_delay" if letter == "z" else "link_delay"] = n
    elif letter == "m" and n in (0, 1, 2):
        st["mode"] = n
    elif letter == "k" and n in (0, 1):
        st["chain"] = n == 1
    elif letter == "l" and n in (0, 1):
        st["light"] = n == 1
    elif letter == "b" and n is not None:
        st["bulb"] = n
    elif letter == "F" and n in (0, 1):
        focus_held = n == 1
    elif letter == "d":
        vals = [int_prefix(v) for v in arg.split()]
        if len(vals) == 6 and None not in vals:
            stage["delays"] = vals
    elif letter in "fs":
        bits = arg.strip()
        if len(bits) == 6 and set(bits) <= set("01"):
            stage["focus" if letter == "f" else "shutter"] = [c == "1" for c in bits]
    elif letter == "j" and n is not None and 0 <= n < len(st["stages"]):
        current = n
    elif letter == "P" and len(st["stages"]) < 8:
        st["stages"].append(new_stage())
    elif letter == "U" and len(st["stages"]) > 1:
        del st["stages"][current]
        current = min(current, len(st["stages"]) - 1)
    elif letter == "T":                  # reset the sequencer: one fresh stage
        st["stages"] = [new_stage()]
        current = 0
    elif letter == "O":
        eeprom.clear()
        eeprom.update(copy.deepcopy(st))
        with open(EEPROM_PATH, "w") as f:
            json.dump(eeprom, f, indent=1)
    elif letter == "R":
        state = copy.deepcopy(eeprom)
        current = 0
    # "S" fires the shutter-enabled outputs: a stand-in has none, the log shows it
    return "tenFour"

# ---------------------------------------------------------------- STK500 v1 bootloader


def bootloader():
    """Serve avrdude after GET_SYNC (0x30 0x20) until LEAVE_PROGMODE (0x51 0x20)."""
    global version
    send(b"\x14\x10")
    log("STK500 30 (enter bootloader)")
    address = 0                                  # byte address (STK500 loads word addresses)
    flashed = False
    while True:
        cmd = getb()
        data = b""
        if cmd == 0x41:                          # get parameter: hw 2, sw 4.4
            args = getn(1)
            data = {0x80: b"\x02", 0x81: b"\x04", 0x82: b"\x04"}.get(args[0], b"\x03")
        elif cmd == 0x56:                        # universal (SPI passthrough): answer 0
            args, data = getn(4), b"\x00"
        elif cmd == 0x42:                        # set device
            args = getn(20)
        elif cmd == 0x45:                        # set device ext: count byte, then count-1 bytes
            count = getb()
            args = bytes([count]) + getn(count - 1)
        elif cmd == 0x55:                        # load address (word, little endian)
            args = getn(2)
            address = (args[0] | args[1] << 8) * 2
        elif cmd == 0x64:                        # program page
            args = getn(3)
            size, mem = args[0] << 8 | args[1], args[2]
            page = getn(size)
            store = memories.setdefault(mem, bytearray(b"\xff" * 0x8000))
            store[address:address + size] = page
            flashed = flashed or mem == ord("F")
        elif cmd == 0x74:                        # read page
            args = getn(3)
            size, mem = args[0] << 8 | args[1], args[2]
            store = memories.setdefault(mem, bytearray(b"\xff" * 0x8000))
            data = bytes(store[address:address + size])
        elif cmd == 0x75:                        # read signature: ATmega328
            args, data = b"", b"\x1e\x95\x14"
        elif cmd == 0x31:                        # sign on
            args, data = b"", b"AVR STK"
        else:                                    # 0x30 sync, 0x50/0x51 prog mode, 0x52 erase...
            args = b""
        log("STK500 %02x %s" % (cmd, args.hex(" ")))
        if getb() != 0x20:                       # every request ends with Sync_CRC_EOP
            send(b"\x15")                        # NOSYNC
            continue
        send(b"\x14" + data + b"\x10")
        if cmd == 0x51:
            if flashed:
                version = FLASHED_VERSION        # the new firmware runs after the reset
            return


def main():
    while True:
        c = getb()
        if c == PROBE[0]:                        # handshake, answered at any time
            matched = 1
            while matched < len(PROBE) and peek() == PROBE[matched]:
                getb()
                matched += 1
            if matched == len(PROBE):
                log(PROBE.decode())
                reply("TriggerBox: [%d]" % state["id"])
        elif c == ord("0") and peek() == 0x20:   # STK500 GET_SYNC: avrdude is talking
            getb()
            bootloader()
        elif c in LINE_ARG or c == ord("l"):
            arg = bytearray()
            if c == ord("l"):
                arg.append(getb())
            else:
                while (b := getb()) != ord("\n"):
                    arg.append(b)
            letter, text = chr(c), arg.decode("latin-1")
            log(letter + text)
            line = do_command(letter, text)
            reply(line)
        elif c in NO_ARG:
            log(chr(c))
            line = do_command(chr(c), "")
            if line is not None:
                reply(line)
        # anything else (stray '\n', noise) is ignored


if __name__ == "__main__":
    main()
