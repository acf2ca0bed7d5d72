package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class JsonValueAdapter<T> implements JsonAdapter<T> {
    private static long keyLongM;
    private static String[] strings;
    public static JsonValueAdapter<Integer> INTEGER_ADAPTER;
    private static int indexThreshold;
    private static long cipherKey;
    private static int argStart;
    public static JsonValueAdapter<String> STRING_ADAPTER;
    private static long commandNameIndex;
    @Getter
    private final Class<?> type;
    private static long maskJ;
    private static long cancelNoResultFlag;
    @Getter
    private final Class<T> wrapperType;
    private static long keyLongB;
    private static long flagF;
    private static long siteIndexI;
    public static JsonValueAdapter<Boolean> BOOLEAN_ADAPTER;
    private static int charSet = (0 >>> 25 | 0 << ~25 + 1) & ~0;
    public static JsonValueAdapter<Long> LONG_ADAPTER;
    private static int scale;
    private static long commandOffset;
    private static String[] encryptedStrings;
    private static int argDestStart;
    private static int keyLongK;

    @Override
    public JSONObject toJson(@Nonnull Object value) {
        JSONObject object = new JSONObject();
        object.put(stringSite0(charSet, keyLongB ^ cancelNoResultFlag), value);
        return object;
    }

    @Override
    public T fromJson(@Nonnull JSONObject object) {
        Object value = object.get(stringSite1(indexThreshold, flagF ^ commandOffset));
        if (wrapperType.isInstance(value)) {
            return wrapperType.cast(value);
        }
        throw new IllegalArgumentException(stringSite2(scale, siteIndexI ^ maskJ)
                + value.getClass()
                + stringSite3(keyLongK, commandNameIndex ^ keyLongM)
                + wrapperType);
    }

    static {
        keyLongB = Long.reverse(5843347784906456909L);
        cancelNoResultFlag = Long.reverse(7061644215716937728L);
        indexThreshold = (64 >>> 134 | 64 << ~134 + 1) & ~0;
        flagF = Long.reverse(5843347784906456909L);
        commandOffset = Long.reverse(7061644215716937728L);
        scale = 4096 >>> 11 | 4096 << -11;
        siteIndexI = Long.reverse(5843347784906456909L);
        maskJ = Long.reverse(7061644215716937728L);
        keyLongK = Integer.reverse(-1073741824);
        commandNameIndex = Long.reverse(5843347784906456909L);
        keyLongM = Long.reverse(7061644215716937728L);
        argStart = Integer.reverse(536870912);
        argDestStart = 1 >>> 126 | 1 << -126;
        strings = new String[argStart];
        encryptedStrings = new String[argDestStart];
        initDecryptTable();
        STRING_ADAPTER = new JsonValueAdapter<>(String.class, String.class);
        INTEGER_ADAPTER = new JsonValueAdapter<>(int.class, Integer.class);
        BOOLEAN_ADAPTER = new JsonValueAdapter<>(boolean.class, Boolean.class);
        LONG_ADAPTER = new JsonValueAdapter<>(long.class, Long.class);
    }

    // Looked up by name from bootstrapSite, so the name must stay "a".
    private static String a(
            int arg, long lonK)
            throws InvalidAlgorithmParameterException,
                    InvalidKeyException,
                    InvalidKeySpecException,
                    BadPaddingException,
                    IllegalBlockSizeException {
        long kl = lonK;
        long key = 0L;
        key ^= 0x46L;
        key ^= kl;
        key ^= 0x5efc55c4413b7600L;
        if (strings[arg] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception err) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 48, 'A'));
            }
            byte[] longArray = new byte[8];
            longArray[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                longArray[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(longArray)),
                    new IvParameterSpec(new byte[8]));
            strings[arg] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[arg])), StandardCharsets.UTF_8);
        }
        return strings[arg];
    }

    private static Object bootstrapSite(
            MethodHandles.Lookup method,
            String decryptCopy,
            MethodType type) {
        try {
            return new MutableCallSite(
                    method.findStatic(
                                    JsonValueAdapter.class,
                                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.A("", (byte) 94, 'A'),
                                            JsonValueAdapter.class.getClassLoader()))
                            .asType(type));
        } catch (Exception arg) {
            throw new RuntimeException(
                    StringDecoder7.E("", (byte) 94, 'E')
                            + decryptCopy
                            + StringDecoder7.F("", (byte) 94, 'F')
                            + type.toString(),
                    arg);
        }
    }

    private static void initDecryptTable() {
        try {
            cipherKey = -5549465689372366710L;
            long kl = cipherKey;
            long key = 0L;
            key ^= kl;
            key ^= 0x5efc55c4413b7600L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] longArray = new byte[8];
            longArray[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                longArray[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(longArray)),
                    new IvParameterSpec(new byte[8]));
            int cycleCount = 1;
            for (int cycleIndex = 0; cycleIndex < cycleCount; cycleIndex++) {
                switch (cycleIndex) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 124, 'D');
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 124, 'F');
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 124, 'F');
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 124, 'E');
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 124, 'D');
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 124, 'E');
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 124, 'A');
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 124, 'C');
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 124, 'A');
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 124, 'C');
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable err) throws T {
        throw (T) err;
    }

    private static String stringSite0(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(0);
        if (cache == null)
            try {
                cache = LinkageCache.keep(
                        0,
                        LinkageCache.site(
                                bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError linkageError) {
                cache = LinkageCache.keep(0, null, linkageError);
            }
        try {
            CallSite callSite = (CallSite) cache.get();
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCache cache = LinkageCache.cells.get(1);
        if (cache == null)
            try {
                cache =
                        LinkageCache.keep(
                                1,
                                MethodHandles.lookup()
                                        .findStatic(
                                                JsonValueAdapter.class,
                                                "",
                                                bootstrapType()),
                                null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                cache =
                        LinkageCache.keep(
                                1,
                                null,
                                LinkageCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                cache = LinkageCache.keep(1, null, linkageError);
            }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType stringSiteType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    private static String stringSite1(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(2);
        if (cache == null)
            try {
                cache = LinkageCache.keep(2, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = LinkageCache.keep(2, null, linkageError);
            }
        try {
            CallSite callSite = (CallSite) cache.get();
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String stringSite2(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(3);
        if (cache == null)
            try {
                cache = LinkageCache.keep(3, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = LinkageCache.keep(3, null, linkageError);
            }
        try {
            CallSite callSite = (CallSite) cache.get();
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String stringSite3(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(4);
        if (cache == null)
            try {
                cache = LinkageCache.keep(4, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cache = LinkageCache.keep(4, null, linkageError);
            }
        try {
            CallSite callSite = (CallSite) cache.get();
            return (String) callSite.getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static final class LinkageCache {
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle method, Object... args) {
            try {
                Object result = method.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                MethodType type = ((CallSite) result).getTarget().type();
                if (!type.equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        static Object constant(MethodHandle method, Object... args) {
            try {
                if (method.type().parameterCount() < 2
                        || method.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(method.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable err) {
                throw new BootstrapMethodError(err);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            Throwable cause = error.getCause();
            if (cause instanceof LinkageError) return (LinkageError) cause;
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
