/*
 * Holds an HTTP status code and body text, classifies the status as success, and carries two
 * static string decoders, decryptA and decryptB, each with its own table set. On a decoder's first
 * call, it builds AES-128 tables and resolves a stack-frame index: the tables are the S-box, four
 * round tables and a 44-word key schedule. Both are stored in keyTablesA or keyTablesB for reuse.
 * Each decode seeds a 128-bit state from four stored key words XORed with the hash of a stack
 * frame's class and method names. It re-encrypts that state every eight characters and XORs its
 * 16-bit halves into the characters, so the same call from the same place undoes itself.
 */
package com.dorbefen.locationmanager.http;

import java.net.HttpURLConnection;

/**
 * HTTP response status and body.
 */
public class HttpResponse {
    /**
     * Slot layout shared by keyTablesA and keyTablesB. Slot 0 is the byte S-box, slots 1 to 4 the
     * round tables, 5 the key schedule, 6 the four starting key words, and 7 a boxed Integer frame
     * index. The builders create the arrays in exactly this order, and the decoders cast by these
     * positions, so both sides must change together.
     */
    private static final int SE_TABLE_IDX = 0;
    private static final int TE0_TABLE_IDX = 1;
    private static final int TE1_TABLE_IDX = 2;
    private static final int TE2_TABLE_IDX = 3;
    private static final int TE3_TABLE_IDX = 4;
    private static final int KEY_SCHEDULE_ENCRYPT_TABLE_IDX = 5;
    private static final int KEY_TABLE_IDX = 6;
    private static final int INDEX_DECRYPT_CALLER_STACK_FRAME = 7;

    /**
     * Each stays null until its decoder's first call; each decoder reads only its own array, and
     * the two are built by the same steps apart from which helper pair expands the key.
     */
    private static Object[] keyTablesA;
    private static Object[] keyTablesB;

    public String responseText = "";
    public int status;

    public HttpResponse(int status, String responseText) {
        this.status = status;
        // A null body keeps the empty-string default, so responseText is not null right after
        // construction.
        if (responseText != null) {
            this.responseText = responseText;
        }
    }

    /**
     * True only for 200, 201 and 204; any other code, including other 2xx values such as 202,
     * gives false, returned as a boxed Boolean.
     */
    public Boolean isSuccess() {
        return status == HttpURLConnection.HTTP_OK ||
                status == HttpURLConnection.HTTP_CREATED ||
                status == HttpURLConnection.HTTP_NO_CONTENT;
    }

