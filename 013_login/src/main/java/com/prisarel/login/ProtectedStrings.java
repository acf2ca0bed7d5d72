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

public final class ProtectedStrings extends StringCrypto {
    private static long outerDigestKey;
    private static int saltPart;
    private static int trailerIndexMask;
    private static long splitKeyMask;
    private static long saltSeparatorKey;
    private static long saltSeparatorKeyMask;
    private static long errorKey;
    private static int infixIndexMask;
    private static int constantIndex;
    private static String[] encodedStrings;
    private static int randomLength;
    private static String[] classNameIndex;
    private static int plainDigestIndex;
    private static long constantKey;
    private static long prefixKey;
    private static long trailerKey;
    private static int cacheSize;
    private static int prefixIndex;
    private static int saltedDigestIndex;
    private static int algorithmMismatchResult;
    private static int outerDigestIndex;
    private static final String lookupSaltLong;
    private static int saltedPartCount;
    private static long plainDigestKey;
    private static long errorKeyMask;
    private static long algorithmKey;
    private static int fourPartDigestIndex;
    private static long saltJoinKeyMask;
    private static long infixKey;
    private static long seedLong;
    private static long fourPartDigestKey;
    private static int fourPartSaltPart;
    private static int splitIndex = 0 >>> 106 | 0 << ~106 + 1;
    private static long digestKeyMask;
    private static int algorithmIndexMask;
    private static int trailerIndex;
    private static long saltedDigestKey;
    private static int errorIndex;
    private static int digestIndex;
    private static int maxParts;
    private static int algorithmPart;
    private static long saltJoinKey;
    private static int firstPart;
    private static long digestKey;
    private static int lengthMismatchResult;
    private static int plainDigestIndexMask;
    private static int hashPart;
    private static int saltSeparatorIndex;
    private static long headerKey;
    private static int prefixIndexMask;
    private static int saltJoinIndex;
    private static long splitKey = Long.reverse(-8187352115919168659L);
    private static long innerDigestKey;
    private static int minParts;
    private static int innerDigestIndex;
    private static int algorithmIndex;
    private static int infixIndex;
    private static int encodedCount;
    private static int headerIndex;

