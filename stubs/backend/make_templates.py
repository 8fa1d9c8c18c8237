#!/usr/bin/env python3
# Stand-in data for the app's backend: writes the template folders 003-006 that backend.TemplateServer
# serves, laid out as the players read them, with plain placeholders (one solid colour per picture, written
# here as PNG with zlib or as a DC-only baseline JPEG; a short silent mp3 built from empty MPEG frames).
# Run from the repository root: python3 stubs/backend/make_templates.py
import os, struct, zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "templates")

# id, name (= folder name after "<id>_"), version, pos, frameSize, maxSize, playTime, colour
TEMPLATES = [
    ("003", "My style", 1, 30, 1, 10, 0, (0x44, 0x77, 0xAA)),
    ("004", "一起去旅行", 1, 40, 1, 10, 0, (0x33, 0x99, 0x55)),
    ("005", "夜的狂想曲", 1, 50, 1, 10, 0, (0x55, 0x33, 0x88)),
    ("006", "趣味涂鸦", 1, 60, 1, 10, 0, (0xCC, 0x77, 0x22)),
]
PHOTOS = ["1_morning.jpg", "2_noon.jpg", "3_night.jpg"]


def png(path, w, h, rgb):
    row = b"\x00" + bytes(rgb) * w
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    data = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * h, 9)) + chunk(b"IEND", b""))
    with open(path, "wb") as f:
        f.write(data)


def jpg(path, w, h, rgb):
    # Baseline JPEG, 4:4:4, every 8x8 block holds only its DC term (a solid colour); w and h are multiples of 8.
    r, g, b = rgb
    ycc = [0.299 * r + 0.587 * g + 0.114 * b,
           128 - 0.168736 * r - 0.331264 * g + 0.5 * b,
           128 + 0.5 * r - 0.418688 * g - 0.081312 * b]
    dcs = [int(round(8 * (c - 128))) for c in ycc]  # DC of a flat block, quantiser 1
    dc_bits = [0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0]  # the standard luminance DC table
    codes, code, sym = {}, 0, 0
    for length, count in enumerate(dc_bits, 1):
        for _ in range(count):
            codes[sym] = (code, length)
            code, sym = code + 1, sym + 1
        code <<= 1
    bits = []
    def put(value, length):
        bits.extend((value >> i) & 1 for i in range(length - 1, -1, -1))
    pred = [0, 0, 0]
    for _ in range((w // 8) * (h // 8)):
        for c in range(3):
            diff, pred[c] = dcs[c] - pred[c], dcs[c]
            cat = abs(diff).bit_length()
            put(*codes[cat])
            put(diff if diff >= 0 else diff + (1 << cat) - 1, cat)
            put(0, 1)  # EOB, the only AC code
    bits.extend([1] * (-len(bits) % 8))
    data = bytearray()
    for i in range(0, len(bits), 8):
        byte = int("".join(map(str, bits[i:i + 8])), 2)
        data.append(byte)
        if byte == 0xFF:
            data.append(0)
    def seg(marker, body):
        return bytes([0xFF, marker]) + struct.pack(">H", len(body) + 2) + body
    out = (b"\xff\xd8" + seg(0xE0, b"JFIF\x00\x01\x01\x00\x00\x01\x00\x01\x00\x00")
           + seg(0xDB, b"\x00" + b"\x01" * 64)
           + seg(0xC0, struct.pack(">BHHB", 8, h, w, 3) + b"\x01\x11\x00\x02\x11\x00\x03\x11\x00")
           + seg(0xC4, b"\x00" + bytes(dc_bits) + bytes(range(12)) + b"\x10\x01" + b"\x00" * 15 + b"\x00")
           + seg(0xDA, b"\x03\x01\x00\x02\x00\x03\x00\x00\x3f\x00") + bytes(data) + b"\xff\xd9")
    with open(path, "wb") as f:
        f.write(out)


def silent_mp3(path, frames=20):
    # MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono: 417-byte frames; all-zero side info decodes to silence.
    with open(path, "wb") as f:
        f.write((b"\xff\xfb\x90\xc0" + b"\x00" * 413) * frames)


def main():
    os.makedirs(ROOT, exist_ok=True)
    with open(os.path.join(ROOT, "catalogue.txt"), "w") as cat:
        cat.write("# templateId version pos frameSize maxSize playTime (the name is the folder's, after <id>_)\n")
        for tid, name, version, pos, frame_size, max_size, play_time, rgb in TEMPLATES:
            cat.write("%s %d %d %d %d %d\n" % (tid, version, pos, frame_size, max_size, play_time))
            folder = os.path.join(ROOT, tid + "_" + name)
            os.makedirs(os.path.join(folder, "album"), exist_ok=True)
            png(os.path.join(folder, "bigicon.png"), 200, 200, rgb)
            jpg(os.path.join(folder, "first.jpg"), 320, 240, rgb)
            silent_mp3(os.path.join(folder, "music.mp3"))
            for i, photo in enumerate(PHOTOS):
                jpg(os.path.join(folder, "album", photo), 320, 240, tuple((c + 60 * (i + 1)) % 256 for c in rgb))
            if tid == "006":
                os.makedirs(os.path.join(folder, "mini_frame"), exist_ok=True)
                for k in range(1, max_size + 1):
                    png(os.path.join(folder, "frame_%d.png" % k), 300, 200, (0xEE, 0xDD, 0xBB))
                    png(os.path.join(folder, "mini_frame", "%d.png" % k), 150, 100, (0xEE, 0xDD, 0xBB))
                    png(os.path.join(folder, "widget_%d.png" % k), 60, 60, (0xDD, 0x44, 0x44))


if __name__ == "__main__":
    main()
