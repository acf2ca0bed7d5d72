/*
 * Enum with one constant whose command text is decoded once during class initialization. The
 * static block runs initIndices, loadNameParts and loadStrings in that order: indices supplies
 * every array position and size, loadNameParts cuts pieces out of a stack frame's file name, and
 * loadStrings feeds pairs of those pieces to decrypt. The second decoded string then becomes the
 * command of CHANGEPASSWORD.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public enum ChangePasswordType {
    
    CHANGEPASSWORD;
    
    private static String[] decodedStrings;
    private static String[] nameParts;
    private static int[] indices;
    private String command;
    
    /**
     * Undoes an XOR layer keyed on the caller's class name and l, then Base64-decodes and decrypts
     * the result with a key hashed from the original l followed by key; any exception is printed
     * and yields null.
     */
    public static String decrypt(String string, String key, long l) {
        try {
            final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[indices[2]];
            stackTraceElement.getLineNumber();
            final String s = stackTraceElement.getClassName();
            // The unmodified l is kept for the key derivation, because l itself is changed on the
            // next line.
            final long n = l;
            // The modulo binds before the addition, so the class-name hash gets length %
            // indices[4] added as an int before the XOR.
            l ^= (s != null ? s : "").hashCode() + string.length() % indices[4];
            final char[] array = new char[string.length()];
            // The counter is incremented before each write, so the first char lands at indices[5]
            // + 1.
            int i = indices[5];
            final char[] charArray = string.toCharArray();
            for (int length = charArray.length, j = indices[0]; j < length; ++j) {
                final char c = charArray[j];
                ++i;
                // Each char is XORed with its write position and the low 16 bits of l.
                array[i] = (char)(c ^ i ^ l);
            }
            final Charset utf8 = StandardCharsets.UTF_8;
            final byte[] bytes = new byte[indices[3]];
            bytes[indices[1]] = (byte)indices[6];
            bytes[indices[2]] = (byte)indices[7];
            new String(bytes, utf8);
            final String s2 = new String(array);
            bytes[indices[0]] = (byte)indices[8];
            final String s3 = new String(bytes, utf8);
            final byte[] bytes2 = new byte[indices[3]];
            bytes2[indices[2]] = (byte)indices[9];
            bytes2[indices[0]] = (byte)indices[6];
            bytes2[indices[1]] = (byte)indices[10];
            final String s4 = new String(bytes2, utf8);
            // The key is the digest of the original l and key joined as text, cut to its first
            // indices[11] bytes.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(s3).digest(String.valueOf(new StringBuilder().append(n).append(key)).getBytes(utf8)), indices[11]), s4);
            final Cipher instance = Cipher.getInstance(s4);
            instance.init(indices[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s2.getBytes(utf8))), utf8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    private static void loadNameParts() {
        final String fileName = new Exception().getStackTrace()[indices[0]].getFileName();
        // Takes the part of the file name between two decoded markers, skipping indices[1]
        // characters after the first, and splits it on a third.
        ChangePasswordType.nameParts = fileName.substring(fileName.indexOf(StringDecoderI.shiftBack1212Alt("", (byte)97, 71)) + indices[1], fileName.lastIndexOf(ConstantProbeC.shiftBack949("", (byte)97, 69))).split(ByteStringDecoderJ.shiftBack127Alt("", (byte)97, 65));
    }
    
    private static void loadStrings() {
        ChangePasswordType.decodedStrings = new String[indices[2]];
        ChangePasswordType.decodedStrings[indices[0]] = decrypt(ChangePasswordType.nameParts[indices[0]], ChangePasswordType.nameParts[indices[1]], 4045604331138457968L);
        ChangePasswordType.decodedStrings[indices[1]] = decrypt(ChangePasswordType.nameParts[indices[2]], ChangePasswordType.nameParts[indices[3]], -9038882266858843587L);
        // Parts are cleared after use, so loadStrings must come after loadNameParts and is called
        // only once, from the static block.
        ChangePasswordType.nameParts = null;
    }
    
    private static void initIndices() {
    }
    
    static {
        initIndices();
        loadNameParts();
        loadStrings();
        CHANGEPASSWORD.command = ChangePasswordType.decodedStrings[ChangePasswordType.indices[1]];
    }
}
