/*
 * Pairs a request id with a Location, and also carries a package-private string routine that both
 * encodes and decodes. On first use, buildTables computes AES lookup tables and expands a 16-byte
 * key into 44 round-key words, then locateCaller records a stack depth whose class-and-method-name
 * hash matches a fixed value; everything is kept in keyTables. decrypt hashes the class and method
 * name found at that stack depth in its own call, turns the hash into a 128-bit seed, and encrypts
 * it block after block to get a keystream. Each char of the input is XORed with 16 bits of that
 * keystream, so the result depends on the calling method, and applying the routine twice from the
 * same caller gives back the input.
 */
package com.dorbefen.locationmanager.location;

import android.location.Location;

public class SingleLocationResult {
    public int requestId;
    public Location location;

    // Lookup tables, round keys and caller stack depth, built on first use of decrypt().
    private static Object[] keyTables;

    public SingleLocationResult(int requestId, Location location) {
        this.requestId = requestId;
        this.location = location;
    }

    // Substitutes each byte of the word through the S-box.
    private static final int substituteWord(byte[] sbox, int word) {
        int fallbackState = 0;
        int result = sbox[14] << 16;
        int state = 0;
        while (state == 0) {
            state = 3;
            int low = word & 0xff;
            try {
                // Each byte of the word selects its S-box entry, which stays in the same byte
                // position; for example, word 0 gives 0x63636363 because sbox[0] is 99.
                int lower = sbox[low] & 0xff | (sbox[word >> 8 & 0xff] & 0xff) << 8 | (sbox[word >> 16 & 0xff] & 0xff) << 16;
                // The top byte needs no 0xff mask, because its sign-extended bits are shifted out
                // past bit 31.
                result = sbox[word >> 24 & 0xff] << 24 | lower;
                return result;
            } catch (Exception e) {
            }
        }
        while (fallbackState == 0) {
            fallbackState = 2;
            int masked = word & 0x7f;
            try {
                return sbox[masked] >> 8;
            } catch (Exception e) {
            }
        }
        return result;
    }

    // Rotates the value right by the given number of bits.
    private static final int rotateRight(int value, int shift) {
        // Java uses only the low five bits of a shift count, so shifting left by -shift is a shift
        // by 32 - shift; with shift 8 that is 24.
        return value >>> shift | value << -shift;
    }

