/*
 * Setting stores a key, a numeric type code, the value given at construction and a separate
 * current value, plus an optional label, extra data and persistent and required flags. It also has
 * two independent groups of static members, set A and set B. Each group maps an input string to an
 * output string of the same length by XORing every char with a keystream. The keystream comes from
 * AES-128 block encryption in output-feedback fashion, starting from a block built from the hash
 * of a class name and method name found on the current call stack. Each decrypt method builds its
 * tables on first use and keeps them in a static array that later calls share.
 */
package com.dorbefen.locationmanager.settings;

import android.support.annotation.Nullable;

class Setting {
    /**
     * Types
     */
    public static final int TYPE_A      = 0;
    public static final int TYPE_B      = 1;
    public static final int TYPE_C      = 2;
    public static final int TYPE_D      = 3;
    public static final int TYPE_E      = 4;
    public static final int TYPE_F      = 5;
    public static final int TYPE_G      = 6;

    /**
     * The seven-argument constructor assigns label even when the argument is null, unlike the
     * other optional fields.
     */
    public String label = null;
    /**
     * persistent and required are boxed Booleans that default to false. The long constructor
     * overwrites them only with non-null arguments, so passing null keeps false.
     */
    public Boolean persistent = false;
    public Boolean required = false;
    public Object extra;
    public String key;
    public int type;
    /**
     * currentValue starts as the same reference as value. setCurrentValue changes only
     * currentValue, so value keeps what the constructor was given.
     */
    public Object value;
    public Object currentValue;

    /**
     * This short form leaves label and extra null and both flags false.
     */
    public Setting(String key, int type, Object value) {
        this.init(key, type, value);
    }

    public Setting(String key, int type, Object value, @Nullable Object extra, @Nullable String label, @Nullable Boolean persistent, @Nullable Boolean required) {
        this.init(key, type, value);
        this.label = label;
        if (persistent != null) {
            this.persistent = persistent;
        }
        if (required != null) {
            this.required = required;
        }
        if (extra != null) {
            this.extra = extra;
        }
    }

    /**
     * Both constructors call this. currentValue is assigned after value so that both fields hold
     * the same object until setCurrentValue replaces one of them.
     */
    private void init(String key, int type, Object value) {
        this.key = key;
        this.type = type;
        this.value = value;
        this.currentValue = this.value;
    }

    /**
     * String decryption, table set A
     */
    private static Object[] cryptoTablesA;

    /**
     * Rotates n right by i bits. Java masks shift counts to 5 bits, so the left shift by -8 acts
     * as a shift by 24. Example: 0x11223344 rotated by 8 gives 0x44112233.
     */
    private final static int rotateRightA(int n, int i) {
        return (n >>> i) | (n << -i);
    }

    /**
     * Replaces each of the four bytes of n with its sbox entry. The top byte is not masked,
     * because the shift by 24 pushes its sign extension out of the int.
     */
    private final static int subWordA(byte[] sbox, int n) {
        return (sbox[(n>>24)&0xff]<<24) | (sbox[(n>>16)&0xff]&0xff)<<16 |
                (sbox[(n>>8)&0xff]&0xff)<<8 | (sbox[n&0xff]&0xff);
    }

