/*
 * Stand-in for the GIF decoder that AnimationLoader uses: a small decoder written here for
 * GIF87a and GIF89a. It reads the global and local colour tables, the graphic control extension
 * (delay, transparency, disposal) and LZW image data, interlaced or not, and composes each frame
 * on the logical screen.
 */
package net.nend.support;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class GifDecoder {

    private static final int MAX_CODES = 4096;

    private final List<Bitmap> frames = new ArrayList<Bitmap>();
    private final List<Integer> delays = new ArrayList<Integer>();
    private byte[] data;
    private int pos;

    /**
     * Decodes every frame of the stream; throws IOException when it is not a whole GIF.
     */
    void read(InputStream is) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = is.read(chunk)) != -1; ) {
            buffer.write(chunk, 0, n);
        }
        data = buffer.toByteArray();
        pos = 0;
        String signature = new String(bytes(6), "US-ASCII");
        if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) {
            throw new IOException("not a GIF: " + signature);
        }
        int width = readShort();
        int height = readShort();
        int packed = readByte();
        readByte(); // background colour index
        readByte(); // pixel aspect ratio
        int[] globalTable = (packed & 0x80) != 0 ? readColorTable(packed & 7) : null;
        int[] screen = new int[width * height];
        int delay = 0;
        int transparent = -1;
        int disposal = 0;
        while (true) {
            int block = readByte();
            if (block == 0x3B) {
                break;
            } else if (block == 0x21) {
                int label = readByte();
                if (label == 0xF9) {
                    readByte(); // block size, always 4
                    int flags = readByte();
                    disposal = (flags >> 2) & 7;
                    delay = readShort() * 10;
                    int index = readByte();
                    transparent = (flags & 1) != 0 ? index : -1;
                }
                skipSubBlocks();
            } else if (block == 0x2C) {
                int left = readShort();
                int top = readShort();
                int w = readShort();
                int h = readShort();
                int flags = readByte();
                int[] table = (flags & 0x80) != 0 ? readColorTable(flags & 7) : globalTable;
                if (table == null) {
                    throw new IOException("no colour table");
                }
                byte[] pixels = decodeImage(readByte(), w * h);
                int[] before = screen.clone();
                boolean interlaced = (flags & 0x40) != 0;
                for (int i = 0; i < h; i++) {
                    int y = top + (interlaced ? interlacedRow(i, h) : i);
                    for (int x = 0; x < w; x++) {
                        int index = pixels[i * w + x] & 0xFF;
                        if (index != transparent && y < height && left + x < width) {
                            screen[y * width + left + x] = table[index];
                        }
                    }
                }
                frames.add(Bitmap.createBitmap(screen, width, height, Bitmap.Config.ARGB_8888));
                delays.add(delay);
                // Disposal 2 clears the frame's area, 3 restores what was there before it.
                if (disposal == 2 || disposal == 3) {
                    for (int y = top; y < Math.min(top + h, height); y++) {
                        for (int x = left; x < Math.min(left + w, width); x++) {
                            screen[y * width + x] = disposal == 2 ? 0 : before[y * width + x];
                        }
                    }
                }
                delay = 0;
                transparent = -1;
                disposal = 0;
            } else {
                throw new IOException("unknown block " + block);
            }
        }
    }

    int getFrameCount() {
        return frames.size();
    }

    Bitmap getFrame(int index) {
        return frames.get(index);
    }

    /** The frame's delay in milliseconds. */
    int getDelay(int index) {
        return delays.get(index);
    }

    /** Row i of an interlaced image lies in one of four passes: every 8th from 0, from 4, every 4th from 2, every 2nd from 1. */
    private static int interlacedRow(int i, int h) {
        int[] starts = {0, 4, 2, 1};
        int[] steps = {8, 8, 4, 2};
        for (int pass = 0; pass < 4; pass++) {
            int rows = (h - starts[pass] + steps[pass] - 1) / steps[pass];
            if (i < rows) {
                return starts[pass] + i * steps[pass];
            }
            i -= rows;
        }
        return i;
    }

    private byte[] decodeImage(int minCodeSize, int count) throws IOException {
        ByteArrayOutputStream blocks = new ByteArrayOutputStream();
        for (int size; (size = readByte()) != 0; ) {
            blocks.write(bytes(size), 0, size);
        }
        byte[] codes = blocks.toByteArray();
        byte[] pixels = new byte[count];
        int clear = 1 << minCodeSize;
        int[] prefix = new int[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        for (int i = 0; i < clear; i++) {
            suffix[i] = (byte) i;
        }
        int codeSize = minCodeSize + 1;
        int next = clear + 2;
        int old = -1;
        byte first = 0;
        int bits = 0;
        int datum = 0;
        int in = 0;
        int out = 0;
        while (out < count) {
            while (bits < codeSize) {
                if (in >= codes.length) {
                    throw new EOFException("image data ends early");
                }
                datum |= (codes[in++] & 0xFF) << bits;
                bits += 8;
            }
            int code = datum & ((1 << codeSize) - 1);
            datum >>= codeSize;
            bits -= codeSize;
            if (code == clear) {
                codeSize = minCodeSize + 1;
                next = clear + 2;
                old = -1;
                continue;
            }
            if (code == clear + 1) {
                break;
            }
            if (code > next || (old == -1 && code >= clear)) {
                throw new IOException("bad LZW code " + code);
            }
            int top = 0;
            int current = code;
            if (old != -1 && code == next) {
                stack[top++] = first;
                current = old;
            }
            while (current >= clear) {
                stack[top++] = suffix[current];
                current = prefix[current];
            }
            first = suffix[current];
            stack[top++] = first;
            if (old != -1 && next < MAX_CODES) {
                prefix[next] = old;
                suffix[next] = first;
                next++;
                if (next == (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            }
            while (top > 0 && out < count) {
                pixels[out++] = stack[--top];
            }
            old = code;
        }
        return pixels;
    }

    private int[] readColorTable(int sizeBits) throws IOException {
        int[] table = new int[1 << (sizeBits + 1)];
        for (int i = 0; i < table.length; i++) {
            table[i] = 0xFF000000 | (readByte() << 16) | (readByte() << 8) | readByte();
        }
        return table;
    }

    private void skipSubBlocks() throws IOException {
        for (int size; (size = readByte()) != 0; ) {
            bytes(size);
        }
    }

    private byte[] bytes(int n) throws IOException {
        if (pos + n > data.length) {
            throw new EOFException("GIF ends early");
        }
        byte[] result = new byte[n];
        System.arraycopy(data, pos, result, 0, n);
        pos += n;
        return result;
    }

    private int readByte() throws IOException {
        return bytes(1)[0] & 0xFF;
    }

    private int readShort() throws IOException {
        return readByte() | (readByte() << 8);
    }
}
