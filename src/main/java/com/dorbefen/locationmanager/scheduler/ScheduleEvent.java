/*
 * ScheduleEvent wraps a single Boolean flag and also carries two identical copies of a string
 * keystream routine, B and C, each with its own table cache that is built on first use. A decrypt
 * call builds its cache if needed and hashes the class and method name of the stack frame at a
 * recorded depth. It seeds a four-word state from that hash and runs the state through an
 * AES-style ten-round block step once per eight characters, XORing each character with 16 bits of
 * the result. Because the keystream never depends on the text, running the same routine twice from
 * the same call site gives back the original string.
 */
package com.dorbefen.locationmanager.scheduler;

public class ScheduleEvent {
    /**
     * Null until initTablesForC runs; then holds eight slots: the S-box at 0, the four round
     * lookup tables at 1 to 4, the 44-word expanded key at 5, four seed words at 6 and the boxed
     * stack depth at 7.
     */
    private static java.lang.Object[] tablesC;
    /**
     * Same eight-slot layout as tablesC, built by initTablesForB and read only by
     * decryptWithKeysB.
     */
    private static java.lang.Object[] tablesB;
    /**
     * Boxed, so it may be null; getEnabled returns it unchanged.
     */
    private java.lang.Boolean enabled;


    public ScheduleEvent(java.lang.Boolean enabled) {
        this.enabled = enabled;
    }

    public java.lang.Boolean getEnabled() {
        return this.enabled;
    }

    // Stores in tablesB[7] the stack depth of the frame whose class and method name hash to the expected value.
    private static void locateCallerIndexInB() {
        // Zero while scanning; it becomes non-zero only when the scan throws, so the next pass of
        // the loop stores the fallback depth 3 and exits.
        int status = 0;
        while (true) {
            if (status != 0) {
                tablesB[7] = 3;
                return;
            }
            try {
                StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
                int nStackTraces = stackTraceElements.length;
                // Index 0 is the getStackTrace frame itself, so the search starts at 1; here
                // frames 1 and 2 are this method and initTablesForB, the depth found counts them,
                // and decryptWithKeysB later applies the same number to its own trace.
                for (int i = 1; i < nStackTraces; i++) {
                    java.lang.StringBuilder key = new java.lang.StringBuilder();
                    try {
                        key.append(stackTraceElements[i].getClassName())
                                .append(stackTraceElements[i].getMethodName());
                    } catch (java.lang.Exception ex) {
                        tablesB[7] = 4;
                    } catch (java.lang.Throwable t) {
                        if (key.toString().hashCode() != -1945286700) {
                            throw t;
                        }
                        tablesB[7] = i;
                        return;
                    }
                    // The first matching frame wins; if none matches and nothing throws, the loop
                    // ends and slot 7 keeps whatever it held.
                    if (key.toString().hashCode() == -1945286700) {
                        tablesB[7] = i;
                        return;
                    }
                }
            } catch (java.lang.Exception ex) {
                status = 2;
                continue;
            }
            return;
        }
    }