    private static final void buildTables() {
        int[] powers = new int[256];
        byte[] sbox = new byte[256];
        int[] table0 = new int[256];
        int[] table1 = new int[256];
        int[] table2 = new int[256];
        int[] table3 = new int[256];
        int[] roundConstants = new int[30];
        int value = 1;
        for (int n = 0; n < 256; n++) {
            powers[n] = value;
            // Multiplies by 3 in GF(2^8) as value ^ 2·value; (value >>> 7) * 283 XORs in 0x11b
            // when bit 7 was set, clearing bit 8. Trace: 1, 3, 5, 15.
            value ^= value << 1 ^ (value >>> 7) * 283;
        }
        // Zero has no multiplicative inverse, so its entry is set directly and the loop below
        // fills the other 255.
        sbox[0] = 99;
        int state = 0;
        while (true) {
            if (state == 0) {
                state = 2;
                try {
                    for (int n = 0; n < 255; n++) {
                        // 3 has order 255, so powers[255 - n] is the inverse of powers[n], since
                        // their exponents add up to 255.
                        int inverse = powers[255 - n];
                        int doubled = inverse | inverse << 8;
                        // Copying the byte into both halves of 16 bits makes shifts right by 4 to
                        // 7 act as left rotations by 4 to 1 in the low byte; the cast keeps only
                        // that byte.
                        sbox[powers[n]] = (byte) (doubled ^ (doubled >> 4 ^ doubled >> 5 ^ doubled >> 6 ^ doubled >> 7) ^ 0x63);
                    }
                    for (int n = 0; n < 256; n++) {
                        int substituted = sbox[n] & 0xff;
                        int twice = substituted << 1 ^ (substituted >>> 7) * 283;
                        // Packs the column (2s, s, s, 3s) from the low byte to the high byte,
                        // where twice is s doubled in GF(2^8) and substituted ^ twice is 3s.
                        int column = (substituted << 8 ^ ((substituted ^ twice) << 24 ^ substituted << 16) ^ twice) & ~0;
                        table0[n] = column;
                        // table1 to table3 are that column rotated left by 8, 16 and 24 bits, so
                        // each round can do one lookup per byte.
                        table1[n] = column << 8 | column >>> -8;
                        table2[n] = column << 16 | column >>> -16;
                        table3[n] = column >>> -24 | column << 24;
                    }
                    int constant = 1;
                    for (int n = 0; n < 30; n++) {
                        roundConstants[n] = constant;
                        // Each constant is the previous one doubled in GF(2^8); only the first ten
                        // are read, at n / 4 - 1 for n from 4 to 40.
                        constant = (constant >>> 7) * 283 ^ constant << 1;
                    }
                } catch (Exception e) {
                    continue;
                }
            }
            byte[] key = new byte[16];
            int keyState = 0;
            while (true) {
                if (keyState == 0) {
                    keyState++;
                    try {
                        key[0] = 0;
                        key[1] = 0;
                        key[2] = 0;
                        key[3] = 0;
                        key[4] = 0;
                        key[5] = 0;
                        key[6] = 0;
                        key[7] = 0;
                    } catch (Exception e) {
                        continue;
                    } catch (Throwable e) {
                        key[8] = 0;
                        key[9] = 0;
                        key[10] = 0;
                        key[11] = 0;
                        key[12] = 0;
                        key[13] = 0;
                        key[14] = 0;
                        key[15] = 0;
                        throw e;
                    }
                    key[8] = 0;
                    key[9] = 0;
                    key[10] = 0;
                    key[11] = 0;
                    key[12] = 0;
                    key[13] = 0;
                    key[14] = 0;
                    key[15] = 0;
                } else {
                    key[8] = 0;
                    key[9] = 0;
                    key[10] = 0;
                    key[11] = 0;
                    key[12] = 0;
                    key[13] = 0;
                    key[14] = 0;
                    key[15] = 0;
                }
                // 44 words are eleven round keys of four words: one for the initial whitening and
                // one for each of ten rounds.
                int[] expanded = new int[44];
                int scheduled = 0;
                schedule: while (scheduled == 0) {
                    scheduled += 3;
                    int word = 0;
                    int offset = 0;
                    load: while (true) {
                        int step = 0;
                        while (true) {
                            if (step == 0) {
                                step += 3;
                                if (offset < 16) {
                                    int slot = (word >> 2) * 4 + word & 3;
                                    try {
                                        // Loads four key bytes as one little-endian word; the top
                                        // byte needs no mask, as in substituteWord.
                                        expanded[slot] = key[offset] & 0xff | (key[offset + 1] & 0xff) << 8
                                                | (key[offset + 2] & 0xff) << 16 | key[offset + 3] << 24;
                                        offset += 4;
                                        word++;
                                        break;
                                    } catch (Exception e) {
                                        continue;
                                    }
                                }
                            }
                            int n = 4;
                            while (n < 44) {
                                // (n >> 2) * 4 + (n & 3) equals n for any non-negative n, so this
                                // indexes word n - 1.
                                int previous = (n - 1 >> 2) * 4 + (n - 1 & 3);
                                try {
                                    int temp = expanded[previous];
                                    // Every fourth word rotates its predecessor so the low byte
                                    // moves to the top, substitutes each byte and XORs in a round
                                    // constant; for example, n = 4 uses roundConstants[0] and n =
                                    // 40 uses roundConstants[9].
                                    if (n % 4 == 0) {
                                        temp = substituteWord(sbox, rotateRight(temp, 8)) ^ roundConstants[n / 4 - 1];
                                    }
                                    // Word n is the temp value XORed with word n - 4.
                                    expanded[(n >> 2) * 4 + (n & 3)] = temp ^ expanded[(n - 4 >> 2) * 4 + (n - 4 & 3)];
                                    n++;
                                } catch (Exception e) {
                                    continue schedule;
                                }
                            }
                            break load;
                        }
                    }
                    break;
                }
                int[] mask = {};
                // decrypt reads these slots by position (0 S-box, 1 to 4 round tables, 5 round
                // keys, 6 mask), so their order must stay as it is; slot 7 is filled by
                // locateCaller.
                Object[] tables = new Object[8];
                tables[0] = sbox;
                tables[1] = table0;
                tables[2] = table1;
                tables[3] = table2;
                tables[4] = table3;
                tables[5] = expanded;
                tables[6] = mask;
                keyTables = tables;
                // Runs only after keyTables is assigned, because it writes slot 7 of that array.
                locateCaller();
                return;
            }
        }
    }

