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

import lombok.Generated;

class SettingsFlagsRecord {
    private static int keyHigh;
    private static int seedI;
    final String lockFlag;
    final String checkFlag;
    private static long segment4KeyB;
    private static long segment1KeyA;
    private static int cachedCount;
    private static long seedC;
    private static long segment3Key;
    private static String[] encodedStrings;
    private static int segment5Index;
    private static long segment6KeyA;
    final int code;
    private static long segment0Key;
    private static long segment1KeyB;
    private static long segment4KeyA;
    private static long segment7Key;
    final SettingsSource settings;
    private static int segment6Index;
    private static int encodedCount;
    private static long segment5Key;
    private static int segment2Index;
    final String zeroLength;
    private static int segment7IndexB;
    private static int segment3Index;
    private static int segment1Index;
    private static int segment7IndexA;
    private static String[] cachedStrings;
    private static long segment2Key;
    final String verboseFlag;
    private static int segment4Index;
    private static long segment6KeyB;
    final String cacheSize;
    private static int mode = 0 >>> 0 | 0 << ~0 + 1;

    static {
        keyHigh = (-1 >>> 243 | -1 << ~243 + 1) & ~0;
        segment0Key = Long.reverse(-4153010476132476568L);
        segment1Index = 67108864 >>> 250 | 67108864 << -250;
        segment1KeyA = Long.reverse(-6026507921118602904L);
        segment1KeyB = Long.reverse(7638104968020361216L);
        segment2Index = Integer.reverse(1073741824);
        seedI = (-1 >>> 7 | -1 << ~7 + 1) & ~0;
        segment2Key = Long.reverse(-4153010476132476568L);
        segment3Index = 1572864 >>> 147 | 1572864 << -147;
        segment3Key = Long.reverse(-4153010476132476568L);
        segment4Index = Integer.reverse(536870912);
        segment4KeyA = Long.reverse(-6026507921118602904L);
        segment4KeyB = Long.reverse(7638104968020361216L);
        segment5Index = Integer.reverse(-1610612736);
        segment5Key = Long.reverse(-4153010476132476568L);
        segment6Index = Integer.reverse(1610612736);
        segment6KeyA = Long.reverse(-6026507921118602904L);
        segment6KeyB = Long.reverse(7638104968020361216L);
        segment7IndexA = 3584 >>> 73 | 3584 << -73;
        segment7IndexB = -1 >>> 163 | -1 << -163;
        segment7Key = Long.reverse(-4153010476132476568L);
        cachedCount = 536870912 >>> 250 | 536870912 << ~250 + 1;
        encodedCount = Integer.reverse(268435456);
        cachedStrings = new String[cachedCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    @Override
    @Generated
    public String toString() {
        return textSite0(mode & keyHigh, segment0Key) + settings + textSite1(segment1Index, segment1KeyA ^ segment1KeyB)
                + checkFlag + textSite2(segment2Index & seedI, segment2Key) + verboseFlag
                + textSite3(segment3Index, segment3Key) + lockFlag
                + textSite4(segment4Index, segment4KeyA ^ segment4KeyB) + zeroLength
                + textSite5(segment5Index, segment5Key) + code
                + textSite6(segment6Index, segment6KeyA ^ segment6KeyB) + cacheSize
                + textSite7(segment7IndexA & segment7IndexB, segment7Key);
    }

    // Links a string call site to the decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    SettingsFlagsRecord.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.C("", (byte) 29, 67),
                            SettingsFlagsRecord.class.getClassLoader()))
                    .asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 29, 66) + invokedName
                    + StringDecoder7.A("", (byte) 29, 65) + invokedType.toString(), e);
        }
    }

    @Generated
    public static StringTableBuilder builder() {
        return new StringTableBuilder();
    }

    // Decrypts the DES-encoded entry at the given index once and caches it; found by name from the bootstrap.
    private static String a(int i, long key0)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        long key = key0 ^ 0x56L ^ 0xae61c4e6668edd5fL;
        if (cachedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 120, 68));
            }
            byte[] byteKey = new byte[8];
            byteKey[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                byteKey[j] = (byte) ((key << (8 * j)) >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(byteKey)),
                    new IvParameterSpec(new byte[8]));
            cachedStrings[i] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return cachedStrings[i];
    }

    private static void loadEncodedStrings() {
        try {
            seedC = 1629077924064901685L;
            long key = seedC ^ 0xae61c4e6668edd5fL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] byteKey = new byte[8];
            byteKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                byteKey[i] = (byte) ((key << (8 * i)) >>> 56);
            }

            cipher.init(
                    Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(byteKey)),
                    new IvParameterSpec(new byte[8])
            );

            int puzzleCount = 1;
            for (int i = 0; i < puzzleCount; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 115, 69);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 115, 69);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 115, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 115, 68);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 115, 67);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 115, 68);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 115, 66);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 115, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 115, 67);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 115, 65);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 115, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 115, 68);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 115, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 115, 67);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 115, 66);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 115, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 115, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 115, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Generated
    SettingsFlagsRecord(
            SettingsSource settings,
            String checkFlag,
            String verboseFlag,
            String lockFlag,
            String zeroLength,
            int code,
            String cacheSize) {
        this.settings = settings;
        this.checkFlag = checkFlag;
        this.verboseFlag = verboseFlag;
        this.lockFlag = lockFlag;
        this.zeroLength = zeroLength;
        this.code = code;
        this.cacheSize = cacheSize;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String textSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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
                        MethodHandles.lookup().findStatic(SettingsFlagsRecord.class, "", bootstrapType()),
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

    private static MethodType textSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String textSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String textSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String textSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String textSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String textSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String textSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    private static String textSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    // Caches each resolved call site or handle, or the linkage error met while resolving it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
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
