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
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class StringCipherUtil extends HashSupport {
    private static int encryptedCount;
    private static int fourPartSalt;
    private static int fourPartDigestNameIndex;
    private static long saltJoinerKey;
    private static int innerSeparatorIndex;
    private static int algorithmMismatchFlag;
    private static long algorithmNameMask;
    private static int invalidFormatMessageIndex;
    private static int plainDigestNameIndex;
    private static int prefixStartIndex;
    private static int saltJoinerIndex;
    private static long algorithmNameKey;
    private static int prefixPart;
    private static long innerSeparatorMask;
    private static String[] encryptedStrings;
    private static int outerDigestNameBits;
    private static int initialTextIndex;
    private static int longPartCount;
    private static long saltedDigestNameKey;
    private static int invalidFormatMessageBits;
    private static long plainDigestNameMask;
    private static long initialTextKey;
    private static int outerDigestNameIndex;
    private static int innerDigestNameBits;
    private static long fourPartDigestNameKey;
    private static int shortPartCount;
    private static long innerSeparatorKey;
    private static int partSeparatorIndex = 0 >>> 229 | 0 << -229;
    private static long prefixStartKey;
    private static long partSeparatorKey = Long.reverse(-6119667070909234603L);
    private static int hashPart;
    private static long prefixStartMask;
    private static int saltPart;
    private static long fourPartDigestNameMask;
    private static int saltDelimiterBits;
    private static long prefixMiddleKey;
    private static long plainDigestNameKey;
    private static int innerDigestNameIndex;
    private static int hashPrefixIndex;
    private static int prefixMiddleIndex;
    private static int saltedPartCount;
    private static int decryptedCacheSize;
    private static long saltDelimiterKey;
    private static long partSeparatorMask = Long.reverse(144115188075855872L);
    private static int saltJoinerBits;
    private static long outerDigestNameKey;
    private static int algorithmPart;
    private static int saltDelimiterIndex;
    private static long hashPrefixKey;
    private static long digestNameKey;
    private static String[] decryptedCache;
    private static int digestNameIndex;
    private static int algorithmNameIndex;
    private static long initialTextMask;
    private static long keySeed;
    private static final String initialValue;
    private static int saltedDigestNameIndex;
    private static int saltLength;
    private static int lengthMismatchFlag;
    private static long digestNameMask;
    private static long invalidFormatMessageKey;
    private static long innerDigestNameKey;

    static {
        shortPartCount = Integer.reverse(-1073741824);
        longPartCount = (8388608 >>> 117 | 8388608 << -117) & ~0;
        lengthMismatchFlag = Integer.reverse(0);
        algorithmPart = (65536 >>> 208 | 65536 << -208) & ~0;
        algorithmNameIndex = Integer.reverse(Integer.MIN_VALUE);
        algorithmNameKey = Long.reverse(-6119667070909234603L);
        algorithmNameMask = Long.reverse(144115188075855872L);
        algorithmMismatchFlag = Integer.reverse(0);
        digestNameIndex = Integer.reverse(1073741824);
        digestNameKey = Long.reverse(-6119667070909234603L);
        digestNameMask = Long.reverse(144115188075855872L);
        hashPart = Integer.reverse(1073741824);
        innerSeparatorIndex = Integer.reverse(-1073741824);
        innerSeparatorKey = Long.reverse(-6119667070909234603L);
        innerSeparatorMask = Long.reverse(144115188075855872L);
        saltedPartCount = Integer.reverse(1073741824);
        saltPart = Integer.reverse(Integer.MIN_VALUE);
        saltedDigestNameIndex = Integer.reverse(536870912);
        saltedDigestNameKey = Long.reverse(-6263782258985090475L);
        saltJoinerIndex = 2560 >>> 169 | 2560 << -169;
        saltJoinerBits = Integer.reverse(-1);
        saltJoinerKey = Long.reverse(-6263782258985090475L);
        prefixPart = (0 >>> 40 | 0 << -40) & ~0;
        prefixStartIndex = Integer.reverse(1610612736);
        prefixStartKey = Long.reverse(-6119667070909234603L);
        prefixStartMask = Long.reverse(144115188075855872L);
        prefixMiddleIndex = Integer.reverse(-536870912);
        prefixMiddleKey = Long.reverse(-6263782258985090475L);
        fourPartSalt = 24 >>> 227 | 24 << -227;
        fourPartDigestNameIndex = Integer.reverse(268435456);
        fourPartDigestNameKey = Long.reverse(-6119667070909234603L);
        fourPartDigestNameMask = Long.reverse(144115188075855872L);
        invalidFormatMessageIndex = Integer.reverse(-1879048192);
        invalidFormatMessageBits = -1 >>> 80 | -1 << -80;
        invalidFormatMessageKey = Long.reverse(-6263782258985090475L);
        saltLength = (-1073741824 >>> 91 | -1073741824 << -91) & ~0;
        hashPrefixIndex = 327680 >>> 15 | 327680 << ~15 + 1;
        hashPrefixKey = Long.reverse(-6263782258985090475L);
        outerDigestNameIndex = -1073741822 >>> 30 | -1073741822 << ~30 + 1;
        outerDigestNameBits = Integer.reverse(-1);
        outerDigestNameKey = Long.reverse(-6263782258985090475L);
        innerDigestNameIndex = 6291456 >>> 115 | 6291456 << -115;
        innerDigestNameBits = -1 >>> 250 | -1 << -250;
        innerDigestNameKey = Long.reverse(-6263782258985090475L);
        saltDelimiterIndex = (3407872 >>> 82 | 3407872 << -82) & ~0;
        saltDelimiterBits = Integer.reverse(-1);
        saltDelimiterKey = Long.reverse(-6263782258985090475L);
        plainDigestNameIndex = Integer.reverse(1879048192);
        plainDigestNameKey = Long.reverse(-6119667070909234603L);
        plainDigestNameMask = Long.reverse(144115188075855872L);
        decryptedCacheSize = 131072 >>> 13 | 131072 << ~13 + 1;
        encryptedCount = Integer.reverse(134217728);
        initialTextIndex = 120 >>> 67 | 120 << ~67 + 1;
        initialTextKey = Long.reverse(-6119667070909234603L);
        initialTextMask = Long.reverse(144115188075855872L);
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        initialValue = initialText(initialTextIndex, initialTextKey ^ initialTextMask);
    }

    public static boolean verify(String password, String stored) {
        String[] parts = stored.split(partSeparator(partSeparatorIndex, partSeparatorKey ^ partSeparatorMask));
        if (parts.length != shortPartCount && parts.length != longPartCount) {
            return lengthMismatchFlag != 0;
        }
        String algorithm = parts[algorithmPart];
        if (!algorithm.equalsIgnoreCase(algorithmName(algorithmNameIndex, algorithmNameKey ^ algorithmNameMask))) {
            return algorithmMismatchFlag != 0;
        }
        String passwordHash = hash(digestName(digestNameIndex, digestNameKey ^ digestNameMask), password);
        String storedHash = parts[hashPart];
        switch (parts.length) {
            case 3:
                {
                    String[] innerParts = stored.split(innerSeparator(innerSeparatorIndex, innerSeparatorKey ^ innerSeparatorMask));
                    if (innerParts.length == saltedPartCount) {
                        String salt = innerParts[saltPart];
                        return constantTimeEquals(storedHash, hash(saltedDigestName(saltedDigestNameIndex, saltedDigestNameKey), passwordHash + salt)
                                + saltJoiner(saltJoinerIndex & saltJoinerBits, saltJoinerKey) + salt);
                    }
                    if (innerParts.length > 0) {
                        return constantTimeEquals(innerParts[prefixPart], prefixStart(prefixStartIndex, prefixStartKey ^ prefixStartMask)
                                + algorithm + prefixMiddle(prefixMiddleIndex, prefixMiddleKey) + passwordHash);
                    }
                    return constantTimeEquals(storedHash, passwordHash);
                }
            case 4:
                {
                    String salt = parts[fourPartSalt];
                    return constantTimeEquals(storedHash, hash(fourPartDigestName(fourPartDigestNameIndex,
                            fourPartDigestNameKey ^ fourPartDigestNameMask), passwordHash + salt));
                }
            default:
                throw new IllegalArgumentException(invalidFormatMessage(invalidFormatMessageIndex & invalidFormatMessageBits,
                        invalidFormatMessageKey) + parts.length);
        }
    }

    private static boolean constantTimeEquals(String expected, String actual) {
        if (expected == null || actual == null) {
            return expected == actual;
        }
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), actual.getBytes(StandardCharsets.UTF_8));
    }

    // Bootstrap for the string call sites: links them to the decrypting method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringCipherUtil.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 109, 65), StringCipherUtil.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 109, 66) + name + StringDecoder7.B("", (byte) 109, 66)
                    + type.toString(), e);
        }
    }

    public static String joinParts(String input, String salt) {
        return hashPrefix(hashPrefixIndex, hashPrefixKey)
                + hash(outerDigestName(outerDigestNameIndex & outerDigestNameBits, outerDigestNameKey),
                        hash(innerDigestName(innerDigestNameIndex & innerDigestNameBits, innerDigestNameKey), input) + salt)
                + saltDelimiter(saltDelimiterIndex & saltDelimiterBits, saltDelimiterKey) + salt;
    }

    // Decrypts and caches the constant string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x40L ^ 0x7117cc571c2e7560L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 111, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte) (int) (derivedKey << b * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    public static String decryptText(String input) {
        return joinParts(input,
                KeyDecoder.decodeKey(TableHolder.table,
                saltLength));
    }

    private static void initStrings() {
        try {
            keySeed = -6178037677145110315L;
            long derivedKey = keySeed ^ 0x7117cc571c2e7560L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte) (int) (derivedKey << b * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 97, 70);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 97, 65);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 97, 68);
                        encryptedStrings[3] = StringDecoder7.D("",
                                (byte) 97, 68);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 97, 68);
                        encryptedStrings[5] = StringDecoder7.E("",
                                (byte) 97, 69);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte) 97, 68);
                        encryptedStrings[7] = StringDecoder7.A("",
                                (byte) 97, 65);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 97, 66);
                        encryptedStrings[9] = StringDecoder7.D("",
                                (byte) 97, 68);
                        encryptedStrings[10] = StringDecoder7.F("",
                                (byte) 97, 70);
                        encryptedStrings[11] = StringDecoder7.B("",
                                (byte) 97, 66);
                        encryptedStrings[12] = StringDecoder7.E("",
                                (byte) 97, 69);
                        encryptedStrings[13] = StringDecoder7.F("",
                                (byte) 97, 70);
                        encryptedStrings[14] = StringDecoder7.E("",
                                (byte) 97, 69);
                        encryptedStrings[15] = StringDecoder7.B("",
                                (byte) 97, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 97, 70);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 97, 69);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 97, 66);
                        encryptedStrings[3] = StringDecoder7.D("",
                                (byte) 97, 68);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 97, 69);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 97, 67);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte) 97, 66);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 97, 66);
                        encryptedStrings[8] = StringDecoder7.F("",
                                (byte) 97, 70);
                        encryptedStrings[9] = StringDecoder7.A("",
                                (byte) 97, 65);
                        encryptedStrings[10] = StringDecoder7.B("",
                                (byte) 97, 66);
                        encryptedStrings[11] = StringDecoder7.D("",
                                (byte) 97, 68);
                        encryptedStrings[12] = StringDecoder7.B("",
                                (byte) 97, 66);
                        encryptedStrings[13] = StringDecoder7.C("",
                                (byte) 97, 67);
                        encryptedStrings[14] = StringDecoder7.C("",
                                (byte) 97, 67);
                        encryptedStrings[15] = StringDecoder7.A("",
                                (byte) 97, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 97, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 97, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    public static String digest(String input) {
        return hash(plainDigestName(plainDigestNameIndex, plainDigestNameKey ^ plainDigestNameMask), input);
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String initialText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(StringCipherUtil.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String partSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String algorithmName(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String digestName(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String innerSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String saltedDigestName(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String saltJoiner(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String prefixStart(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String prefixMiddle(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fourPartDigestName(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidFormatMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hashPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String outerDigestName(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String innerDigestName(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String saltDelimiter(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String plainDigestName(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds the lazily linked call sites and method handles, or the error raised while linking them.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