    /**
     * Works on a copy of the characters and returns a new String. A null argument throws
     * NullPointerException from toCharArray, which sits outside any try. An empty string returns
     * empty with no cipher rounds run. The result depends on the names at the stored frame index,
     * so calling from another method or at another depth changes the keystream.
     */
    static final String decryptA(final String ciphertext) {

        // The keystream starts from the stored key mixed with the hash of the calling
        // frame's class and method name, and is AES-encrypted again every eight characters.

        if (keyTablesA == null) {
            // Built once; later calls skip this and reuse the same tables and frame index.
            buildKeyTablesA();
        }

        // The trace is taken fresh on each call, so the frame picked is whatever sits at the
        // stored depth right now.
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

        // The slot's boxed Integer is unboxed by the cast; an index past the trace length throws
        // ArrayIndexOutOfBoundsException, which escapes because no try covers this line.
        final String keyingString = stackTrace[(int) HttpResponse.keyTablesA[INDEX_DECRYPT_CALLER_STACK_FRAME]].getClassName() +
                stackTrace[(int) HttpResponse.keyTablesA [INDEX_DECRYPT_CALLER_STACK_FRAME]].getMethodName();
        // String.hashCode is fixed by the Java specification, so the same class and method names
        // give the same 32-bit seed on every JVM.
        final int keyingStringHashCode = keyingString.hashCode();

        // All four stored words are XORed with the same hash to form the starting state k0..k3;
        // the stored array is only read, never changed.
        int[] key = ((int[]) HttpResponse.keyTablesA[KEY_TABLE_IDX]);
        int k0 = keyingStringHashCode ^ key[0];
        int k1 = keyingStringHashCode ^ key[1];
        int k2 = keyingStringHashCode ^ key[2];
        int k3 = keyingStringHashCode ^ key[3];

        final int[] Ke = (int[]) keyTablesA[KEY_SCHEDULE_ENCRYPT_TABLE_IDX];
        final int[] Te0 = (int[]) keyTablesA[TE0_TABLE_IDX];
        final int[] Te1 = (int[]) keyTablesA[TE1_TABLE_IDX];
        final int[] Te2 = (int[]) keyTablesA[TE2_TABLE_IDX];
        final int[] Te3 = (int[]) keyTablesA[TE3_TABLE_IDX];
        final byte[] Se = (byte[]) keyTablesA[SE_TABLE_IDX];
        // flag ends the outer loop after one pass, and flag2 makes the per-character loop body run
        // once.
        boolean flag = false;
        boolean flag2 = false;

        char buffer[] = ciphertext.toCharArray();

        // Both the normal path and the catch set flag, so this body runs exactly once.
        while (!flag){

            try {
                int i = 0;
                for (int length = buffer.length; i < length; i++) {

                    // At i = 0, 8, 16 and so on, the current state is encrypted and replaces
                    // k0..k3, giving an output-feedback keystream. Example: a 20-character input
                    // encrypts at i = 0, 8 and 16, and its last four characters use only k0 and k1
                    // of the third state.
                    if ((i % 8) == 0) {
                        // Initial AddRoundKey with Ke[0..3].
                        int t0 = k0 ^ Ke[0];
                        int t1 = k1 ^ Ke[1];
                        int t2 = k2 ^ Ke[2];
                        int t3 = k3 ^ Ke[3];

                        int i0 = t0;
                        int i1 = t1;
                        int i2 = t2;
                        int i3 = t3;
                        int r = 4;
                        // Each pass does two rounds: r takes 4, 12, 20 and 28, so eight rounds use
                        // Ke[4..35]. The round after the loop uses Ke[36..39] and the final round
                        // Ke[40..43], ten rounds over all 44 words.
                        while (r < 36) {
                            // Each output word takes one byte from each of the four input words,
                            // shifted one word along per byte position, and looks them up in
                            // Te0..Te3. The tables fold SubBytes and MixColumns together, and the
                            // staggered positions give ShiftRows.
                            t0 = (Te0[i0 & 0xff] ^ Te1[(i1 >> 8) & 0xff] ^ Te2[(i2 >> 16) & 0xff] ^ Te3[(i3 >>> 24)]) ^ Ke[r];
                            t1 = (Te0[i1 & 0xff] ^ Te1[(i2 >> 8) & 0xff] ^ Te2[(i3 >> 16) & 0xff] ^ Te3[(i0 >>> 24)]) ^ Ke[r + 1];
                            t2 = (Te0[i2 & 0xff] ^ Te1[(i3 >> 8) & 0xff] ^ Te2[(i0 >> 16) & 0xff] ^ Te3[(i1 >>> 24)]) ^ Ke[r + 2];
                            t3 = (Te0[i3 & 0xff] ^ Te1[(i0 >> 8) & 0xff] ^ Te2[(i1 >> 16) & 0xff] ^ Te3[(i2 >>> 24)]) ^ Ke[r + 3];

                            // The second round of the pair writes back into i0..i3, so no copying
                            // is needed before the next pass.
                            i0 = (Te0[t0 & 0xff] ^ Te1[(t1 >> 8) & 0xff] ^ Te2[(t2 >> 16) & 0xff] ^ Te3[(t3 >>> 24)]) ^ Ke[r + 4];
                            i1 = (Te0[t1 & 0xff] ^ Te1[(t2 >> 8) & 0xff] ^ Te2[(t3 >> 16) & 0xff] ^ Te3[(t0 >>> 24)]) ^ Ke[r + 5];
                            i2 = (Te0[t2 & 0xff] ^ Te1[(t3 >> 8) & 0xff] ^ Te2[(t0 >> 16) & 0xff] ^ Te3[(t1 >>> 24)]) ^ Ke[r + 6];
                            i3 = (Te0[t3 & 0xff] ^ Te1[(t0 >> 8) & 0xff] ^ Te2[(t1 >> 16) & 0xff] ^ Te3[(t2 >>> 24)]) ^ Ke[r + 7];
                            r += 8;
                        }
                        // Ninth round; r is 36 here.
                        t0 = (Te0[i0 & 0xff] ^ Te1[(i1 >> 8) & 0xff] ^ Te2[(i2 >> 16) & 0xff] ^ Te3[(i3 >>> 24)]) ^ Ke[r];
                        t1 = (Te0[i1 & 0xff] ^ Te1[(i2 >> 8) & 0xff] ^ Te2[(i3 >> 16) & 0xff] ^ Te3[(i0 >>> 24)]) ^ Ke[r + 1];
                        t2 = (Te0[i2 & 0xff] ^ Te1[(i3 >> 8) & 0xff] ^ Te2[(i0 >> 16) & 0xff] ^ Te3[(i1 >>> 24)]) ^ Ke[r + 2];
                        t3 = (Te0[i3 & 0xff] ^ Te1[(i0 >> 8) & 0xff] ^ Te2[(i1 >> 16) & 0xff] ^ Te3[(i2 >>> 24)]) ^ Ke[r + 3];
                        // The final round's table is a simple function of Se so we don't use a whole other four tables for it
                        r = r + 4;
                        // r is now 40, the last round key. The final round has no MixColumns, so
                        // plain S-box bytes are packed instead; the top byte needs no mask because
                        // its sign-extended bits shift out with << 24.
                        int tt = Ke[r + 0];
                        k0 = ((Se[t0 & 0xff] & 0xff) ^ (Se[(t1 >> 8) & 0xff] & 0xff) << 8 ^
                                (Se[(t2 >> 16) & 0xff] & 0xff) << 16 ^ Se[(t3 >>> 24)] << 24) ^ tt;
                        tt = Ke[r + 1];
                        k1 = ((Se[t1 & 0xff] & 0xff) ^ (Se[(t2 >> 8) & 0xff] & 0xff) << 8 ^
                                (Se[(t3 >> 16) & 0xff] & 0xff) << 16 ^ Se[(t0 >>> 24)] << 24) ^ tt;
                        tt = Ke[r + 2];
                        k2 = ((Se[t2 & 0xff] & 0xff) ^ (Se[(t3 >> 8) & 0xff] & 0xff) << 8 ^
                                (Se[(t0 >> 16) & 0xff] & 0xff) << 16 ^ Se[(t1 >>> 24)] << 24) ^ tt;
                        tt = Ke[r + 3];
                        k3 = ((Se[t3 & 0xff] & 0xff) ^ (Se[(t0 >> 8) & 0xff] & 0xff) << 8 ^
                                (Se[(t1 >> 16) & 0xff] & 0xff) << 16 ^ Se[(t2 >>> 24)] << 24) ^ tt;
                    }
                    // flag2 is set true before the try, so this body runs exactly once per
                    // character.
                    while (!flag2) {
                        flag2 = true;
                        try {
                            // Positions 0 to 7 walk k0 to k3, with even positions taking the high
                            // half (>> 16) and odd the low half. The char cast keeps only 16 bits.
                            // Example: with k1 = 0x12345678, position 2 XORs with 0x1234 and
                            // position 3 with 0x5678.
                            switch (i % 8) {
                                case 0:
                                    buffer[i] = (char) (buffer[i] ^ k0 >> 16);
                                    break;
                                case 1:
                                    buffer[i] = (char) (buffer[i] ^ k0);
                                    break;
                                case 2:
                                    buffer[i] = (char) (buffer[i] ^ k1 >> 16);
                                    break;
                                case 3:
                                    buffer[i] = (char) (buffer[i] ^ k1);
                                    break;
                                case 4:
                                    buffer[i] = (char) (buffer[i] ^ k2 >> 16);
                                    break;
                                case 5:
                                    buffer[i] = (char) (buffer[i] ^ k2);
                                    break;
                                case 6:
                                    buffer[i] = (char) (buffer[i] ^ k3 >> 16);
                                    break;
                                case 7:
                                    buffer[i] = (char) (buffer[i] ^ k3);
                                    break;
                            }
                        } catch (final Exception e) {
                            // leave this character as it is
                        }
                    }
                    // Reset so the next character gets its single pass.
                    flag2 = false;
                }
                // Ends the outer loop after all characters are processed.
                flag = true;
            } catch (final Exception e) {
                // stop and return what has been decoded so far
                flag = true;
            }
        }

        // Characters never reached after an exception keep their input values, because the array
        // is changed in place.
        return new String(buffer);
    }

