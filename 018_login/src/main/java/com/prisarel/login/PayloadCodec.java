package com.prisarel.login;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PayloadCodec {

    private static long stringKeyOne;

    private static int startIndex;

    private static int pairSeparatorIndex;

    private static int stringCacheSize;

    private static String[] decodedStrings;

    private static long stringKeyTwo;

    private static int stringKeyThree;

    private static int zeroFlag;

    private static long stringKeySix;

    private static long stringKeyFour;

    private static int bufferSize;

    private static long stringKeyFive;

    private static int escapeIndex;

    private static int pairSize;

    private static long stringKeyThreeB;

    private static int mask;

    private static long stringKeySeven;

    private static int shiftAmount;

    private static long stringKeyEight;

    private static long desKeySeed;

    private static int encryptedStringCount;

    private static int nullIndex;

    private static long stringKeyNine;

    private static String[] encryptedStrings;

    private static long stringKeyTen;

    private static int siteIndexOne;

    private static int fixedFlag;

    private static long stringKeyElevenA;

    private static long stringKeyTwelve;

    private static long stringKeyThirteen;

    private static int siteIndexTwo;

    private static int allBitsMask;

    private static int siteIndexThree;

    private static long stringKeyFourteen;

    private static int siteIndexFour;

    static {
        PayloadCodec.pairSize = (0x40000000 >>> 189 | 0x40000000 << ~188 + 1) & ~0;
        PayloadCodec.zeroFlag = (0 >>> 172 | 0 << ~171 + 1) & ~0;
        PayloadCodec.allBitsMask = Integer.reverse(-1);
        PayloadCodec.stringKeyThreeB = Long.reverse(-1056934368369782108L);
        PayloadCodec.startIndex = 0 >>> 226 | 0 << ~225 + 1;
        PayloadCodec.fixedFlag = Integer.reverse(-2147483648);
        PayloadCodec.stringKeySeven = Long.reverse(1969484581223191204L);
        PayloadCodec.stringKeyTen = Long.reverse(-1585267068834414592L);
        PayloadCodec.siteIndexTwo = (0x400000 >>> 21 | 0x400000 << ~20 + 1) & ~0;
        PayloadCodec.stringKeyFour = Long.reverse(1969484581223191204L);
        PayloadCodec.stringKeyNine = Long.reverse(-1585267068834414592L);
        PayloadCodec.siteIndexThree = Integer.reverse(-1073741824);
        PayloadCodec.siteIndexFour = Integer.reverse(-1);
        PayloadCodec.stringKeyTwelve = Long.reverse(-1056934368369782108L);
        PayloadCodec.pairSeparatorIndex = Integer.reverse(536870912);
        PayloadCodec.stringKeyTwo = Long.reverse(1969484581223191204L);
        PayloadCodec.stringKeyFive = Long.reverse(-1585267068834414592L);
        PayloadCodec.nullIndex = (0xA0000000 >>> 221 | 0xA0000000 << ~220 + 1) & ~0;
        PayloadCodec.mask = (-1 >>> 187 | -1 << ~186 + 1) & ~0;
        PayloadCodec.stringKeyEight = Long.reverse(-1056934368369782108L);
        PayloadCodec.bufferSize = (6144 >>> 106 | 6144 << ~105 + 1) & ~0;
        PayloadCodec.stringKeyFourteen = Long.reverse(-1056934368369782108L);
        PayloadCodec.siteIndexOne = 0x70000000 >>> 188 | 0x70000000 << ~187 + 1;
        PayloadCodec.stringKeyOne = Long.reverse(-1056934368369782108L);
        PayloadCodec.stringKeyThree = Integer.reverse(268435456);
        PayloadCodec.shiftAmount = (-1 >>> 87 | -1 << ~86 + 1) & ~0;
        PayloadCodec.stringKeyThirteen = Long.reverse(-1056934368369782108L);
        PayloadCodec.escapeIndex = Integer.reverse(-1879048192);
        PayloadCodec.stringKeyElevenA = Long.reverse(1969484581223191204L);
        PayloadCodec.stringKeySix = Long.reverse(-1585267068834414592L);
        PayloadCodec.stringCacheSize = (327680 >>> 207 | 327680 << ~206 + 1) & ~0;
        PayloadCodec.encryptedStringCount = Integer.reverse(1342177280);
        PayloadCodec.decodedStrings = new String[PayloadCodec.stringCacheSize];
        PayloadCodec.encryptedStrings = new String[PayloadCodec.encryptedStringCount];
        initEncryptedStrings();
    }

    // Gzip-compresses the given bytes.
    public static byte[] compressGzip(PluginFinder finder, byte[] data) {
        finder.accept(decodeSite0(siteIndexOne, stringKeyOne), decodeSite1(stringKeyThree & shiftAmount, stringKeyThirteen));
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try (GZIPOutputStream gos = new GZIPOutputStream(baos)) {
                gos.write(data);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(decodeSite2(escapeIndex, stringKeyElevenA ^ stringKeySix), e);
        }
    }

    // Decrypts and caches the string at the given index; the bootstrap method finds this method by its name.
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        seed = (((seed ^ 0x57L) ^ 0xd0a16da15ef0169L));
        if (decodedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                final byte[] value = new byte[]{
                };
                c = Cipher.getInstance(new String(value, StandardCharsets.UTF_8));
                final byte[] value1 = new byte[]{
                };
                skf = SecretKeyFactory.getInstance(new String(value1, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 66, 68));
            }
            long v = seed;
            byte[] k = new byte[8];
            k[0] = (byte) (v >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (v << i * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            byte[] encrypted = Base64.getDecoder().decode(encryptedStrings[index]);
            decodedStrings[index] = new String(c.doFinal(encrypted), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            PayloadCodec.desKeySeed = 2687336630213192408L;
            long l = PayloadCodec.desKeySeed ^ 0xd0a16da15ef0169L;
            final byte[] cipherName = new byte[0];
            Cipher c = Cipher.getInstance(new String(cipherName, StandardCharsets.UTF_8));
            final byte[] v = new byte[0];
            final SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(v, StandardCharsets.UTF_8));
            final long keySeed = l;
            final byte[] k = new byte[8];
            k[0] = (byte) (keySeed >>> 56);
            for (int j = 1; j < 8; j++) {
                k[j] = (byte) (keySeed << j * 8 >>> 56);
            }
            c.init(2, skf.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            final int m = 1;
            for (int i = 0; i < m; i++) {
                switch (i) {
                    case 0: {
                        PayloadCodec.encryptedStrings[0] = StringDecoder7.A("", (byte) 77, 65);
                        PayloadCodec.encryptedStrings[1] = StringDecoder7.B("", (byte) 77, 66);
                        PayloadCodec.encryptedStrings[2] = StringDecoder7.C("", (byte) 77, 67);
                        PayloadCodec.encryptedStrings[3] = StringDecoder7.F("", (byte) 77, 70);
                        PayloadCodec.encryptedStrings[4] = StringDecoder7.A("", (byte) 77, 65);
                        PayloadCodec.encryptedStrings[5] = StringDecoder7.E("", (byte) 77, 69);
                        PayloadCodec.encryptedStrings[6] = StringDecoder7.B("", (byte) 77, 66);
                        PayloadCodec.encryptedStrings[7] = StringDecoder7.B("", (byte) 77, 66);
                        PayloadCodec.encryptedStrings[8] = StringDecoder7.F("", (byte) 77, 70);
                        PayloadCodec.encryptedStrings[9] = StringDecoder7.B("", (byte) 77, 66);
                    }
                    break;
                    case 1: {
                        PayloadCodec.encryptedStrings[0] = StringDecoder7.C("", (byte) 77, 67);
                        PayloadCodec.encryptedStrings[1] = StringDecoder7.E("", (byte) 77, 69);
                        PayloadCodec.encryptedStrings[2] = StringDecoder7.A("", (byte) 77, 65);
                        PayloadCodec.encryptedStrings[3] = StringDecoder7.D("", (byte) 77, 68);
                        PayloadCodec.encryptedStrings[4] = StringDecoder7.A("", (byte) 77, 65);
                        PayloadCodec.encryptedStrings[5] = StringDecoder7.D("", (byte) 77, 68);
                        PayloadCodec.encryptedStrings[6] = StringDecoder7.B("", (byte) 77, 66);
                        PayloadCodec.encryptedStrings[7] = StringDecoder7.A("", (byte) 77, 65);
                        PayloadCodec.encryptedStrings[8] = StringDecoder7.B("", (byte) 77, 66);
                        PayloadCodec.encryptedStrings[9] = StringDecoder7.F("", (byte) 77, 70);
                    }
                    break;
                    case 2: {
                        PayloadCodec.encryptedStrings[0] = StringDecoder7.F("", (byte) 77, 70);
                    }
                    break;
                    case 4:
                        PayloadCodec.encryptedStrings[0] = StringDecoder7.B("", (byte) 77, 66);
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Links each decode site to the string decryptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PayloadCodec.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 118, 68), PayloadCodec.class.getClassLoader())).asType(type));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 118, 68) + name + StringDecoder7.E("", (byte) 118, 69)
                    + type.toString(), e);
        }
    }

    // Encodes alternating key/value arguments as a URL-encoded form body.
    public static byte[] buildQuery(Object... params) {
        if (params.length % PayloadCodec.pairSize != 0) {
            throw new IllegalArgumentException(decodeSite3(PayloadCodec.zeroFlag & allBitsMask, stringKeyThreeB));
        }
        StringBuilder sb = new StringBuilder();
        for (int i = PayloadCodec.startIndex; i < params.length; ) {
            if (sb.length() > 0) {
                sb.append(decodeSite4(fixedFlag, stringKeySeven ^ stringKeyTen));
            }
            Object key = params[i++];
            if (key == null) {
                throw new IllegalArgumentException(decodeSite5(siteIndexTwo, stringKeyFour ^ stringKeyNine));
            }
            Object value = params[i];
            try {
                sb.append(URLEncoder.encode(key.toString(), decodeSite9(siteIndexThree & siteIndexFour, stringKeyTwelve)))
                        .append(decodeSite8(PayloadCodec.pairSeparatorIndex, stringKeyTwo ^ stringKeyFive)).append(
                                URLEncoder.encode((value == null) ? decodeSite6(nullIndex & mask, stringKeyEight) : value.toString(),
                                        decodeSite7(bufferSize, stringKeyFourteen)));
                i++;
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decodeSite0(int cacheKey, long stringKey) {
        CallSiteLinkage linkage = (CallSiteLinkage.cells.get(0));
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) (((CallSite) linkage.get()).getTarget().invokeExact(cacheKey, stringKey));
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = (CallSiteLinkage.cells.get(1));
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PayloadCodec.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        final Class<?> lookupClass = MethodHandles.Lookup.class;
        final Class<String> clazz = String.class;
        final Class<MethodType> clazz2 = MethodType.class;
        final Class<?>[] array = new Class<?>[3];
        array[0] = lookupClass;
        array[1] = clazz;
        array[2] = clazz2;
        final MethodType methodType = MethodType.methodType(Object.class, array);
        return methodType;
    }

    private static MethodType decodeSiteType() {
        final Class<String> clazz = String.class;
        final Class<Integer> clazz2 = Integer.TYPE;
        final Class<Long> clazz3 = Long.TYPE;
        final Class<?>[] array = new Class<?>[2];
        array[0] = clazz2;
        array[1] = clazz3;
        return MethodType.methodType(clazz, array);
    }

    private static String decodeSite1(int cacheKey, long stringKey) {
        CallSiteLinkage linkage = (CallSiteLinkage.cells.get(2));
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) (((CallSite) linkage.get()).getTarget().invokeExact(cacheKey, stringKey));
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite2(int cacheKey, long stringKey) {
        CallSiteLinkage linkage = (CallSiteLinkage.cells.get(3));
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) (((CallSite) linkage.get()).getTarget().invokeExact(cacheKey, stringKey));
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite3(int cacheKey, long stringKey) {
        CallSiteLinkage linkage = (CallSiteLinkage.cells.get(4));
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) (((CallSite) linkage.get()).getTarget().invokeExact(cacheKey, stringKey));
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite4(int cacheKey, long stringKey) {
        CallSiteLinkage linkage = (CallSiteLinkage.cells.get(5));
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) (((CallSite) linkage.get()).getTarget().invokeExact(cacheKey, stringKey));
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite5(int cacheKey, long stringKey) {
        CallSiteLinkage linkage = (CallSiteLinkage.cells.get(6));
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) (((CallSite) linkage.get()).getTarget().invokeExact(cacheKey, stringKey));
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite6(int cacheKey, long stringKey) {
        CallSiteLinkage linkage = (CallSiteLinkage.cells.get(7));
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) (((CallSite) linkage.get()).getTarget().invokeExact(cacheKey, stringKey));
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite7(int cacheKey, long stringKey) {
        CallSiteLinkage linkage = (CallSiteLinkage.cells.get(8));
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) (((CallSite) linkage.get()).getTarget().invokeExact(cacheKey, stringKey));
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite8(int cacheKey, long stringKey) {
        CallSiteLinkage linkage = (CallSiteLinkage.cells.get(9));
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) (((CallSite) linkage.get()).getTarget().invokeExact(cacheKey, stringKey));
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String decodeSite9(int cacheKey, long stringKey) {
        CallSiteLinkage linkage = (CallSiteLinkage.cells.get(10));
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) (((CallSite) linkage.get()).getTarget().invokeExact(cacheKey, stringKey));
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            super();
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage.cells.get(cell));
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(((CallSite) result).getTarget().type().equals(args[2]))) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (!(bootstrap.type().parameterType(0) == MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return (MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return ((LinkageError) e.getCause());
            }
            LinkageError incompatibleClassChangeError = (new IncompatibleClassChangeError(e.getMessage()));
            if (e instanceof IllegalAccessException) {
                incompatibleClassChangeError = (new IllegalAccessError(e.getMessage()));
            }
            if (e instanceof NoSuchMethodException) {
                incompatibleClassChangeError = (new NoSuchMethodError(e.getMessage()));
            }
            if (e instanceof NoSuchFieldException) {
                incompatibleClassChangeError = (new NoSuchFieldError(e.getMessage()));
            }
            incompatibleClassChangeError.initCause(e.getCause() == null ? e : e.getCause());
            return incompatibleClassChangeError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
