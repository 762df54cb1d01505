package com.dorbefen.locationmanager.event;

public class StartedEvent {
    public boolean started = false;
    public StartedEvent(boolean started) {
        this.started = started;
    }

   /**
     * Decrypts the specified encrypted string by XOR-ing its characters with a keystream
     * derived from the caller's class and method names.
     *
     * @param encString the encrypted string to be decrypted
     * @return the decrypted string
     */
    static final String decrypt(String encString) {
        if (cipherData == null) {
            initCipherTables();
        }

        // Retrieve the caller class and method info to get hash value for decryption
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        int hash = (stackTraceElements[(int) cipherData[CLIENT_INDEX]].getClassName() + stackTraceElements[(int) cipherData[CLIENT_INDEX]].getMethodName()).hashCode();

        // The state is seeded with the caller hash and run through AES rounds for every block
        int[] keyMask = (int[]) cipherData[KEY_INDEX];
        int d0 = hash ^ keyMask[0];
        int d1 = hash ^ keyMask[1];
        int d2 = hash ^ keyMask[2];
        int d3 = hash ^ keyMask[3];
        int[] w = (int[]) cipherData[EXPANDED_KEY_INDEX];
        int[] Td0 = (int[]) cipherData[T0_INDEX];
        int[] Td1 = (int[]) cipherData[T1_INDEX];
        int[] Td2 = (int[]) cipherData[T2_INDEX];
        int[] Td3 = (int[]) cipherData[T3_INDEX];
        byte[] Td4 = (byte[]) cipherData[T4_INDEX];
        char[] chars = encString.toCharArray();
        for (int i = 0, length = chars.length; i < length; i++) {
            if (i % BLOCK_SIZE == 0) {
                // Initial round key addition.
                int t0 = d0 ^ w[0];
                int t1 = d1 ^ w[1];
                int t2 = d2 ^ w[2];
                int t3 = w[3] ^ d3;

                // Main rounds, two per iteration.
                int r;
                for (r = 4; r < 36; r += 4) {
                    int a11 = Td0[t0 & 0xff] ^ Td1[t1 >> 8 & 0xff] ^ Td2[t2 >> 16 & 0xff] ^ Td3[t3 >>> 24] ^ w[r];
                    int a21 = Td0[t1 & 0xff] ^ Td1[t2 >> 8 & 0xff] ^ Td2[t3 >> 16 & 0xff] ^ Td3[t0 >>> 24] ^ w[r + 1];
                    int a31 = Td0[t2 & 0xff] ^ Td1[t3 >> 8 & 0xff] ^ Td2[t0 >> 16 & 0xff] ^ Td3[t1 >>> 24] ^ w[r + 2];
                    int a41 = Td0[t3 & 0xff] ^ Td1[t0 >> 8 & 0xff] ^ Td2[t1 >> 16 & 0xff] ^ Td3[t2 >>> 24] ^ w[r + 3];
                    r += 4;
                    t0 = Td0[a11 & 0xff] ^ Td1[a21 >> 8 & 0xff] ^ Td2[a31 >> 16 & 0xff] ^ Td3[a41 >>> 24] ^ w[r];
                    t1 = Td0[a21 & 0xff] ^ Td1[a31 >> 8 & 0xff] ^ Td2[a41 >> 16 & 0xff] ^ Td3[a11 >>> 24] ^ w[r + 1];
                    t2 = Td0[a31 & 0xff] ^ Td1[a41 >> 8 & 0xff] ^ Td2[a11 >> 16 & 0xff] ^ Td3[a21 >>> 24] ^ w[r + 2];
                    t3 = Td0[a41 & 0xff] ^ Td1[a11 >> 8 & 0xff] ^ Td2[a21 >> 16 & 0xff] ^ Td3[a31 >>> 24] ^ w[r + 3];
                }

                // Last full round.
                int a11 = Td0[t0 & 0xff] ^ Td1[t1 >> 8 & 0xff] ^ Td2[t2 >> 16 & 0xff] ^ Td3[t3 >>> 24] ^ w[r];
                int a21 = Td0[t1 & 0xff] ^ Td1[t2 >> 8 & 0xff] ^ Td2[t3 >> 16 & 0xff] ^ Td3[t0 >>> 24] ^ w[r + 1];
                int a31 = Td0[t2 & 0xff] ^ Td1[t3 >> 8 & 0xff] ^ Td2[t0 >> 16 & 0xff] ^ Td3[t1 >>> 24] ^ w[r + 2];
                int a41 = Td0[t3 & 0xff] ^ Td1[t0 >> 8 & 0xff] ^ Td2[t1 >> 16 & 0xff] ^ Td3[t2 >>> 24] ^ w[r + 3];
                r += 4;

                // Final round through the S-box gives the new state.
                d0 = w[r] ^ ((Td4[a11 & 0xff] & 0xff) ^ (Td4[a21 >> 8 & 0xff] & 0xff) << 8 ^ (Td4[a31 >> 16 & 0xff] & 0xff) << 16 ^ Td4[a41 >>> 24] << 24);
                d1 = w[r + 1] ^ ((Td4[a21 & 0xff] & 0xff) ^ (Td4[a31 >> 8 & 0xff] & 0xff) << 8 ^ (Td4[a41 >> 16 & 0xff] & 0xff) << 16 ^ Td4[a11 >>> 24] << 24);
                d2 = w[r + 2] ^ ((Td4[a31 & 0xff] & 0xff) ^ (Td4[a41 >> 8 & 0xff] & 0xff) << 8 ^ (Td4[a11 >> 16 & 0xff] & 0xff) << 16 ^ Td4[a21 >>> 24] << 24);
                d3 = w[r + 3] ^ ((Td4[a41 & 0xff] & 0xff) ^ (Td4[a11 >> 8 & 0xff] & 0xff) << 8 ^ (Td4[a21 >> 16 & 0xff] & 0xff) << 16 ^ Td4[a31 >>> 24] << 24);
            }
            // Each state word supplies two characters: its high half, then its low half.
            switch (i % BLOCK_SIZE) {
                case 0:
                    chars[i] = (char) (d0 >> 16 ^ chars[i]);
                    break;
                case 1:
                    chars[i] ^= d0;
                    break;
                case 2:
                    chars[i] = (char) (d1 >> 16 ^ chars[i]);
                    break;
                case 3:
                    chars[i] ^= d1;
                    break;
                case 4:
                    chars[i] = (char) (d2 >> 16 ^ chars[i]);
                    break;
                case 5:
                    chars[i] ^= d2;
                    break;
                case 6:
                    chars[i] = (char) (d3 >> 16 ^ chars[i]);
                    break;
                case 7:
                    chars[i] ^= d3;
                    break;
                default:
                    break;
            }
        }
        return new String(chars);
    }
    
