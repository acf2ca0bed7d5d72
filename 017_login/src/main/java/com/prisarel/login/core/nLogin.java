/*
 * Holds the process-wide login API handle and a table of strings that the static initializer
 * recovers when the class loads. Initialization runs in a fixed order: an integer table is filled
 * first, then the file name reported by the stack trace is cut into parts, then each string is
 * decrypted by one of two routines that build a secret key from a digest of a seed and a suffix.
 * Only after that are the selected strings, the options object and the internal API created. Both
 * decrypt routines share the integer table for indices, lengths and the bytes that spell algorithm
 * names, and callers reach the API through startup and the two getters.
 */
package com.prisarel.login.core;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.api.nLoginAPI$Internal;
import com.prisarel.login.LoginOptions;
import com.prisarel.login.StringDecoder7;
import com.prisarel.login.PluginBridge6;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class nLogin {

    /**
     * Created last in the static block, after selectedStrings and registry are assigned; startup
     * and both getters go through this object.
     */
    public static final nLoginAPI$Internal internalApi;
    public static final LoginOptions registry;
    /**
     * Built once in the static block from decodedStrings, at the indices held in intTable[1] to
     * intTable[11].
     */
    public static final String[] selectedStrings;
    /**
     * Shared lookup of ints used as sizes, indices, loop starts and byte values by the parse and
     * decrypt methods, so initIntTable must run before any of them.
     */
    public static int[] intTable;
    /**
     * Set by parseFileName, read by decodeStrings, then cleared to null.
     */
    public static String[] splitFileNameParts;
    /**
     * Entries can be null, because both decrypt routines return null on any exception.
     */
    public static String[] decodedStrings;

    static {
        // Order matters: parseFileName and decodeStrings index intTable, and decodeStrings reads
        // splitFileNameParts, so reordering these calls would fail class initialization.
        initIntTable();
        parseFileName();
        decodeStrings();

        // A decoded entry that came back null is copied across as null.
        String[] a = new String[(intTable[0])];
        a[intTable[1]] = decodedStrings[intTable[1]];
        a[intTable[2]] = decodedStrings[intTable[2]];
        a[intTable[3]] = decodedStrings[intTable[3]];
        a[intTable[4]] = decodedStrings[intTable[4]];
        a[intTable[5]] = decodedStrings[intTable[5]];
        a[intTable[6]] = decodedStrings[intTable[6]];
        a[intTable[7]] = decodedStrings[intTable[7]];
        a[intTable[8]] = decodedStrings[intTable[8]];
        a[intTable[9]] = decodedStrings[intTable[9]];
        a[intTable[10]] = decodedStrings[intTable[10]];
        a[intTable[11]] = decodedStrings[intTable[11]];

        selectedStrings = a;
        // Created only after the string tables are filled.
        registry = new LoginOptions();
        internalApi = new nLoginAPI$Internal();
    }

    /**
     * The seed is mixed with the caller's class-name hash and the ciphertext length, but that mix
     * only unmasks the characters; the key itself comes from the unmixed seed plus keySuffix.
     * Prints the stack trace and returns null on any failure.
     */
    public static String decryptWithClassKey(String encoded, String keySuffix, long seed) {
        try {
            // Picks a stack frame at a fixed depth, so the result depends on where this method is
            // called from; a different caller changes className and with it the unmask seed.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[intTable[3]];
            caller.getLineNumber();
            String className = caller.getClassName();
            // Kept because the key derivation below uses the seed from before mixing.
            long originalSeed = seed;
            seed ^= (encoded.length() % intTable[6]) + (className != null ? className : "").hashCode();
            // never true
            if (className != null && -(0x33 ^ 0x28 ^ (0x84 ^ 0x9b)) >= 0) {
                return null;
            }

            // unmask each char with its index and the caller-dependent seed
            char[] decoded = new char[encoded.length()];
            // index is pre-incremented before each use, so its start value from intTable[26]
            // decides both the first slot written and the mask for the first char.
            for (int index = intTable[26], charIndex = intTable[1], newLength = (encoded = new String(encoded)).toCharArray().length; charIndex < newLength; charIndex++) {
                // The XOR is computed as a long, and the cast to char keeps only its low 16 bits,
                // so higher bits of the mixed seed have no effect.
                decoded[++index] = (char) (encoded.toCharArray()[charIndex] ^ index ^ seed);
                // never true
                if (((0xca ^ 0xb1 ^ (0x65 ^ 0xc)) & (0x57 ^ 0x12 ^ (0x28 ^ 0x7f) ^ -StringDecoder7.C("", (byte) 0x48, 0x43).length())) == (67 + 30 - -47 + 8 ^ 152 + 6 - 47 + 45)) {
                    return null;
                }
            }

            Charset charset = StandardCharsets.UTF_8;
            byte[] extracted = new byte[intTable[4]];
            extracted[intTable[2]] = (byte) intTable[15];
            extracted[intTable[3]] = (byte) intTable[16];

            new String(extracted, charset);
            encoded = new String(decoded);
            extracted[intTable[1]] = (byte) intTable[19];
            // Read only after every byte of extracted has been set.
            String digestName = new String(extracted, charset);
            byte[] sum = new byte[intTable[4]];
            sum[intTable[3]] = (byte) intTable[28];
            sum[intTable[1]] = (byte) intTable[15];
            sum[intTable[2]] = (byte) intTable[29];
            String key = new String(sum, charset);
            // Key bytes are the digest of originalSeed's decimal text followed by keySuffix, cut
            // to intTable[9] bytes, so the same seed and suffix always give the same key.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(originalSeed).append(keySuffix)).getBytes(charset)), intTable[9]), key);
            Cipher cipher = Cipher.getInstance(key);
            // The first argument is the Cipher opmode, taken from the table.
            cipher.init(intTable[3], keySpec);
            // The unmasked text must be valid Base64, or the decoder throws and null is returned.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Allocates a fresh 30-slot array on each call, so calling it again replaces the shared table.
     */
    public static void initIntTable() {
        intTable = new int[30];
        intTable[0] = 0x14 ^ 0x1f;
        intTable[1] = (0xc6 ^ 0x9c) & ~(0x5f ^ 5);
        intTable[2] = StringDecoder7.F("", (byte) 0x50, 0x46).length();
        intTable[3] = StringDecoder7.C("", (byte) 0x50, 0x43).length();
        intTable[4] = StringDecoder7.D("", (byte) 0x50, 0x44).length();
        intTable[5] = 0x1b ^ 0x1f;
        intTable[6] = 68 + 39 - 91 + 111 ^ (0x7b ^ 1);
        intTable[7] = 0x17 ^ 0x1b ^ (0x82 ^ 0x88);
        intTable[8] = 32 + 46 - 21 + 70 ^ (0x60 ^ 0x18);
        intTable[9] = 0x68 ^ 0x60;
        intTable[10] = 0 ^ 9;
        intTable[11] = 130 + 57 - 164 + 109 ^ 121 + 68 - 93 + 46;
        intTable[12] = 51 + 99 - 7 + 81 ^ 16 + 54 - -21 + 46;
        intTable[13] = 6 ^ 0x71;
        intTable[14] = 173 + 134 - 191 + 128 ^ 35 + 112 - 122 + 121;
        intTable[15] = 0xc1 ^ 0x85;
        intTable[16] = 0x5d ^ 0x68 ^ (7 ^ 0x19) & ~(0x85 ^ 0x9b);
        intTable[17] = 0xec ^ 0x9f;
        intTable[18] = 0x91 ^ 0xb8 ^ (0x65 ^ 0x24);
        intTable[19] = 0 ^ 0x4d;
        intTable[20] = 0x6f ^ 3;
        intTable[21] = 0xe1 ^ 0x81 ^ (0x1e ^ 0x3c);
        intTable[22] = 0xec ^ 0x96 ^ (0x7a ^ 0x6f);
        intTable[23] = 0x8c ^ 0xaa ^ (0x8e ^ 0x9a);
        intTable[24] = 0xbc ^ 0x85;
        intTable[25] = 0xae ^ 0x99;
        intTable[26] = -StringDecoder7.F("", (byte) 0x50, 0x46).length();
        intTable[27] = 0 ^ 8 ^ (0xf6 ^ 0xc2);
        intTable[28] = 0x50 ^ 3;
        intTable[29] = 0x3c ^ 4 ^ (0x44 ^ 0x39);
    }

    /**
     * Unlike decryptWithClassKey, the key here does not depend on the caller. The payload has
     * extra text around the Base64 body, and the start index of that body is written at the end of
     * the payload.
     */
    public static String decryptWithKey(String encoded, String keySuffix, long seed) {
        try {
            byte[] cipherNameBytes = new byte[intTable[9]];
            Charset charset = StandardCharsets.UTF_8;

            cipherNameBytes[intTable[6]] = (byte) intTable[12];
            cipherNameBytes[intTable[4]] = (byte) intTable[13];

            byte[] extracted = new byte[intTable[4]];
            cipherNameBytes[intTable[5]] = (byte) intTable[14];
            extracted[intTable[2]] = (byte) intTable[15];
            extracted[intTable[3]] = (byte) intTable[16];
            cipherNameBytes[intTable[7]] = (byte) intTable[17];
            cipherNameBytes[intTable[8]] = (byte) intTable[18];

            new String(extracted, charset);
            extracted[intTable[1]] = (byte) intTable[19];
            String digestName = new String(extracted, charset);
            cipherNameBytes[intTable[2]] = (byte) intTable[20];
            cipherNameBytes[intTable[1]] = (byte) intTable[21];
            cipherNameBytes[intTable[3]] = (byte) intTable[22];
            String cipherName = new String(cipherNameBytes, charset);
            // The full digest is used as the key, without the truncation that decryptWithClassKey
            // applies.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(seed).append(keySuffix)).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(intTable[3], keySpec);

            // the payload may carry a marker char and a trailing start offset
            String payload = encoded;
            int length = encoded.length();
            String digits = new String(new char[]{(char) intTable[23], (char) intTable[24]});
            int base = intTable[25];
            // Compares one char of the payload, at a position computed from length and
            // intTable[26], with a char computed from table values; the outcome picks how many
            // trailing chars hold the start index.
            boolean hasMarker = payload.charAt(length + length * intTable[26]) == (char) (intTable[27] / (Integer.parseInt(digits) + intTable[2]) * intTable[11] + intTable[10]) + base;
            int markerFlag;
            if (hasMarker) {
                markerFlag = intTable[2];
                if (StringDecoder7.A("", (byte) 0xd, 0x41).length() >= StringDecoder7.D("", (byte) 0xd, 0x44).length()) {
                    return null;
                }
            } else {
                markerFlag = intTable[1];
            }
            // Width of the trailing index when there is no marker: the difference between two
            // table entries.
            int oneOffset = (intTable[3] - intTable[2]);
            int offset;
            if (markerFlag != 0) {
                offset = intTable[3];
                if (StringDecoder7.C("", (byte) 0xd, 0x43).length() < 0) {
                    return null;
                }
            } else {
                offset = oneOffset;
            }
            // The last offset chars are parsed as a decimal start index, and everything before it
            // is dropped; a non-numeric tail throws NumberFormatException, and the method then
            // returns null.
            payload = payload.substring(Integer.parseInt(payload.substring(payload.length() - offset)));
            encoded.length();
            int fromOffset;
            if (markerFlag != 0) {
                fromOffset = intTable[3];
                if (-StringDecoder7.D("", (byte) 0xd, 0x44).length() == StringDecoder7.F("", (byte) 0xd, 0x46).length()) {
                    return null;
                }
            } else {
                fromOffset = oneOffset;
            }
            // Removes intTable[2] chars from the front and fromOffset chars from the back before
            // Base64 decoding, so the trailing digits never reach the decoder.
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload.substring(intTable[2], payload.length() - fromOffset).getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // the source file name carries the encrypted string table
    public static void parseFileName() {
        // If the class has no source file debug info, getFileName returns null and the substring
        // call throws, which fails class initialization.
        String fileName = new Exception().getStackTrace()[intTable[1]].getFileName();
        // Keeps the text after the first start delimiter, shifted by intTable[2], up to the last
        // end delimiter; both delimiters come from StringDecoder7.
        String namePart = fileName.substring(fileName.indexOf(StringDecoder7.D("", (byte) 0xd, 0x44)) + intTable[2], fileName.lastIndexOf(StringDecoder7.G("", (byte) 0xd, 0x47)));
        // String.split takes a regex, so the separator is treated as a pattern, not as literal
        // text.
        splitFileNameParts = namePart.split(StringDecoder7.E("", (byte) 0xd, 0x45));
    }

    /**
     * The first six entries pair a file-name part with the next part as key suffix, and the last
     * five take both from StringDecoder7. Each entry has its own seed, and the routine chosen for
     * an entry must match how that entry was encrypted.
     */
    public static void decodeStrings() {
        decodedStrings = new String[intTable[0]];
        decodedStrings[intTable[1]] = decryptWithClassKey(splitFileNameParts[intTable[1]], splitFileNameParts[intTable[2]], -1475492060864716082L);
        decodedStrings[intTable[2]] = decryptWithClassKey(splitFileNameParts[intTable[3]], splitFileNameParts[intTable[4]], -2746509858881280270L);
        decodedStrings[intTable[3]] = decryptWithKey(splitFileNameParts[intTable[5]], splitFileNameParts[intTable[6]], -1723776490248138657L);
        decodedStrings[intTable[4]] = decryptWithKey(splitFileNameParts[intTable[7]], splitFileNameParts[intTable[8]], 5322119317476867572L);
        decodedStrings[intTable[5]] = decryptWithKey(splitFileNameParts[intTable[9]], splitFileNameParts[intTable[10]], 2026630031633516051L);
        decodedStrings[intTable[6]] = decryptWithClassKey(splitFileNameParts[intTable[11]], splitFileNameParts[intTable[0]], -6923091544701341337L);
        decodedStrings[intTable[7]] = decryptWithClassKey(StringDecoder7.F("", (byte) 0x3e, 0x46), StringDecoder7.E("", (byte) 0x3e, 0x45), -715133995084350858L);
        decodedStrings[intTable[8]] = decryptWithKey(StringDecoder7.A("", (byte) 0x3e, 0x41), StringDecoder7.E("", (byte) 0x3e, 0x45), -5911501777688562652L);
        decodedStrings[intTable[9]] = decryptWithClassKey(StringDecoder7.G("", (byte) 0x3e, 0x47), StringDecoder7.A("", (byte) 0x3e, 0x41), -4260084350959993879L);
        decodedStrings[intTable[10]] = decryptWithClassKey(StringDecoder7.A("", (byte) 0x3e, 0x41), StringDecoder7.F("", (byte) 0x3e, 0x46), -6944046389549261750L);
        decodedStrings[intTable[11]] = decryptWithKey(StringDecoder7.G("", (byte) 0x3e, 0x47), StringDecoder7.F("", (byte) 0x3e, 0x46), -3375760383241373L);

        // Cleared once decoding is done; calling decodeStrings again after this would throw.
        splitFileNameParts = null;
    }

    /**
     * getApi and getNLoginApi read internalApi.api directly, so what they return before this call
     * depends on nLoginAPI$Internal.
     */
    public static void startup(PluginBridge6<?> plugin) {
        internalApi.constructPlugin(plugin);
    }

    public static nLoginAPI getApi() {
        return internalApi.api;
    }

    /**
     * Reads the same field as getApi, so both return the same reference.
     */
    public static nLoginAPI getNLoginApi() {
        return internalApi.api;
    }

}