    /*!----------------------------------------------------------------------!*

      DecryptB

     *!----------------------------------------------------------------------!*/

    static final String decryptB(final String ciphertext) {

        // The keystream starts from the stored key mixed with the hash of the calling
        // frame's class and method name, and is AES-encrypted again every eight characters.

        if (keyTablesB == null) {
            // Mirrors decryptA step for step but reads only keyTablesB, whose frame index comes
            // from resolveCallerFrameB and its own target hash.
            buildKeyTablesB();
        }

        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

        // As in decryptA, an out-of-range stored index throws here without being caught.
        final String keyingString = stackTrace[(int) HttpResponse.keyTablesB[INDEX_DECRYPT_CALLER_STACK_FRAME]].getClassName() +
                stackTrace[(int) HttpResponse.keyTablesB [INDEX_DECRYPT_CALLER_STACK_FRAME]].getMethodName();
        final int keyingStringHashCode = keyingString.hashCode();

        int[] key = ((int[]) HttpResponse.keyTablesB[KEY_TABLE_IDX]);
        // Starting state is the four stored words of keyTablesB, each XORed with the caller hash.
        int k0 = keyingStringHashCode ^ key[0];
        int k1 = keyingStringHashCode ^ key[1];
        int k2 = keyingStringHashCode ^ key[2];
        int k3 = keyingStringHashCode ^ key[3];

        final int[] Ke = (int[]) keyTablesB[KEY_SCHEDULE_ENCRYPT_TABLE_IDX];
        final int[] Te0 = (int[]) keyTablesB[TE0_TABLE_IDX];
        final int[] Te1 = (int[]) keyTablesB[TE1_TABLE_IDX];
        final int[] Te2 = (int[]) keyTablesB[TE2_TABLE_IDX];
        final int[] Te3 = (int[]) keyTablesB[TE3_TABLE_IDX];
        final byte[] Se = (byte[]) keyTablesB[SE_TABLE_IDX];
        boolean flag = false;
        boolean flag2 = false;

        char buffer[] = ciphertext.toCharArray();

        while (!flag){

            try {
                int i = 0;
                for (int length = buffer.length; i < length; i++) {

                    // The state is re-encrypted at each multiple of eight, exactly as in decryptA.
                    if ((i % 8) == 0) {
                        int t0 = k0 ^ Ke[0];
                        int t1 = k1 ^ Ke[1];
                        int t2 = k2 ^ Ke[2];
                        int t3 = k3 ^ Ke[3];

                        int i0 = t0;
                        int i1 = t1;
                        int i2 = t2;
                        int i3 = t3;
                        int r = 4;
                        // Two rounds per pass with r at 4, 12, 20 and 28, then rounds nine and ten
                        // below, using all 44 schedule words.
                        while (r < 36) {
                            t0 = (Te0[i0 & 0xff] ^ Te1[(i1 >> 8) & 0xff] ^ Te2[(i2 >> 16) & 0xff] ^ Te3[(i3 >>> 24)]) ^ Ke[r];
                            t1 = (Te0[i1 & 0xff] ^ Te1[(i2 >> 8) & 0xff] ^ Te2[(i3 >> 16) & 0xff] ^ Te3[(i0 >>> 24)]) ^ Ke[r + 1];
                            t2 = (Te0[i2 & 0xff] ^ Te1[(i3 >> 8) & 0xff] ^ Te2[(i0 >> 16) & 0xff] ^ Te3[(i1 >>> 24)]) ^ Ke[r + 2];
                            t3 = (Te0[i3 & 0xff] ^ Te1[(i0 >> 8) & 0xff] ^ Te2[(i1 >> 16) & 0xff] ^ Te3[(i2 >>> 24)]) ^ Ke[r + 3];

                            i0 = (Te0[t0 & 0xff] ^ Te1[(t1 >> 8) & 0xff] ^ Te2[(t2 >> 16) & 0xff] ^ Te3[(t3 >>> 24)]) ^ Ke[r + 4];
                            i1 = (Te0[t1 & 0xff] ^ Te1[(t2 >> 8) & 0xff] ^ Te2[(t3 >> 16) & 0xff] ^ Te3[(t0 >>> 24)]) ^ Ke[r + 5];
                            i2 = (Te0[t2 & 0xff] ^ Te1[(t3 >> 8) & 0xff] ^ Te2[(t0 >> 16) & 0xff] ^ Te3[(t1 >>> 24)]) ^ Ke[r + 6];
                            i3 = (Te0[t3 & 0xff] ^ Te1[(t0 >> 8) & 0xff] ^ Te2[(t1 >> 16) & 0xff] ^ Te3[(t2 >>> 24)]) ^ Ke[r + 7];
                            r += 8;
                        }
                        t0 = (Te0[i0 & 0xff] ^ Te1[(i1 >> 8) & 0xff] ^ Te2[(i2 >> 16) & 0xff] ^ Te3[(i3 >>> 24)]) ^ Ke[r];
                        t1 = (Te0[i1 & 0xff] ^ Te1[(i2 >> 8) & 0xff] ^ Te2[(i3 >> 16) & 0xff] ^ Te3[(i0 >>> 24)]) ^ Ke[r + 1];
                        t2 = (Te0[i2 & 0xff] ^ Te1[(i3 >> 8) & 0xff] ^ Te2[(i0 >> 16) & 0xff] ^ Te3[(i1 >>> 24)]) ^ Ke[r + 2];
                        t3 = (Te0[i3 & 0xff] ^ Te1[(i0 >> 8) & 0xff] ^ Te2[(i1 >> 16) & 0xff] ^ Te3[(i2 >>> 24)]) ^ Ke[r + 3];
                        // The final round's table is a simple function of Se so we don't use a whole other four tables for it
                        r = r + 4;
                        int tt = Ke[r + 0];
                        // Final round with S-box bytes and Ke[40..43]; this output becomes the new
                        // state.
                        k0 = ((Se[t0 & 0xff] & 0xff) ^ (Se[(t1 >> 8) & 0xff] & 0xff) << 8 ^
                                (Se[(t2 >> 16) & 0xff] & 0xff) << 16 ^ Se[(t3 >>> 24)] << 24) ^ tt;
                        tt = Ke[r + 1];
                        k1 = ((Se[t1 & 0xff] & 0xff) ^ (Se[(t2 >> 8) & 0xff] & 0xff) << 8 ^
                                (Se[(t3 >> 16) & 0xff] & 0xff) << 16 ^ Se[(t0 >>> 24)] << 24) ^ tt;
                        tt = Ke[r + 2];
                        k2 = ((Se[t2 & 0xff] & 0xff) ^ (Se[(t3 >> 8) & 0xff] & 0xff) << 8 ^
                                (Se[(t0 >> 16) & 0xff] & 0xff) << 16 ^ Se[(t1 >>> 24)] << 24) ^ tt;
                        tt = Ke[r + 3];
                        k3 = ((Se[t3 & 0xff] & 0xff) ^ (Se[(t0 >> 8) & 0xff] & 0xff) << 8 ^
                                (Se[(t1 >> 16) & 0xff] & 0xff) << 16 ^ Se[(t2 >>> 24)] << 24) ^ tt;
                    }
                    while (!flag2) {
                        flag2 = true;
                        try {
                            // Same mapping as decryptA: the high then low 16 bits of k0, k1, k2,
                            // k3 for positions 0 to 7.
                            switch (i % 8) {
                                case 0:
                                    buffer[i] = (char) (buffer[i] ^ k0 >> 16);
                                    break;
                                case 1:
                                    buffer[i] = (char) (buffer[i] ^ k0);
                                    break;
                                case 2:
                                    buffer[i] = (char) (buffer[i] ^ k1 >> 16);
                                    break;
                                case 3:
                                    buffer[i] = (char) (buffer[i] ^ k1);
                                    break;
                                case 4:
                                    buffer[i] = (char) (buffer[i] ^ k2 >> 16);
                                    break;
                                case 5:
                                    buffer[i] = (char) (buffer[i] ^ k2);
                                    break;
                                case 6:
                                    buffer[i] = (char) (buffer[i] ^ k3 >> 16);
                                    break;
                                case 7:
                                    buffer[i] = (char) (buffer[i] ^ k3);
                                    break;
                            }
                        } catch (final Exception e) {
                            // leave this character as it is
                        }
                    }
                    flag2 = false;
                }
                flag = true;
            } catch (final Exception e) {
                // stop and return what has been decoded so far
                flag = true;
            }
        }

        // The in-place array becomes the result; the input String is untouched.
        return new String(buffer);
    }