    // Every 8 chars a new keystream block is produced from the state; each char is XORed with half of one state word.
    static final java.lang.String decryptWithKeysB(java.lang.String encrypted) {
        // The first call builds every table and fixes the caller depth, so that depth is measured
        // from whichever call chain reaches this method first.
        if (tablesB == null) {
            initTablesForB();
        }
        StackTraceElement[] stackTrace = java.lang.Thread.currentThread().getStackTrace();
        // The keystream depends on this hash, so the same input gives different output when read
        // from a different class or method at the recorded depth.
        int callerHash = (stackTrace[((java.lang.Integer) tablesB[7]).intValue()].getClassName()
                + stackTrace[((java.lang.Integer) tablesB[7]).intValue()].getMethodName()).hashCode();
        int[] keys = (int[]) tablesB[6];
        // The four state words start as the hash XOR the seed words from slot 6; they are replaced
        // by a fresh block every eight characters and never depend on the text, which makes the
        // routine its own inverse for a given caller.
        int state0 = callerHash ^ keys[0];
        int state1 = callerHash ^ keys[1];
        int state2 = callerHash ^ keys[2];
        int state3 = callerHash ^ keys[3];
        int[] encryptionKeys = (int[]) tablesB[5];
        int[] k2 = (int[]) tablesB[1];
        int[] k3 = (int[]) tablesB[2];
        int[] k4 = (int[]) tablesB[3];
        int[] k5 = (int[]) tablesB[4];
        byte[] st = (byte[]) tablesB[0];
        char[] chars = encrypted.toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length) {
            try {
                // One block of four 32-bit words gives 128 bits, exactly eight 16-bit characters,
                // so a new block is computed at indexes 0, 8, 16 and so on.
                if (index % 8 == 0) {
                    // Initial whitening uses expanded-key words 0 to 3.
                    int s0 = state0 ^ encryptionKeys[0];
                    int s1 = state1 ^ encryptionKeys[1];
                    int s2 = state2 ^ encryptionKeys[2];
                    int s3 = encryptionKeys[3] ^ state3;
                    int round;
                    // Each pass does two rounds because round is advanced both here and inside the
                    // body: passes start at 4, 12, 20 and 28, using key words 4 to 35 for eight
                    // rounds, and the loop leaves round at 36.
                    for (round = 4; round < 36; round += 4) {
                        // Each output word takes one byte from each of the four input words, from
                        // successive columns, through the four rotated lookup tables, so
                        // substitution, row shifting and column mixing cost one lookup per byte.
                        int t0 = k2[s0 & 0xFF] ^ k3[s1 >> 8 & 0xFF] ^ k4[s2 >> 16 & 0xFF] ^ k5[s3 >>> 24] ^ encryptionKeys[round];
                        int t1 = k2[s1 & 0xFF] ^ k3[s2 >> 8 & 0xFF] ^ k4[s3 >> 16 & 0xFF] ^ k5[s0 >>> 24] ^ encryptionKeys[round + 1];
                        int t2 = k2[s2 & 0xFF] ^ k3[s3 >> 8 & 0xFF] ^ k4[s0 >> 16 & 0xFF] ^ k5[s1 >>> 24] ^ encryptionKeys[round + 2];
                        int t3 = k2[s3 & 0xFF] ^ k3[s0 >> 8 & 0xFF] ^ k4[s1 >> 16 & 0xFF] ^ k5[s2 >>> 24] ^ encryptionKeys[round + 3];
                        round += 4;
                        s0 = k2[t0 & 0xFF] ^ k3[t1 >> 8 & 0xFF] ^ k4[t2 >> 16 & 0xFF] ^ k5[t3 >>> 24] ^ encryptionKeys[round];
                        s1 = k2[t1 & 0xFF] ^ k3[t2 >> 8 & 0xFF] ^ k4[t3 >> 16 & 0xFF] ^ k5[t0 >>> 24] ^ encryptionKeys[round + 1];
                        s2 = k2[t2 & 0xFF] ^ k3[t3 >> 8 & 0xFF] ^ k4[t0 >> 16 & 0xFF] ^ k5[t1 >>> 24] ^ encryptionKeys[round + 2];
                        s3 = k2[t3 & 0xFF] ^ k3[t0 >> 8 & 0xFF] ^ k4[t1 >> 16 & 0xFF] ^ k5[t2 >>> 24] ^ encryptionKeys[round + 3];
                    }
                    // Ninth round, with key words 36 to 39.
                    int t0 = k2[s0 & 0xFF] ^ k3[s1 >> 8 & 0xFF] ^ k4[s2 >> 16 & 0xFF] ^ k5[s3 >>> 24] ^ encryptionKeys[round];
                    int t1 = k2[s1 & 0xFF] ^ k3[s2 >> 8 & 0xFF] ^ k4[s3 >> 16 & 0xFF] ^ k5[s0 >>> 24] ^ encryptionKeys[round + 1];
                    int t2 = k2[s2 & 0xFF] ^ k3[s3 >> 8 & 0xFF] ^ k4[s0 >> 16 & 0xFF] ^ k5[s1 >>> 24] ^ encryptionKeys[round + 2];
                    int t3 = k2[s3 & 0xFF] ^ k3[s0 >> 8 & 0xFF] ^ k4[s1 >> 16 & 0xFF] ^ k5[s2 >>> 24] ^ encryptionKeys[round + 3];
                    // The final round skips column mixing, using only S-box bytes plus key words
                    // 40 to 43, the last of the 44 expanded words; its result becomes the new
                    // state that also feeds the next block.
                    int last = round + 4;
                    state0 = encryptionKeys[last] ^ ((st[t0 & 0xFF] & 0xFF) ^ (st[t1 >> 8 & 0xFF] & 0xFF) << 8
                            ^ (st[t2 >> 16 & 0xFF] & 0xFF) << 16 ^ st[t3 >>> 24] << 24);
                    state1 = encryptionKeys[last + 1] ^ ((st[t1 & 0xFF] & 0xFF) ^ (st[t2 >> 8 & 0xFF] & 0xFF) << 8
                            ^ (st[t3 >> 16 & 0xFF] & 0xFF) << 16 ^ st[t0 >>> 24] << 24);
                    state2 = encryptionKeys[last + 2] ^ ((st[t2 & 0xFF] & 0xFF) ^ (st[t3 >> 8 & 0xFF] & 0xFF) << 8
                            ^ (st[t0 >> 16 & 0xFF] & 0xFF) << 16 ^ st[t1 >>> 24] << 24);
                    state3 = encryptionKeys[last + 3] ^ ((st[t3 & 0xFF] & 0xFF) ^ (st[t0 >> 8 & 0xFF] & 0xFF) << 8
                            ^ (st[t1 >> 16 & 0xFF] & 0xFF) << 16 ^ st[t2 >>> 24] << 24);
                }
            } catch (java.lang.Exception ex) {
                // An exception in the block step stops processing, and characters from this index
                // on are returned as they came in.
                break;
            }
            try {
                // Even positions take the high 16 bits of a state word and odd positions the low
                // 16: with state0 = 0x12345678, character 0 is XORed with 0x1234 and character 1
                // with 0x5678. The arithmetic shift only touches bits that the char cast drops.
                switch (index % 8) {
                    case 0:
                        chars[index] = (char) (state0 >> 16 ^ chars[index]);
                        break;
                    case 1:
                        chars[index] ^= state0;
                        break;
                    case 2:
                        chars[index] = (char) (state1 >> 16 ^ chars[index]);
                        break;
                    case 3:
                        chars[index] ^= state1;
                        break;
                    case 4:
                        chars[index] = (char) (state2 >> 16 ^ chars[index]);
                        break;
                    case 5:
                        chars[index] ^= state2;
                        break;
                    case 6:
                        chars[index] = (char) (state3 >> 16 ^ chars[index]);
                        break;
                    case 7:
                        chars[index] ^= state3;
                        break;
                    default:
                        break;
                }
            } catch (java.lang.Exception ex) {
            }
            index = index + 1;
        }
        // An empty input skips the loop and comes back empty.
        return new java.lang.String(chars);
    }
    /**
     * Shifting left by -j uses the low five bits of -j, that is 32 - j, so for j = 8 the word
     * 0x11223344 becomes 0x44112233.
     */
    private static int rotateRightForB(int i, int j) {
        return (i >>> j) | (i << -j);
    }
    /**
     * Same steps as decryptWithKeysB, but over tablesC and the depth recorded by
     * locateCallerIndexInC.
     */
    static final java.lang.String decryptWithKeysC(java.lang.String encrypted) {
        if (tablesC == null) {
            initTablesForC();
        }
        StackTraceElement[] stackTrace = java.lang.Thread.currentThread().getStackTrace();
        // Slot 7 is read twice from the same trace, once for the class name and once for the
        // method name.
        int callerHash = (stackTrace[((java.lang.Integer) tablesC[7]).intValue()].getClassName()
                + stackTrace[((java.lang.Integer) tablesC[7]).intValue()].getMethodName()).hashCode();
        int[] keys = (int[]) tablesC[6];
        int state0 = callerHash ^ keys[0];
        int state1 = callerHash ^ keys[1];
        int state2 = callerHash ^ keys[2];
        int state3 = callerHash ^ keys[3];
        int[] encryptionKeys = (int[]) tablesC[5];
        int[] k2 = (int[]) tablesC[1];
        int[] k3 = (int[]) tablesC[2];
        int[] k4 = (int[]) tablesC[3];
        int[] k5 = (int[]) tablesC[4];
        byte[] st = (byte[]) tablesC[0];
        char[] chars = encrypted.toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length) {
            try {
                if (index % 8 == 0) {
                    int s0 = state0 ^ encryptionKeys[0];
                    int s1 = state1 ^ encryptionKeys[1];
                    int s2 = state2 ^ encryptionKeys[2];
                    int s3 = encryptionKeys[3] ^ state3;
                    int round;
                    for (round = 4; round < 36; round += 4) {
                        int t0 = k2[s0 & 0xFF] ^ k3[s1 >> 8 & 0xFF] ^ k4[s2 >> 16 & 0xFF] ^ k5[s3 >>> 24] ^ encryptionKeys[round];
                        int t1 = k2[s1 & 0xFF] ^ k3[s2 >> 8 & 0xFF] ^ k4[s3 >> 16 & 0xFF] ^ k5[s0 >>> 24] ^ encryptionKeys[round + 1];
                        int t2 = k2[s2 & 0xFF] ^ k3[s3 >> 8 & 0xFF] ^ k4[s0 >> 16 & 0xFF] ^ k5[s1 >>> 24] ^ encryptionKeys[round + 2];
                        int t3 = k2[s3 & 0xFF] ^ k3[s0 >> 8 & 0xFF] ^ k4[s1 >> 16 & 0xFF] ^ k5[s2 >>> 24] ^ encryptionKeys[round + 3];
                        round += 4;
                        s0 = k2[t0 & 0xFF] ^ k3[t1 >> 8 & 0xFF] ^ k4[t2 >> 16 & 0xFF] ^ k5[t3 >>> 24] ^ encryptionKeys[round];
                        s1 = k2[t1 & 0xFF] ^ k3[t2 >> 8 & 0xFF] ^ k4[t3 >> 16 & 0xFF] ^ k5[t0 >>> 24] ^ encryptionKeys[round + 1];
                        s2 = k2[t2 & 0xFF] ^ k3[t3 >> 8 & 0xFF] ^ k4[t0 >> 16 & 0xFF] ^ k5[t1 >>> 24] ^ encryptionKeys[round + 2];
                        s3 = k2[t3 & 0xFF] ^ k3[t0 >> 8 & 0xFF] ^ k4[t1 >> 16 & 0xFF] ^ k5[t2 >>> 24] ^ encryptionKeys[round + 3];
                    }
                    int t0 = k2[s0 & 0xFF] ^ k3[s1 >> 8 & 0xFF] ^ k4[s2 >> 16 & 0xFF] ^ k5[s3 >>> 24] ^ encryptionKeys[round];
                    int t1 = k2[s1 & 0xFF] ^ k3[s2 >> 8 & 0xFF] ^ k4[s3 >> 16 & 0xFF] ^ k5[s0 >>> 24] ^ encryptionKeys[round + 1];
                    int t2 = k2[s2 & 0xFF] ^ k3[s3 >> 8 & 0xFF] ^ k4[s0 >> 16 & 0xFF] ^ k5[s1 >>> 24] ^ encryptionKeys[round + 2];
                    int t3 = k2[s3 & 0xFF] ^ k3[s0 >> 8 & 0xFF] ^ k4[s1 >> 16 & 0xFF] ^ k5[s2 >>> 24] ^ encryptionKeys[round + 3];
                    int last = round + 4;
                    state0 = encryptionKeys[last] ^ ((st[t0 & 0xFF] & 0xFF) ^ (st[t1 >> 8 & 0xFF] & 0xFF) << 8
                            ^ (st[t2 >> 16 & 0xFF] & 0xFF) << 16 ^ st[t3 >>> 24] << 24);
                    state1 = encryptionKeys[last + 1] ^ ((st[t1 & 0xFF] & 0xFF) ^ (st[t2 >> 8 & 0xFF] & 0xFF) << 8
                            ^ (st[t3 >> 16 & 0xFF] & 0xFF) << 16 ^ st[t0 >>> 24] << 24);
                    state2 = encryptionKeys[last + 2] ^ ((st[t2 & 0xFF] & 0xFF) ^ (st[t3 >> 8 & 0xFF] & 0xFF) << 8
                            ^ (st[t0 >> 16 & 0xFF] & 0xFF) << 16 ^ st[t1 >>> 24] << 24);
                    state3 = encryptionKeys[last + 3] ^ ((st[t3 & 0xFF] & 0xFF) ^ (st[t0 >> 8 & 0xFF] & 0xFF) << 8
                            ^ (st[t1 >> 16 & 0xFF] & 0xFF) << 16 ^ st[t2 >>> 24] << 24);
                }
            } catch (java.lang.Exception ex) {
                break;
            }
            try {
                switch (index % 8) {
                    case 0:
                        chars[index] = (char) (state0 >> 16 ^ chars[index]);
                        break;
                    case 1:
                        chars[index] ^= state0;
                        break;
                    case 2:
                        chars[index] = (char) (state1 >> 16 ^ chars[index]);
                        break;
                    case 3:
                        chars[index] ^= state1;
                        break;
                    case 4:
                        chars[index] = (char) (state2 >> 16 ^ chars[index]);
                        break;
                    case 5:
                        chars[index] ^= state2;
                        break;
                    case 6:
                        chars[index] = (char) (state3 >> 16 ^ chars[index]);
                        break;
                    case 7:
                        chars[index] ^= state3;
                        break;
                    default:
                        break;
                }
            } catch (java.lang.Exception ex) {
            }
            index = index + 1;
        }
        return new java.lang.String(chars);
    }

    // Stores in tablesC[7] the stack depth of the frame whose class and method name hash to the expected value.
    private static void locateCallerIndexInC() {
        // Same search as locateCallerIndexInB, but against a different target hash and writing
        // into tablesC[7].
        int status = 0;
        while (true) {
            if (status != 0) {
                tablesC[7] = 3;
                return;
            }
            try {
                StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
                int nStackTraces = stackTraceElements.length;
                for (int i = 1; i < nStackTraces; i++) {
                    java.lang.StringBuilder key = new java.lang.StringBuilder();
                    try {
                        key.append(stackTraceElements[i].getClassName())
                                .append(stackTraceElements[i].getMethodName());
                    } catch (java.lang.Exception ex) {
                        tablesC[7] = 4;
                    } catch (java.lang.Throwable t) {
                        if (key.toString().hashCode() != 1689823485) {
                            throw t;
                        }
                        tablesC[7] = i;
                        return;
                    }
                    if (key.toString().hashCode() == 1689823485) {
                        tablesC[7] = i;
                        return;
                    }
                }
            } catch (java.lang.Exception ex) {
                status = 2;
                continue;
            }
            return;
        }
    }
    /**
     * Applies the S-box to each of the four bytes of w and reassembles them in the same byte
     * order; the masks keep every index within 0 to 255 for the 256-entry table.
     */
    private static int substituteWordForB(byte[] sbox, int w) {
        int fallback = sbox[14] << 16;
        try {
            return (sbox[w & 0xFF] & 0xFF) | (sbox[w >> 8 & 0xFF] & 0xFF) << 8
                    | (sbox[w >> 16 & 0xFF] & 0xFF) << 16 | sbox[w >> 24 & 0xFF] << 24;
        } catch (java.lang.Exception ex) {
        }
        try {
            return sbox[w & 127] >> 8;
        } catch (java.lang.Exception ex) {
        }
        return fallback;
    }
    /**
     * Same byte-wise S-box substitution, used by the key expansion in initTablesForC.
     */
    private static int substituteWordForC(byte[] sbox, int w) {
        int fallback = sbox[14] << 16;
        try {
            return (sbox[w & 0xFF] & 0xFF) | (sbox[w >> 8 & 0xFF] & 0xFF) << 8
                    | (sbox[w >> 16 & 0xFF] & 0xFF) << 16 | sbox[w >> 24 & 0xFF] << 24;
        } catch (java.lang.Exception ex) {
        }
        try {
            return sbox[w & 127] >> 8;
        } catch (java.lang.Exception ex) {
        }
        return fallback;
    }

    /**
     * Same rotation as rotateRightForB, used by the C key expansion.
     */
    private static int rotateRight(int i, int j) {
        return (i >>> j) | (i << -j);
    }
    // Builds the S-box, round tables, round constants and expanded key, then records the caller's stack depth.
    private static void initTablesForB() {
        int[] iTab = new int[256];
        byte[] sBox = new byte[256];
        int[] k2 = new int[256];
        int[] k3 = new int[256];
        int[] k4 = new int[256];
        int[] k5 = new int[256];
        int[] iRcon = new int[30];
        // iTab[i] holds 3 to the power i in the field reduced by 283 (x^8+x^4+x^3+x+1);
        // multiplying by 3 is j ^ 2j, with 283 folded in when bit 7 carries out, so the first
        // entries are 1, 3, 5, 15.
        int j = 1;
        for (int i = 0; i < 256; i++) {
            iTab[i] = j;
            j ^= j << 1 ^ (j >>> 7) * 283;
        }
        // Zero has no inverse, so its entry is set directly to the affine constant 0x63 (99) that
        // the loop adds to every other entry.
        sBox[0] = 99;
        try {
            for (int y = 0; y < 255; y++) {
                // 3^(255-y) is the inverse of 3^y because 3^255 is 1, so each non-zero element is
                // mapped through its inverse.
                int inverse = iTab[255 - y];
                // Repeating the byte in bits 8 to 15 turns the right shifts by 4 to 7 into
                // rotations of the low byte; the byte cast keeps only those 8 bits.
                int doubled = inverse | inverse << 8;
                sBox[iTab[y]] = (byte) (doubled ^ (doubled >> 4 ^ doubled >> 5 ^ doubled >> 6 ^ doubled >> 7) ^ 0x63);
            }
            for (int y = 0; y < 256; y++) {
                int s = sBox[y] & 0xFF;
                // s2 is s doubled in the field; the column packs s2, s, s and s ^ s2 (three times
                // s) from the low byte up, and k3, k4 and k5 are that column rotated left by 8, 16
                // and 24 bits for the other byte positions.
                int s2 = s << 1 ^ (s >>> 7) * 283;
                int column = (s << 8 ^ ((s ^ s2) << 24 ^ s << 16) ^ s2) & ~0;
                k2[y] = column;
                k3[y] = column << 8 | column >>> -8;
                k4[y] = column << 16 | column >>> -16;
                k5[y] = column >>> -24 | column << 24;
            }
            // Round constants are successive doublings: 1, 2, 4 up to 0x80, then 0x1B after
            // reduction; the key expansion reads only the first ten.
            int rcon = 1;
            for (int y = 0; y < 30; y++) {
                iRcon[y] = rcon;
                rcon = (rcon >>> 7) * 283 ^ rcon << 1;
            }
        } catch (java.lang.Exception ex) {
        }

        // Sixteen key bytes, packed below into the first four expanded-key words.
        byte[] baKey = new byte[16];
        baKey[0] = 0;
        baKey[1] = 0;
        baKey[2] = 0;
        baKey[3] = 0;
        baKey[4] = 0;
        baKey[5] = 0;
        baKey[6] = 0;
        baKey[7] = 0;
        baKey[8] = 0;
        baKey[9] = 0;
        baKey[10] = 0;
        baKey[11] = 0;
        baKey[12] = 0;
        baKey[13] = 0;
        baKey[14] = 0;
        baKey[15] = 0;

        int[] intKey = new int[44];
        int word = 0;
        int off = 0;
        try {
            while (off < 16) {
                // Bytes are packed little-endian: byte off lands in bits 0 to 7 and byte off + 3
                // in bits 24 to 31.
                intKey[(word >> 2) * 4 + word & 3] = (baKey[off] & 0xFF) | ((baKey[off + 1] & 0xFF) << 8)
                        | ((baKey[off + 2] & 0xFF) << 16) | (baKey[off + 3] << 24);
                off += 4;
                word++;
            }
        } catch (java.lang.Exception ex) {
        }
        try {
            // Each later word is the word four back XOR the previous word; at every fourth index
            // the previous word is first rotated right by 8, run through the S-box and XORed with
            // a round constant, so k = 8 uses iRcon[1]. The index expression (k >> 2) * 4 + (k &
            // 3) equals k.
            for (int k = 4; k < 44; k = k + 1) {
                int j2 = intKey[(k - 1 >> 2) * 4 + (k - 1 & 3)];
                if (k % 4 == 0)
                    j2 = substituteWordForB(sBox, rotateRightForB(j2, 8)) ^ iRcon[k / 4 - 1];
                intKey[(k >> 2) * 4 + (k & 3)] = j2 ^ intKey[(k - 4 >> 2) * 4 + (k - 4 & 3)];
            }
        } catch (java.lang.Exception ex) {
        }

        // Four seed words that decryptWithKeysB XORs with the caller hash to form its starting
        // state.
        int[] rkKeys = new int[4];
        off = 0;
        rkKeys[off++] = 0;
        rkKeys[off++] = 0;
        rkKeys[off++] = 0;
        rkKeys[off++] = 0;
        off = 0;
        // Slot 7 stays empty here and is filled by locateCallerIndexInB.
        java.lang.Object[] tables = new java.lang.Object[8];
        tables[off++] = sBox;
        tables[off++] = k2;
        tables[off++] = k3;
        tables[off++] = k4;
        tables[off++] = k5;
        tables[off++] = intKey;
        tables[off++] = rkKeys;
        // The cache must be published before the depth search, because that search writes into
        // tablesB[7].
        tablesB = tables;
        locateCallerIndexInB();
    }
    // Builds the S-box, round tables, round constants and expanded key, then records the caller's stack depth.
    private static void initTablesForC() {
        // Same construction as initTablesForB; the results go to tablesC and the depth search is
        // locateCallerIndexInC.
        int[] iTab = new int[256];
        byte[] sBox = new byte[256];
        int[] k2 = new int[256];
        int[] k3 = new int[256];
        int[] k4 = new int[256];
        int[] k5 = new int[256];
        int[] iRcon = new int[30];
        int j = 1;
        for (int i = 0; i < 256; i++) {
            iTab[i] = j;
            j ^= j << 1 ^ (j >>> 7) * 283;
        }
        sBox[0] = 99;
        try {
            for (int y = 0; y < 255; y++) {
                int inverse = iTab[255 - y];
                int doubled = inverse | inverse << 8;
                sBox[iTab[y]] = (byte) (doubled ^ (doubled >> 4 ^ doubled >> 5 ^ doubled >> 6 ^ doubled >> 7) ^ 0x63);
            }
            for (int y = 0; y < 256; y++) {
                int s = sBox[y] & 0xFF;
                int s2 = s << 1 ^ (s >>> 7) * 283;
                int column = (s << 8 ^ ((s ^ s2) << 24 ^ s << 16) ^ s2) & ~0;
                k2[y] = column;
                k3[y] = column << 8 | column >>> -8;
                k4[y] = column << 16 | column >>> -16;
                k5[y] = column >>> -24 | column << 24;
            }
            int rcon = 1;
            for (int y = 0; y < 30; y++) {
                iRcon[y] = rcon;
                rcon = (rcon >>> 7) * 283 ^ rcon << 1;
            }
        } catch (java.lang.Exception ex) {
        }

        byte[] baKey = new byte[16];
        baKey[0] = 0;
        baKey[1] = 0;
        baKey[2] = 0;
        baKey[3] = 0;
        baKey[4] = 0;
        baKey[5] = 0;
        baKey[6] = 0;
        baKey[7] = 0;
        baKey[8] = 0;
        baKey[9] = 0;
        baKey[10] = 0;
        baKey[11] = 0;
        baKey[12] = 0;
        baKey[13] = 0;
        baKey[14] = 0;
        baKey[15] = 0;

        int[] intKey = new int[44];
        int word = 0;
        int off = 0;
        try {
            while (off < 16) {
                intKey[(word >> 2) * 4 + word & 3] = (baKey[off] & 0xFF) | ((baKey[off + 1] & 0xFF) << 8)
                        | ((baKey[off + 2] & 0xFF) << 16) | (baKey[off + 3] << 24);
                off += 4;
                word++;
            }
        } catch (java.lang.Exception ex) {
        }
        try {
            for (int k = 4; k < 44; k = k + 1) {
                int j2 = intKey[(k - 1 >> 2) * 4 + (k - 1 & 3)];
                if (k % 4 == 0)
                    j2 = substituteWordForC(sBox, rotateRight(j2, 8)) ^ iRcon[k / 4 - 1];
                intKey[(k >> 2) * 4 + (k & 3)] = j2 ^ intKey[(k - 4 >> 2) * 4 + (k - 4 & 3)];
            }
        } catch (java.lang.Exception ex) {
        }

        int[] rkKeys = new int[4];
        off = 0;
        rkKeys[off++] = 0;
        rkKeys[off++] = 0;
        rkKeys[off++] = 0;
        rkKeys[off++] = 0;
        off = 0;
        java.lang.Object[] tables = new java.lang.Object[8];
        tables[off++] = sBox;
        tables[off++] = k2;
        tables[off++] = k3;
        tables[off++] = k4;
        tables[off++] = k5;
        tables[off++] = intKey;
        tables[off++] = rkKeys;
        // Published before locateCallerIndexInC runs, since that method writes tablesC[7].
        tablesC = tables;
        locateCallerIndexInC();
    }
}
