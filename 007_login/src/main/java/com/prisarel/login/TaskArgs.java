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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
public class TaskArgs {
    @Getter
    private final String name;

    @Getter
    @Nullable
    private final String value;

    @Override
    public String toString() {
        return stringSite0(offsetA, seedLow ^ xorMaskLow) + getName()
                + stringSite1(maskLow & maskHigh, xorMaskHigh) + getValue()
                + stringSite2(mixMask, seedAltLow ^ seedHigh);
    }

    private static int cacheSize, encodedCount;

    // decoded strings, filled lazily from encryptedStrings
    private static String[] decodedCache, encryptedStrings;

    private static long seedLow, seedHigh, seedAltLow, cipherKey;

    private static long xorMaskHigh, xorMaskLow;

    private static int maskLow, maskHigh, mixMask;

    private static int offsetA = Integer.reverse(0b00000000000000000000000000000000);

    static {
        seedLow = Long.reverse(-829207541562821886L);
        xorMaskLow = Long.reverse(8070450532247928832L);

        maskLow = Integer.reverse(0b10000000000000000000000000000000);
        maskHigh = (-0b1 >>> 124 | -0b1 << ~124 + 0b1) & ~0b0;
        xorMaskHigh = Long.reverse(-8899658073810750718L);
        mixMask = (4194304 >>> 85 | 4194304 << ~85 + 1) & ~0;

        seedAltLow = Long.reverse(-829207541562821886L);
        seedHigh = Long.reverse(8070450532247928832L);
        cacheSize = Integer.reverse(0b11000000000000000000000000000000);
        encodedCount = Integer.reverse(0b11000000000000000000000000000000);

        decodedCache = new String[cacheSize];
        encryptedStrings = new String[encodedCount];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = 4669467580401483311L;
            long key = cipherKey ^ 0xcfb1a9e404947d39L;

            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec), iv);

            int length = 1;
            for(int i = 0; i < length; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F(
                                    "",
                                    (byte) 60,
                                    70
                              );
                        encryptedStrings[1] = StringDecoder7.D(
                                     "",
                                     (byte) 60,
                                     68
                               );
                        encryptedStrings[2] = StringDecoder7.B(
                                 "",
                                 (byte) 60,
                                 66
                            );
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E(
                                    "",
                                    (byte) 60,
                                    69
                              );
                        encryptedStrings[1] = StringDecoder7.C(
                                 "",
                                 (byte) 60,
                                 67
                            );
                        encryptedStrings[2] = StringDecoder7.C(
                                "",
                                (byte) 60,
                                67
                           );
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B(
                                   "",
                                   (byte) 60,
                                   66
                             );
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C(
                                "",
                                (byte) 60,
                                67
                            );
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static MethodType bootstrapMethodType() {
        Class<?>[] parameterArray = new Class<?> []{
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
        };
        return MethodType.methodType(Object.class, parameterArray);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameterArray = new Class<?> []{int.class, long.class};
        return MethodType.methodType(String.class, parameterArray);
    }

    private static MethodHandle bootstrapMethodHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                MethodHandle t = MethodHandles.lookup().findStatic
                                (
                                    TaskArgs.class,
                                    "",
                                    bootstrapMethodType()
                                );
                cache = CallSiteCache.keep(1, t, null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    // Name kept: createCallSite looks this method up as "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = seed ^ 0xeL ^ 0xcfb1a9e404947d39L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance("");
                factory = SecretKeyFactory.getInstance("");
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                                             (byte) 20, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec), iv);
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static Object createCallSite(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite
                        (
                            caller.findStatic
                                (
                                    TaskArgs.class,
                                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                                                                             (byte) 107, 66),
                                                                          TaskArgs.class.getClassLoader())
                                )
                                .asType(invokedType)
                        );
        }   catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("",
                                         (byte) 107, 68) + invokedName + StringDecoder7.E("",
                                                                           (byte) 107, 69) + invokedType.toString(), ex);
        }
    }

    private static String stringSite0(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                Object c = CallSiteCache.site(bootstrapMethodHandle(),
                                                                MethodHandles.lookup(),
                                                                "",
                                                                stringSiteType());
                cache = CallSiteCache.keep(0, c, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) cache.get();
            return (String) callSite.getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite1(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                Object c = CallSiteCache.site(bootstrapMethodHandle(),
                                                    MethodHandles.lookup(),
                                                    "",
                                                    stringSiteType());
                cache = CallSiteCache.keep(2, c, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) cache.get();
            return (String) callSite.getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String stringSite2(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                Object c = CallSiteCache.site(bootstrapMethodHandle(),
                                                    MethodHandles.lookup(),
                                                    "",
                                                    stringSiteType());
                cache = CallSiteCache.keep(3, c, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            CallSite callSite = (CallSite) cache.get();
            return (String) callSite.getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    // Caches each linked call site or the error from linking it.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object o = bootstrap.invokeWithArguments(args);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) o).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return o;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType bootstrapType = bootstrap.type();
                if (bootstrapType.parameterCount() < 2 || bootstrapType.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError t = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                t = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                t = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                t = new NoSuchFieldError(e.getMessage());
            }
            t.initCause(e.getCause() == null ? e : e.getCause());
            return t;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
