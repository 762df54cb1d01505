/*
 * LocationModel holds one stored location row: its id, uuid and timestamp, plus a JSON payload
 * that the constructor parses into a JSONArray or a JSONObject based on its first character.
 * destroy and unlock hand the record back to the DAO that created it. Most of the class is two
 * matching static string decoders, decryptCipher and decryptFallback. On first use, each one
 * builds AES-style tables and an expanded key into its own eight-slot Object[] state. It then
 * finds a stack frame whose class-plus-method-name hash equals a fixed constant. After that, it
 * XORs each input char with a keystream seeded from the hash of that frame. The constructor's
 * error path runs a string through decryptFallback and then decryptCipher to build the text it
 * logs.
 */
package com.dorbefen.locationmanager.data;

import com.dorbefen.locationmanager.logger.TSLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location record read from the database, holding its parsed JSON payload.
 */
public class LocationModel {

    /**
     * The owning DAO. destroy and unlock both delegate to it, so a null dao makes either call
     * throw NullPointerException.
     */
    private LocationDAO dao = null;

    public Integer id = null;
    /**
     * Holds a JSONArray or a JSONObject after a successful parse. It stays null when the
     * constructor's parse fails.
     */
    public Object json = null;
    /**
     * Set by destroy before the DAO call, so it reads true even when the DAO reports failure.
     */
    public boolean destroyed = false;

    private String uuid;
    private String timestamp;

