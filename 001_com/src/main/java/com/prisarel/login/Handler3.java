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

import lombok.Getter;

public class Handler3 {
    private static int maskC;
    private static long keyB;
    private static long keyC;
    private static int xorSeedA;
    private final String prefix;
    @Getter
    @Nullable
    private final String suffix;
    private static int maskD;
    private static String[] encodedStrings;
    private static long keyE;
    private static long keyG;
    private static long tagH;
    private static int cacheSize;
    private static int tagF;
    private static String[] decodedStrings;
    private static int tableSize;

    /**
     * Bootstrap for the string call sites; binds them to {@link #a(int, long)}.
     */
    private static Object createBootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle mh = lookup.findStatic(Handler3.class, new String(new byte[] { (byte)97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)90, 70), Handler3.class.getClassLoader()));

            mh = mh.asType(type);
            return new MutableCallSite(mh);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)90, 65) + name + StringDecoder7.D("", (byte)90, 68) + type.toString(), e);
        }
    }

    public Handler3(String prefix, @Nullable String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public String getPrefix() {
        return this.prefix;
    }

    private static void method__initEncodedStrings() {
        try {
            keyC = 2044024940764939106L;
            long k = keyC ^ 0xd1c33f06197c73c0L;
            Cipher c = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            SecretKeyFactory sk = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            byte[] b = new byte[8];
            b[0] = (byte)(k >>> 56);

            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                b[byteIndex] = (byte)(k << byteIndex * 8 >>> 56);
            }

            c.init(2, sk.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            int segments = 1;

            for (int i = 0; i < segments; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte)1, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte)1, 66);
                        encodedStrings[2] = StringDecoder7.F("", (byte)1, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte)1, 65);
                        encodedStrings[1] = StringDecoder7.B("", (byte)1, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte)1, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte)1, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte)1, 65);
                }
            }
        } catch (Throwable throwable) {
            throw sneaky(throwable);
        }
    }

    @Override
    public String toString() {
        return decodeSite_a(xorSeedA, keyB) + this.getPrefix() + decodeSite_b(maskC & maskD, keyE) + this.getSuffix() + decodeSite_c(tagF, keyG ^ tagH);
    }

    static {
        xorSeedA = Integer.reverse(0);
        keyB = Long.reverse(8269359166572444216L);
        maskC = 1073741824 >>> 190 | 1073741824 << -190;
        maskD = ~0;
        keyE = Long.reverse(8269359166572444216L);
        tagF = Integer.reverse(1073741824);
        keyG = Long.reverse(5098825028903615032L);
        tagH = Long.reverse(3746994889972252672L);
        tableSize = 3;
        encodedStrings = new String[tableSize];
        cacheSize = 3;
        decodedStrings = new String[cacheSize];
        method__initEncodedStrings();
    }

    /**
     * Decrypts the string table entry at the given index and caches it.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long pok = key ^ 44L ^ 0xd1c33f06197c73c0L;
        if (decodedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory sk;
            try {
                c = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                sk = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte)109, 67));
            }

            byte[] b = new byte[8];
            b[0] = (byte)(pok >>> 56);

            for (int k = 1; k < 8; ++k) {
                b[k] = (byte)(pok << k * 8 >>> 56);
            }

            c.init(2, sk.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    private static String decodeSite_a(int index, long key) {
        CallSiteCache cs = CallSiteCache.cells.get(0);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decodeSiteType()), null);
            } catch (LinkageError error) {
                cs = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                MethodHandle mh = MethodHandles.lookup().findStatic(Handler3.class, "", bootstrapType());
                cache = CallSiteCache.keep(1, mh, null);
            } catch (ReflectiveOperationException reflectiveError) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveError));
            } catch (LinkageError linkageError) {
                cache = CallSiteCache.keep(1, null, linkageError);
            }
        }

        return (MethodHandle)cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType decodeSiteType() {
        Class<?>[] args = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, args);
    }

    private static String decodeSite_b(int index, long key) {
        CallSiteCache cs = CallSiteCache.cells.get(2);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decodeSiteType()), null);
            } catch (LinkageError error) {
                cs = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeSite_c(int index, long key) {
        CallSiteCache cs = CallSiteCache.cells.get(3);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0], StandardCharsets.UTF_8), decodeSiteType()), null);
            } catch (LinkageError error) {
                cs = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)cs.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneaky(Throwable thrown) throws T {
        throw (T)thrown;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            CallSiteCache created = new CallSiteCache(value, error);
            cells.compareAndSet(cell, null, created);
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (((CallSite)made).getTarget().type().equals(arguments[2])) {
                    return made;
                } else {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
