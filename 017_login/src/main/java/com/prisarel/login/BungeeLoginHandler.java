/*
 * Implements a command for the Bungee plugin whose texts are held encrypted and decrypted once at
 * class load. The static initializer fills intConstants, then pulls ciphertext and salt pairs out
 * of the source file name, then decrypts them into stringConstants. The command handler and the
 * constructor read only stringConstants. Both decryption routines build their digest and cipher
 * names from intConstants bytes. Any failure there prints a stack trace and returns null, so a bad
 * entry surfaces later as a null string rather than at load time.
 */
package com.prisarel.login;

import com.prisarel.login.bungee.nLoginBungee;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BungeeLoginHandler extends AbstractCommand<nLoginBungee> {

    /**
     * Holds alternating ciphertext and salt entries split from the file name. It is nulled after
     * decryptStringConstants has used them, so only the static initializer can read it.
     */
    static String[] encryptedStrings;
    /**
     * Holds the table of small integers used as indexes, array sizes, byte values and the cipher
     * mode. Every other static method reads it, so it must be filled before anything else runs.
     */
    static int[] intConstants;
    /**
     * Holds the decrypted permission, messages and constructor argument, written once by
     * decryptStringConstants.
     */
    static String[] stringConstants;

    static {
        // The order is required: both later steps index intConstants, and decryption reads the
        // array that loadEncryptedStrings fills.
        initIntConstants();
        loadEncryptedStrings();
        decryptStringConstants();
    }

    /**
     * A sender without the decrypted permission gets no reply at all. Otherwise the config is
     * reloaded and the network check rerun before isConnected selects which pair of messages is
     * sent.
     */
    @Override
    protected void handleJoin(CommandSender3 sender, String name, String[] args) {
        if (sender.hasPermission(stringConstants[intConstants[1]])) {
            plugin.getNConfig().reload();
            NetworkChecker.check(plugin);
            if (NetworkChecker.isConnected()) {
                sender.sendMessage(stringConstants[intConstants[2]]);
                sender.sendMessage(stringConstants[intConstants[3]]);
            } else {
                sender.sendMessage(stringConstants[intConstants[4]]);
                sender.sendMessage(stringConstants[intConstants[5]]);
            }
        }
    }

    /**
     * Decrypts a framed string. The trailing digits of the input give the payload start. A marker
     * test sets whether that suffix is intConstants[2] characters or intConstants[2] minus
     * intConstants[1]. The key is a digest of ts followed by salt. Any exception yields null.
     */
    public static String decryptString(String encrypted, String salt, long ts) {
        try {
            byte[] transformationBytes = new byte[intConstants[8]];
            Charset defaultCharset = StandardCharsets.UTF_8;
            transformationBytes[intConstants[5]] = (byte) intConstants[18];
            transformationBytes[intConstants[3]] = (byte) intConstants[19];
            byte[] digestBytes = new byte[intConstants[3]];
            transformationBytes[intConstants[4]] = (byte) intConstants[20];
            digestBytes[intConstants[1]] = (byte) intConstants[13];
            digestBytes[intConstants[2]] = (byte) intConstants[14];
            transformationBytes[intConstants[6]] = (byte) intConstants[21];
            transformationBytes[intConstants[7]] = (byte) intConstants[22];
            new String(digestBytes, defaultCharset);
            digestBytes[intConstants[0]] = (byte) intConstants[15];
            String hmacName = new String(digestBytes, defaultCharset);
            transformationBytes[intConstants[1]] = (byte) intConstants[23];
            transformationBytes[intConstants[0]] = (byte) intConstants[24];
            transformationBytes[intConstants[2]] = (byte) intConstants[25];
            String digestAlgorithm = new String(transformationBytes, defaultCharset);
            // The key here is the whole digest, unlike decryptWithClassKey, which truncates it.
            // The same assembled name serves both as the key algorithm and as the Cipher
            // transformation.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(hmacName)
                    .digest(String.valueOf(new StringBuilder().append(ts).append(salt)).getBytes(defaultCharset)),
                    digestAlgorithm);
            Cipher decryptCipher = Cipher.getInstance(digestAlgorithm);
            decryptCipher.init(intConstants[2], keySpec);
            String stringify = encrypted;
            int limit = encrypted.length();
            char[] dataBuffer = new char[intConstants[2]];
            dataBuffer[intConstants[0]] = (char) intConstants[26];
            dataBuffer[intConstants[1]] = (char) intConstants[27];
            String isUrl = new String(dataBuffer);
            int sizeCode = intConstants[28];
            int flag;
            // Compares a character of the input, at an index computed from its length and
            // intConstants[12], with a value computed from the parsed isUrl digits and
            // intConstants. A match sets the marker that widens the suffix.
            if (stringify.charAt(limit + limit * intConstants[12])
                    == (char) (intConstants[29] / (Integer.parseInt(isUrl) + intConstants[1]) * intConstants[10]
                            + intConstants[9]) + sizeCode) {
                flag = intConstants[1];
            } else {
                flag = intConstants[0];
            }
            int marker = flag;
            int offset = intConstants[2];
            int separator = offset - intConstants[1];
            String authenticator = stringify;
            int triplet = stringify.length();
            int suffixLength;
            // The same marker also picks trailingLength below, so the digits parsed as the index
            // are exactly the ones later cut from the payload.
            if (marker != 0) {
                suffixLength = offset;
            } else {
                suffixLength = separator;
            }
            // the trailing digits hold the start index of the payload
            String indexText = authenticator.substring(triplet - suffixLength);
            // A suffix that is not all digits throws NumberFormatException, which ends in the
            // catch returning null.
            int hmacIndex = Integer.parseInt(indexText);
            double padding = 25.6737373474;
            // A start index past the end of the string throws StringIndexOutOfBoundsException, and
            // the method then returns null.
            stringify = stringify.substring(hmacIndex);
            encrypted.length();
            String trimmed = stringify;
            int beginIndex = intConstants[1];
            int endIndex = stringify.length();
            int trailingLength;
            if (marker != 0) {
                trailingLength = offset;
            } else {
                trailingLength = separator;
            }
            // Skips beginIndex leading characters and the trailing index digits, leaving Base64
            // text. That text is decoded and run through the cipher, and any decode or cipher
            // failure falls into the catch.
            byte[] encoded = trimmed.substring(beginIndex, endIndex - trailingLength).getBytes(defaultCharset);
            byte[] decoded = Base64.getDecoder().decode(encoded);
            byte[] bindDecrypted = decryptCipher.doFinal(decoded);
            return new String(bindDecrypted, defaultCharset);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Fills each stringConstants slot from an indexed pair of encryptedStrings entries, ciphertext
     * then salt, with its own long. The fifth slot goes through decryptString and the other slots
     * through decryptWithClassKey. A failed entry leaves null in its slot.
     */
    static void decryptStringConstants() {
        stringConstants = new String[intConstants[6]];
        stringConstants[intConstants[0]] = decryptWithClassKey(encryptedStrings[intConstants[0]],
                encryptedStrings[intConstants[1]], 9216187063487288190L);
        stringConstants[intConstants[1]] = decryptWithClassKey(encryptedStrings[intConstants[2]],
                encryptedStrings[intConstants[3]], 7416577604358737295L);
        stringConstants[intConstants[2]] = decryptWithClassKey(encryptedStrings[intConstants[4]],
                encryptedStrings[intConstants[5]], 4104634304455357286L);
        stringConstants[intConstants[3]] = decryptWithClassKey(encryptedStrings[intConstants[6]],
                encryptedStrings[intConstants[7]], -3179364385250218516L);
        stringConstants[intConstants[4]] = decryptString(encryptedStrings[intConstants[8]],
                encryptedStrings[intConstants[9]], -5044823964346179689L);
        stringConstants[intConstants[5]] = decryptWithClassKey(encryptedStrings[intConstants[10]],
                encryptedStrings[intConstants[11]], 1353867072219088867L);
        // After this, any read of encryptedStrings throws NullPointerException, so this method
        // works only once.
        encryptedStrings = null;
    }

    /**
     * Decrypts in two stages. First each character is XORed with a running counter and with a key
     * that mixes secret, the input length modulo intConstants[5] and the hash of the caller's
     * class name. The result is then Base64-decoded and run through a cipher keyed with the first
     * intConstants[8] bytes of a digest of secret followed by salt.
     */
    public static String decryptWithClassKey(String encrypted, String salt, long secret) {
        try {
            // the caller's class name is part of the key
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[intConstants[2]];
            int lineNumber = stackTraceElement.getLineNumber();
            String clazzName = stackTraceElement.getClassName();
            long seed = secret;
            long key = secret;
            int rand = encrypted.length() % intConstants[5];
            // A frame without a class name falls back to an empty string instead of throwing.
            String classNameOffset = clazzName != null ? clazzName : "";
            key = seed ^ (long) (rand + classNameOffset.hashCode());
            char[] decryptedContent = new char[encrypted.length()];
            int decryptInitialKey = intConstants[12];
            char[] xteaKey = encrypted.toCharArray();
            int decryptSeed = xteaKey.length;
            int n = intConstants[0];
            // decryptInitialKey starts at intConstants[12] and is pre-incremented before each
            // store, so it serves as both the write index and the per-character XOR term. Its
            // start value must put the first write at a valid index.
            while (n < decryptSeed) {
                char data = xteaKey[n];
                decryptedContent[++decryptInitialKey] = (char) ((long) data ^ (long) decryptInitialKey ^ key);
                ++n;
            }
            Charset defaultCharset = StandardCharsets.UTF_8;
            byte[] digestBytes = new byte[intConstants[3]];
            digestBytes[intConstants[1]] = (byte) intConstants[13];
            digestBytes[intConstants[2]] = (byte) intConstants[14];
            new String(digestBytes, defaultCharset);
            String content = new String(decryptedContent);
            digestBytes[intConstants[0]] = (byte) intConstants[15];
            String authenticator = new String(digestBytes, defaultCharset);
            byte[] transformationBytes = new byte[intConstants[3]];
            transformationBytes[intConstants[2]] = (byte) intConstants[16];
            transformationBytes[intConstants[0]] = (byte) intConstants[13];
            transformationBytes[intConstants[1]] = (byte) intConstants[17];
            String transformation = new String(transformationBytes, defaultCharset);
            MessageDigest digest = MessageDigest.getInstance(authenticator);
            String keyInput = String.valueOf(new StringBuilder().append(secret).append(salt));
            byte[] saltedKey = digest.digest(keyInput.getBytes(defaultCharset));
            // Arrays.copyOf fixes the key at intConstants[8] bytes whatever the digest length,
            // truncating or zero-padding as needed.
            byte[] obfuscatedKey = Arrays.copyOf(saltedKey, intConstants[8]);
            SecretKeySpec keySpec = new SecretKeySpec(obfuscatedKey, transformation);
            Cipher decryptCipher = Cipher.getInstance(transformation);
            decryptCipher.init(intConstants[2], keySpec);
            // The XOR stage must yield Base64 text; otherwise decode throws and null is returned.
            byte[] decoded = Base64.getDecoder().decode(content.getBytes(defaultCharset));
            byte[] finalized = decryptCipher.doFinal(decoded);
            return new String(finalized, defaultCharset);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the 30-entry table from constant expressions and from the lengths of strings returned
     * by decoder helpers. It must run before every other static member.
     */
    static void initIntConstants() {
        intConstants = new int[30];
        intConstants[0] = (0x7d ^ 0x51) & ~(0x87 ^ 0xab);
        intConstants[1] = ShiftDecoder.decodeByShift1212("\u04dc", (byte) 64, 71).length();
        intConstants[2] = StringUnshifter.shiftBack949Alt("\u03d5\u03d6", (byte) 64, 69).length();
        intConstants[3] = StringDecoder9.unshiftByOffset1212("\u04dc\u04dd\u04de", (byte) 64, 70).length();
        intConstants[4] = 5 ^ 1;
        intConstants[5] = 0x4f ^ 0x4a;
        // In Java, + and - bind tighter than ^, so each side of these mixed expressions is summed
        // before the XOR.
        intConstants[6] = 132 + 54 - 144 + 132 ^ 11 + 120 - 1 + 38;
        intConstants[7] = 0x64 ^ 0x31 ^ (0xf2 ^ 0xa0);
        intConstants[8] = 0x6f ^ 0x67;
        intConstants[9] = 0xb2 ^ 0xbb;
        intConstants[10] = 0 ^ 0x49 ^ (0x39 ^ 0x7a);
        intConstants[11] = 0x7d ^ 0x76;
        // This entry is a negated length, so it is zero or below. decryptWithClassKey
        // pre-increments from it to get its first write index.
        intConstants[12] = -StringDecoder5.decodeOffset127Alt("\u009f", (byte) 64, 65).length();
        intConstants[13] = 0x83 ^ 0xc7;
        intConstants[14] = 143 + 234 - 272 + 141 ^ 130 + 62 - 168 + 171;
        intConstants[15] = 0x62 ^ 0x2b ^ (0x52 ^ 0x56);
        intConstants[16] = 0x28 ^ 0x7b;
        intConstants[17] = 0x86 ^ 0xc3;
        intConstants[18] = 0x1a ^ 0x73;
        intConstants[19] = 0x85 ^ 0x82 ^ (0x49 ^ 0x39);
        intConstants[20] = 0x99 ^ 0x90 ^ (0x26 ^ 0x49);
        intConstants[21] = 37 + 148 - 44 + 96 ^ 63 + 27 - -56 + 12;
        intConstants[22] = 93 + 134 - 128 + 127 ^ 6 + 119 - 29 + 42;
        intConstants[23] = 0xec ^ 0xc1 ^ (0xfd ^ 0xbc);
        intConstants[24] = 0x2a ^ 0x68;
        intConstants[25] = 0x5b ^ 0x7d ^ (0xce ^ 0x87);
        intConstants[26] = 0x63 ^ 0x24 ^ (0x1c ^ 0x69);
        intConstants[27] = 0x45 ^ 0x3b ^ (0x83 ^ 0xc4);
        intConstants[28] = 0x3f ^ 8;
        intConstants[29] = 0x1e ^ 0x22;
    }

    /**
     * Passes the first decrypted string to the AbstractCommand constructor and then registers. If
     * that entry failed to decrypt, null is passed.
     */
    public BungeeLoginHandler() {
        super(stringConstants[intConstants[0]]);
        register();
    }

    /**
     * Cuts the text between one decoded delimiter (past it by intConstants[1]) and the last
     * occurrence of another, then splits it using a third. A file name without that section makes
     * the substring indexes fail, which makes class initialization fail.
     */
    static void loadEncryptedStrings() {
        // the encoded strings are carried in the source file name
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // String.split treats its argument as a regular expression, so the delimiter is read with
        // regex meaning.
        encryptedStrings = fileName.substring(fileName.indexOf(StringDecoder6.decodeShifted949("\u0499",
                (byte) 39, 68)) + intConstants[1],
                fileName.lastIndexOf(LookupStringDecoder.decodeLookupAlt("\u04b1", (byte) 39, 68)))
                .split(StringDecryptorAlt.decryptShift127("\u0175", (byte) 39, 65));
    }
}
