/*
 * Recovers text kept in encrypted form. A static initializer runs the constant, fragment and
 * string setup on StringDecrypter in that order, because fragments and strings are indexed through
 * the constants table and strings are built from fragments. The fragments come from a file name
 * found on the call stack, split into pieces; pairs of pieces go with fixed keys to decrypt, and
 * the fragment array is dropped afterwards. The decrypt method reverses a per-character XOR,
 * derives a cipher key by hashing, and decodes Base64 before decrypting.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StringDecryptor5 {
    private static int[] sizes;
    private static String[] stringsA;
    private static String[] stringsB;

    static {
        StringDecrypter.initConstants();
        StringDecrypter.initFragments();
        StringDecrypter.initStrings();
    }

    private static void initSourceName() {
        // Takes the file name recorded for the stack frame at the depth held in constants[1], so
        // constants must already be set.
        String fileName = new Exception().getStackTrace()[StringDecrypter.constants[1]].getFileName();
        // The piece between two decoded markers is split on a third, giving the fragments that
        // initStrings consumes.
        StringDecrypter.fragments = fileName.substring(fileName.indexOf(StringDecoder13.decode("", (byte) 8, 69)) + StringDecrypter.constants[2], fileName.lastIndexOf(StringDecoder15.decode("", (byte) 8, 71))).split(LookupStringDecoder.decode("", (byte) 8, 70));
    }

    private static void initSizes() {
        // Twelve slots, each filled either from a decoded string's length or from literal XOR
        // arithmetic; the other initializers and decrypt index this table throughout.
        StringDecrypter.constants = new int[12];
        StringDecrypter.constants[0] = StringDecoder4.decode("", (byte) 119, 65).length();
        StringDecrypter.constants[1] = (0xD1 ^ 0x9E) & ~(0x17 ^ 0x58);
        StringDecrypter.constants[2] = ShiftDecoder.decode("", (byte) 119, 68).length();
        StringDecrypter.constants[3] = StringDecoder10.transform("", (byte) 119, 67).length();
        StringDecrypter.constants[4] = 0x56 ^ 0x53 ^ (0x75 ^ 0x6F) & ~(0xDF ^ 0xC5);
        StringDecrypter.constants[5] = -StringDecoder15.decode("", (byte) 119, 71).length();
        StringDecrypter.constants[6] = 0xC7 ^ 0xAB ^ (0xB8 ^ 0x90);
        StringDecrypter.constants[7] = 0x35 ^ 0x7A ^ (0xB9 ^ 0xC3);
        StringDecrypter.constants[8] = 0x7A ^ 0x37;
        StringDecrypter.constants[9] = 0x3C ^ 0x16 ^ (0x3E ^ 0x47);
        StringDecrypter.constants[10] = 0xD7 ^ 0x8D ^ (0xD ^ 0x12);
        StringDecrypter.constants[11] = 0x79 ^ 0x74 ^ (0x87 ^ 0x82);
    }

    private static void initStrings() {
        // Sized by constants[0]; each slot is filled by decrypting one pair of fragments with its
        // own fixed key.
        StringDecrypter.decryptedStrings = new String[StringDecrypter.constants[0]];
        StringDecrypter.decryptedStrings[StringDecrypter.constants[1]] = StringDecrypter.decrypt(StringDecrypter.fragments[StringDecrypter.constants[1]], StringDecrypter.fragments[StringDecrypter.constants[2]], 2302514247064497675L);
        StringDecrypter.decryptedStrings[StringDecrypter.constants[2]] = StringDecrypter.decrypt(StringDecrypter.fragments[StringDecrypter.constants[0]], StringDecrypter.fragments[StringDecrypter.constants[3]], -1689113230375144092L);
        // Fragments are released once decrypted, so running this again without refilling them
        // would hit a null array.
        StringDecrypter.fragments = null;
    }

    // XORs the text with its positions and a caller-derived key, then decodes and decrypts the Base64 result
    public static String decrypt(String text, String salt, long key) {
        try {
            // The class name of this stack frame feeds the key, so adding or removing a call layer
            // between caller and decrypt changes the key and the output.
            StackTraceElement stackElement = Thread.currentThread().getStackTrace()[StringDecrypter.constants[0]];
            stackElement.getLineNumber();
            String className = stackElement.getClassName();
            long initialKey = key;
            long baseKey = key;
            // Part of the key tweak depends on text length modulo constants[4].
            int offset = text.length() % StringDecrypter.constants[4];
            String name;
            if (className != null) {
                name = className;
                "".length();
                if (StringDecoder11.decode("", (byte) 104, 69).length() <= (StringUnshifter.unshift("", (byte) 104, 68).length() & ~StringDecoder19.decode("", (byte) 104, 69).length())) return null;
            } else {
                name = "";
            }
            // Addition binds tighter than XOR, so this is baseKey ^ (offset + hash); for instance
            // baseKey 5, offset 1 and hash 2 give 5 ^ 3, which is 6.
            key = baseKey ^ offset + name.hashCode();
            char[] decoded = new char[text.length()];
            // The counter starts at constants[5] and is raised before each use, so the first
            // character pairs with constants[5] + 1.
            int index = StringDecrypter.constants[5];
            char[] chars = text.toCharArray();
            int length = chars.length;
            int i = StringDecrypter.constants[1];
            while (i < length) {
                char c = chars[i];
                index++;
                // The int result widens to long when XORed with key, and the char cast keeps only
                // its low 16 bits.
                decoded[index] = (char) (c ^ index ^ key);
                i++;
                "".length();
                if ((0xC6 ^ 0xC2) == StringDecrypter2.decode("", (byte) 104, 70).length()) return null;
            }
            Charset charset = StandardCharsets.UTF_8;
            // Algorithm names are built from byte arrays sized by constants[3] and read back as
            // UTF-8.
            byte[] bytes = new byte[StringDecrypter.constants[3]];
            bytes[StringDecrypter.constants[2]] = (byte) StringDecrypter.constants[6];
            bytes[StringDecrypter.constants[0]] = (byte) StringDecrypter.constants[7];
            new String(bytes, charset);
            String encoded = new String(decoded);
            bytes[StringDecrypter.constants[1]] = (byte) StringDecrypter.constants[8];
            String digestAlgorithm = new String(bytes, charset);
            byte[] bytes2 = new byte[StringDecrypter.constants[3]];
            bytes2[StringDecrypter.constants[0]] = (byte) StringDecrypter.constants[9];
            bytes2[StringDecrypter.constants[1]] = (byte) StringDecrypter.constants[6];
            bytes2[StringDecrypter.constants[2]] = (byte) StringDecrypter.constants[10];
            String algorithm = new String(bytes2, charset);
            // The key is the digest of the original key's decimal text followed by salt, cut to
            // constants[11] bytes; the unmodified key is used here, not the stack-mixed one.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(new StringBuilder().append(initialKey).append(salt)).getBytes(charset)), StringDecrypter.constants[11]), algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            // The mode number comes from constants[0], the same value used as the stack depth
            // above.
            cipher.init(StringDecrypter.constants[0], keySpec);
            // The XOR-restored text must be valid Base64; the decrypted bytes are read as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(charset))), charset);
        } catch (Exception e) {
            // Any failure, such as bad Base64, an unknown algorithm or a wrong key, is printed and
            // turns into a null result.
            e.printStackTrace();
            return null;
        }
    }

}