    /**
     * @param dao DAO owning this record
     * @param id record id
     * @param uuid record uuid
     * @param timestamp record timestamp
     * @param json JSON text of the record, either an object or an array
     */
    public LocationModel(LocationDAO dao, Integer id, String uuid, String timestamp, String json) {
        this.dao = dao;
        this.id = id;
        this.uuid = uuid;
        this.timestamp = timestamp;

        try {
            // Only the first character picks the parser: "[1,2]" becomes a JSONArray and
            // "{\"a\":1}" a JSONObject. Leading whitespace or any other first character goes to
            // default. An empty string makes charAt(0) throw StringIndexOutOfBoundsException, and
            // null throws NullPointerException; neither is a JSONException, so neither is caught
            // here.
            switch(json.charAt(0)) {
                case '[':
                    this.json = new JSONArray(json);
                    break;
                case '{':
                    this.json = new JSONObject(json);
                    break;
                default:
                    // Throwing a JSONException sends an unrecognised first character into the same
                    // catch as parser errors. The message text comes from running a string through
                    // both decoders.
                    throw new JSONException(LocationModel.decryptCipher(LocationModel.decryptFallback("")));
            }
        } catch (JSONException e) {
            // The error is logged and swallowed, so the object is still built but json stays null.
            // The logged text is the decoded prefix followed by the parser's message.
            TSLog.logger.error(TSLog.error(decryptCipher(decryptFallback("")) + e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * Remove {@code this} LocationModel from DB.  Returns result of DAO.destroy action directly.
     * @return result of DAO implementation indicating success or failure of destroy transaction.
     */
    public Boolean destroy() {
        // The flag is set before delegating, so it stays true whatever the DAO returns.
        destroyed = true;
        return dao.destroy(this);
    }

    // String cipher state: [0] S-box, [1..4] T-tables, [5] round keys, [6] stamp, [7] caller frame index
    private static Object[] cipherState;
    /**
     * Same eight-slot layout as cipherState. initFallbackCipher builds it and decryptFallback
     * reads it.
     */
    private static Object[] fallbackState;

    /**
     * Walks the current stack from depth 1 upward, hashing each frame's class name joined with its
     * method name. The first depth whose hash equals the constant goes into slot 7, and
     * decryptCipher later reads that index from its own stack trace. If no frame matches, slot 7
     * keeps the 3 set by initPrimaryCipher.
     */
    private static final void resolveCallerFrame() {
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            int length = stackTrace.length;
            for (int depth = 1; depth < length; depth++) {
                StringBuilder builder = new StringBuilder();
                try {
                    builder.append(stackTrace[depth].getClassName()).append(stackTrace[depth].getMethodName());
                } catch (Exception e) {
                    // An ordinary exception while reading a frame sets the index to 4 and lets the
                    // search carry on to deeper frames.
                    cipherState[7] = 4;
                } catch (Throwable e) {
                    // Any non-Exception Throwable is rethrown unless the name built so far already
                    // has the wanted hash.
                    if (builder.toString().hashCode() != -2080286928) {
                        throw e;
                    }
                    cipherState[7] = depth;
                    return;
                }
                // hash of the class and method name of the expected caller frame
                if (builder.toString().hashCode() == -2080286928) {
                    cipherState[7] = depth;
                    return;
                }
            }
        } catch (Exception e) {
            // An exception escaping the whole walk resets the index to the default 3.
            cipherState[7] = 3;
        }
    }

    /**
     * Runs each of the four bytes of word through box and keeps byte positions: bits 0-7 index box
     * for result bits 0-7, and so on. For example, word 0x00000001 gives box[0] in the top three
     * bytes and box[1] in the lowest. With a 256-entry box every index is masked to 0..255, so the
     * first loop returns on its first pass. The second loop and the final return run only if that
     * lookup throws. Reading box[14] first needs at least 15 entries.
     */
    private static final int substituteWord(byte[] box, int word) {
        int fallbackDone = 0;
        int result = box[14] << 16;
        int done = 0;
        while (done == 0) {
            done = 3;
            int low = word & 0xff;
            try {
                int lower = box[low] & 0xff | (box[word >> 8 & 0xff] & 0xff) << 8 | (box[word >> 16 & 0xff] & 0xff) << 16;
                result = box[word >> 24 & 0xff] << 24 | lower;
                return result;
            } catch (Exception ignore) {
            }
        }
        while (fallbackDone == 0) {
            fallbackDone = 2;
            int index = word & 0x7f;
            try {
                return box[index] >> 8;
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    /**
     * Decodes a string with an AES-style keystream keyed by the caller frame.
     */
    static final String decryptCipher(String str) {
        // Tables are built once, on the first call, and later calls reuse cipherState.
        if (cipherState == null) {
            initPrimaryCipher();
        }
        // The seed comes from whichever frame sits at the stored depth in this call's stack. A
        // different class or method at that depth gives a different hash and so a different
        // keystream for the same input.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int hash = (stackTrace[((Integer) cipherState[7]).intValue()].getClassName()
                + stackTrace[((Integer) cipherState[7]).intValue()].getMethodName()).hashCode();
        int[] stamp = (int[]) cipherState[6];
        // The four 32-bit words hash ^ stamp[i] form the 128-bit block that is enciphered to start
        // the keystream.
        int s0 = hash ^ stamp[0];
        int s1 = hash ^ stamp[1];
        int s2 = hash ^ stamp[2];
        int s3 = hash ^ stamp[3];
        int[] roundKeys = (int[]) cipherState[5];
        int[] te0 = (int[]) cipherState[1];
        int[] te1 = (int[]) cipherState[2];
        int[] te2 = (int[]) cipherState[3];
        int[] te3 = (int[]) cipherState[4];
        byte[] sbox = (byte[]) cipherState[0];
        // Decoding works on the char array, and the result is built from that array at the end.
        char[] chars = str.toCharArray();
        try {
            for (int i = 0; i < chars.length; i++) {
                // Every 8 chars the current block s0..s3 is enciphered and replaced, so each block
                // is fed back as the next input. One block gives eight 16-bit keystream pieces;
                // for example, char 9 uses the low half of s0 from the second block.
                if (i % 8 == 0) {
                    // The initial round-key XOR uses roundKeys[0..3].
                    int w0 = s0 ^ roundKeys[0];
                    int w1 = s1 ^ roundKeys[1];
                    int w2 = s2 ^ roundKeys[2];
                    int w3 = roundKeys[3] ^ s3;
                    int m;
                    // Each pass runs two rounds because m also grows by 4 inside the body. Passes
                    // start at m = 4, 12, 20 and 28, giving 8 rounds, and the loop exits with m =
                    // 36.
                    for (m = 4; m < 36; m += 4) {
                        int t0 = te0[w0 & 0xff] ^ te1[w1 >> 8 & 0xff] ^ te2[w2 >> 16 & 0xff] ^ te3[w3 >>> 24]
                                ^ roundKeys[m];
                        int t1 = te0[w1 & 0xff] ^ te1[w2 >> 8 & 0xff] ^ te2[w3 >> 16 & 0xff] ^ te3[w0 >>> 24]
                                ^ roundKeys[m + 1];
                        int t2 = te0[w2 & 0xff] ^ te1[w3 >> 8 & 0xff] ^ te2[w0 >> 16 & 0xff] ^ te3[w1 >>> 24]
                                ^ roundKeys[m + 2];
                        int t3 = te0[w3 & 0xff] ^ te1[w0 >> 8 & 0xff] ^ te2[w1 >> 16 & 0xff] ^ te3[w2 >>> 24]
                                ^ roundKeys[m + 3];
                        m += 4;
                        w0 = te0[t0 & 0xff] ^ te1[t1 >> 8 & 0xff] ^ te2[t2 >> 16 & 0xff] ^ te3[t3 >>> 24]
                                ^ roundKeys[m];
                        w1 = te0[t1 & 0xff] ^ te1[t2 >> 8 & 0xff] ^ te2[t3 >> 16 & 0xff] ^ te3[t0 >>> 24]
                                ^ roundKeys[m + 1];
                        w2 = te0[t2 & 0xff] ^ te1[t3 >> 8 & 0xff] ^ te2[t0 >> 16 & 0xff] ^ te3[t1 >>> 24]
                                ^ roundKeys[m + 2];
                        w3 = te0[t3 & 0xff] ^ te1[t0 >> 8 & 0xff] ^ te2[t1 >> 16 & 0xff] ^ te3[t2 >>> 24]
                                ^ roundKeys[m + 3];
                    }
                    // A ninth table round uses roundKeys[36..39].
                    int t0 = te0[w0 & 0xff] ^ te1[w1 >> 8 & 0xff] ^ te2[w2 >> 16 & 0xff] ^ te3[w3 >>> 24]
                            ^ roundKeys[m];
                    int t1 = te0[w1 & 0xff] ^ te1[w2 >> 8 & 0xff] ^ te2[w3 >> 16 & 0xff] ^ te3[w0 >>> 24]
                            ^ roundKeys[m + 1];
                    int t2 = te0[w2 & 0xff] ^ te1[w3 >> 8 & 0xff] ^ te2[w0 >> 16 & 0xff] ^ te3[w1 >>> 24]
                            ^ roundKeys[m + 2];
                    int t3 = te0[w3 & 0xff] ^ te1[w0 >> 8 & 0xff] ^ te2[w1 >> 16 & 0xff] ^ te3[w2 >>> 24]
                            ^ roundKeys[m + 3];
                    // last = 40. The final round uses the S-box alone with no column mixing, plus
                    // roundKeys[40..43], the last four of the 44 words, which makes 10 rounds in
                    // all.
                    int last = m + 4;
                    s0 = roundKeys[last] ^ (sbox[t0 & 0xff] & 0xff ^ (sbox[t1 >> 8 & 0xff] & 0xff) << 8
                            ^ (sbox[t2 >> 16 & 0xff] & 0xff) << 16 ^ sbox[t3 >>> 24] << 24);
                    s1 = roundKeys[last + 1] ^ (sbox[t1 & 0xff] & 0xff ^ (sbox[t2 >> 8 & 0xff] & 0xff) << 8
                            ^ (sbox[t3 >> 16 & 0xff] & 0xff) << 16 ^ sbox[t0 >>> 24] << 24);
                    s2 = roundKeys[last + 2] ^ (sbox[t2 & 0xff] & 0xff ^ (sbox[t3 >> 8 & 0xff] & 0xff) << 8
                            ^ (sbox[t0 >> 16 & 0xff] & 0xff) << 16 ^ sbox[t1 >>> 24] << 24);
                    s3 = roundKeys[last + 3] ^ (sbox[t3 & 0xff] & 0xff ^ (sbox[t0 >> 8 & 0xff] & 0xff) << 8
                            ^ (sbox[t1 >> 16 & 0xff] & 0xff) << 16 ^ sbox[t2 >>> 24] << 24);
                }
                try {
                    // Even positions XOR with the high 16 bits of a state word and odd positions
                    // with the low 16 bits. For s0 = 0x12345678, char 0 is XORed with 0x1234 and
                    // char 1 with 0x5678. The (char) cast and ^= both narrow to 16 bits, so sign
                    // bits from >> on a negative word are dropped. XOR also means the same
                    // keystream applied twice gives back the original chars.
                    switch (i % 8) {
                        case 0:
                            chars[i] = (char) (s0 >> 16 ^ chars[i]);
                            break;
                        case 1:
                            chars[i] ^= s0;
                            break;
                        case 2:
                            chars[i] = (char) (s1 >> 16 ^ chars[i]);
                            break;
                        case 3:
                            chars[i] ^= s1;
                            break;
                        case 4:
                            chars[i] = (char) (s2 >> 16 ^ chars[i]);
                            break;
                        case 5:
                            chars[i] ^= s2;
                            break;
                        case 6:
                            chars[i] = (char) (s3 >> 16 ^ chars[i]);
                            break;
                        case 7:
                            chars[i] ^= s3;
                            break;
                        default:
                            break;
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
        }
        // The string is built from the array as it stands, even if processing stopped early.
        return new String(chars);
    }

    /**
     * Builds the S-box, T-tables and expanded key used by {@link #decryptCipher(String)}.
     */
    private static final void initPrimaryCipher() {
        // pow[i] holds 3 to the power i in GF(2^8): k ^= (k << 1) ^ (k >>> 7) * 283 multiplies by
        // 3 and reduces by 0x11B. Tracing from k = 1 gives 1, 3, 5, 15.
        int[] pow = new int[256];
        byte[] sbox = new byte[256];
        int[] te0 = new int[256];
        int[] te1 = new int[256];
        int[] te2 = new int[256];
        int[] te3 = new int[256];
        int[] rcon = new int[30];
        int k = 1;
        for (int i = 0; i < 256; i++) {
            pow[i] = k;
            k ^= k << 1 ^ (k >>> 7) * 283;
        }
        // Zero has no inverse in the power table, so its S-box entry is set directly to 0x63.
        sbox[0] = 99;
        try {
            for (int i = 0; i < 255; i++) {
                // pow[255 - i] is the multiplicative inverse of pow[i]. Copying it into both bytes
                // of n makes the right shifts act as 8-bit rotations for the affine step, which
                // ends with XOR 0x63.
                int p = pow[255 - i];
                int n = p | p << 8;
                sbox[pow[i]] = (byte) (n ^ (n >> 4 ^ n >> 5 ^ n >> 6 ^ n >> 7) ^ 0x63);
            }
            for (int i = 0; i < 256; i++) {
                int s = sbox[i] & 0xff;
                // doubled is s times 2 in GF(2^8), always under 256 because 283 clears bit 8. From
                // low byte to high, word packs 2s, s, s and 3s; the & ~0 leaves it unchanged.
                int doubled = s << 1 ^ (s >>> 7) * 283;
                int word = (s << 8 ^ ((s ^ doubled) << 24 ^ s << 16) ^ doubled) & ~0;
                te0[i] = word;
                // te1, te2 and te3 are te0 rotated left by 8, 16 and 24 bits. Java masks shift
                // counts to 5 bits, so >>> -8 acts as >>> 24.
                te1[i] = word << 8 | word >>> -8;
                te2[i] = word << 16 | word >>> -16;
                te3[i] = word >>> -24 | word << 24;
            }
            // Successive doublings 1, 2, 4 … 128, 0x1B, 0x36 …. Key expansion reads only
            // rcon[0..9].
            int r = 1;
            for (int i = 0; i < 30; i++) {
                rcon[i] = r;
                r = (r >>> 7) * 283 ^ r << 1;
            }
        } catch (Exception e) {
        }
        // Sixteen key bytes, packed little-endian into the first four round-key words.
        byte[] key = {
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0
        };
        int[] roundKeys = new int[44];
        for (int word = 0, n = 0; n < 16; word++, n += 4) {
            // Because + binds tighter than &, the index is ((word >> 2) * 4 + word) & 3. For word
            // 0..3 that equals word, so the words land in slots 0..3.
            roundKeys[(word >> 2) * 4 + word & 3] = key[n] & 0xff | (key[n + 1] & 0xff) << 8
                    | (key[n + 2] & 0xff) << 16 | key[n + 3] << 24;
        }
        // AES-128 key expansion; (i >> 2) * 4 + (i & 3) is simply i. Every fourth word is rotated
        // so byte 1 moves to byte 0, substituted, and XORed with rcon. For i = 4: temp = rk[3]
        // rotated and substituted, XOR rcon[0] = 1, then XOR rk[0].
        for (int i = 4; i < 44; i++) {
            int temp = roundKeys[(i - 1 >> 2) * 4 + (i - 1 & 3)];
            if (i % 4 == 0) {
                temp = substituteWord(sbox, rotateRight(temp, 8)) ^ rcon[i / 4 - 1];
            }
            roundKeys[(i >> 2) * 4 + (i & 3)] = temp ^ roundKeys[(i - 4 >> 2) * 4 + (i - 4 & 3)];
        }
        // These words are XORed with the frame hash to seed the first keystream block.
        int[] stamp = {0, 0, 0, 0};
        Object[] state = new Object[8];
        state[0] = sbox;
        state[1] = te0;
        state[2] = te1;
        state[3] = te2;
        state[4] = te3;
        state[5] = roundKeys;
        state[6] = stamp;
        // Default frame depth, used when the search finds no match.
        state[7] = 3;
        cipherState = state;
        // Must run after cipherState is assigned, because the search writes into slot 7.
        resolveCallerFrame();
    }

    /**
     * Rotates right; x << -shift acts as x << (32 - shift). For example, rotating 0x11223344 by 8
     * gives 0x44112233.
     */
    private static final int rotateRightAlt(int x, int shift) {
        return x >>> shift | x << -shift;
    }

    /**
     * Same block-and-XOR steps as decryptCipher, but it reads fallbackState. Its seed frame is
     * therefore whichever frame resolveFallbackFrame matched with its own constant.
     */
    static final String decryptFallback(String letters) {
        if (fallbackState == null) {
            initFallbackCipher();
        }
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // The hash comes from the frame at the stored depth in this call's stack, so the same
        // input decodes differently from a different caller at that depth.
        int hash = (stackTrace[((Integer) fallbackState[7]).intValue()].getClassName()
                + stackTrace[((Integer) fallbackState[7]).intValue()].getMethodName()).hashCode();
        int[] stamp = (int[]) fallbackState[6];
        int k0 = hash ^ stamp[0];
        int k1 = hash ^ stamp[1];
        int k2 = hash ^ stamp[2];
        int k3 = hash ^ stamp[3];
        int[] rounds = (int[]) fallbackState[5];
        int[] Te0 = (int[]) fallbackState[1];
        int[] Te1 = (int[]) fallbackState[2];
        int[] Te2 = (int[]) fallbackState[3];
        int[] Te3 = (int[]) fallbackState[4];
        byte[] Te4 = (byte[]) fallbackState[0];
        char[] letters_chars = letters.toCharArray();
        try {
            for (int i = 0; i < letters_chars.length; i++) {
                // A new keystream block is made every 8 chars. The loop below runs 8 rounds,
                // leaving j = 36 for the ninth and last rounds.
                if ((i % 8) == 0) {
                    int w0 = k0 ^ rounds[0];
                    int w1 = k1 ^ rounds[1];
                    int w2 = k2 ^ rounds[2];
                    int w3 = rounds[3] ^ k3;
                    int j;
                    for (j = 4; j < 36; j += 4) {
                        int t0 = Te0[w0 & 0xff] ^ Te1[w1 >> 8 & 0xff] ^ Te2[w2 >> 16 & 0xff] ^ Te3[w3 >>> 24]
                                ^ rounds[j];
                        int t1 = Te0[w1 & 0xff] ^ Te1[w2 >> 8 & 0xff] ^ Te2[w3 >> 16 & 0xff] ^ Te3[w0 >>> 24]
                                ^ rounds[j + 1];
                        int t2 = Te0[w2 & 0xff] ^ Te1[w3 >> 8 & 0xff] ^ Te2[w0 >> 16 & 0xff] ^ Te3[w1 >>> 24]
                                ^ rounds[j + 2];
                        int t3 = Te0[w3 & 0xff] ^ Te1[w0 >> 8 & 0xff] ^ Te2[w1 >> 16 & 0xff] ^ Te3[w2 >>> 24]
                                ^ rounds[j + 3];
                        j += 4;
                        w0 = Te0[t0 & 0xff] ^ Te1[t1 >> 8 & 0xff] ^ Te2[t2 >> 16 & 0xff] ^ Te3[t3 >>> 24]
                                ^ rounds[j];
                        w1 = Te0[t1 & 0xff] ^ Te1[t2 >> 8 & 0xff] ^ Te2[t3 >> 16 & 0xff] ^ Te3[t0 >>> 24]
                                ^ rounds[j + 1];
                        w2 = Te0[t2 & 0xff] ^ Te1[t3 >> 8 & 0xff] ^ Te2[t0 >> 16 & 0xff] ^ Te3[t1 >>> 24]
                                ^ rounds[j + 2];
                        w3 = Te0[t3 & 0xff] ^ Te1[t0 >> 8 & 0xff] ^ Te2[t1 >> 16 & 0xff] ^ Te3[t2 >>> 24]
                                ^ rounds[j + 3];
                    }
                    int t0 = Te0[w0 & 0xff] ^ Te1[w1 >> 8 & 0xff] ^ Te2[w2 >> 16 & 0xff] ^ Te3[w3 >>> 24]
                            ^ rounds[j];
                    int t1 = Te0[w1 & 0xff] ^ Te1[w2 >> 8 & 0xff] ^ Te2[w3 >> 16 & 0xff] ^ Te3[w0 >>> 24]
                            ^ rounds[j + 1];
                    int t2 = Te0[w2 & 0xff] ^ Te1[w3 >> 8 & 0xff] ^ Te2[w0 >> 16 & 0xff] ^ Te3[w1 >>> 24]
                            ^ rounds[j + 2];
                    int t3 = Te0[w3 & 0xff] ^ Te1[w0 >> 8 & 0xff] ^ Te2[w1 >> 16 & 0xff] ^ Te3[w2 >>> 24]
                            ^ rounds[j + 3];
                    int last = j + 4;
                    // The final round uses Te4 as the S-box with roundKeys[40..43].
                    k0 = rounds[last] ^ (Te4[t0 & 0xff] & 0xff ^ (Te4[t1 >> 8 & 0xff] & 0xff) << 8
                            ^ (Te4[t2 >> 16 & 0xff] & 0xff) << 16 ^ Te4[t3 >>> 24] << 24);
                    k1 = rounds[last + 1] ^ (Te4[t1 & 0xff] & 0xff ^ (Te4[t2 >> 8 & 0xff] & 0xff) << 8
                            ^ (Te4[t3 >> 16 & 0xff] & 0xff) << 16 ^ Te4[t0 >>> 24] << 24);
                    k2 = rounds[last + 2] ^ (Te4[t2 & 0xff] & 0xff ^ (Te4[t3 >> 8 & 0xff] & 0xff) << 8
                            ^ (Te4[t0 >> 16 & 0xff] & 0xff) << 16 ^ Te4[t1 >>> 24] << 24);
                    k3 = rounds[last + 3] ^ (Te4[t3 & 0xff] & 0xff ^ (Te4[t0 >> 8 & 0xff] & 0xff) << 8
                            ^ (Te4[t1 >> 16 & 0xff] & 0xff) << 16 ^ Te4[t2 >>> 24] << 24);
                }
                try {
                    switch (i % 8) {
                        case 0:
                            // Even positions take the high half of a state word and odd positions
                            // the low half, as in decryptCipher.
                            letters_chars[i] = (char) (k0 >> 16 ^ letters_chars[i]);
                            break;
                        case 1:
                            letters_chars[i] ^= k0;
                            break;
                        case 2:
                            letters_chars[i] = (char) (k1 >> 16 ^ letters_chars[i]);
                            break;
                        case 3:
                            letters_chars[i] ^= k1;
                            break;
                        case 4:
                            letters_chars[i] = (char) (k2 >> 16 ^ letters_chars[i]);
                            break;
                        case 5:
                            letters_chars[i] ^= k2;
                            break;
                        case 6:
                            letters_chars[i] = (char) (k3 >> 16 ^ letters_chars[i]);
                            break;
                        case 7:
                            letters_chars[i] ^= k3;
                            break;
                        default:
                            break;
                    }
                } catch (Exception je) {
                }
            }
        } catch (Exception je) {
        }
        // The string is built from the array as it stands, even if processing stopped early.
        return new String(letters_chars);
    }

    /**
     * Builds the S-box, T-tables and expanded key used by {@link #decryptFallback(String)}.
     */
    private static final void initFallbackCipher() {
        int[] pow = new int[256];
        byte[] S = new byte[256];
        int[] Te0 = new int[256];
        int[] Te1 = new int[256];
        int[] Te2 = new int[256];
        int[] Te3 = new int[256];
        int[] rcon = new int[30];
        int t = 1;
        for (int i = 0; i < 256; i++) {
            pow[i] = t;
            t ^= t << 1 ^ (t >>> 7) * 283;
        }
        S[0] = 99;
        try {
            for (int i = 0; i < 255; i++) {
                int p = pow[255 - i];
                int n = p | p << 8;
                S[pow[i]] = (byte) (n ^ (n >> 4 ^ n >> 5 ^ n >> 6 ^ n >> 7) ^ 0x63);
            }
            for (int i = 0; i < 256; i++) {
                int s = S[i] & 0xff;
                int doubled = s << 1 ^ (s >>> 7) * 283;
                int word = (s << 8 ^ ((s ^ doubled) << 24 ^ s << 16) ^ doubled) & ~0;
                Te0[i] = word;
                Te1[i] = word << 8 | word >>> -8;
                Te2[i] = word << 16 | word >>> -16;
                Te3[i] = word >>> -24 | word << 24;
            }
            int r = 1;
            for (int i = 0; i < 30; i++) {
                rcon[i] = r;
                r = (r >>> 7) * 283 ^ r << 1;
            }
        } catch (Exception ee) {
        }
        byte[] key = {
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0
        };
        int[] rkeys = new int[44];
        for (int word = 0, n = 0; n < 16; word++, n += 4) {
            rkeys[(word >> 2) * 4 + word & 3] = key[n] & 0xff | (key[n + 1] & 0xff) << 8
                    | (key[n + 2] & 0xff) << 16 | key[n + 3] << 24;
        }
        for (int i = 4; i < 44; i++) {
            int temp = rkeys[(i - 1 >> 2) * 4 + (i - 1 & 3)];
            if (i % 4 == 0) {
                // Same expansion as initPrimaryCipher, using the Alt copies of the substitute and
                // rotate helpers.
                temp = substituteWordAlt(S, rotateRightAlt(temp, 8)) ^ rcon[i / 4 - 1];
            }
            rkeys[(i >> 2) * 4 + (i & 3)] = temp ^ rkeys[(i - 4 >> 2) * 4 + (i - 4 & 3)];
        }
        int[] stamp = {0, 0, 0, 0};
        Object[] state = new Object[8];
        state[0] = S;
        state[1] = Te0;
        state[2] = Te1;
        state[3] = Te2;
        state[4] = Te3;
        state[5] = rkeys;
        state[6] = stamp;
        state[7] = 3;
        fallbackState = state;
        // Called after fallbackState is assigned, because the search writes into its slot 7.
        resolveFallbackFrame();
    }

    /**
     * Same byte-wise S-box substitution as substituteWord, including the unused second loop and
     * the box[14] read.
     */
    private static final int substituteWordAlt(byte[] box, int word) {
        int fallbackDone = 0;
        int result = box[14] << 16;
        int k = 0;
        while (k == 0) {
            k = 3;
            int i = word & 0xff;
            try {
                int lower = box[i] & 0xff | (box[word >> 8 & 0xff] & 0xff) << 8 | (box[word >> 16 & 0xff] & 0xff) << 16;
                result = box[word >> 24 & 0xff] << 24 | lower;
                return result;
            } catch (Exception ignore) {
            }
        }
        while (fallbackDone == 0) {
            fallbackDone = 2;
            int i = word & 0x7f;
            try {
                return box[i] >> 8;
            } catch (Exception je) {
            }
        }
        return result;
    }

    /**
     * Same stack walk as resolveCallerFrame but with a different hash constant. It writes its
     * depth into fallbackState[7], with 4 on a per-frame exception and 3 if the walk fails.
     */
    private static final void resolveFallbackFrame() {
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            int length = stackTrace.length;
            for (int depth = 1; depth < length; depth++) {
                StringBuilder builder = new StringBuilder();
                try {
                    builder.append(stackTrace[depth].getClassName()).append(stackTrace[depth].getMethodName());
                } catch (Exception e) {
                    fallbackState[7] = 4;
                } catch (Throwable e) {
                    if (builder.toString().hashCode() != -388718990) {
                        throw e;
                    }
                    fallbackState[7] = depth;
                    return;
                }
                // hash of the class and method name of the expected caller frame
                if (builder.toString().hashCode() == -388718990) {
                    fallbackState[7] = depth;
                    return;
                }
            }
        } catch (Exception e) {
            fallbackState[7] = 3;
        }
    }

    /**
     * Rotates right. Key expansion calls it with 8, which turns little-endian bytes (a, b, c, d)
     * into (b, c, d, a).
     */
    private static final int rotateRight(int x, int shift) {
        return x >>> shift | x << -shift;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Returns a JSONArray, a JSONObject or null, so callers need to check the type before casting.
     */
    public Object getJson() {
        return json;
    }

    public String getTimestamp() {
        return timestamp;
    }
    public String getUUID() { return uuid; }

    /**
     * Hands the record to the DAO and returns its result, without touching any field here, unlike
     * destroy.
     */
    public Boolean unlock() {
        return dao.unlock(this);
    }
}