    /**
     * Finds the index of the expected frame in the stack trace and stores it in the cipher data.
     * Falls back to index 3 if the stack trace cannot be analysed.
     */
    private static final void findCallerIndex() {
        try {
            // Retrieve the stack trace and find the index of the caller
            StackTraceElement[] steArray = Thread.currentThread().getStackTrace();
            for (int i = 1, len = steArray.length; i < len; i++) {
                // Get the class name and method name of the current stack frame
                String callerClassName = steArray[i].getClassName();
                String callerMethodName = steArray[i].getMethodName();
                if ((callerClassName + callerMethodName).hashCode() == 1567110908) {
                    // If the class and method names match the expected values, store the index
                    cipherData[CLIENT_INDEX] = i;
                    return;
                }
            }
        } catch (Exception e) {
            cipherData[CLIENT_INDEX] = 3;
        }
    }
    
   /**
     * Private helper method to initialize the AES tables, the expanded key and the key mask
     * used for decryption.
     */
    private static final void initCipherTables() {
        int[] exp = new int[256];
        byte[] sbox = new byte[256];
        int[] t0 = new int[256];
        int[] t1 = new int[256];
        int[] t2 = new int[256];
        int[] t3 = new int[256];
        int[] r = new int[30];

        // Powers of 3 in GF(2^8)
        int tmp = 1;
        for (int i = 0; i < 0x100; i++) {
            exp[i] = tmp;
            tmp ^= tmp << 1 ^ (tmp >>> 7) * 0x11b;
        }

        // Compute the S-box
        sbox[0] = (byte) 0x63;
        for (int i5 = 0; i5 < 0xff; ++i5) {
            int i4 = exp[0xff - i5];
            i4 |= i4 << 8;
            i4 ^= i4 >> 4 ^ i4 >> 5 ^ i4 >> 6 ^ i4 >> 7;
            sbox[exp[i5]] = (byte) (i4 ^ 0x63);
        }

        // Initialize Te tables
        for (int i7 = 0; i7 < 0x100; i7++) {
            int i4 = sbox[i7] & 0xff;
            int doubled = i4 << 1 ^ (i4 >>> 7) * 0x11b;
            t0[i7] = i4 << 8 ^ ((i4 ^ doubled) << 24 ^ i4 << 16) ^ doubled;
            t1[i7] = (t0[i7] << 8) | (t0[i7] >>> 24);
            t2[i7] = (t0[i7] << 16) | (t0[i7] >>> 16);
            t3[i7] = (t0[i7] << 24) | (t0[i7] >>> 8);
        }

        // Compute round constants
        int i4 = 1;
        for (int i7 = 0; i7 < 30; i7++) {
            r[i7] = i4;
            i4 = (i4 >>> 7) * 0x11b ^ (i4 << 1);
        }

        // Cipher key bytes
        byte[] K = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        // Expand the key into the round key words
        int[] D = new int[44];
        for (int i5 = 0; i5 < 4; i5++) {
            int k = i5 * 4;
            D[i5] = K[k] & 0xff | ((K[k + 1] & 0xff) << 8) | ((K[k + 2] & 0xff) << 16) | (K[k + 3] << 24);
        }
        for (int i5 = 4; i5 < 44; i5++) {
            int temp = D[i5 - 1];
            if (i5 % 4 == 0) {
                temp = subWord(sbox, rotateRight(temp, 8)) ^ r[i5 / 4 - 1];
            }
            D[i5] = temp ^ D[i5 - 4];
        }

        // Mask combined with the caller hash to seed the state
        int[] keyMask = {0, 0, 0, 0};

        // Create cipherData array
        Object[] data = new Object[8];
        data[T4_INDEX] = sbox;
        data[T0_INDEX] = t0;
        data[T1_INDEX] = t1;
        data[T2_INDEX] = t2;
        data[T3_INDEX] = t3;
        data[EXPANDED_KEY_INDEX] = D;
        data[KEY_INDEX] = keyMask;
        cipherData = data;
        findCallerIndex();
    }

