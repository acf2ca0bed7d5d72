package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class LoginTokenCodec extends BaseLoginModule {
    private static long tokenJoinKey;
    private static int legacyPartIndex;
    private static int shortPartCount;
    private static long saltSeparatorKeyMask;
    private static long plainAlgorithmKeyPart;
    private static long tokenPrefixKeyPart;
    private static int errorTextIndex;
    private static long separatorKeyPart;
    private static long fieldAlgorithmKey;
    private static long saltSeparatorKeyPart;
    private static int saltedAlgorithmIndex;
    private static int encodedCount;
    private static long tokenPrefixKeyMask;
    private static long preloadKeyMask;
    private static int prefixPartIndex;
    private static int decodedCount;
    private static long algorithmKey;
    private static int saltLength;
    private static int tokenJoinIndex;
    private static long prefixKeyMask;
    private static String[] encryptedTable;
    private static String[] decryptedCache;
    private static final String preloadedText;
    private static int legacyJoinMask;
    private static long innerAlgorithmKey;
    private static long preloadKeyPart;
    private static long legacyPrefixKeyMask;
    private static int innerAlgorithmMask;
    private static int legacyJoinIndex;
    private static long separatorKeyMask;
    private static int fieldAlgorithmIndex;
    private static int algorithmIndex;
    private static int saltedPartCount;
    private static int hashPartIndex;
    private static int outerAlgorithmIndex;
    private static int errorTextMask;
    private static int separatorIndex = 0 >>> 14 | 0 << ~14 + 1;
    private static int outerAlgorithmMask;
    private static long saltedAlgorithmKey;
    private static long legacyPrefixKeyPart;
    private static int innerAlgorithmIndex;
    private static int tokenJoinMask;
    private static int saltFieldIndex;
    private static int prefixMismatchResult;
    private static int longPartCount;
    private static int preloadIndex;
    private static int legacyPrefixIndex;
    private static int prefixIndex;
    private static long outerAlgorithmKey;
    private static int plainAlgorithmIndex;
    private static long legacyJoinKey;
    private static int lengthMismatchResult;
    private static long tableSeed;
    private static long prefixKeyPart;
    private static long errorTextKey;
    private static int saltSeparatorIndex;
    private static int saltPartIndex;
    private static long saltJoinKeyMask;
    private static long plainAlgorithmKeyMask;
    private static int saltJoinIndex;
    private static int tokenPrefixIndex;
    private static long saltJoinKeyPart;

    // Constants are stored bit-reversed or rotated and restored here.
    static {
        separatorKeyPart = Long.reverse(6590383154870682037L);
        separatorKeyMask = Long.reverse(2738188573441261568L);
        shortPartCount = 6 >>> 161 | 6 << ~161 + 1;
        longPartCount = (67108864 >>> 88 | 67108864 << -88) & ~0;
        lengthMismatchResult = 0 >>> 142 | 0 << -142;
        prefixPartIndex = 128 >>> 199 | 128 << -199;
        prefixIndex = Integer.reverse(Integer.MIN_VALUE);
        prefixKeyPart = Long.reverse(6590383154870682037L);
        prefixKeyMask = Long.reverse(2738188573441261568L);
        prefixMismatchResult = (0 >>> 52 | 0 << ~52 + 1) & ~0;
        algorithmIndex = Integer.reverse(1073741824);
        algorithmKey = Long.reverse(9040341352160231861L);
        hashPartIndex = Integer.reverse(1073741824);
        saltSeparatorIndex = Integer.reverse(-1073741824);
        saltSeparatorKeyPart = Long.reverse(6590383154870682037L);
        saltSeparatorKeyMask = Long.reverse(2738188573441261568L);
        saltedPartCount = (131072 >>> 112 | 131072 << -112) & ~0;
        saltPartIndex = (67108864 >>> 58 | 67108864 << -58) & ~0;
        saltedAlgorithmIndex = Integer.reverse(536870912);
        saltedAlgorithmKey = Long.reverse(9040341352160231861L);
        saltJoinIndex = Integer.reverse(-1610612736);
        saltJoinKeyPart = Long.reverse(6590383154870682037L);
        saltJoinKeyMask = Long.reverse(2738188573441261568L);
        legacyPartIndex = Integer.reverse(0);
        legacyPrefixIndex = Integer.reverse(1610612736);
        legacyPrefixKeyPart = Long.reverse(6590383154870682037L);
        legacyPrefixKeyMask = Long.reverse(2738188573441261568L);
        legacyJoinIndex = Integer.reverse(-536870912);
        legacyJoinMask = -1 >>> 245 | -1 << -245;
        legacyJoinKey = Long.reverse(9040341352160231861L);
        saltFieldIndex = Integer.reverse(-1073741824);
        fieldAlgorithmIndex = 32 >>> 130 | 32 << -130;
        fieldAlgorithmKey = Long.reverse(9040341352160231861L);
        errorTextIndex = Integer.reverse(-1879048192);
        errorTextMask = Integer.reverse(-1);
        errorTextKey = Long.reverse(9040341352160231861L);
        saltLength = Integer.reverse(402653184);
        tokenPrefixIndex = Integer.reverse(1342177280);
        tokenPrefixKeyPart = Long.reverse(6590383154870682037L);
        tokenPrefixKeyMask = Long.reverse(2738188573441261568L);
        outerAlgorithmIndex = (704 >>> 6 | 704 << ~6 + 1) & ~0;
        outerAlgorithmMask = Integer.reverse(-1);
        outerAlgorithmKey = Long.reverse(9040341352160231861L);
        innerAlgorithmIndex = Integer.reverse(805306368);
        innerAlgorithmMask = (-1 >>> 3 | -1 << ~3 + 1) & ~0;
        innerAlgorithmKey = Long.reverse(9040341352160231861L);
        tokenJoinIndex = Integer.reverse(-1342177280);
        tokenJoinMask = Integer.reverse(-1);
        tokenJoinKey = Long.reverse(9040341352160231861L);
        plainAlgorithmIndex = Integer.reverse(1879048192);
        plainAlgorithmKeyPart = Long.reverse(6590383154870682037L);
        plainAlgorithmKeyMask = Long.reverse(2738188573441261568L);
        decodedCount = Integer.reverse(134217728);
        encodedCount = Integer.reverse(134217728);
        preloadIndex = (251658240 >>> 24 | 251658240 << ~24 + 1) & ~0;
        preloadKeyPart = Long.reverse(6590383154870682037L);
        preloadKeyMask = Long.reverse(2738188573441261568L);
        decryptedCache = new String[decodedCount];
        encryptedTable = new String[encodedCount];
        initEncryptedTable();
        preloadedText = preloadText(preloadIndex, preloadKeyPart ^ preloadKeyMask);
    }

    public static boolean verifyToken(String hash, String fullToken) {
        String[] parts = fullToken.split(separatorText(separatorIndex, separatorKeyPart ^ separatorKeyMask));
        if (parts.length != shortPartCount && parts.length != longPartCount) {
            return lengthMismatchResult != 0;
        }
        String tokenPrefix = parts[prefixPartIndex];
        if (!tokenPrefix.equalsIgnoreCase(prefixText(prefixIndex, prefixKeyPart ^ prefixKeyMask))) {
            return prefixMismatchResult != 0;
        }
        String tokenWithHash = digest(algorithmText(algorithmIndex, algorithmKey), hash);
        String expected = parts[hashPartIndex];
        switch (parts.length) {
            case 3:
                String[] tokenParts = fullToken.split(saltSeparatorText(saltSeparatorIndex,
                        saltSeparatorKeyPart ^ saltSeparatorKeyMask));
                if (tokenParts.length == saltedPartCount) {
                    String expiry = tokenParts[saltPartIndex];
                    String saltedToken = digest(saltedAlgorithmText(saltedAlgorithmIndex, saltedAlgorithmKey),
                            tokenWithHash + expiry);
                    return expected.equals(saltedToken + saltJoinText(saltJoinIndex, saltJoinKeyPart ^ saltJoinKeyMask)
                            + expiry);
                }
                if (tokenParts.length > 0)
                    return tokenParts[legacyPartIndex].equals(legacyPrefixText(legacyPrefixIndex,
                            legacyPrefixKeyPart ^ legacyPrefixKeyMask) + tokenPrefix
                            + legacyJoinText(legacyJoinIndex & legacyJoinMask, legacyJoinKey) + tokenWithHash);
                return expected.equals(tokenWithHash);
            case 4:
                String payload = parts[saltFieldIndex];
                String saltedPayload = digest(fieldAlgorithmText(fieldAlgorithmIndex, fieldAlgorithmKey),
                        tokenWithHash + payload);
                return expected.equals(saltedPayload);
            default:
                throw new IllegalArgumentException(errorText(errorTextIndex & errorTextMask, errorTextKey)
                        + parts.length);
        }
    }

    public static String decryptConfigValue(String encoded) {
        return digest(plainAlgorithmText(plainAlgorithmIndex, plainAlgorithmKeyPart ^ plainAlgorithmKeyMask), encoded);
    }

    public static String buildSignedToken(String hash, String salt) {
        return tokenPrefixText(tokenPrefixIndex, tokenPrefixKeyPart ^ tokenPrefixKeyMask)
                + digest(outerAlgorithmText(outerAlgorithmIndex & outerAlgorithmMask, outerAlgorithmKey),
                        digest(innerAlgorithmText(innerAlgorithmIndex & innerAlgorithmMask, innerAlgorithmKey), hash)
                                + salt)
                + tokenJoinText(tokenJoinIndex & tokenJoinMask, tokenJoinKey) + salt;
    }

    public static String buildToken(String hash) {
        String salt = RandomUtil.randomString(CharArrayHolder.alphabet, saltLength);
        return buildSignedToken(hash, salt);
    }

    // Decrypts an entry of the string table on first use and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decodeKey = key ^ 0x64L ^ 0x62f73962f1ca0297L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 33, 68));
            }
            byte[] keyRaw = new byte[8];
            keyRaw[0] = (byte) (decodeKey >>> 56);
            for (int i = 1; i < 8; i++) keyRaw[i] = (byte) (decodeKey << 8 * i >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyRaw)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initEncryptedTable() {
        try {
            tableSeed = -5944588797831434534L;
            long key = tableSeed ^ 0x62f73962f1ca0297L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyRaw = new byte[8];
            keyRaw[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyRaw[i] = (byte) (key << 8 * i >>> 56);
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyRaw)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++)
                switch (pass) {
                    case 0:
                        encryptedTable[0] = StringDecoder7.D("", (byte) 26, 68);
                        encryptedTable[1] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedTable[2] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedTable[3] = StringDecoder7.B("", (byte) 26, 66);
                        encryptedTable[4] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedTable[5] = StringDecoder7.B("", (byte) 26, 66);
                        encryptedTable[6] = StringDecoder7.F("", (byte) 26, 70);
                        encryptedTable[7] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedTable[8] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedTable[9] = StringDecoder7.F("", (byte) 26, 70);
                        encryptedTable[10] = StringDecoder7.D("", (byte) 26, 68);
                        encryptedTable[11] = StringDecoder7.D("", (byte) 26, 68);
                        encryptedTable[12] = StringDecoder7.F("", (byte) 26, 70);
                        encryptedTable[13] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedTable[14] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedTable[15] = StringDecoder7.C("", (byte) 26, 67);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedTable[1] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedTable[2] = StringDecoder7.D("", (byte) 26, 68);
                        encryptedTable[3] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedTable[4] = StringDecoder7.A("", (byte) 26, 65);
                        encryptedTable[5] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedTable[6] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedTable[7] = StringDecoder7.A("", (byte) 26, 65);
                        encryptedTable[8] = StringDecoder7.A("", (byte) 26, 65);
                        encryptedTable[9] = StringDecoder7.E("", (byte) 26, 69);
                        encryptedTable[10] = StringDecoder7.F("", (byte) 26, 70);
                        encryptedTable[11] = StringDecoder7.C("", (byte) 26, 67);
                        encryptedTable[12] = StringDecoder7.F("", (byte) 26, 70);
                        encryptedTable[13] = StringDecoder7.F("", (byte) 26, 70);
                        encryptedTable[14] = StringDecoder7.F("", (byte) 26, 70);
                        encryptedTable[15] = StringDecoder7.D("", (byte) 26, 68);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.B("", (byte) 26, 66);
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.C("", (byte) 26, 67);
                        break;
                    default:
                        break;
                }
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    // Bootstrap for the string call sites; binds them to the table decryptor.
    private static Object c(MethodHandles.Lookup source, String methodName, MethodType descriptor) {
        try {
            return new MutableCallSite(source.findStatic(LoginTokenCodec.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                            StringDecoder7.F("", (byte) 107, 70),
                            LoginTokenCodec.class.getClassLoader()))
                    .asType(descriptor));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 107, 66) + methodName
                    + StringDecoder7.B("", (byte) 107, 66) + descriptor.toString(), ex);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String preloadText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(0, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(1,
                        MethodHandles.lookup().findStatic(LoginTokenCodec.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String separatorText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(2, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String prefixText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(3, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String algorithmText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(4, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String saltSeparatorText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(5, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String saltedAlgorithmText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(6, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String saltJoinText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(7, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String legacyPrefixText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(8, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String legacyJoinText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(9, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String fieldAlgorithmText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(10, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String errorText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(11, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String plainAlgorithmText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(12, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String tokenPrefixText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(13, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String outerAlgorithmText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(14, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String innerAlgorithmText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(15, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static String tokenJoinText(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.store(16, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.sneakyThrow(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);
        final Object value;

        static CallSiteLinkage store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        static Object createConstant(MethodHandle bootstrap, Object... arguments) {

            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class)
                    return MethodHandles.identity((Class<?>) arguments[2])
                                   .invoke(bootstrap.invokeWithArguments(arguments));
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError) exception.getCause();

            LinkageError error = new java.lang.IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof java.lang.IllegalAccessException)
                error = new java.lang.IllegalAccessError(exception.getMessage());
            if (exception instanceof java.lang.NoSuchMethodException)
                error = new java.lang.NoSuchMethodError(exception.getMessage());
            if (exception instanceof java.lang.NoSuchFieldException)
                error = new java.lang.NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }

        final LinkageError error;

        static Object createSite(MethodHandle bootstrap, Object... arguments) {

            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
    }
}