    /**
     * decryptWithTablesA calls this only while cryptoTablesA is null. It builds the S-box, four
     * round tables and an 11-round key schedule, then stores them with the seed words.
     */
    private final static void initCryptoTablesA() {
        // calculate sbox table
        int[] pow = new int[0x100];
        // pow[i] holds 3^i in GF(2^8) with the polynomial 0x11B. Each step computes val ^ 2*val,
        // and XORing 0x11B when bit 7 was set clears the overflow into bit 8. The first values are
        // 1, 3, 5, 15, 17.
        int val = 1;
        for(int i=0;i<0x100;i++) {
            pow[i] = val;
            val = val ^ (val<<1) ^ ((val>>>7)*0x11B);
        }
        byte [] sbox = new byte[0x100];
        // Zero has no multiplicative inverse, so its entry is set directly to 0x63, the affine
        // constant.
        sbox[0] = 0x63;
        for (int i = 0; i < 0xff; i++) {
            // pow[255-i] is the inverse of pow[i] because 3^255 = 1. Copying the byte into bits 8
            // to 15 makes the right shifts by 4 to 7 act as rotations of the low byte, which gives
            // the AES affine step. Because 3 generates every nonzero byte, the 255 passes fill
            // each nonzero index exactly once.
            int value = pow[0xff - i];
            value |= value << 8;
            sbox[pow[i]] = (byte) ((value ^ (value >> 4) ^ (value >> 5) ^ (value >> 6) ^ (value >> 7) ^ 0x63) & 0xFF);
        }
        // calculate finite field tables
        int[] t1 = new int[0x100];
        int[] t2 = new int[0x100];
        int[] t3 = new int[0x100];
        int[] t4 = new int[0x100];
        for (int i = 0; i < 0x100; i++) {
            // Each t1 entry packs one S-box output s as the bytes 2s, s, s, 3s from low to high;
            // xb is s doubled in GF(2^8). t2, t3 and t4 hold the same word rotated left by 8, 16
            // and 24 bits, with negative unsigned shift counts wrapping mod 32. This lets a column
            // round be four lookups and three XORs.
            int x7 = 0xFF & sbox[i];
            int xb = (x7 << 1) ^ ((x7 >>> 7) * 0x11B);
            int x9 = ((x7 << 8) ^ ((x7 ^ xb) << 24) ^ (x7 << 16) ^ xb) & ~0;

            t1[i] = x9;
            t2[i] = (x9 << 8 | x9 >>> -8);
            t3[i] = (x9 << 16 | x9 >>> -16);
            t4[i] = (x9 >>> -24 | x9 << 24);
        }
        // round constants
        int notVal = 1;
        // rcon[r] is 2^r in GF(2^8): 1, 2, 4 up to 0x80, then 0x1B and 0x36. Key expansion reads
        // only rcon[0] to rcon[9].
        int[] rcon = new int[30];
        for (int r = 0; r < 30; r++) {
            rcon[r] = notVal;
            int invR = (notVal >>> 7) * 0x11B;
            notVal <<= 1;
            notVal ^= invR;
        }
        byte[] key = new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
        // key expansion
        int[] W = new int[44];
        // N is the key length in words. The loop fills 4*(N+7) = 44 words, which is four words for
        // each of 11 round keys.
        int N = 4;
        int C = 0;
        int D = 0;
        int t = 0;
        for (int i = 0; i < 4 * (N + 6 + 1); i++) {
            if (i < N) {
                // The index expression always equals i. The first N words read four key bytes each
                // in little-endian order, with key[t] as the low byte.
                W[((i >> 2) * 4) + (i & 3)] = ((key[t+3]&0xff)<<24 | (key[t+2]&0xff)<<16 | (key[t+1]&0xff)<<8 | (key[t]&0xff));
                t += 4;
                continue;
            }
            // Each later word is W[i-4] XOR a value derived from W[i-1]. On every fourth word,
            // W[i-1] is first rotated right 8 bits (the little-endian form of a byte rotation),
            // substituted, and XORed with rcon[i/4-1]. Example: i=4 uses rcon[0]=1, and i=40 uses
            // rcon[9]=0x36.
            D = W[((i-1 >> 2) * 4) + ((i-1) & 3)];
            if (i % 4 == 0) {
                // RotWord + SubWord
                D = subWordA(sbox,rotateRightA(D,8))^rcon[(i / 4) - 1];
            }
            C = W[(((i-N) >> 2) * 4) + ((i-N) & 3)];
            W[((i >> 2) * 4) + (i & 3)] = C^D;
            C = 0;
            D = 0;
        }
        // These four words are each XORed with the caller hash in decryptWithTablesA to form the
        // first block.
        int[] seedA = new int[] { 0x00000000, 0x00000000, 0x00000000, 0x00000000 };
        // put the tables in the object
        cryptoTablesA = new Object[]{ sbox, t1, t2, t3, t4, W, seedA, null };
        locateCallerA();
    }

