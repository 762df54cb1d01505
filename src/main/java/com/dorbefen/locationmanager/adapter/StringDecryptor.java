/*
 * Transforms a string by XOR with a key stream made by AES-128 block encryption in a feedback
 * chain, so the same call both encodes and decodes. The first call builds the S-box, four round
 * tables and round keys in init and stores them, with a stack depth, in the shared tables array
 * that later calls reuse. The starting cipher state comes from the class and method name found at
 * that depth on the calling stack, so the output depends on which method calls decrypt.
 */
package com.dorbefen.locationmanager.adapter;

public class StringDecryptor {

    // [0] S-box, [1..4] encryption tables, [5] round keys, [6] seed masks, [7] caller stack depth
    private static Object[] tables;

    static final String decrypt(String s) {
        // tables is filled lazily on the first call, and init also stores the depth read next.
        if (tables == null) init();
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int depth = ((Integer) tables[7]).intValue();
        // The depth was counted on locateCaller's stack, which has init and locateCaller above
        // decrypt, so here the same index lands two frames further out.
        int seed = (stackTrace[depth].getClassName() + stackTrace[depth].getMethodName()).hashCode();
        int[] k = (int[]) tables[6];
        int s0 = seed ^ k[0];
        int s1 = seed ^ k[1];
        int s2 = seed ^ k[2];
        int s3 = seed ^ k[3];
        int[] w = (int[]) tables[5];
        int[] Te0 = (int[]) tables[1];
        int[] Te1 = (int[]) tables[2];
        int[] Te2 = (int[]) tables[3];
        int[] Te3 = (int[]) tables[4];
        byte[] S = (byte[]) tables[0];
        char[] chars = s.toCharArray();
        try {
            for (int i = 0; i < chars.length; i++) {
                // One block gives 128 bits, enough for eight 16-bit chars, and each block's output
                // is the next block's input, so chars 8 to 15 use the encryption of the state that
                // chars 0 to 7 used.
                if (i % 8 == 0) {
                    // every 8 chars the key stream state is run through one AES block encryption
                    int t0 = s0 ^ w[0];
                    int t1 = s1 ^ w[1];
                    int t2 = s2 ^ w[2];
                    int t3 = w[3] ^ s3;
                    int k_sched;
                    // Four passes of two rounds use w[4..35], and with the round after the loop
                    // that makes nine full rounds, with k_sched leaving the loop at 36.
                    for (k_sched = 4; k_sched < 36; k_sched += 8) {
                        int u0 = Te0[t0 & 0xff] ^ Te1[t1 >> 8 & 0xff] ^ Te2[t2 >> 16 & 0xff] ^ Te3[t3 >>> 24] ^ w[k_sched];
                        int u1 = Te0[t1 & 0xff] ^ Te1[t2 >> 8 & 0xff] ^ Te2[t3 >> 16 & 0xff] ^ Te3[t0 >>> 24] ^ w[k_sched + 1];
                        int u2 = Te0[t2 & 0xff] ^ Te1[t3 >> 8 & 0xff] ^ Te2[t0 >> 16 & 0xff] ^ Te3[t1 >>> 24] ^ w[k_sched + 2];
                        int u3 = Te0[t3 & 0xff] ^ Te1[t0 >> 8 & 0xff] ^ Te2[t1 >> 16 & 0xff] ^ Te3[t2 >>> 24] ^ w[k_sched + 3];
                        t0 = Te0[u0 & 0xff] ^ Te1[u1 >> 8 & 0xff] ^ Te2[u2 >> 16 & 0xff] ^ Te3[u3 >>> 24] ^ w[k_sched + 4];
                        t1 = Te0[u1 & 0xff] ^ Te1[u2 >> 8 & 0xff] ^ Te2[u3 >> 16 & 0xff] ^ Te3[u0 >>> 24] ^ w[k_sched + 5];
                        t2 = Te0[u2 & 0xff] ^ Te1[u3 >> 8 & 0xff] ^ Te2[u0 >> 16 & 0xff] ^ Te3[u1 >>> 24] ^ w[k_sched + 6];
                        t3 = Te0[u3 & 0xff] ^ Te1[u0 >> 8 & 0xff] ^ Te2[u1 >> 16 & 0xff] ^ Te3[u2 >>> 24] ^ w[k_sched + 7];
                    }
                    int u0 = Te0[t0 & 0xff] ^ Te1[t1 >> 8 & 0xff] ^ Te2[t2 >> 16 & 0xff] ^ Te3[t3 >>> 24] ^ w[k_sched];
                    int u1 = Te0[t1 & 0xff] ^ Te1[t2 >> 8 & 0xff] ^ Te2[t3 >> 16 & 0xff] ^ Te3[t0 >>> 24] ^ w[k_sched + 1];
                    int u2 = Te0[t2 & 0xff] ^ Te1[t3 >> 8 & 0xff] ^ Te2[t0 >> 16 & 0xff] ^ Te3[t1 >>> 24] ^ w[k_sched + 2];
                    int u3 = Te0[t3 & 0xff] ^ Te1[t0 >> 8 & 0xff] ^ Te2[t1 >> 16 & 0xff] ^ Te3[t2 >>> 24] ^ w[k_sched + 3];
                    // k_sched is now 40, so the final round uses w[40..43], the last of the 44
                    // schedule words.
                    k_sched += 4;

                    // last round: S-box substitution only
                    s0 = w[k_sched] ^ ((S[u0 & 0xff] & 0xff) ^ ((S[u1 >> 8 & 0xff] & 0xff) << 8) ^ ((S[u2 >> 16 & 0xff] & 0xff) << 16) ^ (S[u3 >>> 24] << 24));
                    s1 = w[k_sched + 1] ^ ((S[u1 & 0xff] & 0xff) ^ ((S[u2 >> 8 & 0xff] & 0xff) << 8) ^ ((S[u3 >> 16 & 0xff] & 0xff) << 16) ^ (S[u0 >>> 24] << 24));
                    s2 = w[k_sched + 2] ^ ((S[u2 & 0xff] & 0xff) ^ ((S[u3 >> 8 & 0xff] & 0xff) << 8) ^ ((S[u0 >> 16 & 0xff] & 0xff) << 16) ^ (S[u1 >>> 24] << 24));
                    s3 = w[k_sched + 3] ^ ((S[u3 & 0xff] & 0xff) ^ ((S[u0 >> 8 & 0xff] & 0xff) << 8) ^ ((S[u1 >> 16 & 0xff] & 0xff) << 16) ^ (S[u2 >>> 24] << 24));
                }
                // Even positions take the high 16 bits of a state word and odd positions the low
                // 16 bits, and the char cast drops the sign-extended upper bits of s >> 16; for s1
                // = 0x12345678, i = 2 gets mask 0x1234 and i = 3 gets 0x5678.
                switch (i % 8) {
                    case 0:
                        chars[i] = (char) (chars[i] ^ (s0 >> 16));
                        break;
                    case 1:
                        chars[i] = (char) (chars[i] ^ s0);
                        break;
                    case 2:
                        chars[i] = (char) (chars[i] ^ (s1 >> 16));
                        break;
                    case 3:
                        chars[i] = (char) (chars[i] ^ s1);
                        break;
                    case 4:
                        chars[i] = (char) (chars[i] ^ (s2 >> 16));
                        break;
                    case 5:
                        chars[i] = (char) (chars[i] ^ s2);
                        break;
                    case 6:
                        chars[i] = (char) (chars[i] ^ (s3 >> 16));
                        break;
                    case 7:
                        chars[i] = (char) (chars[i] ^ s3);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
        return new String(chars);
    }

    private static final void init() {
        // powers of 3 in GF(2^8)
        int[] exp = new int[256];
        byte[] S = new byte[256];
        int[] Te0 = new int[256];
        int[] Te1 = new int[256];
        int[] Te2 = new int[256];
        int[] Te3 = new int[256];
        int[] rcon = new int[30];
        int i = 1;
        for (int n = 0; n < 256; n++) {
            exp[n] = i;
            // Multiplying by 3 is i ^ 2i, and (i >>> 7) * 283 XORs 0x11B when bit 7 was set,
            // reducing back to 8 bits; the sequence runs 1, 3, 5, 15.
            i ^= i << 1 ^ (i >>> 7) * 283;
        }

        // S-box from the multiplicative inverse and the affine transform
        S[0] = 0x63;
        for (int l = 0; l < 255; l++) {
            // Since 3 has order 255, exp[255 - l] is the inverse of exp[l]; zero has no inverse,
            // hence S[0] is set above.
            int b = exp[255 - l];
            // Doubling the byte into x makes each x >> n, after the byte cast, an 8-bit rotation.
            int x = b | b << 8;
            S[exp[l]] = (byte) (x ^ (x >> 4 ^ x >> 5 ^ x >> 6 ^ x >> 7) ^ 0x63);
        }

        // encryption tables
        for (int n = 0; n < 256; n++) {
            int s = S[n] & 0xFF;
            int s2 = s << 1 ^ (s >>> 7) * 283;
            // t holds 2s, s, s and 3s as bytes 0 to 3 of a little-endian word; Te1, Te2 and Te3
            // are that word rotated left by 8, 16 and 24 bits.
            int t = (s << 8 ^ ((s ^ s2) << 24 ^ s << 16) ^ s2) & ~0;
            Te0[n] = t;
            Te1[n] = t << 8 | t >>> -8;
            Te2[n] = t << 16 | t >>> -16;
            Te3[n] = t >>> -24 | t << 24;
        }

        // round constants
        int rc = 1;
        // Only rcon[0..9] are read, one per four-word group of the schedule, each being the
        // previous one doubled in GF(2^8).
        for (int t = 0; t < 30; t++) {
            rcon[t] = rc;
            rc = (rc >>> 7) * 283 ^ rc << 1;
        }

        byte[] key = new byte[16];

        // AES-128 key schedule, little-endian words
        int[] output = new int[44];
        int word = 0;
        for (int kIndex = 0; kIndex < 16; kIndex += 4) {
            output[word] = (key[kIndex] & 0xFF)
                    | ((key[kIndex + 1] & 0xFF) << 8)
                    | ((key[kIndex + 2] & 0xFF) << 16)
                    | (key[kIndex + 3] << 24);
            word++;
        }
        for (int kIndex = 4; kIndex < 44; kIndex++) {
            int t = output[kIndex - 1];
            if (kIndex % 4 == 0) {
                // On a little-endian word, rotating right by 8 moves byte 1 into byte 0, which is
                // RotWord, and sub then runs each byte through the S-box.
                t = sub(S, rotateRight(t, 8)) ^ rcon[kIndex / 4 - 1];
            }
            output[kIndex] = t ^ output[kIndex - 4];
        }

        int[] seedMask = {0, 0, 0, 0};

        Object[] result = new Object[8];
        result[0] = S;
        result[1] = Te0;
        result[2] = Te1;
        result[3] = Te2;
        result[4] = Te3;
        result[5] = output;
        result[6] = seedMask;
        tables = result;
        // locateCaller runs only after tables is assigned, because it writes tables[7].
        locateCaller();
    }

    private static final int rotateRight(int x, int y) {
        // Java uses the low five bits of a shift count, so x << -y equals x << (32 - y).
        return x >>> y | x << -y;
    }

    // Stores the stack depth of the frame whose class and method name match a fixed hash
    private static final void locateCaller() {
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            for (int i = 1; i < stackTrace.length; i++) {
                StringBuilder builder = new StringBuilder();
                try {
                    builder.append(stackTrace[i].getClassName()).append(stackTrace[i].getMethodName());
                } catch (Exception e) {
                    // A frame whose names cannot be read sets the depth to 4, but a later match
                    // still overwrites it.
                    tables[7] = 4;
                }
                // The index of the first frame whose joined names hash to this value is stored,
                // and the scan ends there.
                if (builder.toString().hashCode() == -1767290687) {
                    tables[7] = i;
                    return;
                }
            }
        } catch (Exception e) {
            // 3 is the depth stored when the stack cannot be scanned at all.
            tables[7] = 3;
        }
    }

    private static final int sub(byte[] S, int x) {
        final int x1 = x & 0x7F;
        try {
            // Each byte of x goes through the S-box and stays in its position, and the << 24
            // discards the sign extension of the top byte.
            return (S[x & 0xFF] & 0xFF) | ((S[(x >> 8) & 0xFF] & 0xFF) << 8) | ((S[(x >> 16) & 0xFF] & 0xFF) << 16) | S[(x >> 24) & 0xFF] << 24;
        } catch (Exception e) {
            try {
                return S[x1] >> 8;
            } catch (Exception ee) {
                return S[14] << 16;
            }
        }
    }
}
