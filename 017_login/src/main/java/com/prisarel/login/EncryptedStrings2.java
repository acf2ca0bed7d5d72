/*
 * Supplies the decoded string arguments that this sync task passes to AuthHashSyncTask. The static
 * block runs three CryptoStrings2 setup steps in order. Table slots are filled by decrypting pairs
 * of file-name parts, and the parts are released afterwards. decrypt undoes a per-character XOR
 * keyed partly by the caller's class name. It then Base64-decodes the result and deciphers it with
 * a key digested from the numeric key and the password.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedStrings2 extends AuthHashSyncTask {
    private static int[] constants;
    private static String[] keyLabels;
    private static String[] byteKeys;
    
    static {
        CryptoStrings2.initConstants16();
        CryptoStrings2.initFileParts();
        CryptoStrings2.initStrings5();
    }

    /**
     * Never throws: any failure in lookup, decoding or deciphering is printed and swallowed, and
     * null is returned, so callers must handle a null result.
     */
    public static String decrypt(String text, String password, long key) {
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // The frame picked from the stack decides which class name is mixed into the key, so
            // the same input decodes differently depending on the calling class.
            StackTraceElement callerFrame = stackTrace[CryptoStrings2.constants14[2]];
            callerFrame.getLineNumber();
            String className = callerFrame.getClassName();
            
            // The XOR key is mixed with the calling class name before the characters are decoded
            long originalKey = key;
            int textLength = text.length();
            int modResult = textLength % CryptoStrings2.constants14[5];
            int classNameHash = className != null ? className.hashCode() : 0;
            key = originalKey ^ (modResult + classNameHash);
            
            char[] decodedChars = new char[text.length()];
            int charIndex = CryptoStrings2.constants14[8];
            
            // The index is pre-incremented, so each write goes one slot past the previous value,
            // starting just after the start value; the long XOR result is cast to char, which
            // keeps only its low 16 bits.
            for (char c : text.toCharArray()) {
                decodedChars[++charIndex] = (char)(c ^ charIndex ^ key);
            }

            Charset UTF_8 = StandardCharsets.UTF_8;
            
            // The digest and cipher algorithm names are assembled byte by byte from the constant
            // table and read as UTF-8.
            byte[] sha256Bytes = new byte[CryptoStrings2.constants14[3]];
            sha256Bytes[CryptoStrings2.constants14[1]] = (byte)CryptoStrings2.constants14[9];
            sha256Bytes[CryptoStrings2.constants14[2]] = (byte)CryptoStrings2.constants14[10];
            new String(sha256Bytes, UTF_8);
            String encryptedBase64 = new String(decodedChars);

            sha256Bytes[CryptoStrings2.constants14[0]] = (byte)CryptoStrings2.constants14[11];
            String sha256Algorithm2 = new String(sha256Bytes, UTF_8);
            
            byte[] aesBytes = new byte[CryptoStrings2.constants14[3]];
            aesBytes[CryptoStrings2.constants14[2]] = (byte)CryptoStrings2.constants14[12];
            aesBytes[CryptoStrings2.constants14[0]] = (byte)CryptoStrings2.constants14[9];
            aesBytes[CryptoStrings2.constants14[1]] = (byte)CryptoStrings2.constants14[13];
            String aesAlgorithm = new String(aesBytes, UTF_8);

            StringBuilder keyBuilder = new StringBuilder();
            // The digest input is the decimal text of originalKey followed by the password, so key
            // 42 with password "ab" hashes the bytes of "42ab".
            byte[] keyBytes = MessageDigest.getInstance(sha256Algorithm2).digest(
                String.valueOf(keyBuilder.append(originalKey).append(password)).getBytes(UTF_8)
            );
            
            // Only the first constants14[14] digest bytes become the key material; Arrays.copyOf
            // pads with zeros if that count exceeds the digest length.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(keyBytes, CryptoStrings2.constants14[14]), aesAlgorithm);
            Cipher cipher = Cipher.getInstance(aesAlgorithm);
            cipher.init(CryptoStrings2.constants14[2], secretKey);
            
            // The XOR-decoded characters must form Base64 text; malformed input makes the decoder
            // throw IllegalArgumentException, which the catch below absorbs.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedBase64.getBytes(UTF_8))), UTF_8);

        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
    /**
     * Cuts the top frame's file name between the first marker, skipped by constants14[1]
     * characters, and the last occurrence of a second marker. It then splits that span on a
     * delimiter into CryptoStrings2.fileParts; an absent end marker makes substring throw.
     */
    private static void splitFileName() {
        String fileName = new Exception().getStackTrace()[CryptoStrings2.constants14[0]].getFileName();
        String value = fileName.substring(fileName.indexOf(StringDecoder8.shiftBack949Alt("", (byte)49, 68)) + CryptoStrings2.constants14[1], fileName.lastIndexOf(FallbackStringDecoder.decodeOffsetLargeAlt("", (byte)49, 69)));
        String delimiter = StringDecoderA.decodeLowAlt("", (byte)49, 69);
        CryptoStrings2.fileParts = value.split(delimiter);
    }


    /**
     * Requires fileParts to be filled already: three slots are each decrypted from two consecutive
     * parts plus a fixed long key, and the fourth uses the caller-keyed variant.
     */
    private static void initStrings6() {
        CryptoStrings2.decodedStrings = new String[CryptoStrings2.constants14[4]];

        CryptoStrings2.decodedStrings[CryptoStrings2.constants14[0]] = CryptoStrings2.decryptString(CryptoStrings2.fileParts[CryptoStrings2.constants14[0]], CryptoStrings2.fileParts[CryptoStrings2.constants14[1]], 5832313257730322059L);
        CryptoStrings2.decodedStrings[CryptoStrings2.constants14[1]] = CryptoStrings2.decryptString(CryptoStrings2.fileParts[CryptoStrings2.constants14[2]], CryptoStrings2.fileParts[CryptoStrings2.constants14[3]], -7908700298071488400L);
        CryptoStrings2.decodedStrings[CryptoStrings2.constants14[2]] = CryptoStrings2.decryptString(CryptoStrings2.fileParts[CryptoStrings2.constants14[4]], CryptoStrings2.fileParts[CryptoStrings2.constants14[5]], 9112874351365082997L);
        CryptoStrings2.decodedStrings[CryptoStrings2.constants14[3]] = CryptoStrings2.decryptWithCallerKey2(CryptoStrings2.fileParts[CryptoStrings2.constants14[6]], CryptoStrings2.fileParts[CryptoStrings2.constants14[7]], -3691797995213575723L);

        // The parts are dropped after use, so a second call would throw NullPointerException; this
        // must run once, after the split.
        CryptoStrings2.fileParts = null;
    }

    /**
     * The four decoded slots are read at construction time, so the string table must be populated
     * before any instance is created.
     */
    public EncryptedStrings2(nLoginBukkit plugin) {
        super(plugin, PluginConstants.SYNC_TASK_TYPE, CryptoStrings2.decodedStrings[CryptoStrings2.constants14[0]], CryptoStrings2.decodedStrings[CryptoStrings2.constants14[1]], CryptoStrings2.decodedStrings[CryptoStrings2.constants14[2]], CryptoStrings2.decodedStrings[CryptoStrings2.constants14[3]]);
    }
}
