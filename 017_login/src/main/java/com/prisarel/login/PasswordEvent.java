/*
 * A cancellable event whose password accessors ignore instance data: getPassword returns a string
 * held in shared state on AsyncRegisterEvent, and setPassword does nothing. loadFileNameParts
 * fills AsyncRegisterEvent.classNameParts from a source file name. initStrings then decrypts one
 * of those parts with AsyncRegisterEvent.decrypt and clears them. decryptString XORs the input
 * with a seed mixed from its caller's class name, Base64-decodes the result and decrypts it with a
 * key hashed from the seed and a secret.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.AsyncRegisterEvent;
import com.prisarel.login.ncore.bukkit.events.CancellableEvent;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PasswordEvent extends CancellableEvent {
    private static String[] decodedStrings3;

    private static void initStrings() {
        AsyncRegisterEvent.passwords = new String[AsyncRegisterEvent.constants4[0x0]];
        // Only the slot at constants4[1] is written. The part at constants4[1] is passed as the
        // text and the part at constants4[0] as the key.
        AsyncRegisterEvent.passwords[AsyncRegisterEvent.constants4[0x1]] = AsyncRegisterEvent.decrypt(AsyncRegisterEvent.classNameParts[AsyncRegisterEvent.constants4[0x1]],AsyncRegisterEvent.classNameParts[AsyncRegisterEvent.constants4[0x0]],3613715461841299932L);                  // Offset 1
        AsyncRegisterEvent.classNameParts = null;
    }

    @Override
    @Deprecated
    public String getPassword() {
        // Reads a null array if initStrings has not run.
        return AsyncRegisterEvent.passwords[AsyncRegisterEvent.constants4[0x1]];
    }

    @Deprecated
    public void setPassword(String password) {}

    public static String decryptString(String cipherText, String secretKey, long seed) {
        try {
            // The class name of the frame at depth constants4[2] is mixed into the seed, so the
            // same arguments give different output when called from a different class.
            StackTraceElement trace = Thread.currentThread().getStackTrace()[AsyncRegisterEvent.constants4[0x2]];
            String className = trace.getClassName();
            long originalSeed = seed;
            long baseSeed = seed;
            int lengthMod = cipherText.length() % AsyncRegisterEvent.constants4[0x3];
            String callerName;
            if (className != null) {
                callerName = className;
                // Constant condition, never true
                if (((9 ^ 0x54) & ~(0x34 ^ 0x69)) > ((0x8c ^ 0xb6) & ~(0xa9 ^ 0x93))) {
                    return null;
                }
            } else {
                callerName = "";
            }
            // Because + binds tighter than ^, this is baseSeed ^ (lengthMod + hash). For example,
            // lengthMod 2 and hash 10 give baseSeed ^ 12.
            seed = baseSeed ^ lengthMod + callerName.hashCode();
            char[] xorDecoded = new char[cipherText.length()];
            int index = AsyncRegisterEvent.constants4[0x4];
            char[] chars = cipherText.toCharArray();
            int length = chars.length;
            int position = AsyncRegisterEvent.constants4[0x1];

            while (position < length) {
                char current = chars[position];
                // index is incremented before each write, so the first character lands at slot
                // constants4[4] + 1.
                index++;
                // The long result is cast through int to char, so only its low 16 bits survive.
                xorDecoded[index] = (char) (int) (current ^ index ^ seed);
                position++;
                String first = StringDecoder15.decodeWithOffset949("", (byte) 0x43, 0x44);
                String second = CharShiftCipher.unshiftChars949("", (byte) 0x43, 0x44);
                // The loop goes on only while the two helper strings have equal length; otherwise
                // the whole method returns null.
                if (first.length() == second.length()) continue;
                return null;
            }

            Charset charset = StandardCharsets.UTF_8;
            // The names passed to MessageDigest.getInstance and Cipher.getInstance are assembled
            // byte by byte here and read as UTF-8.
            byte[] digestNameBytes = new byte[AsyncRegisterEvent.constants4[0x5]];
            digestNameBytes[AsyncRegisterEvent.constants4[0x0]] = (byte) AsyncRegisterEvent.constants4[0x6];
            digestNameBytes[AsyncRegisterEvent.constants4[0x2]] = (byte) AsyncRegisterEvent.constants4[0x7];
            String xorEncrypted = new String(xorDecoded);
            digestNameBytes[AsyncRegisterEvent.constants4[0x1]] = (byte) AsyncRegisterEvent.constants4[0x8];
            String digestAlgorithm = new String(digestNameBytes, charset);
            byte[] cipherNameBytes = new byte[AsyncRegisterEvent.constants4[0x5]];
            cipherNameBytes[AsyncRegisterEvent.constants4[0x2]] = (byte) AsyncRegisterEvent.constants4[0x9];
            cipherNameBytes[AsyncRegisterEvent.constants4[0x1]] = (byte) AsyncRegisterEvent.constants4[0x6];
            cipherNameBytes[AsyncRegisterEvent.constants4[0x0]] = (byte) AsyncRegisterEvent.constants4[0xa];
            String cipherAlgorithm = new String(cipherNameBytes, charset);
            MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
            // The key source is the digest of the decimal originalSeed followed by secretKey, so
            // the caller-dependent mixing affects only the XOR step. For example, seed -5 and key
            // "ab" hash the text "-5ab".
            byte[] hash = digest.digest(String.valueOf(new StringBuilder().append(originalSeed).append(secretKey)).getBytes(charset));
            // Arrays.copyOf truncates the hash, or pads it with zeros, to constants4[0xb] bytes.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(hash, AsyncRegisterEvent.constants4[0xb]), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(AsyncRegisterEvent.constants4[0x2], keySpec);
            byte[] decoded = cipher.doFinal(Base64.getDecoder().decode(xorEncrypted.getBytes(charset)));
            return new String(decoded, charset);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void loadFileNameParts() {
        // Takes the source file name of the stack frame at index constants4[1].
        final String fileName = new Exception().getStackTrace()[AsyncRegisterEvent.constants4[0x1]].getFileName();
        AsyncRegisterEvent.classNameParts = fileName.substring(fileName.indexOf(StringDecoderD.decodeOffsetLarge("", (byte) 0x31, 0x44)) + AsyncRegisterEvent.constants4[0x0],
                                                               fileName.lastIndexOf(StringDecryptorAlt.decryptShift127("", (byte) 0x31, 0x41))).split(
                StringDecoderA.decodeLow("", (byte) 0x31, 0x44));
    }
}