    // Stores the stack depth of the frame whose class and method name hash matches.
    private static final void locateCaller() {
        int failed = 0;
        while (true) {
            if (failed != 0) {
                // If reading the stack throws, depth 3 is stored instead.
                keyTables[7] = 3;
                return;
            }
            try {
                // Frames are searched from index 1; the class name and method name of each are
                // joined and hashed with String.hashCode.
                StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                int length = stackTrace.length;
                for (int depth = 1; depth < length; depth++) {
                    StringBuilder builder = new StringBuilder();
                    int appendFailed = 0;
                    frame: {
                        StringBuilder appended;
                        try {
                            while (true) {
                                if (appendFailed != 0) {
                                    keyTables[7] = 4;
                                    break frame;
                                }
                                try {
                                    appended = builder.append(stackTrace[depth].getClassName())
                                            .append(stackTrace[depth].getMethodName());
                                    break;
                                } catch (Exception e) {
                                    appendFailed = 2;
                                }
                            }
                        } catch (Throwable e) {
                            if (builder.toString().hashCode() != -1153089833) {
                                throw e;
                            }
                            keyTables[7] = depth;
                            return;
                        }
                        if (appended.toString().hashCode() == -1153089833) {
                            // The first frame whose hash matches wins; if none matches, slot 7 is
                            // never set.
                            keyTables[7] = depth;
                            return;
                        }
                        continue;
                    }
                    if (builder.toString().hashCode() == -1153089833) {
                        keyTables[7] = depth;
                        return;
                    }
                }
            } catch (Exception e) {
                failed = 2;
                continue;
            }
            return;
        }
    }

