/*
 * Decrypts and caches constant strings held on EncryptedStrings5 and links call sites to its
 * static methods. The static initializer fills EncryptedStrings5's constant table and keys, then
 * allocates one encrypted and one decrypted array of equal length before loading the encrypted
 * text. That order matters because decrypt indexes both arrays by the same index. decrypt reads
 * the cached array first and runs the cipher only on a miss. The static fields declared in this
 * class are not touched by these methods.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptor7 extends LoginAbstractModule {
    private static String[] encryptedStrings13;
    private static long seedA;
    private static long seedB;
    private static long seedC;
    private static int intSeedA;
    private static int cacheLength;
    private static long seedD;
    private static long seedE;
    private static int maskValue;
    private static int encryptedLength;
    private static int mixValue;
    private static long seedF;

    // Links a call site to a static method of EncryptedStrings5
    private static Object bootstrap8(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            // Finds the target by a decoded name and descriptor using EncryptedStrings5's class
            // loader, then adapts it with asType to the type the call site requests. A
            // MutableCallSite lets the target be replaced later.
            return new MutableCallSite(lookup.findStatic(EncryptedStrings5.class, StringDecoder7.B("", (byte) 60, 66), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 60, 70), EncryptedStrings5.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // The message combines decoded text with the requested name and type, and the original
            // exception is kept as the cause.
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.F("", (byte) 60, 70)).append(methodName).append(StringDecoder7.B("", (byte) 60, 66)).append(type.toString())), e);
        }
    }

    static {
        EncryptedStrings5.initConstants49();
        EncryptedStrings5.keyA = Integer.reverse(EncryptedStrings5.constants42[0]);
        EncryptedStrings5.keyD = Long.reverse(-9026693570617440491L);
        EncryptedStrings5.keyE = Long.reverse(432345564227567616L);
        EncryptedStrings5.keyB = Integer.reverse(Integer.MIN_VALUE);
        EncryptedStrings5.keyF = Long.reverse(-9026693570617440491L);
        EncryptedStrings5.keyG = Long.reverse(432345564227567616L);
        EncryptedStrings5.keyC = (EncryptedStrings5.constants42[1] >>> EncryptedStrings5.constants42[2] | EncryptedStrings5.constants42[1] << (EncryptedStrings5.constants42[2] ^ EncryptedStrings5.constants42[3]) + EncryptedStrings5.constants42[4]) & EncryptedStrings5.constants42[3];
        EncryptedStrings5.keyH = Long.reverse(-8882578382541584619L);
        // Both counts come from the same constant, so the encrypted and decrypted arrays always
        // have the same length.
        EncryptedStrings5.decryptedStringCount3 = Integer.reverse(EncryptedStrings5.constants42[5]);
        EncryptedStrings5.encryptedStringCount4 = Integer.reverse(EncryptedStrings5.constants42[5]);
        EncryptedStrings5.decryptedStrings12 = new String[EncryptedStrings5.decryptedStringCount3];
        EncryptedStrings5.encryptedStrings21 = new String[EncryptedStrings5.encryptedStringCount4];
        // Called last because it writes into the arrays allocated just above.
        EncryptedStrings5.initEncryptedStrings7();
    }

    // Decrypts the string at the given index with a DES key derived from the given value and caches it
    private static String decrypt(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's value is mixed with two fixed values before its bytes are used as key
        // material.
        long key2 = key ^ 0x60L ^ 0x85270ABAE722AD6FL;
        // Once an index is cached, later calls return the stored string without checking the key
        // argument.
        if (EncryptedStrings5.decryptedStrings12[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 93, 67));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 93, 67));
            }
            catch (Exception e) {
                // The lookup failure is rethrown without its cause, so the algorithm error itself
                // is lost.
                throw new RuntimeException(StringDecoder7.B("", (byte) 93, 66));
            }
            "".length();
            if (-StringDecoder7.C("", (byte) 93, 67).length() > 0) {
                return null;
            }
            // The same length later sizes the all-zero IV.
            byte[] array = new byte[EncryptedStrings5.constants42[6]];
            // The first key byte is taken from the high end of the mixed value.
            array[EncryptedStrings5.constants42[0]] = (byte) (key2 >>> EncryptedStrings5.constants42[7]);
            for (int i = EncryptedStrings5.constants42[4]; i < EncryptedStrings5.constants42[6]; ++i) {
                // Each later byte shifts the value left by the loop index times the array length
                // before the same right shift, so it takes a different slice of the mixed value.
                array[i] = (byte) (key2 << i * EncryptedStrings5.constants42[6] >>> EncryptedStrings5.constants42[7]);
                "".length();
                if (-StringDecoder7.D("", (byte) 93, 68).length() >= 0) {
                    return null;
                }
            }
            cipher.init(EncryptedStrings5.constants42[8], secretKeyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[EncryptedStrings5.constants42[6]]));
            // The stored text is Base64-decoded, run through the cipher and read as UTF-8. The
            // result is cached at the same index.
            EncryptedStrings5.decryptedStrings12[index] = new String(cipher.doFinal(Base64.getDecoder().decode(EncryptedStrings5.encryptedStrings21[index])), StandardCharsets.UTF_8);
        }
        return EncryptedStrings5.decryptedStrings12[index];
    }
}