    // cryptoTablesA [word] values map to the following:
    /*
       0: sbox,
       1: t1,
       2: t2,
       3: t3,
       4: t4,
       5: W,
       6: seed words,
       7: stack-trace index of the frame whose class and method name seed the decryption
    */
    private final static void locateCallerA() {
        // Walks the current stack from index 1 and compares String.hashCode of each class name
        // plus method name with a fixed constant. The first match stores its index in slot 7 and
        // returns. An exception while reading one frame stores 4, but the loop continues, so a
        // later match overwrites it. An exception outside the loop stores 3. If nothing matches
        // and nothing throws, slot 7 stays null.
        try {
            final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            for (int j = 1, verify = stackTrace.length; j < verify; j++) {
                StringBuilder trace = new StringBuilder();
                try {
                    trace.append(stackTrace[j].getClassName()).append(stackTrace[j].getMethodName());
                } catch (Exception ex) {
                    cryptoTablesA[7] = 4;
                }
                if (trace.toString().hashCode() == 1519682887) {
                    cryptoTablesA[7] = j;
                    return;
                }
            }
        } catch (Exception ex) {
            cryptoTablesA[7] = 3;
        }
    }

    /**
     * Builds the tables if needed, then hashes the class name and method name of the frame at the
     * stored index. The index was found in locateCallerA's own stack trace but is applied here to
     * this method's stack trace. Because the output is input XOR keystream, running it twice on a
     * string from the same call site returns the original. Empty input returns an empty string,
     * though the tables and stack lookup still run.
     */
    static final String decryptWithTablesA(String secret) {
        if (cryptoTablesA == null) initCryptoTablesA();
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int hash = (stackTrace[(int)cryptoTablesA[7]].getClassName() + stackTrace[(int)cryptoTablesA[7]].getMethodName()).hashCode();
        int s0 = hash ^ ((int[])cryptoTablesA[6])[0];
        int s1 = hash ^ ((int[])cryptoTablesA[6])[1];
        int s2 = hash ^ ((int[])cryptoTablesA[6])[2];
        int s3 = hash ^ ((int[])cryptoTablesA[6])[3];

        int[] keySchedule = (int[])cryptoTablesA[5];
        int t1[] = ((int[])cryptoTablesA[1]);
        int t2[] = ((int[])cryptoTablesA[2]);
        int t3[] = ((int[])cryptoTablesA[3]);
        int t4[] = ((int[])cryptoTablesA[4]);
        byte sbox[] = ((byte[])cryptoTablesA[0]);

        int t0, t1t, t2t, t3t;
        int ctxt0, ctxt1, ctxt2, ctxt3;

        // Each char uses 16 keystream bits, so one 128-bit block covers 8 chars. A new block is
        // produced at i = 0, 8, 16 and so on by encrypting the previous s0..s3. Example: a 20-char
        // string uses three blocks and only 4 of the last block's 8 halves.
        char[] crypt = secret.toCharArray();
        for (int i = 0, l = crypt.length; i < l; i++) {
            if ((i % 8) == 0) {
                // Initial round-key addition with W[0] to W[3].
                t0 = s0 ^ keySchedule[0];
                t1t = s1 ^ keySchedule[1];
                t2t = s2 ^ keySchedule[2];
                t3t = s3 ^ keySchedule[3];

                int round;
                // Each pass runs two rounds: round moves up by 4 inside the body and by 4 again in
                // the update. Passes start at 4, 12, 20 and 28 and leave round at 36, giving eight
                // rounds keyed by W[4] to W[35].
                for (round=4; round<36; round+=4) {
                    // Each new word takes byte 0 of one column, byte 1 of the next, byte 2 of the
                    // one after and byte 3 of the last (the ShiftRows pattern), looked up in t1 to
                    // t4.
                    int[] result = {
                        t1[(t0 & 0xFF)] ^ t2[(t1t>>8) & 0xFF] ^ t3[(t2t>>16) & 0xFF] ^ t4[t3t>>>24] ^ keySchedule[round],
                        t1[(t1t & 0xFF)] ^ t2[(t2t>>8) & 0xFF] ^ t3[(t3t>>16) & 0xFF] ^ t4[t0>>>24] ^ keySchedule[round+1],
                        t1[(t2t & 0xFF)] ^ t2[(t3t>>8) & 0xFF] ^ t3[(t0>>16) & 0xFF] ^ t4[t1t>>>24] ^ keySchedule[round+2],
                        t1[(t3t & 0xFF)] ^ t2[(t0>>8) & 0xFF] ^ t3[(t1t>>16) & 0xFF] ^ t4[t2t>>>24] ^ keySchedule[round+3]
                    };

                    ctxt0 = result[0];
                    ctxt1 = result[1];
                    ctxt2 = result[2];
                    ctxt3 = result[3];
                    round += 4;
                    result = new int[]{
                        t1[(ctxt0 & 0xFF)] ^ t2[(ctxt1 >> 8) & 0xFF] ^ t3[(ctxt2 >> 16) & 0xFF] ^ t4[ctxt3 >>> 24] ^ keySchedule[round],
                        t1[(ctxt1 & 0xFF)] ^ t2[(ctxt2 >> 8) & 0xFF] ^ t3[(ctxt3 >> 16) & 0xFF] ^ t4[ctxt0 >>> 24] ^ keySchedule[round+1],
                        t1[(ctxt2 & 0xFF)] ^ t2[(ctxt3 >> 8) & 0xFF] ^ t3[(ctxt0 >> 16) & 0xFF] ^ t4[ctxt1 >>> 24] ^ keySchedule[round+2],
                        t1[(ctxt3 & 0xFF)] ^ t2[(ctxt0 >> 8) & 0xFF] ^ t3[(ctxt1 >> 16) & 0xFF] ^ t4[ctxt2 >>> 24] ^ keySchedule[round+3]
                    };

                    t0 = result[0];
                    t1t = result[1];
                    t2t = result[2];
                    t3t = result[3];
                }

                // last full round
                int[] result = {
                    t1[(t0 & 0xFF)] ^ t2[(t1t>>8) & 0xFF] ^ t3[(t2t>>16) & 0xFF] ^ t4[t3t>>>24] ^ keySchedule[round],
                    t1[(t1t & 0xFF)] ^ t2[(t2t>>8) & 0xFF] ^ t3[(t3t>>16) & 0xFF] ^ t4[t0>>>24] ^ keySchedule[round+1],
                    t1[(t2t & 0xFF)] ^ t2[(t3t>>8) & 0xFF] ^ t3[(t0>>16) & 0xFF] ^ t4[t1t>>>24] ^ keySchedule[round+2],
                    t1[(t3t & 0xFF)] ^ t2[(t0>>8) & 0xFF] ^ t3[(t1t>>16) & 0xFF] ^ t4[t2t>>>24] ^ keySchedule[round+3]
                };

                // This ninth round used W[36] to W[39]. round becomes 40 for the final round.
                t0 = result[0];
                t1t = result[1];
                t2t = result[2];
                t3t = result[3];
                round += 4;

                // The final round looks up plain S-box bytes without the mixing tables and uses
                // keys W[40] to W[43]. The lower three bytes are masked with 0xff to stop sign
                // extension, and the top byte needs no mask because the shift by 24 drops it.
                ctxt0 = (sbox[(t0 & 0xFF)]&0xff) ^ ((sbox[(t1t >> 8) & 0xFF]&0xff)<<8) ^ ((sbox[(t2t >> 16) & 0xFF]&0xff)<<16) ^ (sbox[t3t >>> 24] << 24);
                ctxt0 ^= keySchedule[round];
                ctxt1 = (sbox[(t1t & 0xFF)]&0xff) ^ ((sbox[(t2t >> 8) & 0xFF]&0xff)<<8) ^ ((sbox[(t3t >> 16) & 0xFF]&0xff)<<16) ^ (sbox[t0 >>> 24] << 24);
                ctxt1 ^= keySchedule[round + 1];
                ctxt2 = (sbox[(t2t & 0xFF)]&0xff) ^ ((sbox[(t3t >> 8) & 0xFF]&0xff)<<8) ^ ((sbox[(t0 >> 16) & 0xFF]&0xff)<<16) ^ (sbox[t1t >>> 24] << 24);
                ctxt2 ^= keySchedule[round + 2];
                ctxt3 = (sbox[(t3t & 0xFF)]&0xff) ^ ((sbox[(t0 >> 8) & 0xFF]&0xff)<<8) ^ ((sbox[(t1t >> 16) & 0xFF]&0xff)<<16) ^ (sbox[t2t >>> 24] << 24);
                ctxt3 ^= keySchedule[round + 3];

                // The encrypted block is both the keystream for the next 8 chars and the input for
                // the next block.
                s0 = ctxt0;
                s1 = ctxt1;
                s2 = ctxt2;
                s3 = ctxt3;
            }

            // Even positions use the high 16 bits of a state word (via >> 16) and odd positions
            // use the low 16 bits. The compound ^= narrows to char, keeping only 16 bits. Example:
            // i=9 takes case 1, the low half of s0 from the block made at i=8.
            switch (i % 8) {
                case 0: crypt[i] ^= s0 >> 16; break;
                case 1: crypt[i] ^= s0; break;
                case 2: crypt[i] ^= s1 >> 16; break;
                case 3: crypt[i] ^= s1; break;
                case 4: crypt[i] ^= s2 >> 16; break;
                case 5: crypt[i] ^= s2; break;
                case 6: crypt[i] ^= s3 >> 16; break;
                case 7: crypt[i] ^= s3; break;
            }
        }
        // The result is built from the char copy, so secret itself is left unchanged.
        return new String(crypt);
    }