    static final String decrypt(String input) {
        // The tables are built only once, on the first call, and every later call reuses them.
        if (keyTables == null) {
            buildTables();
        }
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int hashCode = (stackTrace[((Integer) keyTables[7]).intValue()].getClassName()
                + stackTrace[((Integer) keyTables[7]).intValue()].getMethodName()).hashCode();
        int[] mask = (int[]) keyTables[6];
        int k0 = hashCode ^ mask[0];
        int k1 = hashCode ^ mask[1];
        int k2 = hashCode ^ mask[2];
        int k3 = hashCode ^ mask[3];
        int[] roundKeys = (int[]) keyTables[5];
        int[] te0 = (int[]) keyTables[1];
        int[] te1 = (int[]) keyTables[2];
        int[] te2 = (int[]) keyTables[3];
        int[] te3 = (int[]) keyTables[4];
        byte[] sbox = (byte[]) keyTables[0];
        // toCharArray gives a new array, which is changed in place and becomes the result.
        char[] chars = input.toCharArray();
        passes: for (int pass = 0; pass == 0; pass = 1) {
            int length;
            int index;
            try {
                length = chars.length;
                index = 0;
            } catch (Exception e) {
                continue;
            }
            while (true) {
                int step;
                try {
                    // For an empty input this exits at once and an empty string is returned,
                    // though the tables are still built and the stack is still read.
                    if (index >= length) {
                        break passes;
                    }
                    // A fresh keystream block every eight characters.
                    if (index % 8 == 0) {
                        // The first round key is XORed onto the seed words before the rounds
                        // start.
                        int x0 = k0 ^ roundKeys[0];
                        int x1 = k1 ^ roundKeys[1];
                        int x2 = k2 ^ roundKeys[2];
                        int x3 = roundKeys[3] ^ k3;
                        int round;
                        // Each pass does two table rounds and round steps by 8 in all, so passes
                        // start at 4, 12, 20 and 28 and use key words 4 to 35, eight rounds in
                        // total.
                        for (round = 4; round < 36; round += 4) {
                            int y0 = te0[x0 & 0xff] ^ te1[x1 >> 8 & 0xff] ^ te2[x2 >> 16 & 0xff] ^ te3[x3 >>> 24]
                                    ^ roundKeys[round];
                            int y1 = te0[x1 & 0xff] ^ te1[x2 >> 8 & 0xff] ^ te2[x3 >> 16 & 0xff] ^ te3[x0 >>> 24]
                                    ^ roundKeys[round + 1];
                            int y2 = te0[x2 & 0xff] ^ te1[x3 >> 8 & 0xff] ^ te2[x0 >> 16 & 0xff] ^ te3[x1 >>> 24]
                                    ^ roundKeys[round + 2];
                            int y3 = te0[x3 & 0xff] ^ te1[x0 >> 8 & 0xff] ^ te2[x1 >> 16 & 0xff] ^ te3[x2 >>> 24]
                                    ^ roundKeys[round + 3];
                            round += 4;
                            x0 = te0[y0 & 0xff] ^ te1[y1 >> 8 & 0xff] ^ te2[y2 >> 16 & 0xff] ^ te3[y3 >>> 24]
                                    ^ roundKeys[round];
                            int mixed = te0[y1 & 0xff] ^ te1[y2 >> 8 & 0xff] ^ te2[y3 >> 16 & 0xff] ^ te3[y0 >>> 24];
                            x1 = roundKeys[round + 1] ^ mixed;
                            x2 = te0[y2 & 0xff] ^ te1[y3 >> 8 & 0xff] ^ te2[y0 >> 16 & 0xff] ^ te3[y1 >>> 24]
                                    ^ roundKeys[round + 2];
                            x3 = te0[y3 & 0xff] ^ te1[y0 >> 8 & 0xff] ^ te2[y1 >> 16 & 0xff] ^ te3[y2 >>> 24]
                                    ^ roundKeys[round + 3];
                        }
                        // The ninth round, using key words 36 to 39, after the loop has left round
                        // at 36.
                        int y0 = te0[x0 & 0xff] ^ te1[x1 >> 8 & 0xff] ^ te2[x2 >> 16 & 0xff] ^ te3[x3 >>> 24]
                                ^ roundKeys[round];
                        int y1 = te0[x1 & 0xff] ^ te1[x2 >> 8 & 0xff] ^ te2[x3 >> 16 & 0xff] ^ te3[x0 >>> 24]
                                ^ roundKeys[round + 1];
                        int y2 = te0[x2 & 0xff] ^ te1[x3 >> 8 & 0xff] ^ te2[x0 >> 16 & 0xff] ^ te3[x1 >>> 24]
                                ^ roundKeys[round + 2];
                        int y3 = te0[x3 & 0xff] ^ te1[x0 >> 8 & 0xff] ^ te2[x1 >> 16 & 0xff] ^ te3[x2 >>> 24]
                                ^ roundKeys[round + 3];
                        int last = round + 4;
                        // The last round has only S-box lookups and no column mixing, and uses key
                        // words 40 to 43.
                        int w0 = sbox[y0 & 0xff] & 0xff ^ (sbox[y1 >> 8 & 0xff] & 0xff) << 8
                                ^ (sbox[y2 >> 16 & 0xff] & 0xff) << 16 ^ sbox[y3 >>> 24] << 24;
                        // The output replaces the state, so the next block is the encryption of
                        // this one: each group of eight chars gets a new keystream block.
                        k0 = roundKeys[last + 0] ^ w0;
                        int w1 = sbox[y1 & 0xff] & 0xff ^ (sbox[y2 >> 8 & 0xff] & 0xff) << 8
                                ^ (sbox[y3 >> 16 & 0xff] & 0xff) << 16 ^ sbox[y0 >>> 24] << 24;
                        k1 = roundKeys[last + 1] ^ w1;
                        int w2 = sbox[y2 & 0xff] & 0xff ^ (sbox[y3 >> 8 & 0xff] & 0xff) << 8
                                ^ (sbox[y0 >> 16 & 0xff] & 0xff) << 16 ^ sbox[y1 >>> 24] << 24;
                        k2 = roundKeys[last + 2] ^ w2;
                        int w3 = sbox[y3 & 0xff] & 0xff ^ (sbox[y0 >> 8 & 0xff] & 0xff) << 8
                                ^ (sbox[y1 >> 16 & 0xff] & 0xff) << 16 ^ sbox[y2 >>> 24] << 24;
                        k3 = roundKeys[last + 3] ^ w3;
                    }
                    step = 0;
                } catch (Exception e) {
                    break;
                }
                while (true) {
                    if (step == 0) {
                        step = 3;
                        try {
                            // In each group, even positions XOR the high 16 bits of a word and odd
                            // positions the low 16 bits; for example, index 5 uses the low half of
                            // k2, and the compound ^= keeps just the low 16 bits.
                            switch (index % 8) {
                                case 0:
                                    chars[index] = (char) (k0 >> 16 ^ chars[index]);
                                    break;
                                case 1:
                                    chars[index] ^= k0;
                                    break;
                                case 2:
                                    chars[index] = (char) (k1 >> 16 ^ chars[index]);
                                    break;
                                case 3:
                                    chars[index] ^= k1;
                                    break;
                                case 4:
                                    chars[index] = (char) (k2 >> 16 ^ chars[index]);
                                    break;
                                case 5:
                                    chars[index] ^= k2;
                                    break;
                                case 6:
                                    chars[index] = (char) (k3 >> 16 ^ chars[index]);
                                    break;
                                case 7:
                                    chars[index] ^= k3;
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            continue;
                        }
                    }
                    try {
                        // Advances to the next char, so that a multiple of 8 triggers a new block
                        // on the next pass through the outer loop.
                        step = index + 1;
                        index = step;
                        break;
                    } catch (Exception e) {
                    }
                }
            }
        }
        return new String(chars);
    }
}
