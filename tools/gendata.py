#!/usr/bin/env python3
"""Build-time data generator: python3 tools/gendata.py <data dir> <output dir>

Writes <out>/gameTexts.EEE from <data>/texts.tsv and <out>/gameplay/levelN.bin from
<data>/levels/levelN.txt (all values big-endian, as java.io.DataInput reads them).
"""
import os
import struct
import sys

LANGUAGE_NAMES = {"en": "English", "de": "Deutsch", "es": "Español", "it": "Italiano",
                  "fr": "Français", "pt": "Português", "ptbr": "Português do Brasil"}
LEVELS = (0, 1, 2, 10)


def s32(v):
    return struct.pack(">i", v)


def utf16(text):
    # Latin-1 only: the game keeps the low byte of names and draws code points < 255.
    text.encode("latin-1")
    return s32(len(text)) + text.encode("utf-16-be")


def texts(src):
    with open(src, encoding="utf-8") as f:
        rows = [line.rstrip("\r\n").split("\t") for line in f if line.strip()]
    header, rows = rows[0], rows[1:]
    langs = header[1:]
    out = [s32(len(rows))]
    for i, row in enumerate(rows):
        if len(row) != len(header):
            sys.exit("texts.tsv: %s has %d columns" % (row[0], len(row)))
        key = row[0].encode("ascii")
        out += [s32(i), s32(len(key)), key, s32(0)]
    out.append(s32(len(langs)))
    for col, lang in enumerate(langs, 1):
        out.append(utf16(LANGUAGE_NAMES[lang]))
        for row in rows:
            value = row[col].replace("\\n", "\r\n")
            if value.endswith("\r"):
                sys.exit("texts.tsv: %s ends in a lone CR" % row[0])
            out.append(utf16(value))
        out.append(s32(0))
    return b"".join(out)


def level(src):
    # Lines: "straight LEN RISE", "arc LEN RISE DEGREES", "close STEPS"; '#' starts a comment.
    pieces = []
    with open(src) as f:
        for line in f:
            words = line.split("#")[0].split()
            if not words:
                continue
            args = [int(w) for w in words[1:]]
            if words[0] == "straight":
                pieces.append((0, args[0], args[1], 0, 0))
            elif words[0] == "arc":
                pieces.append((1, args[0], args[1], args[2], 0))
            elif words[0] == "close":
                pieces.append((2, 0, 0, 0, args[0]))
            else:
                sys.exit("%s: unknown piece %s" % (src, words[0]))
    if not 0 < len(pieces) < 128 or pieces[-1][0] != 2:
        sys.exit("%s: needs 1..127 pieces, the closing piece last" % src)
    # signed piece count; per piece type, length, heightChange, turn, steps and 0 scenery
    # items; then an empty key/value pair list
    out = [struct.pack(">b", len(pieces))]
    out += [struct.pack(">6i", *(piece + (0,))) for piece in pieces]
    return b"".join(out) + s32(0)


def write(path, data):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data)


def main(data_dir, out_dir):
    write(os.path.join(out_dir, "gameTexts.EEE"), texts(os.path.join(data_dir, "texts.tsv")))
    for n in LEVELS:
        write(os.path.join(out_dir, "gameplay", "level%d.bin" % n),
              level(os.path.join(data_dir, "levels", "level%d.txt" % n)))


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2])