    /**
     * String decryption, table set B
     */
    private static Object[] cryptoTablesB;

    /**
     * Same rotation as rotateRightA, used only by the B key expansion.
     */
    private final static int rotateRightB(int n, int i) {
        return (n >>> i) | (n << -i);
    }

    private final static int subWordB(byte[] sbox, int n) {
        return (sbox[(n>>24)&0xff]<<24) | (sbox[(n>>16)&0xff]&0xff)<<16 |
                (sbox[(n>>8)&0xff]&0xff)<<8 | (sbox[n&0xff]&0xff);
    }

    /**
     * Builds the same S-box, round tables and key schedule as initCryptoTablesA, but stores them
     * in cryptoTablesB, so the two sets are built and kept independently.
     */
    private final static void initCryptoTablesB() {
        // calculate sbox table
        int[] pow = new int[0x100];
        int val = 1;
        for(int i=0;i<0x100;i++) {
            pow[i] = val;
            val = val ^ (val<<1) ^ ((val>>>7)*0x11B);
        }
        byte [] sbox = new byte[0x100];
        sbox[0] = 0x63;
        for (int i = 0; i < 0xff; i++) {
            int value = pow[0xff - i];
            value |= value << 8;
            sbox[pow[i]] = (byte) ((value ^ (value >> 4) ^ (value >> 5) ^ (value >> 6) ^ (value >> 7) ^ 0x63) & 0xFF);
        }
        // calculate finite field tables
        int[] t1 = new int[0x100];
        int[] t2 = new int[0x100];
        int[] t3 = new int[0x100];
        int[] t4 = new int[0x100];
        for (int i = 0; i < 0x100; i++) {
            int x7 = 0xFF & sbox[i];
            int xb = (x7 << 1) ^ ((x7 >>> 7) * 0x11B);
            int x9 = ((x7 << 8) ^ ((x7 ^ xb) << 24) ^ (x7 << 16) ^ xb) & ~0;

            t1[i] = x9;
            t2[i] = (x9 << 8 | x9 >>> -8);
            t3[i] = (x9 << 16 | x9 >>> -16);
            t4[i] = (x9 >>> -24 | x9 << 24);
        }
        // round constants
        int notVal = 1;
        int[] rcon = new int[30];
        for (int r = 0; r < 30; r++) {
            rcon[r] = notVal;
            int invR = (notVal >>> 7) * 0x11B;
            notVal <<= 1;
            notVal ^= invR;
        }
        byte[] key = new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
        // key expansion
        int[] W = new int[44];
        int N = 4;
        int C = 0;
        int D = 0;
        int t = 0;
        for (int i = 0; i < 4 * (N + 6 + 1); i++) {
            if (i < N) {
                W[((i >> 2) * 4) + (i & 3)] = ((key[t+3]&0xff)<<24 | (key[t+2]&0xff)<<16 | (key[t+1]&0xff)<<8 | (key[t]&0xff));
                t += 4;
                continue;
            }
            D = W[((i-1 >> 2) * 4) + ((i-1) & 3)];
            if (i % 4 == 0) {
                // RotWord + SubWord
                D = subWordB(sbox,rotateRightB(D,8))^rcon[(i / 4) - 1];
            }
            C = W[(((i-N) >> 2) * 4) + ((i-N) & 3)];
            W[((i >> 2) * 4) + (i & 3)] = C^D;
            C = 0;
            D = 0;
        }
        int[] seedB = new int[] { 0x00000000, 0x00000000, 0x00000000, 0x00000000 };
        // put the tables in the object
        cryptoTablesB = new Object[]{ sbox, t1, t2, t3, t4, W, seedB, null };
        // Must follow the assignment above, since locateCallerB writes slot 7 of cryptoTablesB.
        locateCallerB();
    }