    static {
        splitKeyMask = Long.reverse(4179340454199820288L);
        minParts = Integer.reverse(-1073741824);
        maxParts = (16 >>> 162 | 16 << -162) & ~0;
        lengthMismatchResult = 0 >>> 112 | 0 << ~112 + 1;
        algorithmPart = (32 >>> 37 | 32 << ~37 + 1) & ~0;
        algorithmIndex = 1024 >>> 42 | 1024 << -42;
        algorithmIndexMask = Integer.reverse(-1);
        algorithmKey = Long.reverse(-5449163542477907091L);
        algorithmMismatchResult = (0 >>> 29 | 0 << ~29 + 1) & ~0;
        digestIndex = 8 >>> 194 | 8 << -194;
        digestKey = Long.reverse(-8187352115919168659L);
        digestKeyMask = Long.reverse(4179340454199820288L);
        hashPart = (256 >>> 7 | 256 << -7) & ~0;
        saltSeparatorIndex = 201326592 >>> 250 | 201326592 << ~250 + 1;
        saltSeparatorKey = Long.reverse(-8187352115919168659L);
        saltSeparatorKeyMask = Long.reverse(4179340454199820288L);
        saltedPartCount = Integer.reverse(1073741824);
        saltPart = (64 >>> 134 | 64 << ~134 + 1) & ~0;
        saltedDigestIndex = Integer.reverse(536870912);
        saltedDigestKey = Long.reverse(-5449163542477907091L);
        saltJoinIndex = 1310720 >>> 50 | 1310720 << -50;
        saltJoinKey = Long.reverse(-8187352115919168659L);
        saltJoinKeyMask = Long.reverse(4179340454199820288L);
        firstPart = Integer.reverse(0);
        prefixIndex = (6 >>> 192 | 6 << ~192 + 1) & ~0;
        prefixIndexMask = (-1 >>> 21 | -1 << -21) & ~0;
        prefixKey = Long.reverse(-5449163542477907091L);
        infixIndex = Integer.reverse(-536870912);
        infixIndexMask = (-1 >>> 155 | -1 << ~155 + 1) & ~0;
        infixKey = Long.reverse(-5449163542477907091L);
        fourPartSaltPart = 196608 >>> 16 | 196608 << ~16 + 1;
        fourPartDigestIndex = 65536 >>> 141 | 65536 << ~141 + 1;
        fourPartDigestKey = Long.reverse(-5449163542477907091L);
        errorIndex = (36864 >>> 172 | 36864 << ~172 + 1) & ~0;
        errorKey = Long.reverse(-8187352115919168659L);
        errorKeyMask = Long.reverse(4179340454199820288L);
        randomLength = Integer.reverse(402653184);
        headerIndex = Integer.reverse(1342177280);
        headerKey = Long.reverse(-5449163542477907091L);
        outerDigestIndex = 2883584 >>> 50 | 2883584 << -50;
        outerDigestKey = Long.reverse(-5449163542477907091L);
        innerDigestIndex = 100663296 >>> 215 | 100663296 << -215;
        innerDigestKey = Long.reverse(-5449163542477907091L);
        trailerIndex = 109051904 >>> 215 | 109051904 << -215;
        trailerIndexMask = (-1 >>> 88 | -1 << -88) & ~0;
        trailerKey = Long.reverse(-5449163542477907091L);
        plainDigestIndex = (-2147483645 >>> 126 | -2147483645 << -126) & ~0;
        plainDigestIndexMask = (-1 >>> 194 | -1 << -194) & ~0;
        plainDigestKey = Long.reverse(-5449163542477907091L);
        cacheSize = Integer.reverse(134217728);
        encodedCount = 4 >>> 222 | 4 << ~222 + 1;
        constantIndex = Integer.reverse(-268435456);
        constantKey = Long.reverse(-5449163542477907091L);
        ProtectedStrings.classNameIndex = new String[cacheSize];
        ProtectedStrings.encodedStrings = new String[encodedCount];
        loadEncodedStrings();
        lookupSaltLong = resolveString17(constantIndex, constantKey);
    }

    public static boolean verify(final String s, final String registeredHash) {
        final String[] split = registeredHash.split(resolveString2(splitIndex, splitKey ^ splitKeyMask));
        if (split.length != minParts && split.length != maxParts) {
            return lengthMismatchResult != 0;
        }
        final String s2 = split[algorithmPart];
        if (!s2.equalsIgnoreCase(resolveString3(algorithmIndex & algorithmIndexMask, algorithmKey))) {
            return algorithmMismatchResult != 0;
        }
        final String s3 = digest(resolveString4(digestIndex, digestKey ^ digestKeyMask), s);
        switch (split.length) {
            case 3: {
                final String[] split2 = registeredHash.split(resolveString5(saltSeparatorIndex, saltSeparatorKey ^ saltSeparatorKeyMask));
                if (split2.length == saltedPartCount) {
                    final String s4 = split2[saltPart];
                    return split[hashPart].equals(digest(resolveString6(saltedDigestIndex, saltedDigestKey), s3 + s4) + resolveString7(saltJoinIndex, saltJoinKey ^ saltJoinKeyMask) + s4);
                }
                if (split2.length > 0) {
                    return split2[firstPart].equals(resolveString8(prefixIndex & prefixIndexMask, prefixKey) + s2 + resolveString9(infixIndex & infixIndexMask, infixKey) + s3);
                }
                return split[hashPart].equals(s3);
            }
            case 4: {
                final String s5 = split[fourPartSaltPart];
                return split[hashPart].equals(digest(resolveString10(fourPartDigestIndex, fourPartDigestKey), s3 + s5));
            }
            default: {
                throw new IllegalArgumentException(resolveString11(errorIndex, errorKey ^ errorKeyMask) + split.length);
            }
        }
    }

