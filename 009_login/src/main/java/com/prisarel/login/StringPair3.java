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

public class StringPair3 {
    private static int replacementIndex;
    private static long separatorKey;
    private static int separatorIndex;
    private static int cacheSize;
    private static int suffixIndex;
    private static long suffixMask;
    private static String[] decodedCache;
    private static int prefixIndex;
    private static long prefixMask;
    private static long suffixKey;
    private static long cipherKey;
    private static int targetIndex = (0 >>> 28 | 0 << -28) & ~0;
    private static long replacementKey;
    private static long targetKey = Long.reverse(-5882985173965536145L);
    private final String first;
    private static long prefixKey;
    private static String[] encodedTable;
    private final String second;
    private static int tableSize;
    private static long targetMask = Long.reverse(-6196953087261802496L);

    static {
        replacementIndex = 262144 >>> 18 | 262144 << ~18 + 1;
        replacementKey = Long.reverse(313967913296266351L);
        prefixIndex = 1048576 >>> 179 | 1048576 << ~179 + 1;
        prefixKey = Long.reverse(-5882985173965536145L);
        prefixMask = Long.reverse(-6196953087261802496L);
        separatorIndex = 12288 >>> 204 | 12288 << -204;
        separatorKey = Long.reverse(313967913296266351L);
        suffixIndex = (32768 >>> 205 | 32768 << ~205 + 1) & ~0;
        suffixKey = Long.reverse(-5882985173965536145L);
        suffixMask = Long.reverse(-6196953087261802496L);
        cacheSize = (671088640 >>> 219 | 671088640 << -219) & ~0;
        tableSize = Integer.reverse(-1610612736);
        decodedCache = new String[cacheSize];
        encodedTable = new String[tableSize];
        initCipher();
    }

    private static void initCipher() {
        try {
            cipherKey = -711384663589987723L;
            long l = cipherKey;
            l = l ^ 0xB70B8C0704FF16E5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        StringPair3.encodedTable[0] = StringDecoder7.E("", (byte)71, 69);
                        StringPair3.encodedTable[1] = StringDecoder7.E("", (byte)71, 69);
                        StringPair3.encodedTable[2] = StringDecoder7.F("", (byte)71, 70);
                        StringPair3.encodedTable[3] = StringDecoder7.B("", (byte)71, 66);
                        StringPair3.encodedTable[4] = StringDecoder7.F("", (byte)71, 70);
                        break;
                    }
                    case 1: {
                        StringPair3.encodedTable[0] = StringDecoder7.D("", (byte)71, 68);
                        StringPair3.encodedTable[1] = StringDecoder7.A("", (byte)71, 65);
                        StringPair3.encodedTable[2] = StringDecoder7.D("", (byte)71, 68);
                        StringPair3.encodedTable[3] = StringDecoder7.B("", (byte)71, 66);
                        StringPair3.encodedTable[4] = StringDecoder7.B("", (byte)71, 66);
                        break;
                    }
                    case 2: {
                        StringPair3.encodedTable[0] = StringDecoder7.C("", (byte)71, 67);
                        break;
                    }
                    case 4: {
                        StringPair3.encodedTable[0] = StringDecoder7.B("", (byte)71, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            throw StringPair3.rethrow(throwable);
        }
    }

    public static StringPair3 create(String formattedPrefix, String message) {
        return new StringPair3(message.replace(decodeTarget(targetIndex, targetKey ^ targetMask), decodeReplacement(replacementIndex, replacementKey)), formattedPrefix);
    }

    // Bootstrap for the string call sites: links them to the decoder a(int, long), resolved by name
    private static Object bootstrap(MethodHandles.Lookup lookup2, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup2.findStatic(StringPair3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)21, 65), StringPair3.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte)21, 68) + string + StringDecoder7.D("", (byte)21, 68) + methodType.toString(), exception);
        }
    }

    @Generated
    public StringPair3(String first, String second) {
        this.first = first;
        this.second = second;
    }

    private static String a(int cacheIndex, long padding) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        padding = padding ^ 0x55L ^ 0xB70B8C0704FF16E5L;
        if (StringPair3.decodedCache[cacheIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte)39, 70));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(padding >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(padding << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            StringPair3.decodedCache[cacheIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(StringPair3.encodedTable[cacheIndex])), StandardCharsets.UTF_8);
        }
        return StringPair3.decodedCache[cacheIndex];
    }

    @Override
    @Generated
    public String toString() {
        return new StringBuilder().append(decodePrefix(prefixIndex, prefixKey ^ prefixMask)).append(this.getFirst()).append(decodeSeparator(separatorIndex, separatorKey)).append(this.getSecond()).append(decodeSuffix(suffixIndex, suffixKey ^ suffixMask)).toString();
    }

    @Generated
    public String getFirst() {
        return this.first;
    }

    @Generated
    public String getSecond() {
        return this.second;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeTarget(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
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
                        .findStatic(StringPair3.class, "", bootstrapType()), null);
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

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeReplacement(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodePrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSeparator(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site (or its linkage failure) once per slot
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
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