    /*!----------------------------------------------------------------------!*

     Crypto Helper Methods

     *!----------------------------------------------------------------------!*/

    private static final int rotateBits(final int num, final int shift) {
        // Java keeps only the low five bits of an int shift count, so -shift acts as 32 - shift
        // and this rotates right. Example: rotateBits(0x11223344, 8) gives 0x44112233.
        return num >>> shift | num << -shift;
    }

    /**
     * Passes each byte of word through box and repacks them in their positions. box[0xe] is read
     * before the try, so box must be non-null with more than 14 entries. With the 256-entry Se
     * from the key schedule, every masked index is in range and neither catch path is reached.
     */
    private static final int substituteWordB(final byte[] box, final int word) {
        final int fallback = box[0xe] << 16;
        try {
            // b3 is left unmasked because << 24 shifts its sign-extended bits out.
            final int b3 = box[(word >> 24) & 0xff];
            final int b2 = box[(word >> 16) & 0xff] & 0x00ff;
            final int b1 = box[(word >> 8) & 0xff] & 0x0000ff;
            final int b0 = box[(word) & 0xff] & 0x000000ff;
            return (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
        } catch (final Exception e) {
            try {
                return box[(word) & 0x7f] >> 8;
            } catch (final Exception e2) {
                return fallback;
            }
        }
    }

    /**
     * Same right rotation as rotateBits, used by buildKeyTablesA.
     */
    private static final int rotateWord(final int num, final int shift) {
        return num >>> shift | num << -shift;
    }

    /**
     * Same byte-wise substitution as substituteWordB, used by buildKeyTablesA; with a 256-entry
     * box the catch paths are not reached.
     */
    private static final int substituteWordA(final byte[] box, final int word) {
        final int fallback = box[0xe] << 16;
        try {
            final int b3 = box[(word >> 24) & 0xff];
            final int b2 = box[(word >> 16) & 0xff] & 0x00ff;
            final int b1 = box[(word >> 8) & 0xff] & 0x0000ff;
            final int b0 = box[(word) & 0xff] & 0x000000ff;
            return (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
        } catch (final Exception e) {
            try {
                return box[(word) & 0x7f] >> 8;
            } catch (final Exception e2) {
                return fallback;
            }
        }
    }

    /**
     * Scans the trace from index 1 for the first frame whose class name plus method name hashes to
     * the fixed target and stores that index in slot 7. If none matches, the 3 put there by
     * buildKeyTablesB stays. It must run after keyTablesB is assigned, since it writes into that
     * array.
     */
    private static final void resolveCallerFrameB() {
        try {
            final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            final int length = stackTrace.length;
            for (int j = 1; j < length; j++) {
                StringBuilder cn = new StringBuilder();
                try {
                    cn.append(stackTrace[j].getClassName()).append(stackTrace[j].getMethodName());
                } catch (final Exception e) {
                    // A failure reading one frame sets the index to 4, but the scan continues, so
                    // a later match can still replace it.
                    HttpResponse.keyTablesB[INDEX_DECRYPT_CALLER_STACK_FRAME] = 4;
                } catch (final Throwable t) {
                    // Non-Exception throwables are rethrown unless the names gathered so far
                    // already hash to the target, in which case that frame is taken.
                    if (cn.toString().hashCode() != -939792215) {
                        throw t;
                    }
                    HttpResponse.keyTablesB[INDEX_DECRYPT_CALLER_STACK_FRAME] = j;
                    return;
                }

                // find the frame whose class and method name key decryptB
                if (cn.toString().hashCode() == -939792215) {
                    HttpResponse.keyTablesB[INDEX_DECRYPT_CALLER_STACK_FRAME] = j;
                    return;
                }
            }
        } catch (final Exception e) {
            // A failure outside the per-frame handling sets the index to 3.
            HttpResponse.keyTablesB[INDEX_DECRYPT_CALLER_STACK_FRAME] = 3;
        }
    }

    /**
     * Computes the tables instead of storing them. It builds powers of 3 in GF(2^8), the S-box
     * from inverses plus the affine map, four round tables and the round constants. Then it runs
     * the AES-128 key schedule on a 16-byte key and publishes everything in one array in slot
     * order.
     */
    private static final void buildKeyTablesA() {

        int[] pow = new int[256];
        byte[] Se = new byte[256];
        int[] Te0 = new int[256];
        int[] Te1 = new int[256];
        int[] Te2 = new int[256];
        int[] Te3 = new int[256];
        int[] RCON = new int[30];

        int x = 1;

        /* fill in pow table */
        for (int i = 0; i < 256; i++) {
            // pow[i] is 3 to the power i in GF(2^8): x ^= 2x, reduced by 0x11b, multiplies by 3.
            // Example: 1, 3, 5, 15, 17.
            pow[i] = x;
            x ^= (x << 1) ^ ((x >>> 7) * 0x11b);
        }

        /* fill in Se table */
        Se[0] = 0x63;

        try {
            // Runs 255 times, once for each nonzero byte; Se[0] is set apart because 0 is not a
            // power of 3 and has no inverse.
            for (int i = 0; i < 0xff; i++) {
                // pow[255 - i] times pow[i] is 3 to the 255th, which is 1, so b is the inverse of
                // pow[i].
                int b = pow[0xff - i];
                // Copying b into the next byte makes the right shifts by 4, 5, 6 and 7 act as
                // 8-bit left rotations by 4, 3, 2 and 1; the byte cast keeps the low 8 bits.
                b = b | (b << 8);
                Se[pow[i]] = (byte) (b ^ (b >> 4) ^ (b >> 5) ^ (b >> 6) ^ (b >> 7) ^ 0x63);
            }
        /* fill in Te table */
            for (int i = 0; i < 256; i++) {
                x = Se[i] & 0xff; // We store the sbox word as a byte, but keep it as an int for now
                // Doubling in GF(2^8): a set bit 8 is cleared by XORing 0x11b, so y stays a byte.
                int y = x << 1;
                y ^= (y >>> 8) * 0x11b; // These are the 02, 03, 01 and 01 values
                // w is 3x, since 3x = 2x ^ x.
                int w = y ^ x;
                int i0 = (w << 24) | (x << 16) | (x << 8) | y; // The encryption MixColumns matrix
                Te0[i] = i0;
                // Te1 to Te3 are Te0 rotated left by 8, 16 and 24 bits, one table per byte
                // position of the round.
                Te1[i] = (i0 << 8) | (i0 >>> 24);
                Te2[i] = (i0 << 16) | (i0 >>> 16);
                Te3[i] = (i0 << 24) | (i0 >>> 8);
            }
        /* fill in RCON table */
            int i = 1;
            // Doubles in GF(2^8): 1, 2, 4 up to 0x80, then 0x1b, 0x36. The schedule reads only
            // RCON[0] to RCON[9], as i / KC - 1 for i = 4 to 40.
            for (int j = 0; j < 30;) {
                RCON[j] = i;
                i = (i >>> 7) * 0x11b ^ i << 1;
                j++;
            }
        } catch (final Exception e) {

        }

        // Sixteen bytes, four per initial schedule word, packed below.
        byte[] key = new byte[16];
        try {
            key[0] = 0;
            key[1] = 0;
            key[2] = 0;
            key[3] = 0;
            key[4] = 0;
            key[5] = 0;
            key[6] = 0;
            key[7] = 0;
            key[8] = 0;
            key[9] = 0;
            key[10] = 0;
            key[11] = 0;
            key[12] = 0;
            key[13] = 0;
            key[14] = 0;
            key[15] = 0;
        } catch (final Exception e) {
            key[8] = 0;
            key[9] = 0;
            key[10] = 0;
            key[11] = 0;
            key[12] = 0;
            key[13] = 0;
            key[14] = 0;
            key[15] = 0;
        }

        // AES-128 sizes: four key words and eleven four-word round keys.
        int ROUNDS = 10;

        int KC = 4;

        // 44 words, exactly Ke[0..43] as read by decryptA.
        int[] generatedRoundKeyTable = new int[(ROUNDS + 1) * 4];

        try {
            /* The first key words are just the key */
            for (int i = 0, k = 0; i < KC && k < key.length; i++, k += 4) {
                // ((i >> 2) * 4) + (i & 3) equals i for non-negative i, for example 5 gives 4 + 1.
                // Bytes pack little-endian, with key[k] lowest, and the top byte needs no mask
                // because << 24 drops its sign bits.
                generatedRoundKeyTable[((i >> 2) * 4) + (i & 3)] = (key[k] & 0x000000FF) |
                        ((key[k + 1] & 0x000000FF) << 8) |
                        ((key[k + 2] & 0x000000FF) << 16) |
                        (key[k + 3] << 24);
            }

            /* Expand the remaining round keys */
            for (int i = KC; i < (4 * (ROUNDS + 1)); i++) {
                // t1 is the previous word; every fourth word it is rotated, substituted and XORed
                // with a round constant. Example: word 4 takes word 3 through these steps with
                // RCON[0], then XORs with word 0.
                int t1 = generatedRoundKeyTable[(((i - 1) >> 2) * 4) + ((i - 1) & 3)];
                if ((i % KC) == 0) {
                    int ti = rotateWord(t1, 8);
                    int td = substituteWordA(Se, ti);
                    t1 = td ^ RCON[(i / KC) - 1];
                }

                int t2 = generatedRoundKeyTable[(((i - KC) >> 2) * 4) + ((i - KC) & 3)];
                // x is reused as scratch; each new word is the word four back XORed with t1.
                x = t2 ^ t1;

                generatedRoundKeyTable[((i >> 2) * 4) + (i & 3)] = x;
            }
        } catch( final Exception e ){

        }

        int[] Ke = generatedRoundKeyTable;

        // These four words seed the keystream state; decryptA XORs each with the caller hash.
        int[] validationSecret = new int[]{0,
                0,
                0,
                0};

        // Slot 7 starts as the boxed Integer 3. The array is assigned before resolving because
        // resolveCallerFrameA writes into keyTablesA directly.
        keyTablesA = new Object[]{Se, Te0, Te1, Te2, Te3, Ke, validationSecret, 3};
        resolveCallerFrameA();
    }

    /**
     * Same scan as resolveCallerFrameB, but against a different target hash and writing slot 7 of
     * keyTablesA; 4 and 3 are again the failure values.
     */
    private static final void resolveCallerFrameA() {
        try {
            final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            final int length = stackTrace.length;
            for (int j = 1; j < length; j++) {
                StringBuilder cn = new StringBuilder();
                try {
                    cn.append(stackTrace[j].getClassName()).append(stackTrace[j].getMethodName());
                } catch (final Exception e) {
                    HttpResponse.keyTablesA[INDEX_DECRYPT_CALLER_STACK_FRAME] = 4;
                } catch (final Throwable t) {
                    if (cn.toString().hashCode() != -1920803351) {
                        throw t;
                    }
                    HttpResponse.keyTablesA[INDEX_DECRYPT_CALLER_STACK_FRAME] = j;
                    return;
                }

                // find the frame whose class and method name key decryptA
                if (cn.toString().hashCode() == -1920803351) {
                    HttpResponse.keyTablesA[INDEX_DECRYPT_CALLER_STACK_FRAME] = j;
                    return;
                }
            }
        } catch (final Exception e) {
            HttpResponse.keyTablesA[INDEX_DECRYPT_CALLER_STACK_FRAME] = 3;
        }
    }

    /**
     * Same steps as buildKeyTablesA, using rotateBits and substituteWordB in the schedule and
     * publishing into keyTablesB.
     */
    private static final void buildKeyTablesB() {

        int[] pow = new int[256];
        byte[] Se = new byte[256];
        int[] Te0 = new int[256];
        int[] Te1 = new int[256];
        int[] Te2 = new int[256];
        int[] Te3 = new int[256];
        int[] RCON = new int[30];

        int x = 1;

        /* fill in pow table */
        for (int i = 0; i < 256; i++) {
            pow[i] = x;
            x ^= (x << 1) ^ ((x >>> 7) * 0x11b);
        }

        /* fill in Se table */
        Se[0] = 0x63;

        try {
            for (int i = 0; i < 0xff; i++) {
                int b = pow[0xff - i];
                b = b | (b << 8);
                // Same inverse-plus-affine S-box fill as in buildKeyTablesA.
                Se[pow[i]] = (byte) (b ^ (b >> 4) ^ (b >> 5) ^ (b >> 6) ^ (b >> 7) ^ 0x63);
            }
        /* fill in Te table */
            for (int i = 0; i < 256; i++) {
                x = Se[i] & 0xff; // We store the sbox word as a byte, but keep it as an int for now
                int y = x << 1;
                y ^= (y >>> 8) * 0x11b; // These are the 02, 03, 01 and 01 values
                int w = y ^ x;
                // Te tables as in buildKeyTablesA: bytes 3x, x, x and 2x, rotated for Te1 to Te3.
                int i0 = (w << 24) | (x << 16) | (x << 8) | y; // The encryption MixColumns matrix
                Te0[i] = i0;
                Te1[i] = (i0 << 8) | (i0 >>> 24);
                Te2[i] = (i0 << 16) | (i0 >>> 16);
                Te3[i] = (i0 << 24) | (i0 >>> 8);
            }
        /* fill in RCON table */
            int i = 1;
            for (int j = 0; j < 30;) {
                RCON[j] = i;
                i = (i >>> 7) * 0x11b ^ i << 1;
                j++;
            }
        } catch (final Exception e) {

        }

        byte[] key = new byte[16];
        try {
            key[0] = 0;
            key[1] = 0;
            key[2] = 0;
            key[3] = 0;
            key[4] = 0;
            key[5] = 0;
            key[6] = 0;
            key[7] = 0;
            key[8] = 0;
            key[9] = 0;
            key[10] = 0;
            key[11] = 0;
            key[12] = 0;
            key[13] = 0;
            key[14] = 0;
            key[15] = 0;
        } catch (final Exception e) {
            key[8] = 0;
            key[9] = 0;
            key[10] = 0;
            key[11] = 0;
            key[12] = 0;
            key[13] = 0;
            key[14] = 0;
            key[15] = 0;
        }

        int ROUNDS = 10;

        int KC = 4;

        int[] generatedRoundKeyTable = new int[(ROUNDS + 1) * 4];

        try {
            /* The first key words are just the key */
            for (int i = 0, k = 0; i < KC && k < key.length; i++, k += 4) {
                generatedRoundKeyTable[((i >> 2) * 4) + (i & 3)] = (key[k] & 0x000000FF) |
                        ((key[k + 1] & 0x000000FF) << 8) |
                        ((key[k + 2] & 0x000000FF) << 16) |
                        (key[k + 3] << 24);
            }

            /* Expand the remaining round keys */
            for (int i = KC; i < (4 * (ROUNDS + 1)); i++) {
                int t1 = generatedRoundKeyTable[(((i - 1) >> 2) * 4) + ((i - 1) & 3)];
                if ((i % KC) == 0) {
                    // Every fourth schedule word is rotated right 8 bits, substituted and XORed
                    // with RCON[i / 4 - 1].
                    int ti = rotateBits(t1, 8);
                    int td = substituteWordB(Se, ti);
                    t1 = td ^ RCON[(i / KC) - 1];
                }

                int t2 = generatedRoundKeyTable[(((i - KC) >> 2) * 4) + ((i - KC) & 3)];
                x = t2 ^ t1;

                generatedRoundKeyTable[((i >> 2) * 4) + (i & 3)] = x;
            }
        } catch( final Exception e ){

        }

        int[] Ke = generatedRoundKeyTable;

        int[] validationSecret = new int[]{0,
                0,
                0,
                0};

        // Assigned before resolveCallerFrameB runs, since the resolver writes slot 7 of this
        // array.
        keyTablesB = new Object[]{Se, Te0, Te1, Te2, Te3, Ke, validationSecret, 3};
        resolveCallerFrameB();
    }


}
