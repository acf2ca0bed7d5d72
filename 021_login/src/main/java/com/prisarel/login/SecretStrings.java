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

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

/**
 * Serves as the fallback MessageReceiver: it prints to standard output, answers permission checks
 * from a fixed flag, and refuses commands and raw-sender access. Its name is stored encrypted:
 * initTables fills encodedStrings at class load, and a(int, long) decrypts an entry on first use
 * with a DES key built from the long argument, then caches the text. bootstrap links a
 * MutableCallSite to a static method of this class, which lets calls reach the decryption through
 * invokedynamic.
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class SecretStrings implements MessageReceiver {

    /**
     * Holds decrypted strings by index; a null slot means the entry has not been decrypted yet, so
     * a successful entry is decrypted only once.
     */
    private static final String[] decodedCache = new String[16777216 >>> 120];
    private static final String[] encodedStrings = new String[131072 >>> 81];
    private static final long keySeed = -4751691611356074414L;
    /**
     * getName passes keyA ^ keyB to a() as its key.
     */
    private static long keyA = Long.reverse(5365853644910063741L);
    private static long keyB = Long.reverse(7349874591868649472L);
    private static final int permitAll = 16384 >>> 174;
    private static final int useColors = 1;
    private static final int nameIndex = 0 >>> 207;

    // resolved by its name from bootstrap()
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is mixed with fixed constants, so callers pass a pre-mixed value rather
        // than the raw key bytes.
        key ^= 0x66L ^ 0xD128063A0C5DA003L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 69, 69));
            }
            // DESKeySpec needs eight bytes, taken from the key most significant first; for
            // example, byte 1 is (key << 8) >>> 56, which is bits 55 to 48.
            byte[] smallKey = new byte[8];
            smallKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                smallKey[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(smallKey)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted and read as UTF-8, and the result is
            // kept in the cache.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    @Override
    public void sendMessage(String str) {
        // The text passes through ColorCodes.replaceColorCodes with the useColors flag before it
        // is printed.
        System.out.println(ColorCodes.replaceColorCodes(str, useColors != 0));
    }

    @Override
    public boolean hasPermission(String permission) {
        // The permission name is ignored; the answer depends only on permitAll.
        return permitAll != 0;
    }

    @SneakyThrows
    private static void initTables() {
        // Builds a cipher the same way a() does, but starts from keySeed instead of a caller's
        // key.
        long key = keySeed ^ 0xD128063A0C5DA003L;
        Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        byte[] smallKey = new byte[8];
        smallKey[0] = (byte) (key >>> 56);
        for (int i = 1; i < 8; i++) {
            smallKey[i] = (byte) (key << i * 8 >>> 56);
        }
        cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(smallKey)), new IvParameterSpec(new byte[8]));
        // Because p is fixed at 1, the loop runs once with l equal to 0, so only case 0 assigns
        // slot 0.
        for (int p = 1, l = 0; l < p; l++) {
            switch (l) {
                case 0: encodedStrings[0] = StringDecoder7.D("", (byte) 101, 68); break;
                case 1: encodedStrings[0] = StringDecoder7.F("", (byte) 101, 70); break;
                case 2: encodedStrings[0] = StringDecoder7.B("", (byte) 101, 66); break;
                case 4: encodedStrings[0] = StringDecoder7.C("", (byte) 101, 67); break;
            }
        }
    }

    @Override
    public void dispatchCommand(String str) {
        // Any call throws, because this receiver has no sender to run a command as.
        throw new UnsupportedOperationException();
    }

    @Override
    @SneakyThrows
    public String getName() {
        // Decrypted on the first call and read from the cache afterwards; checked crypto
        // exceptions escape unchecked through @SneakyThrows.
        return a(nameIndex, keyA ^ keyB);
    }

    // call site bootstrap that links to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up the static method named by the byte array with a type read from
            // StringDecoder7, adapts it to the requested call-site type, and wraps it in a
            // MutableCallSite.
            return new MutableCallSite(lookup.findStatic(SecretStrings.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 12, 70), SecretStrings.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Failures are rethrown with the call-site name and type in the message, and the
            // original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 12, 70) + name + StringDecoder7.E("", (byte) 12, 69) + type.toString(), e);
        }
    }


    @Override
    public <T> T getRawSender() {
        throw new UnsupportedOperationException();
    }

    static {
        // Static initializers run in source order, so encodedStrings is filled before INSTANCE
        // exists and before any getName call.
        initTables();
    }

    /**
     * Shared instance that ConsoleSenderAdapter.create returns when there is no console sender.
     */
    public static final SecretStrings INSTANCE = new SecretStrings();
    
}
