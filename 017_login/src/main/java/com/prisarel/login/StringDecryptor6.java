package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Recovers plain strings at run time and checks a marker, reading every index and size from the
 * static tables of AbstractPasswordHasher. decrypt first unmasks the input with a mask made from
 * the seed, the calling class name and the input length. It then Base64-decodes and deciphers the
 * result with a key hashed from the seed and the salt. The digest and cipher names are themselves
 * put together from bytes held in intConstants. Any failure prints a stack trace and returns null.
 */
public class StringDecryptor6 {

    private static String[] stringTable;
    private static int[] intTable;
    private static String[] nameTable;

    static {
        // Integer constants come first, because every index and size this class uses is read from
        // intConstants.
        AbstractPasswordHasher.initIntConstants();
        AbstractPasswordHasher.parseSourceName();
        AbstractPasswordHasher.decodeStrings();
    }

    /**
     * Decrypts an encoded string using a key derived from the seed, the calling class and the salt.
     */
    public static String decrypt(String s, String salt, long l) {
        try {
            // The frame index picks a frame of the current call chain, and its class name feeds
            // the mask, so the same input unmasks differently depending on which class calls.
            StackTraceElement stacktraceelement = Thread.currentThread().getStackTrace()[AbstractPasswordHasher.intConstants[2]];
            stacktraceelement.getLineNumber();
            String classname = stacktraceelement.getClassName();
            long key = l;
            long seed = l;
            // The input length modulo a table constant joins the mask, so inputs of different
            // lengths get different masks.
            int lengthMod = s.length() % AbstractPasswordHasher.intConstants[4];
            String owner;
            // A null class name falls back to the empty string so that hashCode can still be
            // taken.
            if (classname != null) {
                owner = classname;
                "".length();
                if ((OpaquePredicateSource.lengthProbe("", (byte) 13, 69).length()
                        & ~OpaqueMaskSource.maskProbe("", (byte) 13, 65).length()) != 0) {
                    return null;
                }
            } else {
                owner = "";
            }
            // Operator precedence makes this seed ^ (lengthMod + owner.hashCode()); the unmodified
            // seed is still kept in key for the digest step.
            l = seed ^ lengthMod + owner.hashCode();

            char[] result = new char[s.length()];
            // n is incremented before each write, so the first character lands at this constant
            // plus one. Each character is XORed with its position and with l, and the char cast
            // keeps only the low 16 bits.
            int n = AbstractPasswordHasher.intConstants[5];
            for (char c : s.toCharArray()) {
                n++;
                result[n] = (char) (c ^ n ^ l);
                "".length();
                if (null != null) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            // The first String built from these bytes is thrown away; one more byte is then set to
            // form digestName.
            byte[] bytes = new byte[AbstractPasswordHasher.intConstants[6]];
            bytes[AbstractPasswordHasher.intConstants[3]] = (byte) AbstractPasswordHasher.intConstants[7];
            bytes[AbstractPasswordHasher.intConstants[2]] = (byte) AbstractPasswordHasher.intConstants[8];
            new String(bytes, charset);
            String encoded = new String(result);
            bytes[AbstractPasswordHasher.intConstants[0]] = (byte) AbstractPasswordHasher.intConstants[9];
            String digestName = new String(bytes, charset);
            byte[] cipherBytes = new byte[AbstractPasswordHasher.intConstants[6]];
            cipherBytes[AbstractPasswordHasher.intConstants[2]] = (byte) AbstractPasswordHasher.intConstants[10];
            cipherBytes[AbstractPasswordHasher.intConstants[0]] = (byte) AbstractPasswordHasher.intConstants[7];
            cipherBytes[AbstractPasswordHasher.intConstants[3]] = (byte) AbstractPasswordHasher.intConstants[11];
            String cipherName = new String(cipherBytes, charset);
            // The key is the digest of the seed's decimal text followed by salt, cut or
            // zero-padded by Arrays.copyOf to a length taken from the table.
            SecretKeySpec secretkey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
                    .digest(String.valueOf(new StringBuilder().append(key).append(salt)).getBytes(charset)),
                    AbstractPasswordHasher.intConstants[12]), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // The cipher mode is also passed as a table constant, and the same element serves as
            // the stack-frame index above.
            cipher.init(AbstractPasswordHasher.intConstants[2], secretkey);
            // The unmasked text is read as Base64, decoded to bytes, deciphered and turned back
            // into UTF-8 text.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(charset))), charset);
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills one decodedStrings entry from two fileNameParts entries and then clears fileNameParts,
     * so parseSourceName must run first and this can run only once per parse.
     */
    private static void initStrings() {
        AbstractPasswordHasher.decodedStrings = new String[AbstractPasswordHasher.intConstants[3]];
        AbstractPasswordHasher.decodedStrings[AbstractPasswordHasher.intConstants[0]] = AbstractPasswordHasher.decryptString(AbstractPasswordHasher.fileNameParts[AbstractPasswordHasher.intConstants[0]], AbstractPasswordHasher.fileNameParts[AbstractPasswordHasher.intConstants[3]], -5980607053894995183L);
        AbstractPasswordHasher.fileNameParts = null;
    }

    /**
     * Takes the source file name of a stack frame chosen by a table index, keeps the text between
     * a decoded start marker and the last decoded end marker, and splits it on a decoded
     * separator.
     */
    private static void parseSourceName() {
        String s = new Exception().getStackTrace()[AbstractPasswordHasher.intConstants[0]].getFileName();
        // If the end marker sits before the computed start, substring throws.
        s = s.substring(s.indexOf(ByteLengthHelper.decodeWithOffset949("", (byte) 17, 68)) + AbstractPasswordHasher.intConstants[3], s.lastIndexOf(StringDecoderC.decodeLow("", (byte) 17, 68)));
        AbstractPasswordHasher.fileNameParts = s.split(CharsetHelper.decodeIndexed127("", (byte) 17, 67));
    }

    /**
     * Checks whether the string has the expected length and starts with the decoded marker.
     */
    private static boolean checkMarker(String s) {
        int i;
        if (s.length() == AbstractPasswordHasher.intConstants[1]
                && s.substring(AbstractPasswordHasher.intConstants[0], AbstractPasswordHasher.intConstants[2])
                .equals(AbstractPasswordHasher.decodedStrings[AbstractPasswordHasher.intConstants[0]])) {
            i = AbstractPasswordHasher.intConstants[3];
            "".length();
            if (null != null) {
                return ((0xab ^ 0x95) & ~(0x16 ^ 0x28) & 1) != 0;
            }
        } else {
            i = AbstractPasswordHasher.intConstants[0];
        }
        // i holds one of two table constants, and only its low bit decides the result, so the
        // outcome rests on those constants' parity.
        return (i & 1) != 0;
    }

}