    // cryptoTablesB [word] values map to the following:
    /*
       0: sbox,
       1: t1,
       2: t2,
       3: t3,
       4: t4,
       5: W,
       6: seed words,
       7: stack-trace index of the frame whose class and method name seed the decryption
    */
    private final static void locateCallerB() {
        // Same stack search and fallbacks as locateCallerA, but with a different hash constant,
        // writing into cryptoTablesB.
        try {
            final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            for (int j = 1, verify = stackTrace.length; j < verify; j++) {
                StringBuilder trace = new StringBuilder();
                try {
                    trace.append(stackTrace[j].getClassName()).append(stackTrace[j].getMethodName());
                } catch (Exception ex) {
                    cryptoTablesB[7] = 4;
                }
                if (trace.toString().hashCode() == 1753800570) {
                    cryptoTablesB[7] = j;
                    return;
                }
            }
        } catch (Exception ex) {
            cryptoTablesB[7] = 3;
        }
    }

    /**
     * Same keystream algorithm as decryptWithTablesA, but it reads cryptoTablesB. Its seed
     * therefore comes from the frame index that locateCallerB recorded.
     */
    static final String decryptWithTablesB(String secret) {
        if (cryptoTablesB == null) initCryptoTablesB();
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int hash = (stackTrace[(int)cryptoTablesB[7]].getClassName() + stackTrace[(int)cryptoTablesB[7]].getMethodName()).hashCode();
        int s0 = hash ^ ((int[])cryptoTablesB[6])[0];
        int s1 = hash ^ ((int[])cryptoTablesB[6])[1];
        int s2 = hash ^ ((int[])cryptoTablesB[6])[2];
        int s3 = hash ^ ((int[])cryptoTablesB[6])[3];

        int[] keySchedule = (int[])cryptoTablesB[5];
        int t1[] = ((int[])cryptoTablesB[1]);
        int t2[] = ((int[])cryptoTablesB[2]);
        int t3[] = ((int[])cryptoTablesB[3]);
        int t4[] = ((int[])cryptoTablesB[4]);
        byte sbox[] = ((byte[])cryptoTablesB[0]);

        int t0, t1t, t2t, t3t;
        int ctxt0, ctxt1, ctxt2, ctxt3;

        char[] crypt = secret.toCharArray();
        for (int i = 0, l = crypt.length; i < l; i++) {
            if ((i % 8) == 0) {
                t0 = s0 ^ keySchedule[0];
                t1t = s1 ^ keySchedule[1];
                t2t = s2 ^ keySchedule[2];
                t3t = s3 ^ keySchedule[3];

                int round;
                for (round=4; round<36; round+=4) {
                    int[] result = {
                        t1[(t0 & 0xFF)] ^ t2[(t1t>>8) & 0xFF] ^ t3[(t2t>>16) & 0xFF] ^ t4[t3t>>>24] ^ keySchedule[round],
                        t1[(t1t & 0xFF)] ^ t2[(t2t>>8) & 0xFF] ^ t3[(t3t>>16) & 0xFF] ^ t4[t0>>>24] ^ keySchedule[round+1],
                        t1[(t2t & 0xFF)] ^ t2[(t3t>>8) & 0xFF] ^ t3[(t0>>16) & 0xFF] ^ t4[t1t>>>24] ^ keySchedule[round+2],
                        t1[(t3t & 0xFF)] ^ t2[(t0>>8) & 0xFF] ^ t3[(t1t>>16) & 0xFF] ^ t4[t2t>>>24] ^ keySchedule[round+3]
                    };

                    ctxt0 = result[0];
                    ctxt1 = result[1];
                    ctxt2 = result[2];
                    ctxt3 = result[3];
                    round += 4;
                    result = new int[]{
                        t1[(ctxt0 & 0xFF)] ^ t2[(ctxt1 >> 8) & 0xFF] ^ t3[(ctxt2 >> 16) & 0xFF] ^ t4[ctxt3 >>> 24] ^ keySchedule[round],
                        t1[(ctxt1 & 0xFF)] ^ t2[(ctxt2 >> 8) & 0xFF] ^ t3[(ctxt3 >> 16) & 0xFF] ^ t4[ctxt0 >>> 24] ^ keySchedule[round+1],
                        t1[(ctxt2 & 0xFF)] ^ t2[(ctxt3 >> 8) & 0xFF] ^ t3[(ctxt0 >> 16) & 0xFF] ^ t4[ctxt1 >>> 24] ^ keySchedule[round+2],
                        t1[(ctxt3 & 0xFF)] ^ t2[(ctxt0 >> 8) & 0xFF] ^ t3[(ctxt1 >> 16) & 0xFF] ^ t4[ctxt2 >>> 24] ^ keySchedule[round+3]
                    };

                    t0 = result[0];
                    t1t = result[1];
                    t2t = result[2];
                    t3t = result[3];
                }

                // last full round
                int[] result = {
                    t1[(t0 & 0xFF)] ^ t2[(t1t>>8) & 0xFF] ^ t3[(t2t>>16) & 0xFF] ^ t4[t3t>>>24] ^ keySchedule[round],
                    t1[(t1t & 0xFF)] ^ t2[(t2t>>8) & 0xFF] ^ t3[(t3t>>16) & 0xFF] ^ t4[t0>>>24] ^ keySchedule[round+1],
                    t1[(t2t & 0xFF)] ^ t2[(t3t>>8) & 0xFF] ^ t3[(t0>>16) & 0xFF] ^ t4[t1t>>>24] ^ keySchedule[round+2],
                    t1[(t3t & 0xFF)] ^ t2[(t0>>8) & 0xFF] ^ t3[(t1t>>16) & 0xFF] ^ t4[t2t>>>24] ^ keySchedule[round+3]
                };

                t0 = result[0];
                t1t = result[1];
                t2t = result[2];
                t3t = result[3];
                round += 4;

                ctxt0 = (sbox[(t0 & 0xFF)]&0xff) ^ ((sbox[(t1t >> 8) & 0xFF]&0xff)<<8) ^ ((sbox[(t2t >> 16) & 0xFF]&0xff)<<16) ^ (sbox[t3t >>> 24] << 24);
                ctxt0 ^= keySchedule[round];
                ctxt1 = (sbox[(t1t & 0xFF)]&0xff) ^ ((sbox[(t2t >> 8) & 0xFF]&0xff)<<8) ^ ((sbox[(t3t >> 16) & 0xFF]&0xff)<<16) ^ (sbox[t0 >>> 24] << 24);
                ctxt1 ^= keySchedule[round + 1];
                ctxt2 = (sbox[(t2t & 0xFF)]&0xff) ^ ((sbox[(t3t >> 8) & 0xFF]&0xff)<<8) ^ ((sbox[(t0 >> 16) & 0xFF]&0xff)<<16) ^ (sbox[t1t >>> 24] << 24);
                ctxt2 ^= keySchedule[round + 2];
                ctxt3 = (sbox[(t3t & 0xFF)]&0xff) ^ ((sbox[(t0 >> 8) & 0xFF]&0xff)<<8) ^ ((sbox[(t1t >> 16) & 0xFF]&0xff)<<16) ^ (sbox[t2t >>> 24] << 24);
                ctxt3 ^= keySchedule[round + 3];

                s0 = ctxt0;
                s1 = ctxt1;
                s2 = ctxt2;
                s3 = ctxt3;
            }

            switch (i % 8) {
                case 0: crypt[i] ^= s0 >> 16; break;
                case 1: crypt[i] ^= s0; break;
                case 2: crypt[i] ^= s1 >> 16; break;
                case 3: crypt[i] ^= s1; break;
                case 4: crypt[i] ^= s2 >> 16; break;
                case 5: crypt[i] ^= s2; break;
                case 6: crypt[i] ^= s3 >> 16; break;
                case 7: crypt[i] ^= s3; break;
            }
        }
        return new String(crypt);
    }

    /**
     * Returns the value most recently set, or the constructor's value if the setter has not been
     * called.
     */
    public Object getCurrentValue() {
        return currentValue;
    }

    /**
     * Replaces only currentValue; the value field keeps the object passed to the constructor.
     */
    public void setCurrentValue(Object currentValue) {
        this.currentValue = currentValue;
    }
}