    public static String securePrefix(final String s) {
        return digest(resolveString12(plainDigestIndex & plainDigestIndexMask, plainDigestKey), s);
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long n3 = n2 ^ 0x5CL ^ 0x3C9EBB92AF66CF36L;
        if (ProtectedStrings.classNameIndex[n] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 72, 66));
            }
            final byte[] array = new byte[8];
            array[0] = (byte)(n3 >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n3 << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            ProtectedStrings.classNameIndex[n] = new String(instance.doFinal(Base64.getDecoder().decode(ProtectedStrings.encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return ProtectedStrings.classNameIndex[n];
    }

    public static String createHash(final String s) {
        return buildMessage(s, RandomSource.decryptString(TextSource.classNameIndex, randomLength));
    }

    // Fills the table of encoded strings that a(int, long) decrypts.
    private static void loadEncodedStrings() {
        try {
            ProtectedStrings.seedLong = -5270871961781336463L;
            final long n = ProtectedStrings.seedLong ^ 0x3C9EBB92AF66CF36L;
            final Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            final int count = 1;
            for (int n2 = 0; n2 < count; ++n2) {
                switch (n2) {
                    case 0: {
                        ProtectedStrings.encodedStrings[0] = StringDecoder7.E("", (byte) 64, 69);
                        ProtectedStrings.encodedStrings[1] = StringDecoder7.B("", (byte) 64, 66);
                        ProtectedStrings.encodedStrings[2] = StringDecoder7.A("", (byte) 64, 65);
                        ProtectedStrings.encodedStrings[3] = StringDecoder7.B("", (byte) 64, 66);
                        ProtectedStrings.encodedStrings[4] = StringDecoder7.A("", (byte) 64, 65);
                        ProtectedStrings.encodedStrings[5] = StringDecoder7.C("", (byte) 64, 67);
                        ProtectedStrings.encodedStrings[6] = StringDecoder7.C("", (byte) 64, 67);
                        ProtectedStrings.encodedStrings[7] = StringDecoder7.A("", (byte) 64, 65);
                        ProtectedStrings.encodedStrings[8] = StringDecoder7.E("", (byte) 64, 69);
                        ProtectedStrings.encodedStrings[9] = StringDecoder7.B("", (byte) 64, 66);
                        ProtectedStrings.encodedStrings[10] = StringDecoder7.C("", (byte) 64, 67);
                        ProtectedStrings.encodedStrings[11] = StringDecoder7.F("", (byte) 64, 70);
                        ProtectedStrings.encodedStrings[12] = StringDecoder7.D("", (byte) 64, 68);
                        ProtectedStrings.encodedStrings[13] = StringDecoder7.C("", (byte) 64, 67);
                        ProtectedStrings.encodedStrings[14] = StringDecoder7.F("", (byte) 64, 70);
                        ProtectedStrings.encodedStrings[15] = StringDecoder7.E("", (byte) 64, 69);
                        break;
                    }
                    case 1: {
                        ProtectedStrings.encodedStrings[0] = StringDecoder7.B("", (byte) 64, 66);
                        ProtectedStrings.encodedStrings[1] = StringDecoder7.D("", (byte) 64, 68);
                        ProtectedStrings.encodedStrings[2] = StringDecoder7.C("", (byte) 64, 67);
                        ProtectedStrings.encodedStrings[3] = StringDecoder7.A("", (byte) 64, 65);
                        ProtectedStrings.encodedStrings[4] = StringDecoder7.E("", (byte) 64, 69);
                        ProtectedStrings.encodedStrings[5] = StringDecoder7.C("", (byte) 64, 67);
                        ProtectedStrings.encodedStrings[6] = StringDecoder7.A("", (byte) 64, 65);
                        ProtectedStrings.encodedStrings[7] = StringDecoder7.B("", (byte) 64, 66);
                        ProtectedStrings.encodedStrings[8] = StringDecoder7.C("", (byte) 64, 67);
                        ProtectedStrings.encodedStrings[9] = StringDecoder7.E("", (byte) 64, 69);
                        ProtectedStrings.encodedStrings[10] = StringDecoder7.C("", (byte) 64, 67);
                        ProtectedStrings.encodedStrings[11] = StringDecoder7.A("", (byte) 64, 65);
                        ProtectedStrings.encodedStrings[12] = StringDecoder7.D("", (byte) 64, 68);
                        ProtectedStrings.encodedStrings[13] = StringDecoder7.F("", (byte) 64, 70);
                        ProtectedStrings.encodedStrings[14] = StringDecoder7.E("", (byte) 64, 69);
                        ProtectedStrings.encodedStrings[15] = StringDecoder7.C("", (byte) 64, 67);
                        break;
                    }
                    case 2: {
                        ProtectedStrings.encodedStrings[0] = StringDecoder7.D("", (byte) 64, 68);
                        break;
                    }
                    case 4: {
                        ProtectedStrings.encodedStrings[0] = StringDecoder7.A("", (byte) 64, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static String buildMessage(final String s, final String s2) {
        return resolveString13(headerIndex, headerKey) + digest(resolveString14(outerDigestIndex, outerDigestKey), digest(resolveString15(innerDigestIndex, innerDigestKey), s) + s2) + resolveString16(trailerIndex & trailerIndexMask, trailerKey) + s2;
    }

    // Links a call site to the string decryptor a(int, long).
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ProtectedStrings.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 47, 67), ProtectedStrings.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 47, 69) + s + StringDecoder7.E("", (byte) 47, 69) + methodType.toString(), ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }

    private static String resolveString17(int keyIndex, long xorBits) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(getOrCreateHandle(), MethodHandles.lookup(), "", yDecryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, xorBits);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle getOrCreateHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ProtectedStrings.class, "", yBootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType yBootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType yDecryptType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveString2(int keyIndex, long xorBits) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(getOrCreateHandle(), MethodHandles.lookup(), "", yDecryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, xorBits);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveString3(int keyIndex, long xorBits) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(getOrCreateHandle(), MethodHandles.lookup(), "", yDecryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, xorBits);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveString4(int keyIndex, long xorBits) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(getOrCreateHandle(), MethodHandles.lookup(), "", yDecryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, xorBits);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveString5(int keyIndex, long xorBits) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(getOrCreateHandle(), MethodHandles.lookup(), "", yDecryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, xorBits);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveString6(int keyIndex, long xorBits) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(getOrCreateHandle(), MethodHandles.lookup(), "", yDecryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, xorBits);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveString7(int keyIndex, long xorBits) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(getOrCreateHandle(), MethodHandles.lookup(), "", yDecryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, xorBits);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveString8(int keyIndex, long xorBits) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(getOrCreateHandle(), MethodHandles.lookup(), "", yDecryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, xorBits);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveString9(int keyIndex, long xorBits) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(getOrCreateHandle(), MethodHandles.lookup(), "", yDecryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, xorBits);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveString10(int keyIndex, long xorBits) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(getOrCreateHandle(), MethodHandles.lookup(), "", yDecryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, xorBits);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveString11(int keyIndex, long xorBits) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(getOrCreateHandle(), MethodHandles.lookup(), "", yDecryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, xorBits);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveString12(int keyIndex, long xorBits) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(getOrCreateHandle(), MethodHandles.lookup(), "", yDecryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, xorBits);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveString13(int keyIndex, long xorBits) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(getOrCreateHandle(), MethodHandles.lookup(), "", yDecryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, xorBits);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveString14(int keyIndex, long xorBits) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(getOrCreateHandle(), MethodHandles.lookup(), "", yDecryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, xorBits);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveString15(int keyIndex, long xorBits) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(getOrCreateHandle(), MethodHandles.lookup(), "", yDecryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, xorBits);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveString16(int keyIndex, long xorBits) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(getOrCreateHandle(), MethodHandles.lookup(), "", yDecryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(keyIndex, xorBits);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a lazily linked value per cell, or the error raised while linking it.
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
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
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
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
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
