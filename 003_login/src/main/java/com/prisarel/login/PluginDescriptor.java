package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public class PluginDescriptor {
    private static int intSeedE;
    private static int intSeedC;
    private static String[] encryptedStrings;
    private static long longSeedG;
    private static long longSeedA;
    private static int stringCount;
    private static int intMask3;
    private static int intSeedA = Integer.reverse(0);
    private final String name;
    private static int intMask;
    private static long longKey;
    private static String[] decryptedCache;
    private final String version;
    private static long longSeedF;
    private static int intSeedD;
    private static long longSeedB;
    private static int encryptedCount;
    private static int intSeedB;
    private static long longSeedD;
    private static long longSeedC;
    private static long longSeedE;
    private static int intMask2;
    private final List<String> lines;
    @Nullable
    private final Path dataPath;

    // Decrypts the string at the given index once and caches it; bootstrap finds this method by its name
    private static String a(int encryptedString, long salt)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        long key = salt ^ 11L ^ 0x3553fd5468b3c97dL;
        String decrypted;
        if ((decrypted = decryptedCache[encryptedString]) == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte)87, 70));
            }

            // Key bytes are the 64-bit key, most significant byte first
            byte[] byteKey = new byte[8];
            byteKey[0] = (byte) (int) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                byteKey[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(byteKey));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            decrypted = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[encryptedString])), StandardCharsets.UTF_8);
            decryptedCache[encryptedString] = decrypted;
        }

        return decrypted;
    }

    private static void initStrings() {
        try {
            longKey = -1321606856840212419L;
            long key = longKey ^ 0x3553fd5468b3c97dL;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] byteKey = new byte[8];
            byteKey[0] = (byte) (int) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                byteKey[i] = (byte) (int) (key << i * 8 >>> 56);
            }

            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(byteKey));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int rounds = 1;

            for (int round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)122, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)122, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte)122, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte)122, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte)122, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)122, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)122, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)122, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)122, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte)122, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)122, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)122, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Bootstrap for the call sites below: links each site to the static method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginDescriptor.class, new String(new byte[] {'a'}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)15, 70),
                            PluginDescriptor.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)15, 68) + name
                    + StringDecoder7.C("", (byte)15, 67) + type.toString(), e);
        }
    }

    @Override
    public String toString() {
        return invokeSite0(intSeedA, longSeedA ^ longSeedB) + this.getName() + invokeSite1(intSeedB, longSeedC ^ longSeedD) + this.getVersion()
                + invokeSite2(intSeedC & intMask, longSeedE) + this.getLines() + invokeSite3(intSeedD & intMask2, longSeedF) + this.getDataPath()
                + invokeSite4(intSeedE & intMask3, longSeedG);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    private static String invokeSite0(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0,
                        CallSiteCache.site(handleLookup(), MethodHandles.lookup(), "", intLongType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle handleLookup() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(PluginDescriptor.class, "", lookupType()), null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) cached.get();
    }

    private static MethodType lookupType() {
        Class<?>[] parameters = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType intLongType() {
        Class<?>[] parameters = new Class[] {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String invokeSite1(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2,
                        CallSiteCache.site(handleLookup(), MethodHandles.lookup(), "", intLongType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String invokeSite2(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3,
                        CallSiteCache.site(handleLookup(), MethodHandles.lookup(), "", intLongType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String invokeSite3(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4,
                        CallSiteCache.site(handleLookup(), MethodHandles.lookup(), "", intLongType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String invokeSite4(int index, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(5,
                        CallSiteCache.site(handleLookup(), MethodHandles.lookup(), "", intLongType()),
                        null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Holds a linked call site or handle, or the linkage error that occurred
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, (CallSiteCache) null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {

            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle handleLookup, Object... arguments) {
            try {
                Object made = handleLookup.invokeWithArguments((Object[]) arguments);

                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle handleLookup, Object... arguments) {
            try {
                if (handleLookup.type().parameterCount() < 2
                        || handleLookup.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class) arguments[2]).invoke(handleLookup.invokeWithArguments((Object[]) arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
                if (failure instanceof IllegalAccessException) {
                    error = new IllegalAccessError(failure.getMessage());
                }

                if (failure instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(failure.getMessage());
                }

                if (failure instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(failure.getMessage());
                }

                error.initCause(failure.getCause() == null ? failure : failure.getCause());
                return error;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        longSeedA = Long.reverse(-4897230583862848073L);
        longSeedB = Long.reverse(-3458764513820540928L);
        intSeedB = 32 >>> 229 | 32 << -229;
        longSeedC = Long.reverse(-4897230583862848073L);
        longSeedD = Long.reverse(-3458764513820540928L);
        intSeedC = 128 >>> 6 | 128 << -6;
        intMask = Integer.reverse(-1);
        longSeedE = Long.reverse(7784905966812468663L);
        intSeedD = 384 >>> 231 | 384 << -231;
        intMask2 = -1 >>> 226 | -1 << ~226 + 1;
        longSeedF = Long.reverse(7784905966812468663L);
        intSeedE = (134217728 >>> 121 | 134217728 << ~121 + 1) & ~0;
        intMask3 = (-1 >>> 202 | -1 << -202) & ~0;
        longSeedG = Long.reverse(7784905966812468663L);
        encryptedCount = Integer.reverse(-1610612736);
        stringCount = Integer.reverse(-1610612736);
        decryptedCache = new String[encryptedCount];
        encryptedStrings = new String[stringCount];
        initStrings();
    }
}
