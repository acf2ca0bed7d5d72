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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PremiumIdentity extends IdentityImpl {

    public static final int flags;

    private static int prefixKey = Integer.reverse(0);
    private static long keyA;
    private static int keyB;
    private static long keyC;
    private static int keyD, keyD_size, encodedCacheSize, baseFlags;
    private static long keyE;
    private static int keyF;
    private static long keyG, keyH, cipherKeyBase;
    static {
        keyA = Long.reverse(-2344513674298353361l);
        keyB = (2097152 >>> 117) | (2097152 << (~117 + 1));
        keyC = Long.reverse(-2344513674298353361l);
        keyD = ((1073741824 >>> 189) | (1073741824 << -189)) & (~0);
        keyD_size = Integer.reverse(536870912);
        keyE = Long.reverse(-2344513674298353361l);
        keyF = Integer.reverse(-1073741824);
        keyG = Long.reverse(-6379738940422317777L);
        keyH = Long.reverse(8646911284551352320L);
        encodedCacheSize = (1048576 >>> 242) | (1048576 << (~242 + 1));
        baseFlags = Integer.reverse(0);
        decodedCache = new String[keyD_size];
        encodedStrings = new String[encodedCacheSize];
        initEncodedStrings();
        flags = baseFlags;
    }

    // Decrypts the encoded string at the given index once and caches the result; looked up by name from the bootstrap
    private static String a(int keyIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 30;
        key ^= 0x2d0df3af7e22e444L;
        if (decodedCache[keyIndex] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {},
                        StandardCharsets.UTF_8));
                skf =
                        SecretKeyFactory.getInstance(new String(
                                new byte[] {},
                                StandardCharsets.UTF_8));
            } catch (Exception e2) {
                throw new RuntimeException(
                        StringDecoder7.E("", (byte) 88, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 0x38);
            for (int i1 = 1; i1 < 8; i1++) {
                keyBytes[i1] = (byte) (key << (8 * i1) >>> 0x38);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    skf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decodedCache[keyIndex] =
                    new String(cipher.doFinal(
                            Base64.getDecoder().decode(encodedStrings[keyIndex])),
                            StandardCharsets.UTF_8);
        }
        return decodedCache[keyIndex];
    }
    private static String[] decodedCache, encodedStrings;

    // Fills the table of encrypted strings that are decrypted lazily later
    private static void initEncodedStrings() {
        try {
            cipherKeyBase = -821513219914240283L;
            long key = cipherKeyBase;
            key ^= 0x2d0df3af7e22e444L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {},
                    StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(
                    new byte[] {},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56L);
            for (int i1 = 1; i1 < 8; i1++) {
                keyBytes[i1] = (byte) (key << (8 * i1) >>> 56L);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    skf.generateSecret(new javax.crypto.spec.DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
            switch (i) {
                case 0:
                encodedStrings[0] = StringDecoder7.B("", (byte) 41, 0x42);
                encodedStrings[1] = StringDecoder7.F("", (byte) 41, 0x46);
                encodedStrings[2] = StringDecoder7.C("", (byte) 41, 0x43);
                encodedStrings[3] = StringDecoder7.F("", (byte) 41, 0x46);
                break;
                case 1:
                encodedStrings[0] = StringDecoder7.A("", (byte) 41, 0x41);
                encodedStrings[1] = StringDecoder7.F("", (byte) 41, 0x46);
                encodedStrings[2] = StringDecoder7.C("", (byte) 41, 0x43);
                encodedStrings[3] = StringDecoder7.A("", (byte) 41, 0x41);
                break;
                case 2:
                encodedStrings[0] = StringDecoder7.D("", (byte) 41, 0x44);
                break;
                case 4:
                encodedStrings[0] = StringDecoder7.D("", (byte) 41, 0x44);
                break;
                default:
                break;
            }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) { throw error; }
            catch (Throwable ex) { throw new BootstrapMethodError(ex); }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) { throw error; }
            catch (Throwable ex) { throw new BootstrapMethodError(ex); }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }

    @Override
    public String toString() {
        return invokeSite0(prefixKey, keyA) + getName()
                + invokeSite1(keyB, keyC) + getMojangId()
                + invokeSite2(keyD, keyE) + getBedrockId()
                + invokeSite3(keyF, keyG ^ keyH);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PremiumIdentity.class, new String(new byte[] {97},
                    StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 28, 0x43), PremiumIdentity.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 28, 0x41) + name + StringDecoder7.A("", (byte) 28, 0x41) + type.toString(), e);
        }
    }
    private static MethodHandle bootstrapHandle() {
        CallSiteCache ref = CallSiteCache.cells.get(1);
        if (ref == null) {
            try {
                ref = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(PremiumIdentity.class,
                                new String(new byte[] {},
                                        StandardCharsets.UTF_8),
                                bootstrapType()),
                        null);
            }
            catch (ReflectiveOperationException error) { ref = CallSiteCache.keep(1, null, CallSiteCache.failure(error)); }
            catch (LinkageError error) { ref = CallSiteCache.keep(1, null, error); }
        }
        return (MethodHandle) ref.get();
    }
    private static MethodType bootstrapType() {
        Class<?>[] mt = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, mt);
    }
    private static MethodType decodeType() {
        Class<?>[] mt = {int.class, long.class};
        return MethodType.methodType(String.class, mt);
    }
    private static String invokeSite0(int keyIndex, long key) {
        try {
            CallSiteCache ref = CallSiteCache.cells.get(0);
            Object result;
            if (ref == null) {
                try {
                    result = CallSiteCache.site(bootstrapHandle(),
                            MethodHandles.lookup(),
                            new String(new byte[] {}, StandardCharsets.UTF_8),
                            decodeType());
                    ref = CallSiteCache.keep(0, result, null);
                }
                catch (LinkageError error) { ref = CallSiteCache.keep(0, null, error); }
            }
            return (String) ((CallSite) ref.get()).getTarget().invokeExact(keyIndex, key);
        }
        catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }
    private static String invokeSite1(int keyIndex, long key) {
        try {
            CallSiteCache ref = CallSiteCache.cells.get(2);
            Object result;
            if (ref == null) {
                try {
                    result = CallSiteCache.site(bootstrapHandle(),
                            MethodHandles.lookup(),
                            new String(new byte[] {}, StandardCharsets.UTF_8),
                            decodeType());
                    ref = CallSiteCache.keep(2, result, null);
                }
                catch (LinkageError error) { ref = CallSiteCache.keep(2, null, error); }
            }
            return (String) ((CallSite) ref.get()).getTarget().invokeExact(keyIndex, key);
        }
        catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }
    private static String invokeSite2(int keyIndex, long key) {
        try {
            CallSiteCache ref = CallSiteCache.cells.get(3);
            Object result;
            if (ref == null) {
                try {
                    result = CallSiteCache.site(bootstrapHandle(),
                            MethodHandles.lookup(),
                            new String(new byte[] {}, StandardCharsets.UTF_8),
                            decodeType());
                    ref = CallSiteCache.keep(3, result, null);
                }
                catch (LinkageError error) { ref = CallSiteCache.keep(3, null, error); }
            }
            return (String) ((CallSite) ref.get()).getTarget().invokeExact(keyIndex, key);
        }
        catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }
    private static String invokeSite3(int keyIndex, long key) {
        try {
            CallSiteCache ref = CallSiteCache.cells.get(4);
            Object result;
            if (ref == null) {
                try {
                    result = CallSiteCache.site(bootstrapHandle(),
                            MethodHandles.lookup(),
                            new String(new byte[] {}, StandardCharsets.UTF_8),
                            decodeType());
                    ref = CallSiteCache.keep(4, result, null);
                }
                catch (LinkageError error) { ref = CallSiteCache.keep(4, null, error); }
            }
            return (String) ((CallSite) ref.get()).getTarget().invokeExact(keyIndex, key);
        }
        catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    public String getName() {
        return name;
    }

    @Nullable
    public UUID getBedrockId() {
        return bedrockId;
    }

    @Nullable
    public UUID getMojangId() {
        return mojangId;
    }

    private final String name;
    @Nullable private final UUID mojangId, bedrockId;

    public PremiumIdentity(String name, @Nullable UUID mojangId, @Nullable UUID bedrockId) {
        this.name = name;
        this.mojangId = mojangId;
        this.bedrockId = bedrockId;
    }
}
