package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class ObfuscatedStrings implements StringFilter2 {
    private static final String sentinelText;

    private static final Set<String> knownNames;

    private static String[] encodedStrings;
    private static String[] decodedCache;

    private static long cipherSeed;
    private static long keyShiftA;
    private static long keyShiftB;
    private static long keyLongA;
    private static long keyLongB;
    private static long keyLongC;
    private static long keyLongD;
    private static int keyIntC;

    private static int encodedCount;
    private static int knownCount;
    private static int cacheSize;
    private static int siteIndexA;
    private static int siteIndexB;
    private static int slotOne;
    private static int slotTwo;

    private static int[] constants;

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(
                    ObfuscatedStrings.class,
                    StringDecoder7.D("", (byte) 53, 68),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 53, 65), ObfuscatedStrings.class.getClassLoader())
            );
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.A("", (byte) 53, 65))
                    .append(name)
                    .append(StringDecoder7.D("", (byte) 53, 68))
                    .append(type.toString())), e);
        }
    }

    private static String decryptEntry(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = ((seed ^ 7L) ^ 0x7047f38a6cdafbc8L);
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 27, 70));
                factory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 27, 68));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 27, 67));
            }
            "".length();
            if ((0x22 ^ 0 ^ (0xa6 ^ 0x80)) == 0) {
                return null;
            }
            byte[] rawKey = new byte[constants[12]];
            rawKey[constants[0]] = (byte) (key >>> constants[13]);
            for (int i = constants[5]; i < constants[12]; i++) {
                rawKey[i] = (byte) ((key << (i * constants[12])) >>> constants[13]);
                "".length();
                if ((0xa6 ^ 0xa2) <= 0) {
                    return null;
                }
            }
            cipher.init(constants[14], factory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[constants[12]]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    // Fills the table of Base64 entries that decryptEntry decrypts on demand
    private static void fillEncodedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        cipherSeed = -8673707435674587772L;
        long key = (cipherSeed ^ 0x7047f38a6cdafbc8L);
        Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 1, 66));
        SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 1, 69));
        byte[] rawKey = new byte[constants[12]];
        rawKey[constants[0]] = (byte) (key >>> constants[13]);

        for (int i = constants[5]; i < constants[12]; i++) {
            rawKey[i] = (byte) ((key << (i * constants[12])) >>> constants[13]);
            "".length();
            if (-StringDecoder7.F("", (byte) 1, 70).length() > (0xc4 ^ 0xc0)) {
                return;
            }
        }
        cipher.init(constants[14], factory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[constants[12]]));

        for (int i = constants[0], l = constants[5]; i < l; i++) {
            switch (i) {
                case 0:
                    encodedStrings[constants[0]] = StringDecoder7.E("", (byte) 1, 69);
                    encodedStrings[constants[5]] = StringDecoder7.F("", (byte) 1, 70);
                    encodedStrings[constants[14]] = StringDecoder7.B("", (byte) 1, 66);
                    "".length();
                    if (-StringDecoder7.B("", (byte) 1, 66).length() > -StringDecoder7.B("", (byte) 1, 66).length()) {
                        return;
                    }
                    break;
                case 1:
                    encodedStrings[constants[0]] = StringDecoder7.A("", (byte) 1, 65);
                    encodedStrings[constants[5]] = StringDecoder7.C("", (byte) 1, 67);
                    encodedStrings[constants[14]] = StringDecoder7.E("", (byte) 1, 69);
                    "".length();
                    if (StringDecoder7.C("", (byte) 1, 67).length() == StringDecoder7.B("", (byte) 1, 66).length()) {
                        return;
                    }
                    break;
                case 2:
                    encodedStrings[constants[0]] = StringDecoder7.B("", (byte) 1, 66);
                    "".length();
                    if (-StringDecoder7.F("", (byte) 1, 70).length() >= 0) {
                        return;
                    }
                    break;
                case 4:
                    encodedStrings[constants[0]] = StringDecoder7.F("", (byte) 1, 70);
                    break;
                default:
                    break;
            }
            "".length();
            if (StringDecoder7.A("", (byte) 1, 65).length() <= ((121 + 79 - 106 + 131 ^ 67 + 135 - 39 + 22) & (4 ^ 0x51 ^ (0x71 ^ 0x7c) ^ -StringDecoder7.C("", (byte) 1, 67).length()))) {
                return;
            }
        }
        "".length();
        if ((9 + 124 - 11 + 38 ^ 27 + 79 - -25 + 33) < (0xf8 ^ 0x85 ^ (0xed ^ 0x94))) {
            return;
        }
    }

    private static String decodeSiteA(int index, long key) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage$.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage$.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1, MethodHandles.lookup().findStatic(ObfuscatedStrings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linked = Linkage$.keep(1, null, Linkage$.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = Linkage$.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] p = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType stringSiteType() {
        Class<?>[] p = { int.class, long.class };
        return MethodType.methodType(String.class, p);
    }

    private static String decodeSiteB(int index, long key) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage$.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw Linkage$.pass(throwable);
        }
    }

    private static final class Linkage$ {
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int n, Object value, LinkageError error) {
            cells.compareAndSet(n, null, new Linkage$(value, error));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle handle, Object ... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle handle, Object ... args) {
            try {
                if (handle.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (handle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T)e;
        }
    }
    static {
        initConstants();
        sentinelText = StringDecoder7.A("", (byte) 30, 65);
        keyIntC = Integer.reverse(constants[0]);
        keyShiftB = Long.reverse(2429075479239788001L);
        keyLongB = Long.reverse(-2305843009213693952L);
        cacheSize = Integer.reverse(constants[1]);
        encodedCount = ((constants[2] >>> constants[3]) | (constants[2] << ((constants[3] ^ constants[4]) + constants[5]))) & constants[4];
        knownCount = Integer.reverse(constants[6]);
        slotOne = Integer.reverse(constants[0]);
        siteIndexA = (constants[7] >>> constants[8]) | (constants[7] << ((constants[8] ^ constants[4]) + constants[5]));
        keyLongD = Long.reverse(2429075479239788001L);
        keyShiftA = Long.reverse(-2305843009213693952L);
        slotTwo = ((constants[9] >>> constants[10]) | (constants[9] << ((constants[10] ^ constants[4]) + constants[5]))) & constants[4];
        siteIndexB = (constants[9] >>> constants[11]) | (constants[9] << -constants[11]);
        keyLongC = Long.reverse(2429075479239788001L);
        keyLongA = Long.reverse(-2305843009213693952L);
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        try {
            fillEncodedStrings();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
        String[] n = new String[knownCount];
        n[slotOne] = decodeSiteA(siteIndexA, (keyLongD ^ keyShiftA)).toLowerCase();
        n[slotTwo] = decodeSiteB(siteIndexB, (keyLongC ^ keyLongA)).toLowerCase();
        knownNames = new HashSet<>(Arrays.asList(n));
    }

}
