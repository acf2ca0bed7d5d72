/*
 * Holds static entry points around the core nLogin instance: two accessors return its api and
 * startup passes a bridge on to constructPlugin. initNumbers fills nLogin.intTable, which decrypt
 * and initStrings index for sizes, positions and cipher settings, so it must run before either of
 * them. initStrings turns pairs from nLogin.splitFileNameParts into nLogin.decodedStrings and
 * clears the parts afterwards. decrypt applies a per-character XOR tied to its caller's class,
 * Base64-decodes the result and runs it through a cipher keyed from a digest of the password.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.api.nLoginAPI$Internal;
import com.prisarel.login.core.nLogin;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class NLoginStarter {
    private static int[] numConstants;
    private static nLoginAPI$Internal internalApi;
    public static LoginOptions instance;

    /**
     * Reads nLogin.instance.api at call time, so it throws NullPointerException while
     * nLogin.instance is unset; getNLoginApi returns the same field.
     */
    public static nLoginAPI getApi() {
        return nLogin.instance.api;
    }

    /**
     * Returns the plaintext or null: any exception from the indexing, digest, Base64 or cipher
     * steps is printed and turned into a null result rather than thrown.
     */
    public static String decrypt(String encryptedText, String password, long extraData) {
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // The key below uses the class name of this stack frame, so the same input decrypts
            // differently when called from a different class.
            StackTraceElement caller = stackTrace[nLogin.intTable[3]];

            int lineNumber = caller.getLineNumber();
            String className = caller.getClassName();

            // For example, intTable[6] is 68 + 39 - 91 + 111 ^ (0x7b ^ 1) = 127 ^ 122 = 5, so a
            // 12-character input gives offset 2.
            int offset = encryptedText.length() % nLogin.intTable[6];
            String safeClassName;
            if (className != null) {
                safeClassName = className;
                if (-(0x33 ^ 0x28 ^ (0x84 ^ 0x9b)) >= 0) {
                    return null;
                }
            } else {
                safeClassName = "";
            }

            // The character key depends on the calling class
            long keyBase = extraData ^ (offset + safeClassName.hashCode());
            char[] transformedChars = new char[encryptedText.length()];
            // idx is pre-incremented, so the first slot written is intTable[26] + 1; unless that
            // is 0 the writes leave the array bounds and the catch returns null.
            int idx = nLogin.intTable[26];

            for (char c : encryptedText.toCharArray()) {
                // Mixing the position into the mask makes equal characters at different positions
                // map to different outputs; only the low 16 bits survive the cast to char.
                long shifted = (keyBase ^ (++idx));
                transformedChars[idx] = (char) ((long) c ^ shifted);
                if (((0xca ^ 0xb1 ^ (0x65 ^ 0xc)) & (0x57 ^ 0x12 ^ (0x28 ^ 0x7f)
                        ^ -StringDecoder20.shiftBack1212Alt("", (byte) 86, 71).length()))
                        == (67 + 30 - -47 + 8 ^ 152 + 6 - 47 + 45)) {
                    return null;
                }
            }

            Charset utf8 = StandardCharsets.UTF_8;
            byte[] digestBytes = new byte[nLogin.intTable[4]];
            digestBytes[nLogin.intTable[2]] = (byte) nLogin.intTable[15];
            digestBytes[nLogin.intTable[3]] = (byte) nLogin.intTable[16];
            new String(digestBytes, utf8);

            // The XOR output is taken as Base64 text and decoded only at the doFinal step below.
            String base64Encoded = new String(transformedChars);
            digestBytes[nLogin.intTable[1]] = (byte) nLogin.intTable[19];
            // The algorithm names come from byte tables filled with intTable values, so changing
            // those entries changes which digest and cipher are requested.
            String digestName = new String(digestBytes, utf8);

            byte[] algoBytes = new byte[nLogin.intTable[4]];
            algoBytes[nLogin.intTable[3]] = (byte) nLogin.intTable[28];
            algoBytes[nLogin.intTable[1]] = (byte) nLogin.intTable[15];
            algoBytes[nLogin.intTable[2]] = (byte) nLogin.intTable[29];
            String cipherName = new String(algoBytes, utf8);

            // The key material is the digest of extraData's decimal text followed by the password
            // in UTF-8; copyOf keeps the first intTable[9] bytes (0x60 ^ 0x68 = 8), padding with
            // zeros if the digest were shorter.
            byte[] rawKey = MessageDigest.getInstance(digestName)
                    .digest((extraData + password).getBytes(utf8));
            byte[] trimmedKey = Arrays.copyOf(rawKey, nLogin.intTable[9]);

            SecretKeySpec keySpec = new SecretKeySpec(trimmedKey, cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // The int intTable[3] goes straight to Cipher.init as the mode, so that entry must
            // equal one of Cipher's mode constants.
            cipher.init(nLogin.intTable[3], keySpec);

            byte[] decodedBytes = cipher.doFinal(Base64.getDecoder().decode(base64Encoded.getBytes(utf8)));
            return new String(decodedBytes, utf8);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String[] textTable;
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    /**
     * Each slot of nLogin.decodedStrings, sized intTable[0] (0x14 ^ 0x1f = 11), gets a text
     * decoded from two parts and its own long key; slots come from intTable, e.g. intTable[1] =
     * 0x5a & ~0x5a = 0 and intTable[11] = 10.
     */
    private static void initStrings() {
        nLogin.decodedStrings = new String[nLogin.intTable[0]];

        // The first six entries read twelve splitFileNameParts positions named by intTable[0] to
        // intTable[11], so that array must be filled and long enough before this runs.
        nLogin.decodedStrings[nLogin.intTable[1]] = nLogin.decryptWithClassKey(
                nLogin.splitFileNameParts[nLogin.intTable[1]],
                nLogin.splitFileNameParts[nLogin.intTable[2]],
                -1475492060864716082L);

        nLogin.decodedStrings[nLogin.intTable[2]] = nLogin.decryptWithClassKey(
                nLogin.splitFileNameParts[nLogin.intTable[3]],
                nLogin.splitFileNameParts[nLogin.intTable[4]],
                -2746509858881280270L);

        nLogin.decodedStrings[nLogin.intTable[3]] = nLogin.decryptWithKey(
                nLogin.splitFileNameParts[nLogin.intTable[5]],
                nLogin.splitFileNameParts[nLogin.intTable[6]],
                -1723776490248138657L);

        nLogin.decodedStrings[nLogin.intTable[4]] = nLogin.decryptWithKey(
                nLogin.splitFileNameParts[nLogin.intTable[7]],
                nLogin.splitFileNameParts[nLogin.intTable[8]],
                5322119317476867572L);

        nLogin.decodedStrings[nLogin.intTable[5]] = nLogin.decryptWithKey(
                nLogin.splitFileNameParts[nLogin.intTable[9]],
                nLogin.splitFileNameParts[nLogin.intTable[10]],
                2026630031633516051L);

        nLogin.decodedStrings[nLogin.intTable[6]] = nLogin.decryptWithClassKey(
                nLogin.splitFileNameParts[nLogin.intTable[11]],
                nLogin.splitFileNameParts[nLogin.intTable[0]],
                -6923091544701341337L);

        // From here on both parts come from decoder calls instead of splitFileNameParts.
        nLogin.decodedStrings[nLogin.intTable[7]] = nLogin.decryptWithClassKey(
                StringDecoder19.shiftBack127("", (byte) 109, 67),
                ShiftDecoder.decodeShift949Alt("", (byte) 109, 69),
                -715133995084350858L);

        nLogin.decodedStrings[nLogin.intTable[8]] = nLogin.decryptWithKey(
                ByteArrayDecoder.decodeOffsetLargeAlt("", (byte) 109, 69),
                StringDecoder17.decodeLegacyCharsMinus127("", (byte) 109, 65),
                -5911501777688562652L);

        nLogin.decodedStrings[nLogin.intTable[9]] = nLogin.decryptWithClassKey(
                LookupStringDecoder.shiftBack949("", (byte) 109, 69),
                StringDecoder19.shiftBack949Alt("", (byte) 109, 69),
                -4260084350959993879L);

        nLogin.decodedStrings[nLogin.intTable[10]] = nLogin.decryptWithClassKey(
                StringDecoder14.decodeOffset949Alt("", (byte) 109, 68),
                LookupStringDecoder.shiftBack1212Alt("", (byte) 109, 71),
                -6944046389549261750L);

        nLogin.decodedStrings[nLogin.intTable[11]] = nLogin.decryptWithKey(
                StringDecoder8.shiftBack949Alt("", (byte) 109, 68),
                StringDecoder14.decodeOffset127Alt("", (byte) 109, 65),
                -3375760383241373L);

        // Clearing the parts makes this one-shot: a second call throws NullPointerException on its
        // first array read.
        nLogin.splitFileNameParts = null;
    }

    /**
     * Delegates to nLogin.instance, which must already exist when this is called.
     */
    public static void startup(PluginBridge6<?> bridge) {
        nLogin.instance.constructPlugin(bridge);
    }

    /**
     * Must run before decrypt or initStrings; all 30 slots are filled, some from literal
     * arithmetic and the rest from lengths of decoder results.
     */
    private static void initNumbers() {
        nLogin.intTable = new int[30];
        nLogin.intTable[0] = 0x14 ^ 0x1f;
        nLogin.intTable[1] = (0xc6 ^ 0x9c) & ~(0x5f ^ 5);
        nLogin.intTable[2] = StringDecoder18.shiftDecode127("", (byte) 70, 67).length();
        nLogin.intTable[3] = StringDecryptor9.decryptShift127Copy("", (byte) 70, 67).length();
        nLogin.intTable[4] = StringDecoder8.shiftBack949Alt("", (byte) 70, 68).length();
        nLogin.intTable[5] = 0x1b ^ 0x1f;
        nLogin.intTable[6] = 68 + 39 - 91 + 111 ^ (0x7b ^ 1);
        nLogin.intTable[7] = 0x17 ^ 0x1b ^ (0x82 ^ 0x88);
        nLogin.intTable[8] = 32 + 46 - 21 + 70 ^ (0x60 ^ 0x18);
        nLogin.intTable[9] = 0x60 ^ 0x68;
        nLogin.intTable[10] = 9;
        nLogin.intTable[11] = 130 + 57 - 164 + 109 ^ 121 + 68 - 93 + 46;
        nLogin.intTable[12] = 51 + 99 - 7 + 81 ^ 16 + 54 - -21 + 46;
        nLogin.intTable[13] = 6 ^ 0x71;
        nLogin.intTable[14] = 173 + 134 - 191 + 128 ^ 35 + 112 - 122 + 121;
        nLogin.intTable[15] = 0xc1 ^ 0x85;
        nLogin.intTable[16] = 0x5d ^ 0x68 ^ (7 ^ 0x19) & ~(0x85 ^ 0x9b);
        nLogin.intTable[17] = 0xec ^ 0x9f;
        nLogin.intTable[18] = 0x91 ^ 0xb8 ^ (0x65 ^ 0x24);
        nLogin.intTable[19] = 0 ^ 0x4d;
        nLogin.intTable[20] = 0x6f ^ 3;
        nLogin.intTable[21] = 0xe1 ^ 0x81 ^ (0x1e ^ 0x3c);
        nLogin.intTable[22] = 0xec ^ 0x96 ^ (0x7a ^ 0x6f);
        nLogin.intTable[23] = 0x8c ^ 0xaa ^ (0x8e ^ 0x9a);
        nLogin.intTable[24] = 0xbc ^ 0x85;
        nLogin.intTable[25] = 0xae ^ 0x99;
        // Stored negated, this entry is the starting value of decrypt's pre-incremented position
        // counter.
        nLogin.intTable[26] = -StringDecryptor9.decryptShift949Copy("", (byte) 70, 69).length();
        nLogin.intTable[27] = 0 ^ 8 ^ (0xf6 ^ 0xc2);
        nLogin.intTable[28] = 0x50 ^ 3;
        nLogin.intTable[29] = 0x3c ^ 4 ^ (0x44 ^ 0x39);
    }

    public static nLoginAPI getNLoginApi() {
        return nLogin.instance.api;
    }
}
