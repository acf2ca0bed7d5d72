/*
 * A cancellable event that holds a player name and, when the class loads, recovers one string from
 * its own source file name. The static initializer runs initIntConstants, splitFileNameParts and
 * decryptStrings in that order, because the later two index intConstants and decryptStrings reads
 * the pieces that splitFileNameParts stores. decryptWithCallerName first XORs each character with
 * its position and a seed built from the key long, the input length and the calling class name,
 * and then Base64-decodes and deciphers the result with a key cut from a digest. getPassword
 * returns that value, which is null if any step threw.
 */
package com.prisarel.login.api.events;

import com.prisarel.login.StringDecoder7;
import com.prisarel.login.ncore.bukkit.events.CancellableEvent;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class WrongPasswordEvent extends CancellableEvent {

    public static String[] encryptedStrings;
    public static String[] decryptedStrings;
    static {
        // Must run before the other two calls, which index intConstants and would throw
        // NullPointerException while it is null.
        initIntConstants();
        // the encrypted string and its key salt are taken from this class's source file name
        splitFileNameParts();
        decryptStrings();
    }

    public final String playerName;

    public WrongPasswordEvent(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerName() {
        return playerName;
    }

    @Deprecated
    public String getPassword() {
        // Returns the value recovered at class load, or null when decryptWithCallerName failed.
        return decryptedStrings[intConstants[0]];
    }

    /**
     * Shared index and byte-value table; entries built from StringDecoder7 lengths depend on that
     * class's results.
     */
    public static int[] intConstants;

    public static void initIntConstants() {
        intConstants = new int[12];
        intConstants[0] = (0x47 ^ 0x3f ^ (5 ^ 0x77)) & (0x2f ^ 0x4e ^ (0xaf ^ 0xc4)
                ^ -StringDecoder7.A("", (byte) 125, 65).length());
        intConstants[1] = StringDecoder7.A("", (byte) 125, 65)
                .length();
        intConstants[2] = StringDecoder7.A("", (byte) 125, 65)
                .length();
        intConstants[3] = 5;
        intConstants[4] = -StringDecoder7.A("", (byte) 125, 65)
                .length();
        intConstants[5] = StringDecoder7.A("", (byte) 125, 65)
                .length();
        intConstants[6] = 68;
        intConstants[7] = 53;
        intConstants[8] = 77;
        intConstants[9] = StringDecoder7.A("", (byte) 125, 65).length()
                ^ (0x1c ^ 0x4d);
        intConstants[10] = 69;
        intConstants[11] = 8;
    }

    public static void splitFileNameParts() {
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // Keeps the text between the first occurrence of one marker, offset by intConstants[1],
        // and the last occurrence of another, then splits it; piece 0 is the ciphertext and piece
        // 1 the salt.
        encryptedStrings =
                fileName.substring(
                fileName.indexOf(
                        StringDecoder7.D("", (byte) 123, 68))
                        + intConstants[1],
                fileName.lastIndexOf(
                        StringDecoder7.G("", (byte) 123, 71)))
                        .split(
                                StringDecoder7.A("", (byte) 123, 65));
    }

    public static String decryptWithCallerName(
            String string, String fileName, long appInstanceId) {

        try {
            // get class name of caller
            StackTraceElement caller = Thread.currentThread().getStackTrace()
                    [intConstants[2]];
            long sameAppInstanceId = appInstanceId;

            int v = caller.getLineNumber();
            String C = caller.getClassName();
            // The input length modulo intConstants[3] (which is 5) also goes into the seed.
            int lengthRemainder = string.length() % intConstants[3];
            String callerNameOrEmpty;
            if (C != null) {
                callerNameOrEmpty = C;
                "".length();
                if (StringDecoder7.G("", (byte) 103, 71).length()
                        <= StringDecoder7.G("", (byte) 103, 71).length()) {
                    return null;
                }
            } else {
                callerNameOrEmpty = "";
            }
            // For example, appInstanceId 16, remainder 2 and hash 1 give 16 ^ 3 = 19.
            long seed = (
                    appInstanceId
                            ^
                            ((lengthRemainder +
                                    callerNameOrEmpty.hashCode())));

            char[] chrArray = new char[string.length()];
            // Because of the pre-increment, each character is written at i + 1, so writing starts
            // at index 0 only when this starting value is -1.
            int i = intConstants[4];
            for (char c : string.toCharArray()) {
                // Each character is XORed with its index and the seed; the cast to char keeps only
                // the low 16 bits of that long result.
                chrArray[++i] = (char) (c ^ i ^ seed);
                "".length();
                if ((7 + 59 - -40 + 33 ^ 65 + 69 - 26 + 34) <= 0) {
                    return null;
                }
            }
            Charset UTF_8 = StandardCharsets.UTF_8;
            // The digest and cipher algorithm names are assembled byte by byte from intConstants;
            // the String made from the partial digest array is discarded.
            byte[] d = new byte[intConstants[5]];
            d[intConstants[1]] = (byte) intConstants[6]; // 'D'
            d[intConstants[2]] = (byte) intConstants[7]; // '5'
            new String(d, UTF_8);
            String cypherText = new String(chrArray);
            d[intConstants[0]] = (byte) intConstants[8]; // 'M'
            String encryption = new String(d, UTF_8);
            byte[] e = new byte[intConstants[5]];
            e[intConstants[2]] = (byte) intConstants[9];
            e[intConstants[0]] = (byte) intConstants[6]; // 'D'
            e[intConstants[1]] = (byte) intConstants[10]; // 'E'
            String secAlg = new String(e, UTF_8);

            // Arrays.copyOf keeps only the first intConstants[11] bytes of the digest, so with 8
            // the key is the first 8 bytes of the hash of the long followed by the salt.
            SecretKeySpec keySpec = new SecretKeySpec(
                    Arrays.copyOf(
                            MessageDigest
                                    .getInstance(encryption).digest(
                            String
                                    .valueOf(new StringBuilder()
                                            .append(sameAppInstanceId)
                                            .append(fileName))
                                    .getBytes(UTF_8)),
                            intConstants[11]),
                    secAlg);

            Cipher cipher = Cipher.getInstance(secAlg);
            // The cipher mode number is read from intConstants[2].
            cipher.init(intConstants[2], keySpec);
            byte[] decodedBytes = cypherText.getBytes(UTF_8);
            // The XORed characters are taken as Base64 text and decoded to the raw ciphertext
            // before deciphering.
            decodedBytes = Base64.getDecoder().decode(decodedBytes);
            decodedBytes = cipher.doFinal(decodedBytes);
            return new String(decodedBytes, UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception has been caught and printed.
        return null;
    }

    public static void decryptStrings() {
        decryptedStrings = new String[intConstants[1]
                ];
        decryptedStrings[intConstants
                [0]] = decryptWithCallerName(
                encryptedStrings[intConstants[
                        0]],
                encryptedStrings[intConstants[
                        1]],
                -5015832661463944022L);
        // Drops the file-name pieces once the single result is stored.
        encryptedStrings = null;
    }
}