    /**
     * Performs byte substitution on the input word using the given lookup table.
     *
     * @param tbl the lookup table used for substitution.
     * @param word the input word to be substituted.
     * @return the result of the byte substitution operation.
     */
    private static final int subWord(byte[] tbl, int word) {
        // Extract the four bytes from the input word.
        int b0 = word & 255;
        int b1 = (word >> 8) & 255;
        int b2 = (word >> 16) & 255;
        int b3 = (word >> 24) & 255;

        // Substitute the bytes using the given lookup table.
        int r0 = tbl[b0] & 255;
        int r1 = (tbl[b1] & 255) << 8;
        int r2 = (tbl[b2] & 255) << 16;
        int r3 = tbl[b3] << 24;

        // Combine the substituted bytes to form the result word.
        return r0 | r1 | r2 | r3;
    }

    /**
     * Rotates an integer to the right by a given number of bits.
     *
     * @param value The value to rotate.
     * @param bits The number of bits to rotate by.
     * @return The rotated value.
     */
    private static final int rotateRight(int value, int bits) {

        // Number of bits to shift left for the wrapped-around part
        int leftBits = 32 - bits;

        // Shift the value to the right by the number of bits and OR it with the value shifted left by the remaining bits
        return value >>> bits | value << leftBits;
    }

    /**
     * Cipher tables, expanded key, key mask and caller index
     */
    private static Object[] cipherData;

    private static final int T4_INDEX = 0;
    private static final int T0_INDEX = 1;
    private static final int T1_INDEX = 2;
    private static final int T2_INDEX = 3;
    private static final int T3_INDEX = 4;
    private static final int EXPANDED_KEY_INDEX = 5;
    private static final int KEY_INDEX = 6;

    /**
     * Index of the stack frame whose names seed the keystream
     */
    private static final int CLIENT_INDEX = 7;

    /**
     * Number of characters covered by one block of keystream
     */
    private static final int BLOCK_SIZE = 8;
}
