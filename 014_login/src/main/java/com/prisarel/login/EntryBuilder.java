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

class EntryBuilder {
    private static String[] decodedCache;
    private static long label1KeyMask;
    final String value;
    private static long label6Key;
    private static long label2Key;
    private static int label6Index;
    private static int label0Mask;
    private static long label3Key;
    private static int label3Mask;
    private static int decodedCount;
    private static int label1Index;
    private static int encodedCount;
    private static long label1Key;
    private static int label0Index = 0 >>> 22 | 0 << ~22 + 1;
    private static long keySeed;
    private static int label4Index;
    private static int label3Index;
    private static int label7Index;
    private static int label2Index;
    private static long label0Key;
    final String name;
    private static long label4KeyMask;
    private static long label2KeyMask;
    private static long label5Key;
    final String tag;
    private static long label7Key;
    final int level;
    final String source;
    private static String[] encodedCache;
    final EntryType entryType;
    private static long label4Key;
    final String secret;
    private static long label5KeyMask;
    private static int label5Index;

    static {
        label0Mask = Integer.reverse(-1);
        label0Key = Long.reverse(-7248817850989155838L);
        label1Index = (67108864 >>> 122 | 67108864 << -122) & ~0;
        label1Key = Long.reverse(-5807665970230597118L);
        label1KeyMask = Long.reverse(3746994889972252672L);
        label2Index = 524288 >>> 114 | 524288 << -114;
        label2Key = Long.reverse(-5807665970230597118L);
        label2KeyMask = Long.reverse(3746994889972252672L);
        label3Index = Integer.reverse(-1073741824);
        label3Mask = Integer.reverse(-1);
        label3Key = Long.reverse(-7248817850989155838L);
        label4Index = 1073741824 >>> 124 | 1073741824 << ~124 + 1;
        label4Key = Long.reverse(-5807665970230597118L);
        label4KeyMask = Long.reverse(3746994889972252672L);
        label5Index = 320 >>> 38 | 320 << -38;
        label5Key = Long.reverse(-5807665970230597118L);
        label5KeyMask = Long.reverse(3746994889972252672L);
        label6Index = Integer.reverse(1610612736);
        label6Key = Long.reverse(-7248817850989155838L);
        label7Index = Integer.reverse(-536870912);
        label7Key = Long.reverse(-7248817850989155838L);
        decodedCount = 134217728 >>> 152 | 134217728 << -152;
        encodedCount = Integer.reverse(268435456);
        decodedCache = new String[decodedCount];
        encodedCache = new String[encodedCount];
        loadStrings();
    }

    // Fills the table of encrypted, Base64-encoded strings
    private static void loadStrings() {
        try {
            keySeed = 4636423244577040117L;
            long key = keySeed ^ 0xb407961e000466deL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int sections = 1;
            for (int section = 0; section < sections; section++) {
                switch (section) {
                    case 0:
                        encodedCache[0] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedCache[1] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedCache[2] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedCache[3] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encodedCache[4] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encodedCache[5] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedCache[6] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedCache[7] = StringDecoder7.D("",
                                (byte) 76, 68);
                        break;
                    case 1:
                        encodedCache[0] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedCache[1] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encodedCache[2] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedCache[3] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encodedCache[4] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encodedCache[5] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encodedCache[6] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encodedCache[7] = StringDecoder7.A("",
                                (byte) 76, 65);
                        break;
                    case 2:
                        encodedCache[0] = StringDecoder7.E("",
                                (byte) 76, 69);
                        break;
                    case 4:
                        encodedCache[0] = StringDecoder7.F("",
                                (byte) 76, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = seed ^ 0x2cL ^ 0xb407961e000466deL;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 104, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedCache[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    public static LoginRequestBuilder newBuilder() {
        return new LoginRequestBuilder();
    }

    EntryBuilder(EntryType entryType, String name, String secrets, String value, String tag, int level, String source) {
        this.entryType = entryType;
        this.name = name;
        this.secret = secrets;
        this.value = value;
        this.tag = tag;
        this.level = level;
        this.source = source;
    }

    // Bootstrap that binds a call site to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EntryBuilder.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 117, 66), EntryBuilder.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 117, 65) + name + StringDecoder7.E("", (byte) 117, 69)
                    + type.toString(), e);
        }
    }

    @Override
    public String toString() {
        return callSite0(label0Index & label0Mask, label0Key) + this.entryType
                + callSite1(label1Index, label1Key ^ label1KeyMask) + this.name
                + callSite2(label2Index, label2Key ^ label2KeyMask) + this.secret
                + callSite3(label3Index & label3Mask, label3Key) + this.value
                + callSite4(label4Index, label4Key ^ label4KeyMask) + this.tag
                + callSite5(label5Index, label5Key ^ label5KeyMask) + this.level
                + callSite6(label6Index, label6Key) + this.source + callSite7(label7Index, label7Key);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String callSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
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
                        MethodHandles.lookup()
                        .findStatic(EntryBuilder.class, "", bootstrapType()), null);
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

    private static MethodType labelType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String callSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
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

    private static String callSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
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

    private static String callSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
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

    private static String callSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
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

    private static String callSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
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

    private static String callSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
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

    private static String callSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", labelType()), null);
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

    // Caches the linked call sites and handles, or the error raised while linking them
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
