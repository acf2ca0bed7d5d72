/*
 * Implements java.util.logging Filter, where applyFilter hands a record's message to a
 * StringFilter2. The class also keeps a lazily filled cache of strings decrypted from Base64 text
 * with a DES cipher, and an invokedynamic bootstrap that links call sites to a static method of
 * LogFilter. The static initializer fills LogFilter's constants first, then derives counts and
 * masks from them, sizes the plain and encrypted string arrays, and loads the encrypted strings.
 * decrypt reads that shared state, so it relies on the initializer having finished.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.logging.Filter;
import java.util.logging.LogRecord;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class DecryptingLogFilter implements Filter {

    private static int maskB;
    private static int loggableDefault;
    private static long messageKey;
    private static int replaceResult;
    private static int decryptedCount;
    private static int maskA;
    private static long auxiliaryKey;
    private static int encryptedCount;
    private static String[] encryptedStrings;
    private static int[] constants;

    // Decrypts the string at the given index once and caches the result.
    private static String decrypt(int opcode, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with two fixed values to form 64 bits of key material, so each seed
        // gives exactly one key.
        long key = keySeed ^ 0x5eL ^ 0x17bef9912aa1eec6L;
        // Decryption only runs on a cache miss. Later calls with the same index return the stored
        // string, whatever keySeed they pass.
        if (LogFilter.decryptedStrings[opcode] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // StringDecoder7 produces both the cipher transformation name and the key factory
                // algorithm name. Any lookup failure is rethrown as an unchecked RuntimeException.
                cipher = Cipher.getInstance(StringDecoder7.D("\u054f\u0551\u0560\u053d\u0552\u0552\u0554\u0541\u0563\u055f\u0558\u0569\u054c\u0568\u057a\u057e\u057f\u0585\u058b\u0585",
                        (byte) 114, 68));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("\u01a7\u01a9\u01b8",
                        (byte) 114, 66));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08e5\u08e2\u08d0\u08d1\u08d1\u08db\u08e5\u08d7\u08e8\u08de\u08c6\u08ca\u08e5",
                        (byte) 114, 68));
            }
            "".length();
            if (((4 ^ 0x44 ^ (0xdf ^ 0xc2)) & (8 ^ 0x30 ^ (0xa4 ^ 0xc1)
                    ^ -StringDecoder7.C("\u052b", (byte) 114, 67).length()))
                    > StringDecoder7.A("\u0183", (byte) 114, 65).length()) {
                return null;
            }
            // The key array and the IV are both constants[7] bytes long. DESKeySpec needs at least
            // eight bytes, so a smaller constant makes key generation fail.
            byte[] desKey = new byte[LogFilter.constants[7]];
            // Byte 0 is the key shifted right by constants[8] and masked to its low byte. Each
            // later byte first shifts the key left by i * constants[7], so it picks bits from a
            // different position.
            desKey[LogFilter.constants[0]] = (byte)(key >>> LogFilter.constants[8] & 0xFFL);
            int i = LogFilter.constants[3];
            while (i < LogFilter.constants[7]) {
                desKey[i] = (byte)(key << i * LogFilter.constants[7] >>> LogFilter.constants[8] & 0xFFL);
                ++i;
                "".length();
                if (((0x81 ^ 0x97 ^ (0x2e ^ 4)) & (StringDecoder7.F("\u054e", (byte) 114, 70).length() ^ (0xaf ^ 0x92)
                        ^ -StringDecoder7.A("\u0183", (byte) 114, 65).length()))
                        != StringDecoder7.A("\u0183\u0184", (byte) 114, 65).length()) continue;
                return null;
            }
            // constants[9] is passed as the Cipher mode. Because the IV is all zero bytes, the
            // same key and input always give the same output.
            cipher.init(LogFilter.constants[9], secretKeyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[LogFilter.constants[7]]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8. A wrong key or
            // corrupt text throws a checked padding or block-size exception and leaves the slot
            // null, so a later call retries.
            LogFilter.decryptedStrings[opcode] = new String(cipher.doFinal(Base64.getDecoder().decode(LogFilter.encryptedStrings[opcode])), StandardCharsets.UTF_8);
        }
        return LogFilter.decryptedStrings[opcode];
    }

    // Bootstrap method for invokedynamic call sites.
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType type) {
        try {
            // Looks up a static method of LogFilter whose name and descriptor come from
            // StringDecoder7. Descriptor types are resolved with LogFilter's class loader.
            MethodHandle methodHandle = lookup.findStatic(LogFilter.class, StringDecoder7.F("\u0510\u0515\u0519\u051f\u0517\u0518\u051a\u051a\u0521\u0521\u0524", (byte) 39, 70), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u050b\u052d\u052f\u050f\u0533\u0552\u054a\u0560\u054c\u051b\u0559\u054f\u055d\u0557\u0520\u0545\u0567\u0566\u055e\u0564\u055e\u0533", (byte) 39, 70), LogFilter.class.getClassLoader()));
            // A MutableCallSite lets its target be replaced later. asType adapts the handle to the
            // type the call site requested and throws if the two types are incompatible, which the
            // catch below wraps.
            return new MutableCallSite(methodHandle.asType(type));
        }
        catch (Exception exception) {
            // The message includes the requested name and type, so the failing call site can be
            // identified.
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.C("\u048d\u049a\u0499\u045c\u049c\u0498\u0493\u049c\u04a7\u0496\u0463\u04a1\u04a5\u049e\u04a1\u04a7\u0469\u0804\u0801\u07ef\u07f0\u07f0\u07fa\u0804\u07f6\u0807\u07fd\u07e5\u07e9\u0804\u0482", (byte) 39, 67)).append(string).append(StringDecoder7.C("\u0464", (byte) 39, 67)).append(type.toString())), exception);
        }
    }

    private static boolean applyFilter(LogRecord logRecord, StringFilter2 stringFilter2) {
        // The result depends only on the record's message text; the level, logger and parameters
        // play no part.
        return stringFilter2.filter(logRecord.getMessage());
    }

    static {
        // Every value below reads LogFilter.constants, so this must run first.
        LogFilter.initConstants();
        // Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, so the value is 1.
        // encryptedCount gets the same value, which gives a one-slot encrypted array.
        LogFilter.loggableDefault = Integer.reverse(Integer.MIN_VALUE);
        LogFilter.maskA = (LogFilter.constants[0] >>> LogFilter.constants[1] | LogFilter.constants[0] << (LogFilter.constants[1] ^ LogFilter.constants[2]) + LogFilter.constants[3]) & LogFilter.constants[2];
        LogFilter.maskB = Integer.reverse(LogFilter.constants[2]);
        LogFilter.messageKey = Long.reverse(-2092605780823121694L);
        // In Java, x << -n shifts by -n mod 32, so x >>> n | x << -n rotates constants[0] right by
        // constants[4] before it is masked with constants[2].
        LogFilter.replaceResult = (LogFilter.constants[0] >>> LogFilter.constants[4] | LogFilter.constants[0] << -LogFilter.constants[4]) & LogFilter.constants[2];
        LogFilter.decryptedCount = (LogFilter.constants[5] >>> LogFilter.constants[6] | LogFilter.constants[5] << (LogFilter.constants[6] ^ LogFilter.constants[2]) + LogFilter.constants[3]) & LogFilter.constants[2];
        LogFilter.encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        // Both arrays must be sized here, before initEncryptedStrings fills them and before
        // decrypt indexes them. An index at or above decryptedCount throws
        // ArrayIndexOutOfBoundsException.
        LogFilter.decryptedStrings = new String[LogFilter.decryptedCount];
        LogFilter.encryptedStrings = new String[LogFilter.encryptedCount];
        LogFilter.initEncryptedStrings();
    }
}
